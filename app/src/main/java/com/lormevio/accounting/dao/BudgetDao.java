/*
 * Storage contract for Budget records. They can be looked up by user, period, books type, month,
 * date or name, and saved, updated, deleted and synced. Streams wrap most results, while the sync
 * and count methods return plain values directly.
 */
package com.lormevio.accounting.dao;

import android.content.Context;
import android.support.annotation.NonNull;

import reactive.Stream;

import com.lormevio.accounting.db.BooksType;
import com.lormevio.accounting.db.Budget;
import com.lormevio.accounting.db.User;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

public interface BudgetDao {

    Stream<Integer> saveBudgetWithDate(Context context, Budget budget, @NonNull Date date, boolean setDefault);

    Stream<List<Budget>> getBudgetsByUserSince(Context context, User user, long time);

    /**
     * period is an int and name a String, given together with a begin date.
     */
    Stream<List<Budget>> getBudgetsByPeriod(Context context, User user, int period, Date begin, String name);

    Stream<List<Budget>> getBudgetsByBooksType(Context context, User user, BooksType booksType);

    Stream<List<Budget>> getBudgetsByBooksTypeAndDate(Context context, User user, BooksType booksType, Date date);

    /**
     * booksId is an int here, but syncBudgets takes it as a long.
     */
    Stream<List<Budget>> getBudgetsByMonth(Context context, User user, Date date, int booksId);

    Stream<Budget> getBudgetByName(Context context, @NonNull User user, @NonNull String name);

    Stream<List<Budget>> getBudgetsByDate(Context context, User user, Date date);

    Stream<Integer> saveBudget(Context context, @NonNull Budget budget);

    Stream<Integer> updateBudget(Context context, Budget budget);

    Stream<Integer> deleteBudget(Context context, Budget budget);

    Stream<List<Budget>> getBudgetsByDateAndType(Context context, User user, Date date, int type);

    boolean syncBudgets(Context context, List<Budget> budgets, long userId, long booksId);

    /**
     * Synchronous, and declares SQLException.
     */
    int countBudgets(Context context, User user) throws SQLException;
}
