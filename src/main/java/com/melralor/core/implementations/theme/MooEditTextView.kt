/*
 * Provides an EditText that paints its own rounded, bordered, translucent background and styles
 * its text from a MooStyle. Attribute values are read once at construction, from the styled
 * attributes at runtime or by parsing raw attribute strings in the layout editor. setStyle,
 * setBackgroundColor and setBorderColor update the fields that onDraw turns into a
 * GradientDrawable on every draw. Each setText call passes its text through setVariant unless it
 * is Spanned, and the build flag can swap it for a locale-keyed resource string.
 */
package com.melralor.core.implementations.theme

import android.content.Context
import android.graphics.Canvas
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.text.InputFilter
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ScaleXSpan
import android.util.AttributeSet
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import com.melralor.core.R
import com.melralor.core.implementations.AndroidApplication
import com.melralor.core.implementations.BuildConfig
import com.melralor.core.implementations.theme.Font.Decoration
import com.melralor.core.implementations.theme.Font.Variant
import com.melralor.core.utils.capitalizeWords
import com.melralor.core.utils.getLocale
import java.util.Locale

class MooEditTextView : AppCompatEditText {

    /**
     * The background fill colour and the alpha values are applied in onDraw, and the alpha values
     * range from 0 to 255.
     */
    private var color: Int = 0
    var strokeColor: Int = 0
    var cornerRadius: Float = 0f
    private var colorAlpha: Int = 255
    var strokeWidth: Int = 2
    var strokeAlpha: Int = 255
    /**
     * The same drawable instance is reused on every draw instead of being allocated each time.
     */
    private val drawable: GradientDrawable by lazy { GradientDrawable() }
    var fontVariant: Int = Variant.NONE.value
    var fontDecoration: Int = Decoration.NONE.flag

