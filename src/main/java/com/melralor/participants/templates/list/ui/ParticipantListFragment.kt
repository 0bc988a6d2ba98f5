/*
 * Shows a searchable list of participants for one subject, limited to students, professors or
 * everyone by a filter taken from the fragment arguments. onCreateView reads the arguments, binds
 * the views and gets a ParticipantViewModel shared through the activity. onViewCreated registers
 * observers that push results into the adapter and the ListStateLayout, then asks for the list.
 * Search text narrows the cached mainList locally by name or email. Picking another subject clears
 * the list and fetches again, and the back key closes the subject picker while it is visible.
 */
package com.melralor.participants.templates.list.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.PopupWindow

import androidx.core.content.res.ResourcesCompat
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
import com.melralor.core.implementations.theme.MooShape
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.ui.components.ListState
import com.melralor.core.ui.components.ListStateLayout
import com.melralor.core.ui.components.MoreDetailLayout
import com.melralor.core.ui.components.moreDetail.MoreDetailCommunication
import com.melralor.core.ui.components.searchview.SearchTextChangeListener
import com.melralor.core.ui.components.searchview.SearchView
import com.melralor.core.ui.components.subject.SubjectPickerCommunication
import com.melralor.core.ui.components.subject.SubjectPickerLayout
import com.melralor.core.utils.getLocale
import com.melralor.participants.R
import com.melralor.participants.module.data.Data
import com.melralor.participants.module.data.ParticipantVO
import com.melralor.participants.module.data.Repository
import com.melralor.participants.module.ui.ParticipantViewModel
import com.melralor.participants.templates.ListUiToTemplateContract
import com.melralor.participants.templates.OnParticipantClick

import java.sql.Timestamp
import java.util.ArrayList

