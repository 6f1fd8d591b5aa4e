/*
 * Storage contract for Member records. Members can be looked up by name, saved singly or in bulk,
 * updated, deleted, listed per user and synced. Streams wrap most results, while syncMembers and
 * countMembers return plain values.
 */
package com.lormevio.accounting.dao;

import android.content.Context;

import reactive.Stream;

import com.lormevio.accounting.db.Member;
import com.lormevio.accounting.db.User;

import java.sql.SQLException;
import java.util.List;

public interface MemberDao {

    /**
     * The lookup is by name alone, with no User.
     */
    Stream<Member> getMemberByName(Context context, String name);

    Stream<Integer> saveMember(Context context, Member member);

    Stream<List<Member>> getMembersByUserSince(Context context, User user, long time);

    Stream<Integer> saveMembers(Context context, List<Member> members);

    Stream<Integer> updateMember(Context context, Member member);

    Stream<List<Member>> getMembersByUser(Context context, User user);

    Stream<Integer> deleteMember(Context context, Member member);

    /**
     * A separate list query from getMembersByUser, taking the same arguments, and used for sync.
     */
    Stream<List<Member>> getMembersForSync(Context context, User user);

    boolean syncMembers(Context context, List<Member> members, long userId, long booksId);

    int countMembers(Context context, User user) throws SQLException;
}
