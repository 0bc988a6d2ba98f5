/*
 * Shows a grouped, searchable list of map entries taken from a MapViewModel shared through the
 * host activity, and mirrors fetching, empty, error, refreshing and retry states in a
 * ListStateLayout. onCreateView binds the views, and onViewCreated builds the adapter, wires swipe
 * refresh and the LiveData observers, and then asks for the list with false (a swipe refresh
 * passes true). Each non-null list that arrives is kept in mainList. Search text longer than two
 * characters filters mainList into a new list for the adapter, while shorter text restores the
 * full list. Item clicks go to the template controller.
 */
package com.melralor.map.templates.list.ui

import android.content.Context
import android.content.pm.ActivityInfo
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
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.ui.components.ListState
import com.melralor.core.ui.components.ListStateLayout
import com.melralor.core.ui.components.searchview.SearchTextChangeListener
import com.melralor.core.ui.components.searchview.SearchView
import com.melralor.core.utils.getLocale
import com.melralor.map.R
import com.melralor.map.module.Templates
import com.melralor.map.module.data.Map
import com.melralor.map.module.data.MapData
import com.melralor.map.module.data.MapList
import com.melralor.map.module.ui.MapViewModel
import com.melralor.map.templates.ListUiToTemplateContract
import com.melralor.map.templates.OnMapClick
import java.sql.Timestamp
import java.util.SortedMap

