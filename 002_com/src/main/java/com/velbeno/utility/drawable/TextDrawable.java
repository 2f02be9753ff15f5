/*
 * Draws a text label centred over an optional background drawable, optionally rotated about the
 * centre. State, level, alpha and colour filter are forwarded to the background. The background's
 * invalidation and scheduling requests are passed on through this drawable's own callback, so an
 * animated background keeps redrawing the combined image.
 */
package com.velbeno.utility.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

/**
 * 组合drawable 把背景Drawable 和 文字组合到一起显示出来
 */
public class TextDrawable extends Drawable implements Drawable.Callback, RecyclableDrawable {

    private Drawable mBg;
    private CharSequence mText;
    private TextPaint mPaint;
    private float mDegree;

    public TextDrawable(Drawable bg, CharSequence text, TextPaint paint, float degree) {
        this.mBg = bg;
        this.mText = text;
        // The given paint is copied, so the centre alignment and later setAlpha and setColorFilter
        // calls do not change the caller's paint.
        if (paint  == null) {
            mPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        } else {
            mPaint = new TextPaint(paint);
        }
        // Centre alignment makes the x passed to drawText the horizontal middle of the text.
        mPaint.setTextAlign(Paint.Align.CENTER);
        mDegree = degree;

        if (mBg != null) {
            mBg.setCallback(this);
            // Copies the background's level and state into this drawable so the two start in step.
            setLevel(mBg.getLevel());
            setState(mBg.getState());
        }
    }

    public TextDrawable(Drawable bg, CharSequence text, float degree, float textSize, int textColor) {
        this(bg, text, null, degree);
        mPaint.setTextSize(textSize);
        mPaint.setColor(textColor);
    }

    @Override
    protected boolean onStateChange(int[] stateSet) {
        if (mBg == null) {
            return super.onStateChange(stateSet);
        }
        // With a background, every state change is passed on and reported as a change, so the view
        // always redraws.
        super.onStateChange(stateSet);

        mBg.setState(stateSet);
        invalidateSelf();

        return true;
    }

    @Override
    protected boolean onLevelChange(int level) {
        if (mBg == null) {
            return super.onLevelChange(level);
        }
        super.onLevelChange(level);
        mBg.setLevel(level);
        invalidateSelf();
        return true;
    }

    @Override
    public boolean isStateful() {
        return mBg == null ? super.isStateful() : super.isStateful() || mBg.isStateful();
    }

    @Override
    public int getIntrinsicWidth() {
        return mBg == null ? super.getIntrinsicWidth() : mBg.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return mBg == null ? super.getIntrinsicHeight() : mBg.getIntrinsicHeight();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect rect = getBounds();
        if (mBg != null) {
            mBg.setBounds(rect);
            mBg.draw(canvas);
        }
        canvas.save();
        // Rotation is skipped for angles within 0.0001 degrees of zero.
        if (mDegree > 0.0001f || mDegree < -0.0001f) {
            canvas.rotate(mDegree, rect.exactCenterX(), rect.exactCenterY());
        }
        // ascent is negative and descent positive, so this is the offset from the baseline to the
        // text's vertical middle. Example: ascent -20 and descent 6 give -7, so the baseline sits
        // 7 px below the centre and the glyphs appear vertically centred.
        float baseline = (mPaint.descent() + mPaint.ascent()) / 2;
        canvas.drawText(mText, 0, mText.length(), rect.exactCenterX(), rect.exactCenterY() - baseline, mPaint);
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        if (mBg != null) {
            mBg.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        if (mBg != null) {
            mBg.setColorFilter(colorFilter);
        }
    }

    @Override
    public int getOpacity() {
        // Always reported as translucent, whatever the background.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        invalidateSelf();
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        // Only the background's requests are forwarded, whereas invalidateDrawable forwards a
        // request from any drawable.
        if (who == mBg) {
            scheduleSelf(what, when);
        }
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        if (who == mBg) {
            unscheduleSelf(what);
        }
    }

    @Override
    public void recycle() {
        // Recycling is delegated to the background, and only when it is itself recyclable.
        if (mBg instanceof RecyclableDrawable) {
            ((RecyclableDrawable) mBg).recycle();
        }
    }
}
