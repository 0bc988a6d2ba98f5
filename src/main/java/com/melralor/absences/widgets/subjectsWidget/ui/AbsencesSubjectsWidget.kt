/*
 * Shows absences as a horizontal list inside a WidgetTemplate and forwards item clicks to the
 * controller contract. getWidgetView inflates the layout. When inflation succeeds, onCreateView
 * wires the RecyclerView and adapter, sets placeholder images for the template's state screens and
 * reports DONE to the host. Clicks arriving through absencesDetailViaSubjectWidgetClick are passed
 * on to viewer.
 */
package com.melralor.absences.widgets.subjectsWidget.ui

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.melralor.absences.R
import com.melralor.absences.widgets.AbsencesSubjectWidgetClick
import com.melralor.absences.widgets.AbsencesWidgetUiToControllerContract
import com.melralor.core.implementations.MooWidget
import com.melralor.core.implementations.MooWidgetController
import com.melralor.core.publicinterfaces.HostToWidget
import com.melralor.core.ui.components.State
import com.melralor.core.ui.components.WidgetTemplate

class AbsencesSubjectsWidget(private val viewer: AbsencesWidgetUiToControllerContract, widgetController: MooWidgetController) : MooWidget(widgetController), HostToWidget, AbsencesSubjectWidgetClick {

    private val widgetLayout = R.layout.santender_widget_view
    private val widgetTemplate by lazy { WidgetTemplate() }
    private lateinit var widgetView: View
    private var absencesList : MutableList<String> = mutableListOf()
    internal lateinit var context: Context
    lateinit var adapter: AbsencesSubjectsWidgetAdapter
    private lateinit var recyclerView: RecyclerView

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun getWidgetView(context: Context): View {
        if (widgetTemplate.inflate(context, widgetLayout)) {
            widgetTemplate.getView()?.let { viewGroup ->
                widgetView = viewGroup
            }

            onCreateView(context)
        }
        // If inflate returns false, onCreateView is skipped and the template's existing view is
        // returned. If there is no view, a NullPointerException is thrown.
        return widgetTemplate.getView() ?: throw NullPointerException()
    }

    private fun onCreateView(context: Context){
        this.context = context
        recyclerView = widgetView.findViewById(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // The adapter receives this widget as its click handler, so item clicks come back through
        // absencesDetailViaSubjectWidgetClick.
        adapter =AbsencesSubjectsWidgetAdapter(absencesList, this)
        recyclerView.adapter = adapter
        setImageToWidgetState()
        widgetTemplate.setState(State.FETCHING)
        // The second argument tells the adapter whether the list is empty.
        adapter.loadItems(absencesList, absencesList.isEmpty())
        adapter.notifyDataSetChanged()
        // host is nullable; without a host the DONE state is not reported.
        host?.setState(this, State.DONE)
    }

    private fun setImageToWidgetState(){
        widgetTemplate.getStateLayout().setFetchingImage(R.drawable.gif_placeholder)
        widgetTemplate.getStateLayout().setRetryImage(R.drawable.gif_placeholder)
        widgetTemplate.getStateLayout().setEmptyImage(R.drawable.gif_placeholder)
    }

    /**
     * Refresh reloads nothing and only reports DONE to the host again.
     */
    override fun refresh() {
        host?.setState(this, State.DONE)
    }

    override fun absencesDetailViaSubjectWidgetClick() {
        viewer.absencesSubjectDetailViaWidgetClick()
    }
}
