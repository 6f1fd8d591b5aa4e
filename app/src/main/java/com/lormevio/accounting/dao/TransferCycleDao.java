/*
 * Storage contract for TransferCycle records and the paired UserCharge entries they create. Cycles
 * can be listed, saved, updated, flagged and synced. Streams wrap most results, while the sync and
 * count methods return plain values.
 */
package com.lormevio.accounting.dao;

import android.content.Context;

import reactive.Stream;

import com.lormevio.accounting.db.TransferCycle;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.db.UserCharge;

import java.util.List;

public interface TransferCycleDao {

    Stream<List<TransferCycle>> getTransferCyclesSince(Context context, User user, long time);

    Stream<Integer> saveTransferCycle(Context context, TransferCycle cycle);

    /**
     * Takes a source charge and a target charge together in one call. saveTransferChargesWithFlag
     * adds a boolean to the same pair.
     */
    Stream<Integer> saveTransferCharges(Context context, UserCharge sourceCharge, UserCharge targetCharge);

    Stream<List<UserCharge>> getTransferChargesByName(Context context, String name);

    Stream<UserCharge> getTransferCycleCharge(Context context, TransferCycle cycle);

    /**
     * The flag is a separate argument, not read from the cycle.
     */
    Stream<Integer> updateTransferCycleFlag(Context context, TransferCycle cycle, boolean flag);

    /**
     * Takes only the new cycle, so it must carry whatever identifies the stored record.
     */
    Stream<Integer> updateTransferCycle(Context context, TransferCycle newCycle);

    Stream<List<UserCharge>> getTransferCycleCharges(Context context, User user);

    Stream<Integer> saveTransferChargesWithFlag(Context context, UserCharge sourceCharge, UserCharge targetCharge, boolean flag);

    Stream<TransferCycle> getTransferCycleByName(Context context, String name);

    Stream<List<TransferCycle>> getTransferCyclesByUser(Context context, User user);

    /**
     * The ids are raw longs, and the outcome is a boolean.
     */
    boolean syncTransferCycles(Context context, List<TransferCycle> cycles, long userId, long booksId);

    int countTransferCycles(Context context, User user);
}
