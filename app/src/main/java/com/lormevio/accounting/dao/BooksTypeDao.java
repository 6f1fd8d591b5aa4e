/*
 * Storage contract for BooksType records. Most methods return Streams. syncBooksTypes and
 * countBooksTypes return plain values, and the count declares SQLException.
 */
package com.lormevio.accounting.dao;

import android.content.Context;

import reactive.Stream;

import com.lormevio.accounting.db.BooksType;
import com.lormevio.accounting.db.User;

import java.sql.SQLException;
import java.util.List;

public interface BooksTypeDao {

    Stream<List<BooksType>> getBooksTypes(Context context);

    Stream<Integer> saveBooksType(Context context, BooksType booksType);

    Stream<List<BooksType>> getBooksTypesByUserSince(Context context, User user, long time);

    Stream<List<BooksType>> getBooksTypesByUser(Context context, User user);

    /**
     * The newTypes flag is passed through alongside the user and list in a single call.
     */
    Stream<Integer> saveBooksTypesForUser(Context context, User user, List<BooksType> types, boolean newTypes);

    /**
     * Unlike the list queries, this looks a type up by name alone, with no User, so the match does
     * not depend on a user.
     */
    Stream<BooksType> getBooksTypeByName(Context context, String name);

    Stream<Integer> updateBooksType(Context context, BooksType booksType);

    Stream<Integer> saveBooksTypeList(Context context, List<BooksType> types);

    /**
     * The ids are raw longs, not a User, and the result is a boolean.
     */
    boolean syncBooksTypes(Context context, List<BooksType> types, long userId, long booksId);

    int countBooksTypes(Context context, User user) throws SQLException;
}
