/*
 * Shows the professors of a subject as a horizontal, paged list on a dashboard. Building the view
 * sets up the list and pager, then starts a load through the contract. The repository answers
 * through passDataToWidget, passWidgetRetry or passWidgetFailure, which update the adapter and
 * report the state to the host. refresh repeats the load with forceUpdate set, and taps on list
 * items are forwarded to the contract.
 */
package com.melralor.participants.widgets.subjectsProfessorWidget.ui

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

class ProfessorWidget(
    private var contract: ParticipantWidgetUiToControllerContract,
    widgetController: MooWidgetController
) : MooWidget(widgetController), WidgetRepositoryCommunication,
    ParticipantWidgetClick, HostToWidget {

    /**
     * The adapter gets this list when it is created; passDataToWidget later replaces the list and
     * hands the new one to the adapter through loadItems.
     */
    private var professorList: MutableList<ParticipantVO> = arrayListOf()
    /**
     * This is read from the widget's custom configuration. The cast throws if the entry is not a
     * String, and a missing entry falls back to "string" wherever it is passed to the adapter.
     */
    private val groupBlockType: String? = widgetController.configuration.custom?.get("groupBlockType") as String?
    private val layout: Int = R.layout.participants_detail_widget_view
    private val widgetTemplate: WidgetTemplate by lazy { WidgetTemplate() }
    private lateinit var adapter: ProfessorWidgetAdapter
    private lateinit var recyclerView: RecyclerView
    private lateinit var widgetView: View
    private lateinit var paginationLayout: PaginationLayout

    override fun getWidgetView(context: Context): View {
        // The view is only set up when inflate returns true, and the !! below throws if the
        // template still has no view.
        if (widgetTemplate.inflate(context, layout)) {
            widgetTemplate.view?.let { widgetView = it }
            onCreateView(context)
        }
        return widgetTemplate.view!!
    }

    private fun onCreateView(context: Context) {
        widgetTemplate.showTitle(false)
        recyclerView = widgetView.findViewById(R.id.recycler_view) as RecyclerView
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        adapter = ProfessorWidgetAdapter(context, professorList, this, this)
        adapter.setGroupBlockType(groupBlockType ?: "string")
        recyclerView.adapter = adapter
        setImageToWidgetState()
        paginationLayout = widgetView.findViewById(R.id.viewpager_pager_indicator) as PaginationLayout
        PageController(recyclerView, paginationLayout)
        paginationLayout.visibility = View.GONE
        widgetTemplate.setState(State.FETCHING)
        // Loading starts only after the adapter is assigned, because passDataToWidget uses the
        // lateinit adapter.
        getData()
    }

    override fun refresh() {
        getData(true)
    }

    private fun setImageToWidgetState() {
        widgetTemplate.getStateLayout().setFetchingImage(R.drawable.gif_placeholder)
        widgetTemplate.getStateLayout().setRetryImage(R.drawable.gif_placeholder)
        widgetTemplate.getStateLayout().setEmptyImage(R.drawable.gif_placeholder)
    }

    override fun passDataToWidget(data: Data) {
        if (!data.list.isNullOrEmpty()) {
            //check if main professor exist
            val groups = data.list.groupBy { groupList -> groupList.isMainProfessor }
            if (groups[true] != null) {
                professorList =
                    data.list.groupBy { groupList -> groupList.isMainProfessor }[true] as MutableList<ParticipantVO>
            } else {
                professorList = arrayListOf(data.list[0])
            }
            // Both branches leave at least one entry, so here totalItems is always data.list.size.
            val totalItems = if (professorList.size == 0) -1 else data.list.size
            adapter.loadItems(professorList, totalItems, professorList.isEmpty())
            adapter.setGroupBlockType(groupBlockType ?: "string")
            adapter.notifyDataSetChanged()
        }
        // The host gets DONE even for a null or empty list, and in that case the adapter keeps its
        // previous items.
        host?.setState(this, State.DONE)
    }

    override fun passWidgetRetry() {
        widgetTemplate.setState(State.RETRY)
        host?.setState(this, State.RETRY)
    }

    override fun passWidgetFailure(error: Repository.Error) {
        widgetTemplate.setState(State.ERROR)
        host?.setState(this, State.ERROR)
    }

    override fun participantDetailViaWidgetClick(data: List<ParticipantVO>) {
        contract.participantDetailViaWidgetClick(data)
    }

    override fun goToParticipantListViaWidgetClick(filter: String) {
        contract.goToParticipantListViaWidgetClick(filter)
    }

    private fun getData(forceUpdate: Boolean = false) {
        contract.syncDashboardParticipantWidget(this, forceUpdate)
    }

    /**
     * A popup request takes the same route as a detail click.
     */
    override fun goToPopupDialogViaWidgetClick(data: List<ParticipantVO>) {
        contract.participantDetailViaWidgetClick(data)
    }
}
