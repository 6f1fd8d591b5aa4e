/*
 * Robolectric tests for the data classes: the default skin and a charge item must survive a Parcel
 * round trip field by field, and Gson must map JSON names such as ANDROIDHREF, imgs and
 * pinnedBanner_new onto their getters.
 */
package com.lormevio.accounting.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class DataTest {

    /**
     * Rewinding to position 0 makes the creator read from the start of the written data rather
     * than from its end; the parcel is recycled once the copy exists.
     */
    static <T extends Parcelable> T roundTrip(T value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        T copy = creator.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    @Test
    public void defaultSkinUsesResourceUrisAndSurvivesAParcel() {
        // The default skin points at bundled drawables through android.resource URIs of the same
        // form that AppUtils.getResourceUri builds.
        SkinDetailData skin = roundTrip(SkinDetailData.createDefault(), SkinDetailData.CREATOR);
        assertEquals(0, skin.getId());
        assertTrue(skin.isDownloaded());
        assertEquals("--", skin.getUrl());
        assertEquals("android.resource://com.lormevio.accounting/drawable/defskin_img1", skin.getImgUrl());
        assertEquals("android.resource://com.lormevio.accounting/drawable/defskin_img2", skin.getThumbUrl());
        // Five preview images whose names count from 1, so the fifth is defskin_preview_5.
        assertEquals(5, skin.getImages().length);
        assertEquals("android.resource://com.lormevio.accounting/drawable/defskin_preview_5",
                skin.getImages()[4].getImgUrl());
    }

    @Test
    public void skinAndBannerReadTheirJsonNames() {
        // ANDROIDHREF is read as the skin's download URL and imgs as its image array.
        SkinDetailData skin = new Gson().fromJson(
                "{\"id\":3,\"ANDROIDHREF\":\"http://skin/3.zip\",\"imgs\":[{\"imgUrl\":\"http://skin/3.png\"}]}",
                SkinDetailData.class);
        assertEquals("http://skin/3.zip", skin.getUrl());
        assertEquals("http://skin/3.png", skin.getImages()[0].getImgUrl());
        // a skin without images keeps none through a parcel
        assertNull(roundTrip(new Gson().fromJson("{\"id\":4}", SkinDetailData.class), SkinDetailData.CREATOR).getImages());

        // Loop banners take their link from url and pinned banners take theirs from tourl; hide
        // arrives as the string "1", not a number.
        BannerData banner = new Gson().fromJson("{\"loopBanners\":[{\"title\":\"L\",\"url\":\"http://l\"}],"
                + "\"booksBanner\":{\"hide\":\"1\"},"
                + "\"pinnedBanner_new\":[{\"title\":\"P\",\"tourl\":\"http://p\"}]}", BannerData.class);
        assertEquals("http://l", banner.getLoopBanners().get(0).getUrl());
        assertEquals("1", banner.getBooksBanner().getHide());
        assertEquals("http://p", banner.getPinnedBanners().get(0).getUrl());
        // When the pinnedBanner_new key is absent the list stays null, not empty.
        assertNull(new Gson().fromJson("{}", BannerData.class).getPinnedBanners());
    }

    @Test
    public void chargeItemSurvivesAParcel() {
        Date date = new Date();
        // Per the asserts, the fifteenth argument comes back from getExtraThree and the sixteenth
        // from getExtraTwo.
        ChargeItemData item = new ChargeItemData("lunch", date, 12.5, "food", "meal", "cash", "card", 1,
                "remark", true, "note", "tag", 7, "one", "three", "two");
        // Order is set after construction, so the parcel must also carry fields that only a setter
        // fills.
        item.setOrder(4);
        ChargeItemData copy = roundTrip(item, ChargeItemData.CREATOR);
        assertEquals("lunch", copy.getName());
        assertEquals(12.5, copy.getAmount(), 0);
        assertEquals("card", copy.getAccountTo());
        assertTrue(copy.isSettled());
        assertEquals(7, copy.getBookId());
        assertEquals("two", copy.getExtraTwo());
        assertEquals("three", copy.getExtraThree());
        assertEquals(4, copy.getOrder());
        // Date.equals compares milliseconds, so the parcel must keep the full time value.
        assertEquals(date, copy.getDate());
        assertEquals("note", copy.getNote());
        assertEquals("tag", copy.getTag());
        // An item built with no arguments has a null date, and the round trip must keep it null
        // without failing.
        assertNull(roundTrip(new ChargeItemData(), ChargeItemData.CREATOR).getDate());
    }
}
