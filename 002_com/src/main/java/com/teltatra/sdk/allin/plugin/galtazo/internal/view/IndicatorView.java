/*
 * Draws a row of page-indicator dots: the dimensions, spacing and optional checked and unchecked
 * drawables are looked up by resource name once at construction. onMeasure sizes the row from
 * count, and onDraw places each dot on one horizontal centre line. Each dot uses a drawable when
 * one was found, and otherwise a rotated square painted with the selected or unselected Paint.
 * Call setCount before setCurrentPosition, because a position is only accepted when it is below
 * the current count.
 */
package com.teltatra.sdk.allin.plugin.galtazo.internal.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;

public class IndicatorView extends View {

    /**
     * Number of dots; it starts at 0, so nothing is drawn and setCurrentPosition rejects every
     * position until setCount is called.
     */
    private int count;
    /**
     * Index of the dot drawn as selected; setCount does not clamp it, so after count shrinks below
     * it no dot is drawn as selected.
     */
    private int currentPosition;
    private int selectedIndicatorWidth;
    private int selectedIndicatorHeight;
    private int indicatorWidth;
    private int indicatorHeight;
    private int spacing;
    /**
     * Stays null when the resource lookup gives no positive id, which switches both measuring and
     * drawing to the diamond fallback.
     */
    private Drawable checkedDrawable;
    private Drawable uncheckedDrawable;
    private Paint paintSelected;
    private Paint paintUnselected;

