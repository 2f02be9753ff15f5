/*
 * Draws a ProgressBar's progress as a ring, or as a filled sector when the inner-sector flag is
 * on, with an optional full outer ring and optional centered text. The three-argument constructor
 * sets built-in pixel defaults, then init overwrites them from XML attributes, falling back per
 * attribute to the shared CircleProgressConfig. init then configures the paints once.
 * onSizeChanged centers the drawing rectangles in the view, and onDraw turns progress into a sweep
 * angle and calls the helpers in order, outer ring first and text last, so later layers paint over
 * earlier ones.
 */
package com.kwai.library.widget.progressbar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.ProgressBar
import com.kwai.library.widget.protocol.util.WidgetResUtil
import com.velbeno.utility.ViewUtil

/**
 * 可设置环形进度条和/或中间扇形进度条以及百分比
 * * 环形进度条：[.isOuterArc],[.outerArcColor],[.outerArcWidth]
 * * 中间扇形进度条：[.isInnerSector],[.innerSectorRadius]
 * * 环形或者扇形进度条：[.reachableColor],[.unreachableColor]
 * * 是否显示百分比字样：[.progressTextIsShow]
 * * 外圈直径：[.outerDiameter]
 * * 百分比的颜色和字体大小：[.progressTextSize]，[.progressTextColor]， 后缀
 * */
class KwaiCircleProgressBar : ProgressBar {
    // yep, can't be final ,because don't know when will be input
    private var mProgressIsInnerSector = false
    /**
     * With no AttributeSet, init skips attribute reading and CircleProgressConfig is not
     * consulted. These flags then stay false, so only the progress ring is drawn, using the
     * constructor's defaults.
     */
    private var mProgressIsOuterArc = false
    private var mProgressTextIsShow = false
    /**
     * Half of the configured outer diameter, not of the view size, so a view smaller than the
     * diameter clips the circle.
     */
    private var mRadius = 0f
    private var mCenterX = 0f
    private var mCenterY = 0f

    // <editor-fold desc="外圈圆环进度属性">
    private var mProgressOuterDiameter: Float
    private val mProgressOuterArcPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var mProgressOuterArcColor: Int
    private var mProgressOuterArcWidth: Float

    /**
     * 与内部进度共通，需要在draw的时候同不同区域中用different颜色
     */
    private var mProgressReachableColor: Int
    private var mProgressUnreachableColor: Int

    /**
     * Bounds of the outer ring, inset by half its stroke width in onSizeChanged.
     */
    private val mRectFOuter = RectF()

    // </editor-fold>
    // <editor-fold desc="中间进度扇形属性">
    private var mProgressInnerSectorRadius: Float
    private val mProgressInnerSectorPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Square around the center whose side is twice the sector radius. The sector is drawn filled,
     * so this rectangle needs no inset.
     */
    private val mRectFInnerSector = RectF()

    // </editor-fold>
    // <editor-fold desc="环形和扇形共有属性">
    private var mProgressArcPadding = 0f
    private val mRectF = RectF()

    /**
     * 圆环宽度
     */
    private var mProgressArcWidth: Float
    private val mProgressArcPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Enum ordinals that init indexes into the Paint.Join and Paint.Cap value arrays.
     */
    private var mProgressArcPaintStrokeJoin: Int
    private var mProgressArcPaintStrokeCap: Int
    // </editor-fold>

    // <editor-fold desc="进度文字属性">
    private val mProgressTextPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var mProgressTextColor: Int
    /**
     * Text size in whole pixels, unlike the float sizes above, because it comes from
     * getDimensionPixelSize.
     */
    private var mProgressTextSize: Int
    /**
     * Appended to the progress number in drawProgressText.
     */
    private var mProgressTextSuffix: String

