/*
 * Filters a fragment's news list by publish date through the filter panel. showFilter stores the
 * view model, panel and list, shows the panel and registers this object as its callback. It must
 * run before filterAction or filterClickOutside, because those read the lateinit fields. When a
 * filter is applied, the selection is saved in the view model, read back, reduced to one date
 * choice and matched against each item's publishedDate, and the result goes back to the fragment.
 */
package com.melralor.news.templates.list.ui

import android.view.View

import com.melralor.core.implementations.AndroidApplication
import com.melralor.core.ui.components.filter.FilterDate
import com.melralor.core.ui.components.filter.FilterItem
import com.melralor.core.ui.components.filter.FilterLayout
import com.melralor.core.ui.components.filter.FilterMutableData
import com.melralor.core.ui.components.filter.FilterViewCommunication
import com.melralor.core.utils.getDate
import com.melralor.core.utils.getLocale
import com.melralor.news.module.Templates
import com.melralor.news.module.data.NewsList
import com.melralor.news.module.ui.NewsViewModel

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class FilterLogic(val newsListFragment: NewsListFragment) :
    FilterViewCommunication {
    private var viewModel: NewsViewModel? = null
    private lateinit var filterLayout: FilterLayout
    private lateinit var currentNewsList: List<NewsList>
    fun showFilter(filterLayout: FilterLayout, viewModel: NewsViewModel, currentNewsList: List<NewsList>) {
        this.viewModel = viewModel
        this.filterLayout = filterLayout
        this.currentNewsList = currentNewsList
        filterLayout.visibility = View.VISIBLE
        filterLayout.setUpFilterView(
            newsListFragment.getSaveFilterData(Templates.list.name),
            newsListFragment.templateController.moduleController.moduleId,
            newsListFragment.templateId, newsListFragment.getString("clearFilter"),
            newsListFragment.getString("filterTitle"),
            newsListFragment.getString("applyFilter"),
            newsListFragment.getImage("tickicon"),
            this@FilterLogic
        )
    }


    override fun filterAction(isClear: Boolean, data: FilterMutableData) {
        // Saving comes first because getFilteredData reads the filter back from the view model.
        // With a null view model nothing is saved and the list passes through unfiltered.
        viewModel?.saveFilterData(Templates.list.name, data)
        newsListFragment.setFilteredData(getFilteredData(currentNewsList))

    }

    override fun filterClickOutside() {
        filterLayout.visibility = View.GONE
    }

    private fun getFilteredData(list: List<NewsList>): List<NewsList> {
        var newFilteredList = list
        viewModel?.getFilterData(Templates.list.name)?.let {
            newFilteredList = getFilterData(
                it,
                list
            )
        }
        return newFilteredList
    }

    fun getFilterData(
        data: FilterMutableData,
        mainList: List<NewsList>
    ): List<NewsList> {
        val selected = getSelected(data)
        val filterDateList = selected.second
        // The date value is the id of a selected item, compared against the FilterDate.DateFilter
        // names. ANYTIME returns the input list itself, and a value that matches none of the four
        // names yields an empty list.
        return if (filterDateList == FilterDate.DateFilter.ANYTIME.name) {
            mainList
        } else if (filterDateList == FilterDate.DateFilter.TODAY.name) {
            getFilterByToday(mainList)
        } else if (filterDateList == FilterDate.DateFilter.THISWEEK.name) {
            getFilteredListByThisWeek(mainList)
        } else if (filterDateList == FilterDate.DateFilter.THISMONTH.name) {
            getFilteredListByThisMonth(mainList)
        } else ArrayList()
    }

    private fun getFilterByToday(
        mainList: List<NewsList>
    ): List<NewsList> {
        val todayMainList = ArrayList<NewsList>()
        // Every item's publishedDate must be non-null; here and in the week and month filters, !!
        // throws NullPointerException otherwise.
        for (data in mainList) {
            val today = getCustomDate(Date())
            if (isToday(
                    today,
                    data.publishedDate!!
                )
            )
                todayMainList.add(data)
        }
        return todayMainList
    }

    private fun getFilteredListByThisWeek(mainList: List<NewsList>): List<NewsList> {
        // Both sides use the default Calendar and the default-locale "w" pattern. An item matches
        // when its week number and its calendar year, formatted in the device time zone, equal the
        // current ones.
        val thisWeek = getCurrentWeekCount().toString()
        val year = Calendar.getInstance().get(Calendar.YEAR).toString()
        val thisWeekList = ArrayList<NewsList>()
        for (data in mainList) {
            val week = getCustomDate1(
                data.publishedDate!!,
                "w"
            )
            val year1 = getCustomDate1(
                data.publishedDate!!,
                "yyyy"
            )
            if (year1 == year && week == thisWeek)
                thisWeekList.add(data)
        }
        return thisWeekList
    }

    private fun getFilteredListByThisMonth(mainList: List<NewsList>): List<NewsList> {
        val currentMonthofYear = getCurrentMonthofYear()
        val currentMonthList = ArrayList<NewsList>()
        for (data in mainList) {
            // "M yyyy" writes the month without a leading zero, matching getCurrentMonthofYear;
            // for example, March becomes "3" followed by a space and the year.
            if (getCustomDate1(
                    data.publishedDate!!,
                    "M yyyy"
                ) == currentMonthofYear
            ) currentMonthList.add(data)
        }
        return currentMonthList
    }

    private fun getSelected(data: FilterMutableData?): Pair<List<String>, String> {
        var date = ""
        val selectedCategories = ArrayList<String>()
        // A group whose first item is a category adds all its selected names. Any other group sets
        // the date, so a later non-category group overwrites an earlier one.
        data?.filterList?.forEach { filterData ->
            if (!filterData.filters.isNullOrEmpty() && filterData.filters[0].isCategory) {
                selectedCategories.addAll(getData(filterData.filters))
            } else {
                // Indexing [0] needs at least one selected item in that group, otherwise it throws
                // IndexOutOfBoundsException.
                date = getData(filterData.filters)[0]
            }
        }
        return Pair(selectedCategories, date)
    }

    private fun getData(filters: List<FilterItem>?): List<String> {
        val selectedData = ArrayList<String>()
        filters?.forEach { model ->
            if (model.isSelected) {
                // Categories are kept by name and other items by id, which is what getFilterData
                // compares to the DateFilter names.
                if (model.isCategory) {
                    selectedData.add(model.name)
                } else selectedData.add(model.id)
            }
        }
        return selectedData
    }

    private fun getFormattedDate(
        dateInUTC: String
    ): Date {
        // No time zone is set, so the quoted Z is matched as a literal and the time is read in the
        // device's default zone.
        val inFormat = SimpleDateFormat(
            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
            Locale.getDefault()
        )
        return inFormat.parse(dateInUTC)
    }

    private fun getCurrentWeekCount(): Int {
        val calendar =
            Calendar.getInstance()
        return calendar.get(Calendar.WEEK_OF_YEAR)
    }

    private fun getCurrentMonthofYear(): String {
        val calendar = Calendar.getInstance()
        val currentYear = calendar[Calendar.YEAR]
        // Calendar.MONTH is zero-based, so one is added: March (2) gives "3", then a space and the
        // year.
        return (calendar[Calendar.MONTH] + 1).toString() + " " + currentYear.toString()
    }

    private fun isToday(
        currentDate: String,
        compareDate: String
    ): Boolean {
        val simpleDateFormat = SimpleDateFormat(
            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
            AndroidApplication.applicationContext()
                .getLocale()
        )
        val firstDate = Date()
        // The published date is parsed, reformatted in the app locale and turned back into a Date
        // by getDate, and then only its yyyy-MM-dd part is compared.
        val compareText =
            simpleDateFormat.format(getFormattedDate(compareDate))
        val secondDate =
            getDate(compareText)
        val simpleDateFormat1 = SimpleDateFormat("yyyy-MM-dd")
        val payload1 = simpleDateFormat1.format(firstDate)
        val payload2 = simpleDateFormat1.format(secondDate)
        return payload1.compareTo(payload2) == 0
    }


    private fun getCustomDate1(
        dateInUTC: String,
        inputFormater: String
    ): String {
        val fromFormat = SimpleDateFormat(
            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
            Locale.getDefault()
        )
        // The input is read as UTC while toFormat keeps the default zone, so the output shows
        // local time. A string that does not match the pattern makes parse throw ParseException.
        fromFormat.timeZone = TimeZone.getTimeZone("UTC")
        val parsedDate = fromFormat.parse(dateInUTC)
        val toFormat = SimpleDateFormat(inputFormater, Locale.getDefault())
        return toFormat.format(parsedDate)
    }


    private fun getCustomDate(result: Date,inputFormater: String = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"): String {
        val formatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault())
        formatter.timeZone = TimeZone.getTimeZone("UTC")
        val formatterNew = SimpleDateFormat(inputFormater, Locale.getDefault())
        formatterNew.timeZone = TimeZone.getTimeZone("UTC")
        return formatterNew.format(result)
    }
}
