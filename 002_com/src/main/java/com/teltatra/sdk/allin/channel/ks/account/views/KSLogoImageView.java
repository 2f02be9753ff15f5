/*
 * An ImageView that takes the width and height its parent offers and draws its drawable scaled to
 * the full width, keeping the aspect ratio and anchored at the top. When no drawable is set, the
 * height falls back to a dimension resource, and drawing just fills the area with a transparent
 * paint. Any space below the scaled image is filled the same way.
 */
package com.teltatra.sdk.allin.channel.ks.account.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;

public class KSLogoImageView extends ImageView {
    private Paint mTransparentPaint;

    public KSLogoImageView(Context context) {
        this(context, null);
    }

    public KSLogoImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KSLogoImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        mTransparentPaint = new Paint();
        mTransparentPaint.setColor(Color.TRANSPARENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //重新指定width、height
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        // Only the size is read, not the mode, so a wrap_content height takes the whole space the
        // parent offers.
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        Drawable drawable = getDrawable();
        if (drawable == null){ // 默认给一个高度
            height = (int)getResources().getDimension(ResUtil.getDimen(getContext(),"allin_teltatra_47px"));
        }
        setMeasuredDimension(width, height);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable  = getDrawable();
        if(drawable == null){
            canvas.drawRect(0,0,getWidth(),getHeight(),mTransparentPaint);
            return;
        }

        int layoutWidth = getWidth();
        int layoutHeight = getHeight();
        int drawableWidth = drawable.getIntrinsicWidth();
        int drawableHeight = drawable.getIntrinsicHeight();
        // The float cast avoids integer division. For example, a 300-wide view with a 100x40
        // drawable gives 40 * 3.0 = 120 pixels.
        int realDrawableHeight = (int) (drawableHeight * ((float) layoutWidth / drawableWidth));
        int dropHeight = layoutHeight - realDrawableHeight;
        // When the scaled image is taller than the view, no filler is drawn, and the image is
        // drawn at its full scaled height and cut off at the view's bottom.
        if(dropHeight < 0){
            dropHeight = 0;
        }
        drawable.setBounds(0, 0, layoutWidth, realDrawableHeight);
        drawable.draw(canvas);
        if(dropHeight > 0){
            canvas.drawRect(0,realDrawableHeight,layoutWidth,layoutHeight,mTransparentPaint);
        }
    }
}
