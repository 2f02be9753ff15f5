/*
 * Shows a newly registered account's username and password, which arrive in a Bundle, and lets the
 * user save them as a screenshot. The constructor copies the credentials into fields.
 * onCreateRootView inflates the layout found by name, and initView then fills the two text fields
 * and wires both buttons. The login button is the only exit: it calls the optional close listener
 * and then finish, while the back key is ignored.
 */
package com.teltatra.sdk.allin.channel.ks.username.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltatra.sdk.allin.base.allinbase.interfaces.SingleClickListener;
import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;
import com.teltatra.sdk.allin.base.allinbase.views.KwaiFrameView;
import com.teltatra.sdk.allin.channel.ks.username.interfaces.OnViewCloseListener;
import com.teltatra.sdk.allin.channel.ks.utils.KSReport;
import com.teltatra.sdk.allin.channel.ks.utils.ScreenshotUtil;

import java.util.HashMap;

public class UsernameRegisterSuccessView extends KwaiFrameView {
    public static final String TAG = "UsernameRegisterSuccessView";
    /**
     * Bundle keys the caller must use for the credentials; a missing key gives an empty string.
     */
    public static final String USERNAME_KEY = "username";
    public static final String PASSWORD_KEY = "password";

    private String mUsername;
    private String mPassword;
    private OnViewCloseListener mViewCloseListener;

    public UsernameRegisterSuccessView(Bundle args) {
        super(args);

        // With a null Bundle both fields stay null, and that null is what initView later passes to
        // the text views.
        if (args != null) {
            mUsername = args.getString(USERNAME_KEY, "");
            mPassword = args.getString(PASSWORD_KEY, "");
        }
    }

    @Override
    protected String viewId() {
        return "username_register_success";
    }

    @Override
    protected String groupId() {
        return "username";
    }

    @Override
    protected View onCreateRootView() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // The layout and the ids below are looked up by resource name through ResUtil, so these
        // names must match the packaged resources.
        return inflater.inflate(ResUtil.getLayout(getActivity(),"allin_teltatra_login_username_register_success"), null);
    }

    @Override
    protected void initView() {
        TextView usernameText = getRootView().findViewById(ResUtil.getId(getActivity(),"tv_username"));
        usernameText.setText(mUsername);

        TextView passwordText = getRootView().findViewById(ResUtil.getId(getActivity(),"tv_password"));
        passwordText.setText(mPassword);

        LinearLayout screenshotButton = getRootView().findViewById(ResUtil.getId(getActivity(),"btn_screenshot"));
        screenshotButton.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                HashMap<String, Object> parameters = new HashMap<>();
                // The save-to-album click is reported with type 1 before the screenshot is taken,
                // so the event is sent even if saving then fails.
                parameters.put("type", 1);
                KSReport.loginReport("allin_sdk_username_saveToAlbum_click", parameters);

                ScreenshotUtil.screenshotAccount(getActivity(), mUsername, mPassword);
            }
        });

        TextView loginButton = getRootView().findViewById(ResUtil.getId(getActivity(),"btn_login"));
        loginButton.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                closeView();
            }
        });
    }

    @Override
    protected void onBackPressed() {
        // Do nothing
    }

    private void closeView() {
        // The listener is optional and runs before finish, so it is notified while this view is
        // still open.
        if (mViewCloseListener != null) {
            mViewCloseListener.onClose();
        }
        
        finish();
    }

    /**
     * Only the latest listener is kept, and it must be set before the login button is pressed for
     * it to be called.
     */
    public void setViewCloseListener(OnViewCloseListener listener) {
        mViewCloseListener = listener;
    }
}
