/*
 * Shows the event list for one subject context. It reads the subject context and an optional
 * subject event from the fragment arguments, fetches the list through an activity-scoped
 * EventViewModel, and renders it in a RecyclerView with pull-to-refresh and local text search. The
 * ViewModel's LiveData streams drive the adapter, the last-update time and the ListStateLayout
 * state (fetching, refreshing, error, retry, empty). Choosing another subject, from the inline
 * picker or from an activity result, clears the list and refetches with the new context's token.
 * Item clicks and the create button are forwarded to the template controller cast to
 * ListUiToTemplateContract.
 */
package com.melralor.event.templates.subjectsList.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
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
import com.melralor.core.implementations.AndroidApplication
import com.melralor.core.implementations.MooEvent
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.context.SubjectContext
import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.ui.components.ListState
import com.melralor.core.ui.components.ListStateLayout
import com.melralor.core.ui.components.MoreDetailLayout
import com.melralor.core.ui.components.moreDetail.MoreDetailCommunication
import com.melralor.core.ui.components.searchview.SearchTextChangeListener
import com.melralor.core.ui.components.searchview.SearchView
import com.melralor.core.ui.components.subject.SubjectPickerCommunication
import com.melralor.core.ui.components.subject.SubjectPickerLayout
import com.melralor.core.utils.getLocale
import com.melralor.event.R
import com.melralor.event.module.EventConst
import com.melralor.event.module.EventOperations
import com.melralor.event.module.data.Data
import com.melralor.event.module.data.Error
import com.melralor.event.module.data.EventList
import com.melralor.event.module.ui.EventViewModel
import com.melralor.event.templates.ListUiToTemplateContract
import com.melralor.event.templates.OnEventClick
import com.melralor.event.templates.subjectsCreateEvent.ui.EventSubjectCreatedFragment

import java.sql.Timestamp

