/*
 * Text view that paints a rectangle or oval background behind its text and applies MooStyle
 * settings to both that shape and the text. Construction reads shape, colors and border from XML.
 * setStyle, or assigning the style property, then overrides colors, opacity, typeface, size, case
 * variant, decoration, and line and letter spacing. Plain text passing through setText is
 * case-transformed by the current fontVariant, while Spanned text such as HTML from setHtml is
 * kept as is. Without a click listener, touches are refused unless links are clickable and, for
 * Spanned text, the touch lands on a clickable span.
 */
package com.melralor.core.ui.components.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ScaleXSpan
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatTextView
import com.melralor.core.R
import com.melralor.core.implementations.AndroidApplication
import com.melralor.core.implementations.BuildConfig
import com.melralor.core.implementations.theme.Font
import com.melralor.core.implementations.theme.MooResources
import com.melralor.core.implementations.theme.MooStyle
import com.melralor.core.implementations.theme.URLImageParser
import com.melralor.core.implementations.theme.dipToPixels
import com.melralor.core.utils.capitalizeWords
import com.melralor.core.utils.getLocale
import java.util.Locale

class MooText : AppCompatTextView {

    var cornerRadius: Float = 0F
    /**
     * Starts at 2 pixels. Outside the layout editor, init overwrites it with the borderWidth
     * attribute, or 0 when that is missing. In the editor it stays 2 unless a matching borderWidth
     * value is found.
     */
    var strokeWidth = 2
    var strokeColor: Int = 0
    var strokeAlpha: Int = 255
    private var color: Int = 0
    /**
     * Raw Font.Variant and Font.Decoration values last applied by setStyle. setVariant reads
     * fontVariant on every plain-text setText.
     */
    var fontVariant: Int = Font.Variant.NONE.value
    var fontDecoration: Int = Font.Decoration.NONE.flag
    private var shapeIndex: Int = 0
    private val drawable: GradientDrawable = GradientDrawable()
    private var colorAlpha: Int = 255
    var lineSpacingMult = 1F

    constructor(context: Context) : this(context, null)

