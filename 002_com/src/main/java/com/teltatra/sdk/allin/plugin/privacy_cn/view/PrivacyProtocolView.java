/*
 * Shows the user agreement and privacy policy dialog over the activity. Its positive and negative
 * buttons and the back key report to an OnPrivacyViewClickListener. initView binds the views,
 * fills the description from PrivacyModel's protocol HTML, or from its default when that is empty,
 * and sizes the dialog. A lifecycle listener registered there resizes the dialog when its own
 * activity's configuration changes, and onDetached removes it. Width and text-area height come
 * from dimension resources chosen by orientation, with a screen-ratio rule in landscape.
 */
package com.teltatra.sdk.allin.plugin.privacy_cn.view;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltatra.sdk.allin.base.allinbase.interfaces.SingleClickListener;
import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleListenerImpl;
import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleManager;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.ScreenUtils;
import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;
import com.teltatra.sdk.allin.base.allinbase.views.KwaiFrameView;
import com.teltatra.sdk.allin.plugin.privacy_cn.PrivacyModel;
import com.teltatra.sdk.allin.plugin.privacy_cn.UrlLink;
import com.teltatra.sdk.allin.plugin.privacy_cn.interfaces.OnPrivacyViewClickListener;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 用户协议和隐私政策弹窗
 */
public class PrivacyProtocolView extends KwaiFrameView {

    private static final String TAG = "PrivacyProtocolView";
    protected TextView mTitleTV;

    protected TextView mDescTV;

    protected TextView mNegativeTV;

    protected TextView mPositiveTV;

    private OnPrivacyViewClickListener mOnPrivacyClickListener;

    /**
     * Kept so that a label given before initView can still be applied once the button exists.
     */
    private String mPositiveText;
    /**
     * Read only in initView, so setSingleButton must be called before the views are built to hide
     * the negative button.
     */
    private boolean mGoneNegative = false;
    private ViewGroup mRootLayout;
    private ActivityLifeCycleListenerImpl activityLifeCycleListener;
    private ViewGroup mContainerLayout;

    public PrivacyProtocolView(Bundle params) {
        super(params);
    }

