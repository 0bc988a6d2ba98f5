/*
 * Shows a searchable, refreshable list of campuses taken from an activity-scoped view model, and
 * sends a tapped campus on to the next screen. onCreateView decodes the selection settings from
 * the arguments, gets the view model and binds the views. onViewCreated then builds the adapter,
 * observes the list and error LiveData and starts the first fetch. The list state layout moves
 * through FETCHING, REFRESHING, EMPTY and ERROR as results come in. Search text filters only the
 * list that was last loaded, and the adapter instance is kept and refilled through loadItems.
 */
package com.melralor.loginws.templates.list.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.appbar.AppBarLayout
import com.melralor.core.implementations.AndroidApplication
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooLog
import com.melralor.core.implementations.context.DeeplinkContext
import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.ui.components.ListState
import com.melralor.core.ui.components.ListStateLayout
import com.melralor.core.ui.components.searchview.SearchTextChangeListener
import com.melralor.core.ui.components.searchview.SearchView
import com.melralor.core.utils.getLocale
import com.melralor.loginws.R
import com.melralor.loginws.module.Templates
import com.melralor.loginws.module.data.CampusList
import com.melralor.loginws.module.ui.LoginWSViewModel
import com.melralor.loginws.templates.AdapterToUI
import com.melralor.loginws.templates.UiToTemplateContract
import com.melralor.loginws.templates.list.SelectionData
import kotlinx.serialization.json.Json

class SelectionListFragment : MooFragment(), AdapterToUI, SearchTextChangeListener {

