/*
 * Makes a text view that replaces an XML text resource with the string from LanguageUtil and
 * applies a font from FontUtil. The font comes from an asset named by the kwaiFont attribute when
 * one is given, otherwise from the font for textStyle. init reads the attributes, sets the
 * localized text, then the typeface. setKwaiFont runs the same font choice later. Unlike
 * KwaiEditText, the setTypeface overrides pass callers' typefaces straight through, so a later
 * call replaces the font.
 */
package com.teltatra.sdk.allin.base.allinbase.views.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.teltatra.sdk.allin.base.allinbase.R;
import com.teltatra.sdk.allin.base.allinbase.sourcelib.javax.annotation.Nullable;
import com.teltatra.sdk.allin.base.allinbase.utils.res.FontUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.res.LanguageUtil;

public class KwaiTextView  extends AppCompatTextView {

    public KwaiTextView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public KwaiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public KwaiTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // 检查是否需要代码进行本地化
        String kwaiFont = null;
        // Stays 0, the normal style, when the view is created without attributes.
        int textStyle = 0; // 初始值

        if (attrs != null) {
            // 获取自定义属性
            TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.KwaiTextView);
            // A null value means kwaiFont is not set, and the font then depends only on textStyle.
            kwaiFont = attributes.getString(R.styleable.KwaiTextView_kwaiFont);
            attributes.recycle();

            // 获取系统属性
            TypedArray systemAttributes = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.textStyle});
            // Reads android:textStyle separately because it is not part of the KwaiTextView
            // styleable.
            textStyle = systemAttributes.getInt(0, 0);
            systemAttributes.recycle();
        }

        // 获取本地化文本
        changeLocalText(attrs);

        // 检查是否需要设置自定义字体
        setCustomTypeface(context, textStyle, kwaiFont);
    }

    /**
     * Tries the named asset font first and falls back to FontUtil's font for the style. If both
     * are null, the current typeface is kept. Example: kwaiFont "" skips the asset lookup and uses
     * the textStyle font.
     */
    private void setCustomTypeface(Context context, int textStyle, @Nullable String kwaiFont) {
        Typeface customTypeface = null;

        // 检查是否需要设置自定义字体
        if (!TextUtils.isEmpty(kwaiFont)) {
            customTypeface = FontUtil.getTypefaceFromAssets(context, kwaiFont);
        }

        if (customTypeface == null) {
            customTypeface = FontUtil.getTypeface(context, textStyle);
        }

        if (customTypeface != null) {
            super.setTypeface(customTypeface);
        }

        // Font padding is turned off whether or not a typeface was found.
        setIncludeFontPadding(false);
    }

    @Override
    public void setTypeface(@Nullable Typeface tf) {
        super.setTypeface(tf);

    }

    @Override
    public void setTypeface(@Nullable Typeface tf, int style) {
        super.setTypeface(tf, style);

    }

    private void changeLocalText(AttributeSet attrs){
        if (attrs != null) {
            final String androidNs = "http://schemas.android.com/apk/res/android";
            // Returns -1 when android:text is missing or is a literal string rather than a
            // resource reference, and in that case the framework's text is left as is.
            int textId = attrs.getAttributeResourceValue(androidNs, "text", -1);
            if (textId != -1) {
                String text = LanguageUtil.getString(getContext(),textId);
                // An empty lookup result keeps the text the framework already set from the same
                // resource.
                if (!TextUtils.isEmpty(text)) {
                    setText(text);
                }
            }
        }
    }

    /**
     * 手动设置kwaiFont属性
     *
     * @param kwaiFont      字体名
     * @param textStyle 文字样式, {@link Typeface}
     */
    public void setKwaiFont(String kwaiFont,int textStyle) {
        // Runs the same asset-then-style selection as XML inflation. Passing null or an empty name
        // applies only the textStyle font.
        setCustomTypeface(getContext(), textStyle, kwaiFont);
    }

}
