/*
 * Holds banner content deserialized from JSON: a list of rotating banners, one books banner and a
 * list of pinned banners. Each getter returns its stored field as it is, so a key absent from the
 * payload comes back as null. Keys follow the field names except where @SerializedName renames
 * them.
 */
package com.lormevio.accounting.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@JsonObject
public class BannerData {

    private List<BannerItem> loopBanners;

    private BooksBanner booksBanner;

    /**
     * The JSON key is the field name itself, so the payload must use pinnedBanner_new even though
     * the getter is called getPinnedBanners.
     */
    private List<PinnedBanner> pinnedBanner_new;

    public List<BannerItem> getLoopBanners() {
        return loopBanners;
    }

    public BooksBanner getBooksBanner() {
        return booksBanner;
    }


    public List<PinnedBanner> getPinnedBanners() {
        return pinnedBanner_new;
    }

    @JsonObject
    public static class BannerItem {

        private String title;

        private String image;

        private String url;


        public String getTitle() {
            return title;
        }

        public String getImage() {
            return image;
        }

        public String getUrl() {
            return url;
        }

        @Override
        public String toString() {
            return "BannerData{" +
                    "title='" + title + '\'' +
                    '}';
        }
    }

    @JsonObject
    public static class BooksBanner {

        /**
         * Kept as the raw string; deciding which values mean hidden is left to the caller.
         */
        private String hide;

        private String image;

        private String url;

        public String getHide() {
            return hide;
        }

        public String getImage() {
            return image;
        }

        public String getUrl() {
            return url;
        }
    }

    @JsonObject
    public static class PinnedBanner {

        private String imgurl; //图片地址

        private String title; //标题

        /**
         * Stored as a string rather than a boolean, exactly as it arrives.
         */
        private String hide; //是否隐藏

        /**
         * Filled from the tourl key, not from a key named url.
         */
        @SerializedName("tourl")
        private String url;

        public void setImgurl(String imgurl) {
            this.imgurl = imgurl;
        }

        public String getImgurl() {
            return imgurl;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getHide() {
            return hide;
        }

        public void setHide(String hide) {
            this.hide = hide;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
