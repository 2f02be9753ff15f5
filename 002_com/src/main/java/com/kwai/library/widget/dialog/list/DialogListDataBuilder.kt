/*
 * Collects the settings of one dialog list row through chainable setters, then copies them into a
 * new QListAlertDialogBuilder.DialogListData in build. Setters that take a resource id resolve the
 * text or color at once through the context from GlobalConfig. They skip negative text ids and
 * non-positive color ids. For the two color resource fields, -1 means unset, and build writes a
 * default into the builder itself, so the default persists across repeated builds. Sub-text fields
 * reach the result only for style 1, which requires sub text.
 */
package com.kwai.library.widget.dialog.list

import com.kwai.library.widget.dialog.R
import com.velbeno.utility.GlobalConfig

class DialogListDataBuilder {
    var mText: CharSequence? = null
        private set
    var mBtnText: CharSequence? = null
        private set
    var mTextColor: Int = -1
        private set
    var mTextSizeResId: Int = -1
        private set
    var mImageId = 0
        private set

    /**
     * -1 means no main color has been chosen; build then fills in the default color and its
     * resource id.
     */
    var mTextColorResId: Int = -1
        private set
    var mSubText: CharSequence? = null
        private set
    var mTwoRowItemHeight = 0
        private set
    var mIsNeedRedDot: Boolean = false
        private set
    var mStyle: Int = 0
        private set
    var mEditImageViewId: Int = 0
        private set
    var mSubTextSizeRes: Int = -1
        private set
    var mTag: Any? = null
        private set
    /**
     * Publicly writable, unlike the other fields; setMainTextResId also writes it, so when both
     * setMainTextResId(r) and setId(7) are called, the later call decides whether mId ends up as r
     * or 7.
     */
    var mId: Int = -1
    var mSubTextResId: Int = -1
        private set
    var mSubTextColor: Int = -1
        private set
    var mSubTextColorRes: Int = -1
        private set
    var mSubTextViewMarginTopDp: Int = 5
        private set
    var mIsEnable: Boolean = true
        private set
    var mSubTextSizeAdjustView = true
        private set

    /**
     * Captured when the builder is constructed, and the default colors below are resolved in the
     * constructor too, so GlobalConfig.CONTEXT must be set before any builder is created.
     */
    private val mContext = GlobalConfig.CONTEXT

    private val mMainTextDefaultColorRes: Int = R.color.dialog_text_black_color_v2
    private val mMainTextDefaultColor: Int = GlobalConfig.CONTEXT.resources.getColor(mMainTextDefaultColorRes)
    private val mSubTextDefaultColorRes: Int = R.color.dialog_sub_text_color
    private val mSubTextDefaultColor: Int = GlobalConfig.CONTEXT.resources.getColor(mSubTextDefaultColorRes)


    fun setMainTextResId(textResId: Int): DialogListDataBuilder {
        // A negative id is ignored, leaving the previous text and mId unchanged; zero passes this
        // check and goes to getText.
        if (textResId < 0) {
            return this
        }
        mText = mContext.resources.getText(textResId)
        mId = textResId
        return this
    }

    fun setMainTextString(mainTextString: String): DialogListDataBuilder {
        mText = mainTextString
        return this
    }

    fun setSubTextViewMarginTopDp(subTextViewMarginTopDp: Int): DialogListDataBuilder {
        mSubTextViewMarginTopDp = subTextViewMarginTopDp
        return this
    }

    fun setId(id: Int): DialogListDataBuilder {
        mId = id
        return this
    }

    fun setBtnTextResId(btnTextResId: Int): DialogListDataBuilder {
        if (btnTextResId < 0) {
            return this
        }
        mBtnText = mContext.getText(btnTextResId)
        return this
    }

    fun setBtnTextString(btnTextString: String): DialogListDataBuilder {
        mBtnText = btnTextString
        return this
    }

    fun setTextColorResId(textColorResId: Int): DialogListDataBuilder {
        // Only positive ids are resolved; 0 or a negative id leaves both the color and its
        // resource id as they were.
        if (textColorResId > 0) {
            this.mTextColor = this.mContext.resources.getColor(textColorResId)
            this.mTextColorResId = textColorResId
        }
        return this
    }

    fun setTextColor(textColor: Int): DialogListDataBuilder {
        this.mTextColor = textColor
        // Setting the resource id to 0 marks the color as chosen, so build keeps this color
        // instead of the default; a later setTextColorResId with a positive id overwrites both
        // fields.
        this.mTextColorResId = 0
        return this
    }

    fun setSubTextColorResId(subTextColor: Int): DialogListDataBuilder {
        // Same rule as the main color: non-positive ids are ignored, and while mSubTextColorRes
        // stays -1, build applies the default sub-text color.
        if (subTextColor > 0) {
            this.mSubTextColor = this.mContext.resources.getColor(subTextColor)
            this.mSubTextColorRes = subTextColor
        }
        return this
    }

