/*
 * Share bean whose constructor presets the inherited shareType to ShareType.PIC, so callers fill
 * only the picture, title and text.
 */
package com.teltatra.sdk.allin.plugin.share.internal.info;

/**
 * A picture share: the picture (a local path or a url) with its title and text.
 */
public class PicInfo extends ShareInfo {
    /**
     * Holds either a local path or a url; nothing here checks which.
     */
    private String imageUrl;
    private String title;
    private String content;

    public PicInfo() {
        shareType = ShareType.PIC.value;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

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
}
