/*
 * Storage contract for AutoConfig records, which can be queried by user, fund account, date or a
 * since-time. Reads and writes come back wrapped in Streams. The sync and count methods instead
 * return plain values directly, and the count can throw SQLException.
 */
package com.lormevio.accounting.dao;

import android.content.Context;

import reactive.Stream;

import com.lormevio.accounting.db.AutoConfig;
import com.lormevio.accounting.db.FundAccount;
import com.lormevio.accounting.db.User;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

public interface AutoConfigDao {

    /**
     * time is a raw long, so the caller must use the same time unit that the stored records use.
     */
    Stream<List<AutoConfig>> getAutoConfigsByUserSince(Context context, User user, long time);

    Stream<Integer> saveAutoConfig(Context context, AutoConfig autoConfig);

    Stream<List<AutoConfig>> getAutoConfigsByFundAccount(Context context, FundAccount fundAccount);

    Stream<List<AutoConfig>> getAutoConfigsByUser(Context context, User user);

    Stream<List<AutoConfig>> getAutoConfigsByUserAndDate(Context context, User user, Date date);

    Stream<Integer> saveAutoConfigs(Context context, List<AutoConfig> autoConfigs);

    /**
     * Unlike the other methods, this takes userId and booksId as raw longs instead of a User, and
     * it reports its outcome as a boolean.
     */
    boolean syncAutoConfigs(Context context, List<AutoConfig> configs, long userId, long booksId);

    int countAutoConfigs(Context context, User user) throws SQLException;

    Stream<Integer> updateAutoConfig(Context context, AutoConfig autoConfig);

    Stream<Integer> deleteAutoConfig(Context context, AutoConfig autoConfig);

    Stream<List<String>> getAutoConfigNames(Context context, User user);

    Stream<Integer> deleteAutoConfigsByUser(Context context, User user);
}
