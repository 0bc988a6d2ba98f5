/*
 * Shows a dashboard as a list that mixes image entries and widgets, with list data coming from a
 * view model shared across the activity. onCreateView inflates the layout, gets the view model,
 * stores an optional "getSubject" event, installs the menu fragment and binds the views.
 * onViewCreated then sets up the recycler, swipe refresh and LiveData observers, and starts the
 * first fetch. Each list emission goes through setupList, which turns DashItems into Items.
 * Tapping an image item routes its URL by URL mode.
 */
package com.melralor.publicdashboard.templates.list.android

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.melralor.core.implementations.MooEvent
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooLog
import com.melralor.core.implementations.MooWidget
import com.melralor.core.publicinterfaces.WidgetToHost
import com.melralor.core.ui.components.ListState
import com.melralor.core.ui.components.ListStateLayout
import com.melralor.core.ui.components.State
import com.melralor.core.ui.components.browser.openBrowser
import com.melralor.publicdashboard.R
import com.melralor.publicdashboard.module.android.PublicDashViewModel
import com.melralor.publicdashboard.module.data.DashItem
import com.melralor.publicdashboard.module.data.Image
import com.melralor.publicdashboard.module.data.Type
import com.melralor.publicdashboard.module.data.UrlMode
import com.melralor.publicdashboard.templates.list.ListController
import com.melralor.publicdashboard.templates.list.TemplateController
import com.melralor.publicdashboard.templates.list.android.menu.MenuFragment

class ListFragment : MooFragment(), WidgetToHost, ListAdapter.OnClickItem {
    companion object {
        const val TAG = "ListFragment"
    }

    private val list: List<Item> = listOf()

    private var getSubjectEvent: MooEvent? = null

    private lateinit var recyclerView: RecyclerView

    private lateinit var adapter: ListAdapter

    private lateinit var swipeRefreshLayout: SwipeRefreshLayout

    private lateinit var listStateLayout: ListStateLayout

    lateinit var publicDashViewModel: PublicDashViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val rootView = inflater.inflate(R.layout.publicdash_list_fragment, container, false)
        // Scoping to the activity shares one PublicDashViewModel with other fragments of that
        // activity; activity!! throws if the fragment is not attached.
        publicDashViewModel = ViewModelProviders.of(activity!!).get(PublicDashViewModel::class.java)
        // getSubjectEvent stays null when there are no arguments or the key is absent.
        arguments?.let { bundle ->
            if (bundle.containsKey("getSubject")) {
                getSubjectEvent = bundle["getSubject"] as MooEvent
            }
        }
        startMenu()
        // The lateinit views must be bound here, because onViewCreated runs after onCreateView and
        // dereferences them.
        initViews(rootView)
        return rootView
    }

    private fun startMenu() {
        val menuFragment = MenuFragment()
        menuFragment.setNavigateToModuleListener(object : MenuFragment.NavigateToModule {
            override fun clickOnLogin() {
                (templateController as ListController).navigateToModule()
            }
        })
        val args = Bundle()
        // The menu fragment receives the same templateId and replaces whatever currently sits in
        // the menu_fragment container.
        args.putString("templateId", templateId)
        menuFragment.arguments = args
        fragmentManager?.beginTransaction()?.replace(R.id.menu_fragment, menuFragment)?.commit()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        applyTheme()
        // The state layout is linked to the swipe layout before any setState call, so later state
        // changes can reach it.
        listStateLayout.setSwipeRefreshLayout(swipeRefreshLayout)

        recyclerView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        adapter = ListAdapter(this, this)
        recyclerView.adapter = adapter
        // A manual swipe shows REFRESHING immediately and requests the list again with the true
        // flag, unlike the initial getList() call.
        swipeRefreshLayout.setOnRefreshListener {
            listStateLayout.setState(ListState.REFRESHING)
            publicDashViewModel.getList(true)
        }

        // The observers are bound to viewLifecycleOwner, so they stop when the view is destroyed.
        // Each emission replaces the whole adapter list and redraws it.
        publicDashViewModel.observeList().observe(viewLifecycleOwner, Observer { list ->
            adapter.list = setupList(list)
            adapter.notifyDataSetChanged()
        })
        publicDashViewModel.observeListError().observe(viewLifecycleOwner, Observer { error ->
            listStateLayout.setState(ListState.ERROR)
        })
        publicDashViewModel.observeListRefresh().observe(viewLifecycleOwner, Observer {
            listStateLayout.setState(ListState.REFRESHING)
        })
        publicDashViewModel.observeListRetry().observe(viewLifecycleOwner, Observer {
            listStateLayout.setState(ListState.RETRY)
        })

        // FETCHING is set only after the observers are registered, so a later emission or error
        // overrides this state.
        listStateLayout.setState(ListState.FETCHING)
        publicDashViewModel.getList()
    }

    private fun initViews(rootView: View) {
        recyclerView = rootView.findViewById(R.id.list_recyclerview)
        swipeRefreshLayout = rootView.findViewById(R.id.list_swipe)
        listStateLayout = rootView.findViewById(R.id.list_state)
    }

    /**
     * Keeps input order and drops unusable entries. For example, IMAGE, WIDGET with a null widget,
     * and a third type produce one Item. A null widget logs an error, getWidget returning null or
     * throwing drops the entry, and other types are skipped.
     */
    private fun setupList(list: List<DashItem>): List<Item> {
        val items: MutableList<Item> = mutableListOf()

        for(item in list){
            when(item.type){
                Type.IMAGE ->{
                    items.add(Item(item.type, image = item.image))
                }
                Type.WIDGET ->{
                    if(item.widget != null){
                        try {
                            val eventSubject = MooEvent(item.widget.moduleId, item.widget.eventId)
                            // The widget is looked up through the template controller using the
                            // item's moduleId and eventId.
                            val widget = (templateController as TemplateController).getWidget(eventSubject)
                            widget?.let {
                                items.add(Item(item.type, it))
                            }
                        }catch (e: Exception){
                            MooLog.d(TAG, "Widget not present...")
                        }

                    }else{
                        MooLog.e(TAG, "Widget type item shouldn't be null.")
                    }
                }
                else -> {}
            }
        }

        return items
    }

    override fun onResume() {
        super.onResume()
        // The side menu is disabled on every resume, not only on first creation.
        disableSideMenu()
    }

    /**
     * Only image items with a non-null URL react to clicks. Widget items and unlisted URL modes do
     * nothing.
     */
    override fun onClick(item: Item, position: Int) {
        item.image?.let { image ->
            if (image.url == null) {
                return
            }
            when (image.urlMode) {
                // INTERNAL_BROWSER opens the URL in-app, labelled with moduleName. NAVIGATION
                // treats the URL as a deeplink.
                UrlMode.INTERNAL_BROWSER -> (templateController as ListController).openWeb(image.url, moduleName)
                UrlMode.EXTERNAL_BROWSER -> context?.let { openBrowser(it, image.url) }
                UrlMode.NAVIGATION -> (templateController as ListController).openDeeplink(image.url)
                else -> {}
            }
        }
    }

    override fun removeMe(widget: MooWidget) {
    }

    override fun setState(widget: MooWidget, state: State) {

    }

    private fun applyTheme(){
    }

    /**
     * setupList fills only image for IMAGE entries and only widget for WIDGET entries.
     */
    data class Item(val type: Type, val widget: MooWidget? = null, val image: Image? = null)
}
