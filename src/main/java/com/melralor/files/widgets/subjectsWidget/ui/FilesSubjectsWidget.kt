/*
 * Dashboard widget showing a subject's files in a horizontal list. getWidgetView inflates the
 * layout, and onCreateView wires the RecyclerView and adapter, shows the fetching state and asks
 * the contract to load. The repository then answers through passDataToWidget, passWidgetFailure or
 * passWidgetRetry, which update both the template and the host state. Click callbacks go to the
 * contract's subject-specific routes.
 */
package com.melralor.files.widgets.subjectsWidget.ui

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
import com.melralor.files.R
import com.melralor.files.module.data.Child
import com.melralor.files.module.data.Data
import com.melralor.files.module.data.Error
import com.melralor.files.module.interfaces.WidgetRepositoryCommunication
import com.melralor.files.widgets.FilesSubjectWidgetClick
import com.melralor.files.widgets.FilesWidgetUiToControllerContract

class FilesSubjectsWidget(
    var contract: FilesWidgetUiToControllerContract,
    widgetController: MooWidgetController
) : MooWidget(widgetController), WidgetRepositoryCommunication,
    FilesSubjectWidgetClick,
    HostToWidget
{

    // Read at construction; the cast throws if the controller has no "subject" context, so the
    // widget can only be built for a subject.
    private val token: String = (widgetController.getContext()?.get("subject") as SubjectContext).token
    private lateinit var widgetView: View
    private val layoutId = R.layout.files_detail_widget_view
    internal lateinit var context: Context
    private val widgetTemplate: WidgetTemplate by lazy { WidgetTemplate() }

    private lateinit var recyclerView: RecyclerView
    private lateinit var paginationLayout: PaginationLayout
    private var filesList: MutableList<Child> = mutableListOf()
    internal lateinit var adapter: FilesSubjectsWidgetAdapter

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * This will return widget view to host application
     */
    override fun getWidgetView(context: Context): View {

        // When inflate returns false, setup is skipped and whatever view the template already
        // holds is returned; the !! throws if that is null.
        if (widgetTemplate.inflate(context, layoutId)) {
            widgetTemplate.getView()?.let {
                widgetView =it
            }
            onCreateView(context)
        }

        return widgetTemplate.getView()!!
    }


    private fun onCreateView( context: Context) {

        this.context= context
        widgetTemplate.setTitleToWidget(getString("classContentTitle"))

        recyclerView = widgetView.findViewById(R.id.recycler_view)
        val layoutManager = LinearLayoutManager(context,  LinearLayoutManager.HORIZONTAL,false)
        recyclerView.layoutManager = layoutManager

        // The adapter must be set before getData below, since passDataToWidget uses the lateinit
        // adapter and would throw if a reply arrived earlier.
        adapter = FilesSubjectsWidgetAdapter(filesList, this, this)
        recyclerView.adapter = adapter

        paginationLayout = widgetView.findViewById(R.id.viewpager_pager_indicator)
        PageController(recyclerView, paginationLayout)
        // The indicator starts hidden, and the PageController instance is not kept in a field.
        paginationLayout.setVisibility(View.GONE)

        setImageToWidgetState()
        widgetTemplate.setState(State.FETCHING)
        // The first load is not forced; refresh passes true instead.
        getData()
    }


    private fun setImageToWidgetState () {
        widgetTemplate.getStateLayout().setFetchingImage(R.drawable.gif_placeholder)
        widgetTemplate.getStateLayout().setRetryImage(com.melralor.files.R.drawable.gif_placeholder)
        widgetTemplate.getStateLayout().setEmptyImage(com.melralor.files.R.drawable.gif_placeholder)
    }

    /**
     * This will show the received files in the widget
     */
    override fun passDataToWidget(data: Data) {
        // A null list becomes an empty one, e.g. a null list yields emptyCase = true and the
        // adapter gets an empty list.
        filesList = data.list ?: mutableListOf<Child>()
        adapter.loadItems(
            list = filesList,
            emptyCase = filesList.isEmpty()
        )
        adapter.notifyDataSetChanged()
        // The host is told DONE even when the list is empty.
        getHost()?.setState(this, State.DONE)
    }

    override fun refresh() {
        getData(true)
    }

    private fun getData (forceUpdate :Boolean = false) {
        // The controller ignores this token and reads the subject context itself.
        contract.syncSubjectDashboardFilesWidget(token, this, forceUpdate)
    }

    /**
     * This will deal with error
     */
    override fun passWidgetFailure(error: Error) {
        // Error and retry both set the template state and report the same state to the host, when
        // one is present.
        widgetTemplate.setState(State.ERROR)
        getHost()?.setState(this, State.ERROR)
    }

    /**
     * This will deal with retry
     */
    override fun passWidgetRetry() {
        widgetTemplate.setState(State.RETRY)
        getHost()?.setState(this, State.RETRY)
    }

     // Routed to the subject-specific controller calls rather than filesDetailViaWidgetClick, so
     // no Child is passed on.
     override fun filesDetailViaSubjectWidgetClick() {
        contract.filesSubjectDetailViaWidgetClick()
    }

     override fun goToFilesListViaSubjectWidgetClick() {
        contract.goToFilesSubjectListViaWidgetClick()
    }
}
