/*
 * Shows a dashboard screen that stacks a module's widgets in a container and displays backend
 * alerts above them. In onCreate it takes the activity-scoped DashboardViewModel and observes its
 * alert stream. Popups whose seen flag is false are shown as dialogs, and the permanent alert is
 * shown as a banner. Widget state starts as FETCHING for each widget from the
 * DashboardTemplateController and is handed to WidgetListManager, which also receives setState
 * calls, resume/pause and pull-to-refresh. Sync retry and error messages go to StatusManager under
 * the key moduleId + template id, so later calls can replace or remove them.
 */
package com.melralor.dashboard.template.ui

import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.melralor.core.helpers.fromUrl
import com.melralor.core.implementations.AndroidApplication
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooLog
import com.melralor.core.implementations.MooWidget
import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.menu.ui.StatusManager
import com.melralor.core.publicinterfaces.WidgetToHost
import com.melralor.core.ui.components.State
import com.melralor.core.ui.components.widget.MooText
import com.melralor.core.utils.getLocale
import com.melralor.dashboard.R
import com.melralor.dashboard.module.data.PermanentAlert
import com.melralor.dashboard.module.data.PopupAlert
import com.melralor.dashboard.module.data.UrlMode
import com.melralor.dashboard.module.ui.DashboardViewModel
import com.melralor.dashboard.template.DashboardController
import com.melralor.dashboard.template.DashboardTemplateController
import com.melralor.dashboard.template.WidgetListManager
import com.melralor.dashboard.template.WidgetManagerCommunication

class DashboardFragment : MooFragment(), WidgetToHost, WidgetManagerCommunication {

    companion object {
        const val TAG = "DashboardFragment"
    }

