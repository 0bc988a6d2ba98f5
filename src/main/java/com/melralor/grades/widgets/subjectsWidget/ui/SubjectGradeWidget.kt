/*
 * Shows a subject's grade components in a horizontal, paged list inside a widget template and
 * reports load state to the host. On first inflation the view wires up a RecyclerView, an adapter
 * that starts empty and a pagination indicator. It then sets the FETCHING state and asks the
 * controller contract to sync data, passing itself as the repository callback. The repository
 * answers through passDataToWidget, passWidgetFailure or passWidgetRetry, which fill the adapter
 * or switch the template and host states. Item clicks go back out through the contract, carrying
 * the subject contexts kept by the second passDataToWidget overload.
 */
package com.melralor.grades.widgets.subjectsWidget.ui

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
import com.melralor.grades.module.data.Component
import com.melralor.grades.module.data.Error
import com.melralor.grades.module.data.SubjectGrade
import com.melralor.grades.module.data.SubjectGradeList
import com.melralor.grades.module.interfaces.WidgetRepositoryCommunication
import com.melralor.grades.widgets.OnSubjectGradeWidgetClick
import com.melralor.grades.widgets.SubjectGradeWidgetUiToControllerContract

class SubjectGradeWidget(
    private val contract: SubjectGradeWidgetUiToControllerContract,
    widgetController: MooWidgetController
) :
    MooWidget(widgetController), WidgetRepositoryCommunication, HostToWidget,
    OnSubjectGradeWidgetClick {

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun getWidgetView(context: Context): View {
        // Only a successful inflate builds the content. When inflate returns false, the view
        // already held by the template is returned, and it must not be null or the !! throws.
        if (widgetTemplate.inflate(context, layout)) {
            widgetTemplate.getView()?.also { widgetView = it }
            onCreateView(context)
        }
        return widgetTemplate.getView()!!
    }

    private fun onCreateView(context: Context) {
        widgetTemplate.setTitleToWidget(getString("grades"))
        recyclerView = widgetView.findViewById(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(
            context,
            LinearLayoutManager.HORIZONTAL,
            false
        )
        val list: MutableList<Component> = ArrayList()
        // The adapter starts with an empty list. Rows arrive later through passDataToWidget, which
        // reloads this same adapter.
        adapter = SubjectGradeWidgetAdapter(list, this,isGeneric,widgetCount)
        recyclerView.adapter = adapter
        // paginationLayout must be assigned before applyTheme runs, because applyTheme styles it
        // and an unset lateinit field would throw.
        paginationLayout = widgetView.findViewById(R.id.viewpager_pager_indicator)

        PageController(recyclerView, paginationLayout)

        setImageToWidgetState()
        applyTheme()
        widgetTemplate.setState(State.FETCHING)
        getData()

    }


    private val layout = R.layout.grade_detail_widget_view_style
    lateinit var adapter: SubjectGradeWidgetAdapter
    private lateinit var recyclerView: RecyclerView
    private lateinit var widgetView: View
    private lateinit var paginationLayout: PaginationLayout
    private val widgetTemplate: WidgetTemplate by lazy { WidgetTemplate() }
    /**
     * Both values come from the configuration's custom map, and a missing key gives null.
     * widgetPageCount is stored as a string and parsed, so "3" becomes 3, while a non-numeric
     * value throws during construction.
     */
    private val isGeneric = widgetController.configuration.custom?.get("isGeneric") as Boolean?
    private val widgetCount: Int? = (widgetController.configuration.custom?.get("widgetPageCount") as String?)?.toInt()
    var list: List<SubjectGrade> = listOf()
    private var moreDataList: List<SubjectContext> = listOf()

    private fun setImageToWidgetState() {
        widgetTemplate.getStateLayout().apply {
            setFetchingImage(R.drawable.gif_placeholder)
            setRetryImage(R.drawable.gif_placeholder)
            setEmptyImage(R.drawable.gif_placeholder)
        }
    }

    @Override
    override fun refresh() {
        // Refreshing repeats the request with forceUpdate left at false.
        getData()
    }


    override fun passDataToWidget(data: SubjectGradeList) {
        list = data.list
        host?.setState(this, State.DONE)
        // Only the first SubjectGrade's components are shown. An empty list still sets the host to
        // DONE but leaves the adapter's previous rows in place.
        if (list.isNotEmpty()) {
            adapter.loadItems(list[0].list,list.isEmpty(),widgetCount)
            adapter.notifyDataSetChanged()
        }
    }

    @Override
    override fun passDataToWidget(data: SubjectGradeList, listSubjectContext : List<SubjectContext>) {
        // This overload only keeps the contexts that clickSubjectGradeWidget forwards later. It
        // does not touch the adapter.
        moreDataList=listSubjectContext
        host?.setState(this, State.DONE)
    }

    override fun passWidgetFailure(error: Error) {
        // Failure and retry change both the template's own state layout and the host state, while
        // a successful load only tells the host.
        widgetTemplate.setState(State.ERROR)
        host?.setState(this, State.ERROR)
    }

    override fun passWidgetRetry() {
        widgetTemplate.setState(State.RETRY)
        host?.setState(this, State.RETRY)
    }

    override fun clickSubjectGradeWidget(data: SubjectGrade) {
        contract.passSubjectGradeWidgetData(data,moreDataList)
    }

    override fun clickGenericGradeWidget() {
        contract.clickGenericSubjectWidget()
    }

    fun applyTheme() {
        theme.getStyle("slider_circle")?.let {
            paginationLayout.setStyle(it)
        }
    }

    private fun getData(forceUpdate: Boolean = false) {
        contract.syncSubjectGradeWidgetData(forceUpdate,this)
    }

}
