/*
 * Filters the event list shown by EventListFragment by a date window and by selected categories.
 * showFilter stores the view model, layout and current list, shows the layout and sets it up with
 * the saved filter data and the fragment's strings and icon. It must run before filterAction or
 * filterClickOutside, because both use its lateinit fields. On apply, filterAction saves the
 * chosen FilterMutableData through the view model and reads it back. getFilterData then splits the
 * selections into category ids and one date key, narrows by date first and by category second, and
 * the result goes back to the fragment.
 */
package com.melralor.event.templates.list.ui

import android.view.View

import com.melralor.core.implementations.AndroidApplication
import com.melralor.core.implementations.MooLog
import com.melralor.core.ui.components.filter.FilterDate.DateFilter
import com.melralor.core.ui.components.filter.FilterItem
import com.melralor.core.ui.components.filter.FilterLayout
import com.melralor.core.ui.components.filter.FilterMutableData
import com.melralor.core.ui.components.filter.FilterViewCommunication
import com.melralor.core.utils.getDate
import com.melralor.core.utils.getLocale
import com.melralor.core.utils.MooDate
import com.melralor.event.module.Templates
import com.melralor.event.module.data.EventList
import com.melralor.event.module.ui.EventViewModel

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class FilterLogic(val eventListFragment: EventListFragment): FilterViewCommunication {

    /**
     * Set only by showFilter. While it is null, filterAction saves nothing and getFilteredData
     * hands back the list unfiltered.
     */
    private var viewModel: EventViewModel? = null
    /**
     * lateinit: calling filterClickOutside or filterAction before showFilter throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var filterLayout: FilterLayout
    /**
     * Holds the list given to showFilter, so each apply filters that same list and never the
     * result of an earlier apply.
     */
    private lateinit var currentEventList: List<EventList>

    fun showFilter(
        filterLayout: FilterLayout,
        viewModel: EventViewModel,
        currentEventList: List<EventList>
    ){
        this.viewModel = viewModel
        this.filterLayout = filterLayout
        this.currentEventList = currentEventList
        filterLayout.visibility = View.VISIBLE
        filterLayout.setUpFilterView(
            eventListFragment.getSaveFilterData(Templates.list.name),
            eventListFragment.templateController.moduleController.moduleId,
            eventListFragment.templateId,
            eventListFragment.getString("clearFilter"),
            eventListFragment.getString("filterTitle"),
            eventListFragment.getString("applyFilter"),
            eventListFragment.getImage("tickicon"),
            this
        )
    }

    /**
     * The filter is read back from the view model rather than taken from data, so the list shown
     * matches what was stored under the list template name.
     */
    override fun filterAction(isClear: Boolean, data: FilterMutableData) {
        viewModel?.saveFilterData(Templates.list.name, data)
        eventListFragment.setFilteredData(getFilteredData(currentEventList))
    }

    override fun filterClickOutside() {
        filterLayout.visibility = View.GONE
    }

    private fun getFilteredData(currentDocumentData: List<EventList>):
            List<EventList> {
        val saveFilterData: FilterMutableData? =
            viewModel?.getFilterData(Templates.list.name)
        return if (saveFilterData != null) {
            getFilterData(saveFilterData, currentDocumentData)
        } else currentDocumentData
    }

    /**
     * The date key must equal one of the four DateFilter names. Any other value gives an empty
     * list, including "" when no date item is selected. Example: ids ["a","b"] with key THISWEEK
     * keeps this week's events whose category catId is "a" or "b".
     */
    fun getFilterData(
        data: FilterMutableData,
        mainList: List<EventList>
    ): List<EventList> {
        val pair = getSelected(data)
        val position = pair.first
        val dateFilterPosition = pair.second

        return if (dateFilterPosition == DateFilter.ANYTIME.name) {
            getCategoryFilteredList(position, mainList)

        } else if (dateFilterPosition == DateFilter.TODAY.name) {
            getCategoryFilteredList(position, getFilterByToday(mainList))
        } else if (dateFilterPosition == DateFilter.THISWEEK.name) {
            getCategoryFilteredList(position, getFilteredListByThisWeek(mainList))
        } else if (dateFilterPosition == DateFilter.THISMONTH.name) {
            getCategoryFilteredList(position, getFilteredListByThisMonth(mainList))
        } else {
            ArrayList()
        }
    }

    /**
     * Keeps an event when today's yyyy-MM-dd day falls within its start and end days, both ends
     * included.
     */
    private fun getFilterByToday(mainList: List<EventList>): List<EventList> {
        val listItem: MutableList<EventList> = java.util.ArrayList()
        for (i in mainList){
            // Events whose dates are null or unparseable are skipped, as in the week and month
            // filters.
            if (try { isToday(
                    getCustomDate(Date()),
                    i.startDate!!,
                    i.endDate!!
                ) } catch (e: Exception) { false }) {
                listItem.add(i)
            }
        }
        return listItem
    }

    private fun getFilteredListByThisWeek(
        mainList: List<EventList>
    ): List<EventList> {
        val listItem: MutableList<EventList> = java.util.ArrayList()
        for (i in mainList){
            // isInCurrentWeek returns false when either date is null or cannot be parsed, so such
            // events are dropped.
            if (isInCurrentWeek(i.startDate, i.endDate)) {
                listItem.add(i)
            }
        }
        return listItem
    }

    private fun getFilteredListByThisMonth(
        mainList: List<EventList>
    ): List<EventList> {
        val currentDateMonth = getCurrentMonthofYear()
        val listItem: MutableList<EventList> = java.util.ArrayList()
        for (i in mainList){
            val startDate = i.startDate
            val endDate = i.endDate
            if (isInCurrentMonth(startDate, endDate)) {
                listItem.add(i)
            }
        }
        return listItem
    }

    private fun getCategoryFilteredList(
        catList: List<String>,
        mainList: List<EventList>
    ): List<EventList> {
        val listItem: MutableList<EventList> = java.util.ArrayList()
        // An empty id list means no category limit, and mainList itself is returned. When ids are
        // given, an event with a null category never matches.
        return if (catList.isNotEmpty()) {
            for (i in mainList){
                if (catList.contains(i.category?.catId)) {
                    listItem.add(i)
                }
            }
            listItem
        } else {
            mainList
        }
    }

    /**
     * Classifies each group by its first item's isCategory flag. Category groups add all their
     * selected ids. For other groups the first selected id becomes the date key, and a later group
     * with a selection overwrites an earlier one. Null data gives ([], "").
     */
    private fun getSelected(data: FilterMutableData?): Pair<List<String>, String> {
        val categoryFilters: MutableList<String> =
            java.util.ArrayList()
        var dateFilter = ""
        if (data != null) {
            for (filterData in data.filterList) {
                // isNotEmpty is checked first, so get(0) runs only on a non-empty list.
                if (filterData.filters?.isNotEmpty() == true && filterData.filters?.get(0)!!.isCategory) {
                    categoryFilters.addAll(getData(filterData.filters))
                } else {
                    val list = getData(filterData.filters)
                    if (list.isNotEmpty()) {
                        dateFilter = list[0]
                    }
                }
            }
        }
        return Pair(categoryFilters, dateFilter)
    }

    /**
     * Returns the ids of the selected items in list order, whether or not each item is a category.
     */
    private fun getData(filters: List<FilterItem>?): List<String> {
        val categoryFilters: MutableList<String> =
            java.util.ArrayList()
        if (filters != null) {
            for (filterItem in filters) {
                if (filterItem.isSelected) {
                    if (filterItem.isCategory) {
                        categoryFilters.add(filterItem.id)
                    } else {
                        categoryFilters.add(filterItem.id)
                    }
                }
            }
        }
        return categoryFilters
    }

    /**
     * No time zone is set and 'Z' is a quoted literal, so the string is read as local time, not
     * UTC.
     */
    private fun getFormattedDate(dateInUTC: String): Date {
        val inputFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault())
        return inputFormat.parse(dateInUTC)
    }

    /**
     * Formats the given Date as a UTC timestamp in the same pattern that getFormattedDate parses.
     */
    private fun getCustomDate(result: Date): String {
        var simpleDateFormat = SimpleDateFormat(
            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
            Locale.getDefault()
        )
        simpleDateFormat.timeZone = TimeZone.getTimeZone("UTC")
        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault())
        sdf.timeZone = TimeZone.getTimeZone("UTC")
        return sdf.format(result)
    }

    private fun getCurrentWeekCount(): Int {
        val tempCal = Calendar.getInstance()
        return tempCal[Calendar.WEEK_OF_YEAR]
    }

    private fun getCurrentMonthofYear(): String {
        val tempCal = Calendar.getInstance()
        val year = tempCal[Calendar.YEAR]
        // Calendar.MONTH counts from zero, so 1 is added: MONTH 0 becomes "1".
        val month = tempCal[Calendar.MONTH] + 1
        return "$month $year"
    }

    private fun isToday(
        currentDate: String,
        startdate: String,
        endDateString: String
    ): Boolean {
        val sdf =
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", getLocale(AndroidApplication.applicationContext()))
        val currentDate = Date()

        // The stored start string is parsed as local time and reformatted with the app locale
        // before getDate turns it back into a date.
        val newStartDate = sdf.format(getFormattedDate(startdate))
        val eventStartDate = getDate(newStartDate)

        val newEndDate = sdf.format(getFormattedDate(endDateString))
        val evenEndDate = getDate(newEndDate)

        // Zero-padded yyyy-MM-dd strings sort in the same order as the days they name, so the
        // string comparisons below give a correct inclusive day-range check.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd")
        val cur_date = dateFormat.format(currentDate)
        val s_date = dateFormat.format(eventStartDate)
        val e_date = dateFormat.format(evenEndDate)

        return cur_date >= s_date && cur_date <= e_date
    }

    @Throws(ParseException::class)
    private fun getCustomDate1(dateInUTC: String, outputFormat: String): String {
        val inputFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault())
        inputFormat.timeZone = TimeZone.getTimeZone("UTC")
        val result = inputFormat.parse(dateInUTC)
        val outputCustomFormat = SimpleDateFormat(outputFormat, Locale.getDefault())
        outputCustomFormat.timeZone = TimeZone.getTimeZone("UTC")
        return outputCustomFormat.format(result)
    }

    /**
     * Keeps events whose span overlaps the current week: the event ends at or after the week's
     * first moment and starts at or before its last. If MooDate throws or yields no date for
     * either string, the result is false.
     */
    private fun isInCurrentWeek(startDateString: String?, endDateString: String?): Boolean {

        MooLog.d(TAG, "Locale: ${getLocale(AndroidApplication.applicationContext())}")

        var episodeStartDateMillis: Long? = null
        var episodeEndDateMillis: Long? = null
        val episodeStartDate = try { MooDate(startDateString!!) } catch ( e: Exception ) { null }
        episodeStartDate?.date?.let {
            MooLog.d(TAG, "startDate: $it (${it.time}")
            episodeStartDateMillis = it.time
        }
        val episodeEndDate: MooDate? = try { MooDate(endDateString!!) } catch ( e: Exception ) { null }
        episodeEndDate?.date?.let {
            MooLog.d(TAG, "endDate: $it (${it.time}")
            episodeEndDateMillis = it.time
        }

        return if (episodeStartDateMillis != null && episodeEndDateMillis != null) {

            val calendar: Calendar = Calendar.getInstance(Locale.getDefault())

            // Moves the calendar back or forward within the current week to its first day, as the
            // default locale defines it, for example Sunday or Monday. toStart then cuts that day
            // to midnight.
            calendar.set(Calendar.DAY_OF_WEEK, calendar.firstDayOfWeek)
            val firstDay : Date = calendar.getTime().toStart()
            MooLog.d(TAG, "firstDay: $firstDay (${firstDay.time})")
            val firstDayMillis: Long = firstDay.time

            // Six days after the first day is the week's last day. toEnd stretches it to 23:59:59.
            calendar.add(Calendar.DAY_OF_YEAR, 6)
            val lastDay : Date = calendar.getTime().toEnd()
            MooLog.d(TAG, "lastDay: $lastDay (${lastDay.time})")
            val lastDayMillis: Long = lastDay.time

            ( (episodeEndDateMillis!! >= firstDayMillis) && (episodeStartDateMillis!! <= lastDayMillis) )
        } else {
            false
        }
    }

    /**
     * Uses the same overlap test as isInCurrentWeek, over the current month's first and last days.
     */
    private fun isInCurrentMonth(startDateString: String?, endDateString: String?): Boolean {

        MooLog.d(TAG, "Locale: ${getLocale(AndroidApplication.applicationContext())}")

        var episodeStartDateMillis: Long? = null
        var episodeEndDateMillis: Long? = null
        val episodeStartDate = try { MooDate(startDateString!!) } catch ( e: Exception ) { null }
        episodeStartDate?.date?.let {
            MooLog.d(TAG, "startDate: $it (${it.time}")
            episodeStartDateMillis = it.time
        }
        val episodeEndDate: MooDate? = try { MooDate(endDateString!!) } catch ( e: Exception ) { null }
        episodeEndDate?.date?.let {
            MooLog.d(TAG, "endDate: $it (${it.time}")
            episodeEndDateMillis = it.time
        }

        return if (episodeStartDateMillis != null && episodeEndDateMillis != null) {

            val calendar: Calendar = Calendar.getInstance(Locale.getDefault())

            // The actual minimum is 1. The maximum on the next step depends on the month, from 28
            // to 31, so the window always covers the whole month.
            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH))
            val firstDay : Date = calendar.getTime().toStart()
            MooLog.d(TAG, "firstDay: $firstDay (${firstDay.time})")
            val firstDayMillis: Long = firstDay.time

            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH))
            val lastDay : Date = calendar.getTime().toEnd()
            MooLog.d(TAG, "lastDay: $lastDay (${lastDay.time})")
            val lastDayMillis: Long = lastDay.time

            ( (episodeEndDateMillis!! >= firstDayMillis) && (episodeStartDateMillis!! <= lastDayMillis) )
        } else {
            false
        }
    }

    /**
     * Formats the date as yyyyMMdd in the default time zone and parses it back, which drops the
     * time of day and leaves local midnight of the same day.
     */
    fun Date.toStart(): Date {
        val formatter = SimpleDateFormat("yyyyMMdd", getLocale(AndroidApplication.applicationContext()))
        return formatter.run {
            val str = format(this@toStart)
            timeZone = TimeZone.getDefault()
            parse(str)!!.time
        }.let { Date(it) }
    }

    fun Date.toEnd() : Date {
        val formatter = SimpleDateFormat("yyyyMMdd", getLocale(AndroidApplication.applicationContext()))
        return formatter.run {
            val str = format(this@toEnd)
            timeZone = TimeZone.getDefault()
            // Adds 86,400,000 ms minus 1,000 ms to local midnight, giving 23:59:59 of that day.
            parse(str)!!.time + (24*3600*1000) - 1000 // -1 sec
        }.let { Date(it) }
    }

    companion object{
        /**
         * Tag for the MooLog.d calls in the week and month checks.
         */
        const val TAG = "ListFilterLogic"
    }
}