    fun setIsNeedRedDot(isNeedRedDot: Boolean): DialogListDataBuilder {
        this.mIsNeedRedDot = isNeedRedDot
        return this
    }

    fun setImageId(imageId: Int): DialogListDataBuilder {
        this.mImageId = imageId
        return this
    }

    fun setTextSizeResId(textSizeResId: Int): DialogListDataBuilder {
        this.mTextSizeResId = textSizeResId
        return this
    }

    fun setStyle(style: Int): DialogListDataBuilder {
        this.mStyle = style
        return this
    }

    fun setSubText(subText: CharSequence): DialogListDataBuilder {
        this.mSubText = subText
        return this
    }

    fun setEditImageViewId(id: Int): DialogListDataBuilder {
        this.mEditImageViewId = id
        return this
    }

    fun setSubTextSizeResId(subTextSizeResId: Int): DialogListDataBuilder {
        this.mSubTextSizeRes = subTextSizeResId
        return this
    }

    fun setTwoRowItemHeight(twoRowItemHeight: Int): DialogListDataBuilder {
        this.mTwoRowItemHeight = twoRowItemHeight
        return this
    }

    fun setSubTextResId(subTextResId: Int): DialogListDataBuilder {
        // A negative id is ignored; otherwise the resolved text and the id are both stored,
        // replacing any text given earlier to setSubText.
        if (subTextResId < 0) {
            return this
        }
        mSubText = mContext.resources.getText(subTextResId)
        mSubTextResId = subTextResId
        return this
    }

    fun setSubTextSizeAdjustView(subTextSizeAdjustView: Boolean): DialogListDataBuilder {
        this.mSubTextSizeAdjustView = subTextSizeAdjustView
        return this
    }

    fun setTag(tag: Any): DialogListDataBuilder {
        this.mTag = tag
        return this
    }

    fun setEnable(isEnable: Boolean): DialogListDataBuilder {
        this.mIsEnable = isEnable
        return this
    }

    fun build(): QListAlertDialogBuilder.DialogListData {
        val mData = QListAlertDialogBuilder.DialogListData()
        // Example: on a fresh builder, mTextColorResId is -1, so both the builder and the result
        // get the default main color and its resource id.
        if (mTextColorResId < 0) {
            mTextColor = mMainTextDefaultColor
            mTextColorResId = mMainTextDefaultColorRes
        }
        if (mSubTextColorRes < 0) {
            mSubTextColor = mSubTextDefaultColor
            mSubTextColorRes = mSubTextDefaultColorRes
        }
        // Inside apply, bare names refer to mData's members, so the builder's values must be named
        // through this@DialogListDataBuilder.
        mData.apply {
            mTag = this@DialogListDataBuilder.mTag
            mIsEnable = this@DialogListDataBuilder.mIsEnable
            mText = this@DialogListDataBuilder.mText
            mBtnText = this@DialogListDataBuilder.mBtnText
            mTextColor = this@DialogListDataBuilder.mTextColor
            mTextColorResId = this@DialogListDataBuilder.mTextColorResId
            mTextSizeResId = this@DialogListDataBuilder.mTextSizeResId
            mId = this@DialogListDataBuilder.mId
            mImage = this@DialogListDataBuilder.mImageId
            mIsNeedRedDot = this@DialogListDataBuilder.mIsNeedRedDot
            style = this@DialogListDataBuilder.mStyle
            mTwoRowItemHeight = this@DialogListDataBuilder.mTwoRowItemHeight
            mSubTextViewMarginTopDp = this@DialogListDataBuilder.mSubTextViewMarginTopDp
            mSubTextSizeAdjustView = this@DialogListDataBuilder.mSubTextSizeAdjustView
        }

        // Sub-text fields, including the defaulted sub color, are copied only for style 1; for any
        // other style, DialogListData keeps its own initial values for them.
        if (mStyle == 1) {
            if (mSubText == null)
                // Style 1 needs sub text from setSubText or setSubTextResId; without it, build
                // throws RuntimeException instead of returning.
                throw RuntimeException("please check mSubText when use TWO_ROW_STYLE")
            mData.apply {
                mSubText = this@DialogListDataBuilder.mSubText
                mSubTextResId = this@DialogListDataBuilder.mSubTextResId
                mEditImageViewId = this@DialogListDataBuilder.mEditImageViewId
                mSubTextColorResId = this@DialogListDataBuilder.mSubTextColorRes
                mSubTextColor = this@DialogListDataBuilder.mSubTextColor
                mSubTextSizeResId = this@DialogListDataBuilder.mSubTextSizeRes
            }
        }
        return mData
    }

    companion object {
        @JvmStatic
        fun newBuilder(): DialogListDataBuilder {
            return DialogListDataBuilder()
        }
    }

}
