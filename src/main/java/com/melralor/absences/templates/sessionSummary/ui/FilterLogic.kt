/*
 * Opens the shared filter panel for the session summary and narrows the student list to the
 * attendance categories the user selected. showFilter stores the view model, panel and student
 * list, then passes the saved filter state, strings and tick icon to the FilterLayout, with itself
 * as the callback. The layout later calls filterAction or filterClickOutside. Both read the
 * lateinit fields that showFilter sets, so showFilter must run first.
 */
package com.melralor.absences.templates.sessionSummary.ui

import android.view.View
import com.melralor.absences.module.Templates
import com.melralor.absences.module.data.Student
import com.melralor.absences.module.ui.AbsencesViewModel
import com.melralor.core.ui.components.filter.FilterItem
import com.melralor.core.ui.components.filter.FilterLayout
import com.melralor.core.ui.components.filter.FilterMutableData
import com.melralor.core.ui.components.filter.FilterViewCommunication
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

class FilterLogic(
    val attendanceSessionSummaryFragment: AttendanceSessionSummaryFragment,
) : FilterViewCommunication {
    /**
     * While this is null, filterAction saves nothing and the fragment receives the full stored
     * list.
     */
    private var viewModel: AbsencesViewModel? = null
    private lateinit var currentStudentList: List<Student>
    private lateinit var filterLayout: FilterLayout

    private fun getFilterData(
        data: FilterMutableData,
        mainList: List<Student>
    ): List<Student> {
        // Collects the selected category ids from every filter group into one list.
        val catList = getSelected(data)
        return getCategoryFilteredList(catList, mainList)
    }

    private fun getCategoryFilteredList(
        catList: List<String>,
        mainList: List<Student>
    ): List<Student> {
        // An empty selection means no filtering, and mainList itself is returned.
        return if (catList.isNotEmpty()) {
            val tempList = ArrayList<Student>()
            for (student: Student in mainList) {
                // With selected ids A and B, a student whose attendanceId is A is kept and one
                // with C is dropped. A student with no attendanceStatus never matches.
                if (catList.contains(student.attendanceStatus?.attendanceId)) {
                    tempList.add(student)
                }
            }
            tempList
        } else {
            mainList
        }
    }

    private fun getSelected(data: FilterMutableData?): List<String> {
        val selected = ArrayList<String>()
        // Null data, or data with no filterList, yields an empty list, which the caller treats as
        // "no filter".
        data?.filterList?.forEach { filterData ->
            selected.addAll(getData(filterData.filters))
        }
        return selected
    }

    private fun getData(filters: List<FilterItem>?): List<String> {
        val selectedList = ArrayList<String>()
        filters?.forEach { filterItem ->
            if (filterItem.isSelected && filterItem.isCategory) {
                selectedList.add(filterItem.id)
            }
        }
        return selectedList
    }

    private fun getFormattedDate(dateInUTC: String?): Date {
        val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault())
        return format.parse(dateInUTC!!)!!
    }

    fun showFilter(
        filterLayout: FilterLayout,
        viewModel: AbsencesViewModel,
        currentStudentList: List<Student>
    ) {
        this.viewModel = viewModel
        this.filterLayout = filterLayout
        // filterAction filters this stored list, so later changes to the screen's data need
        // another showFilter call.
        this.currentStudentList = currentStudentList
        filterLayout.visibility = View.VISIBLE
        // Passing the saved filter data lets the panel reopen with the earlier selection.
        filterLayout.setUpFilterView(
            attendanceSessionSummaryFragment.getSaveFilterData(Templates.sessionSummary.name),
            attendanceSessionSummaryFragment.templateController.moduleController.moduleId,
            attendanceSessionSummaryFragment.templateId,
            attendanceSessionSummaryFragment.getString("clearFilter"),
            attendanceSessionSummaryFragment.getString("filterTitle"),
            attendanceSessionSummaryFragment.getString("applyFilter"),
            attendanceSessionSummaryFragment.getImage("tickicon"),
            this
        )
    }

    override fun filterAction(isClear: Boolean, data: FilterMutableData) {
        // Saving must come first, because getFilteredData reads the filter back from the view
        // model by template name rather than using data directly.
        viewModel?.saveFilterData(Templates.sessionSummary.name, data)
        attendanceSessionSummaryFragment.setFilteredData(getFilteredData(currentStudentList))
    }

    override fun filterClickOutside() {
        // Only hides the panel and leaves the displayed list as it is.
        filterLayout.visibility = View.GONE
    }

    private fun getFilteredData(currentStudentData: List<Student>): List<Student> {
        val filterData =
            viewModel?.getFilterData(Templates.sessionSummary.name)

        // If nothing is saved under this template, the list is returned unfiltered.
        return if (filterData != null) {
            getFilterData(filterData, currentStudentData)
        } else {
            currentStudentData
        }
    }
}
