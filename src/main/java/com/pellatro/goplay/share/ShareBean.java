/*
 * A mutable bean with no logic: every field starts as null or 0 and is read through its getter. A
 * link share reads url, title and content; an image share reads imageData instead, so the fields a
 * share does not use may stay null.
 */
package com.pellatro.goplay.share;

/**
 * What ShareManager shares. scene: 0 WeChat chat, 1 WeChat timeline, 2 QQ, 3 QZone.
 * shareType: "img" shares imageData (base64), "link" shares url with title and content.
 */
public class ShareBean {
    private String title;
    private String content;
    private String url;
    private String shareType;
    /**
     * Defaults to 0, the WeChat chat, when it is never set.
     */
    private int scene;
    private String imageUrl;
    /**
     * Base64 text of the image itself, as opposed to imageUrl, which holds an address.
     */
    private String imageData;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getShareType() {
        return shareType;
    }

    public void setShareType(String shareType) {
        this.shareType = shareType;
    }

    public int getScene() {
        return scene;
    }

    public void setScene(int scene) {
        this.scene = scene;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageData() {
        return imageData;
    }
}