    constructor(context: Context) : this(context, null) {}

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {}

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        // These pixel defaults survive only when no XML attributes are given. Otherwise each one
        // is replaced by the attribute or by the resolved config value.
        mProgressOuterDiameter = ViewUtil.dip2px(context, 38f).toFloat()
        mProgressOuterArcColor = Color.parseColor("#00000000")
        mProgressOuterArcWidth = ViewUtil.dip2px(context, 5f).toFloat()
        mProgressReachableColor = Color.parseColor("#ff5000")
        mProgressUnreachableColor = Color.parseColor("#ffd3d3d5")
        mProgressInnerSectorRadius = ViewUtil.dip2px(context, 20f).toFloat()
        mProgressArcWidth = ViewUtil.dip2px(context, 2.5f).toFloat()
        mProgressArcPaintStrokeJoin = Paint.Join.MITER.ordinal
        mProgressArcPaintStrokeCap = Paint.Cap.BUTT.ordinal

        mProgressTextColor = Color.parseColor("#ff5000")
        mProgressTextSize = ViewUtil.dip2px(context, 10f)
        mProgressTextSuffix = ""

        // init must come last because its paint setup uses whichever values are current, including
        // these defaults in the no-attributes case.
        init(context, attrs)
    }

    /**
     * For each attribute, the XML value wins; otherwise the config's resource ID is resolved
     * against this view's context. The paints are configured after the reads, so changing a field
     * later does not affect its paint unless the paint is set again.
     */
    private fun init(context: Context?, attrs: AttributeSet?) {
        if (context != null && attrs != null) {
            val arr = context.obtainStyledAttributes(attrs, R.styleable.KwaiCircleProgressBar)
            try {
                mProgressOuterDiameter = arr.getDimension(R.styleable.KwaiCircleProgressBar_outer_diameter,
                        WidgetResUtil.dimen(context, CircleProgressConfig.get().outerDiameter).toFloat())
                mProgressIsOuterArc = arr.getBoolean(R.styleable.KwaiCircleProgressBar_is_outer_arc,
                        CircleProgressConfig.get().isOuterArc)
                mProgressOuterArcColor = arr.getColor(R.styleable.KwaiCircleProgressBar_outer_arc_color,
                        WidgetResUtil.color(context, CircleProgressConfig.get().outerArcColor))
                mProgressOuterArcWidth = arr.getDimension(R.styleable.KwaiCircleProgressBar_outer_arc_width,
                        WidgetResUtil.dimen(context, CircleProgressConfig.get().outerArcWidth).toFloat())
                mProgressIsInnerSector = arr.getBoolean(R.styleable.KwaiCircleProgressBar_is_inner_sector,
                        CircleProgressConfig.get().isInnerSector)
                mProgressInnerSectorRadius = arr.getDimension(R.styleable.KwaiCircleProgressBar_inner_sector_radius,
                        WidgetResUtil.dimen(context, CircleProgressConfig.get().innerSectorRadius).toFloat())
                mProgressReachableColor = arr.getColor(R.styleable.KwaiCircleProgressBar_reachable_color,
                        WidgetResUtil.color(context, CircleProgressConfig.get().reachableColor))
                mProgressUnreachableColor = arr.getColor(R.styleable.KwaiCircleProgressBar_unreachable_color,
                        WidgetResUtil.color(context, CircleProgressConfig.get().unreachableColor))
                mProgressArcPadding = arr.getDimension(R.styleable.KwaiCircleProgressBar_kwai_circle_progress_arc_padding,
                        WidgetResUtil.dimen(context, CircleProgressConfig.get().progressArcPadding).toFloat())
                mProgressArcWidth = arr.getDimension(R.styleable.KwaiCircleProgressBar_kwai_circle_progress_arc_width,
                        WidgetResUtil.dimen(context, CircleProgressConfig.get().progressArcWidth).toFloat())
                mProgressArcPaintStrokeJoin = arr.getInt(
                        R.styleable.KwaiCircleProgressBar_kwai_circle_progress_arc_paint_stroke_join,
                        CircleProgressConfig.get().progressArcPaintStrokeJoin)
                mProgressArcPaintStrokeCap = arr.getInt(
                        R.styleable.KwaiCircleProgressBar_kwai_circle_progress_arc_paint_stroke_cap,
                        CircleProgressConfig.get().progressArcPaintStrokeCap)
                mProgressTextIsShow = arr.getBoolean(
                        R.styleable.KwaiCircleProgressBar_kwai_circle_progress_text_is_show,
                        CircleProgressConfig.get().progressTextIsShow)
                mProgressTextColor = arr.getColor(
                        R.styleable.KwaiCircleProgressBar_kwai_circle_progress_text_color,
                        WidgetResUtil.color(context, CircleProgressConfig.get().progressTextColor))
                mProgressTextSize = arr.getDimensionPixelSize(
                        R.styleable.KwaiCircleProgressBar_kwai_circle_progress_text_size,
                        WidgetResUtil.dimenPixelSize(context, CircleProgressConfig.get().progressTextSize))
                // getString returns null when the attribute is absent, and the elvis operator
                // turns that into an empty suffix.
                mProgressTextSuffix = arr.getString(
                        R.styleable.KwaiCircleProgressBar_kwai_circle_progress_text_suffix) ?: ""
            } finally {
                arr.recycle()
            }
        }

        // Stroke paints draw their line centered on the rectangle edge, which is why onSizeChanged
        // insets the rectangles by half the stroke width.
        mProgressOuterArcPaint.setColor(mProgressOuterArcColor)
        mProgressOuterArcPaint.setStyle(Paint.Style.STROKE)
        mProgressOuterArcPaint.setStrokeWidth(mProgressOuterArcWidth)
        // The sector paint gets its color at draw time because it alternates between the
        // unreachable and reachable colors.
        mProgressInnerSectorPaint.setStyle(Paint.Style.FILL)
        mProgressArcPaint.setStyle(Paint.Style.STROKE)
        mProgressArcPaint.setStrokeWidth(mProgressArcWidth)
        mProgressArcPaint.setStrokeJoin(Paint.Join.values()[mProgressArcPaintStrokeJoin])
        mProgressArcPaint.setStrokeCap(Paint.Cap.values()[mProgressArcPaintStrokeCap])
        // Centered alignment lets drawProgressText pass mCenterX directly as the text's x
        // position.
        mProgressTextPaint.setTextAlign(Paint.Align.CENTER)
        mProgressTextPaint.setTextSize(mProgressTextSize.toFloat())
        mProgressTextPaint.setColor(mProgressTextColor)
    }

    /**
     * Recomputes the center and all three rectangles from the new size. Only the center depends on
     * w and h; the radii come from the configured sizes.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        mCenterX = w / 2f
        mCenterY = h / 2f

        mRadius = mProgressOuterDiameter / 2

        mRectFOuter.top = mCenterY - mRadius
        mRectFOuter.bottom = mCenterY + mRadius
        mRectFOuter.left = mCenterX - mRadius
        mRectFOuter.right = mCenterX + mRadius
        // Example: a 40px diameter with a 4px outer stroke gives a 2px inset, so the stroke's
        // outer edge sits exactly on the 20px radius.
        mRectFOuter.inset(mProgressOuterArcWidth / 2, mProgressOuterArcWidth / 2)

        mRectFInnerSector.top = mCenterY - mProgressInnerSectorRadius
        mRectFInnerSector.bottom = mCenterY + mProgressInnerSectorRadius
        mRectFInnerSector.left = mCenterX - mProgressInnerSectorRadius
        mRectFInnerSector.right = mCenterX + mProgressInnerSectorRadius


        mRectF.top = mCenterY - mRadius
        mRectF.bottom = mCenterY + mRadius
        mRectF.left = mCenterX - mRadius
        mRectF.right = mCenterX + mRadius
        // Example: with a 40px diameter, 2px arc width and 3px padding, the ring's center line has
        // radius 20 - 1 - 3 = 16px.
        mRectF.inset(mProgressArcWidth / 2 + mProgressArcPadding, mProgressArcWidth / 2 + mProgressArcPadding)
    }

    /**
     * There is no call to super.onDraw, so only the shapes drawn below appear.
     */
    override fun onDraw(canvas: Canvas) {
        // 进度对应的角度
        val realPercent: Float
        // Despite its name, realPercent is a sweep in degrees: progress 25 of max 100 gives 90. In
        // right-to-left layouts the sign flips to -90, so the sweep runs counter-clockwise.
        if (WidgetResUtil.isRtl(this)) {
            realPercent = progress * -360f / max
        } else {
            realPercent = progress * 360f / max
        }

        if (mProgressIsOuterArc) {
            drawOuterArc(canvas)
        }

        // The sector and the progress ring are alternatives; when the sector is on, the ring is
        // not drawn.
        if (mProgressIsInnerSector) {
            drawInnerSector(canvas, realPercent)
        } else {
            drawProgressArc(canvas, realPercent)
        }

        if (mProgressTextIsShow) {
            drawProgressText(canvas)
        }
    }

    /**
     * 绘制外圈圆环
     * @param canvas
     */
    private fun drawOuterArc(canvas: Canvas) {
        // A full 360° sweep without the center draws a plain circle outline in the outer arc
        // color, independent of progress.
        canvas.drawArc(mRectFOuter, 0f, 360f, false, mProgressOuterArcPaint)
    }

    /**
     * 扇形进度
     * @param canvas
     * @param realPercent
     */
    private fun drawInnerSector(canvas: Canvas, realPercent: Float) {
        //绘制默认背景的圆形
        mProgressInnerSectorPaint.setColor(mProgressUnreachableColor)
        // The whole disc is painted in the unreachable color first and the reachable wedge over
        // it; reversing the order would hide the progress.
        canvas.drawArc(mRectFInnerSector, 0f, 360f, true, mProgressInnerSectorPaint)
        //绘制进度区域的扇形
        mProgressInnerSectorPaint.setColor(mProgressReachableColor)
        // A start angle of -90 begins the wedge at the top, since canvas angles count clockwise
        // from the positive x axis. useCenter true closes the arc into a pie slice.
        canvas.drawArc(mRectFInnerSector, -90f, realPercent, true, mProgressInnerSectorPaint)
    }

    /**
     * 圆环进度
     * @param canvas
     * @param realPercent
     */
    private fun drawProgressArc(canvas: Canvas, realPercent: Float) {
        //绘制默认背景的圆形
        mProgressArcPaint.setColor(mProgressUnreachableColor)
        // Uses the same layering as the sector but with useCenter false, giving a background ring
        // and a progress arc along mRectF.
        canvas.drawArc(mRectF, 0f, 360f, false, mProgressArcPaint)
        //绘制进度区域的圆弧
        mProgressArcPaint.setColor(mProgressReachableColor)
        canvas.drawArc(mRectF, -90f, realPercent, false, mProgressArcPaint)
    }

    /**
     * 绘制百分比字样
     * @param canvas
     */
    private fun drawProgressText(canvas: Canvas) {
        // Shows the raw progress value plus the suffix, not a share of max: progress 30 with max
        // 60 shows 30.
        val text = progress.toString() + mProgressTextSuffix
        // A new Rect is allocated on every draw to receive the measured text bounds.
        val bounds = Rect()
        //获取字体的宽高
        mProgressTextPaint.getTextBounds(text, 0, text.length, bounds)
        val textHeight = bounds.height()
        // The baseline moves down by half the measured text height so the glyphs sit roughly
        // centered. textHeight / 2 is integer division, so a height of 11 shifts the baseline by
        // 5.
        val baseline = mCenterY + textHeight / 2
        //绘制文字
        canvas.drawText(text, mCenterX, baseline, mProgressTextPaint)
    }
}
