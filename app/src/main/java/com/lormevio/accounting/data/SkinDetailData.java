/*
 * Describes one app skin: its name, size, download link, description, preview images and local
 * download state. It is filled from JSON and passed between components as a Parcelable.
 * createDefault builds the built-in skin from bundled drawables instead of server data. The Parcel
 * constructor reads fields in exactly the order writeToParcel writes them, so adding or moving a
 * field means changing both together.
 */
package com.lormevio.accounting.data;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.lormevio.accounting.R;
import com.lormevio.accounting.util.AppUtils;
import com.lormevio.accounting.jz.JZApp;
import com.google.gson.annotations.SerializedName;

@JsonObject
public class SkinDetailData implements Parcelable {

    private int id;

    private String name;

    private String size;

    /**
     * The download link is read from the ANDROIDHREF key.
     */
    @SerializedName("ANDROIDHREF")
    private String url;

    private String desc;

    private String imgUrl;

    private String thumbUrl;

    /**
     * The preview list is read from the imgs key.
     */
    @SerializedName("imgs")
    private Images[] images;

    private boolean hasDownload;

    private String savePos;

    public SkinDetailData() {
    }

    /**
     * The built-in skin has id 0, is already marked downloaded, and has the text "--" for both its
     * save position and its link. Its image, thumbnail and preview addresses are resource URIs of
     * bundled drawables, stored as strings.
     */
    public static SkinDetailData createDefault() {
        SkinDetailData detailData = new SkinDetailData();
        detailData.id = 0;
        detailData.hasDownload = true;
        detailData.savePos = "--";
        detailData.name = "官方白";
        detailData.size = "0M";
        detailData.url = "--";
        detailData.desc = "官方默认皮肤，羞羞萌萌的小猫伴你走过记账囧途，简约的初心设计与你一路相随。";

        Uri imgUri = AppUtils.getResourceUri(JZApp.getAppContext(), R.drawable.defskin_img1);
        Uri thumbUri = AppUtils.getResourceUri(JZApp.getAppContext(), R.drawable.defskin_img2);

        Uri preview1 = AppUtils.getResourceUri(JZApp.getAppContext(), R.drawable.defskin_preview_1);
        Uri preview2 = AppUtils.getResourceUri(JZApp.getAppContext(), R.drawable.defskin_preview_2);
        Uri preview3 = AppUtils.getResourceUri(JZApp.getAppContext(), R.drawable.defskin_preview_3);
        Uri preview4 = AppUtils.getResourceUri(JZApp.getAppContext(), R.drawable.defskin_preview_4);
        Uri preview5 = AppUtils.getResourceUri(JZApp.getAppContext(), R.drawable.defskin_preview_5);

        // A null resource URI leaves imgUrl or thumbUrl null instead of failing on toString.
        detailData.imgUrl = imgUri != null ? imgUri.toString() : null;
        detailData.thumbUrl = thumbUri != null ? thumbUri.toString() : null;

        Uri[] previews = new Uri[]{preview1, preview2, preview3, preview4, preview5};
        // The array always has five slots, and a preview whose URI is null leaves its slot null.
        // Readers of getImages must therefore handle null elements.
        detailData.images = new Images[previews.length];

        for (int i = 0; i < previews.length; i++) {
            if (previews[i] != null) {
                detailData.images[i] = new Images(previews[i].toString());
            }
        }

        return detailData;
    }

    protected SkinDetailData(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.size = in.readString();
        this.url = in.readString();
        this.desc = in.readString();
        this.imgUrl = in.readString();
        this.thumbUrl = in.readString();

        // readParcelableArray returns a Parcelable[], which cannot be cast to Images[]. The
        // elements are copied into a typed array, and each one is type-checked on store. A null
        // array stays null.
        Parcelable[] parcelables = in.readParcelableArray(Images.class.getClassLoader());
        if (parcelables != null) {
            images = new Images[parcelables.length];
            System.arraycopy(parcelables, 0, images, 0, parcelables.length);
        }

        // The boolean travels as an int, 1 for true and 0 for false, mirroring writeToParcel.
        this.hasDownload = in.readInt() == 1;
        this.savePos = in.readString();
    }

    /**
     * Lets Parcel and Intent code rebuild a SkinDetailData through the Parcel constructor.
     */
    public static final Creator<SkinDetailData> CREATOR = new Creator<SkinDetailData>() {
        @Override
        public SkinDetailData createFromParcel(Parcel in) {
            return new SkinDetailData(in);
        }

        @Override
        public SkinDetailData[] newArray(int size) {
            return new SkinDetailData[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getSize() {
        return size;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDesc() {
        return desc;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public Images[] getImages() {
        return images;
    }

    public boolean isDownloaded() {
        return hasDownload;
    }

    public void setDownloaded(boolean hasDownload) {
        this.hasDownload = hasDownload;
    }

    public String getSavePos() {
        return savePos;
    }

    public void setSavePos(String savePos) {
        this.savePos = savePos;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.size);
        dest.writeString(this.url);
        dest.writeString(this.desc);
        dest.writeString(this.imgUrl);
        dest.writeString(this.thumbUrl);
        // Each element is written with its class name, so the Parcel constructor can rebuild
        // Images entries using Images' class loader.
        dest.writeParcelableArray(this.images, flags);
        dest.writeInt(this.hasDownload ? 1 : 0);
        dest.writeString(this.savePos);
    }

    /**
     * One preview image. The public constructor sets only imgUrl, so name stays null for images
     * made by createDefault.
     */
    @JsonObject
    public static class Images implements Parcelable {

        private String name;

        private String imgUrl;

        public Images(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        /**
         * Reads name and then imgUrl, the order writeToParcel uses.
         */
        protected Images(Parcel in) {
            this.name = in.readString();
            this.imgUrl = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.name);
            dest.writeString(this.imgUrl);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Images> CREATOR = new Creator<Images>() {
            @Override
            public Images createFromParcel(Parcel in) {
                return new Images(in);
            }

            @Override
            public Images[] newArray(int size) {
                return new Images[size];
            }
        };

        public String getName() {
            return name;
        }

        public String getImgUrl() {
            return imgUrl;
        }
    }
}
