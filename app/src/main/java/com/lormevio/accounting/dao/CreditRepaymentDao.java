/*
 * Storage contract for CreditRepayment records and the UserCharge entries tied to them. Repayments
 * can be saved alone, saved with a transfer between two FundAccounts, or saved with a pair of
 * charges. They can be looked up by user, name, date or repayID string, and their sums and totals
 * come back as Double Streams. The sync and count methods return plain values.
 */
package com.lormevio.accounting.dao;

import android.content.Context;

import reactive.Stream;

import com.lormevio.accounting.db.CreditRepayment;
import com.lormevio.accounting.db.FundAccount;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.db.UserCharge;

import java.util.Date;
import java.util.List;

public interface CreditRepaymentDao {

    int countCreditRepayments(Context context, User user);

    Stream<Integer> saveCreditRepayment(Context context, CreditRepayment repayment);

    /**
     * The transfer is described by an out account and an in account, plus an amount, a note and a
     * date given beside the repayment.
     */
    Stream<Integer> saveCreditRepaymentTransfer(Context context, CreditRepayment repayment, FundAccount outAccount, FundAccount inAccount, double amount, String note, Date date);

    /**
     * Takes both an outgoing and an incoming UserCharge, plus a boolean flag, in one call.
     */
    Stream<Integer> saveCreditRepaymentCharges(Context context, CreditRepayment repayment, UserCharge outCharge, UserCharge inCharge, boolean flag);

    Stream<Integer> updateCreditRepaymentFlag(Context context, CreditRepayment repayment, boolean hidden);

    Stream<List<CreditRepayment>> getCreditRepaymentsByUserSince(Context context, User user, long time);

    Stream<List<CreditRepayment>> getCreditRepaymentsByUserAndName(Context context, User user, String name);

    Stream<CreditRepayment> getCreditRepaymentByNameAndDate(Context context, User user, String name, Date date);

    Stream<CreditRepayment> getCreditRepaymentByName(Context context, String name);

    /**
     * Both the repayment id and the user name are plain strings here, not entity objects.
     */
    Stream<UserCharge> getCreditRepaymentCharge(Context context, String repayID, String userName);

    boolean syncCreditRepayments(Context context, List<CreditRepayment> repayments, long userId, long booksId);

    /**
     * sumCreditRepayments and getCreditRepaymentTotal share the same parameters and return type,
     * so callers should pick between them by name.
     */
    Stream<Double> sumCreditRepayments(Context context, User user, String repayID);

    Stream<Boolean> isCreditRepaymentSettled(Context context, String repayID);

    Stream<List<UserCharge>> getCreditRepaymentCharges(Context context, User user, String repayID);

    Stream<Double> getCreditRepaymentTotal(Context context, User user, String repayID);
}
