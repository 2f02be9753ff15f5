/*
 * A modal dialog fragment that shows an optional title, HTML-formatted content and up to two
 * buttons. Callers store text and listeners through the setters, and onCreateView reads those
 * fields when it builds the view. Each button gets its text, visibility and click handler only
 * when its text is non-null. Button listeners receive an AlertControl that can dismiss the dialog
 * or enable and disable either button. onStart centres the window at a fixed 330dp width.
 */
package com.dh.platform.channel.tools.binding;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.dh.framework.utils.DHResourceUtils;
import com.dh.platform.utils.ScreenUtil;

public class DHBindingPhoneAlert extends DialogFragment {

	/**
	 * The handler is given the control rather than the fragment, so it can close the dialog or
	 * toggle buttons itself.
	 */
	interface OnAgreeClickListener {
		void onAgree(AlertControl control);
	}

	interface OnCancelClickListener {
		void onCancel(AlertControl c);
	}

	interface AlertControl {
		void closeDialog();

		void agreeEnable(boolean enable);

		void cancelEnable(boolean enable);
	}

	private String mTitle;

	private String mContent;

	private String mAgreeText;

	private String mCancelText;

	private OnAgreeClickListener mAgreeListener;

	private OnCancelClickListener mCancelListener;

	public DHBindingPhoneAlert() {
		// Back presses and outside taps do not close the dialog, so a listener calling
		// closeDialog, or an explicit dismiss, is the way out.
		setCancelable(false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retaining the instance keeps the stored texts and listeners across configuration
		// changes; onDestroyView depends on this flag.
		this.setRetainInstance(true);
		this.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new Dialog(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Dialog dialog = getDialog();
		Activity activity = getActivity();
		View mView = inflater.inflate(
				DHResourceUtils.getLayout("dhsdk_binding_phone_alert", activity), null, false);

		Window mWindow = dialog.getWindow();
		// Features must be requested before content is set, and DialogFragment attaches this view
		// to the dialog only after onCreateView returns.
		mWindow.requestFeature(Window.FEATURE_NO_TITLE);
		mWindow.setBackgroundDrawableResource(DHResourceUtils.getDrawable("dhsdk_binding_phone_square", activity));

		if (mTitle != null){
			TextView titleView = (TextView) mView
					.findViewById(DHResourceUtils.getId("dhsdk_binding_alert_title", activity));
			titleView.setText(mTitle);
		}

		if (mContent != null){
			TextView contentView = (TextView) mView
					.findViewById(DHResourceUtils.getId("dhsdk_binding_alert_content", activity));
			// The content is parsed as HTML, so markup tags in it render as styling rather than
			// appearing as literal text.
			contentView.setText(new SpannableStringBuilder(Html.fromHtml(mContent)));
		}

		final Button agreeBtn = (Button) mView.findViewById(DHResourceUtils.getId("dhsdk_binding_alert_agree", activity));
		final Button cancelBtn = (Button) mView
				.findViewById(DHResourceUtils.getId("dhsdk_binding_alert_cancel", activity));

		// The control captures this view's two buttons, so a recreated view gets a new control
		// bound to the new buttons.
		final AlertControl control = new AlertControl() {
			@Override
			public void agreeEnable(boolean enable) {
				agreeBtn.setEnabled(enable);
			}

			@Override
			public void closeDialog() {
				DHBindingPhoneAlert.this.dismiss();
			}

			@Override
			public void cancelEnable(boolean enable) {
				cancelBtn.setEnabled(enable);
			}
		};

		if (mAgreeText != null){
			agreeBtn.setText(mAgreeText);
			agreeBtn.setVisibility(View.VISIBLE);
			agreeBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With a null listener the click does nothing, and the non-cancelable dialog
					// stays open.
					if (mAgreeListener != null) {
						mAgreeListener.onAgree(control);
					}
				}
			});
		}


		if (mCancelText != null){
			cancelBtn.setText(mCancelText);
			cancelBtn.setVisibility(View.VISIBLE);
			cancelBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mCancelListener != null) {
						mCancelListener.onCancel(control);
					}
				}
			});
		}

		return mView;
	}

	@Override
	public void onDestroyView() {
		// Keep the retained dialog from being dismissed when its view is torn down on rotation.
		if (getDialog() != null && getRetainInstance()) {
			getDialog().setDismissMessage(null);
		}
		super.onDestroyView();
	}

	@Override
	public void onStart() {
		super.onStart();
		Dialog dlg = getDialog();
		Activity activity = getActivity();
		Window window = dlg.getWindow();
		window.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = window.getAttributes();
		// The width is 330dp converted to pixels for this activity's density, and the height
		// follows the content.
		lp.width = ScreenUtil.dp2px(activity, 330.0F);
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
	}

	/**
	 * The setters only store values, so they take effect only if called before the view is
	 * created.
	 */
	public void setTitle(String title) {
		this.mTitle = title;
	}

	public void setContent(String content) {
		this.mContent = content;
	}

	/**
	 * A null agreeText leaves the agree button without a listener, even when a listener is passed.
	 */
	public void setOnAgreeClickListener(String agreeText, OnAgreeClickListener listener) {
		this.mAgreeText = agreeText;
		this.mAgreeListener = listener;
	}

	public void setOnCancelClickListener(String cancelText, OnCancelClickListener listener) {
		this.mCancelText = cancelText;
		this.mCancelListener = listener;
	}
}
