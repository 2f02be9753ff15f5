/*
 * A full-size overlay built in code: a centred column holding a spinner and a line of text. show
 * sets the text, hides that line when the text is empty, applies the colours and makes the view
 * visible. hide and isShowing only set or read visibility.
 */
package com.kwai.yoda.kernel.loading

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/**
 * The loading page shown over a web page until it is ready: a spinner, an optional text, and the
 * colours the launch options give.
 */
class YodaLoadingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    private val textView = TextView(context).apply { gravity = Gravity.CENTER }

    init {
        val column = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            addView(ProgressBar(context))
            addView(textView)
        }
        addView(column, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        // Starts hidden, so isShowing is false until show runs.
        visibility = View.GONE
    }

    fun show(text: String?, textColor: String?, bgColor: String?) {
        textView.text = text.orEmpty()
        textView.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
        // A missing or unparseable text colour leaves the previous colour in place.
        parseColor(textColor)?.let { textView.setTextColor(it) }
        // The background instead falls back to white: "#FF0000" gives red, while "red-ish" gives
        // white.
        setBackgroundColor(parseColor(bgColor) ?: Color.WHITE)
        visibility = View.VISIBLE
    }

    fun hide() {
        visibility = View.GONE
    }

    val isShowing: Boolean
        get() = visibility == View.VISIBLE

    val text: CharSequence
        get() = textView.text

    /**
     * Color.parseColor accepts #RRGGBB, #AARRGGBB and some colour names, and throws
     * IllegalArgumentException for anything else; that becomes null here.
     */
    private fun parseColor(color: String?): Int? = try {
        color?.takeIf { it.isNotEmpty() }?.let { Color.parseColor(it) }
    } catch (e: IllegalArgumentException) {
        null
    }
}
