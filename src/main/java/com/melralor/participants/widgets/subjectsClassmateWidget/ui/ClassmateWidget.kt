/*
 * Shows a horizontal list of classmates inside a WidgetTemplate and keeps the template and the
 * host in step with the loading state. After inflation, onCreateView wires the RecyclerView,
 * adapter and page indicator, then asks the contract to sync. It passes itself as the
 * WidgetRepositoryCommunication that receives the list, a failure or a retry. Incoming data
 * replaces participantsList and is pushed into the adapter, and refresh repeats the load with
 * forceUpdate true.
 */
package com.melralor.participants.widgets.subjectsClassmateWidget.ui

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melralor.core.implementations.MooWidget
import com.melralor.core.implementations.MooWidgetController
import com.melralor.core.publicinterfaces.HostToWidget
import com.melralor.core.ui.components.PageController
import com.melralor.core.ui.components.PaginationLayout
import com.melralor.core.ui.components.State
import com.melralor.core.ui.components.WidgetTemplate
import com.melralor.participants.R
import com.melralor.participants.module.data.Data
import com.melralor.participants.module.data.ParticipantVO
import com.melralor.participants.module.data.Repository
import com.melralor.participants.module.interfaces.WidgetRepositoryCommunication
import com.melralor.participants.widgets.ParticipantWidgetClick
import com.melralor.participants.widgets.ParticipantWidgetUiToControllerContract

class ClassmateWidget(
    private val contract: ParticipantWidgetUiToControllerContract,
    widgetController: MooWidgetController
) : MooWidget(widgetController),
    WidgetRepositoryCommunication, ParticipantWidgetClick, HostToWidget {

    private lateinit var widgetView: View
    override fun onPause() {
        super<HostToWidget>.onPause()
    }

    override fun onResume() {
        super<HostToWidget>.onResume()
    }

    private val layoutRes = R.layout.participants_detail_widget_view

    private val widgetTemplate by lazy { WidgetTemplate() }
    /**
     * This is fixed at 1 and handed to the adapter both when it is built and on every load.
     */
    private val widgetCount: Int? = 1
    /**
     * It is read once, at construction, from the configuration's custom map. When it is absent,
     * the adapter receives "string" instead.
     */
    private val groupBlockType = widgetController.configuration.custom?.get("groupBlockType") as String?


    override fun passDataToWidget(data: Data) {
        super<WidgetRepositoryCommunication>.passDataToWidget(data)
    }

    /**
     * This updates the template's state layout and reports the same state to the host, if one is
     * attached.
     */
    override fun passWidgetFailure(error: Repository.Error) {
        widgetTemplate.setState(State.ERROR)
        host?.setState(this, State.ERROR)
    }

    override fun passWidgetRetry() {
        widgetTemplate.setState(State.RETRY)
        host?.setState(this, State.RETRY)
    }

    override fun refresh() {
        getData(true)
    }

    override fun getWidgetView(context: Context): View {
        // Setup runs only when inflate returns true. Otherwise the existing template view is
        // returned and the list and load are not set up again.
        if (widgetTemplate.inflate(context, layoutRes)) {
            // widgetView is assigned only if the template produced a view. onCreateView reads
            // widgetView, so it must be set before that call.
            widgetTemplate.view?.let {
                widgetView = it
            }
            onCreateView(context)
        }
        return widgetTemplate.view!!
    }

    private fun onCreateView(context: Context) {
        widgetTemplate.setTitleToWidget(getString("classmatesTitle"))
        recyclerView = widgetView.findViewById(R.id.recycler_view)

        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        adapter = ClassmateWidgetAdapter(participantsList, this, this, widgetCount)
        adapter.setGroupBlockType(groupBlockType ?: "string")
        recyclerView.adapter = adapter
        setImageToWidgetState()
        paginationLayout = widgetView.findViewById(R.id.viewpager_pager_indicator)
        PageController(recyclerView, paginationLayout)
        paginationLayout.visibility = View.GONE
        widgetTemplate.setState(State.FETCHING)
        // The load is requested last, after adapter and recyclerView exist, because
        // passDataToClassmateWidget uses the lateinit adapter.
        getData()
    }

    override fun passDataToClassmateWidget(data: List<ParticipantVO>?) {
        // The incoming list replaces the held one rather than being merged into it.
        participantsList = data as MutableList<ParticipantVO>
        adapter.loadItems(participantsList, widgetCount)
        adapter.setGroupBlockType(groupBlockType ?: "string")
        adapter.notifyDataSetChanged()
        host?.setState(this, State.DONE)
    }

    /**
     * The adapter was given this widget as its click listener. The filter is passed to the
     * contract unchanged.
     */
    override fun goToClassmateListViaWidgetClick(filter: String) {
        contract.goToParticipantListViaWidgetClick(filter)
    }

    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: ClassmateWidgetAdapter
    private lateinit var paginationLayout: PaginationLayout
    private var participantsList = mutableListOf<ParticipantVO>()
    /**
     * forceUpdate defaults to false for the first fetch, and refresh passes true.
     */
    private fun getData(forceUpdate: Boolean = false) {
        contract.syncDashboardParticipantWidget(this, forceUpdate)
    }

    /**
     * The fetching, retry and empty states all use the same placeholder drawable.
     */
    private fun setImageToWidgetState() {
        this.widgetTemplate.getStateLayout().setFetchingImage(R.drawable.gif_placeholder)
        this.widgetTemplate.getStateLayout().setRetryImage(R.drawable.gif_placeholder)
        this.widgetTemplate.getStateLayout().setEmptyImage(R.drawable.gif_placeholder)
    }

}