class EventSubjectListFragment : MooFragment(), OnEventClick,
    View.OnKeyListener, SearchTextChangeListener, MoreDetailCommunication,
    SubjectPickerCommunication {

    /**
     * Set from the "subjectContext" argument and replaced in sendDialogSubjectData. Its token goes
     * into every getEventList call, so it must be set before onViewCreated reaches the first
     * fetch.
     */
    lateinit var subjectContext: SubjectContext
    private lateinit var searchEvent: SearchView
    private lateinit var moreDataLayout: MoreDetailLayout
    private lateinit var createEvent: MooImage
    /**
     * Optional event from the "getSubject" argument. It is handed to the more-detail layout and to
     * the subject picker.
     */
    private var getSubjectEvent: MooEvent? = null
    private lateinit var eventRecyclerView: RecyclerView
    private lateinit var appBarLayout: AppBarLayout
    /**
     * Created in onViewCreated. Until then, the safe calls on it do nothing.
     */
    private var adapterWithOutImage: EventSubjectListAdapter? = null
    private lateinit var swipeRefresh: SwipeRefreshLayout
    private lateinit var eventViewModel: EventViewModel
    private lateinit var subjectPickerLayout: SubjectPickerLayout
    /**
     * Last timestamp delivered by the ViewModel, kept so onResume can show it again.
     */
    private var lastUpdateEvent: Timestamp? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_subject_event_list, container, false)

        // Each key is checked before casting, so a missing key leaves the field untouched instead
        // of casting null.
        arguments?.let {
            if (it.containsKey("subjectContext")) {
                subjectContext = arguments?.getSerializable("subjectContext")
                        as SubjectContext
            }
            if (it.containsKey("getSubject")) {
                getSubjectEvent = arguments?.getSerializable("getSubject") as MooEvent
            }
        }
        // The ViewModel is scoped to the activity, so its LiveData is shared with other fragments
        // of that activity and outlives this fragment's view.
        eventViewModel = ViewModelProviders.of(activity!!).get(EventViewModel::class.java)
        // Must run before applyTheme, which uses the searchEvent view assigned here.
        initView(view)
        applyTheme()

        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // swipeRefresh was assigned in initView during onCreateView, which runs before this
        // callback, so it is ready to hand to the state layout.
        requireView().findViewById<ListStateLayout>(R.id.event_list_state)
            .setSwipeRefreshLayout(swipeRefresh)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The create button is visible only when the module controller allows the create
        // operation.
        if (templateController.moduleController.isUserAllowed(EventOperations.create)) {
            createEvent.visibility = View.VISIBLE
        } else {
            createEvent.visibility = View.GONE
        }
        subjectContext?.let {
            moreDataLayout.setChangeSubject(
                it, this, getSubjectEvent, templateId,
                templateController.moduleController.moduleId, this
            )
        }
        createEvent.setImage(getImage("events_subjectlist_floatingicon"))
        // Making the root view focusable and focused lets it receive key events for onKey.
        view.isFocusableInTouchMode = true
        view.requestFocus()
        view.setOnKeyListener(this)

        swipeRefresh.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                requireView().findViewById<ListStateLayout>(R.id.event_list_state)
                    .setState(ListState.REFRESHING)
                // Pull-to-refresh fetches with true as the third argument, while the first load
                // and a subject change pass false.
                eventViewModel.getEventList(
                    EventConst.subjectList.name,
                    null,
                    true,
                    subjectContext.token
                )
                // Clears the search box, so the refreshed list is not left behind an old filter
                // text.
                searchEvent.setSearchText("", false)

            }
        })
        createEvent.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view1: View?) {
                subjectContext?.let {
                    (templateController as ListUiToTemplateContract).createdEvent(
                        it
                    )
                }

            }
        })
        // The adapter starts with whatever list holds at this point, which is empty on first
        // creation.
        adapterWithOutImage = EventSubjectListAdapter(requireContext(), list, this@EventSubjectListFragment)
        eventRecyclerView.adapter = adapterWithOutImage
        // Each Data replaces both the adapter items and list, and the app bar is hidden when the
        // result is empty. Any active search text is not reapplied to the new data.
        eventViewModel.observeEventList().observe(this@EventSubjectListFragment, object : Observer<Data> {
                override fun onChanged(data: Data) {

                    if (data.eventList.isEmpty()) {
                        appBarLayout.visibility = View.GONE
                    } else
                        appBarLayout.visibility = View.VISIBLE

                    adapterWithOutImage?.loadItems(data.eventList ?: emptyList())
                    adapterWithOutImage?.notifyDataSetChanged()

                    list = data.eventList ?: emptyList()

                }
            })
        eventViewModel.observeLastUpdateEventList().observe(this, object : Observer<Timestamp> {
                override fun onChanged(t: Timestamp?) {
                    lastUpdateEvent = t
                    setLastUpdate(lastUpdateEvent)
                }

            })
        // Any error hides the app bar and switches the state layout to ERROR. The adapter keeps
        // its previous items.
        eventViewModel.observeListError().observe(this, object : Observer<Error> {
                override fun onChanged(t: Error?) {
                    appBarLayout.visibility = View.GONE
                    requireView().findViewById<ListStateLayout>(R.id.event_list_state)
                        .setState(ListState.ERROR)

                }
            })
        eventViewModel.observeEventListRefreshing().observe(this, object : Observer<Boolean> {
                override fun onChanged(t: Boolean?) {
                    requireView().findViewById<ListStateLayout>(R.id.event_list_state)
                        .setState(ListState.REFRESHING)


                }
            })

        eventViewModel.observeEventListRetry().observe(this, object : Observer<Boolean> {
                override fun onChanged(t: Boolean?) {
                    requireView().findViewById<ListStateLayout>(R.id.event_list_state)
                        .setState(ListState.RETRY)

                }
            })
        // Messages are set before the FETCHING state below, so the first state shown already has
        // its text.
        requireView().findViewById<ListStateLayout>(R.id.event_list_state)
            .setFetchingMessage(getString("fetchList"))
        requireView().findViewById<ListStateLayout>(R.id.event_list_state)
            .setEmptyMessage(getString("emptyList"))
        requireView().findViewById<ListStateLayout>(R.id.event_list_state)
            .setErrorMessage(getString("errorList"))
        requireView().findViewById<ListStateLayout>(R.id.event_list_state)
            .setRetryMessage(getString("retryList"))

        // This state stays until a Data, error, refreshing or retry value arrives.
        requireView().findViewById<ListStateLayout>(R.id.event_list_state)
            .setState(ListState.FETCHING)

        // The app bar starts collapsed, and the scroll listener below expands it when the user
        // scrolls up.
        appBarLayout.setExpanded(false)
        eventRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // The first visible child's top is 0 or more only when the list is at its top or
                // empty. Pull-to-refresh is enabled only then, so swiping down mid-list scrolls
                // instead of refreshing. For example, a top of -40 disables refresh.
                val topRowVerticalPosition =
                    if (recyclerView.childCount == 0) 0 else recyclerView.getChildAt(
                        0
                    ).top
                swipeRefresh.isEnabled = topRowVerticalPosition >= 0
                // A negative dy means the content moved toward its start.
                if (dy < 0) {
                    appBarLayout.setExpanded(true)
                }
            }
        })

        // Initial fetch, with false as the third argument.
        eventViewModel.getEventList(
            EventConst.subjectList.name,
            null,
            false,
            subjectContext.token
        )

    }

    private fun initView(v: View) {
        moreDataLayout = v.findViewById(R.id.more)
        createEvent = v.findViewById(R.id.create_event)
        appBarLayout = v.findViewById(R.id.appBarLayout)
        searchEvent = v.findViewById(R.id.search)
        searchEvent.setUpSearchView(this)
        swipeRefresh = v.findViewById(R.id.grade_swipe_refresh_layout)
        eventRecyclerView = v.findViewById(R.id.event_list_recyclerview)
        eventRecyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        subjectPickerLayout = v.findViewById(R.id.subject_picker_layout)
    }

    /**
     * Full, unfiltered result from the last Data, or emptied on subject change. Search filters
     * this list and restores it.
     */
    var list: List<EventList> = emptyList()


    override fun onEventItemClickListener(data: EventList) {
        (templateController as ListUiToTemplateContract).selectedEvent(data)
    }


    override fun onEventSubjectItemClickListener(data: EventList) {
        (templateController as ListUiToTemplateContract).selectedEventSubject(data)
    }

    /**
     * Delegates to the default implementation in OnEventClick.
     */
    override fun onFilterCategoryClickListener(categoryId: Int) {
        super<OnEventClick>.onFilterCategoryClickListener(categoryId)
    }

    override fun onResume() {
        super.onResume()
        setTitleHeaderMenu(getString("events"))
        // Shared flag on EventSubjectCreatedFragment. When it is set, the list is reloaded with
        // the same arguments as pull-to-refresh, and the flag is cleared so the reload happens
        // once per setting.
        if (EventSubjectCreatedFragment.refreshSubjectEventList) {
            eventViewModel.getEventList(
                EventConst.subjectList.name,
                null,
                true,
                subjectContext.token
            )
            EventSubjectCreatedFragment.refreshSubjectEventList = false
        }
        // Shows the stored timestamp again, since the view may have been rebuilt while paused.
        setLastUpdate(lastUpdateEvent)
    }

    override fun onSearchText(searchText: String) {
        // Filtering starts from the third typed character
        if (searchText.length > 2) {
            // The key is lower-cased with the app locale, matching the lower-casing in searchList.
            // For example, "Mat" becomes "mat" and matches the category "Maths".
            adapterWithOutImage?.let {
                (it.loadItems(
                    searchList(
                        list,
                        searchText.toLowerCase(getLocale(AndroidApplication.applicationContext()))
                    )
                ))
            }
            adapterWithOutImage?.notifyDataSetChanged()
        } else {
            // With two characters or fewer, the full list comes back. For example, deleting back
            // to "ma" restores every item.
            adapterWithOutImage?.loadItems(list)
            adapterWithOutImage?.notifyDataSetChanged()
        }
    }

    /**
     * Fields are checked in order: category name, location address, description, then title. The
     * first match adds the event and continues, so each event appears at most once. Title is read
     * with !!, so an event matching none of the earlier fields must have a non-null title.
     */
    private fun searchList(
        eventList: List<EventList>,
        searchKey: String
    ): List<EventList> {
        val searchFilterList: MutableList<EventList> = ArrayList()
        for (list in eventList) {
            if (list.category != null && list.category!!.catName != null) {
                if (list.category!!.catName!!.toLowerCase(getLocale(AndroidApplication.applicationContext()))
                        .contains(searchKey)
                ) {
                    searchFilterList.add(list)
                    continue
                }
            }
            if (list.location != null && list.location!!.address != null) {
                if (list.location!!.address!!.toLowerCase(getLocale(AndroidApplication.applicationContext()))
                        .contains(searchKey)
                ) {
                    searchFilterList.add(list)
                    continue
                }
            }
            if (list.description?.toLowerCase(getLocale(AndroidApplication.applicationContext()))
                    ?.contains(searchKey) == true
            ) {
                searchFilterList.add(list)
                continue
            }
            if (list.title!!.toLowerCase(getLocale(AndroidApplication.applicationContext())).contains(searchKey)) {
                searchFilterList.add(list)
                continue
            }

        }
        // An empty result switches the layout to EMPTY, with the no-record message, its style and
        // no image.
        if (searchFilterList.isEmpty()) {
            requireView().findViewById<ListStateLayout>(R.id.event_list_state)
                .setEmptyMessage(getString("noRecordFound"))

            applyThemeForNoRecord()

            requireView().findViewById<ListStateLayout>(R.id.event_list_state)
                .showEmptyImage(false)
            requireView().findViewById<ListStateLayout>(R.id.event_list_state)
                .setState(ListState.EMPTY)
        }
        return searchFilterList
    }

    private fun applyThemeForNoRecord() {
        // The style is looked up by key. If it is absent, the empty text keeps its current style.
        val mooStyle = theme.getStyle("events_subjectsList_searchNoRecords")
        mooStyle?.let {
            requireView().findViewById<ListStateLayout>(R.id.event_list_state)
                .getEmptyMooText().setStyle(it)
        }
    }

    private fun applyTheme() {
        // Each colour is applied only when both the style and that colour value exist.
        theme.getStyle("events_subjectsList_searchBoxBg")?.backgroundColor?.let {
            searchEvent.setCardBackgroundColor(it.toInt())
        }
        theme.getStyle("events_subjectsList_searchBoxBg")?.fontColor?.let {
            searchEvent.setHintTextColor(it.toInt())
        }
        theme.getStyle("events_subjectsList_searchTitle")?.fontColor?.let {
            searchEvent.setTextColor(it.toInt())
        }
    }

    override fun onEnterPressed() {
        super<SearchTextChangeListener>.onEnterPressed()
    }

    /**
     * Replaces the context and empties list and the adapter straight away, so the previous
     * subject's events are not shown. It then updates the more-detail layout, shows FETCHING and
     * fetches with the new token.
     */
    private fun sendDialogSubjectData(subjectContext: SubjectContext) {
        this.subjectContext = subjectContext
        list = ArrayList()
        adapterWithOutImage?.loadItems(list)
        adapterWithOutImage?.notifyDataSetChanged()
        moreDataLayout.setSubjectContext(subjectContext,
            templateController.moduleController.moduleId, templateId)
        requireView().findViewById<ListStateLayout>(R.id.event_list_state)
            .setState(ListState.FETCHING)
        eventViewModel.getEventList(
            EventConst.subjectList.name,
            null,
            false,
            subjectContext.token
        )

    }

    /**
     * Hides the soft keyboard from the window of the activity's currently focused view.
     */
    private fun hideSoftKeyboard() {
       val inputMethodManager = activity?.getSystemService(
            Activity.INPUT_METHOD_SERVICE
        ) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(
            activity?.currentFocus?.windowToken,
            0
        )
    }

    /**
     * Gives focus back to the root view so its key listener keeps receiving keys after the picker
     * opens.
     */
    private fun requestFocusAgain(){
        view?.isFocusableInTouchMode = true
        view?.requestFocus()
    }

    /**
     * The keyboard is hidden before the picker is shown over the list, and it is set up with the
     * argument event and the current theme.
     */
    override fun onMoreDetailClick() {
        hideSoftKeyboard()
        subjectPickerLayout.visibility = View.VISIBLE
        subjectPickerLayout.setUpSubjectPickerView(getSubjectEvent, theme, this)
        requestFocusAgain()
    }

    /**
     * Closes the picker without changing the subject.
     */
    override fun subjectPickerClickOutside() {
        subjectPickerLayout.visibility = View.GONE
    }

    /**
     * Closes the picker, then reloads the list for the chosen subject.
     */
    override fun onSubjectClick(subjectContext: SubjectContext) {
        subjectPickerLayout.visibility = View.GONE
        sendDialogSubjectData(subjectContext)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only this request code with RESULT_OK is handled. The result must carry a SubjectContext
        // under "subjectContext", otherwise the safe cast yields null and nothing happens.
        if(requestCode == 110 && resultCode == Activity.RESULT_OK){
            (data?.getSerializableExtra("subjectContext") as? SubjectContext)?.let {
                sendDialogSubjectData(it)
            }
        }

    }

    /**
     * Always returns false, so no key is consumed and every key event passes on to the default
     * handling.
     */
    override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {

        return false
    }


}
