/*
 * Renders a text view whose background is painted by the view itself: colours, border and corner
 * radius come from XML attributes, setters or a MooStyle, and onDraw turns them into a rounded
 * GradientDrawable on every draw. init reads the attributes once at construction, with a
 * raw-string path for the layout editor. setStyle is the central path: it fills the shared colour,
 * alpha and stroke fields, calls invalidate, then applies font, size, case variant, decoration and
 * spacing. Every text assignment passes through the overridden setText, which may swap the text
 * for a resource string and applies the case variant to plain, non-Spanned text.
 */
package com.melralor.core.implementations.theme

import android.content.Context
import android.graphics.Canvas
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ScaleXSpan
import android.util.AttributeSet

import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatTextView

import com.melralor.core.R
import com.melralor.core.implementations.AndroidApplication
import com.melralor.core.implementations.BuildConfig
import com.melralor.core.utils.getLocale
import com.melralor.core.utils.capitalizeWords

import java.util.Locale

@Suppress("DEPRECATION")
@Deprecated(
    "Use com.melralor.core.ui.components.widget.MooText instead",
    ReplaceWith("MooText", "com.melralor.core.ui.components.widget.MooText")
)
class MooText : AppCompatTextView {
    /**
     * Background fill used by onDraw; set by init, setBackgroundColor or setStyle, never by the
     * platform background.
     */
    private var color: Int = 0
    var cornerRadius: Float = 0F
    var strokeColor: Int = 0
    private val drawable: GradientDrawable by lazy { GradientDrawable() }
    /**
     * Alpha from 0 to 255, applied in onDraw to the whole drawable, border included.
     */
    private var colorAlpha: Int = 255
    /**
     * Outside the layout editor, init always replaces this default with the attribute value or 0.
     */
    var strokeWidth: Int = 2
    var strokeAlpha: Int = 255
    var fontVariant = Font.Variant.NONE.value
    var fontDecoration = Font.Decoration.NONE.flag
    var lineSpacingMult = 1F

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context, attrs, defStyleAttr)
    }

    protected fun init(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        if (!isInEditMode) {
            // The typed array must be recycled, so the finally block runs even when a read throws.
            val array = context.theme.obtainStyledAttributes(attrs, R.styleable.MooText, defStyleAttr, 0)
            try {
                color = array.getColor(R.styleable.MooText_backgroundColor, 0)
                strokeWidth = array.getDimensionPixelSize(R.styleable.MooText_borderWidth, 0)
                strokeColor = array.getColor(R.styleable.MooText_borderColor, 0)
                cornerRadius = array.getDimension(R.styleable.MooText_cornerRadius, 0F)
            } finally {
                array.recycle()
            }
        } else {
            // The layout editor has no themed attributes, so the raw values are parsed here
            attrs?.getAttributeValue("http://schemas.android.com/apk/res-auto", "backgroundColor")?.also {
                color = MooResources.getColor(it)
            }
            attrs?.getAttributeValue("http://schemas.android.com/apk/res-auto", "borderWidth")?.also {
                // Accepts only one digit after the point, as in "1.5dip"; any other form leaves
                // strokeWidth at its default of 2.
                Regex("([0-9]+\\.[0-9])dip").matchEntire(it)?.groups?.get(1)?.value?.also { value ->
                    strokeWidth = dipToPixels(context, value.toFloat()).toInt()
                }
            }
            attrs?.getAttributeValue("http://schemas.android.com/apk/res-auto", "borderColor")?.also {
                strokeColor = MooResources.getColor(it)
            }
        }
    }

    /**
     * Stores the colour for onDraw instead of calling the platform method, so the drawn background
     * keeps the border and radius.
     */
    override fun setBackgroundColor(@ColorInt color: Int) {
        this.color = color
        invalidate()
    }

    fun setBorderColor(@ColorInt color: Int) {
        strokeColor = color
        invalidate()
    }

    fun setTextFont(typeface: Typeface) {
        this.typeface = typeface
    }

    override fun setTextColor(@ColorInt color: Int) {
        super.setTextColor(color)
    }

    /**
     * Assigning a style applies it as setStyle does; null applies nothing.
     */
    var style: MooStyle? = null
        /**
         * Without this name, the setter would compile to setStyle(MooStyle) and clash with the
         * method below.
         */
        @JvmName("assignStyle") set(value) {
            field = value
            value?.let { setStyle(it) }
        }

    fun setStyle(style: MooStyle) {
        // Resource-id values are applied first, so a direct colour set later in the same style
        // overrides them.
        style.backgroundColorId?.also { color = it }
        style.borderColorId?.also { strokeColor = it }

        style.backgroundColor?.also { color = it }
        // An integer percentage: 50 gives 50 * 255 / 100 = 127.
        style.backgroundOpacity?.also { colorAlpha = ((it * 255) / 100) }

        style.borderColor?.also { strokeColor = it }
        style.borderOpacity?.also { strokeAlpha = ((it * 255) / 100) }
        // Only the background fields feed onDraw, so one redraw covers them; the text setters
        // below trigger their own.
        invalidate()

        style.colorId?.also { setTextColor(it) }
        style.fontId?.also { setTextFont(it) }
        style.fontFamily?.also { setTextFont(it) }
        // The one-argument setTextSize reads the size as scaled pixels (sp).
        style.fontSize?.also { setTextSize(it) }
        style.fontColor?.also { setTextColor(it) }
        style.fontVariant?.also {
            fontVariant = it.value
            // Existing plain text is set again so that the new variant is applied; Spanned text
            // keeps its case.
            text?.also { t -> if (t !is Spanned) setText(setVariant(t as String)) }
        }
        // Flags are ORed in, so a decoration applied by an earlier style stays set.
        style.textDecoration?.also { fontDecoration = it.flag; paintFlags = paintFlags or fontDecoration }
        // The value is a multiplier with no extra spacing added.
        style.lineSpacing?.also { setLineSpacing(0F, it) }
        style.letterSpacing?.also { letterSpacing -> if (Build.VERSION.SDK_INT < 21) setLetterSpacing(this, letterSpacing) else this.letterSpacing = letterSpacing }
    }

    // Emulates letter spacing on older platforms by inserting scaled non-breaking spaces between characters
    fun setLetterSpacing(textView: MooText, letterSpacing: Float?) {
        val text = textView.text
        if (text != null && letterSpacing != null) {
            // "abc" becomes "a", space, "b", space, "c", length 5, and spans go on indices 1 and
            // 3; text of one character gets no spaces.
            val builder = StringBuilder()
            for (i in text.indices) {
                builder.append("" + text[i])
                if (i + 1 < text.length) {
                    builder.append("\u00A0")
                }
            }
            val finalText = SpannableString(builder.toString())

            if (builder.toString().length > 1) {
                for (i in 1 until builder.toString().length step 2) {
                    finalText.setSpan(
                        ScaleXSpan((letterSpacing + 1) / 10),
                        i, i + 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
            // A SpannableString is Spanned, so the overridden setText keeps it as it is and
            // applies no variant.
            textView.setText(finalText, BufferType.SPANNABLE)
        }
    }

    fun setVariant(text: String): String {
        // Unknown values fall to else and leave the text unchanged.
        return when (fontVariant) {
            Font.Variant.capitalize.value -> capitalizeWords(text)
            Font.Variant.lowercase.value -> text.lowercase(Locale.getDefault())
            Font.Variant.uppercase.value -> text.uppercase(Locale.getDefault())
            Font.Variant.NONE.value -> text
            else -> text
        }
    }

    fun setHtml(html: String, enableLinks: Boolean = true) {
        val spanned: Spanned = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The parser is passed as the image getter for img tags; the result is Spanned, so
            // setText applies no variant.
            Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY, URLImageParser(context, this), null)
        } else {
            Html.fromHtml(html, URLImageParser(context, this), null)
        }
        text = spanned
        // Links can only be tapped while this movement method is set.
        if (enableLinks) movementMethod = LinkMovementMethod.getInstance()
    }

    @Deprecated("MooStyle could overrides the font-size, use carefully")
    override fun setTextSize(size: Float) {
        super.setTextSize(size)
    }

    @Deprecated("MooStyle could override the font-size, use carefully")
    override fun setTextSize(unit: Int, size: Float) {
        super.setTextSize(unit, size)
    }

    override fun setText(text: CharSequence?, type: BufferType?) {
        // When the build flag is true, any text is replaced by the string named "saturation_" plus
        // the language, e.g. "saturation_fr".
        val newText = if (BuildConfig.STRING_SATURATION != null && BuildConfig.STRING_SATURATION!!) {
            MooResources.getStringOrNull("saturation_${AndroidApplication.applicationContext().getLocale().language}")
        } else text

        super.setText(newText?.run { if (this is Spanned) this else setVariant(this.toString()) }, type)
    }

    override fun onDraw(canvas: Canvas) {
        // The text is drawn first; the drawable built below becomes the background used for the
        // next draw.
        super.onDraw(canvas)
        drawable.shape = GradientDrawable.RECTANGLE
        drawable.setColor(color)
        drawable.alpha = colorAlpha
        // A zero width or radius skips the call, so values from an earlier draw stay on the reused
        // drawable.
        if (strokeWidth > 0)
            drawable.setStroke(strokeWidth, strokeColor)
        if (cornerRadius > 0f)
            drawable.cornerRadius = cornerRadius
        drawable.setBounds(0, 0, width, height)
        background = drawable
    }
}
