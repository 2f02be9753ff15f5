/*
 * A small badge view that draws a dot, a number on a background drawable, or a bitmap image, each
 * switched on by its own bit in mFlags. The constructor turns on exactly one mode, preferring
 * imageSrc, then numberText, then the dot. The show and hide methods and setNumberText change bits
 * through setFlag. onMeasure and onDraw walk the set bits in the order dot, number, image. Each
 * measure step overwrites the shared mBadgePair size, so the last active mode decides the view
 * size, while every active mode is drawn over the previous one.
 */
package com.kwai.library.widget.textview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.kwai.library.widget.protocol.util.WidgetResUtil;
import com.velbeno.gifshow.util.CommonUtil;

public class KwaiBadgeView extends View {

    private static final int FLAG_SHOW_BADGE_DOT = 1;

    private static final int FLAG_SHOW_BADGE_NUMBER = 2;

    private static final int FLAG_SHOW_BADGE_IMAGE = 4;

    private static final int NUMBER_VIEW_HEIGHT = CommonUtil.dip2px(16);
    private static final int NUMBER_DRAWABLE_RES_ID = R.drawable.tab_badge_default;

    /**
     * Bitmask of the FLAG_SHOW_BADGE_* values; several bits may be set at once.
     */
    private int mFlags;
    /**
     * Holds the width and height last computed by onMeasure. They are kept between passes and used
     * as the bounds of the number background. If no flag is set, onMeasure reuses whatever it
     * holds, which is 0 by 0 at first.
     */
    private final ViewWhInfo mBadgePair = new ViewWhInfo();

    private final Paint mBadgeDotPaint = new Paint();
    private int mBadgeDotDiameter = CommonUtil.dip2px(7);
    private int mBadgeDotBorderWidth;
    private int mBadgeDotBorderColor;
    private int mBadgeDotColor;

    private TextPaint mBadgeNumberPaint;
    private String mBadgeNumberText;
    /**
     * Cached by measureWhenDrawNumber so drawBadgeNumber can center the text without measuring it
     * again.
     */
    private int mBadgeNumberWidth = 0;
    private int mBadgeNumberHeight = NUMBER_VIEW_HEIGHT;
    private int mBadgeNumberHorizontalPadding = CommonUtil.dip2px(3);
    private int mBadgeNumberVerticalPadding = 0;
    private int mBadgeNumberTextColor;
    private float mBadgeNumberTextSize;
    private boolean mCircleBadgeBg;
    private Drawable mBadgeNumberDrawable;

    private Drawable mImageSrcDrawable;
    private Paint mImageSrcDrawablePaint;

    private static class ViewWhInfo {
        public int width;
        public int height;
    }

    public KwaiBadgeView(Context context) {
        this(context, null);
    }

