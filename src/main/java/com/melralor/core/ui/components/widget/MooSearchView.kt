/*
 * Extends the platform SearchView with a painted background. init reads the color, border width,
 * border color and corner radius from the MooText styleable, or from raw XML values in the layout
 * editor, and the setters and setStyle update those fields and call invalidate. onDraw then pushes
 * the current values into one reused GradientDrawable and paints it after super.onDraw.
 */
package com.melralor.core.ui.components.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.SearchView

import com.melralor.core.R
import com.melralor.core.implementations.theme.MooResources
import com.melralor.core.implementations.theme.MooStyle
import com.melralor.core.implementations.theme.dipToPixels

/**
 * SearchView that paints, below its children, a GradientDrawable rebuilt from the color, border
 * and corner fields on every draw.
 */
class MooSearchView : SearchView {
    private var color: Int = 0
    /**
     * Outside the layout editor, init overwrites this default of 2, using 0 when borderWidth is
     * absent. In the editor it stays 2 unless a value like 1.5dip matches.
     */
    var strokeWidth: Int = 2
    var strokeColor: Int = 0
    var cornerRadius: Float = 0f

    /**
     * A single drawable kept across draws and created on the first onDraw.
     */
    private val drawable: GradientDrawable by lazy {
        GradientDrawable()
    }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super (context, attrs, defStyleAttr) {
        init(context, attrs, defStyleAttr)
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {
        init(context, attrs, 0)
    }

    protected fun init(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        // A view group without a background skips onDraw, which paints the styled background.
        setWillNotDraw(false)
        if (!isInEditMode) {
            // Uses the MooText styleable rather than one of its own.
            val array = context.theme.obtainStyledAttributes(
                attrs, R.styleable.MooText, defStyleAttr, 0
            )
            try {
                color = array.getColor(R.styleable.MooText_backgroundColor, 0)
                strokeWidth = array.getDimensionPixelSize(R.styleable.MooText_borderWidth, 0)
                strokeColor = array.getColor(R.styleable.MooText_borderColor, 0)
                cornerRadius = array.getDimension(R.styleable.MooText_cornerRadius, 0f)
            } finally {
                array.recycle()
            }
        } else {
            // In the layout editor the styled attributes are read directly from the XML
            attrs?.getAttributeValue("http://schemas.android.com/apk/res-auto", "backgroundColor")?.let { color = MooResources.getColor(it) }
            attrs?.getAttributeValue("http://schemas.android.com/apk/res-auto", "borderWidth")?.let { b ->
                Regex("([0-9]+\\.[0-9])dip").matchEntire(b)?.groups?.get(1)?.value?.let { s -> strokeWidth = context.dipToPixels(s.toFloat()).toInt() }
            }
            attrs?.getAttributeValue("http://schemas.android.com/apk/res-auto", "borderColor")?.let { strokeColor = MooResources.getColor(it) }
            // Only the presence of searchIcon is checked; its value is not read.
            if (attrs?.getAttributeValue("http://schemas.android.com/apk/res-auto", "searchIcon") != null) {
                setSearchIcon()
            }
        }
    }

    fun setSearchIcon() {
    }

    /**
     * Does not call the superclass; the color reaches the screen only through the drawable in
     * onDraw.
     */
    override fun setBackgroundColor(color: Int) {
        this.color = color
        invalidate()
    }

    fun setBorderColor(color: Int) {
        this.strokeColor = color
        invalidate()
    }

    /**
     * Only the two Id fields are applied; imgId and the style's raw backgroundColor and
     * borderColor are not read here.
     */
    fun setStyle(style: MooStyle) {
        style.backgroundColorId?.let { color = it }
        style.borderColorId?.let { strokeColor = it }
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawable.shape = GradientDrawable.RECTANGLE
        drawable.setColor(this.color)
        // With a width of 0 no border is set, so on the first draw the result is a plain filled
        // rectangle.
        if (strokeWidth > 0) {
            drawable.setStroke(strokeWidth, strokeColor)
        }
        if (cornerRadius > 0) {
            drawable.cornerRadius = cornerRadius
        }
        // Bounds are reset on each draw from the current size, so the background follows resizes
        // without an onSizeChanged hook.
        drawable.setBounds(0, 0, width, height)
        // Painted in this frame, below the children; as the view's background it would only show
        // in the next one.
        drawable.draw(canvas)

    }
}
