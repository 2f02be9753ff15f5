/*
 * Draws one bitmap resource with paint settings chosen by the drawable's current view state, as a
 * state list would, but without a separate bitmap per state. Each addState call appends a state
 * pattern to mStates and its settings to mBitmapStates at the same index. onStateChange picks the
 * first matching pattern and stores its settings in mCurrentState, and draw applies them to the
 * paint and to the gravity placement. When no pattern matches, draw uses the plain filtered,
 * dithered paint and fills the bounds.
 */
package com.velbeno.utility.drawable;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;

/**
 * Draws a single bitmap and picks the paint settings (alpha, dither, gravity, filtering, anti-alias)
 * by the current view state, like a StateListDrawable sharing one bitmap.
 */
public class SingleBitmapStateListDrawable extends Drawable {

    private static final boolean DEBUG = false;

    /**
     * Parallel to mStates: entry i holds the settings used when pattern i is the first match.
     */
    private BitmapState[] mBitmapStates;
    private BitmapState mCurrentState;
    /**
     * One row per addState call and one column per VIEW_STATE_IDS entry, each cell holding 1, -1
     * or 0.
     */
    private int[][] mStates;

    private Drawable mDrawable;
    private Rect mDstRect = new Rect();
    private Paint mPaint = new Paint();

    /**
     * The state attributes a pattern can test; a pattern's column index is the position in this
     * array.
     */
    private static final int[] VIEW_STATE_IDS = new int[]{
        android.R.attr.state_window_focused,
        android.R.attr.state_selected,
        android.R.attr.state_focused,
        android.R.attr.state_enabled,
        android.R.attr.state_pressed,
        android.R.attr.state_activated,
        android.R.attr.state_accelerated,
        android.R.attr.state_hovered,
        android.R.attr.state_drag_can_accept,
        android.R.attr.state_drag_hovered
    };

    private class BitmapState {
        int mGravity = Gravity.FILL;
        int mAlpha;
        boolean mFilterBitmap;
        boolean mDither;
        boolean mAntiAlias;

        public BitmapState setGravity(int gravity) {
            this.mGravity = gravity;
            return this;
        }

        public BitmapState setAlpha(int alpha) {
            this.mAlpha = alpha;
            return this;
        }

        public BitmapState setFilterBitmap(boolean bool) {
            this.mFilterBitmap = bool;
            return this;
        }

        public BitmapState setDither(boolean bool) {
            this.mDither = bool;
            return this;
        }

        public BitmapState setAntiAlias(boolean bool) {
            this.mAntiAlias = bool;
            return this;
        }
    }

    public SingleBitmapStateListDrawable(Context context, int bitmapResId) {
        // draw casts this drawable to BitmapDrawable, so the resource must load as a bitmap
        // drawable.
        this.mDrawable = context.getResources().getDrawable(bitmapResId);
    }

    public void addState(final int[] stateSet, int alpha) {
        addState(stateSet, alpha, false);
    }

    public void addState(final int[] stateSet, int alpha, boolean dither) {
        addState(stateSet, alpha, dither, Gravity.FILL);
    }

    public void addState(final int[] stateSet, int alpha, boolean dither, int gravity) {
        addState(stateSet, alpha, dither, gravity, false, false);
    }

