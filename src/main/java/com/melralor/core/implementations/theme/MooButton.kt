/*
 * A Button whose background is a rounded rectangle built from MooStyle objects. At construction,
 * init reads background, border and corner values from styled attributes, or parses raw attribute
 * strings in the layout editor. setStyle then builds separate default, pressed and disabled shapes
 * through shape(), packs them into a StateListDrawable, and optionally a text ColorStateList. It
 * also applies letter case, letter spacing, line spacing, decoration and typeface. cornerRadius
 * and strokeWidth are read when setStyle runs, so set them before calling it.
 */
package com.melralor.core.implementations.theme

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Build
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ScaleXSpan
import android.util.AttributeSet
import android.widget.Button
import android.widget.TextView
import com.melralor.core.R
import com.melralor.core.implementations.MooLog
import com.melralor.core.utils.capitalizeWords

@Deprecated ("Use com.melralor.core.ui.components.widget.MooButton instead", ReplaceWith ("MooText", "com.melralor.core.ui.components.widget.MooButton"))
class MooButton @JvmOverloads constructor (context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : Button (context, attrs, defStyleAttr) {

    private var color = 0
    private var strokeWidth = 2
    private var strokeColor = 0
    private var colorAlpha = 255
    private var cornerRadius = 0f
    private val drawable: GradientDrawable by lazy { GradientDrawable () }
    var lineSpacingMult: Float = 1.0f
    var fontVariant: Int = Font.Variant.NONE.value
    var fontDecoration: Int = Font.Decoration.NONE.flag

    // Fills the fields from the layout attributes; any attribute that is absent keeps its fallback
    // value.
    protected fun init (context: Context, attrs: AttributeSet? , defStyleAttr: Int) {
        if (!isInEditMode) {
            val typedArray = context.theme.obtainStyledAttributes (attrs, R.styleable.MooButton, defStyleAttr, 0)
            try {
                color = typedArray.getColor (R.styleable.MooButton_backgroundColor, 0)
                strokeWidth = typedArray.getDimensionPixelSize (R.styleable.MooButton_borderWidth, 0)
                strokeColor = typedArray.getColor (R.styleable.MooButton_borderColor, 0)
                cornerRadius = typedArray.getDimension (R.styleable.MooText_cornerRadius, 0f)
            } finally {
                typedArray.recycle ()
            }
        } else {
            // In edit mode the raw attribute string from the app namespace is read and converted
            // with MooResources.getColor.
            var value = attrs?.getAttributeValue ("http://schemas.android.com/apk/res-auto", "backgroundColor")
            if (value != null) color = MooResources.getColor (value)
            value = attrs?.getAttributeValue ("http://schemas.android.com/apk/res-auto", "borderWidth")
            if (value != null) {
                // Only values with exactly one decimal digit match; "2.0dip" yields "2.0" for
                // dipToPixels, while "2dip" fails to match and leaves strokeWidth at 2.
                val pattern = "([0-9]+\\.[0-9])dip"
                val result = pattern.toRegex ().matchEntire (value)
                val xx = result?.groups?.get (1)?.value
                xx?.apply { strokeWidth = dipToPixels (context, xx.toFloat ()).toInt () }
            }
            value = attrs?.getAttributeValue ("http://schemas.android.com/apk/res-auto", "borderColor")
            if (value != null) strokeColor = MooResources.getColor (value)
        }
    }

    override fun setBackgroundColor (color: Int) {
        this.color = color
        super.setBackgroundColor (color)
        invalidate ()
    }

    fun setBorderColor (color: Int) {
        strokeColor = color
        invalidate ()
    }

    fun setTextFont (typeface: Typeface) {
        setTypeface (typeface)
    }

    override fun setTextColor (color: Int) {
        super.setTextColor (color)
    }

    fun setCornerRadius (value: Float) {
        cornerRadius = value
        invalidate ()
    }

    @Suppress("unused")
    fun setStyle (defaultStyle: MooStyle, pressedStyle: MooStyle, disabledStyle: MooStyle? = null) {
        // Order matters: a StateListDrawable uses the first matching entry, so 0 is enabled and
        // not pressed, 1 is any pressed state and 2 is disabled and not pressed.
        val states = arrayOf (
            intArrayOf(-android.R.attr.state_pressed, android.R.attr.state_enabled),
            intArrayOf(android.R.attr.state_pressed),
            intArrayOf(-android.R.attr.state_enabled)
        )
        // Each state gets its own drawable so that setting one state's color does not change the
        // others.
        val shapeNormal = shape ()
        val shapePressed = shape ()
        val shapeDisabled = shape ()
        val stateShape = StateListDrawable ()
        defaultStyle.apply {
            strokeColor = borderColor ?: strokeColor
            fontVariant?.value?.run {
                this@MooButton.fontVariant = this
                val xx = text
                // Only plain text is rewritten to the case variant; Spanned text is left as is.
                if (xx != null && xx !is Spanned) text = setVariant (xx.toString ())
            }
            letterSpacing?.run {
                // Below API 21 spacing is emulated by setLetterSpacing, which inserts scaled
                // non-breaking spaces.
                if (Build.VERSION.SDK_INT < 21) setLetterSpacing (this@MooButton, this) else this@MooButton.letterSpacing = this
            }
            backgroundOpacity?.apply { colorAlpha = this }
            lineSpacing?.apply { setLineSpacing (0f, this) }
            textDecoration?.run { this@MooButton.fontDecoration = flag; paintFlags = paintFlags or flag }
        }
        pressedStyle.apply {
            // The pressed decoration is OR-ed into paintFlags at once, so it shows in every state,
            // not just while pressed.
            textDecoration?.run { this@MooButton.fontDecoration = flag; paintFlags = paintFlags or flag }
        }
        defaultStyle.apply {
            backgroundColorId?.apply { shapeNormal.setColor (this) }
            // When both a color id and a color are given, the later setColor call wins.
            backgroundColor?.apply { shapeNormal.setColor (this) }
            borderColorId?.apply { shapeNormal.setStroke (strokeWidth, this) }
            borderColor?.apply { shapeNormal.setStroke (strokeWidth, this) }
        }
        stateShape.addState (states[0], shapeNormal)
        pressedStyle.apply {
            backgroundColorId?.apply { shapePressed.setColor (this) }
            backgroundColor?.apply { shapePressed.setColor (this) }
            borderColorId?.apply { shapePressed.setStroke (strokeWidth, this) }
            borderColor?.apply { shapePressed.setStroke (strokeWidth, this) }
        }
        stateShape.addState (states[1], shapePressed)
        // The disabled shape takes only a background and border color from its style.
        disabledStyle?.backgroundColor?.apply { shapeDisabled.setColor (this) }
        disabledStyle?.borderColor?.apply { shapeDisabled.setStroke (strokeWidth, this) }
        stateShape.addState (states[2], shapeDisabled)
        background = stateShape
        val colors: ColorStateList
        // With no disabled colorId the list has two entries.
        if (defaultStyle.colorId != null || pressedStyle.colorId != null) {
            if (disabledStyle?.colorId != null) {
                colors = ColorStateList (states, intArrayOf (defaultStyle.colorId!!, pressedStyle.colorId!!, disabledStyle.colorId!!))
                MooLog.d ("MooButton", "Enabled disabled Style")
            } else {
                colors = ColorStateList (arrayOf (states[0], states[1]), intArrayOf(defaultStyle.colorId!!, pressedStyle.colorId!!))
            }
            setTextColor (colors)
        }
        // The alpha is set on the whole StateListDrawable, so backgroundOpacity (0 to 255) affects
        // all three states.
        stateShape.alpha = colorAlpha
        defaultStyle.fontId?.apply { setTypeface (this) }
        // fontFamily is applied after fontId, so it wins when both are set.
        defaultStyle.fontFamily?.apply { setTypeface (this) }
    }

    // Maps the fontVariant code to a case change, e.g. uppercase turns "hello world" into "HELLO
    // WORLD"; NONE or an unknown code returns the text unchanged.
    fun setVariant (text: String): String {
        return when (fontVariant) {
            Font.Variant.capitalize.value -> capitalizeWords (text)
            Font.Variant.lowercase.value -> text.toLowerCase ()
            Font.Variant.uppercase.value -> text.toUpperCase ()
            else -> text
        }
    }

    // Puts a non-breaking space between characters, so "abc" becomes "a b c" with five characters.
    // Each space at odd index 1 and 3 is scaled horizontally by (letterSpacing + 1) / 10, so 0.5
    // gives 0.15. Null text or spacing leaves the view unchanged, and single-character text gets
    // no spans.
    fun setLetterSpacing (textView: Button, letterSpacing: Float?) {
        val text = textView.text
        if (text != null && letterSpacing != null) {
            val finalText = StringBuilder ()
            for (i in text.indices) {
                finalText.append ("" + text[i])
                if (i + 1 < text.length) {
                    finalText.append ("\u00A0")
                }
            }
            val s = SpannableString (finalText.toString ())
            if (finalText.toString ().length > 1) {
                for (i in 1 until finalText.toString ().length step 2) {
                    s.setSpan (ScaleXSpan ((letterSpacing + 1) / 10), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
            textView.setText (s, TextView.BufferType.SPANNABLE)
        }
    }

    // Returns a new rectangle each call, with the cornerRadius current at that moment.
    protected fun shape (): GradientDrawable {
        val drawable = GradientDrawable ()
        drawable.shape = GradientDrawable.RECTANGLE
        drawable.cornerRadius = cornerRadius
        return drawable
    }

    companion object {
        const val TAG = "MooButton"
    }

    // Declared after the property initializers, so the defaults are in place before init
    // overwrites them.
    init {
        init (context, attrs, defStyleAttr)
    }
}