    constructor(
        context: Context,
        attrs: AttributeSet? = null
    ) : this(
        context,
        attrs,
        0
    )

    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
    ) : super(context, attrs, defStyle) {
        init(context, attrs, defStyle)
    }

    /**
     * Runs once from the three-argument constructor. Missing attributes leave colors and corner
     * radius at 0 and the shape a rectangle.
     */
    protected fun init(context: Context, attrs: AttributeSet?, defStyle: Int) {
        if (isInEditMode) {
            // The layout editor has no theme, so the raw attribute values are parsed
            attrs?.getAttributeValue("http://schemas.android.com/apk/res-auto",
                    "backgroundColor")?.let {
                color = MooResources.getColor(it)
            }
            attrs?.let {
                shapeIndex = it.getAttributeIntValue("http://schemas.android.com/apk/res-auto",
                        "shape", 0)
            }
            attrs?.getAttributeValue("http://schemas.android.com/apk/res-auto",
                            "borderWidth")?.let {
                // Parsed like MooShape's width: "1.5dip" matches and is converted to pixels, while
                // other forms keep the current width.
                Regex("([0-9]+\\.[0-9])dip").matchEntire(it)?.groups?.get(1)?.value?.let { width ->
                    strokeWidth = dipToPixels(context, width.toFloat()).toInt()
                }
            }
            attrs?.getAttributeValue("http://schemas.android.com/apk/res-auto",
                    "borderColor")?.let {
                strokeColor = MooResources.getColor(it)
            }
        } else {
            val a = context.theme.obtainStyledAttributes(
                    attrs, R.styleable.MooText, defStyle, 0)
            try {
                color = a.getColor(R.styleable.MooText_backgroundColor, 0)
                strokeWidth = a.getDimensionPixelSize(R.styleable.MooText_borderWidth, 0)
                strokeColor = a.getColor(R.styleable.MooText_borderColor, 0)
                cornerRadius = a.getDimension(R.styleable.MooText_cornerRadius, 0F)
                shapeIndex = a.getInt(R.styleable.MooText_shape, 0)
            } finally {
                a.recycle()
            }
        }
    }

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
         * JvmName keeps this setter from clashing on the JVM with the setStyle(MooStyle) function,
         * which has the same signature.
         */
        @JvmName("assignStyle") set(value) {
            field = value
            value?.let { setStyle(it) }
        }

    /**
     * Shape values are stored and invalidate is requested first, and the text settings after it go
     * through the TextView setters. For each pair, the direct value wins over its id counterpart
     * because it is applied later: backgroundColor over backgroundColorId, borderColor over
     * borderColorId, fontColor over colorId, fontFamily over fontId.
     */
    fun setStyle(style: MooStyle) {
        style.backgroundColorId?.let {
            color = it
        }

        style.borderColorId?.let {
            strokeColor = it
        }

        style.backgroundColor?.let {
            color = it
        }

        style.backgroundOpacity?.let {
            // Percent to 0 to 255 scale: 40 gives 255 * 40 / 100 = 102.
            colorAlpha = 255 * it / 100
        }

        style.borderColor?.let {
            strokeColor = it
        }

        style.borderOpacity?.let {
            strokeAlpha = 255 * it / 100
        }

        invalidate()

        style.colorId?.let {
            setTextColor(it)
        }

        style.fontId?.let {
            typeface = it
        }

        style.fontFamily?.let {
            typeface = it
        }

        style.fontSize?.let {
            textSize = it
        }

        style.fontColor?.let {
            setTextColor(it)
        }

        style.fontVariant?.let {
            fontVariant = it.value

            // The current plain text is set again, so it passes through setVariant with the new
            // fontVariant. Spanned text is left as it was.
            text?.let { text ->
                if (text !is Spanned) {
                    setText(setVariant(text as String))
                }
            }
        }

        style.textDecoration?.let {
            fontDecoration = it.flag
            // Decoration flags are ORed into the paint flags, so flags set by an earlier style
            // stay set.
            paintFlags = paintFlags or fontDecoration
        }

        style.lineSpacing?.let {
            // Zero extra spacing plus a multiplier, so 1.5 spaces lines at one and a half times
            // their normal height.
            setLineSpacing(0F, it)
        }

        style.letterSpacing?.let { letterSpacing ->
            if (Build.VERSION.SDK_INT < 21) {
                letterSpacing.let {
                    setLetterSpacing(this, it)
                }
            } else {
                this.letterSpacing = letterSpacing
            }
        }
    }

    // Emulates letter spacing by inserting scaled non-breaking spaces between characters
    fun setLetterSpacing(textView: MooText, letterSpacing: Float?) {
        var modText = textView.text
        if (modText != null && letterSpacing != null) {
            val result = StringBuilder()
            // Each character except the last is followed by a non-breaking space, so "abc" becomes
            // five characters.
            for (index in modText.indices) {
                result.append("" + modText[index])
                if (index + 1 < modText.length) {
                    result.append("\u00A0")
                }
            }
            modText = SpannableString(result.toString())
            if (result.toString().length > 1) {
                // The inserted spaces sit at the odd indices 1, 3 and so on, and each is scaled
                // horizontally by (letterSpacing + 1) / 10. For example, letterSpacing 0.5 scales
                // them to 0.15 of their width. Spans on the original text are not carried over,
                // since only its characters are copied.
                for (index in 1 until result.toString().length step 2) {
                    modText.setSpan(ScaleXSpan((letterSpacing + 1) / 10),
                            index, index + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
            // Goes through the overridden setText, and because the result is Spanned no case
            // variant is applied to it.
            textView.setText(modText, BufferType.SPANNABLE)
        }
    }

    /**
     * Returns the text unchanged for NONE or any value not matched. Upper and lower case use the
     * default locale.
     */
    fun setVariant(text: String): String {
        var modText = text
        when (fontVariant) {
            Font.Variant.lowercase.value -> modText = modText.lowercase(Locale.getDefault())
            Font.Variant.uppercase.value -> modText = modText.uppercase(Locale.getDefault())
            Font.Variant.capitalize.value -> modText = capitalizeWords(text)
            Font.Variant.NONE.value -> { } // nothing to do
        }
        return modText
    }

    fun setHtml(html: String, enableLinks: Boolean = true) {
        // From API 24 the overload with flags is used in legacy mode. Both branches load images
        // through URLImageParser and pass no tag handler.
        val htmlSpanned = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY,
                    URLImageParser(context, this), null) else
            Html.fromHtml(html,
                    URLImageParser(context, this), null)
        setText(htmlSpanned)
        if (enableLinks) {
            // LinkMovementMethod makes taps on link spans activate them. With enableLinks false
            // the current movement method is not changed.
            movementMethod = LinkMovementMethod.getInstance()
        }
    }

    override fun setText(text: CharSequence?, type: BufferType?) {
        var modText = text
        // When enabled, the text is replaced by the localized saturation string
        val overrideText = BuildConfig.STRING_SATURATION
        // When the build flag is true, any incoming text, null included, is replaced by the string
        // named saturation_ plus the app locale's language, e.g. saturation_en. If that lookup
        // gives null, the view shows no text.
        if (overrideText != null && overrideText) {
            modText = MooResources.getStringOrNull("saturation_" +
                    AndroidApplication.applicationContext().getLocale().language)
        }

        modText?.let {
            // Only plain text goes through setVariant. Spanned text keeps its spans and its case.
            if (it !is Spanned) {
                modText = setVariant(it.toString())
            }
        }

        super.setText(modText, type)
    }

    @Deprecated(
        message = "MooStyle could overrides the font-size, use carefully"
    )
    override fun setTextSize(size: Float) {
        super.setTextSize(size)
    }

    @Deprecated(
        message = "MooStyle could override the font-size, use carefully"
    )
    override fun setTextSize(unit: Int, size: Float) {
        super.setTextSize(unit, size)
    }

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        // if there is no click listener nor clickable links => ignore gesture
        if (!hasOnClickListeners() && !linksClickable) {
            return false
        }

        // without a click listener, only touches on a clickable span are handled
        if (event != null && !hasOnClickListeners() && layout != null) {
            // The touch is mapped into layout coordinates by removing the total padding and adding
            // the scroll offset. That position is then turned into a line and a character offset
            // on that line.
            val line = layout.getLineForVertical(event.y.toInt() - totalPaddingTop + scrollY)
            val off = layout.getOffsetForHorizontal(line, event.x - totalPaddingLeft + scrollX)

            if (text != null && text is Spanned) {
                // A query from off to off returns the spans covering that character position, and
                // none means the touch is not on a link.
                val links = (text as Spanned).getSpans(off, off,
                        ClickableSpan::class.java)

                if (links.isEmpty()) {
                    return false
                }
            }
        }
        // Touches with a listener, on a link, on plain text, or before a layout exists get the
        // normal TextView handling.
        return super.dispatchTouchEvent(event)
    }

    /**
     * Text is drawn first by super. The drawable configured here becomes the view background, so
     * it is shown by the background pass rather than drawn in this call.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        drawable.shape = when(shapeIndex) {
            1 -> GradientDrawable.OVAL
            else -> GradientDrawable.RECTANGLE // line (2), ring (3), => not support
        }
        drawable.setColor(color)
        // Opacity is set on the whole drawable rather than folded into the fill color.
        drawable.alpha = colorAlpha

        if (strokeWidth > 0) {
            // The stroke alpha is the color's alpha scaled by strokeAlpha/255, so alpha 255 with
            // strokeAlpha 127 gives 127.
            drawable.setStroke(strokeWidth, Color.argb(Color.alpha(strokeColor) * strokeAlpha / 255,
                    Color.red(strokeColor), Color.green(strokeColor), Color.blue(strokeColor)))
        }

        if (cornerRadius > 0F) {
            drawable.cornerRadius = cornerRadius
        }

        with(drawable) {
            // Bounds cover the whole view, padding included.
            setBounds(
                    0, 0, this@MooText.width, this@MooText.height)

            background = this
        }
    }
}
