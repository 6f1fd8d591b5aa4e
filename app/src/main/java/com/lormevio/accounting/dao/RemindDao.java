/*
 * Storage contract for Remind records. Reminders can be looked up by name, listed per user or
 * since a time, updated, enabled or disabled, and synced. Streams wrap most results, while the
 * sync and count methods return plain values.
 */
package com.lormevio.accounting.dao;

import android.content.Context;

import reactive.Stream;

import com.lormevio.accounting.db.Remind;
import com.lormevio.accounting.db.User;

import java.util.Date;
import java.util.List;

public interface RemindDao {

    Stream<Remind> getRemindByName(Context context, String name);

    /**
     * Identified by name rather than by a Remind object, with only the date changed.
     */
    Stream<Integer> updateRemindDate(Context context, String name, Date date);

    Stream<Integer> saveRemind(Context context, Remind remind);

    Stream<List<Remind>> getRemindsByUser(Context context, User user);

    Stream<List<Remind>> getRemindsByUserSince(Context context, User user, long time);

    /**
     * disable is a boolean passed with the user and the remind name.
     */
    Stream<Integer> updateRemindStatus(Context context, User user, String name, boolean disable);

    Stream<Integer> updateRemindForUser(Context context, User user, Remind remind);

    boolean syncReminds(Context context, List<Remind> reminds, long userId, long booksId);

    int countReminds(Context context, User user);

}
