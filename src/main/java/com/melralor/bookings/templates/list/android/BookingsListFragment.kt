/*
 * Shows bookings grouped by category, loaded through a view model, with pull-to-refresh and a text
 * filter. onCreateView wires the views and gets the view model. onViewCreated builds the adapter,
 * subscribes to the view model's list, last-update, error, refreshing and retry streams, then sets
 * the FETCHING state and requests the list. Each list emission is stored and drawn by
 * loadBookingsData, which also keeps the full list as mainList. Search text filters mainList
 * through searchList, and text shorter than three characters brings mainList back.
 */
package com.melralor.bookings.templates.list.android

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.appbar.AppBarLayout
import com.melralor.bookings.R
import com.melralor.bookings.module.Templates
import com.melralor.bookings.module.android.BookingsViewModel
import com.melralor.bookings.module.data.BookingData
import com.melralor.bookings.module.data.Bookings
import com.melralor.bookings.module.data.Data
import com.melralor.core.implementations.AndroidApplication
import com.melralor.core.implementations.MooFragment
import com.melralor.core.ui.components.ListState
import com.melralor.core.ui.components.ListStateLayout
import com.melralor.core.ui.components.searchview.SearchTextChangeListener
import com.melralor.core.ui.components.searchview.SearchView
import com.melralor.core.utils.getLocale

import java.sql.Timestamp

/**
 * Bookings List component : Show the booking list in this fragment. You can perform search operation as well
 */
class BookingsListFragment : MooFragment(), SearchTextChangeListener {

    private lateinit var swipeRefresh: SwipeRefreshLayout
    private lateinit var bookingsListState: ListStateLayout
    private lateinit var bookingsRecyclerView: RecyclerView
    private lateinit var adapter: BookingsParentAdapter
    private lateinit var viewModel: BookingsViewModel
    private lateinit var searchBookings: SearchView
    private lateinit var appBarLayout: AppBarLayout
    /**
     * Last Data emitted by the list stream; the error observer draws it again, so earlier results
     * can stay on screen after an error.
     */
    private var bookingsData: Data? = null
    /**
     * Full unfiltered list last given to the adapter; search reads from it and short queries
     * restore it, so a search before the first load finds nothing.
     */
    private var mainList: List<Bookings> = ArrayList()