class ParticipantListFragment : MooFragment(), OnParticipantClick, SearchTextChangeListener,
        MoreDetailCommunication, SubjectPickerCommunication, View.OnKeyListener {
    private lateinit var appBarLayout: AppBarLayout
    private lateinit var participantListState: ListStateLayout
    private lateinit var participantRecyclerView: RecyclerView
    private lateinit var searchParticipants: SearchView
    private lateinit var adapter: ParticipantListAdapter
    private lateinit var swipeRefresh: SwipeRefreshLayout
    /**
     * Kept so onResume can show the last update time again, since the LiveData observer only fires
     * when the timestamp changes.
     */
    private var lastUpdateParticipant: Timestamp? = null
    private lateinit var viewModel: ParticipantViewModel
    private lateinit var moreDataLayout: MoreDetailLayout
    private lateinit var subjectContext: SubjectContext
    /**
     * May stay null; it is passed as is to the more-detail layout and to the subject picker.
     */
    private var getSubjectEvent: MooEvent? = null
    private lateinit var filter: String
    /**
     * Full list from the last result that matched the filter and token; search builds new lists
     * from it and never changes it.
     */
    private var mainList: List<ParticipantVO> = ArrayList()
    private lateinit var subjectPickerParticipantsLayout: SubjectPickerLayout

    /**
     * Argument keys plus the filter values that getFilterKey recognises.
     */
    companion object {
        private const val FILTER = "filter"
        private const val SUBJECT_CONTEXT = "subjectContext"
        private const val GET_SUBJECT = "getSubject"
        private const val STUDENT = "STUDENT"
        private const val PROFESSOR = "PROFESSOR"
        private const val ALL = "ALL"
    }

    /**
     * The arguments must carry SUBJECT_CONTEXT and FILTER, because both fields are lateinit and
     * are read in onViewCreated.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_participants_list, container, false)
        arguments?.run {
            if (containsKey(SUBJECT_CONTEXT))
                subjectContext = get(SUBJECT_CONTEXT) as SubjectContext
            if (containsKey(GET_SUBJECT))
                getSubjectEvent = getSerializable(GET_SUBJECT) as MooEvent
            if (arguments!!.containsKey(FILTER))
                filter = get(FILTER) as String
        }

        // Scoped to the activity, so every fragment of the activity shares this ViewModel and its
        // LiveData.
        viewModel = ViewModelProviders.of(activity!!).get(ParticipantViewModel::class.java)

        initView(view)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // swipeRefresh is bound in initView, which onCreateView calls, so it is ready by this
        // point.
        participantListState.setSwipeRefreshLayout(swipeRefresh)
    }

    @SuppressLint("FragmentLiveDataObserve")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The root view needs focus to receive key events, which onKey uses to close the subject
        // picker.
        view.isFocusableInTouchMode = true
        view.requestFocus()

        view.setOnKeyListener(this)

        moreDataLayout = view.findViewById(R.id.more)

        moreDataLayout.setChangeSubject(
                subjectContext,
                this, getSubjectEvent,
                templateId,
                templateController.moduleController.moduleId, this
        )

        // A pull to refresh passes true as the second argument, unlike the first load and a
        // subject change.
        swipeRefresh.setOnRefreshListener {
            participantListState.setState(ListState.REFRESHING)

            viewModel.getParticipantList(subjectContext.token, true, getFilterKey())

            searchParticipants.setSearchText("", false)
        }

        // Starts from the empty mainList; the observer below fills it later through loadItems.
        adapter = ParticipantListAdapter(context!!, mainList, this, getFilterKey())
        participantRecyclerView.adapter = adapter

        viewModel.observeParticipantVMList().observe(this, Observer<Pair<String, Data>> {
            val token = it.first

            // A result is used only if it matches both this fragment's filter and the current
            // subject token. The ViewModel is shared through the activity, so results for another
            // filter or an older subject arrive here too and are ignored.
            if (it.second.filteredBy != filter || subjectContext.token != token)
                return@Observer
            // A matching result whose list is null is treated as an empty list.
            mainList = if (it.second.filteredBy == filter && subjectContext.token == token)
                it.second.list ?: ArrayList()
            else
                ArrayList()

            // An empty result hides the app bar holding the search box and shows the empty message
            // with its image.
            if (it.second.filteredBy == filter && subjectContext.token == token && mainList.size == 0) {
                appBarLayout.visibility = View.GONE
                participantListState.emptyMessage = getString("emptyList")
                participantListState.showEmptyImage(true)
                participantListState.setState(ListState.EMPTY)
            } else {
                // A non-empty list can only get here when filter and token match. A mismatched
                // result never reaches this point.
                if (mainList.size > 0) {
                    appBarLayout.visibility = View.VISIBLE
                    adapter.loadItems(mainList)
                    adapter.notifyDataSetChanged()
                } else {
                    appBarLayout.visibility = View.GONE
                    participantListState.emptyMessage = getString("emptyList")
                    participantListState.showEmptyImage(true)
                    participantListState.setState(ListState.EMPTY)
                }
            }
        })

        // Stored as well as shown, so onResume can show it again.
        viewModel.listLastUpdate().observe(this, Observer { timestamp: Timestamp? ->
            lastUpdateParticipant = timestamp
            setLastUpdate(timestamp)
        })

        // The error itself is not read; the search bar is hidden and the state layout switches to
        // its error view.
        viewModel.observeListError().observe(this, Observer { error: Repository.Error ->
            appBarLayout.visibility = View.GONE
            participantListState.setState(ListState.ERROR)
        })
        viewModel.observeListRefreshing().observe(this, Observer { participantListState.setState(ListState.REFRESHING) })
        viewModel.observeListRetry().observe(this, Observer { participantListState.setState(ListState.RETRY) })

        // Messages are set before the first setState so the fetching view has text.
        participantListState.fetchingMessage = getString("fetchList")
        participantListState.emptyMessage = getString("emptyList")
        participantListState.errorMessage = getString("errorList")
        participantListState.retryMessage = getString("retryList")

        participantListState.setState(ListState.FETCHING)

        // First load for the subject token from the arguments, not forced.
        viewModel.getParticipantList(subjectContext.token, false, getFilterKey())
    }

    /**
     * Maps the raw filter to a request key, with every unknown value mapped to ALL, e.g. "STUDENT"
     * stays "STUDENT" and "OTHER" becomes "ALL". The observer still compares results with the raw
     * filter.
     */
    private fun getFilterKey(): String {
        return when (filter) {
            STUDENT -> STUDENT
            PROFESSOR -> PROFESSOR
            else -> ALL
        }
    }

    /**
     * searchKey arrives lowercased from onSearchText. A participant matches on name first and
     * otherwise on a non-null email, so each one is added at most once. Names must be non-null
     * because of the !! on name.
     */
    private fun searchList(searchKey: String): List<ParticipantVO> {
        val tempList = ArrayList<ParticipantVO>()
        for (i in mainList.indices) {
            if (mainList.get(i).name!!.toLowerCase(AndroidApplication.applicationContext().getLocale()).contains(searchKey)) {
                tempList.add(mainList.get(i))
            } else if (mainList.get(i).email != null &&
                    mainList.get(i).email!!.toLowerCase(AndroidApplication.applicationContext().getLocale()).contains(searchKey)) {
                tempList.add(mainList.get(i))
            }
        }
        // With no match, the empty state shows the no-record message without the image and with
        // the search style. onSearchText restores the default text style once the query drops to
        // two characters or fewer.
        if (tempList.isEmpty()) {
            participantListState.emptyMessage = getString("noRecordFound")
            applyThemeForNoRecord()
            participantListState.showEmptyImage(false)
            participantListState.setState(ListState.EMPTY)
        }
        return tempList
    }

    private fun applyThemeForNoRecord() {
        // The style is applied only when the theme defines it; otherwise the empty text keeps its
        // current style.
        val emptyTextStyle = theme.getStyle("participants_list_searchNoRecords")
        if (emptyTextStyle != null)
            participantListState.emptyMooText.setStyle(emptyTextStyle)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 110 with RESULT_OK is handled. A missing extra, or one that is not a
        // SubjectContext, is ignored through the safe cast.
        if (requestCode == 110 && resultCode == Activity.RESULT_OK) {
            val subjectContext = data?.getSerializableExtra("subjectContext") as? SubjectContext
            subjectContext?.let {
                sendDialogSubjectData(it)
            }
        }
    }

    /**
     * The new context is stored before the fetch, so the observer's token check drops late results
     * for the previous subject. The list is cleared first so no old participants stay visible
     * while FETCHING shows.
     */
    private fun sendDialogSubjectData(subjectContext: SubjectContext) {
        this.subjectContext = subjectContext
        mainList = ArrayList()
        adapter.loadItems(mainList)
        adapter.notifyDataSetChanged()
        moreDataLayout.setSubjectContext(subjectContext, templateController.moduleController.moduleId, templateId)
        applyTheme()
        participantListState.setState(ListState.FETCHING)
        viewModel.getParticipantList(subjectContext.token, false, getFilterKey())
    }

    override fun onResume() {
        super.onResume()
        // Any filter other than PROFESSOR, ALL included, gets the classmates title.
        if (filter == PROFESSOR)
            setTitleHeaderMenu(getString("professors"))
        else
            setTitleHeaderMenu(getString("classmates"))

        setLastUpdate(lastUpdateParticipant)
    }

    /**
     * Binds the views and sets up scrolling. It runs from onCreateView, before onActivityCreated
     * and onViewCreated use these fields.
     */
    private fun initView(v: View) {

        participantListState = v.findViewById(R.id.participant_list_state)
        swipeRefresh = v.findViewById(R.id.swipe_refresh_layout)
        participantRecyclerView = v.findViewById(R.id.participant_list_recyclerview)
        appBarLayout = v.findViewById(R.id.appBarLayout)
        searchParticipants = v.findViewById(R.id.search_participants)

        participantRecyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        searchParticipants.setUpSearchView(this)

        // The app bar starts collapsed and expands on the first upward scroll.
        appBarLayout.setExpanded(false)
        participantRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                // Pull to refresh is allowed only when the list is empty or its first visible
                // child is not scrolled above the top. For example, a top of -12 disables it and a
                // top of 0 enables it.
                swipeRefresh.isEnabled = if (rv.childCount == 0) true else rv.getChildAt(0).top >= 0
                if (dy < 0)
                    appBarLayout.setExpanded(true)
            }
        })

        subjectPickerParticipantsLayout = v.findViewById(R.id.subject_picker_participants_layout)

        applyTheme()

    }

    /**
     * Hides the keyboard and then passes the clicked list, the position and the raw filter to the
     * template controller. That controller must implement ListUiToTemplateContract, and context
     * must be an Activity.
     */
    override fun onParticipantsItemClickListener(data: List<ParticipantVO>, position: Int) {
        val activity = context as Activity
        hideSoftKeyboard(activity)
        (templateController as ListUiToTemplateContract).selectedParticipant(data, position, filter)
    }

    /**
     * Each of the three styles changes the search box only when the style exists and has the
     * colour it needs. A missing entry leaves that part unchanged.
     */
    private fun applyTheme() {
        val searchTitleFontColor = theme.getStyle("participants_list_searchTitle")
        if (searchTitleFontColor != null) {
            val fontColor = searchTitleFontColor.fontColor
            if (fontColor != null) {
                searchParticipants.setHintTextColor(fontColor)
            }
        }

        val searchTextFontColor = theme.getStyle("search_placeholder_txt")
        if (searchTextFontColor != null) {
            val fontColor = searchTextFontColor.fontColor
            if (fontColor != null) {
                searchParticipants.setTextColor(fontColor)
            }
        }

        val searchBoxStyle = theme.getStyle("participants_list_searchBoxBg")
        if (searchBoxStyle != null) {
            val fontColor = searchBoxStyle.backgroundColor
            if (fontColor != null) {
                searchParticipants.setCardBackgroundColor(fontColor)
            }
        }
    }

    /**
     * If no view has focus, a null token is passed to the input method manager.
     */
    private fun hideSoftKeyboard(acticity: Activity) {
        val imm = acticity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(acticity.currentFocus?.windowToken, 0)
    }

    /**
     * Filtering starts at three characters, e.g. "ann" filters while "an" shows the full mainList
     * again. Text is lowercased with the app locale to match how searchList lowercases names and
     * emails.
     */
    override fun onSearchText(searchText: String) {
        if (searchText.length > 2) {
            val sanitizedSearchText = searchText.toLowerCase(AndroidApplication.applicationContext().getLocale())
            adapter.loadItems(searchList(sanitizedSearchText))
            adapter.notifyDataSetChanged()
        } else {
            adapter.loadItems(mainList)
            adapter.notifyDataSetChanged()
            participantListState.setDefaultEmptyMooTextStyle()
        }
    }

    override fun onMoreDetailClick() {
        moreInfoPopUp()
    }

    /**
     * Builds the options popup each time it is called and anchors it under the more_info view. The
     * returned window is not used by onMoreDetailClick.
     */
    private fun moreInfoPopUp(): PopupWindow {
        val popupWindow = PopupWindow(context)
        val inflater = context!!.getSystemService(Activity.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val moreInfoLayout = inflater.inflate(R.layout.more_info_popup, null)
        popupWindow.isFocusable = true
        popupWindow.width = WindowManager.LayoutParams.WRAP_CONTENT
        popupWindow.height = WindowManager.LayoutParams.WRAP_CONTENT
        popupWindow.contentView = moreInfoLayout
        popupWindow.setClippingEnabled(true)

        val txtChangeSubject = moreInfoLayout.findViewById<MooText>(R.id.change_subject)
        val line1 = moreInfoLayout.findViewById<MooShape>(R.id.line1)
        val txtGoToSubject = moreInfoLayout.findViewById<MooText>(R.id.go_to_subject)

        // The same title style serves both options and is skipped when the theme lacks it.
        val changeSubjectStyle = theme.getStyle("optionsListTitle")

        if (changeSubjectStyle != null) {
            txtChangeSubject.setStyle(changeSubjectStyle)
            txtGoToSubject.setStyle(changeSubjectStyle)
        }

        val lineStyle = theme.getStyle("lineSeparator_grey")
        if (lineStyle != null) line1.setStyle(lineStyle)

        // Opens the subject picker inline and puts focus back on the root view, so the back key
        // can reach onKey and close the picker.
        txtChangeSubject.setOnClickListener {
            hideSoftKeyboard(context as Activity)
            subjectPickerParticipantsLayout.visibility = View.VISIBLE
            subjectPickerParticipantsLayout.setUpSubjectPickerView(getSubjectEvent, theme, this)
            requestFocusAgain()
            popupWindow.dismiss()
        }

        txtGoToSubject.setOnClickListener { popupWindow.dismiss() }

        txtChangeSubject.text = getString("changeSubject")
        txtGoToSubject.text = getString("absences_detail_goToSubject")

        // Elevation is set only on Lollipop and later; older versions load the background drawable
        // through ResourcesCompat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            popupWindow.setBackgroundDrawable(resources.getDrawable(R.color.white, null))
            popupWindow.elevation = 8F
            popupWindow.showAsDropDown(moreDataLayout.rootView.findViewById(R.id.more_info), 0, 0)
        } else {
            popupWindow.setBackgroundDrawable(ResourcesCompat.getDrawable(resources, R.color.white, null))
            popupWindow.showAsDropDown(moreDataLayout.rootView.findViewById(R.id.more_info), 0, 0)
        }
        return popupWindow
    }

    override fun subjectPickerClickOutside() {
        subjectPickerParticipantsLayout.visibility = View.GONE
    }

    /**
     * Closes the picker and reloads through the same path used for a subject returned by
     * onActivityResult.
     */
    override fun onSubjectClick(subjectContext: SubjectContext) {
        subjectPickerParticipantsLayout.visibility = View.GONE
        sendDialogSubjectData(subjectContext)
    }

    /**
     * view is null when the fragment has no view, and then nothing happens.
     */
    private fun requestFocusAgain() {
        view?.isFocusableInTouchMode = true
        view?.requestFocus()
    }

    // Back key closes the subject picker when it is open
    override fun onKey(view: View?, keyCode: Int, event: KeyEvent?): Boolean {
        // Back is consumed only while the picker is visible. Any other key, or back with the
        // picker hidden, returns false so the default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (subjectPickerParticipantsLayout.visibility == View.VISIBLE) {
                subjectPickerParticipantsLayout.visibility = View.GONE
                return true
            }
        }
        return false
    }
}
