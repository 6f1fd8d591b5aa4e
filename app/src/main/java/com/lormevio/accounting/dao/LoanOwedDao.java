/*
 * Storage contract for LoanOwed records and their UserCharge entries. Loans can be saved with no
 * amounts, with one amount or with daily and monthly amounts, always against a FundAccount and a
 * charge date. They can be looked up by user, name, type or fund account, and updated. Streams
 * wrap most results, while the sync and count methods return plain values.
 */
package com.lormevio.accounting.dao;

import android.content.Context;

import reactive.Stream;

import com.lormevio.accounting.db.FundAccount;
import com.lormevio.accounting.db.LoanOwed;
import com.lormevio.accounting.db.Remind;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.db.UserCharge;

import java.util.Date;
import java.util.List;

public interface LoanOwedDao {

    Stream<Integer> saveLoanOwed(Context context, LoanOwed loanOwed);

    /**
     * Unlike saveLoanOwedWithDate, which takes one amount, this variant takes separate daily and
     * monthly amounts.
     */
    Stream<Integer> saveLoanOwedWithAmounts(Context context, LoanOwed loanOwed, FundAccount fundAccount, Date chargeDate, double daily, double monthly, String remark);

    Stream<Integer> saveLoanOwedWithDate(Context context, LoanOwed loanOwed, FundAccount fundAccount, Date chargeDate, double amount, String remark);

    Stream<List<LoanOwed>> getLoanOwedsByUserSince(Context context, User user, long time);

    Stream<List<LoanOwed>> getLoanOwedsByFundAccount(Context context, User user, FundAccount fundAccount);

    Stream<List<UserCharge>> getLoanOwedCharges(Context context, User user, LoanOwed loanOwed);

    /**
     * Only the daily and monthly amounts are given here. The remind-based update below takes a
     * monthly amount together with a day-of-month int.
     */
    Stream<Integer> updateLoanOwedAmounts(Context context, User user, LoanOwed loanOwed, double daily, double monthly);

    /**
     * monthlyDate is an int passed with a Remind and a monthly amount in one update.
     */
    Stream<Integer> updateLoanOwedWithRemind(Context context, User user, LoanOwed loanOwed, int monthlyDate, Remind remind, double monthly);

    /**
     * This lookup needs a User. getLoanOwedByNameOnly does the same lookup by name without one.
     */
    Stream<LoanOwed> getLoanOwedByName(Context context, User user, String name);

    Stream<List<LoanOwed>> getLoanOwedsByNameAndType(Context context, User user, String name, int type);

    Stream<UserCharge> getLoanOwedCharge(Context context, User user, LoanOwed loanOwed);

    Stream<Integer> saveLoanOwedCharge(Context context, UserCharge charge);

    /**
     * Mirrors saveLoanOwedWithAmounts but starts from a UserCharge rather than a LoanOwed.
     */
    Stream<Integer> saveLoanOwedChargeWithAmounts(Context context, UserCharge charge, FundAccount fundAccount, Date chargeDate, double daily, double monthly, String remark);

    /**
     * Ties a charge to an existing loan that the caller passes in.
     */
    Stream<Integer> saveLoanOwedChargeForLoan(Context context, UserCharge charge, LoanOwed ower);

    Stream<LoanOwed> getLoanOwedByNameOnly(Context context, String name);

    Stream<Integer> updateLoanOwed(Context context, LoanOwed loanOwed);

    boolean syncLoanOwed(Context context, List<LoanOwed> loanOwes, long userId, long booksId);

    /**
     * Declares no checked exception, unlike the fund-account count.
     */
    int countLoanOwed(Context context, User user);

}
