/*
 * Storage contract for CreditExtra records. They can be read by name, by Remind or by user since a
 * time, and two fields can be updated separately. The sync and count methods return plain values
 * rather than Streams.
 */
package com.lormevio.accounting.dao;

import android.content.Context;

import reactive.Stream;

import com.lormevio.accounting.db.CreditExtra;
import com.lormevio.accounting.db.Remind;
import com.lormevio.accounting.db.User;

import java.util.List;

public interface CreditExtraDao {

    Stream<CreditExtra> getCreditExtraByName(Context context, String name);

    Stream<CreditExtra> getCreditExtraByRemind(Context context, Remind remind);

    Stream<List<CreditExtra>> getCreditExtrasByUserSince(Context context, User user, long time);

    /**
     * amount is passed separately from the CreditExtra rather than read from it.
     */
    Stream<Integer> updateCreditExtraAmount(Context context, CreditExtra creditExtra, double amount);

    Stream<Integer> updateCreditExtraFlag(Context context, CreditExtra creditExtra, boolean disabled);

    boolean syncCreditExtras(Context context, List<CreditExtra> extras, long userId, long booksId);

    /**
     * Unlike several other DAO counts, this one declares no checked exception.
     */
    int countCreditExtras(Context context, User user);
}
