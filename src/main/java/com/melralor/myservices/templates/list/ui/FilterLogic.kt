/*
 * Filters a fragment's grouped service list by the category and date options picked in a
 * FilterLayout. showFilter stores the view model, layout and list, then opens the layout with this
 * object as its callback. filterAction saves the chosen options through the view model, reads them
 * back, and hands the filtered list to the fragment. Filtering first narrows each group's items by
 * date (today, this week, this month or anytime) and drops groups left empty, then keeps only
 * groups whose categoryId was selected. showFilter must run before filterAction or
 * filterClickOutside, because both use lateinit fields that only showFilter sets.
 */
package com.melralor.myservices.templates.list.ui

import android.view.View
import com.melralor.core.implementations.AndroidApplication
import com.melralor.core.implementations.MooLog
import com.melralor.core.ui.components.filter.FilterDate
import com.melralor.core.ui.components.filter.FilterItem
import com.melralor.core.ui.components.filter.FilterLayout
import com.melralor.core.ui.components.filter.FilterMutableData
import com.melralor.core.ui.components.filter.FilterViewCommunication
import com.melralor.core.utils.MooDate
import com.melralor.core.utils.getLocale
import com.melralor.myservices.module.Templates
import com.melralor.myservices.module.data.ServiceList
import com.melralor.myservices.module.ui.MyServicesViewModel
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class FilterLogic(val myServicesListFragment: MyServicesListFragment) : FilterViewCommunication {
    /**
     * When this stays null, filterAction saves nothing and getFilteredData returns the list
     * unchanged.
     */
    private var viewModel: MyServicesViewModel? = null
    /**
     * Snapshot taken in showFilter. Each apply filters this same list again, so repeated applies
     * never narrow an already filtered result.
     */
    private lateinit var currentServiceList: List<ServiceList>

    companion object {
        const val TAG = "ListFilterLogic"
    }

    private fun getFilterData(
        data: FilterMutableData?,
        mainList: List<ServiceList>
    ): List<ServiceList> {
        // Date filtering runs first and category filtering second. For example, categories ["a"]
        // with THISWEEK keeps this week's items, then keeps only groups whose categoryId is "a".
        val (filterIdList, dateFilterId) = getSelected(data)
        return when (dateFilterId) {
            FilterDate.DateFilter.ANYTIME.name -> {
                getCategoryFilteredList(filterIdList, mainList)
            }

            FilterDate.DateFilter.TODAY.name -> {

                getCategoryFilteredList(filterIdList, getFilterByToday(mainList))
            }

            FilterDate.DateFilter.THISWEEK.name -> {
                getCategoryFilteredList(filterIdList, getFilteredListByThisWeek(mainList))
            }

            FilterDate.DateFilter.THISMONTH.name -> {
                getCategoryFilteredList(filterIdList, getFilteredListByThisMonth(mainList))
            }

            else -> {
                mutableListOf()
            }
        }
    }

    /**
     * Keeps the items whose start to end span overlaps the current month. Each kept group is
     * rebuilt with the same name and categoryId but only its matching items. Groups whose list is
     * null or has no match are dropped.
     */
    private fun getFilteredListByThisMonth(mainList: List<ServiceList>): MutableList<ServiceList> {
        val currentYearMonth = getCurrentYearMonth()
        val filteredList = mutableListOf<ServiceList>()
        mainList.forEach { serviceList ->
            var filteredSubList = serviceList.list?.filter {
                isInCurrentMonth(it.startDate, it.endDate)

            }
            if (filteredSubList != null) {
                if (filteredSubList.isNotEmpty()) {
                    filteredList.add(
                        ServiceList(
                            serviceList.name,
                            serviceList.categoryId,
                            filteredSubList.toMutableList()
                        )
                    )
                }
            }
        }
        return filteredList
    }

    /**
     * Works the same way as the month filter, but over the current week as the default locale's
     * Calendar defines it.
     */
    private fun getFilteredListByThisWeek(mainList: List<ServiceList>): MutableList<ServiceList> {
        val currentWeekCount = getCurrentWeekCount().toString()
        val filteredList = mutableListOf<ServiceList>()
        mainList.forEach { serviceList ->
            var filteredSubList = serviceList.list?.filter {
                isInCurrentWeek(it.startDate, it.endDate)
            }
            if (filteredSubList != null) {
                if (filteredSubList.isNotEmpty()) {
                    filteredList.add(
                        ServiceList(
                            serviceList.name,
                            serviceList.categoryId,
                            filteredSubList.toMutableList()
                        )
                    )
                }
            }
        }
        return filteredList
    }

    /**
     * Unlike the week and month filters, a null startDate or endDate here throws a
     * NullPointerException instead of dropping the item.
     */
    private fun getFilterByToday(mainList: List<ServiceList>): MutableList<ServiceList> {
        val filteredList = mutableListOf<ServiceList>()
        mainList.forEach { serviceList ->
            var filteredSubList = serviceList.list?.filter {
                isToday(
                    getCustomDate(Date()),
                    it.startDate!!,
                    it.endDate!!
                )
            }
            if (filteredSubList != null) {
                if (filteredSubList.isNotEmpty()) {
                    filteredList.add(
                        ServiceList(
                            serviceList.name,
                            serviceList.categoryId,
                            filteredSubList.toMutableList()
                        )
                    )
                }
            }
        }
        return filteredList
    }


    /**
     * An empty catList means no category filter. Otherwise a group stays only if its categoryId is
     * in the list.
     */
    private fun getCategoryFilteredList(
        catList: List<String?>,
        mainList: List<ServiceList>
    ): List<ServiceList> {
        return if (catList.isNotEmpty()) {
            mainList.filter { serviceList ->
                catList.contains(
                    serviceList.categoryId
                )
            }
        } else {
            mainList
        }
    }

    /**
     * Each filter group is classified by its first item's isCategory flag. Category groups add all
     * their selected ids. Any other group, including one with null or empty filters, sets the date
     * id from its first selected item. If several non-category groups exist, the last one wins. If
     * such a group has nothing selected, the [0] throws.
     */
    private fun getSelected(data: FilterMutableData?): Pair<List<String>, String> {
        val filterList: MutableList<String> = mutableListOf()
        var dateFilterSelected = ""
        data?.filterList?.forEach {
            if (!it.filters.isNullOrEmpty() && it.filters!![0].isCategory) {
                filterList.addAll(getData(it.filters))
            } else {
                dateFilterSelected = getData(it.filters)[0]
            }
        }
        return Pair(filterList, dateFilterSelected)
    }

    /**
     * Returns the ids of selected items in their original order, or an empty list when filters is
     * null.
     */
    private fun getData(filters: List<FilterItem>?): List<String> {
        val itemList: MutableList<String> = mutableListOf()
        filters?.forEach {
            if (it.isSelected) {
                itemList.add(it.id)
            }
        }
        return itemList
    }


    private fun getFormattedDate(dateInUTC: String): Date {
        // The 'Z' is a quoted literal and no time zone is set, so the string is read in the
        // device's default zone, not as UTC.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault())
        return dateFormat.parse(dateInUTC)
    }

    /**
     * Formats result in UTC using inputFormater. With the default pattern, the same instant comes
     * out as an ISO-style UTC string.
     */
    private fun getCustomDate(
        result: Date,
        inputFormater: String = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
    ): String {
        val sdf =
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault())
        sdf.timeZone = TimeZone.getTimeZone("UTC")
        val dateFormat = SimpleDateFormat(inputFormater, Locale.getDefault())
        dateFormat.timeZone = TimeZone.getTimeZone("UTC")
        return dateFormat.format(result)
    }

    /**
     * The week number follows the default locale's rules for the first day of the week and minimal
     * days in the first week.
     */
    private fun getCurrentWeekCount(): Int {
        val calendar: Calendar = Calendar.getInstance()
        return calendar[Calendar.WEEK_OF_YEAR]

    }

    private fun getCurrentYearMonth(): String {
        val currentDate = Calendar.getInstance()
        // Calendar.MONTH counts from 0. Adding 1 makes March appear as "3/" followed by the year,
        // with no zero padding.
        val month = currentDate.get(Calendar.MONTH) + 1 //0-based
        val year = currentDate.get(Calendar.YEAR)
        return "$month/$year"
    }

    /**
     * Compares yyyy-MM-dd strings. Because the fields have fixed width and zero padding, string
     * order matches date order. Both ends are inclusive, so a one-day item on today's date passes.
     * Day boundaries use the default time zone.
     */
    private fun isToday(currentDate: String, startdate: String, endDateString: String): Boolean {
        val today: Date = Date()
        val startDate = try {
            MooDate(startdate)
        } catch (e: Exception) {
            null
        }?.date
        val endDate = try {
            MooDate(endDateString!!)
        } catch (e: Exception) {
            null
        }?.date
        // Unparseable start or end strings count as not today rather than throwing.
        if (startDate == null || endDate == null) {
            return false
        }

        val formatter = SimpleDateFormat("yyyy-MM-dd")

        val today2 = formatter.format(today)
        val startDate2 = formatter.format(startDate)
        val endDate2 = formatter.format(endDate)

        return today2.compareTo(startDate2) >= 0 && today2.compareTo(endDate2) <= 0
    }

    /**
     * Overlap test: the item counts if it ends at or after the month's first moment and starts at
     * or before its last. An item running from the last days of the previous month into the 2nd of
     * this month passes.
     */
    private fun isInCurrentMonth(
        startDateString: String?,
        endDateString: String?
    ): Boolean {
        MooLog.d(
            TAG,
            "Locale: ${getLocale(AndroidApplication.applicationContext())}"
        )

        val startDate = try {
            // A null string throws inside the try. The catch turns that into null, so a missing
            // date returns false instead of crashing.
            MooDate(startDateString!!)
        } catch (e: Exception) {
            null
        }?.date?.let {
            MooLog.d(TAG, "startDate: $it (${it.time}")
            it.time
        }
        val endDate = try {
            MooDate(endDateString!!)
        } catch (e: Exception) {
            null
        }?.date?.let {
            MooLog.d(TAG, "endDate: $it (${it.time}")
            it.time
        }

        if (startDate == null || endDate == null) {
            return false
        }
        val today = Calendar.getInstance(Locale.getDefault())
        // Moves to day 1 of the current month but keeps the time of day. toStart then cuts the
        // date to local midnight.
        today.set(Calendar.DAY_OF_MONTH, today.getActualMinimum(Calendar.DAY_OF_MONTH))

        val firstDate = today.time.toStart()
        MooLog.d(TAG, "firstDay: $firstDate (${firstDate.time})")
        val firstDay = firstDate.time

        // In a 30-day month this sets day 30, and toEnd makes it 23:59:59 of that day.
        today.set(Calendar.DAY_OF_MONTH, today.getActualMaximum(Calendar.DAY_OF_MONTH))
        val lastDate = today.time.toEnd()
        MooLog.d(TAG, "lastDay: $lastDate (${lastDate.time})")
        val lastDay = lastDate.time

        return (endDate) >= firstDay && (startDate) <= lastDay

    }

    /**
     * Uses the same overlap test as isInCurrentMonth, but over the seven days that start on the
     * locale's first day of the week.
     */
    private fun isInCurrentWeek(
        startDateString: String?,
        endDateString: String?
    ): Boolean {
        MooLog.d(
            TAG,
            "Locale: ${getLocale(AndroidApplication.applicationContext())}"
        )
        val startDate = try {
            MooDate(startDateString!!)
        } catch (e: Exception) {
            null
        }?.date?.let {
            MooLog.d(TAG, "startDate: $it (${it.time}")
            it.time
        }
        val endDate = try {
            MooDate(endDateString!!)
        } catch (e: Exception) {
            null
        }?.date?.let {
            MooLog.d(TAG, "endDate: $it (${it.time}")
            it.time
        }

        if (startDate == null || endDate == null) {
            return false
        }
        val today = Calendar.getInstance(Locale.getDefault())
        // Moves within the current week. In a Monday-start locale, a Thursday moves back to that
        // week's Monday.
        today.set(Calendar.DAY_OF_WEEK, today.firstDayOfWeek)

        val firstDate = today.time.toStart()
        MooLog.d(TAG, "firstDay: $firstDate (${firstDate.time})")
        val firstDay = firstDate.time

        // Adding 6 days reaches the week's last day, rolling over into the next month or year when
        // needed.
        today.add(Calendar.DAY_OF_MONTH, 6)
        val lastDate = today.time.toEnd()
        MooLog.d(TAG, "lastDay: $lastDate (${lastDate.time})")
        val lastDay = lastDate.time

        return (endDate) >= firstDay && (startDate) <= lastDay

    }

    /**
     * Formats to yyyyMMdd and parses back to get local midnight. It then adds 86,400,000 ms minus
     * 1,000 ms, giving 23:59:59.000 of the same day.
     */
    fun Date.toEnd(): Date {
        val sdf = SimpleDateFormat("yyyyMMdd", getLocale(AndroidApplication.applicationContext()))
        val dateString = sdf.format(this)

        sdf.timeZone = TimeZone.getDefault()
        // adjusted midnight
        return Date(
            sdf.parse(dateString)!!.time + 86400000 - 1000 //One second earlier
        )
    }

    /**
     * The format and parse round trip drops the time of day, leaving local midnight of the same
     * calendar date.
     */
    fun Date.toStart(): Date {
        val sdf = SimpleDateFormat("yyyyMMdd", getLocale(AndroidApplication.applicationContext()))
        val dateString = sdf.format(this)

        sdf.timeZone = TimeZone.getDefault()
        // adjusted midnight
        return Date(sdf.parse(dateString)!!.time)
    }

    /**
     * Parses the string as UTC and reformats the same instant in UTC with outputFormat.
     */
    private fun getCustomDate1(dateInUTC: String, outputFormat: String): String {
        val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault())
        dateFormat.timeZone = TimeZone.getTimeZone("UTC")


        val date1 = dateFormat.parse(dateInUTC)
        val df: DateFormat = SimpleDateFormat(outputFormat, Locale.getDefault())
        df.timeZone = TimeZone.getTimeZone("UTC")
        return df.format(date1)

    }


    private lateinit var filterLayout: FilterLayout
    /**
     * Restores the selection the fragment saved under the Templates.list.name key. Labels and the
     * tick icon come from the fragment, and this object is registered as the layout's callback.
     */
    fun showFilter(
        filterLayout: FilterLayout,
        viewModel: MyServicesViewModel,
        currentServiceList: List<ServiceList>
    ) {
        this.viewModel = viewModel
        this.filterLayout = filterLayout
        this.currentServiceList = currentServiceList
        // The layout becomes visible here. Only filterClickOutside hides it again, and
        // filterAction leaves it open.
        filterLayout.visibility = View.VISIBLE
        filterLayout.setUpFilterView(
            myServicesListFragment.getSaveFilterData(Templates.list.name),
            myServicesListFragment.templateController.moduleController.moduleId,
            myServicesListFragment.templateId,
            myServicesListFragment.getString("clearFilter"),
            myServicesListFragment.getString("filterTitle"),
            myServicesListFragment.getString("applyFilter"),
            myServicesListFragment.getImage("tickicon"),
            this
        )
    }

    override fun filterAction(isClear: Boolean, data: FilterMutableData) {
        // save selected Filter option
        viewModel?.saveFilterData(Templates.list.name, data)
        myServicesListFragment.setFilteredData(
            getFilteredData(
                currentServiceList
            )
        )
    }

    override fun filterClickOutside() {
        filterLayout.visibility = View.GONE
    }

    private fun getFilteredData(currentDocumentData: List<ServiceList>): List<ServiceList> {
        // If no saved filter is found, the whole list is returned unfiltered.
        val data = viewModel?.getFilterData(Templates.list.name)
        return if (data != null) {
            getFilterData(
                data,
                currentDocumentData
            )

        } else currentDocumentData
    }
}
