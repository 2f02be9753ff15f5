/*
 * Share bean whose share type is chosen by the caller at construction, unlike PicInfo and WebInfo,
 * which fix their own.
 */
package com.teltatra.sdk.allin.plugin.share.internal.info;

import java.util.ArrayList;
import java.util.List;

/**
 * A share to a platform that takes a list of media (pictures or videos) with a cover.
 */
public class MediaInfo extends ShareInfo {
    private String title;
    private String content;
    private String url;
    /**
     * May stay null; the getter hides that by returning an empty list.
     */
    private List<String> mediaList;
    private String cover;

    public MediaInfo(int shareType) {
        this.shareType = shareType;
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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<String> getMediaList() {
        // Never returns null. An unset list yields a new empty list each time, so items added to
        // it are not stored; setMediaList is the way to keep items.
        return mediaList == null ? new ArrayList<>() : mediaList;
    }

    public void setMediaList(List<String> mediaList) {
        this.mediaList = mediaList;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }
}
