/*
 * Non-cancellable DialogFragment that asks the user to accept the agreement, wiring its page links
 * from a JSON config. The agree button dismisses the dialog and calls the listener's onSuccess at
 * most once. The back key opens an exit confirmation: Exit dismisses and calls onFail, while
 * Resume only logs. Every outcome is logged with the locale's country code, and onStart centres
 * the window at a fixed width.
 */
package com.dh.platform.widget.splash;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.dh.framework.utils.DHResourceUtils;
import com.dh.framework.utils.DHSPUtils;
import com.dh.log.DHLogger;
import com.dh.log.base.util.DHLogJson;
import com.dh.logsdk.log.Log;
import com.dh.platform.utils.ScreenUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserAgreedAlert extends DialogFragment {


    private BaseSpashActivity.PermissionsListener permissionsListener;
    private String countryCode;

    /**
     * Public no-argument form that the framework uses when it recreates the fragment. An instance
     * made this way has no listener, so agreeing or exiting only logs.
     */
    public UserAgreedAlert() {
        this(null);
    }

    public UserAgreedAlert(BaseSpashActivity.PermissionsListener permissionsListener) {
        this.permissionsListener = permissionsListener;
        // Back presses and outside touches do not close the dialog. The back key reaches the
        // overridden onBackPressed below instead.
        setCancelable(false);

        try {
            // The country comes from the system configuration. On any failure the literal string
            // null is stored, and the log events carry that.
            countryCode = Resources.getSystem().getConfiguration().locale.getCountry();
        } catch (Throwable throwable) {
            countryCode = "null";
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 配置变化时保留该Fragment实例
        setRetainInstance(true);
        // Removes the title bar. Together with the retained instance, this keeps the constructor's
        // listener across configuration changes, since the no-argument form would otherwise leave
        // it null.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);

    }

    /**
     * Ensures that two quick clicks on agree produce only one log event and one onSuccess.
     */
    private volatile boolean agreedOnce = false;


    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // A plain Dialog whose back press never closes it directly. Instead it opens a
        // confirmation dialog.
        return new Dialog(getActivity()){
            @Override
            public void onBackPressed() {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
                builder.setTitle("Exit Game")
                        .setMessage("Do you really want to exit?")
                        .setNegativeButton("Exit Game", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                // Closes the confirmation and then this fragment, logs the refusal
                                // and reports onFail, if a listener exists.
                                dialog.dismiss();
                                dismiss();
                                DHLogger.d("111101::SDK_CLIENT_PRIVACY_REFUESE", "401", DHLogJson.Json().log(countryCode).toJson());
                                if (permissionsListener != null) {
                                    permissionsListener.onFail();
                                }
                            }
                        })
                        .setPositiveButton("Resume", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                DHLogger.d("111102::SDK_CLIENT_PRIVACY_RESUME", "401", DHLogJson.Json().log(countryCode).toJson());
                            }
                        })
                        .create().show();
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // DialogFragment builds the dialog before onCreateView, so getDialog already returns it
        // here. The title feature is also requested on its window.
        Dialog dialog = this.getDialog();
        Activity activity = getActivity();
        View view = inflater.inflate(DHResourceUtils.getLayout("dh_alert_user_agreed", activity), null, false);

        Window window = dialog.getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);

        window.setBackgroundDrawableResource(DHResourceUtils.getDrawable("dh_dialog_bg", activity));

        view.findViewById(DHResourceUtils.getId("dh_alert_btn_agreed", activity)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal happens on every click, while the flag lets only the first click log
                // and call onSuccess.
                dismiss();
                if (!agreedOnce) {
                    agreedOnce = true;
                    DHLogger.d("111100::SDK_CLIENT_PRIVACY_AGREE", "401", DHLogJson.Json().log(countryCode).toJson());
                    if (null != permissionsListener) {
                        permissionsListener.onSuccess();
                    }
                }
            }
        });

        // 链接初始化
        try (ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
             InputStream inputStream = activity.getAssets().open("sdk_peimissions_config.json")) {
            byte[] buffer = new byte[256];
            int read;
            // Copies the asset 256 bytes at a time. read returns -1 at the end, which ends the
            // loop.
            while (0 < (read = inputStream.read(buffer))) {
                outputStream.write(buffer, 0, read);
            }
            String json = outputStream.toString("UTF-8");

            // A new_agreement string saved in preferences replaces the asset text completely. The
            // asset is still opened first, so if it cannot be read, no links are wired at all.
            json = DHSPUtils.getInstance(activity).getString("new_agreement",json);
            Log.d(json);

            JSONObject conf = new JSONObject(json)
                    .getJSONObject("common");

            JSONArray agreementArr = conf.getJSONArray("agreements");
            int len = agreementArr.length();
            for (int i = 0; i < len; i++) {
                JSONObject agreement = agreementArr.getJSONObject(i);
                String id = agreement.optString("key_id");
                // Only entries with key_id dh_user_private or dh_user_server are wired, and the
                // key_id also names the view in the layout. An entry without url throws, which
                // stops wiring the remaining entries.
                switch (id) {
                    case "dh_user_private":
                    case "dh_user_server":
                        String url = agreement.getString("url");
                            Log.d("Button "+id+": "+url);
                            view.findViewById(DHResourceUtils.getId(id, activity)).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                   PrivacyPolicyTipsDialog.newInstance(url).showDialog(getActivity(),"PrivacyPolicyTipsDialog");
                                }
                            });
                        break;
                }
            }
        } catch (Throwable throwable) {
            // The view is returned even after a failure, so agree and back still work, just
            // without the link handlers.
            throwable.printStackTrace();
        }

        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = this.getDialog();
        Activity activity = this.getActivity();

        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Runs after super.onStart has shown the dialog. It sets a width of 330dp converted to
        // pixels and a height that wraps the content.
        lp.width = ScreenUtil.dp2px(activity, (float) 330);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }
}
