/*
 * A themed popup view that shows caller content in a card sized to a fraction of the screen
 * height. Each constructor inflates the same layout and attaches it. setUpGenericPopup must then
 * run once to bind the child views, store the theme and callback, choose between a plain cancel
 * row and a clear/apply header, and size the card. Cancel, apply and clear taps, and taps on the
 * outer container, are forwarded to the GenericPopupCommunication, while callers put their own
 * views in childContainer.
 */
package com.melralor.core.ui.components.genericPopup

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.cardview.widget.CardView
import com.melralor.core.R
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.theme.MooShape
import com.melralor.core.implementations.theme.MooTheme
import com.melralor.core.theme.MooViewResources
import com.melralor.core.ui.components.widget.MooButton
import com.melralor.core.ui.components.widget.MooText
import kotlin.math.roundToInt

class GenericPopup : FrameLayout {
    /**
     * Fraction of the display height given to the card, copied from setUpGenericPopup before
     * setUpLayoutSize reads it.
     */
    private var screenHeight: Double = 0.0
    private lateinit var moduleId: String
    private lateinit var templateId: String
    lateinit var childContainer: FrameLayout
        private set
    private var genericPopupCommunication: GenericPopupCommunication? =
        null

    /**
     * Lazy because moduleId and templateId are only set inside setUpGenericPopup, so reading it
     * earlier throws on the uninitialized lateinit fields.
     */
    val viewResources by lazy { MooViewResources(moduleId, templateId) }
    private lateinit var cancel: MooButton
    private lateinit var genericPopupContainer: LinearLayout
    private var moofragment: MooFragment? = null
    private lateinit var theme: MooTheme
    lateinit var cancelHeader: RelativeLayout
        private set
    private lateinit var cardView: CardView
    private lateinit var optionalHeader: RelativeLayout
    private lateinit var separator: MooShape
    private lateinit var headerSeparator: MooShape
    private lateinit var headerText: MooText
    private lateinit var clearText: MooText
    private lateinit var applyText: MooText
    /**
     * Root of the inflated layout, assigned by every constructor; all findViewById lookups go
     * through it.
     */
    private val view: View

    constructor(context: Context) : super(context) {
        view = createAndAttach(R.layout.generic_popup_layout)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        view = createAndAttach(R.layout.generic_popup_layout)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        view = createAndAttach(R.layout.generic_popup_layout)
    }
    private fun createAndAttach(layoutId: Int): View {
        // Inflated with no parent so that the addView below is the only place the layout is
        // attached.
        val view = inflate(context, layoutId, null)
        addView(view)
        return view
    }

    /**
     * Must run before any member that reads the lateinit fields. showHeader must be non-null
     * because it is dereferenced with !!.
     */
    fun setUpGenericPopup(fragment: MooFragment,
                          theme: MooTheme,
                          genericPopupCommunication: GenericPopupCommunication,
                          showHeader: Boolean? = false, screenHeight: Double = 0.4) {
        this.genericPopupCommunication = genericPopupCommunication
        this.moofragment = fragment
        this.theme = theme
        this.moduleId = theme.module.toString()
        this.templateId = theme.template.toString()
        genericPopupContainer = view.findViewById(R.id.generic_popup_container)
        cardView = view.findViewById(R.id.cardView)
        // Gives the card its own click handler, which only keeps the container visible, unlike the
        // container's handler below, which reports a cancel.
        cardView.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                genericPopupContainer.visibility = View.VISIBLE
            }
        })

        childContainer = view.findViewById(R.id.child_container)
        cancel = view.findViewById(R.id.cancel)
        cancelHeader = view.findViewById(R.id.cancel_button_header)
        optionalHeader = view.findViewById(R.id.optional_header_layout)
        cancel = view.findViewById(R.id.cancel)
        headerText = view.findViewById(R.id.header_text)
        clearText = view.findViewById(R.id.clear_text)
        applyText = view.findViewById(R.id.apply_text)
        cancel.text = this.moofragment!!.getString("cancel")
        separator = view.findViewById(R.id.separator)
        headerSeparator = view.findViewById(R.id.header_separator)

        // A tap on the container itself is reported the same way as pressing cancel.
        genericPopupContainer.setOnClickListener{
            genericPopupCommunication.onCancelButtonClick()
        }

        cancel.setOnClickListener{ genericPopupCommunication.onCancelButtonClick() }

        // With the header, the cancel row is hidden and the clear/apply header is themed and
        // wired; without it, only the cancel button and separator are styled.
        if(showHeader!!){
            cancelHeader.visibility = View.GONE
            optionalHeader.visibility = View.VISIBLE
            applyOptionalHeaderTheme()
            initializeHeaderStrings()
            applyText.setOnClickListener{ genericPopupCommunication.onApplyClick() }
            clearText.setOnClickListener{ genericPopupCommunication.onClearClick() }
        }
        else
        {
            cancelHeader.visibility = View.VISIBLE
            optionalHeader.visibility = View.GONE
            applyTheme()
        }
        // Stored before sizing because setUpLayoutSize reads the field, not the parameter.
        this.screenHeight = screenHeight
        setUpLayoutSize()
    }

    private fun initializeHeaderStrings() {
        clearText.text = this.moofragment!!.getString("clearText")
        applyText.text = this.moofragment!!.getString("applyText")
        headerText.text = this.moofragment!!.getString("headerText")
    }

    // Sizes the card to the configured fraction of the display height.
    private fun setUpLayoutSize() {
        // Requires the view's context to be an Activity, since it is cast to one to reach the
        // window manager.
        val metrics = DisplayMetrics()
        (context as Activity).windowManager.defaultDisplay.getMetrics(metrics)
        val screenHeight: Double = screenHeight
        val mScreenHeight = metrics.heightPixels
        // For example, a 2000 px tall display with the default 0.4 gives 800.0, which rounds to an
        // 800 px card.
        val newHeight = mScreenHeight * screenHeight
        cardView.layoutParams.height = newHeight.roundToInt()
        cardView.requestLayout()
    }

    /**
     * Valid only after setUpGenericPopup has assigned the container.
     */
    fun getParentContainer(): LinearLayout {
        return genericPopupContainer
    }

    /**
     * Each style is looked up by key, and a key the theme lacks leaves that widget unchanged.
     */
    private fun applyTheme() {
        viewResources.theme.getStyle("course_cancelButton")?.let { cancel.setStyle(it, it) }
        viewResources.theme.getStyle("qrCode_separator")?.let { separator.setStyle(it) }
    }

    /**
     * Styles the header's clear, apply, title and separator, skipping any key the theme lacks.
     */
    private fun applyOptionalHeaderTheme() {
        viewResources.theme.getStyle("popUpClearBtn")?.let { clearText.setStyle(it) }
        viewResources.theme.getStyle("popUpApplyBtn")?.let { applyText.setStyle(it) }
        viewResources.theme.getStyle("popUpHeaderTitle")?.let { headerText.setStyle(it) }
        viewResources.theme.getStyle("popUpHeaderSeparator")?.let { headerSeparator.setStyle(it) }
    }
}
