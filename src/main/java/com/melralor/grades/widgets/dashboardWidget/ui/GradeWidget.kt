/*
 * Dashboard widget that shows a horizontally scrolling, paginated list of subject grades and talks
 * to its controller through GradeWidgetUiToControllerContract. After a successful inflate,
 * onCreateView builds the views, shows the fetching state and requests data, passing this widget
 * as the WidgetRepositoryCommunication. Results come back through passDataToWidget,
 * passWidgetFailure or passWidgetRetry, which update the adapter and the template and host states.
 * Item selections arrive through OnGradeWidgetClick and are forwarded to the contract.
 */
package com.melralor.grades.widgets.dashboardWidget.ui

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
import com.melralor.grades.R
import com.melralor.grades.module.data.Error
import com.melralor.grades.module.data.SubjectGrade
import com.melralor.grades.module.data.SubjectGradeList
import com.melralor.grades.module.interfaces.WidgetRepositoryCommunication
import com.melralor.grades.widgets.GradeWidgetUiToControllerContract
import com.melralor.grades.widgets.OnGradeWidgetClick

class GradeWidget(private val widgetContract: GradeWidgetUiToControllerContract, controller: MooWidgetController) : MooWidget(controller), WidgetRepositoryCommunication, HostToWidget, OnGradeWidgetClick {
    /**
     * The qualifier picks the HostToWidget implementation; onResume below does the same.
     */
    override fun onPause() {
        super<HostToWidget>.onPause()
    }

    override fun onResume() {
        super<HostToWidget>.onResume()
    }

    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: GradeWidgetAdapter
    private lateinit var widgetView: View
    private lateinit var paginationLayout: PaginationLayout
    private val layoutId = R.layout.grade_widget_view
    private val widgetTemplate: WidgetTemplate by lazy{ WidgetTemplate()}
    override fun getWidgetView(context: Context): View {
        // onCreateView runs only when inflate returns true. The adapter, recyclerView and
        // paginationLayout are assigned only there, so the data callbacks and applyTheme need a
        // successful inflate first. A null template view throws NullPointerException.
        if (widgetTemplate.inflate(context, layoutId)) {
            widgetTemplate.view?.let {
                widgetView = it
            }
            onCreateView(context)
        }
        return widgetTemplate.view ?: throw NullPointerException()
    }
    /**
     * Read from the custom configuration entry widgetPageCount, which must be a numeric String:
     * "3" gives 3, a missing entry gives null, and a non-numeric value throws
     * NumberFormatException at construction.
     */
    private val widgetCount: Int? = (widgetController.configuration.custom?.get("widgetPageCount") as String?)?.toInt()
    private var list: List<SubjectGrade> = listOf()
    /**
     * Holds the subject contexts from the last two-argument passDataToWidget and stays empty until
     * then.
     */
    private var subjectList: List<SubjectContext> = listOf()
    private fun onCreateView(context: Context) {
        widgetTemplate.setTitleToWidget(moduleName)
        // recycler view
        recyclerView = widgetView.findViewById(R.id.grade_widget_recycler_view) as RecyclerView
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // The adapter starts with the current list, which is empty on first creation, and gets
        // this widget for both callback parameters.
        adapter = GradeWidgetAdapter(list, this, this, widgetCount)
        recyclerView.adapter = adapter
        recyclerView.isNestedScrollingEnabled = false
        setImageToWidgetState()
        // pagination
        paginationLayout = widgetView.findViewById(R.id.viewpager_pager_indicator) as PaginationLayout
        PageController(recyclerView, paginationLayout)

        // FETCHING is shown before the request, so the template has a state until a callback
        // replaces it.
        widgetTemplate.setState(State.FETCHING)
        getData()
        // Must run after paginationLayout is assigned above.
        applyTheme()
    }

    private fun setImageToWidgetState(){
        widgetTemplate.getStateLayout().setFetchingImage(R.drawable.gif_placeholder)
        widgetTemplate.getStateLayout().setRetryImage(R.drawable.gif_placeholder)
        widgetTemplate.getStateLayout().setEmptyImage(R.drawable.gif_placeholder)
    }

    fun applyTheme(){
        val style = theme.getStyle("slider_circle")
        style?.let {
            paginationLayout.setStyle(it)
        }
    }

    private fun getData(forceUpdate: Boolean = false) {
        widgetContract.syncGradeWidget(this, forceUpdate)
    }

    override fun passGradeWidgetData(data: SubjectGrade) {
        // The selection goes out with subjectList, which stays empty if only the one-argument
        // passDataToWidget has been called.
        widgetContract.passGradeWidgetData(data, subjectList)
    }

    override fun clickGradeWidget() {
        widgetContract.clickSubjectWidget()
    }

    override fun passDataToWidget(data: SubjectGradeList) {
        list = data.list
        // An empty result still reaches DONE on the host; the adapter is told about the emptiness
        // through the third argument.
        adapter.loadItems(list, widgetCount, list.isEmpty())
        adapter.notifyDataSetChanged()
        host?.setState(this, State.DONE)
    }

    override fun passDataToWidget(
        data: SubjectGradeList,
        listSubjectContext: List<SubjectContext>
    ) {
        list = data.list
        // Unlike the one-argument overload, this also replaces the subject contexts that are later
        // sent with selections.
        subjectList = listSubjectContext
        adapter.loadItems(list, widgetCount, list.isEmpty())
        adapter.notifyDataSetChanged()
        host?.setState(this, State.DONE)

    }

    override fun passWidgetFailure(error: Error) {
        widgetTemplate.setState(State.ERROR)
        host?.setState(this, State.ERROR)
    }

    override fun passWidgetRetry() {
        widgetTemplate.setState(State.RETRY)
        host?.setState(this, State.RETRY)
    }

    override fun refresh() {
        // Forces the repository request, whereas the initial load does not.
        getData(true)
    }

}
