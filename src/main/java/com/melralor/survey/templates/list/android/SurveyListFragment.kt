/*
 * Shows surveys in two swipeable pages, available and completed, inside a ViewPager, with a tab
 * label and highlighter bar for each page. onCreateView inflates the layout, binds the views,
 * applies theme styles and connects the adapter, the swipe listener and the tab clicks.
 * onViewCreated then observes the activity-scoped SurveyViewModel and pushes each incoming list,
 * filtered by the optional category id argument, into the page fragment at index 0 or 1. Swipes,
 * tab clicks and onResume all go through tabPageSelection, which keeps the highlighters in step
 * with the current page.
 */
package com.melralor.survey.templates.list.android

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooLog
import com.melralor.core.implementations.theme.MooShape
import com.melralor.core.ui.components.widget.MooText
import com.melralor.survey.R
import com.melralor.survey.module.android.SurveyViewModel
import com.melralor.survey.module.data.Survey
import java.sql.Timestamp

class SurveyListFragment : MooFragment() {

    companion object {
        const val TAG = "SurveyListFragment"
    }

    private lateinit var availableTab: MooText
    private lateinit var availableHighlighter: MooShape
    private lateinit var completedTab: MooText
    private lateinit var completedHighlighter: MooShape
    private lateinit var tabSeparator: MooShape
    private lateinit var viewPager: ViewPager

    private lateinit var adapterViewPager: CategoryPageAdapter

    /**
     * Scoped to the activity, so fragments of the same activity share this instance; activity!!
     * throws if it is first read while the fragment is detached.
     */
    private val surveyViewModel: SurveyViewModel by lazy {
        ViewModelProviders.of(activity!!).get(SurveyViewModel::class.java)
    }

    internal val list = listOf(
        CategoryPageAdapter.Status("Available"),
        CategoryPageAdapter.Status("Completed")
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        MooLog.d(TAG, "onCreatedView")

        val view = inflater.inflate(R.layout.survey_list_fragment, container, false)

        // Must run before applyTheme and every listener below, because they read lateinit fields
        // that are only assigned here.
        getViews(view)

        applyTheme()

        // childFragmentManager nests the page fragments under this fragment rather than the
        // activity.
        adapterViewPager = CategoryPageAdapter(
            childFragmentManager,
            viewResources
        )
        viewPager.adapter = adapterViewPager

        // Only onPageSelected changes the UI; it moves the highlighter when the user swipes.
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            override fun onPageSelected(position: Int) {
                MooLog.d(TAG, "PageSelected: $position")
                tabPageSelection(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
                MooLog.d(TAG, "PageScrollStateChanged: $state")
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                MooLog.d(TAG, "PageScrollStateChanged: $position")
            }
        })

        availableTab.setOnClickListener(object:View.OnClickListener {
            override fun onClick(v: View?) {
                // Index 0 is the available page, the same index the available list observer and
                // tabPageSelection use.
                viewPager.setCurrentItem(0)
            }
        })
        availableTab.setText(getString("available"))

        completedTab.setOnClickListener(object:View.OnClickListener {
            override fun onClick(v: View?) {
                viewPager.setCurrentItem(1)
            }
        })
        completedTab.setText(getString("completed"))

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        MooLog.d(TAG, "onViewCreated")

        // Observe for the available surveys
        surveyViewModel.surveyAvailableList().observe(
            this,
            androidx.lifecycle.Observer<List<Survey>> { list ->
                val showList = categoryId?.let {
                    // Keeps only surveys whose category id equals the argument, e.g. categoryId
                    // "a" with surveys in "a" and "b" shows only the "a" one; with no categoryId
                    // the whole list is shown.
                    list.filter { it.category.id == categoryId }
                } ?: list

                MooLog.d(TAG, "Available list  (category: $categoryId): ${list}")
                // Update the available page
                val itemAvailable: CategoryFragment =
                    adapterViewPager.instantiateItem(viewPager, 0) as CategoryFragment
                // The adapter supplies the page at position 0 and the result is cast to
                // CategoryFragment, so the cast throws if that page is another type.
                itemAvailable.updateList(showList)
            })

        // Observe for the last update
        surveyViewModel.surveyLastUpdate().observe(
            this,
            androidx.lifecycle.Observer<Timestamp> { lastUpdate ->
                setLastUpdate(lastUpdate)
            }
        )

        // Answered surveys go to the completed page at index 1 with the same category filter as
        // the available list.
        surveyViewModel.surveyAnsweredList().observe(
            this,
            androidx.lifecycle.Observer<List<Survey>> { list ->
                val showList = categoryId?.let {
                    list.filter { it.category.id == categoryId }
                } ?: list

                val itemCompleted: CategoryFragment =
                    adapterViewPager.instantiateItem(viewPager, 1) as CategoryFragment
                itemCompleted.updateList(showList)
            })

        // Listening for errors
        surveyViewModel.surveyListError().observe(
            this,
            androidx.lifecycle.Observer<com.melralor.core.error.Error> { error ->
                (adapterViewPager.instantiateItem(viewPager, 0) as CategoryFragment).setError()
                (adapterViewPager.instantiateItem(viewPager, 1) as CategoryFragment).setError()
            }
        )
    }

    override fun onResume() {
        super.onResume()

        // The page listener fires only on a change, so the highlighter for the page already
        // showing is set again here when the fragment resumes.
        tabPageSelection(viewPager.currentItem)
    }


    /**
     * Read from the arguments once, on first use; it is null when there are no arguments or no
     * "categoryId" key, and then no filtering happens.
     */
    private val categoryId : String? by lazy {
        arguments?.getString("categoryId")
    }

    fun getViews(view: View) {
        availableTab = view.findViewById(R.id.available_tab)
        availableHighlighter = view.findViewById(R.id.available_highlighter)
        completedTab = view.findViewById(R.id.completed_tab)
        completedHighlighter = view.findViewById(R.id.completed_highlighter)
        tabSeparator = view.findViewById(R.id.tab_separator)
        viewPager = view.findViewById(R.id.category_viewpager)
    }

    /**
     * Each style is applied only when the theme returns one; otherwise those views keep their
     * layout look.
     */
    fun applyTheme() {
        theme.getStyle("tabTitle")?.let {
            availableTab.setStyle(it)
            completedTab.setStyle(it)
        }
        theme.getStyle("tabLine")?.let {
            tabSeparator.setStyle(it)
        }
        theme.getStyle("tabLineSelected")?.let {
            availableHighlighter.setStyle(it)
            completedHighlighter.setStyle(it)
        }
    }

    /**
     * Shows the highlighter of the tab that matches the selected
     * view pager page and hides the other one.
     *
     * @param page The page selected
     */
    fun tabPageSelection(page: Int) {
        // Page numbers other than 0 and 1 leave both highlighters as they are.
        when (page) {
            0 -> {
                availableHighlighter.setVisibility(View.VISIBLE)
                completedHighlighter.setVisibility(View.INVISIBLE)
            }
            1 -> {
                availableHighlighter.setVisibility(View.INVISIBLE)
                completedHighlighter.setVisibility(View.VISIBLE)
            }
        }
    }

    /**
     * Passes forceUpdate straight to the view model; the results come back through the observers
     * registered in onViewCreated.
     */
    public fun getSurveyList(forceUpdate: Boolean) {
        surveyViewModel.getSurveyList(forceUpdate)
    }
}
