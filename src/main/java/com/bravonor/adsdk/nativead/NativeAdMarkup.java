/*
 * Gson model for the native ad markup held in a bid's adm string. It covers assets with a title or
 * an image, a click link with its fallback and trackers, impression tracker URLs, and an extension
 * with download and install tracker lists. Every class is a Serializable holder with getters and
 * setters, so field names must match the JSON keys for parsing to fill them. NativeAdLoader reads
 * the click trackers and impression trackers when it posts reports.
 */
package com.bravonor.adsdk.nativead;

import java.io.Serializable;
import java.util.List;

public class NativeAdMarkup implements Serializable {

    /**
     * Extension block that carries the download and install tracker URL lists.
     */
    private ResponseExt ext;
    /**
     * Click destination. It can be null, so callers check it before reading its trackers.
     */
    private Link link;
    private List<NativeAsset> assets;
    /**
     * Impression tracker URLs, posted on exposure when the list is non-empty.
     */
    private List<String> imptrackers;

    public ResponseExt getExt() {
        return ext;
    }

    public Link getLink() {
        return link;
    }

    public List<NativeAsset> getAssets() {
        return assets;
    }

    public List<String> getImptrackers() {
        return imptrackers;
    }

    public void setExt(ResponseExt ext) {
        this.ext = ext;
    }

    public void setLink(Link link) {
        this.link = link;
    }

    public void setAssets(List<NativeAsset> assets) {
        this.assets = assets;
    }

    public void setImptrackers(List<String> imptrackers) {
        this.imptrackers = imptrackers;
    }

    /**
     * Extra tracker URL lists, kept apart from the impression and click trackers.
     */
    public static class ResponseExt implements Serializable {

        private List<String> downloadtrackers;
        private List<String> installtrackers;

        public List<String> getDownloadtrackers() {
            return downloadtrackers;
        }

        public List<String> getInstalltrackers() {
            return installtrackers;
        }

        public void setDownloadtrackers(List<String> downloadtrackers) {
            this.downloadtrackers = downloadtrackers;
        }

        public void setInstalltrackers(List<String> installtrackers) {
            this.installtrackers = installtrackers;
        }
    }

    /**
     * Click target: the url, a fallback, an extension and the click tracker URLs that are posted
     * on click.
     */
    public static class Link implements Serializable {

        private LinkExt ext;
        private String url;
        private String fallback;
        private List<String> clicktrackers;

        public LinkExt getExt() {
            return ext;
        }

        public String getUrl() {
            return url;
        }

        public String getFallback() {
            return fallback;
        }

        public List<String> getClicktrackers() {
            return clicktrackers;
        }

        public void setExt(LinkExt ext) {
            this.ext = ext;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setFallback(String fallback) {
            this.fallback = fallback;
        }

        public void setClicktrackers(List<String> clicktrackers) {
            this.clicktrackers = clicktrackers;
        }

        /**
         * Holds the version code as a string, exactly as it appears in the JSON.
         */
        public static class LinkExt implements Serializable {

            private String versioncode;

            public String getVersioncode() {
                return versioncode;
            }

            public void setVersioncode(String versioncode) {
                this.versioncode = versioncode;
            }
        }
    }

    /**
     * One ad element with a numeric id, carrying an image, a title or both as present in the JSON;
     * required is kept as the int that was sent.
     */
    public static class NativeAsset implements Serializable {

        private AssetImage img;
        private int id;
        private int required;
        private AssetTitle title;//title的类型

        public AssetImage getImg() {
            return img;
        }

        public int getId() {
            return id;
        }

        public int getRequired() {
            return required;
        }

        public AssetTitle getTitle() {
            return title;
        }

        public void setImg(AssetImage img) {
            this.img = img;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setRequired(int required) {
            this.required = required;
        }

        public void setTitle(AssetTitle title) {
            this.title = title;
        }

        public static class AssetTitle implements Serializable {
            private String text;

            public String getText() {
                return text;
            }

            public void setText(String text) {
                this.text = text;
            }
        }


        /**
         * Image URL with height h and width w as ints; a missing size parses to 0.
         */
        public static class AssetImage implements Serializable {

            private String url;
            private int h;
            private int w;

            public String getUrl() {
                return url;
            }

            public int getH() {
                return h;
            }

            public int getW() {
                return w;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public void setH(int h) {
                this.h = h;
            }

            public void setW(int w) {
                this.w = w;
            }
        }
    }
}
