/*
 * Draws a row or column of circular page dots, one per item, with one dot in the active color and
 * scale and the rest in the inactive ones. setItemCount builds the dot views into dotList and adds
 * them as children. setActive then recolors and rescales the old and new children in place instead
 * of rebuilding them. Colors, border and scales are fields that circle and createImageView read as
 * each dot is made, so setStyle calls reDrawDotList to rebuild the dots with new values. Dot size
 * comes from this layout's own layoutParams, so they must be set before any dot is created.
 */
package com.melralor.core.ui.components

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.ScaleAnimation
import android.widget.LinearLayout

import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooStyle
import com.melralor.core.utils.addAlpha

class PaginationLayout : LinearLayout {

    private val gravity = Gravity.CENTER_VERTICAL

    private var dotList: MutableList<MooImage> = mutableListOf()
    /**
     * Stays -1 until setItemCount runs; reDrawDotList draws nothing while it is 1 or less.
     */
    private var itemCount = -1
    /**
     * Stays -1 in edit mode because init does not move it there; setItemCount then keeps it at -1
     * and setActive does nothing.
     */
    private var activePosition = -1
    var activeDotColor = Color.parseColor("#F5861F")
    var inactiveDotColor = Color.parseColor("#666666")
    var borderColor = Color.TRANSPARENT
    var borderWidth = 0

    private var activeDotScale = 1.0F
    /**
     * Inactive dots get the same layout size as active ones and are drawn smaller only through
     * scaleX/scaleY.
     */
    private var inactiveDotScale = 0.666666666F

