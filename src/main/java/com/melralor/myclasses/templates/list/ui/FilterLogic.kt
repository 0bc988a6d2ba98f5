/*
 * Filters a day-grouped class list by the categories chosen in a filter panel. showFilter must run
 * first: it keeps the view model, the layout and the list, then shows the panel seeded with the
 * saved filter state. When the user applies a filter, filterAction saves the selection through the
 * view model, reads it back, filters the kept list and hands the result to the fragment.
 */
package com.melralor.myclasses.templates.list.ui

import android.view.View
import com.melralor.core.ui.components.filter.FilterItem
import com.melralor.core.ui.components.filter.FilterLayout
import com.melralor.core.ui.components.filter.FilterMutableData
import com.melralor.core.ui.components.filter.FilterViewCommunication
import com.melralor.myclasses.module.Templates
import com.melralor.myclasses.module.data.MyClassesParentData
import com.melralor.myclasses.module.ui.MyClassesViewModel

class FilterLogic(val myClassesListFragment: MyClassesListFragment) :
    FilterViewCommunication {
    private var viewModel: MyClassesViewModel? = null
    private lateinit var filterLayout: FilterLayout
    private lateinit var currentMyClassesList: List<MyClassesParentData>
    fun getFilterData(
        data: FilterMutableData?,
        mainList: List<MyClassesParentData>
    ): List<MyClassesParentData> {
        // Selected ids from every filter group are merged into one list, and each child is kept
        // when its typeId is in that list.
        val sorted = getSelected(data)
        return getCategoryFilteredList(sorted, mainList)
    }

    private fun getCategoryFilteredList(
        catList: List<String>,
        mainList: List<MyClassesParentData>
    ): List<MyClassesParentData> {
        // No selection means no filtering, so the input list is returned as it is. Example: Monday
        // children with typeIds a and b, with b selected, give Monday with only b. A day whose
        // only child is a is dropped.
        if (catList.isNotEmpty()) {
            val filteredParentData = mutableListOf<MyClassesParentData>()
            mainList.forEach { parentData ->
                val mainDataList =
                    parentData.myClassesChildList?.filter { data ->
                        catList.contains(data.typeId)
                    }
                if (!mainDataList.isNullOrEmpty()) {
                    // Builds a new parent with the same day, so the caller's list and its children
                    // lists are not altered.
                    filteredParentData.add(MyClassesParentData(parentData.day, mainDataList))
                }
            }
            return filteredParentData
        } else {
            return mainList
        }
    }

    private fun getSelected(data: FilterMutableData?): List<String> {
        val sortedList = mutableListOf<String>()
        data?.filterList?.forEach {
            sortedList.addAll(getData(it.filters))
        }
        return sortedList
    }

    /**
     * Only selected items contribute their id; a null filter list yields an empty list.
     */
    private fun getData(filters: List<FilterItem>?): List<String> {
        val sortedData = mutableListOf<String>()
        filters?.forEach { it ->
            if (it.isSelected) {
                if (it.isCategory)
                    sortedData.add(it.id)
                else
                    sortedData.add(it.id)
            }
        }
        return sortedData
    }

    fun showFilter(
        filterLayout: FilterLayout,
        viewModel: MyClassesViewModel,
        currentMyClassesList: List<MyClassesParentData>
    ) {
        this.viewModel = viewModel
        this.filterLayout = filterLayout
        this.currentMyClassesList = currentMyClassesList
        filterLayout.visibility = View.VISIBLE
        filterLayout.setUpFilterView(
            myClassesListFragment.getSaveFilterData(Templates.list.name),
            myClassesListFragment.templateController.moduleController.moduleId,
            myClassesListFragment.templateId,
            myClassesListFragment.getString("clearFilter"),
            myClassesListFragment.getString("filterTitle"),
            myClassesListFragment.getString("applyFilter"),
            myClassesListFragment.getImage("tickicon"),
            this
        )
    }

    override fun filterAction(isClear: Boolean, data: FilterMutableData) {
        viewModel?.saveFilterData(Templates.list.name, data)
        myClassesListFragment.setFilteredData(getFilteredData(currentMyClassesList))
    }

    /**
     * Needs showFilter to have run first, because filterLayout is lateinit and throws otherwise.
     */
    override fun filterClickOutside() {
        filterLayout.visibility = View.GONE
    }

    private fun getFilteredData(currentMyClassesData:List<MyClassesParentData>):List<MyClassesParentData>{
        val filterData = viewModel?.getFilterData(Templates.list.name)
        // A missing view model or no saved data returns the list unfiltered.
        val sortedMap = if (filterData != null) getFilterData(filterData,currentMyClassesData) else currentMyClassesData
        return sortedMap
    }
}
