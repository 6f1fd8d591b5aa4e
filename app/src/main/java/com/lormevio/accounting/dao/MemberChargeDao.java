/*
 * Sync-oriented contract for MemberCharge records. It offers a since-time query that returns a
 * Stream, plus a synchronous sync, and a count that declares SQLException.
 */
package com.lormevio.accounting.dao;

import android.content.Context;

import reactive.Stream;

import com.lormevio.accounting.db.MemberCharge;
import com.lormevio.accounting.db.User;

import java.sql.SQLException;
import java.util.List;

public interface MemberChargeDao {

    Stream<List<MemberCharge>> getMemberChargesByUserSince(Context context, User user, long time);

    boolean syncMemberCharges(Context context, List<MemberCharge> charges, long userId, long booksId);

    int countMemberCharges(Context context, User user) throws SQLException;
}
