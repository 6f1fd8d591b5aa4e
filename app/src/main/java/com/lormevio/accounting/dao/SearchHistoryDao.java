/*
 * Storage contract for SearchHistory entries. Entries are listed by a condition string with a max,
 * saved, deleted as objects or deleted by key, with every result wrapped in a Stream.
 */
package com.lormevio.accounting.dao;

import android.content.Context;

import reactive.Stream;

import com.lormevio.accounting.db.SearchHistory;

import java.util.List;

public interface SearchHistoryDao {

    /**
     * max is an int cap passed together with the condition string.
     */
    Stream<List<SearchHistory>> getSearchHistories(Context context, String condition, int max);

    Stream<Integer> saveSearchHistory(Context context, SearchHistory history);

    Stream<Integer> deleteSearchHistory(Context context, SearchHistory history);

    Stream<Integer> deleteSearchHistoryByKey(Context context, String key);

}
