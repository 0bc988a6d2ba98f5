/*
 * Shows one category tab of surveys as a searchable list with pull-to-refresh, reading its title
 * and view resources from the arguments set by newInstance. Data is not fetched here. The fragment
 * asks its parent SurveyListFragment for the list on first view and on pull-to-refresh, and the
 * parent pushes results back through updateList or setError. The full list is kept so searches
 * filter it locally. A tapped survey goes to the template controller found from the resources'
 * module and template ids.
 */
package com.melralor.survey.templates.list.android

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.melralor.core.implementations.MooLog
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.Router
import com.melralor.core.theme.MooViewResources
import com.melralor.core.ui.components.ListState
import com.melralor.core.ui.components.ListStateLayout
import com.melralor.core.ui.components.searchview.SearchTextChangeListener
import com.melralor.core.ui.components.searchview.SearchView
import com.melralor.survey.R
import com.melralor.survey.module.data.Survey
import com.melralor.survey.templates.list.ViewController

class CategoryFragment : Fragment(), SurveyListAdapter.OnClickListener, SearchTextChangeListener {

    private lateinit var recyclerView: RecyclerView
    private lateinit var listStateLayout: ListStateLayout
    private lateinit var searchView: SearchView
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout

    private var adapter: SurveyListAdapter? = null
    private var viewResources: MooViewResources? = null
    private var title: String? = null
    /**
     * Full, unfiltered list from the last updateList call; search results are derived from it, so
     * the adapter may show only a subset.
     */
    private var list: List<Survey> = listOf()
    private var controller: MooTemplateController? = null

    override fun onEnterPressed() {
        super.onEnterPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MooLog.d(TAG, "${title}: onCreate")
        title = arguments?.getString("title", "")
        // The result is null if the argument is absent or of another type; then no controller is
        // looked up and the theme lookups are skipped.
        viewResources = arguments?.getSerializable("viewResources") as? MooViewResources
        controller = viewResources?.let { Router.getTemplateInstance(it.moduleId, it.templateId) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        MooLog.d(TAG, "${title}: onCreatedView")

        val view = inflater.inflate(R.layout.survey_list_tab_fragment, container, false).apply {
            recyclerView = findViewById(R.id.survey_list)
            swipeRefreshLayout = findViewById(R.id.survey_refresh)
            listStateLayout = findViewById(R.id.survey_list_state)
            searchView = findViewById(R.id.survey_search)
        }

        // Stays hidden until updateList receives a non-empty list.
        searchView.visibility = View.INVISIBLE
        searchView.setUpSearchView(this)

        applyTheme()

        adapter = SurveyListAdapter(this, viewResources!!)
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        recyclerView.adapter = adapter

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        MooLog.d(TAG, "${title}: onViewCreated")
        swipeRefreshLayout.isEnabled = true

        listStateLayout.setSwipeRefreshLayout(swipeRefreshLayout)
        listStateLayout.setSearchViewLayout(searchView)

        // A pull asks the parent to force a reload and clears the search text so that results are
        // not left filtered.
        swipeRefreshLayout.setOnRefreshListener {
            listStateLayout.setState(ListState.REFRESHING)
            (parentFragment as SurveyListFragment).getSurveyList(true)
            searchView.setSearchText("", false)
        }

        viewResources?.getString("emptyList")?.let { listStateLayout.setEmptyMessage(it) }

        // Shows the fetching state before the first request; the parent later supplies the list
        // through updateList or reports a failure through setError.
        listStateLayout.setState(ListState.FETCHING)

        (parentFragment as SurveyListFragment).getSurveyList(false)
    }

    override fun onSearchText(searchText: String) {
        // Filtering starts at three characters, and shorter text, including empty text, shows the
        // full list. For example, "sur" matches "Customer Survey" regardless of case, while "su"
        // shows everything.
        if(searchText.length > 2) {
            adapter?.setList(list.filter { it.name.contains(searchText, true) })
        } else {
            adapter?.setList(list)
        }
    }

    private fun closeKeyboard() {
        // Needs the fragment to be attached to an activity; activity!! throws when it is not.
        val imm = activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(searchView.windowToken, 0)
    }

    fun updateList(list: List<Survey>) {
        // The parent may call this before onCreateView has set up the views, so the search view is
        // touched only once it is initialized; the list is still stored for later searches.
        if(this::searchView.isInitialized) {
            if(list.isNotEmpty()) {
                searchView.visibility = View.VISIBLE
            } else {
                searchView.visibility = View.INVISIBLE
            }
        }
        this.list = list
        // Resets the adapter to the full list, so any active search filter is dropped even if
        // search text remains.
        adapter?.setList(list)
    }

    fun setError() {
        // Ignored if called before the view has been created.
        if(this::listStateLayout.isInitialized) {
            listStateLayout.setState(ListState.ERROR)
        }
    }

    override fun onClick(item: Survey, position: Int) {
        MooLog.d(TAG, "${title}: Load survey: $item")
        closeKeyboard()

        (controller as ViewController).loadSurvey(item.id)
    }

    /**
     * Each of the three search styles is applied only when the style exists and has the needed
     * color; otherwise the search view keeps its default.
     */
    fun applyTheme() {
        viewResources?.getTheme()?.getStyle("searchTitle")?.let {
            it.fontColor?.toInt()?.let { value -> searchView.setHintTextColor(value) }
        }

        viewResources?.getTheme()?.getStyle("search_placeholder_txt")?.let {
            it.fontColor?.toInt()?.let { value -> searchView.setTextColor(value) }
        }

        viewResources?.getTheme()?.getStyle("searchBoxBg")?.let {
            it.getBackgroundColor()?.toInt()?.let { value -> searchView.setCardBackgroundColor(value) }
        }

    }

    companion object {
        const val TAG = "CategoryFragment"

        /**
         * Packs the title and resources into arguments, which onCreate reads back when the
         * fragment is created or recreated.
         */
        fun newInstance(
            title: String,
            resources: MooViewResources
        ) = CategoryFragment().apply {
            arguments = Bundle().apply {
                putString("title", title)
                putSerializable("viewResources", resources)
            }
        }
    }
}
