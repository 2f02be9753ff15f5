/*
 * Shows one past-login row: an icon chosen from the account's login type, the user name, an
 * optional login time, an optional label and a delete icon. setItemBean binds all of these from an
 * AccountHistoryBean. The delete icon is exposed so the list adapter can attach its click handler
 * and position tag.
 */
package com.teltatra.sdk.allin.channel.ks.account.auth.history.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltatra.sdk.allin.base.allinbase.utils.res.LanguageUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;
import com.teltatra.sdk.allin.channel.ks.account.auth.history.beans.AccountHistoryBean;
import com.teltatra.sdk.allin.channel.ks.account.enums.LoginType;
import com.teltatra.sdk.allin.channel.ks.account.utils.LoginTypeUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LoginAccountItemView extends FrameLayout {
    private ImageView mHeadIV;
    private TextView mNameTV;
    private TextView mLoginTimeTV;
    private TextView mLabelTV;
    private ImageView mDeleteIV;
    /**
     * When true, a label that is not shown stays INVISIBLE and keeps its space instead of
     * collapsing with GONE.
     */
    private boolean mInvisibleLabel;

    public LoginAccountItemView(Context context) {
        this(context, null);
    }

    public LoginAccountItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context,
                ResUtil.getLayout(context, "allin_teltatra_kssdk_login_account_history_item_view"), this);
        initView();
    }

    public void setItemBean(AccountHistoryBean bean, boolean isDeleteMode) {
        if (bean == null) {
            return;
        }

        // The raw login type is mapped to a LoginType. Every phone and username variant shares one
        // avatar, and any type not listed here falls back to the default icon.
        LoginType loginType = LoginTypeUtil.transformLoginType(bean.getKwaiLoginType());
        String iconName;
        if (LoginType.VISITOR.equals(loginType)) {
            iconName = "allin_teltatra_kssdk_tourist";
        } else if (LoginType.APP.equals(loginType)) {
            iconName = "allin_teltatra_kssdk_third_kwai";
        } else if (LoginType.QQ.equals(loginType)) {
            iconName = "allin_teltatra_kssdk_third_qq";
        } else if (LoginType.WECHAT.equals(loginType)) {
            iconName = "allin_teltatra_kssdk_third_wechat";
        } else if (LoginType.PHONE_QUICK_CLICK.equals(loginType)
                || LoginType.PHONE_VERIFICATION_CODE.equals(loginType)
                || LoginType.USERNAME.equals(loginType)
                || LoginType.USERNAME_PHONE.equals(loginType)
                || LoginType.PHONE_PASSWORD.equals(loginType)) {
            iconName = "allin_teltatra_kssdk_passport_avatar";
        } else if (LoginType.TapTap.equals(loginType)) {
            iconName = "allin_teltatra_kssdk_third_tap";
        } else if (LoginType.QRCODE.equals(loginType)) {
            iconName = "allin_teltatra_kssdk_third_qrcode";
        } else if (LoginType.OPPO.equals(loginType)) {
            iconName = "allin_teltatra_kssdk_third_oppo";
        } else {
            iconName = "allin_teltatra_kssdk_history_icon_default";
        }

        // 设置头像
        int iconResID = ResUtil.getDrawable(getContext(), iconName);
        // A zero id means the name did not resolve, so the image is left unchanged; on a recycled
        // row that is the previous row's icon.
        if (iconResID != 0) {
            mHeadIV.setImageResource(iconResID);
        }

        // 设置名字
        mNameTV.setText(bean.getUserName());

        // 设置登录时间
        long timestamp = bean.getTimestamp();
        // The localized template receives the formatted time as its one format argument.
        String timeText = String.format(
                LanguageUtil.getString(getContext(), "allin_teltatra_kssdk_login_history_time"),
                getTimeStr(bean.getTimestamp()));
        // A zero timestamp hides the time row; any other value shows it.
        if (timestamp == 0) {
            mLoginTimeTV.setVisibility(GONE);
        } else {
            mLoginTimeTV.setVisibility(VISIBLE);
            mLoginTimeTV.setText(timeText);
        }

        // 设置删除按钮
        mDeleteIV.setVisibility(isDeleteMode ? VISIBLE : GONE);

        mLabelTV.setText(ResUtil.getString(getContext(), "allin_teltatra_kssdk_login_history_label"));
        // setInvisibleLabel must be called before this binding for its choice to apply.
        if (bean.isShowLabel()) {
            mLabelTV.setVisibility(VISIBLE);
        } else {
            if (mInvisibleLabel) {
                mLabelTV.setVisibility(INVISIBLE);
            } else {
                mLabelTV.setVisibility(GONE);
            }
        }
    }

    public void setInvisibleLabel(boolean invisibleLabel) {
        this.mInvisibleLabel = invisibleLabel;
    }

    /**
     * Treats the value as milliseconds since the epoch and formats it as yyyy-MM-dd HH:mm in the
     * device's default time zone, using a new formatter on each call.
     */
    private String getTimeStr(long time) {
        Date date = new Date(time);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return simpleDateFormat.format(date);
    }

    private void initView() {
        mHeadIV = findViewById(ResUtil.getId(getContext(), "iv_head"));
        mNameTV = findViewById(ResUtil.getId(getContext(), "tv_name"));
        mLoginTimeTV = findViewById(ResUtil.getId(getContext(), "tv_login_time"));
        mLabelTV = findViewById(ResUtil.getId(getContext(), "tv_label"));
        mDeleteIV = findViewById(ResUtil.getId(getContext(), "iv_delete"));
    }

    /**
     * The list adapter sets its click forwarder and position tag on this view.
     */
    public ImageView getDeleteIV() {
        return mDeleteIV;
    }
}
