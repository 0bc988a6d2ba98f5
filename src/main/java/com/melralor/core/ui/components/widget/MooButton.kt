/*
 * A button that draws its background and text colours from MooStyle objects instead of a fixed
 * background, and applies text case, letter spacing and decoration changes. Every constructor
 * passes through init, which reads colour, border and corner values from XML attributes; at
 * preview time in the layout editor it parses the raw attribute strings instead. setStyle later
 * builds one rounded GradientDrawable per state from shape(), using the stored stroke width and
 * corner radius. It then wraps them in a StateListDrawable and adds a ColorStateList for the text,
 * so setCornerRadius must be called before setStyle to take effect.
 */
package com.melralor.core.ui.components.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Build
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ScaleXSpan
import android.util.AttributeSet
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton

import com.melralor.core.R
import com.melralor.core.implementations.MooLog
import com.melralor.core.implementations.theme.Font
import com.melralor.core.implementations.theme.MooResources
import com.melralor.core.implementations.theme.MooStyle
import com.melralor.core.implementations.theme.dipToPixels
import com.melralor.core.utils.capitalizeWords

import java.util.Locale

class MooButton : AppCompatButton {
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
    ) : super(context, attrs, defStyleAttr) {
        // Only this three-argument constructor runs init; the shorter ones delegate here with a
        // null attrs and a zero defStyleAttr.
        init(context, attrs, defStyleAttr)
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    private val drawable: GradientDrawable by lazy { GradientDrawable() }

    protected fun init(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
    ) {
        if (isInEditMode.not()) {
            // Attributes missing from the layout fall back to 0, so outside edit mode a missing
            // borderWidth replaces the default stroke width of 2 with 0.
            val ta = context.theme.obtainStyledAttributes(attrs, R.styleable.MooButton, defStyleAttr, 0)
            try {
                color = ta.getColor(R.styleable.MooButton_backgroundColor, 0)
                strokeWidth = ta.getDimensionPixelSize(R.styleable.MooButton_borderWidth, 0)
                strokeColor = ta.getColor(R.styleable.MooButton_borderColor, 0)
                cornerRadius = ta.getDimension(R.styleable.MooText_cornerRadius, 0f)
            } finally {
                // Recycling in finally returns the TypedArray even when a read throws.
                ta.recycle()
            }
        } else {
            if (attrs != null) {
                // In the editor the styleable lookup is skipped and the raw string of the
                // app-namespace attribute is passed to MooResources.
                val backgroundColorName = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "backgroundColor")

                if (backgroundColorName != null) {
                    color = MooResources.getColor(backgroundColorName)
                }
            }

            if (attrs != null) {
                val strokeWidthValue = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "borderWidth")

                if (strokeWidthValue != null) {
                    // Only values with exactly one decimal digit match: "1.5dip" gives 1.5, which
                    // is converted to pixels. "2dip" or "1.25dip" do not match and leave
                    // strokeWidth unchanged.
                    val pattern = Regex("([0-9]+\\.[0-9])dip")
                    val matched = pattern.matchEntire(strokeWidthValue)
                    matched?.groups?.get(1)?.value?.let {
                        strokeWidth = dipToPixels(context, it.toFloat()).toInt()
                    }
                }
            }

            if (attrs != null) {
                val strokeColorName = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "borderColor")

                if (strokeColorName != null) {
                    strokeColor = MooResources.getColor(strokeColorName)
                }
            }
        }
    }

    private var color = 0
    var lineSpacingMult = 1.0f
    var fontVariant = Font.Variant.NONE.value

    override fun setBackgroundColor(color: Int) {
        this.color = color
        invalidate()
    }

    /**
     * Pixel width used for every border stroke that setStyle draws.
     */
    private var strokeWidth = 2
    private var strokeColor = 0

    fun setBorderColor(color: Int) {
        strokeColor = color
        invalidate()
    }

    fun setTextFont(typeface: Typeface) {
        super.setTypeface(typeface)
    }

    override fun setTextColor(color: Int) {
        super.setTextColor(color)
    }

    private var cornerRadius = 0f

    /**
     * Only drawables built by a later shape() call read this value; the background already set
     * keeps its old radius.
     */
    fun setCornerRadius(value: Float) {
        cornerRadius = value
        invalidate()
    }

    private var colorAlpha = 255
    var fontDecoration = Font.Decoration.NONE.flag

    /**
     * Styles are applied to the current text and background at call time, so text set afterwards
     * does not receive the case or letter-spacing changes.
     */
    fun setStyle(
        defaultStyle: MooStyle,
        pressedStyle: MooStyle,
        disabledStyle: MooStyle? = null,
    ) {
        val disabledState = IntArray(1)
        disabledState[0] = -android.R.attr.state_enabled

        val pressedState = IntArray(1)
        pressedState[0] = android.R.attr.state_pressed

        // StateListDrawable uses the first entry whose states match, in the order added. An
        // enabled, unpressed button matches normal. An enabled, pressed one matches pressed. A
        // disabled, unpressed one fails the first two entries and matches disabled.
        val normalState = IntArray(2)
        normalState[0] = -android.R.attr.state_pressed
        normalState[1] = android.R.attr.state_enabled

        val defaultDrawable = shape()
        val pressedDrawable = shape()
        val disabledDrawable = shape()

        val stateListDrawable = StateListDrawable()

        if (defaultStyle.borderColor != null) {
            strokeColor = defaultStyle.borderColor!!
        }

        if (defaultStyle.fontVariant != null) {
            fontVariant = defaultStyle.fontVariant!!.value

            // Text that is already Spanned, such as the span output of setLetterSpacing, is left
            // untouched so that it keeps its spans.
            if (text != null && text !is Spanned) {
                setText(setVariant(text as String))
            }
        }

        if (defaultStyle.letterSpacing != null) {
            // Older platforms lack native letter spacing, so emulate it with spans
            if (Build.VERSION.SDK_INT < 21) {
                setLetterSpacing(this, defaultStyle.letterSpacing!!)
            } else {
                setLetterSpacing(defaultStyle.letterSpacing!!)
            }
        }

        if (defaultStyle.backgroundOpacity != null) {
            colorAlpha = defaultStyle.backgroundOpacity!!
        }

        if (defaultStyle.lineSpacing != null) {
            // The added spacing is 0, so only the multiplier changes line height.
            setLineSpacing(0f, defaultStyle.lineSpacing!!)
        }

        if (defaultStyle.textDecoration != null) {
            fontDecoration = defaultStyle.textDecoration!!.flag
            paintFlags = paintFlags or fontDecoration
        }

        // Paint flags do not depend on state, so the pressed decoration is OR-ed together with the
        // default one and both show at all times.
        if (pressedStyle.textDecoration != null) {
            fontDecoration = pressedStyle.textDecoration!!.flag
            paintFlags = paintFlags or fontDecoration
        }

        defaultStyle.backgroundColorId?.let {
            defaultDrawable.setColor(it)
        }

        // When both backgroundColorId and backgroundColor are set, this later call wins; the
        // border pair below follows the same order.
        defaultStyle.backgroundColor?.let {
            defaultDrawable.setColor(it)
        }

        defaultStyle.borderColorId?.let { defaultDrawable.setStroke(strokeWidth, it) }

        defaultStyle.borderColor?.let { defaultDrawable.setStroke(strokeWidth, it) }

        stateListDrawable.addState(normalState, defaultDrawable)

        pressedStyle.backgroundColorId?.let {
            pressedDrawable.setColor(it)
        }

        pressedStyle.backgroundColor?.let {
            pressedDrawable.setColor(it)
        }

        pressedStyle.borderColorId?.let { pressedDrawable.setStroke(strokeWidth, it) }

        pressedStyle.borderColor?.let { pressedDrawable.setStroke(strokeWidth, it) }

        stateListDrawable.addState(pressedState, pressedDrawable)

        disabledStyle?.backgroundColor?.let {
            disabledDrawable.setColor(it)
        }

        disabledStyle?.borderColor?.let { disabledDrawable.setStroke(strokeWidth, it) }

        stateListDrawable.addState(disabledState, disabledDrawable)

        setBackground(stateListDrawable)

        // Once either colorId is present, both default and pressed colorId are force-unwrapped, so
        // both must be non-null or the call throws.
        if (defaultStyle.colorId != null || pressedStyle.colorId != null) {
            val colorStates: ColorStateList =
                if (disabledStyle?.colorId != null) {
                    val states = arrayOf(normalState, pressedState, disabledState)
                    val colors =
                        intArrayOf(
                            defaultStyle.colorId!!,
                            pressedStyle.colorId!!,
                            disabledStyle.colorId!!,
                        )
                    MooLog.d(TAG, "Enabled disabled Style")
                    ColorStateList(states, colors)
                } else {
                    val states = arrayOf(normalState, pressedState)
                    val colors =
                        intArrayOf(
                            defaultStyle.colorId!!,
                            pressedStyle.colorId!!,
                        )
                    ColorStateList(states, colors)
                }

            setTextColor(colorStates)
        }

        // One alpha (0–255) applies to the whole state list, so all three state backgrounds share
        // the same opacity.
        stateListDrawable.alpha = colorAlpha

        defaultStyle.fontId?.let {
            setTypeface(it)
        }

        // Applied after fontId, so fontFamily takes effect when both are given.
        defaultStyle.fontFamily?.let {
            setTypeface(it)
        }
    }

    /**
     * Converts case using the default locale according to fontVariant; any other value returns the
     * text unchanged.
     */
    fun setVariant(text: String): String {
        var text1 = text

        if (fontVariant == Font.Variant.capitalize.value) {
            text1 = capitalizeWords(text1)
        } else if (fontVariant == Font.Variant.lowercase.value) {
            text1 = text1.lowercase(Locale.getDefault())
        } else if (fontVariant == Font.Variant.uppercase.value) {
            text1 = text1.uppercase(Locale.getDefault())
        } else {
            Font.Variant.NONE.value
        }

        return text1
    }

    companion object {
        const val TAG = "MooButton"
    }

    /**
     * Emulates letter spacing by putting a no-break space between every pair of characters and
     * shrinking only those spaces horizontally. For example, "OK" becomes "O", space, "K", with
     * length 3, and a letterSpacing of 0.5 scales index 1 by (0.5+1)/10 = 0.15. A null text or
     * null spacing leaves the button unchanged.
     */
    fun setLetterSpacing(
        textView: Button,
        letterSpacing: Float?,
    ) {
        val originalText: String? = textView.text?.toString()

        if (originalText != null && letterSpacing != null) {
            val stringBuilder = StringBuilder()

            for (i in originalText.indices) {
                stringBuilder.append("" + originalText[i])
                if (i + 1 < originalText.length) {
                    stringBuilder.append("\u00A0")
                }
            }

            val finalText: String = stringBuilder.toString()

            val builder =
                SpannableString(
                    finalText,
                )

            // Text of one character or less gets no inserted spaces, so no spans are needed.
            if (finalText.length > 1) {
                var index = 1
                // Stepping by 2 from index 1 visits only the inserted spaces, which sit at every
                // odd index.
                while (index < finalText.length) {
                    builder.setSpan(ScaleXSpan((letterSpacing + 1) / 10), index, index + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    index += 2
                }
            }

            textView.setText(builder, TextView.BufferType.SPANNABLE)
        }
    }

    /**
     * Each call returns a fresh rectangle so that the per-state drawables can take different
     * colours, all with the current cornerRadius.
     */
    protected fun shape(): GradientDrawable {
        val drawable = GradientDrawable()
        drawable.shape = GradientDrawable.RECTANGLE
        drawable.cornerRadius = cornerRadius
        return drawable
    }
}
