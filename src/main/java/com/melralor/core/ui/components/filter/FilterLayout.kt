/*
 * Hosts a filter panel that shows filter groups in a vertical RecyclerView and lets the user clear
 * or apply their selections. setUpFilterView must run first: it picks the tap-outside handler by
 * screen orientation, builds the MooTheme, creates the FilterAdapter with this view as its
 * FilterClick callback, and styles the header. The selection reported through filterApply is kept
 * in data. The apply button computes isFilterApplied on that object and passes it, with the clear
 * flag, to the FilterViewCommunication host. Clear resets the list first given to setUpFilterView
 * back to its initial state.
 */
package com.melralor.core.ui.components.filter

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melralor.core.R
import com.melralor.core.implementations.theme.MooShape
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.implementations.theme.MooTheme
import kotlin.math.roundToInt

class FilterLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), FilterClick {
    /**
     * Inflated and added as a child on first access; every later read returns that same inflated
     * view.
     */
    private val view by lazy { createAndAttach(R.layout.filter_layout_view) }
    private lateinit var adapter: FilterAdapter
    private lateinit var theme: MooTheme
    /**
     * Set to true by the clear button and sent with the apply callback; no code here sets it back
     * to false.
     */
    private var iSClear = false
    /**
     * Latest selection received through filterApply; the apply button reads it, so it must be set
     * before apply is tapped.
     */
    private lateinit var data: FilterMutableData
    /**
     * Holds the list passed to setUpFilterView so the clear button can reset it.
     */
    private lateinit var filterData: FilterMutableData

    private fun createAndAttach(layout: Int): View {
        val view = inflate(context, layout, null)
        addView(view)
        return view
    }

    fun init() {
    }

    fun setUpFilterView(
        filterMutableData: FilterMutableData,
        moduleId: String,
        templateId: String,
        clearText: String,
        filterText: String,
        applyString: String,
        checkIcon: Int,
        filterViewCommunication: FilterViewCommunication
    ) {
        // In portrait, the card is resized and taps on filter_container count as outside taps; in
        // landscape, filter_outside_view handles them instead.
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            setUpLayoutSize()
            view.findViewById<LinearLayout>(R.id.filter_container).apply {
                isClickable = true
            }.setOnClickListener {
                filterViewCommunication.filterClickOutside()

            }
        } else {
            view.findViewById<View>(R.id.filter_outside_view)
                .setOnClickListener {
                    filterViewCommunication.filterClickOutside()
                }
        }
        filterData=filterMutableData
        // The theme must exist before the adapter and applyTheme, because both read it.
        setUp(templateId, moduleId)
        view.findViewById<RecyclerView>(R.id.recycler_view).layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        adapter = FilterAdapter(context, filterMutableData.filterList, theme, checkIcon, this)
        view.findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter

        applyTheme()
        view.findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter

        view.findViewById<MooText>(R.id.clear_text).text = clearText
        view.findViewById<MooText>(R.id.filters_text).text = filterText
        view.findViewById<MooText>(R.id.apply_text).text = applyString
        view.findViewById<MooText>(R.id.clear_text).setOnClickListener {
            // Resets the selection flags on the original items, so ANYTIME is selected and
            // everything else is cleared, then reloads them into the adapter.
            adapter.loadItems(loadInitialStateData(filterData.filterList))

            adapter.notifyDataSetChanged()
            iSClear=true
        }
        view.findViewById<MooText>(R.id.apply_text).setOnClickListener {
            // Derives the applied flag from the latest reported selection before handing it to the
            // host.
            data.isFilterApplied = getFilterApply(data)
            filterViewCommunication.filterAction(iSClear,data)
        }

    }

    private fun setUpLayoutSize() {
        // The cast requires the view's context to be an Activity.
        val displayMetrics = DisplayMetrics()
        (context as Activity).windowManager.defaultDisplay.getMetrics(displayMetrics)
        val height: Int = displayMetrics.heightPixels //height of the device
        // The card takes 70% of the display height; for example, a 2000 px display gives 1400 px.
        view.findViewById<CardView>(R.id.cardView).layoutParams.height =
            (height * .70).roundToInt()
        // Without this, the changed height would not be measured again.
        view.findViewById<CardView>(R.id.cardView).requestLayout()
    }

    private fun setUp(templateId: String, moduleId: String) {
        theme = MooTheme(moduleId, templateId)
    }

    fun applyTheme() {

        theme.getStyle("filterClearBtn")?.let {
            view.findViewById<MooText>(R.id.clear_text).setStyle(it)
        }

        theme.getStyle("filterHeaderTitle")?.let {
            view.findViewById<MooText>(R.id.filters_text).setStyle(it)
        }

        theme.getStyle("filterApplyBtn")?.let {
            view.findViewById<MooText>(R.id.apply_text).setStyle(it)
        }
        theme.getStyle("filterHeaderSeperator")?.let {
            view.findViewById<MooShape>(R.id.separator).setStyle(it)
        }

        // The background colour goes on the card in portrait and on the whole container in
        // landscape; a style with no background colour gives transparent.
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {

            theme.getStyle("filterSelectionBgView")?.let {
                view.findViewById<CardView>(R.id.cardView).setCardBackgroundColor(
                    it.backgroundColor ?: Color.TRANSPARENT
                )
            }

        } else {
            theme.getStyle("filterSelectionBgView")?.let {
                view.findViewById<RelativeLayout>(R.id.container).setBackgroundColor(
                    it.backgroundColor ?: Color.TRANSPARENT
                )
            }


        }


    }

    override fun clearFlag() {}

    /**
     * FilterClick callback; stores the selection that the apply button will use.
     */
    override fun filterApply(data: FilterMutableData) {
        this.data=data
    }

    /**
     * Only the first selected item found decides the result: a selected category gives true, a
     * selected non-category item other than ANYTIME gives true, and a selected ANYTIME returns
     * false without looking further. For example, if ANYTIME in the first group is selected and a
     * category in a later group is too, the result is false. No selection at all gives false.
     */
    fun getFilterApply(data: FilterMutableData):Boolean{
        for (filters in data.filterList) {
            for (filterItem in filters.filters) {
                if (filterItem.isSelected) {
                    if (filterItem.isCategory) {
                        return true;
                    } else {
                        if (filterItem.id != (FilterDate.DateFilter.ANYTIME.name)) {
                            return true;
                        }
                        else{
                            return false;
                        }
                    }
                }
            }
        }
        return false
    }
    /**
     * Builds new FilterData lists but reuses and changes the same FilterItem objects, so the
     * stored filterData sees the reset too. Non-category items are selected only when their id
     * equals the ANYTIME name, and category items are always deselected.
     */
    private fun loadInitialStateData(filterTypeList: List<FilterData>): List<FilterData> {
        val filterByTypeList = mutableListOf<FilterData>()
        filterTypeList.forEach { filterData ->
            val filterList = mutableListOf<FilterItem>()
            filterData.filters.forEach { filterItem ->
                if (!filterItem.isCategory) {
                    if (filterItem.id == (FilterDate.DateFilter.ANYTIME.name)) {
                        filterItem.isSelected = true
                    } else {
                        filterItem.isSelected = false
                    }
                } else {
                    filterItem.isSelected = false
                }
                filterList.add(filterItem)
            }

            filterByTypeList.add(FilterData(filterData.title, filterList))
        }
        return filterByTypeList
    }

}
