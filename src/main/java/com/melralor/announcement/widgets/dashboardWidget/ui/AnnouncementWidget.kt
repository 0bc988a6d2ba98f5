/*
 * Renders dashboard announcements as a horizontally scrolling, paged list inside a WidgetTemplate
 * and reports its load state to the host. The first successful inflation in getWidgetView runs
 * onCreateView. That step wires the RecyclerView, adapter and page indicator, marks the template
 * as fetching and asks the contract for data. The controller hands this object to the repository
 * as its WidgetRepositoryCommunication, so results come back through passDataToWidget,
 * passWidgetRetry or passWidgetFailure. Item clicks go back through the contract for navigation.
 */
package com.melralor.announcement.widgets.dashboardWidget.ui

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.melralor.announcement.R
import com.melralor.announcement.module.data.AnnouncementList
import com.melralor.announcement.module.data.AnnouncementListData
import com.melralor.announcement.module.data.Error
import com.melralor.announcement.module.interfaces.WidgetRepositoryCommunication
import com.melralor.announcement.widgets.AnnouncementWidgetClick
import com.melralor.announcement.widgets.AnnouncementWidgetUiToControllerContract
import com.melralor.core.implementations.MooWidget
import com.melralor.core.implementations.MooWidgetController
import com.melralor.core.implementations.theme.MooTheme
import com.melralor.core.publicinterfaces.HostToWidget
import com.melralor.core.ui.components.PageController
import com.melralor.core.ui.components.PaginationLayout
import com.melralor.core.ui.components.State
import com.melralor.core.ui.components.WidgetTemplate

import java.util.ArrayList

class AnnouncementWidget(
    private val contract: AnnouncementWidgetUiToControllerContract,
    widgetController: MooWidgetController
) :
    MooWidget(widgetController), WidgetRepositoryCommunication, AnnouncementWidgetClick, HostToWidget {
    lateinit var context: Context
    private val layoutId: Int = R.layout.announcement_detail_widget_view
    private lateinit var widgetView: View
    private lateinit var recyclerView: RecyclerView
    private lateinit var paginationLayout: PaginationLayout
    private val widgetTemplate by lazy { WidgetTemplate() }
    lateinit var adapter: AnnouncementWidgetAdapter
    /**
     * Page count from the custom configuration: "5" gives 5, and a missing key gives null. A
     * non-numeric string throws NumberFormatException, and a non-String value fails the cast.
     */
    private val widgetCount = (widgetController.configuration.custom?.get("widgetPageCount") as String?)?.toInt()
    private val groupBlockType = widgetController.configuration.custom?.get("groupBlockType") as String?
    private var announcementsList: List<AnnouncementList> = arrayListOf()


    override fun onPause() {
        // Uses the HostToWidget default implementation, as onResume does.
        super<HostToWidget>.onPause()
    }

    override fun onResume() {
        super<HostToWidget>.onResume()
    }

    /**
     * Needs widgetView already set by getWidgetView, because the view lookups below search it.
     */
    private fun onCreateView(context: Context) {
        this.context = context
        widgetTemplate.setTitleToWidget(getString("announcementsHeader"))
        recyclerView = widgetView.findViewById(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        adapter = AnnouncementWidgetAdapter(
            announcementsList,
            this,
            this,
            widgetCount
        ).also {
            recyclerView.setAdapter(it)
        }
        recyclerView.isNestedScrollingEnabled = false
        setImageToWidgetState()
        paginationLayout = widgetView.findViewById(R.id.viewpager_pager_indicator)
        PageController(recyclerView, paginationLayout)
        // The template shows the fetching placeholder until a repository callback sets another
        // state; this first getData call does not force an update.
        widgetTemplate.setState(State.FETCHING)
        getData()
        // Must run after paginationLayout is assigned, because applyTheme styles it.
        applyTheme()
    }

    override fun refresh() {
        // Forces the repository to reload, unlike the first-load request made in onCreateView.
        getData(true)
    }

    /**
     * function to set image to widget states
     */
    private fun setImageToWidgetState() {
        widgetTemplate.getStateLayout().setFetchingImage(R.drawable.gif_placeholder)
        widgetTemplate.getStateLayout().setRetryImage(R.drawable.gif_placeholder)
        widgetTemplate.getStateLayout().setEmptyImage(R.drawable.gif_placeholder)
    }

    override fun getWidgetView(context: Context): View {
        // View setup runs only when inflate reports true; otherwise the template's existing view
        // is returned unchanged.
        if (widgetTemplate.inflate(context, layoutId)) {
            widgetTemplate.getView()?.let {
                widgetView = it
            }
            onCreateView(context)
        }
        // Throws NullPointerException if the template holds no view.
        return widgetTemplate.getView()!!
    }

    override fun passDataToWidget(data: AnnouncementListData) {
        // A null list becomes an empty one, so the adapter still receives a list, and the empty
        // flag below is true.
        data.announcementList?.let { announcementsList = it } ?: run {
            announcementsList = ArrayList()
        }
        // Depends on adapter from onCreateView; a call before the view is built throws
        // UninitializedPropertyAccessException.
        adapter.loadItems(
            announcementsList,
            widgetCount,
            announcementsList.isEmpty()
        )
        // Falls back to "string" when groupBlockType is not configured.
        adapter.setGroupBlockType(groupBlockType ?: "string")
        adapter.notifyDataSetChanged()
        // Reports DONE to the host, but only when a host is attached.
        host?.setState(this, State.DONE)
    }

    override fun passWidgetRetry() {
        // The template and the host move to the same state, here and in passWidgetFailure.
        widgetTemplate.setState(State.RETRY)
        host?.setState(this, State.RETRY)
    }

    override fun passWidgetFailure(error: Error) {
        widgetTemplate.setState(State.ERROR)
        host?.setState(this, State.ERROR)
    }

    /**
     * Function to navigate to announcement detail page from widget
     */
    override fun announcementDetailViaWidgetClick(data: AnnouncementList) {
        contract.announcementDetailViaWidgetClick(data)
    }

    /**
     * Function to navigate to announcement list page from widget
     */
    override fun goToAnnouncementListViaWidgetClick() {
        contract.goToAnnouncementListViaWidgetClick()
    }

    private fun getData(forceUpdate: Boolean = false) {
        // The controller loads through its repository and passes this widget as the callback
        // target.
        contract.syncDashboardAnnouncementWidget(this, forceUpdate)
    }

    /*
    * -----------------------Apply Style to Widget----------------------------
    */

    private fun applyTheme() {
        // Get moo theme
        val moothem: MooTheme = theme
        // use style name to configure your views
        moothem.getStyle("slider_circle")?.also {
            // Styles the indicator only when the theme defines slider_circle; otherwise the
            // indicator keeps its default look.
            paginationLayout.setStyle(it)
        }
    }
}
