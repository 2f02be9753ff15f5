/*
 * Holds shared values for the share plugin: the media copy directory, a fallback device id, a temp
 * file prefix, the platform list with numeric ids and names, and numeric result codes.
 */
package com.teltatra.sdk.allin.plugin.share.internal;

import android.content.Context;
import android.text.TextUtils;

public class ShareConstants {

  public static final String SHARE_MEDIA_ROOT_DIR = "/share_media";
  public static final String DEFAULT_DEVICE_ID = "000x";
  public static final String SHARE_TEMP_FILE_PREFIX = "share_temp_file_";

  /**
   * Joins the app's external cache path with "/share_media".
   */
  public static String getMediaCopyDir(Context ctx) {
    return ctx.getExternalCacheDir().getAbsolutePath() + SHARE_MEDIA_ROOT_DIR;
  }

  public enum SharePlatform {

    UNKNOWN(0, "unknown"),
    WEIBO(1, "weibo"),
    WEIXIN(2, "weixin"),
    WEIXIN_TIMELINE(3, "weixin_timeline"),
    QQ(4, "qq"),
    QQ_ZONE(5, "qq_zone"),
    FACEBOOK(6, "facebook"),
    LINE(7, "line"),
    DOUYIN(8, "douyin"),
    KUAISHOU(9, "kuaishou"),
    XHS(10, "xiaohongshu");

    private int type;
    private String name;

    SharePlatform(int type, String name) {
      this.type = type;
      this.name = name;
    }

    public int getType() {
      return type;
    }

    public String getName() {
      return name;
    }

    /**
     * Matches names case-insensitively against each platform's name, so "WeiXin" gives 2; a null,
     * empty or unmatched name gives 0, the UNKNOWN type.
     */
    public static int searchTypeByName(String name) {
      for (SharePlatform sharePlatform : SharePlatform.values()) {
        if (!TextUtils.isEmpty(name) && name.equalsIgnoreCase(sharePlatform.getName())) {
          return sharePlatform.getType();
        }
      }

      return UNKNOWN.getType();
    }

    /**
     * 判断平台是否为可以支持多图的分享平台
     *
     * @param platform 平台id
     * @return true为支持多图
     */
    public static boolean isSupportMediaList(int platform) {
      // Only douyin (8), kuaishou (9) and xiaohongshu (10) accept several media items; every other
      // id, including unknown ones, gives false.
      if (platform == KUAISHOU.getType() || platform == DOUYIN.getType()
          || platform == XHS.getType()) {
        return true;
      }
      return false;
    }
  }


  /**
   * Result codes: 1 means success, and each failure kind has its own value from 30000 up;
   * ShareReport maps SHARE_CANCEL to "0" when reporting.
   */
  public static class Code {

    public static final int SUCCESS = 1;
    public static final int SHARE_ERROR = 30000;
    public static final int SHARE_CANCEL = 30001;
    public static final int SHARE_DATA_ERROR = 30002;
    public static final int SHARE_APP_NOT_INSTALL = 30003;
    public static final int SHARE_UNSUPPORT_VERSION = 30004;
    public static final int SHARE_EMPTY_PLUGIN_PARAMS = 30005;
    public static final int SHARE_UNSUPPORT_MULTI_PICTURE = 30006;
    public static final int SHARE_FILE_UNACCESSIBLE = 30007;


  }
}
