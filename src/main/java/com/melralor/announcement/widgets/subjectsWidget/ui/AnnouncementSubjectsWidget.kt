/*
 * Shows a subject's announcements in a horizontally scrolling, paginated list inside a
 * WidgetTemplate. getWidgetView inflates the layout and onCreateView wires the RecyclerView,
 * adapter and page indicator, then starts a load. getData asks the contract to sync with this
 * widget as the repository callback, and the result arrives in passDataToWidget, passWidgetRetry
 * or passWidgetFailure, which update the template state and report it to the host. A static flag
 * on CreateAnnouncementFragment is turned into a forced refresh in onResume. Item clicks are
 * forwarded through the contract to its subject-specific navigation methods.
 */
package com.melralor.announcement.widgets.subjectsWidget.ui

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.melralor.announcement.R
import com.melralor.announcement.module.AnnouncementOperations
import com.melralor.announcement.module.data.AnnouncementList
import com.melralor.announcement.module.data.AnnouncementListData
import com.melralor.announcement.module.data.Error
import com.melralor.announcement.module.interfaces.WidgetRepositoryCommunication
import com.melralor.announcement.templates.createAnnouncement.ui.CreateAnnouncementFragment
import com.melralor.announcement.widgets.AnnouncementSubjectWidgetClick
import com.melralor.announcement.widgets.AnnouncementWidgetUiToControllerContract
import com.melralor.core.implementations.MooWidget
import com.melralor.core.implementations.MooWidgetController
import com.melralor.core.implementations.context.SubjectContext
import com.melralor.core.publicinterfaces.HostToWidget
import com.melralor.core.ui.components.PageController
import com.melralor.core.ui.components.PaginationLayout
import com.melralor.core.ui.components.State
import com.melralor.core.ui.components.WidgetTemplate

class AnnouncementSubjectsWidget (private val contract:AnnouncementWidgetUiToControllerContract,widgetController: MooWidgetController)  : MooWidget(widgetController),
    WidgetRepositoryCommunication,AnnouncementSubjectWidgetClick,HostToWidget {
    private val layout: Int = R.layout.announcement_detail_widget_view
    /**
     * Both fields require the controller's context to hold a SubjectContext under the "subject"
     * key when the widget is constructed; otherwise the cast throws.
     */
    private val token :String = (widgetController.context?.get("subject") as SubjectContext).token
    private val subjectContext:SubjectContext = widgetController.context?.get("subject") as SubjectContext

    private var list: List<AnnouncementList> = ArrayList()
    private lateinit var widgetView: View
    private val widgetTemplate: WidgetTemplate by lazy { WidgetTemplate() }
    /**
     * Optional page count from the custom configuration, stored as a string: "5" becomes 5, a
     * missing key gives null, and a non-numeric value throws NumberFormatException at
     * construction.
     */
    private val widgetCount: Int? = (widgetController.configuration.custom
        ?.get("widgetPageCount") as String?)?.toInt()
    lateinit var adapter: AnnouncementSubjectsWidgetAdapter

    private lateinit var paginationLayout: PaginationLayout
    private lateinit var recyclerView: RecyclerView
    lateinit var context: Context


    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        // The flag is cleared before refreshing so one creation triggers only one forced reload.
        if(CreateAnnouncementFragment.refreshSubjectAnnouncementWidget){
            CreateAnnouncementFragment.refreshSubjectAnnouncementWidget = false
            refresh()
        }
    }

    private fun onCreateView(context: Context) {

        this.context = context
        widgetTemplate.setTitleToWidget(getString("headerTitle"))
        recyclerView = widgetView.findViewById(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

        adapter = AnnouncementSubjectsWidgetAdapter(
            list,
            this,this, widgetCount
        )
        recyclerView.adapter = adapter
        setImageToWidgetState()

        paginationLayout = widgetView.findViewById(R.id.viewpager_pager_indicator)
        PageController(recyclerView,paginationLayout)
        widgetTemplate.setState(State.FETCHING)
        // A pending refresh is handled in onResume instead
        if(!CreateAnnouncementFragment.refreshSubjectAnnouncementWidget) getData()

        applyTheme()
    }
    private fun setImageToWidgetState(){
        widgetTemplate.getStateLayout().setFetchingImage(R.drawable.gif_placeholder)
        widgetTemplate.getStateLayout().setRetryImage(R.drawable.gif_placeholder)
        widgetTemplate.getStateLayout().setEmptyImage(R.drawable.gif_placeholder)
    }

    override fun getWidgetView(context: Context): View {
        // onCreateView runs only when inflate reports true; otherwise the existing view is
        // returned without rebinding.
        if (widgetTemplate.inflate(context, layout)) {
            widgetView = widgetTemplate.getView()!!
            onCreateView(context)

        }
        return widgetTemplate.getView()!!
    }

    /**
     * The adapter is lateinit, so data must not arrive before getWidgetView has run onCreateView.
     */
    override fun passDataToWidget(data: AnnouncementListData) {
        // A null list from the repository is treated as empty.
        list = data.announcementList ?: ArrayList()
        // Users allowed the create operation get an extra true argument passed to the adapter
        // along with the empty flag.
        if (widgetController.moduleController.isUserAllowed(
                AnnouncementOperations.create)) {

            adapter.loadItems(list, widgetCount, list.isEmpty(), true)
        }
        else{
            adapter.loadItems(list, widgetCount, list.isEmpty())
        }
        adapter.notifyDataSetChanged()

        host?.setState(
            this,State.DONE
        )
    }

    override fun passWidgetRetry() {
        widgetTemplate.setState(State.RETRY)
        host?.setState(
            this,State.RETRY
        )
    }

    override fun passWidgetFailure(error: Error) {
        widgetTemplate.setState(State.ERROR)
        host?.setState(
            this,State.ERROR
        )
    }



    /**
     * Clicks use the subject variants of the contract methods, not the general announcement ones.
     */
    override fun announcementDetailViaSubjectWidgetClick(data: AnnouncementList) {
        contract.announcementSubjectDetailViaWidgetClick(data)
    }

    override fun goToAnnouncementListViaSubjectWidgetClick() {
        contract.goToAnnouncementSubjectListViaWidgetClick()
    }

    /**
     * Unlike the initial load from onCreateView, passes forceUpdate as true.
     */
    override fun refresh() {
        getData(true)
    }
    private fun getData(forceUpdate: Boolean = false) {
        contract.syncSubjectDashboardAnnouncementWidget(token, this, forceUpdate)
    }

    private fun applyTheme() {
        val paginationStyle = theme?.getStyle("slider_circle")
        paginationStyle?.let { paginationLayout.setStyle(it) }
    }

    /**
     * The cast works because the controller builds this widget with itself as both arguments; the
     * subject context read at construction is passed along.
     */
    override fun createdEvent() {
        (widgetController as AnnouncementWidgetUiToControllerContract).createdEvent(subjectContext)
    }


}
