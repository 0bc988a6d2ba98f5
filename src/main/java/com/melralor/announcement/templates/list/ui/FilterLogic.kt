/*
 * Turns the filter selections from a FilterLayout into a filtered announcement list made of at
 * most one date range and any number of category ids. showFilter must run first; it stores the
 * view model, layout and list that the filterAction and filterClickOutside callbacks use later. On
 * apply, the data is saved in the view model under the list template name and read back. It then
 * goes through getFilterData, which applies the date range first and the categories second, and
 * the result goes to the fragment through setFilteredData. Publish dates are parsed as ISO
 * timestamps and compared as formatted strings.
 */
package com.melralor.announcement.templates.list.ui

import android.view.View

import com.melralor.announcement.module.Templates
import com.melralor.announcement.module.data.AnnouncementList
import com.melralor.announcement.module.ui.AnnouncementViewModel
import com.melralor.core.implementations.AndroidApplication
import com.melralor.core.ui.components.filter.FilterDate
import com.melralor.core.ui.components.filter.FilterItem
import com.melralor.core.ui.components.filter.FilterLayout
import com.melralor.core.ui.components.filter.FilterMutableData
import com.melralor.core.ui.components.filter.FilterViewCommunication
import com.melralor.core.utils.getDate
import com.melralor.core.utils.getLocale

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class FilterLogic(val announcementListFragment: AnnouncementListFragment) :
    FilterViewCommunication {
    /**
     * Set only by showFilter; calling filterClickOutside before showFilter throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var filterLayout: FilterLayout
    /**
     * Null until showFilter runs; while it is null, getFilteredData returns the list unfiltered.
     */
    private var viewModel: AnnouncementViewModel? = null
    /**
     * The list captured at showFilter time; filterAction always filters this snapshot.
     */
    private lateinit var currentAnnouncementList: List<AnnouncementList>

    fun getFilterData(
        data: FilterMutableData,
        mainList: List<AnnouncementList>
    ): List<AnnouncementList> {
        val result = getSelected(data)
        val catList = result.first
        val rangeType = result.second

        // rangeType is compared against the enum names; when no date item is selected it stays
        // empty and reaches the else branch, which returns an empty list.
        return when {
            rangeType == FilterDate.DateFilter.ANYTIME.name -> getCategoryFilteredList(
                catList,
                mainList
            )
            rangeType == FilterDate.DateFilter.TODAY.name -> getCategoryFilteredList(
                catList,
                getFilterByToday(mainList)
            )
            rangeType == FilterDate.DateFilter.THISWEEK.name -> getCategoryFilteredList(
                catList,
                getFilteredListByThisWeek(mainList)
            )
            rangeType == FilterDate.DateFilter.THISMONTH.name -> getCategoryFilteredList(
                catList,
                getFilteredListByThisMonth(mainList)
            )
            else -> emptyList()
        }
    }

    /**
     * The publish month is formatted as an unpadded month number and a year, matching
     * getCurrentMonthofYear, which adds 1 to the zero-based Calendar.MONTH (2 becomes "3").
     */
    private fun getFilteredListByThisMonth(mainList: List<AnnouncementList>): List<AnnouncementList> {
        val month = getCurrentMonthofYear()
        return mainList.filter { month == getCustomDate1(it.publishedDate!!, "M yyyy") }
    }

    /**
     * The week number and the year must both match, because week numbers repeat every year; both
     * are compared as text.
     */
    private fun getFilteredListByThisWeek(mainList: List<AnnouncementList>): List<AnnouncementList> {
        val week = getCurrentWeekCount().toString()
        val currentYear = Calendar.getInstance().get(Calendar.YEAR).toString()
        return mainList.filter {
            week == getCustomDate1(
                it.publishedDate!!,
                "w"
            ) && currentYear == getCustomDate1(it.publishedDate!!, "yyyy")
        }
    }

    /**
     * Keeps items whose publish date falls on the current day, as decided by isToday.
     */
    private fun getFilterByToday(mainList: List<AnnouncementList>): List<AnnouncementList> {
        return mainList.filter {
            isToday(
                getCustomDate(Date()),
                it.publishedDate!!
            )
        }
    }

    /**
     * An empty catList means no category filter; otherwise an item is kept only if its category id
     * is in the list, so items with a null category are dropped.
     */
    private fun getCategoryFilteredList(
        catList: List<String>,
        mainList: List<AnnouncementList>
    ): List<AnnouncementList> {
        return if (catList.isNotEmpty()) {
            mainList.filter { catList.contains(it.category?.catId) }
        } else mainList
    }

    /**
     * A group whose first item is a category adds all of its selected ids. Any other group is
     * taken as the date group, and its first selected id becomes rangeType. A later date group
     * with a selection overrides an earlier one, while a group with no selection keeps the
     * previous value.
     */
    private fun getSelected(data: FilterMutableData?): Pair<List<String>, String> {
        val catList = arrayListOf<String>()
        var rangeType = ""
        if (data != null) {
            for (filter in data.filterList) {
                val filters = filter.filters
                // if filter has data and has first element and its category
                if (!filters.isNullOrEmpty() && filters[0].isCategory)
                    catList.addAll(getData(filters))
                else
                    rangeType = getData(filters).firstOrNull() ?: rangeType
            }
        }
        return Pair(catList, rangeType)
    }

    /**
     * Returns the ids of the selected items in list order; a null list gives an empty result.
     */
    private fun getData(filters: List<FilterItem>?): List<String> {
        val list = arrayListOf<String>()
        if (filters != null) {
            for (item in filters) {
                if (item.isSelected) {
                    if (item.isCategory) {
                        list.add(item.id)
                    } else
                        list.add(item.id)
                }
            }
        }
        return list
    }

    /**
     * No time zone is set here, so the literal 'Z' is not honoured and the text is read in the
     * device's default zone.
     */
    private fun getFormattedDate(dateInUTC: String): Date {
        return SimpleDateFormat(
            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
            Locale.getDefault()
        ).parse(dateInUTC)
    }

    /**
     * Formats in UTC, unlike getFormattedDate, which parses in the default zone.
     */
    private fun getCustomDate(result: Date): String {
        return SimpleDateFormat(
            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
            Locale.getDefault()
        ).run {
            timeZone = TimeZone.getTimeZone("UTC")
            format(result)
        }
    }

    private fun getCurrentWeekCount(): Int = Calendar.getInstance().get(Calendar.WEEK_OF_YEAR)

    private fun getCurrentMonthofYear(): String {
        val cal = Calendar.getInstance()
        val year = cal.get(Calendar.YEAR)
        val month = cal.get(Calendar.MONTH)
        return (month + 1).toString() + " " + year.toString()
    }

    /**
     * The publish date is parsed, reformatted with the app locale and converted by getDate. Then
     * both the current moment and that date are reduced to yyyy-MM-dd in the default zone, and the
     * two strings are compared.
     */
    private fun isToday(currentDate: String, compareDate: String): Boolean {

        // Re-format the compared date with the app locale
        val dateFormat = SimpleDateFormat(
            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
            getLocale(AndroidApplication.applicationContext())
        )
        val dateDate: Date = Date()
        val dateString = dateFormat.format(getFormattedDate(compareDate))

        val chatDate = getDate(dateString)

        // Compare both dates by day only
        val mYmDform = SimpleDateFormat("yyyy-MM-dd")

        val strChatDate = mYmDform.format(dateDate)

        val odmYmDform = mYmDform.format(chatDate)

        if (strChatDate.compareTo(odmYmDform) == 0) {
            return true
        }
        return false
    }

    /**
     * Both parse and format use UTC, so the result reflects the UTC calendar, with no shift to the
     * device zone; for example, the pattern "yyyy" returns the UTC year.
     */
    private fun getCustomDate1(dateInUTC: String, outputFormat: String): String {
        val date = SimpleDateFormat(
            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
            Locale.getDefault()
        ).run {
            timeZone = TimeZone.getTimeZone("UTC")
            parse(dateInUTC)
        }
        return SimpleDateFormat(
            outputFormat,
            Locale.getDefault()
        ).run {
            timeZone = TimeZone.getTimeZone("UTC")
            format(date)
        }
    }

    /**
     * Must be called before any callback fires. It restores the saved filter for the list template
     * and registers this object as the FilterLayout's listener.
     */
    fun showFilter(
        filterLayout: FilterLayout,
        viewModel: AnnouncementViewModel,
        currentAnnouncementList: List<AnnouncementList>,
    ) {
        this.viewModel = viewModel
        this.filterLayout = filterLayout
        this.currentAnnouncementList = currentAnnouncementList
        filterLayout.visibility = View.VISIBLE
        filterLayout.setUpFilterView(
            announcementListFragment.getSaveFilterData(
                Templates.list.name
            ),
            announcementListFragment.templateController.moduleController.moduleId,
            announcementListFragment.templateId,
            announcementListFragment.getString("clearFilter"),
            announcementListFragment.getString("filterTitle"),
            announcementListFragment.getString("applyFilter"),
            announcementListFragment.getImage("tickicon"),
            this
        )
    }

    /**
     * Saves before filtering because getFilteredData reads the filter back from the view model
     * rather than using data directly.
     */
    override fun filterAction(isClear: Boolean, data: FilterMutableData) {
        viewModel?.saveFilterData(Templates.list.name, data)
        announcementListFragment.setFilteredData(getFilteredData(currentAnnouncementList))
    }

    override fun filterClickOutside() {
        filterLayout.visibility = View.GONE
    }

    /**
     * Falls back to the unfiltered list when there is no view model or no saved filter data.
     */
    private fun getFilteredData(currentDocumentData: List<AnnouncementList>) = viewModel?.let {
        it.getFilterData(
            Templates.list.name
        )?.let { filterMutableData ->
            getFilterData(
                filterMutableData,
                currentDocumentData
            )
        } ?: currentDocumentData
    } ?: currentDocumentData
}
