/*
 * Builds the binding form in code and drives it through DHBindingPhone. Send runs a captcha and
 * then requests an SMS code, bind submits the mobile number and code, and cancel opens a
 * confirmation alert. Each request starts from a fresh JSON copy of userData plus the typed
 * fields, and its button stays disabled until the answer arrives. The caller's callback hears only
 * a confirmed binding or a confirmed give-up; everything else appears in the tips line.
 */
package com.dh.platform.channel.tools.binding;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dh.callback.IDHSDKCallback;
import com.dh.logsdk.log.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 绑定手机号对话框：输入手机号，经验证码（captcha）校验后发送短信，再输入短信验证码绑定。
 * 绑定成功后关闭并回调 (103, 0, 结果)；放弃时经确认框关闭并回调 (103, 1, ...)。
 */
public class DHBindingPhoneDialog extends DialogFragment {
    /**
     * Base fields for every request; data copies them and never modifies them.
     */
    private final HashMap<String, Object> userData;
    /**
     * Called without a null check when the dialog ends, so it must not be null.
     */
    private final IDHSDKCallback callback;
    EditText mobileView;
    EditText codeView;
    TextView tipsView;
    Button sendButton;
    Button bindButton;

    public DHBindingPhoneDialog(HashMap<String, Object> userData, IDHSDKCallback callback) {
        this.userData = userData;
        this.callback = callback;
        // Back presses and outside touches do not close it; this class dismisses it only after a
        // successful bind or a confirmed give-up.
        setCancelable(false);
    }

    /**
     * A new object on every call, so adding mobile or code never leaks into userData or into a
     * later request. A value that JSONObject rejects is skipped.
     */
    private JSONObject data() {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, Object> e : userData.entrySet()) {
            try {
                json.put(e.getKey(), e.getValue());
            } catch (Exception ignored) {
            }
        }
        return json;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Activity activity = getActivity();
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        mobileView = new EditText(activity);
        mobileView.setHint("手机号");
        mobileView.setInputType(InputType.TYPE_CLASS_PHONE);
        content.addView(mobileView);
        sendButton = new Button(activity);
        sendButton.setText("获取验证码");
        content.addView(sendButton);
        codeView = new EditText(activity);
        codeView.setHint("验证码");
        codeView.setInputType(InputType.TYPE_CLASS_NUMBER);
        content.addView(codeView);
        bindButton = new Button(activity);
        bindButton.setText("绑定");
        content.addView(bindButton);
        Button cancelButton = new Button(activity);
        cancelButton.setText("取消");
        content.addView(cancelButton);
        tipsView = new TextView(activity);
        content.addView(tipsView);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode();
            }
        });
        bindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bind();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmCancel();
            }
        });
        // The dialog has no built-in buttons; every action comes from the views above.
        return new AlertDialog.Builder(activity).setTitle("绑定手机号").setView(content).create();
    }

    /**
     * Captcha first; after it passed, the SMS code is requested.
     */
    void sendCode() {
        final Activity activity = getActivity();
        final JSONObject data = data();
        try {
            // The number is trimmed, but an empty number is still sent.
            data.put("mobile", mobileView.getText().toString().trim());
        } catch (Exception ignored) {
        }
        // Disabled so a second tap cannot start another captcha; both outcomes below re-enable it.
        sendButton.setEnabled(false);
        DHBindingPhone.captcha(activity, new DHBindingPhone.Callback() {
            @Override
            public void onSuccess() {
                DHBindingPhone.send(activity, data, new IDHSDKCallback() {
                    @Override
                    public void onDHSDKResult(int requestCode, int resultCode, String result) {
                        sendButton.setEnabled(true);
                        // On success the tips line shows the server's info field, on failure the
                        // raw result text.
                        tipsView.setText(resultCode == 0 ? info(result) : result);
                    }
                });
            }

            @Override
            public void onFailure(String message) {
                sendButton.setEnabled(true);
                tipsView.setText(message);
            }
        });
    }

    void bind() {
        JSONObject data = data();
        try {
            data.put("mobile", mobileView.getText().toString().trim());
            data.put("code", codeView.getText().toString().trim());
        } catch (Exception ignored) {
        }
        bindButton.setEnabled(false);
        DHBindingPhone.bind(getActivity(), data, new IDHSDKCallback() {
            @Override
            public void onDHSDKResult(int requestCode, int resultCode, String result) {
                bindButton.setEnabled(true);
                boolean bound = false;
                try {
                    // Requires both resultCode 0 and a success field reading "1", and optString
                    // also turns a number 1 into "1". For example, {"success":1,"info":"ok"}
                    // binds, {"success":"0","info":"wrong code"} shows "wrong code", and non-JSON
                    // text counts as not bound.
                    bound = resultCode == 0 && "1".equals(new JSONObject(result).optString("success"));
                } catch (Exception ignored) {
                }
                if (bound) {
                    // Dismisses first, allowing state loss so it works even after the activity
                    // saved its state, then forwards the request code, result code and result
                    // unchanged.
                    dismissAllowingStateLoss();
                    callback.onDHSDKResult(requestCode, resultCode, result);
                } else {
                    tipsView.setText(resultCode == 0 ? info(result) : result);
                }
            }
        });
    }

    /**
     * Asks before giving up the binding.
     */
    void confirmCancel() {
        DHBindingPhoneAlert alert = new DHBindingPhoneAlert();
        alert.setTitle("提示");
        alert.setContent("确定放弃绑定手机号吗？");
        alert.setOnAgreeClickListener("放弃", new DHBindingPhoneAlert.OnAgreeClickListener() {
            @Override
            public void onAgree(DHBindingPhoneAlert.AlertControl control) {
                // The give-up result uses REQ_BIND_PHONE as its request code with result code 1,
                // so callers tell it apart from a success by the result code.
                control.closeDialog();
                dismissAllowingStateLoss();
                callback.onDHSDKResult(DHBindingPhone.REQ_BIND_PHONE, 1, "user cancel");
            }
        });
        alert.setOnCancelClickListener("继续绑定", new DHBindingPhoneAlert.OnCancelClickListener() {
            @Override
            public void onCancel(DHBindingPhoneAlert.AlertControl control) {
                // Continuing only closes the alert; the form keeps its typed values.
                control.closeDialog();
            }
        });
        alert.show(getFragmentManager(), "DHBindingPhoneAlert");
    }

    /**
     * Returns the info field, "" when the JSON lacks it, or the raw text, after logging the parse
     * error, when the result is not JSON.
     */
    private static String info(String result) {
        try {
            return new JSONObject(result).optString("info");
        } catch (Exception e) {
            Log.e(e.toString());
            return result;
        }
    }
}
