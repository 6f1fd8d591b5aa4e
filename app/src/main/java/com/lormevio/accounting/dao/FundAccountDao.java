/*
 * Storage contract for FundAccount records. Accounts can be looked up by user, code or name,
 * checked for existence, saved in bulk, updated, hidden, listed and synced. Deleting an account is
 * one call that also receives its related loans, reminders and member charges. Most results are
 * Streams, while the sync and count methods return plain values.
 */
package com.lormevio.accounting.dao;

import android.content.Context;

import reactive.Stream;

import com.lormevio.accounting.db.FundAccount;
import com.lormevio.accounting.db.LoanOwed;
import com.lormevio.accounting.db.Remind;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.db.UserCharge;

import java.sql.SQLException;
import java.util.List;

public interface FundAccountDao {

    /**
     * Takes only a Context, so it selects an account without any user, name or code argument.
     */
    Stream<FundAccount> getFundAccount(Context context);

    Stream<FundAccount> getFundAccountByUserAndCode(Context context, User user, String code);

    Stream<List<FundAccount>> getAllFundAccounts(Context context);

    Stream<Boolean> existsFundAccount(Context context, FundAccount fundAccount);

    Stream<FundAccount> getFundAccountByName(Context context, User user, String name);

    Stream<Integer> saveFundAccounts(Context context, List<FundAccount> fundAccounts);

    Stream<Integer> updateFundAccount(Context context, FundAccount fundAccount);

    /**
     * shouldAlterFlag is passed with the user and account, so one call can carry both the field
     * changes and the choice about the flag.
     */
    Stream<Integer> updateFundAccountForUser(Context context, User user, FundAccount fundAccount, boolean shouldAlterFlag);

    /**
     * hidden is given as a separate argument rather than read from the FundAccount.
     */
    Stream<Integer> updateFundAccountFlag(Context context, FundAccount fundAccount, boolean hidden);

    Stream<List<FundAccount>> getFundAccountsByUser(Context context, User user);

    Stream<List<FundAccount>> getFundAccountsByUserSince(Context context, User user, long time);

    /**
     * The related LoanOwed, Remind and UserCharge lists are supplied by the caller in the same
     * call. deleteMemberCharge travels with the memberCharges list.
     */
    Stream<Integer> deleteFundAccountWithRelated(Context context, User user, FundAccount fundAccount, List<LoanOwed> loanOwEds, List<Remind> reminds, List<UserCharge> memberCharges, boolean deleteMemberCharge);

    boolean syncFundAccounts(Context context, List<FundAccount> accounts, long userId, long booksId);

    /**
     * Synchronous, and declares SQLException.
     */
    int countFundAccounts(Context context, User user) throws SQLException;

}
