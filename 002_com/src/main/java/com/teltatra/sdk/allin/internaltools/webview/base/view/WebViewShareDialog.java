/*
 * Shows a bottom-aligned dialog as wide as the display, with one icon-and-label cell per share
 * type string; a tap passes that type to the listener and then dismisses the dialog. onCreate
 * inflates the layout and fills its share_content container through initIconByShareValue, addItem
 * and getItem. It also wires the cancel view to dismiss and sizes the window. A layout-change
 * listener rebuilds the cells whenever the decor view's width differs from the display width,
 * because cell sizes are computed from the display width.
 */
package com.teltatra.sdk.allin.internaltools.webview.base.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.DimensionUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;
import com.teltatra.sdk.allin.internaltools.webview.base.listener.WebViewShareItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class WebViewShareDialog extends Dialog {
    /**
     * These are kept for onCreate, which runs on first show rather than in the constructor;
     * mShareList may be null, and then the dialog shows no share items.
     */
    Activity mActivity;
    WebViewShareItemClickListener mListener;
    List<String> mShareList;

    public WebViewShareDialog(Activity mActivity, List<String> shareList, WebViewShareItemClickListener mListener) {
        // Theme id 0 makes Dialog fall back to the context's default dialog theme.
        super(mActivity, 0);
        this.mActivity = mActivity;
        this.mListener = mListener;
        this.mShareList = shareList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater mInflater = LayoutInflater.from(mActivity);
        // Inflated with no parent, so its width and height come from the MATCH_PARENT by
        // WRAP_CONTENT params passed to setContentView below.
        final View view = mInflater.inflate(ResUtil.getLayout(mActivity, "allin_teltatra_webview_share_dialog"), null);

        RelativeLayout shareContent = view.findViewById(ResUtil.getId(mActivity, "share_content"));
        initIconByShareValue(mShareList, shareContent, mListener);

        View cancel = view.findViewById(ResUtil.getId(mActivity, "cancel_tv"));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Cell widths depend on the display width, so this listener rebuilds the items after any
        // layout in which the window's decor view is not as wide as the display.
        view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                    int oldRight, int oldBottom) {
                int dectorWidth = getWindow().getDecorView().getWidth();
                int widnowWindth = getWindow().getWindowManager().getDefaultDisplay().getWidth();
                /*
                 * dialog的width经过测量后，会改变，与屏幕宽度不一致时重新布局。
                 */
                if (dectorWidth != widnowWindth) {
                    // Re-applies the full display width and bottom gravity to the window before
                    // the cells are rebuilt.
                    onContentChanged();
                    RelativeLayout shareContent = view.findViewById(ResUtil.getId(mActivity, "share_content"));
                    // Removing the old cells first keeps each share type from appearing twice
                    // after the rebuild.
                    shareContent.removeAllViews();
                    initIconByShareValue(mShareList, view.findViewById(ResUtil.getId(mActivity, "share_content")),
                            mListener);
                }
            }
        });
        setContentView(view, new ViewGroup.LayoutParams(-1, -2));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setWindowAnimations(ResUtil.getAnim(mActivity, "share_webview_anim"));
        // Window width is set to the full display width and gravity to BOTTOM, so the dialog spans
        // the screen and sits at its bottom edge, with the content behind dimmed by half.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = getWindow().getWindowManager().getDefaultDisplay().getWidth();
        lp.gravity = Gravity.BOTTOM;
        getWindow().setDimAmount(0.5f);
        getWindow().setAttributes(lp);
    }

    /**
     * Called by the framework after setContentView and directly from the layout listener; it
     * re-applies the same width, gravity and dim as onCreate, so the window keeps them after
     * content changes.
     */
    @Override
    public void onContentChanged() {
        super.onContentChanged();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = getWindow().getWindowManager().getDefaultDisplay().getWidth();
        lp.gravity = Gravity.BOTTOM;
        getWindow().setDimAmount(0.5f);
        getWindow().setAttributes(lp);
    }

    /**
     * 根据分享值分别设置ICON和显示名(若有需要增加值，也可通过配置相关ICON进行显示)
     */
    private void initIconByShareValue(List<String> shareList, RelativeLayout shareContent,
            WebViewShareItemClickListener listener) {
        // Only delegates to addItem; both the first build and the rebuild in the layout listener
        // go through here.
        addItem(shareList, shareContent, listener);

    }

    /**
     * Lays out the share cells in share_content by hand: a single cell is centred, and several are
     * placed side by side at fixed widths using left margins.
     */
    private void addItem(List<String> shareList, RelativeLayout shareContent, WebViewShareItemClickListener listener) {

        int screenWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth();
        int marginMaxWidth = screenWidth;

        shareContent.getLayoutParams().width = screenWidth;

        // A list holding any element that is not a String, null elements included, is only logged;
        // a null or empty list passes this check but adds nothing.
        if (shareList == null || checkElementType(shareList, String.class)) {
            if (shareList != null && shareList.size() > 0) {
                if (shareList.size() == 1) {
                    View itemShare = getItem(shareList.get(0), listener);
                    if (itemShare != null) {
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                        params.addRule(RelativeLayout.CENTER_IN_PARENT);
                        shareContent.addView(itemShare, params);
                    }
                } else {
                    List<View> items = new ArrayList<>();
                    for (String val : shareList) {
                        View itemShare = getItem(val, listener);
                        if (itemShare != null) {
                            items.add(itemShare);
                        }
                    }
                    int itemWidth;

                    // In landscape, or in portrait with two to four items, the width is split
                    // evenly: a 1080 px display with 3 items gives 360 px cells at left margins 0,
                    // 360 and 720.
                    if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                            || (shareList.size() > 1 && shareList.size() <= 4)) {
                        itemWidth = marginMaxWidth / shareList.size();
                    } else {
                        // Portrait with five or more items uses a fixed cell of (width - 0.2 × 48
                        // dp) / 4.5. If dp2px(48.0f) returned 144 on a 1080 px display, cells
                        // would be 233 px wide, so about four and a half fit across and the sixth
                        // cell starts past the right edge.
                        itemWidth = (int) ((marginMaxWidth
                                - DimensionUtil.dp2px(48.0f) * 0.2) / 4.5);
                    }
                    for (int i = 0; i < items.size(); i++) {
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemWidth,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                        // Cells are placed by left margin from the parent's left edge rather than
                        // by rules relative to each other, with cell i starting at i × itemWidth.
                        params.leftMargin = itemWidth * i;
                        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        params.addRule(RelativeLayout.CENTER_VERTICAL);
                        shareContent.addView(items.get(i), params);
                    }
                }
            }
        } else {
            Flog.d("WebViewShareDialog", "cmd输入的shareList类型不对，请检查！");
        }

    }

    /**
     * Returns false at the first element that is not an instance of type; isInstance is false for
     * null, and an empty list returns true.
     */
    private <T> boolean checkElementType(List<?> list, Class<T> type) {
        for (Object obj : list) {
            if (!type.isInstance(obj)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Builds one cell: a RelativeLayout holding a vertical WebViewLinearLayout, with a 48 dp
     * square icon above a 12 sp grey label. It never returns null.
     */
    private View getItem(String share, WebViewShareItemClickListener listener) {
        RelativeLayout shareContainer = new RelativeLayout(mActivity);
        WebViewLinearLayout vertical = new WebViewLinearLayout(mActivity);
        vertical.setOrientation(WebViewLinearLayout.VERTICAL);
        ImageView image = new ImageView(mActivity);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // A tap passes the share string exactly as given, not lowercased, to the listener if there
        // is one, then always closes the dialog.
        vertical.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(share);
                }
                dismiss();
            }
        });
        TextView text = new TextView(mActivity);
        text.setTextSize(12.0f);
        text.setTextColor(Color.parseColor("#B4B4B5"));
        text.setGravity(Gravity.CENTER);

        // Matching ignores case. An unknown share type falls to default and leaves the icon and
        // label empty, yet the cell is still added and clickable.
        switch (share.toLowerCase()) {
            case "weixin":
                image.setImageResource(
                        ResUtil.getDrawable(mActivity, "allin_teltatra_webview_btn_share_wx_narmal"));
                text.setText(ResUtil.getString(mActivity, "allin_teltatra_webview_kwai_wechat"));
                break;
            case "weixin_timeline":
                image.setImageResource(
                        ResUtil.getDrawable(mActivity, "allin_teltatra_webview_btn_share_pyq_narmal"));
                text.setText(ResUtil.getString(mActivity, "allin_teltatra_webview_kwai_friend"));
                break;
            case "facebook":
                image.setImageResource(
                        ResUtil.getDrawable(mActivity, "allin_teltatra_webview_btn_share_fb_narmal"));
                text.setText(ResUtil.getString(mActivity, "allin_teltatra_webview_kwai_fb"));
                break;
            case "line":
                image.setImageResource(
                        ResUtil.getDrawable(mActivity, "allin_teltatra_webview_btn_share_line_narmal"));
                text.setText(ResUtil.getString(mActivity, "allin_teltatra_webview_kwai_line"));
                break;
            case "weibo":
                image.setImageResource(
                        ResUtil.getDrawable(mActivity, "allin_teltatra_webview_btn_share_wb_narmal"));
                text.setText(ResUtil.getString(mActivity, "allin_teltatra_webview_kwai_weibo"));
                break;
            case "qq_zone":
                image.setImageResource(
                        ResUtil.getDrawable(mActivity, "allin_teltatra_webview_btn_share_qzone_narmal"));
                text.setText(ResUtil.getString(mActivity, "allin_teltatra_webview_kwai_qzone"));
                break;
            case "qq":
                image.setImageResource(
                        ResUtil.getDrawable(mActivity, "allin_teltatra_webview_btn_share_qq_narmal"));
                text.setText(ResUtil.getString(mActivity, "allin_teltatra_webview_kwai_qq"));
                break;
            case "kwai":
                image.setImageResource(
                        ResUtil.getDrawable(mActivity, "allin_teltatra_webview_btn_share_ks_narmal"));
                text.setText(ResUtil.getString(mActivity, "allin_teltatra_webview_kwai_share"));
                break;
            default:
                break;
        }
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
            DimensionUtil.dp2px(48.0f),
            DimensionUtil.dp2px(48.0f));
        imageParams.gravity = Gravity.CENTER_HORIZONTAL;
        vertical.addView(image, imageParams);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams.topMargin = DimensionUtil.dp2px(8.0f);
        textParams.gravity = Gravity.CENTER_HORIZONTAL;
        vertical.addView(text, textParams);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT);
        // CENTER_IN_PARENT centres the column within whatever width addItem gives the wrapper,
        // such as itemWidth in the multi-item layout.
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        shareContainer.addView(vertical, layoutParams);
        return shareContainer;
    }
}
