/*
 * Dashboard widget that shows one subject's events in a horizontally paged list. getWidgetView
 * inflates the template and runs onCreateView, which wires the RecyclerView, adapter and page
 * indicator, shows FETCHING and requests data. Results arrive through the
 * WidgetRepositoryCommunication callbacks, which update the adapter or the template and report the
 * same state to the host. The static flag EventSubjectCreatedFragment.refreshSubjectEventWidget is
 * shared with that fragment. onCreateView skips its load while the flag is set, and onResume
 * clears it and forces a reload, so there is one fetch per creation.
 */
package com.melralor.event.widgets.subjectsWidget.ui

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.melralor.core.implementations.MooWidget
import com.melralor.core.implementations.MooWidgetController
import com.melralor.core.implementations.context.SubjectContext
import com.melralor.core.publicinterfaces.HostToWidget
import com.melralor.core.ui.components.PageController
import com.melralor.core.ui.components.PaginationLayout
import com.melralor.core.ui.components.State
import com.melralor.core.ui.components.WidgetTemplate
import com.melralor.event.R
import com.melralor.event.module.EventOperations
import com.melralor.event.module.data.Data
import com.melralor.event.module.data.Error
import com.melralor.event.module.data.EventList
import com.melralor.event.module.interfaces.WidgetRepositoryCommunication
import com.melralor.event.templates.subjectsCreateEvent.ui.EventSubjectCreatedFragment
import com.melralor.event.widgets.EventWidgetClick
import com.melralor.event.widgets.EventWidgetUiToControllerContract

class EventSubjectsWidget(private val contract: EventWidgetUiToControllerContract, widgetController: MooWidgetController) :
    MooWidget(widgetController), WidgetRepositoryCommunication, EventWidgetClick, HostToWidget {

    private val widgetLayout = R.layout.detail_event_widget_view
    private lateinit var widgetView: View
    private val widgetTemplate by lazy { WidgetTemplate() }
    lateinit var context: Context
    private lateinit var eventsAdapter: EventSubjectsWidgetAdapter
    private lateinit var recyclerView: RecyclerView
    private var eventList: List<EventList> = mutableListOf()

    /**
     * Read from the custom configuration as a String and parsed. The value is null when the key or
     * custom map is absent, and non-numeric text throws NumberFormatException while the widget is
     * being constructed.
     */
    private val widgetCount =
        (widgetController.configuration.custom?.get("widgetPageCount") as String?)?.toInt()
    /**
     * Lazy because widgetView is only assigned after inflation; touching it before getWidgetView
     * runs throws.
     */
    private val paginationLayout by lazy { widgetView.findViewById<PaginationLayout>(R.id.viewpager_pager_indicator) }


    /**
     * Evaluated at construction: the controller context must hold a SubjectContext under
     * "subject", otherwise the cast throws and the widget cannot be created.
     */
    private val token =
        (widgetController.context?.get("subject") as SubjectContext).token
    private val subjectContext =
        (widgetController.context?.get("subject") as SubjectContext)


    private fun onCreateView(context: Context) {
        this.context = context



        widgetTemplate.setTitleToWidget(getString("headerTitle"))

        recyclerView = widgetView.findViewById(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        // The adapter starts with the empty initial list; real items arrive later through
        // loadItems in passDataToWidget.
        eventsAdapter = EventSubjectsWidgetAdapter(eventList, this, this, widgetCount)
        recyclerView.adapter = eventsAdapter
        recyclerView.isNestedScrollingEnabled = false
        setImageToWidgetState()

        // Links the scrolling list to the indicator; no reference is kept.
        PageController(recyclerView, paginationLayout)

        widgetTemplate.setState(State.FETCHING)

        // a pending refresh is handled in onResume
        if (!EventSubjectCreatedFragment.refreshSubjectEventWidget) {
            // Normal first load, not forced.
            getData()
        }
        applyTheme()
    }


    override fun onPause() {
        // Explicit super qualifier selects the HostToWidget implementation among the supertypes.
        super<HostToWidget>.onPause()
    }

    override fun onResume() {
        // reload once after a subject event has been created
        if (EventSubjectCreatedFragment.refreshSubjectEventWidget) {
            EventSubjectCreatedFragment.refreshSubjectEventWidget = false
            refresh()
        }
    }


    override fun getWidgetView(context: Context): View {
        // onCreateView runs only when inflate returns true; otherwise the existing template view
        // is returned without rewiring.
        if (widgetTemplate.inflate(context, widgetLayout)) {
            widgetTemplate.view?.let { widgetView = it }
            onCreateView(context)
        }
        // Throws if the template still has no view.
        return widgetTemplate.view!!
    }

    private fun setImageToWidgetState() {
        widgetTemplate.getStateLayout().setFetchingImage(R.drawable.gif_placeholder)
        widgetTemplate.getStateLayout().setRetryImage(R.drawable.gif_placeholder)
        widgetTemplate.getStateLayout().setEmptyImage(R.drawable.gif_placeholder)
    }

    override fun passDataToWidget(data: Data) {
        this.eventList = data.eventList

        // The extra true argument is passed only when the user is allowed the create operation.
        // The empty flag is derived from the list, e.g. zero events gives true.
        if (widgetController.moduleController.isUserAllowed(EventOperations.create)) {
            eventsAdapter.loadItems(eventList, widgetCount, eventList.isEmpty(), true)
        } else {
            eventsAdapter.loadItems(eventList, widgetCount, eventList.isEmpty())
        }

        // Full rebind after loadItems, since no item ranges are tracked.
        eventsAdapter.notifyDataSetChanged()

        // Only the host is told DONE here; the template state is left as it is.
        host?.setState(this, State.DONE)
    }

    override fun passWidgetRetry() {
        // Retry and failure both update the template first and then mirror the same state to the
        // host.
        widgetTemplate.setState(State.RETRY)
        host?.setState(this, State.RETRY)
    }

    override fun passWidgetFailure(error: Error) {
        widgetTemplate.setState(State.ERROR)
        host?.setState(this, State.ERROR)
    }

    override fun refresh() {
        // Forced reload; used by onResume after a subject event was created.
        getData(true)
    }

    override fun eventSubjectDetailViaWidgetClick(item: EventList) {
        contract.eventSubjectDetailViaWidgetClick(item)
    }

    override fun goToEventSubjectListViaWidgetClick() {
        contract.goToEventSubjectListViaWidgetClick()
    }

    private fun getData(forceUpdate: Boolean = false) {
        // Always uses the token variant, so every load is scoped to this subject.
        contract.syncSubjectDashboardEventWidget(this, forceUpdate, token)
    }

    fun applyTheme() {
        this.getTheme().getStyle("slider_circle")?.let { paginationLayout.setStyle(it) }
    }

    override fun createdEvent() {
        (widgetController as EventWidgetUiToControllerContract).createdEvent(subjectContext)
    }

}
