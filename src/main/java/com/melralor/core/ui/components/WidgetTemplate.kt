/*
 * Builds a reusable widget frame by inflating a shared template layout, then replacing a stub
 * inside it with a caller-supplied widget layout. Child views found during template inflation are
 * cached in lateinit fields, so inflate must succeed before the title, state, header and options
 * methods are used. After both inflations succeed, theme styles are applied to the title, error
 * shape and options label, and the error shape becomes the state layout's error view. State
 * changes from the StatesHandler interface are passed on to that state layout.
 */
package com.melralor.core.ui.components

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import com.melralor.core.R
import com.melralor.core.implementations.MooLog
import com.melralor.core.implementations.theme.MooResources
import com.melralor.core.implementations.theme.MooTheme
import com.melralor.core.theme.MooViewResources
import com.melralor.core.ui.components.widget.MooShape
import com.melralor.core.ui.components.widget.MooText
import com.melralor.core.utils.isAvailable
import java.util.Locale

class WidgetTemplate(resources: MooViewResources? = null) : StatesHandler {
    /**
     * Falls back to a default MooTheme when no resources or no resources theme is given; it is
     * first evaluated when applyTheme runs.
     */
    private val theme: MooTheme by lazy { resources?.theme ?: MooTheme() }

    private lateinit var errorShape: MooShape
    private lateinit var stateLayout: WidgetStateLayout
    private lateinit var titleText: MooText

    var view: View? = null
        private set

    @JvmName("viewOf")
    fun getView() = view
    private lateinit var headerContainer: ViewGroup
    private lateinit var optionsLabel: MooText
    var widget: View? = null
        private set
    private lateinit var templateContainer: ViewGroup

    companion object {
        const val TAG = "WidgetTemplate"
    }

    /**
     * view and widget are assigned only when both inflations succeed, but inflateTemplate
     * reassigns the lateinit child fields even if the widget step then fails.
     */
    fun inflate(context: Context, widgetLayout: Int): Boolean {
        // A call with a different or unavailable context inflates a fresh template, replacing view
        // and widget.
        if (isInflated(context))
            return false

        val view = inflateTemplate(context)
        if (view != null) {
            val widget = inflateWidget(view, widgetLayout)
            if (widget != null) {
                this.view = view
                this.widget = widget
                applyTheme()
                setupStateLayout()
                return true
            }
        }
        return false
    }

    private fun inflateTemplate(context: Context): View? {
        val view = View.inflate(context, R.layout.widget_template, null)
        if (view != null) {
            titleText = view.findViewById(R.id.widget_title)
            errorShape = view.findViewById(R.id.error)
            stateLayout = view.findViewById(R.id.widget_state_layout)
            headerContainer = view.findViewById(R.id.header_container)
            optionsLabel = view.findViewById(R.id.options_label)
            templateContainer = view.findViewById(R.id.template_container)
        } else {
            MooLog.e(TAG, "Widget Template layout not found.")
        }
        return view
    }

    private fun inflateWidget(view: View, widgetLayout: Int): View? {
        val widget = view.findViewById<ViewStub>(R.id.widget_container)
        if (widget != null) {
            // The stub needs its layout resource set before inflate(), which replaces the stub in
            // the hierarchy with the inflated widget view, returned here.
            widget.layoutResource = widgetLayout
            return widget.inflate()
        } else {
            MooLog.e(TAG, "Widget layout not found.")
        }
        // The stub was null on this path, so this returns null.
        return widget
    }

    fun isInflated(context: Context): Boolean {
        val view = this.view
        if (view != null && widget != null) {
            // Counts as inflated only for the exact Context the view was built with, and only
            // while that context passes isAvailable.
            if (context == view.context && view.context.isAvailable())
                return true
            MooLog.d(TAG, "Context is different or not available")
        }
        return false
    }

    private fun setupStateLayout() {
        stateLayout.setErrorView(errorShape)
    }

    fun setTitleToWidget(title: String) {
        if (!::titleText.isInitialized)
            MooLog.e(TAG, "Widget not inflated properly, inflate before to try access to its resources.")

        // Uppercases with the device's default locale, so "sales" is shown as "SALES".
        titleText.text = title.uppercase(Locale.getDefault())
    }

    private fun applyTheme() {
        theme.getStyle("widget_title")?.let { titleText.setStyle(it) }
        theme.getStyle("widget_error_state")?.let { errorShape.setStyle(it) }
        theme.getStyle("widget_options")?.let { optionsLabel.setStyle(it) }
    }

    override fun setState(state: State, message: String?, hasData: Boolean) {
        if (!::stateLayout.isInitialized)
            MooLog.e(TAG, "Widget not inflated properly, inflate before to try access to its resources.")

        // Only the state reaches the layout; the layout shows errorShape for error states as set
        // up in setupStateLayout.
        stateLayout.setState(state)
    }

    fun getStateLayout(): WidgetStateLayout {
        if (!::stateLayout.isInitialized)
            MooLog.e(TAG, "Widget not inflated properly, inflate before to try access to its resources.")
        return stateLayout
    }

    fun showTitle(show: Boolean = true) {
        if (show)
            // GONE removes the header from layout entirely, so the widget takes its space rather
            // than leaving a blank gap.
            headerContainer.visibility = View.VISIBLE
        else
            headerContainer.visibility = View.GONE
    }

    fun enableOptions(callback: () -> Unit, label: String? = null) {
        optionsLabel.visibility = View.VISIBLE
        // A null label falls back to the "more" resource string; each call replaces the previous
        // click listener.
        optionsLabel.text = label ?: MooResources.getMooString("more")
        optionsLabel.setOnClickListener { callback.invoke() }
    }

    fun disableOptions() {
        // Only hides the label; the last click listener stays attached until enableOptions sets a
        // new one.
        optionsLabel.visibility = View.GONE
    }
}
