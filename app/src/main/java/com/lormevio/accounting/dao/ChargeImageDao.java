/*
 * Storage contract for ChargeImage records, with every result wrapped in a Stream.
 */
package com.lormevio.accounting.dao;

import android.content.Context;

import reactive.Stream;

import com.lormevio.accounting.db.ChargeImage;

import java.util.List;

public interface ChargeImageDao {

    Stream<List<ChargeImage>> getChargeImages(Context context);

    Stream<Integer> saveChargeImage(Context context, ChargeImage image);

    /**
     * The delete, lookup and existence methods all key on the path string rather than on a
     * ChargeImage object.
     */
    Stream<Integer> deleteChargeImage(Context context, String path);

    Stream<ChargeImage> getChargeImage(Context context, String path);

    Stream<Boolean> existsChargeImage(Context context, String path);
}