    private var isRefreshing: Boolean = false
    private lateinit var nonBlockerAlert: MooText
    private lateinit var dashboardViewModel: DashboardViewModel
    /**
     * Built on first access, which happens when WidgetListManager is created in onViewCreated, so
     * templateController must be set by then. Widgets are keys, so a widget listed twice becomes a
     * single entry.
     */
    private val mWidgetState: MutableMap<MooWidget, State?> by lazy { getWidgetList() }
    private lateinit var widgetContainer: LinearLayout
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var widgetManager: WidgetListManager
    /**
     * Assigned by the alert observer or by onResume from the view model cache before any popup is
     * shown, so markPopupAsSeen always has a list to save.
     */
    private lateinit var popupAlerts: List<PopupAlert>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MooLog.d(TAG, "onCreate")
        // Scoped to the activity, so the cached permanentAlert and popupAlerts outlive this
        // fragment's view and are redisplayed in onResume.
        dashboardViewModel = ViewModelProviders.of(activity!!).get(DashboardViewModel::class.java)
        // Registered in onCreate with the fragment as lifecycle owner, so there is one observer
        // per fragment instance, not one per recreated view.
        viewModelObservers()
    }

    /**
     * Inflate the view
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        MooLog.d(TAG, "onCreateView")
        val myView = inflater.inflate(R.layout.fragment_dashboard_view, container, false)
        findViews(myView)
        return myView
    }

    /**
     * Find view references
     */
    private fun findViews(myView: View) {
        swipeRefreshLayout = myView.findViewById(R.id.swipeRefresh)
        widgetContainer = myView.findViewById(R.id.widget_container)
        nonBlockerAlert = myView.findViewById(R.id.permanent_alert)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        MooLog.d(TAG, "onViewCreated")

        // A pull forces an alert fetch (true) and refreshes every widget. The spinner is stopped
        // later by syncFinished or showErrorAlert. widgetManager is assigned below, before any
        // pull can happen.
        swipeRefreshLayout.setOnRefreshListener {
            dashboardViewModel.getAlerts(true)
            widgetManager.refreshAllWidgets()
        }

        /**
         * WidgetListManagers handles the updates of display to widgets
         * and widget state management
         */
        widgetManager = WidgetListManager(mWidgetState, this)
        addWidgetsToView()
    }

    /**
     * Add Widgets to the dashboard view for a given module
     */
    private fun addWidgetsToView() {
        // toMap keeps insertion order, so widgets appear in the order the controller returned
        // them.
        mWidgetState.forEach {
            addWidget(it.key)
        }
    }

    override fun setState(widget: MooWidget, state: State) {
        widgetManager.setState(widget, state)
    }

    private fun onSyncFinished() {
        isRefreshing = false
        swipeRefreshLayout.isRefreshing = false
        // Uses the same key as the enqueue calls, so this clears any retry or error message for
        // this template.
        StatusManager.removeMessage(templateController.moduleController.moduleId + templateController.id)
    }

    override fun syncFinished() {
        isRefreshing = false
        swipeRefreshLayout.isRefreshing = false
        StatusManager.removeMessage(templateController.moduleController.moduleId + templateController.id)
    }

    /**
     * Show the Error alert in the status manager
     */
    override fun showErrorAlert() {
        val textId = getString("statusErrorMessage")
        val style = theme.getStyle("top_box_txt_grey")
        // Removes the sticky retry message under the same key before the error is enqueued, so
        // only the error remains.
        onSyncFinished()
        StatusManager.enqueueMessage(
            textId,
            templateController.moduleController.moduleId + templateController.id,
            style = style
        )
    }

    /**
     * Show the Retry alert in the status manager
     */
    override fun showRetryAlert() {
        // STICKY keeps the message visible until syncFinished or showErrorAlert removes it by key.
        val textId = getString("statusRetryingMessage")
        StatusManager.enqueueMessage(
            textId,
            templateController.moduleController.moduleId + templateController.id,
            style = theme.getStyle("top_box_txt_grey"),
            duration = StatusManager.Duration.STICKY
        )
    }


    /**
     * Add the widget to the dashboard view
     */
    private fun addWidget(widget: MooWidget) {
        // Nothing is added while the fragment has no context.
        context?.let { context ->
            if (widget.getWidgetView(context).parent != null) {
                // A view can have only one parent, and addView throws if it already has one.
                // Widget views outlive a recreated fragment view, so they are detached from the
                // old container first.
                val parent = widget.getWidgetView(context).parent
                (parent as ViewGroup).removeView(widget.getWidgetView(context))
            }
            widgetContainer.addView(widget.getWidgetView(context))
        }
    }

    /**
     * Set up the observers for the view model data changes
     */
    private fun viewModelObservers() {
        dashboardViewModel.observableAlerts().observe(this, Observer { response ->
            MooLog.d(TAG, "onAlertResponse")
            // show backend alerts (popups and top banners)
            var backendPopups = response.popup
            // When popups are cached from an earlier response, their seen flags are carried onto
            // the new list.
            dashboardViewModel.popupAlerts?.let { oldPopups ->
                backendPopups = restorePopupsState(response.popup, oldPopups)
            }

            popupAlerts = backendPopups
            getAlertsToShow(popupAlerts).forEach { showPopup(it) }

            // A response without a permanent alert hides the banner instead of leaving an old one
            // on screen.
            response.permanent?.apply {
                showPermanentAlert(this)
            } ?: kotlin.run {
                hidePermanentAlert()
            }
            // Saved so onResume can show the banner again without waiting for a new response.
            dashboardViewModel.savePermanentAlert(response.permanent)
        })
    }

    private fun showPermanentAlert(it: PermanentAlert) {
        // When the theme has no style by that name, the banner keeps its current style.
        theme.getStyle(it.style)?.let { style ->
            nonBlockerAlert.setStyle(style)
        }
        // A URL makes the banner clickable and adds the "more information" suffix. Without one,
        // only the plain title is shown.
        it.url?.run {
            val listener = {
                openUrl(it.url, it.urlMode, it.title)
            }
            nonBlockerAlert.setOnClickListener { listener.invoke() }
            nonBlockerAlert.text = addMoreInfo(it.title)
        } ?: kotlin.run {
            nonBlockerAlert.text = it.title
        }
        nonBlockerAlert.visibility = View.VISIBLE
    }

    /**
     * Example: title "Outage" becomes "Outage " followed by the localized suffix in upper case,
     * underlined and drawn at 10dp. The flag true on AbsoluteSizeSpan makes the size
     * density-independent.
     */
    private fun addMoreInfo(titles: String): SpannableStringBuilder {
        val span = SpannableStringBuilder()
        val permanentAlertTitles = SpannableString("$titles ")
        val more_info = SpannableString(
            getString("moreInformation")
                .toUpperCase(AndroidApplication.applicationContext().getLocale())
        )

        more_info.setSpan(UnderlineSpan(), 0, more_info.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        more_info.setSpan(AbsoluteSizeSpan(10, true), 0, more_info.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        span.append(permanentAlertTitles).append(more_info)
        return span
    }

    private fun hidePermanentAlert() {
        nonBlockerAlert.visibility = View.GONE
    }

    private fun getWidgetList(): MutableMap<MooWidget, State?> {
        // Throws ClassCastException if the template controller is not a
        // DashboardTemplateController.
        val dashboardTemplateController = this.templateController as DashboardTemplateController
        val widgets = dashboardTemplateController.getWidgetList()
        return widgets.map {
            // Making this fragment the host lets widgets report back through setState and
            // removeMe.
            it.host = this
            Pair<MooWidget, State?>(it, State.FETCHING)
        }.toMap().toMutableMap()
    }

    override fun onResume() {
        super.onResume()
        removeTitle()
        removeSubtitleHeaderMenu()
        showCompanyLogo()
        MooLog.d(TAG, "onResume")
        // A non-forced fetch. Meanwhile the cached alerts are shown at once below.
        dashboardViewModel.getAlerts(false)
        dashboardViewModel.permanentAlert?.let {
            showPermanentAlert(it)
        }
        dashboardViewModel.popupAlerts?.let {
            popupAlerts = it

            getAlertsToShow(popupAlerts).forEach { popup ->
                showPopup(popup)
            }
        }
        // Resumes widget updates after the alerts are restored.
        widgetManager.onResume()
    }

    override fun onPause() {
        super.onPause()
        widgetManager.onPause()
    }

    private fun getAlertsToShow(alerts: List<PopupAlert>): List<PopupAlert> {
        return mutableListOf<PopupAlert>().apply {
            alerts.forEach {
                // Only popups whose seen is exactly false are shown. A null seen counts as not to
                // show.
                if (it.seen == false) {
                    add(it)
                }
            }
        }
    }

    /**
     * Mutates the backend list in place and returns it. Example: old [id 1 seen=true] and new [id
     * 1 non-recurrent seen=false, id 2] give id 1 seen=true, with id 2 untouched. A recurrent
     * popup keeps the value from the response.
     */
    private fun restorePopupsState(backendPopups: List<PopupAlert>, oldPopups: List<PopupAlert>): List<PopupAlert> {
        backendPopups.forEach { backendPopup ->
            val oldPopup = oldPopups.firstOrNull { it.id == backendPopup.id }
            if (oldPopup != null && !backendPopup.isRecurrent) {
                backendPopup.seen = oldPopup.seen
            }
        }
        return backendPopups
    }

    private fun showPopup(popup: PopupAlert) {
        // Returns early when isVisibl is false, so no dialog is built.
        if (!isVisibl) return

        MooLog.d(TAG, "popup: " + popup.title)

        context?.let { context ->
            val dialog = Dialog(context)
            val dialogView = LayoutInflater.from(context).inflate(R.layout.dashboard_popup_alert, null)
            val btnClose: MooImage = dialogView.findViewById(R.id.close_button)
            val btnImage: MooImage = dialogView.findViewById(R.id.popup_image)
            val container: Group = dialogView.findViewById(R.id.popup_group)
            val progress: ProgressBar = dialogView.findViewById(R.id.popup_progress)
            // A transparent window background leaves only the inflated layout visible.
            dialog.window?.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
            btnClose.setImage(getImage("dashboardclose"))
            btnClose.setOnClickListener {
                // Close, image tap and any other dismissal all mark the popup seen.
                // markPopupAsSeen saves only on the first change, so repeated calls are harmless.
                markPopupAsSeen(popup)
                dialog.dismiss()
            }
            dialog.setOnDismissListener {
                markPopupAsSeen(popup)
            }
            // The image is tappable only when the popup has a URL.
            popup.url?.let {
                btnImage.setOnClickListener {
                    markPopupAsSeen(popup)
                    openUrl(popup.url, popup.urlMode, popup.title)
                    dialog.dismiss()
                }
            }

            dialog.setCancelable(true)
            dialog.setContentView(dialogView)
            MooLog.d(TAG, popup.imageUrl)
            // On success the content group appears and the progress bar hides. On failure the
            // dialog is dismissed, and the dismiss listener then marks the popup seen, so it is
            // not shown again.
            fromUrl(btnImage, popup.imageUrl) { result ->
                if (result) {
                    container.visibility = View.VISIBLE
                    progress.visibility = View.INVISIBLE
                } else {
                    dialog.dismiss()
                }
            }
            // Shown at once, with the progress bar visible while the image loads.
            dialog.show()
        }
    }

    private fun markPopupAsSeen(popup: PopupAlert) {
        // Persists the whole popupAlerts list only when the flag changes, so seen state survives
        // into later responses through restorePopupsState.
        if (popup.seen != true) {
            popup.seen = true
            dashboardViewModel.savePopupAlerts(popupAlerts)
        }
    }

    private fun openUrl(url: String, urlMode: UrlMode, title: String? = null) {
        // Both opening modes cast templateController to DashboardController, which throws
        // ClassCastException if it is another type. NONE does nothing.
        when (urlMode) {
            UrlMode.INTERNAL_BROWSER -> {
                (templateController as DashboardController).openWeb(url, title)
            }
            UrlMode.NAVIGATION -> {
                (templateController as DashboardController).openDeepLink(url)
            }
            UrlMode.NONE -> {
                // nothing to open
            }
        }
    }

    override fun removeMe(widget: MooWidget) {
        // Do nothing for dashboard
    }
}
