/*
 * A popup that shows a circular progress bar, a percentage label and an optional button,
 * configured through the nested Builder. applyStyle attaches the download progress layout and
 * shows it, and onShowPopup then looks up the views and resets progress to 0. Callers then feed
 * updateProgress, which clamps to 0..100, updates bar and label, and dismisses once 100 is
 * reached. Pressing the button dismisses first, then runs the Builder's click callback.
 */
package com.kwai.library.widget.popup.downloaddialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.kwai.library.widget.popup.R;
import com.kwai.library.widget.popup.common.Popup;
import com.kwai.library.widget.popup.common.PopupInterface;
import com.kwai.library.widget.popup.dialog.DialogUtils;
import com.kwai.library.widget.progressbar.KwaiCircleProgressBar;
import com.velbeno.utility.TextUtils;

public final class KwaiProgressDownloadDialog
        extends Popup
        implements View.OnClickListener {

    /**
     * Found in onShowPopup; it stays null before that or when the layout lacks the view, and
     * updateProgress then skips it.
     */
    private KwaiCircleProgressBar kwaiCircleProgressBar;

    private TextView progressText;

    protected KwaiProgressDownloadDialog(Builder builder) {
        super(builder);
    }

    @Override
    protected void onShowPopup(Bundle savedInstanceState) {
        // With no popup view the view fields stay null, so later progress updates change nothing
        // on screen.
        if (getPopupView() == null) {
            return;
        }
        initProgress(getPopupView());
        initProgressText(getPopupView());
        initButton(getPopupView());
    }

    @Override
    protected boolean isSupportFitSystemBarChange() {
        return false;
    }

    public Builder getBuilder() {
        return (Builder) mBuilder;
    }

    private void initProgress(View popupView) {
        kwaiCircleProgressBar = popupView.findViewById(R.id.progress_bar);
        if (kwaiCircleProgressBar == null) {
            return;
        }
        kwaiCircleProgressBar.setProgress(0);
    }

    private void initProgressText(View popupView) {
        progressText = popupView.findViewById(R.id.progress_bar_text);
        if (progressText == null) {
            return;
        }
        Builder builder = getBuilder();
        // The label is hint, space, number and percent sign, e.g. "Downloading 0%". A null hint
        // prints as "null" through string concatenation.
        progressText.setText(builder.mProgressHint + " " + 0 + "%");
    }

    private void initButton(View popupView) {
        TextView buttonText = popupView.findViewById(R.id.button);
        if (buttonText == null) {
            return;
        }
        Builder builder = getBuilder();
        buttonText.setOnClickListener(this);
        // Null or empty button text hides the button, though the click listener is attached either
        // way.
        if (!TextUtils.isEmpty(builder.mButtonText)) {
            buttonText.setText(builder.mButtonText);
            buttonText.setVisibility(View.VISIBLE);
        } else {
            buttonText.setVisibility(View.GONE);
        }
    }

    public void updateProgress(int progress) {
        // Clamp example: 130 becomes 100, -5 becomes 0, 42 stays 42.
        if (progress > 100) {
            progress = 100;
        } else {
            progress = Math.max(progress, 0);
        }
        if (kwaiCircleProgressBar != null) {
            kwaiCircleProgressBar.setProgress(progress);
        }

        Builder builder = getBuilder();
        if (progressText != null) {
            progressText.setText(builder.mProgressHint + " " + progress + "%");
        }
        // Any value of 100 or more, after clamping, shows 100% and then closes the dialog.
        if (progress >= 100) {
            dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button) {
            // Dismissal comes before the callback, so the callback runs with the dialog already
            // closing.
            dismiss();
            if (getBuilder().mButtonClickInterface != null) {
                getBuilder().mButtonClickInterface.buttonClick(v);
            }
        }
    }

    public static KwaiProgressDownloadDialog applyStyle(int theme, Builder builder) {
        // Shows at once with an empty visibility listener, and the Popup returned by show is cast
        // back to this class.
        return (KwaiProgressDownloadDialog) builder.setOnViewStateCallback(new PopupInterface.OnViewStateCallbackInflateAdapter(R.layout.download_progress_layout))
                .show(PopupInterface.EMPTY_VISIBILITY_LISTENER);
    }

    public static final class Builder extends Popup.Builder {
        private DownloadDialogInterface.DownloadButtonInterface mButtonClickInterface;

        private CharSequence mProgressHint;
        private CharSequence mButtonText;

        /**
         * 需要提供一个Activity。这里不建议直接写ApplicationContext。
         *
         * @param activity 当前的Activity
         */
        public Builder(Activity activity) {
            super(activity);
            // The popup type string and NOT_AGAINST exclusion go to the Popup base along with the
            // default dialog animators.
            mPopupType = "popup_type_download_progress";
            mExcluded = PopupInterface.Excluded.NOT_AGAINST;
            mInAnimatorCallback = DialogUtils.getDefaultInAnimator();
            mOutAnimatorCallback = DialogUtils.getDefaultOutAnimator();
            // Neither back press nor touching outside cancels it. Closing is left to the button,
            // reaching 100, or a direct dismiss call.
            mCancelable = false;
            mCanceledOnTouchOutside = false;
        }

        public KwaiProgressDownloadDialog.Builder setButtonClickInterface(DownloadDialogInterface.DownloadButtonInterface buttonInterface) {
            this.mButtonClickInterface = buttonInterface;
            return this;
        }

        public KwaiProgressDownloadDialog.Builder setButtonText(CharSequence mButtonText) {
            this.mButtonText = mButtonText;
            return this;
        }

        public KwaiProgressDownloadDialog.Builder setProgressHint(CharSequence progressHint) {
            this.mProgressHint = progressHint;
            return this;
        }

        @Override
        public KwaiProgressDownloadDialog build() {
            return new KwaiProgressDownloadDialog(this);
        }
    }
}