    public IndicatorView(Context context) {
        super(context);
        init(context);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Each size prefers its named dimension when ResUtil returns a positive id and otherwise falls
     * back; the selected sizes fall back to the plain indicator sizes already read, so this order
     * of assignments matters.
     */
    private void init(Context context) {
        int spacingDimensRes = ResUtil.getDimen(getContext(), "allin_teltatra_22px");
        spacing = context.getResources().getDimensionPixelSize(spacingDimensRes);
        int indicatorWidthDimenRes = ResUtil.getDimen(getContext(), "allin_teltatra_quick_jump_dimen_indicator_width");
        if (indicatorWidthDimenRes > 0) {
            indicatorWidth = getContext().getResources().getDimensionPixelSize(indicatorWidthDimenRes);
        } else {
            indicatorWidth = getContext().getResources().getDimensionPixelSize(ResUtil.getDimen(getContext(), "allin_teltatra_16px"));
        }
        int indicatorHeightDimenRes = ResUtil.getDimen(getContext(), "allin_teltatra_quick_jump_dimen_indicator_height");
        if (indicatorHeightDimenRes > 0) {
            indicatorHeight = getContext().getResources().getDimensionPixelSize(indicatorHeightDimenRes);
        } else {
            indicatorHeight = getContext().getResources().getDimensionPixelSize(ResUtil.getDimen(getContext(), "allin_teltatra_16px"));
        }
        int selectedIndicatorWidthDimenRes = ResUtil.getDimen(getContext(), "allin_teltatra_quick_jump_dimen_indicator_selected_width");
        if (selectedIndicatorWidthDimenRes > 0) {
            selectedIndicatorWidth = getContext().getResources().getDimensionPixelSize(selectedIndicatorWidthDimenRes);
        } else {
            selectedIndicatorWidth = indicatorWidth;
        }
        int selectedIndicatorHeightDimenRes = ResUtil.getDimen(getContext(), "allin_teltatra_quick_jump_dimen_indicator_selected_height");
        if (selectedIndicatorHeightDimenRes > 0) {
            selectedIndicatorHeight = getContext().getResources().getDimensionPixelSize(selectedIndicatorHeightDimenRes);
        } else {
            selectedIndicatorHeight = indicatorHeight;
        }
        int indicatorSpacingDimenRes = ResUtil.getDimen(getContext(), "allin_teltatra_quick_jump_dimen_indicator_spacing");
        if (indicatorSpacingDimenRes > 0) {
            spacing = getContext().getResources().getDimensionPixelSize(indicatorSpacingDimenRes);
        } else {
            spacing = getContext().getResources().getDimensionPixelSize(ResUtil.getDimen(getContext(), "allin_teltatra_15px"));
        }
        int checkedDrawableRes = ResUtil.getDrawable(getContext(), "allin_teltatra_quick_jump_icon_indicator_check");
        if (checkedDrawableRes > 0) {
            checkedDrawable = getContext().getResources().getDrawable(checkedDrawableRes);
        }
        int uncheckedDrawableRes = ResUtil.getDrawable(getContext(), "allin_teltatra_quick_jump_icon_indicator_uncheck");
        if (uncheckedDrawableRes > 0) {
            uncheckedDrawable = getContext().getResources().getDrawable(uncheckedDrawableRes);
        }

        // These paints are used only by the diamond fallback, never for drawables.
        paintSelected = new Paint();
        paintSelected.setColor(0xFFFF6D02);
        paintSelected.setAntiAlias(true);

        paintUnselected = new Paint();
        paintUnselected.setColor(0x80FFFFFF);
        paintUnselected.setAntiAlias(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int desiredWidth = 0;
        int desiredHeight = 0;

        // Drawable sizing applies only when both drawables exist; one selected slot plus count-1
        // plain slots, e.g. count 3, selected 20, plain 16 and spacing 15 gives 20+32+30 = 82
        // before padding.
        if (checkedDrawable != null && uncheckedDrawable != null) {
            if (count > 0) {
                desiredWidth = selectedIndicatorWidth + indicatorWidth * (count - 1) + spacing * (count - 1);
            }
            desiredWidth += getPaddingStart() + getPaddingEnd();
            desiredHeight = Math.max(selectedIndicatorHeight, indicatorHeight) + getPaddingTop() + getPaddingBottom();
        } else {
            if (count > 0) {
                // Diamond mode gives every slot the same width, e.g. count 3, width 16 and spacing
                // 15 gives 48+30 = 78; with count 0 only the padding remains.
                desiredWidth = indicatorWidth * count + spacing * (count - 1);
            }
            desiredWidth += getPaddingStart() + getPaddingEnd();
            // without drawables the indicator is a square rotated by 45 degrees, so its height is the diagonal
            desiredHeight = (int) (indicatorWidth * Math.sqrt(2)) + getPaddingTop() + getPaddingBottom();
        }

        // resolveSize keeps the desired size unless the parent's spec is EXACTLY or caps it with
        // AT_MOST.
        int width = resolveSize(desiredWidth, widthMeasureSpec);
        int height = resolveSize(desiredHeight, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        int height = getHeight();
        int startX = getPaddingStart();
        // The vertical centre of the area inside the padding; every dot shares this cy.
        int startY = getPaddingTop() + (height - getPaddingTop() - getPaddingBottom()) / 2;

        for (int i = 0; i < count; i++) {
            int cx, cy;
            if (i == 0) {
                cx = startX + indicatorWidth / 2;
            } else {
                // Same result as the i == 0 branch with i set to 0; e.g. i 2, width 16 and spacing
                // 15 puts the centre at startX+62+8 = startX+70.
                cx = startX + (indicatorWidth + spacing) * i + indicatorWidth / 2;
            }
            cy = startY;
            // Drawable and fallback are picked per dot, so a missing unchecked drawable still
            // draws diamonds for the unselected dots beside a checked drawable.
            if (i == currentPosition) {
                if (checkedDrawable != null) {
                    drawDrawable(canvas, checkedDrawable, cx, cy);
                } else {
                    drawDiamond(canvas, cx, cy, indicatorWidth / 2, paintSelected);
                }
            } else {
                if (uncheckedDrawable != null) {
                    drawDrawable(canvas, uncheckedDrawable, cx, cy);
                } else {
                    drawDiamond(canvas, cx, cy, indicatorWidth / 2, paintUnselected);
                }
            }
        }
    }

    private void drawDrawable(Canvas canvas, Drawable draw, int cx, int cy) {
        if (draw == null) return;
        // The size is chosen by identity with checkedDrawable; half sizes use integer division, so
        // an odd width of 17 gives bounds 16 pixels wide.
        int width = draw == checkedDrawable ? selectedIndicatorWidth : indicatorWidth;
        int height = draw == checkedDrawable ? selectedIndicatorHeight : indicatorHeight;
        int halfWidth = width / 2;
        int halfHeight = height / 2;
        draw.setBounds(cx - halfWidth, cy - halfHeight, cx + halfWidth, cy + halfHeight);
        draw.draw(canvas);
    }

    private void drawDiamond(Canvas canvas, int cx, int cy, int radius, Paint paint) {
        // The rotation turns a square of side 2*radius about its own centre, and restore keeps it
        // from leaking into later dots.
        canvas.save();
        canvas.rotate(45, cx, cy);
        canvas.drawRect(cx - radius, cy - radius, cx + radius, cy + radius, paint);
        canvas.restore();
    }

    public void setCount(int count) {
        this.count = count;
        // A change of count changes the measured width, so layout is requested as well as a
        // redraw.
        requestLayout();
        invalidate();
    }

    public void setCurrentPosition(int position) {
        if (position >= 0 && position < count) {
            this.currentPosition = position;
            invalidate();
        }
    }

    /**
     * This value replaces the spacing read from resources in init.
     */
    public void setSpacing(int spacing) {
        this.spacing = spacing;
        requestLayout();
        invalidate();
    }
}