    /**
     * Uses the Android convention that a negated attribute id in stateSet means the state must be
     * absent. Example: {state_pressed, -state_enabled} gives 1 in the pressed column, -1 in the
     * enabled column and 0 elsewhere. Ids not in VIEW_STATE_IDS are ignored, and if an id appears
     * twice the last occurrence decides.
     */
    public void addState(final int[] stateSet, int alpha, boolean dither, int gravity, boolean bitmapFilter, boolean antiAlias) {
        // 1: state required, -1: state must be absent, 0: state ignored
        int[] array = new int[VIEW_STATE_IDS.length];
        for (int i = 0; i < array.length; i++) {
            array[i] = 0;
            for (int value : stateSet) {
                if (Math.abs(value) == VIEW_STATE_IDS[i]) {
                    array[i] = value == VIEW_STATE_IDS[i] ? 1 : -1;
                }
            }
        }

        // The arrays grow by one per call, so patterns keep insertion order and earlier ones take
        // priority in onStateChange.
        if (mStates == null) {
            mStates = new int[1][VIEW_STATE_IDS.length];
            mStates[0] = array;
        } else {
            int[][] newStates = new int[mStates.length + 1][VIEW_STATE_IDS.length];
            System.arraycopy(mStates, 0, newStates, 0, mStates.length);
            mStates = newStates;
            mStates[mStates.length - 1] = array;
        }

        BitmapState bitmapState = new BitmapState();
        bitmapState
            .setAlpha(alpha)
            .setDither(dither)
            .setGravity(gravity)
            .setFilterBitmap(bitmapFilter)
            .setAntiAlias(antiAlias);
        if (mBitmapStates == null) {
            mBitmapStates = new BitmapState[1];
            mBitmapStates[0] = bitmapState;
        } else {
            BitmapState[] newBitmapStates = new BitmapState[mBitmapStates.length + 1];
            System.arraycopy(mBitmapStates, 0, newBitmapStates, 0, mBitmapStates.length);
            mBitmapStates = newBitmapStates;
            // mStates has already grown, so mStates.length - 1 is also the new last index here,
            // which keeps both arrays aligned.
            mBitmapStates[mStates.length - 1] = bitmapState;
        }
    }

    @Override
    protected boolean onStateChange(int[] stateSet) {
        BitmapState oldBitmapState = mCurrentState;
        BitmapState newBitmapState = null;
        // The first match wins, as in a state list; with no match, mCurrentState becomes null and
        // draw falls back to the default paint. A redraw is requested only when the chosen
        // settings object changes.
        for (int i = 0; i < mStates.length; i++) {
            int[] array = mStates[i];
            if (stateSetMatches(array, stateSet)) {
                newBitmapState = mBitmapStates[i];
                break;
            }
        }
        mCurrentState = newBitmapState;
        if (newBitmapState != oldBitmapState) {
            invalidateSelf();
            return true;
        }
        return false;
    }

    private static boolean stateSetMatches(final int[] array, final int[] stateSet) {
        // Columns holding 0 are skipped, so an all-zero pattern (from an empty stateSet) matches
        // any state and shadows every pattern added after it.
        for (int i = 0; i < array.length; i++) {
            int stateId = array[i];
            if (stateId == 0) {
                continue;
            }
            int value = VIEW_STATE_IDS[i];
            boolean containValue = false;
            for (int val : stateSet) {
                if (val == value) {
                    containValue = true;
                    break;
                }
            }
            if (stateId > 0) {
                if (!containValue) {
                    return false;
                }
            } else {
                if (containValue) {
                    return false;
                }
            }
        }
        return true;
    }


    @Override
    public int getOpacity() {
        return mDrawable.getOpacity();
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public void draw(Canvas canvas) {
        Bitmap bitmap = ((BitmapDrawable)mDrawable).getBitmap();

        // reset clears what the previous draw set on the paint, so settings from an old state
        // never carry into the current one.
        mPaint.reset();
        mPaint.setFlags(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);

        if(mCurrentState == null) {
            // Gravity.apply places the bitmap at its intrinsic size within the bounds and writes
            // the target rect into mDstRect; FILL stretches it over the whole bounds.
            Gravity.apply(Gravity.FILL, getIntrinsicWidth(), getIntrinsicHeight(), getBounds(), mDstRect, 0);
        } else {
            mPaint.setAlpha(mCurrentState.mAlpha);
            mPaint.setDither(mCurrentState.mDither);
            mPaint.setAntiAlias(mCurrentState.mAntiAlias);
            mPaint.setFilterBitmap(mCurrentState.mFilterBitmap);
            Gravity.apply(mCurrentState.mGravity, getIntrinsicWidth(), getIntrinsicHeight(), getBounds(), mDstRect, 0);
        }
        // A null source rect draws the whole bitmap, scaled to mDstRect.
        canvas.drawBitmap(bitmap, null, mDstRect, mPaint);
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    @Override
    public int getIntrinsicWidth() {
        return mDrawable.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return mDrawable.getIntrinsicHeight();
    }
}
