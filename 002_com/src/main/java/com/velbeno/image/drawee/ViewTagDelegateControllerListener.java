/*
 * Marks a drawee view with a status tag when its image load ends. The tag is "valid" after the
 * final image is set and "error" on failure, both stored under the view_status_tag key.
 */
package com.velbeno.image.drawee;

import android.graphics.drawable.Animatable;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.DraweeView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.velbeno.image.R;

import java.lang.ref.WeakReference;

public class ViewTagDelegateControllerListener extends BaseControllerListener {

    private static final String VIEW_TAG_VALID = "valid";
    private static final String VIEW_TAG_ERROR = "error";

    /**
     * Held weakly, so the listener does not keep the view alive. If the view has been collected,
     * both callbacks do nothing.
     */
    private final WeakReference<DraweeView<GenericDraweeHierarchy>> mDraweeView;

    public ViewTagDelegateControllerListener(SimpleDraweeView draweeView) {
        mDraweeView = new WeakReference<>(draweeView);
    }

    @Override
    public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
        DraweeView<GenericDraweeHierarchy> draweeView = mDraweeView.get();

        if (draweeView != null) {
            draweeView.setTag(R.id.view_status_tag, VIEW_TAG_VALID);
        }
    }

    @Override
    public void onFailure(String id, Throwable throwable) {
        DraweeView<GenericDraweeHierarchy> draweeView = mDraweeView.get();

        if (draweeView != null) {
            draweeView.setTag(R.id.view_status_tag, VIEW_TAG_ERROR);
        }
    }
}