class MapListFragment : MooFragment(), OnMapClick, SearchTextChangeListener {
    private lateinit var appBarLayout: AppBarLayout
    private lateinit var adapterParent: MapParentAdapter
    private lateinit var headerTitle: MooText
    private lateinit var recyclerView: RecyclerView
    private lateinit var mContext: Context
    private var map: SortedMap<String, MutableList<Map>> = sortedMapOf()
    private lateinit var listState: ListStateLayout
    private lateinit var mapViewModel: MapViewModel
    private lateinit var swipeRefresh: SwipeRefreshLayout
    /**
     * Last non-null list received from the view model; searches always filter from this and never
     * from earlier results.
     */
    private var mainList = mutableListOf<Map>()
    private lateinit var search: SearchView
    /**
     * Cached so onResume can show the timestamp again; it stays null until the listLastUpdate
     * observer first fires.
     */
    private var lastUpdateList: Timestamp? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_map_list, container, false)
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        mContext = context!!
        // Scoped to the activity, so any fragment of the same activity that asks for MapViewModel
        // this way gets the same instance and the same LiveData.
        mapViewModel = ViewModelProviders.of(activity!!).get(MapViewModel::class.java)
        initView(view)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // initView assigned swipeRefresh in onCreateView, so it is bound by the time this runs.
        listState.setSwipeRefreshLayout(swipeRefresh);
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A refresh shows REFRESHING, asks the view model with true and clears the search box, so
        // the data that arrives is not left filtered.
        swipeRefresh.setOnRefreshListener {
            listState.setState(ListState.REFRESHING)
            mapViewModel.getMapList(Templates.list.name, true) // call refresh
            search.setSearchText("", false)
        }
        // Built before the observers are registered, because the mapVMList observer calls loadItem
        // on it.
        adapterParent = MapParentAdapter(mContext, this, theme, this)
        recyclerView.adapter = adapterParent
        appBarLayout.visibility = View.GONE
        mapViewModel.mapVMList.observe(viewLifecycleOwner, Observer<MapData> {
            // A null mapList leaves mainList as it was, so the empty check below tests the last
            // known list.
            if (it?.mapList != null) mainList = it.mapList.toMutableList()
            // With no entries, search and the app bar are hidden, and the empty message is shown
            // with its image.
            if (mainList.isEmpty()) {
                appBarLayout.visibility = View.GONE
                search.visibility = View.GONE
                listState.setEmptyMessage(getString("emptyList"))
                listState.showEmptyImage(true)
                listState.setState(ListState.EMPTY)
            } else {
                appBarLayout.visibility = View.VISIBLE
                search.visibility = View.VISIBLE
                // false marks the full list; onSearchText passes true for filtered results.
                adapterParent.loadItem(mainList, false)
                adapterParent.notifyDataSetChanged()
            }
        })
        mapViewModel.listLastUpdate().observe(viewLifecycleOwner, Observer {
            lastUpdateList = it
            setLastUpdate(it)
        })
        mapViewModel.observeListError().observe(viewLifecycleOwner, Observer {
            listState.setState(ListState.ERROR)
        })
        mapViewModel.observeListRefreshing().observe(viewLifecycleOwner, Observer {
            listState.setState(ListState.REFRESHING)
        })
        mapViewModel.observeListRetry().observe(viewLifecycleOwner, Observer {
            listState.setState(ListState.RETRY)
        })
        // Messages are set before FETCHING so the fetch message is in place when that state shows;
        // then the first request is made with false.
        setMessageToListState()
        listState.setState(ListState.FETCHING)
        mapViewModel.getMapList(Templates.list.name, false)
    }

    private fun setMessageToListState() {
        listState.setFetchingMessage(getString("fetchList"))
        listState.setEmptyMessage(getString("emptyList"))
        listState.setErrorMessage(getString("errorList"))
        listState.setRetryMessage(getString("retryList"))
    }

    private fun initView(v: View) {
        headerTitle = v.findViewById(R.id.header_title)
        appBarLayout = v.findViewById(R.id.appBarLayout)
        swipeRefresh = v.findViewById(R.id.swipe_refresh_layout)
        listState = v.findViewById(R.id.document_list_state)
        search = v.findViewById(R.id.search_faq)
        recyclerView = v.findViewById(R.id.document_list_recyclerview)
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        search.setUpSearchView(this)
        appBarLayout.setExpanded(false)
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Refresh is allowed only when the first laid-out child's top is at or below the
                // list's top edge. For example, top -40 (partly scrolled off) disables it, while
                // an empty list counts as 0 and enables it.
                swipeRefresh.isEnabled =
                    (if (recyclerView.childCount == 0) 0 else recyclerView.getChildAt(0).top) >= 0
                if (dy < 0) { // if recyclerview scroll up, then expand appbar
                    appBarLayout.setExpanded(true)
                }
            }
        })
        headerTitle.text = getString("frequentlyAskedQuestion")
        applyTheme()
    }

    /**
     * The cast throws if templateController does not implement ListUiToTemplateContract.
     */
    override fun onMapClickListener(mapList: MapList, title: String) {
        (templateController as ListUiToTemplateContract).selectedMap(mapList, title)
    }

    override fun onResume() {
        super.onResume()
        // Reapplies the cached timestamp, which is null on a resume before any update was
        // observed.
        setLastUpdate(lastUpdateList)
    }

    private fun applyTheme() {
        // Each style is applied only when the theme defines it, and a colour is applied only when
        // the style has one.
        theme.getStyle("headerTitle")?.let {
            headerTitle.setStyle(it)
        }
        theme.getStyle("searchTitle")?.let { searchTitle ->
            searchTitle.colorId?.let {
                search.setTextColor(it)
            }
        }
        theme.getStyle("searchBoxBg")?.let { searchTitle ->
            searchTitle.backgroundColor?.let {
                search.setCardBackgroundColor(it)
            }
        }
    }

    // Keeps whole categories whose name matches, otherwise only their matching items
    private fun searchList(
        data: MutableList<Map>,
        searchKey: String
    ): MutableList<Map> {
        // Example with key "par": a category "Parks" is kept whole; a category "Food" with items
        // "Parking" and "Cafe" becomes a new Map holding only "Parking". A null category never
        // matches, so only its items are searched.
        val searchList = mutableListOf<Map>()
        for (map in data) {
            if (map.category?.toLowerCase(getLocale(AndroidApplication.applicationContext()))?.contains(
                    searchKey.toLowerCase(getLocale(AndroidApplication.applicationContext()))
                ) == true
            ) {
                searchList.add(map)

            } else {
                val searchMap = getSearchItemList(
                    searchKey.toLowerCase(
                        getLocale(
                            AndroidApplication.applicationContext()
                        )
                    ), map.list
                )
                if (searchMap.isNotEmpty()) {
                    // A new Map holds the matching items, so the entries in mainList keep their
                    // full lists.
                    searchList.add(Map(map.category, map.categoryId, searchMap.toMutableList()))
                }
            }
        }
        // When nothing matches, the list state shows noRecordFound without the image, using the
        // searchNoRecords style.
        if (searchList.isEmpty()) {
            listState.setEmptyMessage(getString("noRecordFound"))
            applyThemeForNoRecord()
            listState.showEmptyImage(false)
            listState.setState(ListState.EMPTY)
        }
        return searchList
    }

    // Search within a category's item list
    private fun getSearchItemList(
        searchKey: String,
        list: List<MapList>
    ): MutableList<MapList> {
        // searchKey must already be lowercase, since only the title is lowercased here; items with
        // a null title are never matched.
        val searchList = mutableListOf<MapList>()
        for (value in list) {
            if (value.title?.toLowerCase(getLocale(AndroidApplication.applicationContext()))
                    ?.contains(searchKey) == true
            ) {
                searchList.add(value)
            }
        }
        return searchList
    }

    private fun applyThemeForNoRecord() {
        theme.getStyle("searchNoRecords")?.let {
            listState.emptyMooText.setStyle(it)
        }
    }

    override fun onSearchText(searchText: String) {
        // Only three or more characters filter, so "pa" shows the full list.
        if (searchText.length > 2) {
            val searchList = searchList(mainList, searchText.toLowerCase(getLocale(AndroidApplication.applicationContext())))
            adapterParent.loadItem(searchList, true)
            adapterParent.notifyDataSetChanged()
        } else {
            recyclerView.adapter = adapterParent
            adapterParent.loadItem(mainList, false)
            adapterParent.notifyDataSetChanged()
            // Undoes the searchNoRecords style that applyThemeForNoRecord put on the empty text.
            listState.setDefaultEmptyMooTextStyle()
        }
    }
}