    /**
     * The context-only constructor skips init, so the colours stay 0 and strokeWidth stays at 2.
     */
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context, attrs, defStyleAttr)
    }

    protected fun init(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        // The layout editor path parses raw attribute strings because styled attribute resolution
        // is not used there.
        if (this.isInEditMode) {
            if (attrs != null) {
                val backgroundColor = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "backgroundColor")
                if (backgroundColor != null) {
                    color = MooResources.getColor(backgroundColor)
                }
            }
            if (attrs != null) {
                val borderWidth = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "borderWidth")
                if (borderWidth != null) {
                    // This matches only values with exactly one decimal digit, such as 1.5dip, so
                    // 2dip or 1.25dip leave strokeWidth at 2.
                    val regex = Regex("([0-9]+\\.[0-9])dip")
                    val result = regex.matchEntire(borderWidth)?.groups?.get(1)?.value
                    if (result != null) {
                        strokeWidth = context.dipToPixels(result.toFloat()).toInt()
                    }
                }
            }
            if (attrs != null) {
                val borderColor = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "borderColor")
                if (borderColor != null) {
                    strokeColor = MooResources.getColor(borderColor)
                }
            }
        } else {
            // The TypedArray is recycled in finally so it is released even if a read throws.
            val typedArray = context.theme.obtainStyledAttributes(
                attrs, R.styleable.MooEditTextView, defStyleAttr, 0
            )
            try {
                color = typedArray.getColor(R.styleable.MooText_backgroundColor, 0)
                strokeWidth = typedArray.getDimensionPixelSize(R.styleable.MooText_borderWidth, 0)
                strokeColor = typedArray.getColor(R.styleable.MooText_borderColor, 0)
                cornerRadius = typedArray.getDimension(R.styleable.MooText_cornerRadius, 0F)
            } finally {
                typedArray.recycle()
            }
        }
    }

    /**
     * This overrides the View method so the colour goes into the custom drawable rather than
     * replacing the background.
     */
    override fun setBackgroundColor(backgroundColor: Int) {
        color = backgroundColor
        invalidate()
    }

    fun setBorderColor(borderColor: Int) {
        strokeColor = borderColor
        invalidate()
    }

    fun setTextFont(typeface: Typeface) {
        this.typeface = typeface
    }

    override fun setTextColor(textColor: Int) {
        super.setTextColor(textColor)
    }

    /**
     * Aplica as propriedades informadas no objeto MooStyle
     */
    /**
     * Assigning a style applies it as setStyle does; null applies nothing.
     */
    var style: MooStyle? = null
        /**
         * The setter applies the style only when it is assigned a non-null value.
         */
        @JvmName("assignStyle") set(value) {
            field = value
            value?.let { setStyle(it) }
        }

    fun setStyle(style: MooStyle) {
        // Later lines win, so backgroundColor overrides backgroundColorId when both are set, and
        // the same holds for the border colours.
        style.backgroundColorId?.let { color = it }
        style.borderColorId?.let { strokeColor = it }
        style.backgroundColor?.let { color = it }
        // Opacity is a percentage scaled with integer division, for example 50 gives 50*255/100 =
        // 127.
        style.backgroundOpacity?.let { colorAlpha = (it * 255) / 100 }
        style.borderColor?.let { strokeColor = it }
        style.borderOpacity?.let { strokeAlpha = (it * 255 ) / 100 }
        invalidate()

        // fontColor is applied after colorId, so it wins when both are present.
        style.colorId?.let { setTextColor(it) }
        style.fontId?.let { typeface = it }
        style.fontFamily?.let { typeface = it }
        style.fontSize?.let { textSize = it }
        style.fontColor?.let { setTextColor(it) }
        style.textDecoration?.let {
            fontDecoration = it.flag
            // The flag is OR-ed in, so decorations from earlier styles are never cleared.
            paintFlags = paintFlags or fontDecoration
        }
        style.lineSpacing?.let {
            setLineSpacing(0F, it)
        }
        style.letterSpacing?.let {
            // Below Lollipop the spacing is simulated by rewriting the text; from Lollipop on the
            // framework property is used.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                setLetterSpacing(this, it)
            }else {
                letterSpacing = it.toFloat()
            }
        }
    }

    /**
     * Puts a non-breaking space between every pair of characters and shrinks each space
     * horizontally, so the visible gap grows with letterSpacing.
     */
    fun setLetterSpacing(editTextView: MooEditTextView, letterSpacing: Float?) {
        editTextView.text?.let {
            if (letterSpacing != null) {
                val builder = StringBuilder()
                for (i in 0 until it.length) {
                    builder.append("" + it[i])
                    if (i + 1 < it.length) {
                        builder.append("" + "\u00A0")
                    }
                }
                val finalText = SpannableString(builder.toString())
                if (builder.toString().length > 1) {
                    // In the rebuilt string the inserted spaces sit at odd indices, for example
                    // "ab" becomes a, space, b with the space at index 1.
                    for (i in 1 until builder.toString().length step 2) {
                        finalText.setSpan(
                            ScaleXSpan(((letterSpacing + 1) / 10)),
                            i,
                            i + 1,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                }
                // SpannableString is Spanned, so the overridden setText skips setVariant and keeps
                // the spans.
                editTextView.setText(finalText, TextView.BufferType.SPANNABLE)
            }
        }
    }

    /**
     * Maps fontVariant to a case transformation, and any unknown value returns the text unchanged.
     */
    fun setVariant(text: String): String {
        return when (fontVariant) {
            Variant.capitalize.value -> {
                capitalizeWords(text)
            }
            Variant.lowercase.value -> {
                text.lowercase(Locale.getDefault())
            }
            Variant.uppercase.value -> {
                text.uppercase(Locale.getDefault())
            }
            Variant.NONE.value -> {
                text
            }
            else -> {
                text
            }
        }
    }

    fun setMaxLen(maxLength: Int) {
        // This replaces every existing input filter with a single length filter.
        val filterArray: Array<InputFilter> = Array(1) { InputFilter.LengthFilter(maxLength) }
        filters = filterArray
    }

    @Deprecated(message = "MooStyle could overrides the font-size, use carefully")
    override fun setTextSize(size: Float) {
        super.setTextSize(size)
    }

    @Deprecated(message = "MooStyle could override the font-size, use carefully")
    override fun setTextSize(unit: Int, size: Float) {
        super.setTextSize(unit, size)
    }

    override fun setText(text: CharSequence?, type: BufferType?) {
        var textString: CharSequence? = text
        // When the flag is on, any incoming text is replaced by the resource looked up from the
        // current locale's language code, and that lookup may return null.
        if (BuildConfig.STRING_SATURATION == true) {
            textString = MooResources.getStringOrNull(
                "saturation_${getLocale(AndroidApplication.applicationContext()).language}"
            )
        }
        // Spanned text is passed through untouched, because converting it to a String for the
        // variant would drop its spans.
        if (textString != null && textString !is Spanned) {
            textString = setVariant(textString.toString())
        }
        super.setText(textString, type)
    }

    /**
     * The background drawable is rebuilt from the current fields after the text is drawn, so
     * property changes show up on the next invalidate.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawable.shape = GradientDrawable.RECTANGLE
        drawable.setColor(color)
        drawable.alpha = colorAlpha
        // A stroke is set only for positive widths, so a width of 0 keeps whatever stroke the
        // reused drawable already had.
        if (strokeWidth > 0) {
            drawable.setStroke(strokeWidth, strokeColor)
        }
        if (cornerRadius > 0) {
            drawable.cornerRadius = cornerRadius
        }
        drawable.setBounds(0, 0, width, height)
        background = drawable
    }
}