    @Override
    protected void initView() {

        View content = getRootView();
        mContainerLayout = content.findViewById(ResUtil.getId(getActivity(), "sv_privacy_container"));
        mTitleTV = content.findViewById(ResUtil.getId(getActivity(), "tv_privacy_title"));
        mNegativeTV = content.findViewById(ResUtil.getId(getActivity(), "tv_privacy_negative"));
        mPositiveTV = content.findViewById(ResUtil.getId(getActivity(), "tv_privacy_positive"));
        // Applies a label from setPositiveText called before the views existed; an empty one
        // leaves the layout's text.
        if (!TextUtils.isEmpty(mPositiveText)) mPositiveTV.setText(mPositiveText);
        mRootLayout = content.findViewById(ResUtil.getId(getActivity(), "ll_privacy_root"));
        mDescTV = content.findViewById(ResUtil.getId(getActivity(), "tv_privacy_desc"));
        if (mGoneNegative) mNegativeTV.setVisibility(View.GONE);

        mNegativeTV.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View view) {
                if (mOnPrivacyClickListener != null) {
                    mOnPrivacyClickListener.negative();
                }
            }
        });

        mPositiveTV.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                if (mOnPrivacyClickListener != null) {
                    mOnPrivacyClickListener.positive();
                }
            }
        });

        // Events from other activities are ignored, so only a change to the activity hosting this
        // view triggers a resize.
        activityLifeCycleListener = new ActivityLifeCycleListenerImpl() {
            @Override
            public void onConfigurationChanged(Activity activity, Configuration newConfig) {
                if (activity == getActivity()) {
                    refreshViewSize(newConfig);
                }
            }
        };
        // Registered in initView and removed in onDetached; without that removal the manager would
        // keep this view's listener after the dialog is gone.
        ActivityLifeCycleManager.ins().addActivityLifeCycleListener(activityLifeCycleListener);


        //设置协议
        String contentText = PrivacyModel.getInstance().getProtocolContent();
        // A null or empty protocol text falls back to the model's default content.
        if (TextUtils.isEmpty(contentText)) {
            contentText = PrivacyModel.getInstance().getDefaultProtocolContent();
        }
        setDescText(contentText);


        // Sizes the dialog once at creation from the current configuration; later changes arrive
        // through the lifecycle listener.
        refreshViewSize(getActivity().getResources().getConfiguration());


    }

    @Override
    protected View onCreateRootView() {
        return LayoutInflater.from(getActivity()).inflate(ResUtil.getLayout(getActivity(), "allin_teltatra_privacy_cn_protocol_view"), null);
    }

    @Override
    protected int backgroundColor() {
        // ARGB value with alpha 0x88, a partly transparent black behind the dialog.
        return Color.parseColor("#88000000");
    }

    @Override
    protected void onDetached() {
        super.onDetached();
        if (activityLifeCycleListener != null) {
            ActivityLifeCycleManager.ins().removeActivityLifeCycleListener(activityLifeCycleListener);
        }
    }

    @Override
    protected void onBackPressed() {
        // Only reports cancel; unlike SecondConfirmView it does not call finish, so closing is
        // left to the listener.
        if (mOnPrivacyClickListener != null) {
            mOnPrivacyClickListener.cancel();
        }
    }

    private void refreshViewSize(Configuration newConfig) {
        // Returns without effect if called before initView has found the root layout.
        if (mRootLayout == null) {
            return;
        }
        int w = getActivity().getResources().getDisplayMetrics().widthPixels;
        int h = getActivity().getResources().getDisplayMetrics().heightPixels;
        boolean isLandscape;

        // Without a configuration, orientation is inferred from the display metrics, e.g. 1920 by
        // 1080 counts as landscape.
        if (newConfig == null) {
            isLandscape = w > h;
        } else {
            isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        }

        int rootViewWidth = 0; // 弹框宽度
        int statementHeight = 0; // 隐私协议显示文字高度
        if (isLandscape) { // 横屏
            rootViewWidth = getRootViewWidth();
            statementHeight = getActivity().getResources()
                    .getDimensionPixelSize(ResUtil.getDimen(getActivity(), "allin_teltatra_privacy_cn_landscape_text_height"));
        } else { // 竖屏
            rootViewWidth = getActivity().getResources().getDimensionPixelSize(ResUtil.getDimen(getActivity(), "allin_teltatra_privacy_cn_portrait_view_width"));
            statementHeight = getActivity().getResources()
                    .getDimensionPixelSize(ResUtil.getDimen(getActivity(), "allin_teltatra_privacy_cn_portrait_text_height"));
        }

        Flog.v(TAG, "是否是横屏：" + isLandscape + " 弹窗宽度：" + rootViewWidth
                + " 隐私协议显示文字高度：" + statementHeight + " 屏幕宽度：" + w + "*" + h);

        ViewGroup.LayoutParams rootViewParams = mRootLayout.getLayoutParams();
        rootViewParams.width = rootViewWidth;
        // The scrollable text container gets a fixed height, so long protocol text scrolls inside
        // it.
        mContainerLayout.getLayoutParams().height = statementHeight;
        mRootLayout.requestLayout();

    }

    /**
     * Landscape width: the height-to-width ratio is rounded half up to two decimals. For 1920 by
     * 1080 it is 0.56, below 0.8, so the landscape dimension is used; for 2000 by 1600 it is 0.80,
     * so the width is (int)(2000 * 0.74) = 1480. A screen width of 0 makes the divide throw
     * ArithmeticException.
     */
    private int getRootViewWidth() {

        // Rechecks the current orientation and returns the portrait width even when the caller
        // took the landscape branch.
        if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            return getActivity().getResources().getDimensionPixelSize(ResUtil.getDimen(getActivity(), "allin_teltatra_privacy_cn_portrait_view_width"));
        }

        int[] screenSize = ScreenUtils.getScreenSize(getActivity());
        int w = screenSize[0]; // 屏幕宽度
        int h = screenSize[1]; // 屏幕高度
        BigDecimal bigW = new BigDecimal(w);
        BigDecimal bigH = new BigDecimal(h);
        double result = bigH.divide(bigW, 2, RoundingMode.HALF_UP).doubleValue();

        if (result >= 0.8) {
            int landscapeWidth = (int) (w * 0.74);
            return landscapeWidth;
        }

        return getActivity().getResources().getDimensionPixelSize(ResUtil.getDimen(getActivity(), "allin_teltatra_privacy_cn_landscape_view_width"));
    }

    /**
     * Turns the protocol HTML into styled text in three passes: underline spans become u tags,
     * right alignment becomes end, and empty paragraphs are dropped, before Html.fromHtml renders
     * it.
     */
    private void setDescText(String text) {
        String adsString = replaceSpanWithUnderline(text);
        // Rewrites right alignment as end, which Html.fromHtml also accepts and which follows
        // layout direction.
        String issue = adsString.replaceAll("text-align: right;", "text-align: end;");
        // Removes paragraphs that hold only &nbsp; runs or nothing, e.g. <p>&nbsp; &nbsp;</p>, so
        // they add no blank lines.
        String trimmedHtml = issue.replaceAll("<p>(\\s*&nbsp;\\s*)*</p>", "");
        mDescTV.setText(Html.fromHtml(trimmedHtml));
        // Installs UrlLink as the text's movement method, which receives touches on the links in
        // the rendered HTML.
        mDescTV.setMovementMethod(new UrlLink(getActivity()));
        mDescTV.setLinkTextColor(Color.parseColor("#F84A0B"));
    }

    /**
     * Replaces each span whose style has "text-decoration: underline;" with u tags around its
     * inner text, e.g. a span with style "text-decoration: underline;" around Terms becomes u tags
     * around Terms. The lazy group stops at the first closing span, and without DOTALL a span
     * whose content holds a line break is left as is.
     */
    private String replaceSpanWithUnderline(String input) {
        Pattern pattern = Pattern.compile("<span[^>]*style=\"[^\"]*text-decoration:\\s*underline;[^\"]*\"[^>]*>(.*?)</span>",
                Pattern.CASE_INSENSITIVE);

        Matcher matcher = pattern.matcher(input);
        StringBuffer result = new StringBuffer();

        while (matcher.find()) {
            String innerText = matcher.group(1);
            // quoteReplacement keeps any $ or backslash in the inner text literal rather than
            // being read as group references.
            matcher.appendReplacement(result, Matcher.quoteReplacement("<u>" + innerText + "</u>"));
        }
        matcher.appendTail(result);

        return result.toString();
    }

    /**
     * 协议积极按钮的文案
     *
     * @param text 文案
     * @return 当前视图
     */
    public PrivacyProtocolView setPositiveText(String text) {
        this.mPositiveText = text;
        // If the button already exists the label is applied now; otherwise initView applies the
        // stored value.
        if (mPositiveTV != null && !TextUtils.isEmpty(text)) {
            mPositiveTV.setText(text);

        }
        return this;
    }

    public PrivacyProtocolView setSingleButton() {
        mGoneNegative = true;
        return this;
    }

    /**
     * May be set before or after initView; the click handlers read the field each time.
     */
    public void setOnPrivacyViewClickListener(OnPrivacyViewClickListener listener) {
        this.mOnPrivacyClickListener = listener;
    }

    @Override
    protected String groupId() {
        // Same group as SecondConfirmView.
        return "privacy";
    }

    @Override
    protected String viewId() {
        return "privacy_protocol_view";
    }
}
