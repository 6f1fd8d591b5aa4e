/*
 * Contract for reading and saving AccountRemind records, with every result wrapped in a Stream.
 * The type is deprecated, and DaoFactory still hands out an implementation through a getter that
 * is deprecated as well.
 */
package com.lormevio.accounting.dao;

import android.content.Context;

import reactive.Stream;

import com.lormevio.accounting.db.AccountRemind;
import com.lormevio.accounting.db.User;

import java.util.List;

@Deprecated
public interface AccountRemindDao {

    Stream<List<AccountRemind>> getAccountReminds(Context context);

    Stream<Integer> saveAccountRemind(Context context, AccountRemind remind);

    Stream<List<AccountRemind>> getAccountRemindsByUser(Context context, User user);
}
