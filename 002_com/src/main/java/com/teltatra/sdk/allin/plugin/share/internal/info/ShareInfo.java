/*
 * Turns a loosely typed map from the caller into a share payload and classifies it by a numeric
 * share type. parseInfo reads each field in its own try block, so one bad entry falls back to its
 * default without stopping the rest. It then picks the payload class: MediaInfo for platforms that
 * ShareConstants marks as supporting media lists, otherwise WebInfo or PicInfo by type. The
 * is*Type checks compare the stored int against the ShareType values.
 */
package com.teltatra.sdk.allin.plugin.share.internal.info;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.plugin.share.internal.ShareConstants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ShareInfo implements Serializable {
    private static final String TAG = "ShareInfo";
    /**
     * Defaults to WEB (1), so an instance whose type is never set reports isWebType as true.
     */
    protected int shareType = ShareType.WEB.value;

    public boolean isWebType() {
        return shareType == ShareType.WEB.value;
    }

    public boolean isPicType() {
        return shareType == ShareType.PIC.value;
    }

    public boolean isVideoType() {
        return shareType == ShareType.VIDEO.value;
    }

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    /**
     * Returns null for a null map. It also returns null when the platform takes no media list and
     * the type is neither WEB nor PIC, for example TEXT (2) or VIDEO (4).
     */
    public static ShareInfo parseInfo(int platformType, Map<String, Object> data) {
        Flog.d(TAG, "start parse share info for platformType: " + platformType);
        if (data == null) {
            return null;
        }
        int shareType = ShareType.WEB.value;
        try {
            // The value is parsed from its string form. Integer 3 or "3" both give PIC. A missing
            // key yields "null" and a Double 3.0 yields "3.0", and both of those throw and leave
            // WEB.
            shareType = Integer.parseInt(String.valueOf(data.get("shareType")));
        } catch (Exception e) {
            Flog.d(TAG, "failed to parse shareType, e.message: " + e.getMessage());
        }
        String shareTitle = "";
        try {
            if (data.containsKey("title")) {
                // A present key with a null value sets the field to null rather than "". A
                // non-String value throws ClassCastException, which keeps "". The same holds for
                // content, url, image and cover.
                shareTitle = (String) data.get("title");
            }
        } catch (Exception e) {
            Flog.d(TAG, "failed to parse title, e.message: " + e.getMessage());
        }
        String shareDesc = "";
        try {
            if (data.containsKey("content")) {
                shareDesc = (String) data.get("content");
            }
        } catch (Exception e) {
            Flog.d(TAG, "failed to parse content, e.message: " + e.getMessage());
        }
        String shareUrl = "";
        try {
            if (data.containsKey("url")) {
                shareUrl = (String) data.get("url");
            }
        } catch (Exception e) {
            Flog.d(TAG, "failed to parse url, e.message: " + e.getMessage());
        }
        String shareImg = "";
        try {
            if (data.containsKey("image")) {
                shareImg = (String) data.get("image");
            }
        } catch (Exception e) {
            Flog.d(TAG, "failed to parse image, e.message: " + e.getMessage());
        }
        List<String> mediaList = null;
        try {
            // The cast checks only that the value is a List, not its element types. A non-List
            // value throws and a missing key gives null, and both end up as an empty list below.
            mediaList = (List<String>) data.get("mediaList");
        } catch (Exception e) {
            Flog.d(TAG, "failed to parse mediaList, e.message: " + e.getMessage());
        }
        if (mediaList == null) {
            mediaList = new ArrayList<>();
        }
        String cover = "";
        try {
            if (data.containsKey("cover")) {
                cover = (String) data.get("cover");
            }
        } catch (Exception e) {
            Flog.d(TAG, "failed to parse cover, e.message: " + e.getMessage());
        }
        // Media-list platforms get every field except image, and the raw shareType is passed on
        // even if it matches no ShareType.
        if (ShareConstants.SharePlatform.isSupportMediaList(platformType)) {
            MediaInfo info = new MediaInfo(shareType);
            info.setTitle(shareTitle);
            info.setContent(shareDesc);
            info.setUrl(shareUrl);
            info.setMediaList(mediaList);
            info.setCover(cover);
            Flog.d(TAG, "create MediaInfo success for platformType: " + platformType);
            return info;
        }
        if (shareType == ShareType.WEB.value) {
            WebInfo info = new WebInfo();
            info.setTitle(shareTitle);
            info.setDescription(shareDesc);
            info.setImageUrl(shareImg);
            info.setActionUrl(shareUrl);
            Flog.d(TAG, "create WebInfo success for platformType: " + platformType);
            return info;
        } else if (shareType == ShareType.PIC.value) {
            PicInfo info = new PicInfo();
            info.setImageUrl(shareImg);
            info.setTitle(shareTitle);
            info.setContent(shareDesc);
            Flog.d(TAG, "create PicInfo success for platformType: " + platformType);
            return info;
        }
        Flog.d(TAG, "failed to create ShareInfo for platformType: " + platformType);
        return null;
    }

    public enum ShareType {
        WEB(1), TEXT(2), PIC(3), VIDEO(4);
        public int value;

        ShareType(int value) {
            this.value = value;
        }

        /**
         * Linear search over the four constants; an int that matches none of them returns null.
         */
        public static ShareType map(int value) {
            for (ShareType shareType : ShareType.values()) {
                if (value == shareType.value) {
                    return shareType;
                }
            }
            return null;
        }

        @Override
        public String toString() {
            return "ShareType{" +
                    "value=" + value +
                    '}';
        }
    }
}