    //Timestamp lastUpdate
    private var lastUpdateList: Timestamp? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.bookings_fragment, container, false)
        arguments?.let {}
        initView(view)
        // Scoped to the host activity, so the same ViewModel instance lasts as long as the
        // activity; throws if the fragment is not attached.
        viewModel = ViewModelProviders.of(activity ?: throw NullPointerException()).get(BookingsViewModel::class.java)

        return view
    }

    private fun initView(v: View) {
        bookingsListState =
            v.findViewById(R.id.bookings_list_state) as ListStateLayout
        swipeRefresh =
            v.findViewById(R.id.swipe_refresh_layout)
        bookingsRecyclerView =
            v.findViewById(R.id.bookings_list_recyclerview) as RecyclerView
        appBarLayout =
            v.findViewById(R.id.appBarLayout)
        bookingsRecyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)

        searchBookings = v.findViewById(R.id.search_bookings)
        searchBookings.setUpSearchView(this)

        // Start with the app bar collapsed
        appBarLayout.setExpanded(false)
        // Pull-to-refresh is enabled only when the list is empty or its first attached child is
        // not scrolled above the top edge, e.g. a child top of -20 disables it, so pulling
        // mid-list scrolls instead of refreshing.
        bookingsRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                swipeRefresh.let {
                    it.isEnabled = when {
                        recyclerView.childCount == 0 -> true
                        recyclerView.getChildAt(0).top < 0 -> false
                        else -> true
                    }
                }
                when {
                    // Scrolling up (negative dy) expands the app bar; nothing here collapses it on
                    // scroll down.
                    dy < 0 -> appBarLayout.setExpanded(true)
                }
            }
        })

        applyTheme()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        bookingsListState.setSwipeRefreshLayout(swipeRefresh)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.isFocusableInTouchMode = true
        view.requestFocus()

        // The adapter starts empty and must exist before the observers below fire, because
        // loadBookingsData and onSearchText write to it.
        adapter = BookingsParentAdapter(
            listOf(),
            this
        )
        bookingsRecyclerView.adapter = adapter

        //For ListState
        swipeRefresh.setOnRefreshListener {
            bookingsListState.setState(ListState.REFRESHING)
            viewModel.getBookingsList(Templates.list.name, true)
            //Reset text in search box on swipe to refresh
            searchBookings.setSearchText("", false)
            hideSoftKeyboard(context as Activity)
        }

        // The pair's first value is read but not used; only the Data is stored and drawn.
        viewModel.observeBookingsList().observe(viewLifecycleOwner, Observer {
            val response = it.first
            bookingsData = it.second
            loadBookingsData()
        })

        /**
         * listLastUpdate
         */
        viewModel.observeListLastUpdate().observe(viewLifecycleOwner, Observer {
            lastUpdateList = it
            setLastUpdate(lastUpdateList)
        })

        bookingsListState.setFetchingMessage(getString("fetchList"))
        bookingsListState.setEmptyMessage(getString("emptyList"))
        bookingsListState.setErrorMessage(getString("errorList"))
        bookingsListState.setRetryMessage(getString("retryList"))

        //ListError
        viewModel.observeListError().observe(viewLifecycleOwner, Observer {
            appBarLayout.visibility = View.GONE
            bookingsListState.setState(ListState.ERROR)
            loadBookingsData()
        })

        //ListRefreshing
        viewModel.observeListRefreshing().observe(viewLifecycleOwner, Observer {
            bookingsListState.setState(ListState.REFRESHING)
        })

        //ListRetry
        viewModel.observeListRetry().observe(viewLifecycleOwner, Observer {
            bookingsListState.setState(ListState.RETRY)
        })

        // The first request is made only after all observers are registered, so its results reach
        // this view.
        bookingsListState.setState(ListState.FETCHING)
        viewModel.getBookingsList(Templates.list.name, false)
    }

    /**
     * Null data changes nothing. A null or empty list shows the EMPTY state with its image and
     * hides the app bar, which holds the search box. Any other list goes to the adapter and
     * becomes mainList.
     */
    private fun loadBookingsData() {
        bookingsData?.let { data ->
            when {
                data.list.isNullOrEmpty() -> {
                    appBarLayout.visibility = View.GONE
                    bookingsListState.setState(ListState.EMPTY)
                    bookingsListState.showEmptyImage(true)
                }
                else -> {
                    //-- Update Adapter with postList - start --//
                    bookingsData?.let { bookingsData ->
                        bookingsData.list.let { postList ->
                            when {
                                postList != null -> {
                                    adapter.setBookingsData(postList)
                                    mainList = postList
                                }
                            }
                        }
                    }
                    //-- Update Adapter with postList - end --//
                    appBarLayout.visibility = View.VISIBLE
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The last-update value and the header title are applied again each time the fragment
        // resumes.
        setLastUpdate(lastUpdateList)
        setTitleHeaderMenu(getString("bookings"))
    }

    /**
     * Colours the search view from the theme styles "searchTitle" and "searchBoxBg"; a missing
     * style or colour leaves the view's default.
     */
    fun applyTheme() {

        /*SearchView*/
        theme.getStyle("searchTitle")?.fontColor?.toInt()
            ?.let { searchBookings.setHintTextColor(it)
            }

        theme.getStyle("searchBoxBg")?.backgroundColor?.toInt()
            ?.let {
                searchBookings.setCardBackgroundColor(it)
            }

    }
    private fun hideSoftKeyboard(activity: Activity) {

        val inputMethodManager =
            activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        // Uses the window token of the focused view; with no focused view a null token is passed.
        inputMethodManager.hideSoftInputFromWindow(
            activity.currentFocus?.windowToken,
            0
        )
    }


    /**
     * Filtering starts at three characters: "ab" shows the full list again, "abc" filters. The key
     * is lowercased with the app locale, as searchList does for names and titles.
     */
    override fun onSearchText(searchText: String) {
        if (searchText.length > 2) {
            val searchKey = searchText.toLowerCase(AndroidApplication.applicationContext().getLocale())
            adapter.setBookingsData(searchList(searchKey))
            adapter.notifyDataSetChanged()
        } else {
            adapter.setBookingsData(mainList)
            adapter.notifyDataSetChanged()
            // Undoes the empty-text style that applyThemeForNoRecord may have set during an empty
            // search.
            bookingsListState.setDefaultEmptyMooTextStyle()
        }
    }
    /**
     * A category whose name contains the key is kept whole. Otherwise the category is rebuilt with
     * only its bookings whose title contains the key, and dropped if none match. E.g. category
     * "Spa" with "Massage" and "Sauna": key "sau" gives Spa with only Sauna, and key "spa" gives
     * the whole group.
     */
    private fun searchList(searchKey: String): List<Bookings> {
        val filteredList = mutableListOf<Bookings>()
        for (bookings in mainList) {
            val categoryName = bookings.categoryName?.toLowerCase(AndroidApplication.applicationContext().getLocale())
                ?: ""
            var bookingDatalist = mutableListOf<BookingData>()

            if (categoryName.contains(searchKey)) {
                filteredList.add(bookings)
            } else {
                for (bookingData in bookings.bookingList) {

                    val title =
                        bookingData.title.toLowerCase(AndroidApplication.applicationContext().getLocale())

                    if (title.contains(searchKey)) {
                        bookingDatalist.add(bookingData)
                    }
                }
                //Now If bookingDatalist has any record matched then add it to filteredList
                if (bookingDatalist.isNotEmpty()) {
                    filteredList.add(
                        Bookings(
                            categoryId = bookings.categoryId,
                            categoryName = bookings.categoryName,
                            bookingList = bookingDatalist
                        )
                    )
                }
            }
        }
        // An empty result shows the no-record message, styled and without the image; a non-empty
        // result does not change the list state here.
        if (filteredList.isEmpty()) {
            bookingsListState.setEmptyMessage(getString("noRecordFound"))
            applyThemeForNoRecord()
            bookingsListState.setState(ListState.EMPTY)
            bookingsListState.showEmptyImage(false)
        }
        return filteredList
    }

    /**
     * Styles the empty text with "noRecordsFound" only if the theme defines that style.
     */
    private fun applyThemeForNoRecord() {
        theme.getStyle("noRecordsFound")?.let {
            bookingsListState.getEmptyMooText().setStyle(it)
        }
    }
}
