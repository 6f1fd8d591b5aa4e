/*
 * Contract for syncing a user's data and for reading sync bookkeeping by unique key or by record
 * class. Most results are Streams, while getSyncCount returns its int directly.
 */
package com.lormevio.accounting.dao;

import android.content.Context;

import reactive.Stream;

import com.lormevio.accounting.data.ChargeQuery;
import com.lormevio.accounting.db.User;

/**
 * 同步数据相关
 */
public interface SyncDao {

    /**
     * A ChargeQuery.Listener is passed in together with the user for the whole sync run.
     */
    Stream<Boolean> syncData(Context context, User user, ChargeQuery.Listener queryListener);

    /**
     * types is a varargs list of record classes, given after the afterTime cutoff.
     */
    Stream<Boolean> checkSyncSince(Context context, User user, long afterTime, Class... types);

    Stream<Integer> clearSyncData(Context context, User user);

    Stream<Integer> deleteSyncData(Context context, User user);

    Stream<Long> getSyncIdByKey(Context context, String uniqueKey);

    Stream<Long> getSyncTimeByKey(Context context, String uniqueKey);

    Stream<Long> getLastSyncTime(Context context, User user, Class... types);

    /**
     * Synchronous, and takes a raw userId and client id beside the User.
     */
    int getSyncCount(Context context, User user, long userId, int currentClientId);
}
