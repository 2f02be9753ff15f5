/*
 * Describes the size and position of a web view. It keeps separate pixel sizes for landscape and
 * portrait, plus percentage sizes and margins that WebViewConfig resolves against the screen.
 * Per-orientation sizes live in two Points (x is width, y is height), where 0 means unset; the
 * other numeric fields use -1 as unset. The ByModel getters read the requested orientation first
 * and fall back to the other one, and landscape widths are capped against the screen width.
 */
package com.teltatra.sdk.allin.base.allinbase.views.webview.configs;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;

import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleManager;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.ScreenUtils;

public class WebViewLayoutParams {

    private Point landscapeSize;

    private Point portraitSize;

    /**
     * These legacy values are read only by getWidth, getHeight and toString; layout computation
     * reads the Points instead.
     */
    @Deprecated
    private int width;

    @Deprecated
    private int height;

    private float widthPercent;

    private float heightPercent;

    private int marginLeft;

    private int marginTop;

    private float marginLeftPercent;

    private float marginTopPercent;

    public WebViewLayoutParams() {
        width = -1;
        height = -1;
        widthPercent = -1;
        heightPercent = -1;

        marginLeft = -1;
        marginTop = -1;
        marginLeftPercent = -1;
        marginTopPercent = -1;

        landscapeSize = new Point();
        portraitSize = new Point();
    }

    @Deprecated
    public int getWidth() {
        return width;
    }

    /**
     * Writes the landscape width as well as the legacy field, so old callers still affect
     * landscape layout. The portrait width is left unchanged.
     */
    @Deprecated
    public WebViewLayoutParams setWidth(int width) {
        setWidth(width, Configuration.ORIENTATION_LANDSCAPE);
        this.width = width;
        return this;
    }

    /**
     * Takes the width stored for the requested orientation, then finds a screen width. For
     * landscape it uses the larger of the main activity's two screen dimensions, otherwise the
     * smaller one. When there is no activity or no size, it falls back to the system display's
     * widthPixels. Landscape widths are capped at 74% of that screen width; for example, 2000 on a
     * 2400 px screen becomes min(2000, 1776) = 1776. If the result is not positive, the other
     * orientation's width is used, and it is capped only when landscape was requested. With
     * neither width set, the result is 0.
     */
    public int getWidthByModel(int orientationModel) {
        if (landscapeSize == null || portraitSize == null) {
            return 0;
        }
        int width = orientationModel == Configuration.ORIENTATION_LANDSCAPE ? landscapeSize.x : portraitSize.x;
        int screenWidth = 0;
        Activity mainActivity = ActivityLifeCycleManager.ins().getMainActivity();
        if (mainActivity != null) {
            int[] activityScreenSize = ScreenUtils.getScreenSize(mainActivity);
            if (activityScreenSize.length > 0) {
                if (orientationModel == Configuration.ORIENTATION_LANDSCAPE) {
                    screenWidth = Math.max(activityScreenSize[0], activityScreenSize[1]);
                } else {
                    screenWidth = Math.min(activityScreenSize[0], activityScreenSize[1]);
                }
            }
        }
        if (screenWidth <= 0) {
            screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        }
        if (orientationModel == Configuration.ORIENTATION_LANDSCAPE) {
            width = Math.min(width, (int) (screenWidth * 0.74));
        }
        Flog.v("getWidthByModel", "orientationModel=" + orientationModel + "width=" + width
                + ", screenWidth=" + screenWidth);
        if (width > 0) {
            return width;
        }
        if (orientationModel == Configuration.ORIENTATION_LANDSCAPE) {
            width = portraitSize.x;
            return Math.min(width, (int) (screenWidth * 0.74));
        } else {
            return landscapeSize.x;
        }
    }

    /**
     * Any orientation value other than ORIENTATION_LANDSCAPE writes the portrait width.
     */
    public WebViewLayoutParams setWidth(int width, int orientationModel) {
        if (orientationModel == Configuration.ORIENTATION_LANDSCAPE) {
            landscapeSize.x = width;
        } else {
            portraitSize.x = width;
        }
        return this;
    }