    private var activeDrawable: Drawable? = null
    private var inactiveDrawable: Drawable? = null
    private val divider = GradientDrawable()

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(
            context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    /**
     * Only outside edit mode is activePosition moved off -1, which switches on page tracking in
     * setItemCount and setActive.
     */
    fun init() {
        if (!isInEditMode) {
            activePosition = 0
        }
    }

    /**
     * Rebuilds every dot, and with an itemCount of 0 or 1 it removes all children and draws none.
     * For example, setItemCount(3, 5) marks dot 0 active, because 5 is not below 3.
     */
    fun setItemCount(itemCount: Int, active: Int = 0) {
        this.itemCount = itemCount
        // A position beyond the new count (the list shrank) falls back to the first page.
        val first = if (active < itemCount) active else 0
        if (activePosition >= 0) {
            activePosition = first
        }
        dotList.clear()
        removeAllViews()
        if (itemCount > 1) {
            for (i in 0..itemCount - 1) {
                if (i == first) {
                    dotList.add(activeDot())
                } else {
                    dotList.add(inactiveDot())
                }
            }
            drawDots()
        }
    }

    /**
     * Rebuilds the dots from the stored count and activePosition so that new colors, border and
     * scales take effect; drawDots clears the old children first.
     */
    fun reDrawDotList() {
        dotList.clear()
        val itemCount = itemCount

        if (itemCount > 1) {
            for (i in 0..itemCount - 1) {
                if (i == activePosition) {
                    dotList.add(activeDot())
                } else {
                    dotList.add(inactiveDot())
                }
            }
            drawDots()
        }
    }

    /**
     * Ignored when no count is set, in edit mode, when position is already active, or when
     * position is past the dot list. It swaps the list entries and then recolors the existing
     * children at the old and new positions.
     */
    fun setActive(position: Int) {
        if (this.itemCount > 0 && this.activePosition >= 0 && position != this.activePosition) {
            if (position < dotList.size) {
                disable(activePosition)
                enable(position)
                // The old position gets the inactive color and scale, and the new position gets
                // the active ones.
                updateViewAnimated(activePosition, position)
                activePosition = position
            }
        }
    }

    fun enable(position: Int) {
        dotList[position] = activeDot()
    }

    fun disable(position: Int) {
        dotList[position] = inactiveDot()
    }

    fun drawDots() {
        removeAllViews()
        dotList.forEach {
            addView(it)
        }
    }

    /**
     * Puts the list's views back as children at both positions, so the children match dotList
     * after enable or disable.
     */
    fun updateView(currentPosition: Int, lastPosition: Int) {
        removeView(currentPosition)
        addView(dotList[currentPosition], currentPosition)
        removeView(lastPosition)
        addView(dotList[lastPosition], lastPosition)
    }

    fun updateViewAnimated(currentPosition: Int, lastPosition: Int) {
        updateImageView(getChildAt(currentPosition) as MooImage, inactiveDotColor, inactiveDotScale)
        updateImageView(getChildAt(lastPosition) as MooImage, activeDotColor, activeDotScale)
    }

    /**
     * A view animation over 1000 ms that scales only how the view is drawn and leaves its
     * scaleX/scaleY properties unchanged.
     */
    fun animator2(view: View, scaleFrom: Float, scaleTo: Float) {
        val scale: Animation = ScaleAnimation(scaleFrom, scaleTo, scaleFrom, scaleTo)
        scale.duration = (1000).toLong()
        scale.setInterpolator(context, android.R.interpolator.linear)
        view.startAnimation(scale)
    }

    /**
     * Animates scaleX and scaleY together over 50 ms, from the view's current scale to scaleTo.
     */
    fun animator(view: View, scaleFrom: Float, scaleTo: Float) {
        val anim = AnimatorSet()
        anim.setDuration(50)
        anim.setInterpolator(LinearInterpolator())
        val growX = ObjectAnimator.ofFloat(view, "scaleX", scaleTo)
        val growY = ObjectAnimator.ofFloat(view, "scaleY", scaleTo)
        anim.play(growX).with(growY)
        anim.start()
    }

    fun replaceViewAt(position: Int) {
        removeViewAt(position)
        addView(dotList[position], position)
    }

    /**
     * An index-based overload, separate from ViewGroup.removeView(View).
     */
    fun removeView(position: Int) {
        removeViewAt(position)
    }

    /**
     * Always reports CENTER_VERTICAL, whatever setGravity was given.
     */
    override fun getGravity(): Int {
        return gravity
    }

    fun activeDot(): MooImage {
        return createImageView(circle(activeDotColor))
    }

    fun inactiveDot(): MooImage {
        return createImageView(circle(inactiveDotColor), inactiveDotScale)
    }

    /**
     * The dot size is this layout's cross-axis size minus padding, times activeDotScale; the given
     * scale is applied only through scaleX/scaleY. For example, horizontal with height 60 and
     * padding 6 top and bottom gives a 48 px dot with 25 px side margins (60*5/6/2), and an
     * inactive dot is drawn at about 32 px.
     */
    fun createImageView(drawable: Drawable, scale: Float = activeDotScale): MooImage {
        val iv = MooImage(context)
        iv.setImageDrawable(drawable)
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT)
        // The dot size follows this layout's cross-axis size minus its padding
        val roundSize: Float = if (orientation == HORIZONTAL) {
            val size = (layoutParams.height * 5 / 6 / 2)
            params.setMargins(size, 0, size, 0)
            (layoutParams.height - paddingTop - paddingBottom).toFloat()
        } else if (orientation == VERTICAL) {
            val size = (layoutParams.width * 5 / 6)
            params.setMargins(0, 10, 0, 10)
            (layoutParams.width - paddingRight - paddingLeft).toFloat()
        } else {
            throw Exception("Orientation must be HORIZONTAL or VERTICAL: $orientation")
        }

        params.width = (roundSize * activeDotScale).toInt()
        params.height = (roundSize * activeDotScale).toInt()
        iv.layoutParams = params
        iv.scaleX = scale
        iv.scaleY = scale
        // The pivot sits at the center so that scaling shrinks the dot in place rather than toward
        // its top-left corner.
        iv.pivotX = params.width / 2f
        iv.pivotY = params.height / 2f
        return iv
    }

    /**
     * The cast holds because circle returns a GradientDrawable; changing its color recolors the
     * dot without replacing the view.
     */
    fun updateImageView(iv: MooImage, color: Int, scale: Float) {
        (iv.drawable as GradientDrawable).setColor(color)
        iv.scaleX = scale
        iv.scaleY = scale
    }

