/*
 * Draws a search field on a filled rectangle with an optional border and rounded corners, built
 * from a fill color, border width, border color and corner radius. At runtime the constructors
 * read these values from the MooText styled attributes. In the layout editor they parse raw XML
 * attribute strings instead. Setters and setStyle store new values and call invalidate, and onDraw
 * then reconfigures one shared GradientDrawable and installs it as the view background. Text font
 * and color go straight to the inner query text view and are not stored.
 */
package com.melralor.core.implementations.theme

import android.content.Context
import android.graphics.Canvas
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.SearchView
import android.widget.TextView
import com.melralor.core.R

class MooSearchview : SearchView {
    /**
     * Created on first draw and reused, so onDraw reconfigures this same instance every time.
     */
    private val drawable: GradientDrawable by lazy { GradientDrawable() }
    var cornerRadius: Float = 0.toFloat()
    var strokeWidth: Int = 2
    var strokeColor: Int = 0
    private var color: Int = 0

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context, attrs, defStyleAttr)
    }

    protected fun init(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        if (!isInEditMode) {
            val array = context.theme.obtainStyledAttributes(attrs, R.styleable.MooText, defStyleAttr, 0)
            try {
                color = array.getColor(R.styleable.MooText_backgroundColor, 0)
                // Missing attributes fall back to 0, so without borderWidth no stroke is set in
                // onDraw.
                strokeWidth = array.getDimensionPixelSize(R.styleable.MooText_borderWidth, 0)
                strokeColor = array.getColor(R.styleable.MooText_borderColor, 0)
                cornerRadius = array.getDimension(R.styleable.MooText_cornerRadius, 0f)
            } finally {
                array.recycle()
            }
        } else {
            // Layout preview: read the raw attribute values instead of the theme
            attrs?.getAttributeValue("http://schemas.android.com/apk/res-auto", "backgroundColor")?.let {
                color = MooResources.getColor(it)
            }
            attrs?.getAttributeValue("http://schemas.android.com/apk/res-auto", "borderWidth")?.let {
                // Only strings with exactly one decimal digit, such as 1.5dip, match; any other
                // form leaves strokeWidth at its field default of 2.
                val matchResult = Regex("([0-9]+\\.[0-9])dip").matchEntire(it)
                matchResult?.groups?.get(1)?.value?.toFloat()?.let { value ->
                    strokeWidth = dipToPixels(context, value).toInt()
                }
            }
            attrs?.getAttributeValue("http://schemas.android.com/apk/res-auto", "borderColor")?.let {
                strokeColor = MooResources.getColor(it)
            }

            val iconValue = attrs?.getAttributeValue("http://schemas.android.com/apk/res-auto", "searchIcon")
            if (iconValue != null) {
                setSearchIcon()
            }
        }
    }

    /**
     * Only stores the color; it is painted when onDraw rebuilds the drawable.
     */
    override fun setBackgroundColor(color: Int) {
        this.color = color
        invalidate()
    }

    fun setBorderColor(color: Int) {
        strokeColor = color
        invalidate()
    }

    fun setTextFont(typeface: Typeface) {
        // If the view has no child with this id, the call does nothing.
        findViewById<TextView>(androidx.appcompat.R.id.search_src_text)?.typeface = typeface
    }

    fun setTextColor(color: Int) {
        findViewById<TextView>(androidx.appcompat.R.id.search_src_text)?.setTextColor(color)
    }

    fun setStyle(style: MooStyle) {
        with(style) {
            backgroundColorId?.let {
                this@MooSearchview.color = it
            }

            borderColorId?.let {
                strokeColor = it
            }

            // Applied after backgroundColorId, so a style with both ends up with this value.
            backgroundColor?.let {
                this@MooSearchview.color = it
            }

            backgroundOpacity?.let {
                // Replaces only the alpha byte with a 0–100 percentage scaled to 0–255 and keeps
                // the RGB bits; for example 50 gives 50*255/100 = 127, alpha 0x7F.
                this@MooSearchview.color = (this@MooSearchview.color and 0x00FFFFFF) or ((it * 255 / 100) shl 24)
            }
            invalidate()

            fontColor?.let {
                setTextColor(it)
            }

            fontFamily?.let {
                setTextFont(it)
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        with(drawable) {
            shape = GradientDrawable.RECTANGLE
            setColor(this@MooSearchview.color)

            if (strokeWidth > 0) {
                setStroke(strokeWidth, strokeColor)
            }

            if (this@MooSearchview.cornerRadius > 0f) {
                setCornerRadius(this@MooSearchview.cornerRadius)
            }
            setBounds(0, 0, width, height)

            // Inside with(drawable) this assigns the view's own background property.
            background = drawable
        }
    }

    fun setSearchIcon() {
    }
}