    public KwaiBadgeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KwaiBadgeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
        initView();
        if (mImageSrcDrawable != null) {
            setFlag(FLAG_SHOW_BADGE_IMAGE, true);
        } else if (mBadgeNumberText != null) {
            setFlag(FLAG_SHOW_BADGE_NUMBER, true);
        } else {
            setFlag(FLAG_SHOW_BADGE_DOT, true);
        }
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        // Without attrs every field keeps its initializer, and the text size, colors, border width
        // and vertical padding stay 0. Attributes missing from XML fall back to
        // KwaiBadgeViewConfig values resolved through WidgetResUtil.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.KwaiBadgeView);
            mBadgeDotDiameter = typedArray.getDimensionPixelOffset(R.styleable.KwaiBadgeView_diameter,
                    WidgetResUtil.dimenPixelSize(getContext(), KwaiBadgeViewConfig.Companion.get().getDiameter()));
            mBadgeDotBorderWidth = typedArray.getDimensionPixelOffset(R.styleable.KwaiBadgeView_borderWidth,
                    WidgetResUtil.dimenPixelSize(getContext(), KwaiBadgeViewConfig.Companion.get().getBorderWidth()));
            mBadgeDotBorderColor = typedArray.getColor(R.styleable.KwaiBadgeView_borderColor,
                    WidgetResUtil.color(getContext(), KwaiBadgeViewConfig.Companion.get().getBorderColor()));
            mBadgeNumberHorizontalPadding = typedArray.getDimensionPixelOffset(R.styleable.KwaiBadgeView_numberHorizontalPaddingBadge,
                    WidgetResUtil.dimenPixelSize(getContext(), KwaiBadgeViewConfig.Companion.get().getNumberHorizontalPaddingBadge()));
            mBadgeNumberVerticalPadding = typedArray.getDimensionPixelOffset(R.styleable.KwaiBadgeView_numberVerticalPaddingBadge,
                    WidgetResUtil.dimenPixelSize(getContext(), KwaiBadgeViewConfig.Companion.get().getNumberVerticalPaddingBadge()));
            mCircleBadgeBg = typedArray.getBoolean(R.styleable.KwaiBadgeView_circleNumberBgBadge, false);
            mImageSrcDrawable = typedArray.getDrawable(R.styleable.KwaiBadgeView_imageSrc);
            mBadgeNumberText = typedArray.getString(R.styleable.KwaiBadgeView_numberText);
            mBadgeNumberTextColor = typedArray.getColor(R.styleable.KwaiBadgeView_textColor,
                    WidgetResUtil.color(getContext(), KwaiBadgeViewConfig.Companion.get().getTextColor()));
            mBadgeDotColor = typedArray.getColor(R.styleable.KwaiBadgeView_badgeColor,
                    WidgetResUtil.color(getContext(), KwaiBadgeViewConfig.Companion.get().getBadgeColor()));
            mBadgeNumberTextSize = typedArray.getDimensionPixelOffset(R.styleable.KwaiBadgeView_numberTextSize,
                    WidgetResUtil.dimenPixelSize(getContext(), KwaiBadgeViewConfig.Companion.get().getNumberTextSize()));
            typedArray.recycle();
        }
    }

    private void initView() {
        mBadgeDotPaint.setAntiAlias(true);
        mBadgeDotPaint.setStyle(Paint.Style.FILL);

        mBadgeNumberPaint = new TextPaint();
        mBadgeNumberPaint.setAntiAlias(true);
        mBadgeNumberPaint.setColor(mBadgeNumberTextColor);

        mImageSrcDrawablePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        mImageSrcDrawablePaint.setFilterBitmap(true);

        // The number background is always tab_badge_default, whatever the attributes say.
        mBadgeNumberDrawable = getResources().getDrawable(NUMBER_DRAWABLE_RES_ID);
        mBadgeNumberDrawable.setFilterBitmap(true);
    }


    public void showRedDotNotify() {
        setFlag(FLAG_SHOW_BADGE_DOT, true);
    }

    public void hideRedDotNotify() {
        setFlag(FLAG_SHOW_BADGE_DOT, false);
    }

    public boolean redDotNotifyShowing() {
        // 0x01 is the FLAG_SHOW_BADGE_DOT bit, so this checks the same bit that showRedDotNotify
        // sets.
        return (mFlags & 0x01) == 1;
    }

    public void showNumberNotify() {
        setFlag(FLAG_SHOW_BADGE_NUMBER, true);
    }

    public void hideNumberNotify() {
        setFlag(FLAG_SHOW_BADGE_NUMBER, false);
    }

    public boolean numberNotifyShowing() {
        return (mFlags & FLAG_SHOW_BADGE_NUMBER) == 0x02;
    }

    public void showImageNotify() {
        setFlag(FLAG_SHOW_BADGE_IMAGE, true);
    }

    public void hideImageNotify() {
        setFlag(FLAG_SHOW_BADGE_IMAGE, false);
    }

    public boolean imageNotifyShowing() {
        return (mFlags & FLAG_SHOW_BADGE_IMAGE) == 0x04;
    }

    private void setFlag(int mask, boolean value) {
        // Comparing with the old value skips invalidate and requestLayout when a call repeats the
        // current state.
        int oldFlags = mFlags;
        if (value) {
            mFlags |= mask;
        } else {
            mFlags &= ~mask;
        }
        if (mFlags != oldFlags) {
            invalidate();
            requestLayout();
        }
    }

    public void setBadgeNumberText(int numberValue) {
        setNumberText(String.valueOf(numberValue));
    }

    public void setNumberText(String number) {
        // Null, empty or unchanged text is ignored. New text turns on the number bit but leaves
        // the dot and image bits as they are. The explicit invalidate and requestLayout cover the
        // case where the bit was already on: setFlag then does nothing, yet the new text needs a
        // new width.
        if (!TextUtils.isEmpty(number)
                && !number.equals(mBadgeNumberText)) {
            mBadgeNumberText = number;
            setFlag(FLAG_SHOW_BADGE_NUMBER, true);
            invalidate();
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //做一些测量相关的工作
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Each check compares against its own bit value. Later steps overwrite mBadgePair, so with
        // number and image both on, the view takes the image size when a drawable is set.
        if ((mFlags & FLAG_SHOW_BADGE_DOT) == 1) {
            measureWhenDrawBadgeDot(widthMeasureSpec);
        }
        if ((mFlags & FLAG_SHOW_BADGE_NUMBER) == 2) {
            measureWhenDrawNumber();
        }
        if ((mFlags & FLAG_SHOW_BADGE_IMAGE) == 4) {
            measureWhenDrawBitmap();
        }
        setMeasuredDimension(mBadgePair.width, mBadgePair.height);
    }

    private void measureWhenDrawBadgeDot(int widthMeasureSpec) {
        //FILL_PARENT 或者精确地值
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            if (mBadgeDotBorderWidth > 0)
                mBadgePair.width = mBadgeDotDiameter + mBadgeDotBorderWidth * 2;
            else
                mBadgePair.width = mBadgeDotDiameter;
        } else {
            mBadgePair.width = getMeasuredWidth();
        }
        // Height always copies width, so the dot box is square.
        mBadgePair.height = mBadgePair.width;
    }

    private void measureWhenDrawNumber() {
        // Without text, the size from an earlier step or pass is kept.
        if (mBadgeNumberText == null)
            return;
        // The text size is applied here, so a change from setBadgeNumberTextSize takes effect on
        // the next measure.
        mBadgeNumberPaint.setTextSize(mBadgeNumberTextSize);
        mBadgeNumberWidth = (int) Layout.getDesiredWidth(mBadgeNumberText, mBadgeNumberPaint);
        mBadgePair.width = mBadgeNumberWidth + mBadgeNumberHorizontalPadding * 2;
        mBadgePair.height = mBadgeNumberHeight + mBadgeNumberVerticalPadding * 2;
        // Width never drops below height, and a circle background forces a square. Example: 16dp
        // at density 3 is 48 tall with no vertical padding; text "5" measuring 20 plus padding 9
        // on each side gives 38, which is raised to 48.
        if (mBadgePair.width < mBadgePair.height || mCircleBadgeBg) {
            mBadgePair.width = mBadgePair.height;
        }
    }

    private void measureWhenDrawBitmap() {
        if (mImageSrcDrawable != null) {
            // The cast requires imageSrc to be a BitmapDrawable, and its intrinsic size becomes
            // the view size.
            BitmapDrawable d = (BitmapDrawable) mImageSrcDrawable;
            mBadgePair.width = d.getIntrinsicWidth();
            mBadgePair.height = d.getIntrinsicHeight();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if ((mFlags & FLAG_SHOW_BADGE_DOT) == 1) {
            drawBadgeDot(canvas);
        }
        if ((mFlags & FLAG_SHOW_BADGE_NUMBER) == 2) {
            drawBadgeNumber(canvas);
        }
        if ((mFlags & FLAG_SHOW_BADGE_IMAGE) == 4) {
            drawBadgeImage(canvas);
        }
    }

    private void drawBadgeImage(Canvas canvas) {
        if (mImageSrcDrawable == null)
            return;
        BitmapDrawable d = (BitmapDrawable) mImageSrcDrawable;
        // The bitmap is drawn at the origin without being scaled to the measured box.
        canvas.drawBitmap(d.getBitmap(), 0, 0, mImageSrcDrawablePaint);
    }

    private void drawBadgeNumber(Canvas canvas) {
        if (mBadgeNumberText == null)
            return;
        // The background is stretched to the measured box, so its shape follows the width and
        // height from measureWhenDrawNumber.
        mBadgeNumberDrawable.setBounds(0, 0, mBadgePair.width, mBadgePair.height);
        mBadgeNumberDrawable.draw(canvas);

        Paint.FontMetrics fontMetrics = mBadgeNumberPaint.getFontMetrics();
        // x centers the cached text width. The baseline centers the glyph box vertically: height
        // 48, ascent -28, descent 7 and leading 0 give (48 + 28 - 7) / 2 = 34.5, so the text spans
        // 6.5 to 41.5 around 24.
        canvas.drawText(mBadgeNumberText,
                (mBadgePair.width - mBadgeNumberWidth) / 2.0f,
                (mBadgePair.height + Math.abs(fontMetrics.ascent) + Math.abs(fontMetrics.leading) - Math.abs(fontMetrics.descent)) / 2.0f,
                mBadgeNumberPaint);
    }

    private void drawBadgeDot(Canvas canvas) {
        float cx = getWidth() / 2.0f;
        float cy = getHeight() / 2.0f;
        float radius = mBadgeDotDiameter / 2.0f;
        // The border is a larger circle drawn first in the border color. The fill circle drawn on
        // top leaves a ring exactly mBadgeDotBorderWidth wide.
        if (mBadgeDotBorderWidth > 0) {
            mBadgeDotPaint.setColor(mBadgeDotBorderColor);
            canvas.drawCircle(cx, cy, radius + mBadgeDotBorderWidth, mBadgeDotPaint);
        }

        mBadgeDotPaint.setColor(mBadgeDotColor);
        canvas.drawCircle(cx, cy, radius, mBadgeDotPaint);
    }

    public void setBadgeNumberTextSize(float numberSize) {
        // A size passed while there is no number text is dropped, and the earlier size remains.
        if (!TextUtils.isEmpty(mBadgeNumberText) &&
                mBadgeNumberTextSize != numberSize) {
            mBadgeNumberTextSize = numberSize;
            invalidate();
            requestLayout();
        }
    }
}