    /**
     * Later assignments win: the active dot takes backgroundColor over backgroundColorId, and the
     * inactive dot takes backgroundColorId over backgroundColor.
     */
    fun setStyle(active: MooStyle, inactive: MooStyle) {
        active.backgroundColorId?.let {
            activeDotColor = it
        }
        inactive.backgroundColor?.let {
            inactiveDotColor = it
        }
        inactive.backgroundColorId?.let {
            inactiveDotColor = it
        }
        active.backgroundColor?.let {
            activeDotColor = it
        }
        reDrawDotList()
    }

    /**
     * This overload is chosen only when width is passed, since a two-argument call picks the
     * overload above. The inactive color gets backgroundOpacity through addAlpha when it is set.
     * The inactive style's border color and the width reach every dot through circle, and the
     * inactive scale is reset to 1.
     */
    fun setStyle(active: MooStyle, inactive: MooStyle, width: Int = 0) {
        active.backgroundColorId?.let {
            activeDotColor = it
        }
        inactive.backgroundColor?.let {
            inactiveDotColor = inactive.backgroundOpacity?.let {pt ->
                it.addAlpha(pt)
            } ?: it
        }
        inactive.backgroundColorId?.let {
            inactiveDotColor = inactive.backgroundOpacity?.let {pt ->
                it.addAlpha(pt)
            } ?: it
        }
        inactive.borderColor?.let {
            borderColor = it
        }
        active.backgroundColor?.let {
            activeDotColor = it
        }

        borderWidth = width
        inactiveDotScale = 1f
        reDrawDotList()
    }

    fun setCurrentPageIndicatorColor(color: Int) {

    }

    fun setPageIndicatorColor(color: Int) {

    }
    fun setCurrentPageIndicatorBorder(width: Int, color: Int) {

    }

    fun setPageIndicatorBorder(width: Int, color: Int) {

    }


    /**
     * Assigning a style applies it as setStyle(active) does; null applies nothing.
     */
    var style: MooStyle? = null
        /**
         * JvmName keeps this setter from clashing on the JVM with the setStyle(MooStyle) function
         * below.
         */
        @JvmName("assignStyle") set(value) {
            field = value
            value?.let { setStyle(it) }
        }

    /**
     * With one style, fontColor and colorId set the active dot and the background fields set the
     * inactive dots; colorId and backgroundColorId win when both fields of a pair are set.
     */
    fun setStyle(active: MooStyle) {
        active.fontColor?.let {
            activeDotColor = it
        }
        active.colorId?.let {
            activeDotColor = it
        }
        active.backgroundColor?.let {
            inactiveDotColor = it
        }
        active.backgroundColorId?.let {
            inactiveDotColor = it
        }
        reDrawDotList()
    }

    /**
     * The stroke uses the border fields as they are when the dot is made, so a later border change
     * needs a redraw.
     */
    private fun circle(color: Int): Drawable {
        val g = GradientDrawable()
        g.shape = GradientDrawable.OVAL
        g.setStroke(borderWidth, borderColor)
        g.setColor(color)
        return g
    }

    /**
     * Current page indicator scale (scale value must be greater than 0)
     * @param scale
     */
    fun setCurrentPageIndicatorScale(scale: Float) {

        // Affects dots created afterward and the scale that setActive gives the new dot; existing
        // dots keep their size until they are redrawn.
        if (scale > 0) {
            activeDotScale = scale
        } else {
            throw Exception("Scale value must be greater than 0")
        }
    }

    /**
     * Inactive page indicator scale (scale value must be greater than 0)
     * @param scale
     */
    fun setPageIndicatorScale(scale: Float) {

        // Affects only dots created afterward and the scale that setActive gives the dot it
        // deactivates.
        if (scale > 0) {
            inactiveDotScale = scale
        } else {
            throw Exception("Scale value must be greater than 0")
        }
    }
}
