/*
 * Dialog fragment whose only content is a centred ProgressBar built in code, shown over a
 * transparent window so that just the spinner appears.
 */
package com.velbeno.gateway.pay.loading;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.KwaiDialogFragment;

/**
 * Plain loading dialog: a spinner on a transparent window.
 */
public class PaySimpleLoading extends KwaiDialogFragment {

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    FrameLayout root = new FrameLayout(inflater.getContext());
    root.addView(new ProgressBar(inflater.getContext()),
        new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    return root;
  }

  @Override
  public void onStart() {
    super.onStart();
    // getDialog is null when the fragment is not shown as a dialog, and its window can be null;
    // both are checked before the background is replaced.
    if (getDialog() != null && getDialog().getWindow() != null) {
      getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
  }
}
