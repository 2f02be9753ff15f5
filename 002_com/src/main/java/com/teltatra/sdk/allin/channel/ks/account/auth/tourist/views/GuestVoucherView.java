/*
 * Shows the prompt after guest login that displays the guest name and game ID and invites the user
 * to claim the account. Both values come from the Bundle given to the constructor, and initView
 * binds them to the inflated layout. A screenshot button builds a separate card view for
 * ScreenshotUtil, and a claim button closes the prompt. The claim button and Back report the same
 * click event and both go through closeView, which notifies the optional listener and then
 * finishes the view.
 */
package com.teltatra.sdk.allin.channel.ks.account.auth.tourist.views;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltatra.sdk.allin.base.allinbase.interfaces.SingleClickListener;
import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;
import com.teltatra.sdk.allin.base.allinbase.views.KwaiFrameView;
import com.teltatra.sdk.allin.channel.ks.account.auth.tourist.interfaces.OnGuestVoucherCloseListener;
import com.teltatra.sdk.allin.channel.ks.utils.KSReport;
import com.teltatra.sdk.allin.channel.ks.utils.ScreenshotUtil;

/**
 * 游客登录成功提示给用户认领账号view
 * 携带并展示游戏id
 */
public class GuestVoucherView extends KwaiFrameView {

    // 游戏账号名
    public final static String GUEST_NAME_KEY = "guest_name";

    // 游戏id
    public final static String GAME_ID_KEY = "guest_game_id";

    /**
     * Set only from the constructor's Bundle; with a null Bundle both stay null and are passed
     * as-is to the text views.
     */
    private String mGameId, mGuestName;
    private OnGuestVoucherCloseListener mViewCloseListener;

    public GuestVoucherView(Bundle bundle) {
        super(bundle);
        if (bundle != null) {
            // The defaults apply when the key is absent or mapped to null: the name falls back to
            // a fixed guest label and the game ID to an empty string.
            mGuestName = bundle.getString(GUEST_NAME_KEY, "游客");
            mGameId = bundle.getString(GAME_ID_KEY, "");
        }
    }

    @Override
    protected String groupId() {
        return "login";
    }

    @Override
    protected String viewId() {
        return "guest_voucher";
    }

    @Override
    protected void initView() {

        // guest name
        TextView guest_voucher_name = getRootView().findViewById(ResUtil.getId(getActivity(
        ), "tv_guest_voucher_name"));
        guest_voucher_name.setText(mGuestName);

        // game id
        TextView game_id_tv = getRootView().findViewById(ResUtil.getId(getActivity(), "tv_game_id"));
        game_id_tv.setText(mGameId);

        // screenshot
        LinearLayout screenshot_layout = getRootView().findViewById(ResUtil.getId(getActivity(),
            "btn_screenshot"));
        screenshot_layout.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                KSReport.loginReport("allin_sdk_tourist_account_dialog_save", null);
                // The card is built again on each tap from mGameId, so it shows the stored ID, not
                // whatever the on-screen text view holds.
                ScreenshotUtil.screenshotGuestVoucher(getActivity(), createScreenshotView(mGameId));
            }
        });

        // login - 认领账号
        TextView login_tv = getRootView().findViewById(ResUtil.getId(getActivity(), "btn_login"));
        login_tv.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                KSReport.loginReport("allin_sdk_tourist_account_dialog_login_click", null);
                // Claiming does nothing else here; it reports the click and closes, leaving any
                // next step to the close listener.
                closeView();
            }
        });

        KSReport.loginReport("allin_sdk_tourist_account_dialog_show", null);
    }

    @Override
    protected View onCreateRootView() {
        return LayoutInflater.from(getActivity()).inflate(ResUtil.getLayout(getActivity(), "allin_teltatra_kssdk_guest_voucher_view"), null);
    }

    @Override
    protected void onBackPressed() {
        // Back is reported as the same claim click as the login button, so reports cannot tell the
        // two exits apart.
        KSReport.loginReport("allin_sdk_tourist_account_dialog_login_click", null);
        closeView();
    }

    /**
     * Builds a card that is not attached to any parent, showing the host app's label in 《》 marks,
     * its icon and the given game ID, for the screenshot helper to render.
     */
    private View createScreenshotView(String game_id) {
        Activity context = getActivity();
        View root = LayoutInflater.from(context)
            .inflate(ResUtil.getLayout(context, "allin_teltatra_kssdk_guest_voucher_screenshot_view"), null);
        ImageView app_icon = root.findViewById(ResUtil.getId(context, "iv_app_icon"));
        TextView app_name = root.findViewById(ResUtil.getId(context, "tv_app_name"));
        TextView game_id_tv = root.findViewById(ResUtil.getId(context, "tv_game_id"));
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        String appName = packageManager.getApplicationLabel(applicationInfo).toString();
        Drawable appIcon = packageManager.getApplicationIcon(applicationInfo);
        app_icon.setImageDrawable(appIcon);
        app_name.setText("《" + appName + "》");
        game_id_tv.setText(game_id);

        int width = (int) context.getResources().getDimension(ResUtil.getDimen(context, "allin_teltatra_696px"));
        int height = (int) context.getResources().getDimension(ResUtil.getDimen(context,
            "allin_teltatra_500px"));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        // Inflating with a null parent leaves the card without layout params, so a fixed size from
        // two dimension resources is set here.
        root.setLayoutParams(params);
        return root;
    }

    /**
     * The listener runs before finish(), so it is told while the view is still open.
     */
    private void closeView() {
        if (mViewCloseListener != null) {
            mViewCloseListener.onClose();
        }
        finish();
    }

    public void setViewCloseListener(OnGuestVoucherCloseListener viewCloseListener) {
        mViewCloseListener = viewCloseListener;
    }
}
