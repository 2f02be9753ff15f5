/*
 * Share bean whose constructor presets the inherited shareType to ShareType.WEB. All fields start
 * null and are filled through setters.
 */
package com.teltatra.sdk.allin.plugin.share.internal.info;

/**
 * A web page share: title, description, thumbnail and the page's url.
 */
public class WebInfo extends ShareInfo {
    private String title;
    private String description;
    /**
     * Thumbnail picture, kept apart from actionUrl, which is the shared page itself.
     */
    private String imageUrl;
    private String actionUrl;

    public WebInfo() {
        shareType = ShareType.WEB.value;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }
}
