/*
 * Filters an announcement list by a saved date range and category selection and hands the result
 * back to the subject list fragment. showFilter must run first, because it stores the view model,
 * layout and source list and registers this object as the layout's callback. When filterAction
 * runs, the selection is saved in the view model and read back. getSelected then splits it into
 * categories and one date range, and the list is narrowed by date, then by category.
 */
package com.melralor.announcement.templates.subjectList.ui

import android.view.View
import com.melralor.announcement.module.Templates
import com.melralor.announcement.module.data.AnnouncementList
import com.melralor.announcement.module.ui.AnnouncementViewModel
import com.melralor.core.implementations.AndroidApplication
import com.melralor.core.ui.components.filter.FilterDate.DateFilter
import com.melralor.core.ui.components.filter.FilterItem
import com.melralor.core.ui.components.filter.FilterLayout
import com.melralor.core.ui.components.filter.FilterMutableData
import com.melralor.core.ui.components.filter.FilterViewCommunication
import com.melralor.core.utils.getLocale
import com.melralor.core.utils.getDate
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class FilterLogic(val announcementSubjectListFragment: AnnouncementSubjectListFragment) :
    FilterViewCommunication {

    /**
     * Null until showFilter runs; while null, filterAction saves nothing and getFilteredData
     * returns the list unchanged.
     */
    private var viewModel: AnnouncementViewModel? = null
    /**
     * Set only by showFilter; calling filterAction or filterClickOutside earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var currentAnnouncementList: List<AnnouncementList>
    private lateinit var filterLayout: FilterLayout

    fun showFilter(
        filterLayout: FilterLayout,
        viewModel: AnnouncementViewModel,
        currentAnnouncementList: List<AnnouncementList>
    ) {
        this.viewModel = viewModel
        this.filterLayout = filterLayout
        this.currentAnnouncementList = currentAnnouncementList
        filterLayout.visibility = View.VISIBLE
        // The saved selection for the list template goes to the layout together with the module
        // id, template id, localized labels and tick icon.
        val allFilterData = announcementSubjectListFragment.getSaveFilterData(Templates.list.name)
        filterLayout.setUpFilterView(
            allFilterData,
            announcementSubjectListFragment.templateController.moduleController.moduleId,
            announcementSubjectListFragment.templateId,
            announcementSubjectListFragment.getString("clearFilter"),
            announcementSubjectListFragment.getString("filterTitle"),
            announcementSubjectListFragment.getString("applyFilter"),
            announcementSubjectListFragment.getImage("tickicon"),
            this
        )
    }

    /**
     * Saving first matters, since getFilteredData reads the selection back from the view model
     * rather than using data directly.
     */
    override fun filterAction(isClear: Boolean, data: FilterMutableData) {
        viewModel?.saveFilterData(Templates.list.name, data)
        announcementSubjectListFragment.setFilteredData(
            getFilteredData(
                currentAnnouncementList
            ).toMutableList()
        )
    }

    private fun getFilteredData(currentDocumentData: List<AnnouncementList>): List<AnnouncementList> {
        val mutableData = viewModel?.getFilterData(Templates.list.name)
        return if (mutableData != null) {
            getFilterData(mutableData, currentDocumentData)
        } else {
            currentDocumentData
        }
    }

    override fun filterClickOutside() {
        filterLayout.visibility = View.GONE
    }

    private fun getFilterData(
        data: FilterMutableData,
        mainList: List<AnnouncementList>
    ): List<AnnouncementList> {
        val (categoryList, date) = getSelected(data)
        // The date value is matched against DateFilter enum names; any other value yields an empty
        // list.
        return when (date) {
            DateFilter.THISMONTH.name -> getCategoryFilteredList(
                categoryList,
                getFilteredListByThisMonth(mainList)
            )
            DateFilter.THISWEEK.name -> getCategoryFilteredList(
                categoryList,
                getFilteredListByThisWeek(mainList)
            )
            DateFilter.TODAY.name -> getCategoryFilteredList(
                categoryList,
                getFilterByToday(mainList)
            )
            DateFilter.ANYTIME.name -> getCategoryFilteredList(categoryList, mainList)
            else -> emptyList()
        }
    }

    /**
     * Example: in March 2024, Calendar.MONTH is 2, so the current key is "3 2024". A publishedDate
     * of 2024-03-15T10:00:00.000Z formats to "3 2024" and is kept. A null publishedDate throws at
     * the !!.
     */
    private fun getFilteredListByThisMonth(mainList: List<AnnouncementList>): List<AnnouncementList> {
        val currentMonthofYear = getCurrentMonthofYear()
        return mainList.filter {
            getCustomDate1(
                it.publishedDate!!,
                "M yyyy"
            ) == currentMonthofYear
        }
    }

    /**
     * Keeps items whose UTC week number and year both equal the device calendar's current ones;
     * both week numbers follow the default locale's week rules.
     */
    private fun getFilteredListByThisWeek(mainList: List<AnnouncementList>): List<AnnouncementList> {
        val currentWeekOfYear = getCurrentWeekCount().toString()
        val currentYear = Calendar.getInstance().get(Calendar.YEAR).toString()
        return mainList.filter {
            val weekOfTheYear = getCustomDate1(it.publishedDate!!, "w")
            val yearOfTheYear = getCustomDate1(it.publishedDate!!, "yyyy")
            yearOfTheYear == currentYear && weekOfTheYear == currentWeekOfYear
        }
    }

    private fun getFilterByToday(mainList: List<AnnouncementList>): List<AnnouncementList> {
        return mainList.filter {
            val currentDate = getCustomDate(Date())
            isToday(currentDate, it.publishedDate!!)
        }
    }

    private fun getCategoryFilteredList(
        catList: List<String>,
        mainList: List<AnnouncementList>
    ): List<AnnouncementList> {
        // An empty category list applies no restriction; an item with a null category never
        // matches a non-empty list.
        return if (catList.isNotEmpty()) {
            mainList.filter { catList.contains(it.category?.catId) }
        } else {
            mainList
        }
    }

    // Category groups add their selected names; any other group sets the selected date range.
    private fun getSelected(data: FilterMutableData?): Pair<List<String>, String> {
        val categoryList = mutableListOf<String>()
        var dateFilter = ""
        data?.filterList?.forEach {
            // A group counts as a category group only when its first item is flagged isCategory,
            // so null or empty groups take the date branch. Categories accumulate across groups,
            // while each date group overwrites dateFilter, so the last one wins.
            if (!it.filters.isNullOrEmpty() && it.filters[0].isCategory) {
                val filterCategoryList = getData(it.filters)
                categoryList.addAll(filterCategoryList)
            } else {
                val filterDateList = getData(it.filters)
                // A date group with nothing selected, or with a null or empty list, gives the
                // empty string here.
                dateFilter = filterDateList.firstOrNull() ?: ""
            }
        }
        return Pair(categoryList, dateFilter)
    }

    private fun getData(filters: List<FilterItem>?): List<String> {
        val list = mutableListOf<String>()
        filters?.forEach {
            // Only selected items count: category items give their name, all others their id.
            if (it.isSelected) {
                if (it.isCategory) {
                    list.add(it.name)
                } else {
                    list.add(it.id)
                }
            }
        }
        return list
    }

    private fun getCurrentMonthofYear(): String {
        val mCalendar = Calendar.getInstance()
        val year = mCalendar[Calendar.YEAR]
        // Calendar.MONTH is zero-based, so adding one matches the 1-12 output of the "M" pattern.
        val month = mCalendar[Calendar.MONTH] + 1
        return "$month $year"
    }

    private fun getCurrentWeekCount(): Int {
        val instance = Calendar.getInstance()
        return instance.get(Calendar.WEEK_OF_YEAR)
    }

    /**
     * No time zone is set, so the quoted 'Z' is matched only as text and the time is read in the
     * device's default zone; input that does not match makes parse throw ParseException.
     */
    private fun getFormattedDate(dateInUTC: String): Date {
        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault())
        return sdf.parse(dateInUTC)
    }

    private fun getCustomDate(result: Date): String {
        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault())
        sdf.timeZone = TimeZone.getTimeZone("UTC")
        return sdf.format(result)
    }

    /**
     * Returns true only when compareDate, run through getDate and formatted as yyyy-MM-dd, exactly
     * equals today's date formatted the same way.
     */
    private fun isToday(currentDate: String, compareDate: String): Boolean {
        val simpleDateFormat =
            SimpleDateFormat(
                "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                AndroidApplication.applicationContext().getLocale()
            )
        val c = Date()
        val date = simpleDateFormat.format(getFormattedDate(compareDate))
        val format = getDate(date)
        val simpleDateFormat1 = SimpleDateFormat("yyyy-MM-dd")
        val d1 = simpleDateFormat1.format(c)
        val d2 = simpleDateFormat1.format(format)
        return d1.compareTo(d2) == 0
    }

    /**
     * Parses and formats in UTC, so the field is taken from the UTC instant: for example,
     * "2024-03-31T23:30:00.000Z" with "M yyyy" gives "3 2024" in any device zone.
     */
    private fun getCustomDate1(dateInUTC: String, outputFormat: String): String {
        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault())
        sdf.timeZone = TimeZone.getTimeZone("UTC")
        val date = sdf.parse(dateInUTC)
        val format = SimpleDateFormat(outputFormat, Locale.getDefault())
        format.timeZone = TimeZone.getTimeZone("UTC")
        return format.format(date)
    }
}
