/*
 * Builds a labelled, selectable chip list: a vertical LinearLayout holding a hint text, a
 * ChipGroup and an error text. Callers feed strings through setList, and each string becomes a
 * checkable Chip that forwards clicks to clipClick. setDefaultValue, setStyle, getSelectedValue
 * and isSelectedChip all read the chips already in chipGroup, so setList has to run before them.
 * getView does the layout setup and adds the three children, so the widget shows nothing until it
 * is called.
 */
package com.melralor.core.implementations.theme

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.melralor.core.utils.getDimensionPixelSize

class MooChipGroup(context: Context) : LinearLayout(context) {

    val chipGroup: ChipGroup by lazy { ChipGroup(context) }
    val hint: MooText by lazy { MooText(context) }
    val errorText: MooText by lazy { MooText(context) }
    /**
     * Stays uninitialized until setList runs, so calling addChipToChipGroup directly before that
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var listElements: List<String>
    /**
     * Read only when a chip is clicked, so it must be assigned, by the secondary constructor or
     * directly, before the user taps a chip.
     */
    lateinit var clipClick: ClipClick

    constructor(context: Context, clipClick: ClipClick) : this(context) {
        this.clipClick = clipClick
    }

    fun isSingleSelection(singleSelection: Boolean) {
        chipGroup.isSingleSelection = singleSelection
    }

    fun setHint(hint: String) {
        this.hint.text = hint
    }

    fun setStyleHint(style: MooStyle) {
        hint.setStyle(style)
    }

    /**
     * Chips are only ever added, never removed, so calling this twice with two items each leaves
     * four chips in the group.
     */
    fun setList(list: List<String>) {
        listElements = list
        addChipToChipGroup()
    }

    fun addChipToChipGroup() {
        listElements.forEach { chipText ->
            val chip = Chip(context)
            chip.text = chipText
            chip.isClickable = true
            chip.isCheckable = true
            chip.isChipIconVisible = false
            chip.isCheckedIconVisible = false
            chip.isCloseIconVisible = false
            // The click listener reads clipClick at click time rather than capturing it, so a
            // later assignment still takes effect.
            chip.setOnClickListener {
                clipClick.onClick(it)
            }
            chipGroup.addView(chip)
        }
    }

    /**
     * A null value leaves every chip as it is; each chip whose text equals the value gets checked,
     * duplicates included.
     */
    fun setDefaultValue(defaultValue: String?) {
        defaultValue?.let {
            for (chipPosition in 0 until chipGroup.childCount) {
                val view = chipGroup.getChildAt(chipPosition)
                if (view is Chip && (defaultValue == view.text)) {
                    view.isChecked = true
                }
            }
        }
    }

    fun getSelectedValue(): String? {
        // checkedChipId is -1 when nothing is checked, so the lookup finds no Chip and the method
        // returns null.
        val id = chipGroup.checkedChipId
        val view = chipGroup.findViewById<View>(id)
        return if (view is Chip) {
            view.text.toString()
        } else {
            null
        }
    }

    fun isSelectedChip(errorMessage: String?): Boolean {
        val id = chipGroup.checkedChipId
        // A null message keeps whatever error text was set before and only toggles visibility.
        errorMessage?.let { errorText.text = errorMessage }
        return if (id != -1) {
            errorText.visibility = View.GONE
            true
        } else {
            errorText.visibility = View.VISIBLE
            false
        }
    }

    fun setStyleErrorText(style: MooStyle) {
        errorText.setStyle(style)
    }

    fun setStyle(defaultStyle: MooStyle, pressedStyle: MooStyle) {
        // The first set matches chips that are unchecked and enabled, the second matches checked
        // chips, and each set is paired by index with the colour arrays below.
        val states = arrayOf(
            intArrayOf(-android.R.attr.state_checked, android.R.attr.state_enabled),
            intArrayOf(android.R.attr.state_checked)
        )

        val colorBackgroundDefault = defaultStyle.backgroundColorId
        val colorBackgroundPressed = pressedStyle.backgroundColorId
        val colorTextDefault = defaultStyle.colorId
        val colorTextPressed = pressedStyle.colorId

        // These throw NullPointerException if either style lacks a background colour or a text
        // colour.
        val colorBackground = intArrayOf(colorBackgroundDefault!!, colorBackgroundPressed!!)
        val colorText = intArrayOf(colorTextDefault!!, colorTextPressed!!)

        val csBackground = ColorStateList(states, colorBackground)
        val csText = ColorStateList(states, colorText)

        // Only chips that already exist are styled, so chips added by a later setList keep their
        // default colours.
        for (chipPosition in 0 until chipGroup.childCount) {
            val view = chipGroup.getChildAt(chipPosition)
            if (view is Chip) {
                view.chipBackgroundColor = csBackground
                view.setTextColor(csText)
            }
        }
    }

    fun getView(): View {
        val paddingVertical = context.getDimensionPixelSize(10)
        val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        params.setMargins(0, paddingVertical, 0, paddingVertical)

        orientation = VERTICAL
        layoutParams = params

        hint.visibility = View.GONE
        hint.setPadding(0, 0, 0, paddingVertical)

        // errorText reuses this view's own params object, including its vertical margins.
        errorText.layoutParams = layoutParams
        errorText.visibility = View.GONE
        errorText.setTextColor(Color.RED)

        addView(hint)
        addView(chipGroup)
        addView(errorText)

        return this
    }
}
