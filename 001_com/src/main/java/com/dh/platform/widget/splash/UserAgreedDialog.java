/*
 * Asks the user to accept the agreements before play, with one link button per entry of the
 * agreements array that opens its page in a PrivacyPolicyTipsDialog. Back and outside touches
 * cannot dismiss it. Both buttons go through answer, which lets only the first choice reach the
 * listener. The fragment is retained across configuration changes, so the listener and agreements,
 * held only in fields, survive a rotation.
 */
package com.dh.platform.widget.splash;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首次启动的用户协议与隐私政策对话框：同意回调 onBack(0, ...)，不同意回调 onBack(1, ...)
 */
public class UserAgreedDialog extends DialogFragment {

    public interface MessageListener {
        void onBack(int value, String msg);
    }

    private MessageListener listener;
    private String agreements = "";
    /**
     * Guards the listener against a second report, for example when both buttons are tapped before
     * the dismiss takes effect.
     */
    private boolean answered = false;

    public UserAgreedDialog() {
        // Set in the constructor so it also holds when the system recreates the fragment through
        // this constructor.
        setCancelable(false);
    }

    /**
     * @param agreements the "agreements" JSON array ({key_id, url}) whose pages the links open
     */
    public static UserAgreedDialog newInstance(String agreements, MessageListener listener) {
        UserAgreedDialog dialog = new UserAgreedDialog();
        // Null becomes empty text, which fails to parse as an array and so leaves the dialog
        // without links.
        dialog.agreements = agreements == null ? "" : agreements;
        dialog.listener = listener;
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Activity activity = getActivity();
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(activity);
        text.setText("请阅读并同意《用户协议》和《隐私政策》后开始游戏。");
        content.addView(text);
        // A parse error stops adding links but keeps those already added; the text and both
        // buttons still show.
        try {
            JSONArray arr = new JSONArray(agreements);
            for (int i = 0; i < arr.length(); i++) {
                JSONObject agreement = arr.getJSONObject(i);
                // Each button captures its own url in this final local, so each opens its own
                // page.
                final String url = agreement.optString("url");
                Button link = new Button(activity);
                // An entry whose key_id is "dh_user_server" is labelled as the user agreement.
                // Every other key_id, a missing one included, is labelled as the privacy policy.
                link.setText("dh_user_server".equals(agreement.optString("key_id")) ? "《用户协议》" : "《隐私政策》");
                link.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens over this dialog, which stays up until the user answers.
                        PrivacyPolicyTipsDialog.newInstance(url).showDialog(activity, "PrivacyPolicyTipsDialog");
                    }
                });
                content.addView(link);
            }
        } catch (Exception ignored) {
        }
        return new AlertDialog.Builder(activity)
                .setTitle("用户协议与隐私政策")
                .setView(content)
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answer(0, "agree");
                    }
                })
                .setNegativeButton("不同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answer(1, "refuse");
                    }
                })
                .create();
    }

    private void answer(int value, String msg) {
        if (answered) {
            return;
        }
        answered = true;
        // Allowing state loss lets an answer close the dialog even after the activity has saved
        // its state.
        dismissAllowingStateLoss();
        if (listener != null) {
            listener.onBack(value, msg);
        }
    }
}