    private lateinit var viewModel: LoginWSViewModel
    /**
     * Holds the last list the view model delivered and starts empty; search always filters this
     * copy rather than fetching again.
     */
    private var campusList: List<CampusList> = ArrayList()
    private lateinit var appBarLayout: AppBarLayout
    private lateinit var recyclerView: RecyclerView
    private var adapter: ListAdapter? = null
    private lateinit var selectCampusTitle: MooText
    private lateinit var institutionLogo: MooImage
    /**
     * onViewCreated dereferences this with !!, so the fragment has to be created with a
     * "selectionData" argument that holds valid JSON.
     */
    private var selectionData: SelectionData? = null
    private var campusDisplayType: String = ""
    private lateinit var listStateLayout: ListStateLayout
    private lateinit var swipeRefresh: SwipeRefreshLayout
    private lateinit var searchCampus: SearchView
    /**
     * Assigned only when the template controller context has a "notificationContext" entry, and
     * onClick reads it only under that same check, so it is always initialized when it is read.
     */
    private lateinit var deeplinkContext: DeeplinkContext

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.fragment_list, container, false)

        arguments?.let {
            if (it.containsKey("selectionData")) {
                // The argument is JSON text decoded with the SelectionData serializer; if the key
                // or the string is missing, selectionData stays null.
                selectionData = it.getString("selectionData")?.let { data ->
                    Json.parse(SelectionData.serializer(), data)
                }
            }
        }

        // Scoped to the activity, so all fragments in it share one view model and its LiveData;
        // with no activity the fragment throws instead of building a view.
        viewModel = activity?.run {
            ViewModelProviders.of(this).get(LoginWSViewModel::class.java)
        } ?: throw NullPointerException()

        // Must run before the view is returned, because onViewCreated and onActivityCreated use
        // these bound views.
        initViews(view)
        if(templateController.context?.get("notificationContext")!=null) {
            var regionContext =
                (templateController.context?.get("notificationContext") as DeeplinkContext)
            deeplinkContext = regionContext

            MooLog.i("deeplinkData",deeplinkContext.jsonContext ?: "")
        }
        return view
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        institutionLogo.setImage(getImage("institutelogo"))
        MooLog.d("MooFragment", selectionData?.selectionTemplate?.templateType)

        // Pull-to-refresh passes true to getCampusList for a refreshed load, while the first load
        // passes false, and it also clears the search text.
        swipeRefresh.setOnRefreshListener {
            listStateLayout.setState(ListState.REFRESHING)
            viewModel.getCampusList(Templates.selectionList.name, true)
            searchCampus.setSearchText("", false)
        }

        if (selectionData?.isSearch == true) {
            searchCampus.visibility = View.VISIBLE
        } else {
            searchCampus.visibility = View.GONE
        }
        // Created with the current campusList, which is empty on first creation; later data
        // arrives through loadItems.
        adapter = ListAdapter(campusList, this, selectionData!!.selectionTemplate.subTemplateType)
        recyclerView.adapter = adapter
        // Each emission replaces campusList and loads the full list into the adapter, so any
        // earlier filtered view is replaced.
        viewModel.observeCampusList().observe(viewLifecycleOwner, Observer {
            campusList = it.list
            if (campusList.isNotEmpty()) {
                appBarLayout.visibility=View.VISIBLE
                adapter?.loadItems(campusList)
                adapter?.notifyDataSetChanged()
            } else {
                // With an empty result, the app bar is hidden and the "emptyList" message is shown
                // with the empty image.
                appBarLayout.visibility=View.GONE
                    listStateLayout.setEmptyMessage(getString("emptyList"))
                listStateLayout.showEmptyImage(true)
                    listStateLayout.setState(ListState.EMPTY)
            }
        })
        // Errors hide the app bar, are logged and switch the list to the ERROR state.
        viewModel.observeCampusListError().observe(viewLifecycleOwner, Observer {
         appBarLayout.visibility=View.GONE
            MooLog.d("MooFragment",it.message)
            listStateLayout.setState(ListState.ERROR)
        })
        // Shows FETCHING until one of the two observers above switches the state.
        listStateLayout.setState(ListState.FETCHING)
        viewModel.getCampusList(Templates.selectionList.name,false)
        appBarLayout.setExpanded(false)

        // Re-expand the app bar as soon as the list is scrolled up
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (recyclerView.childCount != 0) {
                    recyclerView.getChildAt(0).top
                }
                // A negative dy means the user scrolled toward the top of the list.
                if (dy < 0)
                    appBarLayout.setExpanded(true)
            }
        })
        applyTheme()
        manageString()
    }

    private fun manageString() {
        selectCampusTitle.text = getString("title")
    }

    private fun initViews(view: View) {
        appBarLayout = view.findViewById(R.id.appBarLayout)
        institutionLogo = view.findViewById(R.id.institution_logo)
        selectCampusTitle = view.findViewById(R.id.select_campus_title)
        recyclerView = view.findViewById(R.id.campus_recycler_view)

        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        listStateLayout = view.findViewById(R.id.list_state_layout)
        swipeRefresh = view.findViewById(R.id.swipe_refresh_layout)

        searchCampus = view.findViewById(R.id.searchCampus)
        searchCampus.setUpSearchView(this)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Links the refresh gesture to the state layout, using views that initViews bound earlier.
        listStateLayout.setSwipeRefreshLayout(swipeRefresh)
    }

    private fun applyTheme() {
        // Both styles are optional; a missing key or a missing background color leaves the default
        // look.
        var mooStyle = theme.getStyle("login_selectionList_listTitle")
        mooStyle?.let {
            selectCampusTitle.style = it
        }
        mooStyle = theme.getStyle("appBarBg")
        mooStyle?.let {
            it.backgroundColor?.let { color ->
                appBarLayout.setBackgroundColor(color.toInt())
            }
        }
    }

    /**
     * Keeps entries whose lowercased name contains the key. For example, the key "nor" matches
     * "North Campus" because "north campus" contains it. Entries with a null name never match. If
     * nothing matches, the layout switches to EMPTY with the "noRecordFound" text and no image.
     */
    private fun searchList(searchKey: String): List<CampusList> {
        val filteredList = java.util.ArrayList<CampusList>()
        campusList.let { router ->
            for (routerData in router) {

                routerData.name?.let {
                    val content = it.toLowerCase(AndroidApplication.applicationContext().getLocale())
                    if (searchKey.let { it1 -> content.contains(it1) }
                    ) {
                        filteredList.add(routerData)
                    }
                }
            }
        }
        if (filteredList.isEmpty()) {

            val noRecord=getString("noRecordFound")
            listStateLayout.setEmptyMessage(noRecord)
            applyThemeForNoRecord()
            listStateLayout.showEmptyImage(false)
            listStateLayout.setState(ListState.EMPTY)
        }
        return filteredList
    }
    /**
     * Restyles the empty text for search misses; onSearchText undoes this with
     * setDefaultEmptyMooTextStyle once the query gets shorter.
     */
    private fun applyThemeForNoRecord() {
        var mooStyle = theme.getStyle("searchNoRecords")
        mooStyle?.let {
            listStateLayout.emptyMooText.style = it
        }
    }
    override fun onClick(campusList: CampusList) {
        // Coming from a notification with a payload leads to the public dashboard instead of login
        if(templateController.context?.get("notificationContext")!=null) {
            val json= deeplinkContext.jsonContext
            if(!json.isNullOrEmpty())
                (templateController as UiToTemplateContract).goToPublicDashboard(campusList)
            else
                (templateController as UiToTemplateContract).goToLogin(campusList)
        }else
                (templateController as UiToTemplateContract).goToLogin(campusList)

    }

    override fun onSearchText(searchText: String) {
        // Filtering starts at three characters: "ab" shows the full list again, while "abc"
        // filters. The key is lowercased with the same application locale as the names, so the
        // match ignores case.
        if (searchText.length > 2) {
            adapter?.loadItems(searchList(searchText.toLowerCase(AndroidApplication.applicationContext().getLocale())))
            adapter?.notifyDataSetChanged()
        } else {
            adapter?.loadItems(campusList)
            adapter?.notifyDataSetChanged()
            listStateLayout.setDefaultEmptyMooTextStyle()
        }
    }


}