    @Deprecated
    public int getHeight() {
        return height;
    }

    @Deprecated
    public WebViewLayoutParams setHeight(int height) {
        setHeight(height, Configuration.ORIENTATION_LANDSCAPE);
        this.height = height;
        return this;
    }

    /**
     * When both width and height are set for the orientation, the height is derived from the
     * possibly capped width so the shape is kept. Example: landscape 2000 x 1000 has ratio 2.0; on
     * a 2400 px screen the width caps to 1776, giving a height of 888. Otherwise the orientation's
     * own height is used if it is positive, else the other orientation's height is returned as
     * stored.
     */
    public int getHeightByModel(int orientationModel) {
        float aspectRatio = calculateAspectRatio(orientationModel);
        if (aspectRatio > 0) {
            int width = getWidthByModel(orientationModel);
            return (int) (width / aspectRatio);
        }
        int height = orientationModel == Configuration.ORIENTATION_LANDSCAPE ? landscapeSize.y : portraitSize.y;
        if (height > 0) {
            return height;
        }
        return orientationModel == Configuration.ORIENTATION_LANDSCAPE ? portraitSize.y : landscapeSize.y;
    }

    public WebViewLayoutParams setHeight(int height, int orientationModel) {
        if (orientationModel == Configuration.ORIENTATION_LANDSCAPE) {
            landscapeSize.y = height;
        } else {
            portraitSize.y = height;
        }
        return this;
    }

    /**
     * Divides width by height in float arithmetic for the chosen orientation. It returns 0 when
     * either side is 0, which makes getHeightByModel skip the proportional path.
     */
    public float calculateAspectRatio(int orientationModel) {
        int width = orientationModel == Configuration.ORIENTATION_LANDSCAPE ? landscapeSize.x : portraitSize.x;
        int height = orientationModel == Configuration.ORIENTATION_LANDSCAPE ? landscapeSize.y : portraitSize.y;
        if (width == 0 || height == 0) {
            return 0;
        }
        return width / (float) height;
    }

    /**
     * Percentages are stored as floats, but WebViewConfig truncates them to int before use, so
     * fractions are dropped.
     */
    public float getWidthPercent() {
        return widthPercent;
    }

    public WebViewLayoutParams setWidthPercent(float widthPercent) {
        this.widthPercent = widthPercent;
        return this;
    }

    public float getHeightPercent() {
        return heightPercent;
    }

    public WebViewLayoutParams setHeightPercent(float heightPercent) {
        this.heightPercent = heightPercent;
        return this;
    }

    public int getMarginLeft() {
        return marginLeft;
    }

    public WebViewLayoutParams setMarginLeft(int marginLeft) {
        this.marginLeft = marginLeft;
        return this;
    }

    public int getMarginTop() {
        return marginTop;
    }

    public WebViewLayoutParams setMarginTop(int marginTop) {
        this.marginTop = marginTop;
        return this;
    }

    public float getMarginLeftPercent() {
        return marginLeftPercent;
    }

    public WebViewLayoutParams setMarginLeftPercent(float marginLeftPercent) {
        this.marginLeftPercent = marginLeftPercent;
        return this;
    }

    public float getMarginTopPercent() {
        return marginTopPercent;
    }

    public WebViewLayoutParams setMarginTopPercent(float marginTopPercent) {
        this.marginTopPercent = marginTopPercent;
        return this;
    }

    /**
     * Prints the legacy width and height fields, not the per-orientation Points used for layout.
     */
    @Override
    public String toString() {
        return "{" +
                "\"height\":" + height +
                ", \"width\":" + width +
                ", \"widthPercent\":" + widthPercent +
                ", \"heightPercent\":" + heightPercent +
                ", \"marginLeft\":" + marginLeft +
                ", \"marginTop\":" + marginTop +
                ", \"marginLeftPercent\":" + marginLeftPercent +
                ", \"marginTopPercent\":" + marginTopPercent +
                '}';
    }
}
