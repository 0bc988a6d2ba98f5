/*
 * Builds a footer strip of one or two MooButton views, based on the SINGLE/DUAL and corner radius
 * attributes. Construction reads the attributes and creates the buttons. drawButtons then adds
 * them as full-width children, and setStyle applies a Style, usually made with Builder, to the
 * background and each button. Both later calls read the buttons list made at construction, so the
 * type chosen there fixes how many button styles are needed.
 */
package com.melralor.core.ui.components

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import com.melralor.core.R
import com.melralor.core.implementations.MooException
import com.melralor.core.implementations.MooLog
import com.melralor.core.implementations.theme.MooButton
import com.melralor.core.implementations.theme.MooStyle
import org.jetbrains.anko.dip

class ButtonFooterLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Set from the buttons attribute; it decides both how many buttons setUpButtons creates and
     * which branch setStyle takes.
     */
    private var type: Type = Type.SINGLE
    /**
     * Read as a dimension in pixels and passed to every button in drawButtons; stays 0 when the
     * attribute is absent.
     */
    private var cornerRadius: Float = 0F
    var buttons: List<MooButton> = listOf()

    init {
        init(context, attrs, defStyleAttr)
    }

    protected fun init(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {

        // In the layout editor neither attributes nor buttons are set up, so buttons stays empty
        // and type stays SINGLE.
        if (!isInEditMode) {

            val array = context.theme.obtainStyledAttributes(
                attrs, R.styleable.ButtonFooterLayout, defStyleAttr, 0
            )
            try {
                // A missing attribute falls back to 1, giving SINGLE; a value other than 1 or 2
                // makes fromInt throw.
                type = Type.fromInt(array.getInt(R.styleable.ButtonFooterLayout_buttons, 1))
                cornerRadius =
                    array.getDimension(R.styleable.ButtonFooterLayout_cornerRadius, 0F)

                MooLog.d("FooterLayout", "Type: ${type}; Corner: ${cornerRadius}")

            } finally {
                // Buttons are created even if reading the attributes failed
                this.setUpButtons()
                array.recycle()
            }
        }
    }

    /**
     * Each call replaces the list with new buttons, so buttons already added by drawButtons stay
     * in the layout but drop out of the list.
     */
    fun setUpButtons() {
        when (type) {
            Type.SINGLE -> {
                buttons = listOf(MooButton(context))
            }
            Type.DUAL -> {
                buttons = listOf(MooButton(context), MooButton(context))
            }
        }
    }

    /**
     * Adds every listed button as a full-width child; a button added before already has a parent,
     * so calling again with the same buttons makes addView fail.
     */
    fun drawButtons() {
        for (button in buttons) {
            button.gravity = Gravity.CENTER
            button.setCornerRadius(this.cornerRadius)
            // Vertical padding of 10dp converted to pixels, e.g. 20px at density 2, with no
            // horizontal padding.
            button.setPadding(0, context.dip(10), 0, context.dip(10))
            button.layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

            addView(button)
            MooLog.d("FooterLayout", "MooButton is: $button")
        }

    }

    /**
     * Needs buttons to match type: with an empty list, as in the layout editor, buttons[0] throws.
     */
    fun setStyle(style: Style) {
        // A null background color leaves the current background unchanged.
        style.background.backgroundColor?.let {
            setBackgroundColor(it)
        }
        when (type) {
            Type.SINGLE -> {
                this.buttons[0].setStyle(
                    style.buttonOne.first, style.buttonOne.first, style.buttonOne.second
                )
            }
            Type.DUAL -> {
                this.buttons[0].setStyle(
                    style.buttonOne.first, style.buttonOne.first,
                    style.buttonOne.second
                )
                // A DUAL footer styled with a Style that has no buttonTwo fails here with
                // NullPointerException.
                this.buttons[1].setStyle(
                    style.buttonTwo?.first ?: throw NullPointerException(), style.buttonTwo!!.first,
                    style.buttonTwo!!.second
                )
            }
        }
    }

    enum class Type(val value: Int) {
        SINGLE(1), DUAL(2);

        companion object {
            /**
             * Maps each numeric value to its constant, so 2 gives DUAL; getValue throws
             * NoSuchElementException for any other number.
             */
            private val map = values().associateBy(Type::value)
            fun fromInt(type: Int) = map.getValue(type)
        }
    }

    /**
     * Each pair holds the enabled style first and the disabled style second, as set by Builder;
     * buttonTwo is only read for DUAL footers.
     */
    class Style(
        val background: MooStyle,
        val buttonOne: Pair<MooStyle, MooStyle>,
        val buttonTwo: Pair<MooStyle, MooStyle>?
    )

    /**
     * Collects styles step by step; each setter returns the same builder so calls can be chained.
     */
    class Builder {

        var background: MooStyle? = null
        var buttonOne: Pair<MooStyle, MooStyle>? = null
        var buttonTwo: Pair<MooStyle, MooStyle>? = null

        fun setBackground(style: MooStyle): Builder {
            this.background = style
            return this
        }

        fun setSingleButton(enabled: MooStyle, disabled: MooStyle): Builder {
            this.buttonOne = Pair(enabled, disabled)
            return this
        }

        /**
         * Same as setSingleButton; both fill buttonOne.
         */
        fun setButtonOne(enabled: MooStyle, disabled: MooStyle): Builder {
            return setSingleButton(enabled, disabled)
        }

        fun setButtonTwo(enabled: MooStyle, disabled: MooStyle): Builder {
            this.buttonTwo = Pair(enabled, disabled)
            return this
        }

        /**
         * Background and button one are required and buttonTwo may stay null; the result is not
         * checked against any footer type here.
         */
        fun build(): Style {
            if (background == null || buttonOne == null) {
                throw MooException("Styles for background and button are required.")
            }
            return Style(background as MooStyle, buttonOne as Pair<MooStyle, MooStyle>, buttonTwo)

        }

    }
}
