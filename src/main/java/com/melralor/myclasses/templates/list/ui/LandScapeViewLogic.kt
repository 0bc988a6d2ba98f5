/*
 * Lays out a landscape weekly timetable in two ConstraintLayouts: a header strip and a body that
 * holds the time column and the class cards. loadData, or refreshViewWithFilteredData through
 * reloadData, fills the shared state. That state covers the day columns from the configuration's
 * column keys, the time rows from its row headers and the class list. The same pass derives cell
 * sizes from the screen width and the first row's duration, builds a MatrixBluePrint of absolute
 * UTC row instants per day column, empties both layouts and calls init. init pairs overlapping
 * classes and creates the header row in both layouts. It then stacks time cells with dividers in
 * the body and adds one inflated data_cell card per class, pinned below its day's body header with
 * a top margin taken from the blueprint. Every view gets a generated id and is constrained through
 * a ConstraintSet that is cloned from the emptied layout and re-applied after each view is added.
 */
package com.melralor.myclasses.templates.list.ui

import android.app.Activity
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.melralor.core.implementations.MooLog
import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooResources
import com.melralor.core.implementations.theme.MooShape
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.implementations.theme.MooTheme
import com.melralor.core.utils.MooDate
import com.melralor.core.utils.addAlpha
import com.melralor.core.utils.toPx
import com.melralor.myclasses.R
import com.melralor.myclasses.module.data.CellData
import com.melralor.myclasses.module.data.ColumnsHeaderKeys
import com.melralor.myclasses.module.data.Header
import com.melralor.myclasses.module.data.MatrixBluePrint
import com.melralor.myclasses.module.data.MyClassesData
import com.melralor.myclasses.module.data.MyClassesParentData
import com.melralor.myclasses.module.data.UserClass
import com.melralor.myclasses.templates.GotoSubject
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * constraintLayout is the body that receives the body copy of the headers, the time column and the
 * cards, while columnHeaders gets its own header row. The fragment supplies theme, strings, images
 * and the Activity context, and card clicks cast it to GotoSubject, so that cast throws if the
 * fragment does not implement it.
 */
class LandScapeViewLogic(
    private val constraintLayout: ConstraintLayout,
    private val myClassesListFragment: MyClassesListFragment,
    private val columnHeaders: ConstraintLayout
) {

    /**
     * Read once at construction and used for every style lookup below.
     */
    val theme: MooTheme = myClassesListFragment.theme
    /**
     * Set by loadData; calling refreshViewWithFilteredData with null data before any loadData
     * makes reloadData throw UninitializedPropertyAccessException.
     */
    private lateinit var myClassesData: MyClassesData

    /**
     * Pattern for row-header times: diff parses them with it and toLocalTime formats its output
     * with it.
     */
    private val format = "HH:mm"
    /**
     * Dash width passed to every ScheduleDottedDivider.
     */
    private val dividerStrokeWidth = 5.0f

    /**
     * Fixed header height in toPx units; unlike the widths below, it is never recomputed.
     */
    private val defHeaderCellHeight = toPx(60)
    /**
     * Width of one day column, replaced by getCellWidth on each load; data cells and header cells
     * both use it.
     */
    private var defHeaderCellWidth = toPx(60)
    /**
     * Width of the corner cell, reset on each load to the day width divided by 1.5.
     */
    private var defHeaderDescriptorWidth = toPx(30)

    /**
     * Height of every time row, set by setTimeCellHeight from the first row header; getBlockType
     * also uses it as its size threshold.
     */
    private var defTimeCellHeight = toPx(60)
    /**
     * The time column shares the corner cell's width so the rows line up under it.
     */
    private var defTimeCellWidth = defHeaderDescriptorWidth

    /**
     * Scale factor: a duration in minutes times this value is the size handed to toPx for row
     * heights, card heights and card offsets.
     */
    private var minuteHeight: Double = 1.0
    private var minBlockWidth: Double = 1.0

    /**
     * Rebuilt on every load by getCellData; its outer index is a day column minus one.
     */
    private lateinit var matrixBluePrint: MatrixBluePrint

    /**
     * Last row produced by getCellData, kept so the next row's start cannot land before it; it is
     * not reset between columns.
     */
    private lateinit var previousCellData: CellData

    /**
     * Index 0 labels the corner cell; the rest are day columns whose value is used as
     * Calendar.DAY_OF_WEEK, and UserClass.columnIndex indexes into this list.
     */
    private var days: MutableList<ColumnsHeaderKeys> = ArrayList()
    /**
     * One entry per row header, whose label is shown in the time column.
     */
    private var time: MutableList<Header> = ArrayList()
    /**
     * Groups of one class or two overlapping classes, as built by groupedList.
     */
    private var plotingList: List<List<UserClass>> = ArrayList()

    /**
     * Ids of the body's day header cells after init, indexed by columnIndex - 1 to anchor the data
     * cells.
     */
    private val headerCellIds = ArrayList<Int>()
    private val timeCellIds = ArrayList<Int>()
    private val dividerIds = ArrayList<Int>()
    private val dataCellIds = ArrayList<Int>()

    /**
     * Body constraints, cloned from constraintLayout in init; header, time, divider and data cell
     * constraints all go here.
     */
    private val constraintSet = androidx.constraintlayout.widget.ConstraintSet()
    /**
     * Constraints for the header strip only.
     */
    private val constraintSetHeaders = androidx.constraintlayout.widget.ConstraintSet()

    /**
     * Classes the blueprint's week anchor and the plotted groups come from; a filter refresh
     * replaces it.
     */
    private var userClassList: List<UserClass> = ArrayList()
 

    companion object {
        const val TAG = "LandScapeViewLogic"
    }

    /**
     * Full load. minuteHeight is stored before setTimeCellHeight reads it, and the widths are
     * derived before getCellData and init use them. When rowHeaders is present it must be
     * non-empty, because its first entry sizes every time row. An unknown rowHeaderType adds no
     * time rows but still sets their height. Views from the previous load are removed before init
     * rebuilds them.
     */
    fun loadData(myClassesData: MyClassesData, minuteHeight: Double, minBlockWidth: Double) {
        this.myClassesData = myClassesData
        this.minuteHeight = minuteHeight
        this.minBlockWidth = minBlockWidth
        this.days.clear()
        this.time.clear()
        myClassesListFragment.toggleFilterIcon()

        // A null list counts as empty: the blueprint stays empty and no cards are drawn, but
        // headers and the time column are still built.
        userClassList = myClassesData.list ?: ArrayList()

        // A fresh mutable copy, so later changes to days never touch the configuration's list.
        days = myClassesData.configuration.columnsHeaderKeys.toMutableList()

        myClassesData.configuration.rowHeaders?.let { rowHeaders ->
            when (myClassesData.configuration.rowHeaderType) {
                "STARTENDTIME" -> {
                    // Label is "start - end", each side through toLocalTime; a side that fails to
                    // parse becomes an empty string.
                    rowHeaders.forEach { row ->
                        time.add(Header(row.startTime, row.endTime, "${toLocalTime(row.startTime)} - ${toLocalTime(row.endTime)}"))
                    }
                }
                "STARTTIME" -> {
                    rowHeaders.forEach { row ->
                        time.add(Header(row.startTime, row.endTime, toLocalTime(row.startTime)))
                    }
                }
                "STRING" -> {
                    // STRING rows show the configured label unchanged.
                    rowHeaders.forEach { row ->
                        time.add(Header(row.startTime, row.endTime, row.label))
                    }
                }
            }

            // Only the first row decides the height of all rows, e.g. "08:00" to "08:45" with
            // minuteHeight 2.0 gives 45 * 2 = 90 passed to toPx.
            setTimeCellHeight(rowHeaders[0].startTime, rowHeaders[0].endTime)
        }

        // days.size - 1 is the number of day columns, since index 0 is the corner label.
        defHeaderCellWidth = getCellWidth(days.size - 1)
        // Example: a day width of 240 gives a corner and time column width of 160.
        defHeaderDescriptorWidth = (defHeaderCellWidth / 1.5).toInt()
        defTimeCellWidth = defHeaderDescriptorWidth

        // Must run after userClassList and myClassesData are set above, because getCellData reads
        // both.
        matrixBluePrint = MatrixBluePrint(getCellData())

        constraintLayout.removeAllViews()
        columnHeaders.removeAllViews()

        // The layouts are empty at this point, so init's ConstraintSet clones start with no stale
        // ids.
        init(userClassList)
    }

    /**
     * For each day column 1 until days.size, builds one CellData per row header with absolute UTC
     * start and end instants in the week of the first class's start, the row length in whole
     * minutes and a label. It returns an empty list when userClassList is empty, and rowHeaders
     * must then be non-null. calculateY walks these rows to turn a class start time into a
     * vertical offset.
     */
    private fun getCellData(): List<List<CellData>> {
        val cellData: MutableList<MutableList<CellData>> = ArrayList()
       /*Blue print: grid of start and end time of blocks to determine occupied/available space inside data cells for calculating coordinates for event cell*/
        if (userClassList.isNotEmpty()) {
            //first block date
            val baseDate = userClassList[0].startTime
            // Placeholder before any row is seen; weekDay only compares against a previous start
            // when that string is non-empty.
            previousCellData = CellData("", "", 0, "")

            // Column 0 is the corner label, so the blueprint entry for day column c sits at index
            // c - 1.
            for (column in 1 until days.size) {
                val cell = ArrayList<CellData>()
                // Counts the rows so far in this column whose end is earlier than their start,
                // i.e. rows crossing midnight; it restarts at 0 for each column.
                var m = 0
                // Example: a row "23:00" to "01:00" parses start > end, so m becomes 1 and the
                // start stays on the column's day with no offset, while its end moves one day
                // later. A following "01:00" to "02:00" row then starts one day later too. Both
                // strings are parsed with the same pattern, so their order matches their clock
                // order.
                myClassesData.configuration.rowHeaders!!.forEach { row ->
                    val startTime: String =
                        if (toTimeLong(row.startTime, "HH:ss") > toTimeLong(row.endTime, "HH:ss")) {
                            // block ends on the next day, it starts on the current day
                            m++
                            weekDay(baseDate, days[column].value!!, row.startTime, 0, previousCellData.startDate)
                        } else {
                            // Rows that do not cross midnight inherit the day offset of the
                            // earlier crossing rows.
                            weekDay(
                                baseDate,
                                days[column].value!!,
                                row.startTime,
                                m,
                                previousCellData.startDate
                            )
                        }

                    // Uses this row's own start as the lower bound, so an end instant that falls
                    // before the start is moved one day later by weekDay.
                    val endTime = weekDay(baseDate, days[column].value!!, row.endTime, m, startTime)

                    val diff = diffs(startTime, endTime)
                    // Milliseconds to whole minutes, e.g. 3,600,000 becomes 60.
                    val diffTime = (diff / 60000).toInt()

                    cell.add(CellData(startTime, endTime, diffTime, getLabel(row)))

                    // Remembered so the next row's start is checked against this start.
                    previousCellData = CellData(startTime, endTime, diffTime, getLabel(row))
                }
                cellData.add(cell)
            }
        }
        return cellData
    }

    /**
     * Label stored in the blueprint rows: the two time types show the raw configured times plus
     * the localized "hrs" string, STRING uses the label or an empty string when it is null, and
     * any other type gives an empty string.
     */
    private fun getLabel(row: Header): String {
        return when (myClassesData.configuration.rowHeaderType) {
            "STARTENDTIME" -> {
                row.startTime + " -  " + row.endTime + " " + myClassesListFragment.getString("hrs")
            }
            "STARTTIME" -> {
                row.startTime + " " + myClassesListFragment.getString("hrs")
            }
            "STRING" -> {
                row.label ?: ""
            }
            else -> ""
        }
    }

    /**
     * Build order matters: the groups come first, then the set clones, the header strip, the body
     * headers, the time column below the body corner cell, and last the data cells that look up
     * the body header ids.
     */
    private fun init(list: List<UserClass>) {
        // Without classes there are no groups, so createDataCells draws nothing.
        plotingList = if (list.isNotEmpty()) groupedList(list) else ArrayList()

        constraintSet.clone(constraintLayout)
        constraintSetHeaders.clone(columnHeaders)

        // Header strip copy; its cell ids are dropped from headerCellIds by the next createHeaders
        // call.
        val headerDescriptorId = createHeaderDescriptor(constraintSetHeaders, columnHeaders)
        createHeaders(headerDescriptorId, constraintSetHeaders, columnHeaders)

        // setHeaders returns the body corner cell id, so the first time cell sits directly under
        // it.
        createTimeColumn(setHeaders(constraintSet, constraintLayout))
        createDataCells()
    }

    /**
     * Builds the corner cell and day headers in the given layout with the given set and returns
     * the corner cell id.
     */
    private fun setHeaders(
        constraintSet: androidx.constraintlayout.widget.ConstraintSet,
        constraintLayout: ConstraintLayout
    ): Int {
        val headerDescriptorId = createHeaderDescriptor(constraintSet, constraintLayout)
        createHeaders(headerDescriptorId, constraintSet, constraintLayout)

        return headerDescriptorId
    }

    /**
     * Sorts classes by UTC start and walks them once, pairing a class with its successor when the
     * successor starts before the class ends; a paired successor is consumed and not plotted
     * again. Because the list is sorted, only the immediate successor can pass the test, so each
     * group has one or two entries. Example: A 09:00–10:00, B 09:30–10:30 and C 10:00–11:00 give
     * [A, B] and [C], because B is already consumed.
     */
    private fun groupedList(list: List<UserClass>): List<List<UserClass>> {
        var i = 0
        val groups = ArrayList<List<UserClass>>()
        // Shadows the parameter with the sorted copy; a start that does not match the pattern
        // throws ParseException.
        val list = list.sortedWith(Comparator { c1, c2 ->
            compareValues(
                toTimeLong(c1.startTime, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"), toTimeLong(
                    c2.startTime ,
                    "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
                )
            )
        })
        while (i < list.size) {

            val ucList = ArrayList<UserClass>()
            val uc = list[i]

            // A single class has nothing to pair with.
            if (list.size > 1) {
                for (j in i + 1 until list.size) {

                    val s =
                        toTimeLong(uc.startTime, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                    val e =
                        toTimeLong(uc.endTime, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")

                    val fd = toTimeLong(
                        list[j].startTime,
                        "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
                    )

                    // After sorting, s <= fd always holds, so the deciding part is the successor
                    // starting before uc ends; classes that merely touch, with an end equal to the
                    // next start, stay separate.
                    if (s <= fd && e > fd) {
                        ucList.add(list[j])
                        // Together with the increment at the loop's end, this skips the consumed
                        // successor.
                        i++
                        break
                    }
                }
            }
            ucList.add(uc)
            // sortBy is stable, so with equal starts the successor stays first, and
            // getSortedListForSameStartTime later orders such pairs by length.
            if (ucList.size > 1) ucList.sortBy {
                toTimeLong(
                    it.startTime,
                    "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
                )
            }

            groups.add(ucList)
            i++
        }
        return groups
    }

    /**
     * Corner cell showing the localized label of days[0], pinned to the parent's top-left corner
     * with the corner width and header height; returns its new id.
     */
    private fun createHeaderDescriptor(
        constraintSet: androidx.constraintlayout.widget.ConstraintSet,
        constraintLayout: ConstraintLayout
    ): Int {

        val headerDescriptor = getMooText()
        val headerDescriptorId = View.generateViewId()
        headerDescriptor.id = headerDescriptorId

        // days must be non-empty here, or the index access throws.
        headerDescriptor.text = myClassesListFragment.getString(days[0].label)
        headerDescriptor.setPadding(toPx(10), 0, toPx(10), 0)

        theme.getStyle("myclasses_list_landscapeHeader")?.let {
            headerDescriptor.setStyle(it)
        }

        constraintLayout.addView(headerDescriptor)

        applyHeaderDescriptorCellConnection(
            constraintSet,
            headerDescriptor.id,
            0,
            0,
            defHeaderCellHeight,
            defHeaderDescriptorWidth,
            constraintLayout
        )

        return headerDescriptor.id
    }

    /**
     * Chains one header per day column left to right, each attached to the previous cell's right
     * edge (the first to the corner cell) with a toPx(3) gap. headerCellIds is cleared first, so
     * it holds only the ids from the latest call.
     */
    private fun createHeaders(
        headerDescriptorId: Int,
        constraintSet: androidx.constraintlayout.widget.ConstraintSet,
        constraintLayout: ConstraintLayout
    ) {
        headerCellIds.clear()
        var viewId = headerDescriptorId
        for (i in 1 until days.size) {
            val header = getMooText()
            val headerId = View.generateViewId()
            header.id = headerId

            theme.getStyle("myclasses_list_landscapeHeader")?.let {
                header.setStyle(it)
            }

            header.text = myClassesListFragment.getString(days[i].label)

            constraintLayout.addView(header)
            applyHeaderCellConnection(
                constraintSet,
                header.id,
                viewId,
                defHeaderCellHeight,
                defHeaderCellWidth,
                constraintLayout
            )
            // Position i - 1 here matches days[i], which is the columnIndex - 1 lookup used by the
            // data cells.
            headerCellIds.add(header.id)

            viewId = header.id
        }
    }

    /**
     * Centered MooText created with the body's context, used for both layouts.
     */
    private fun getMooText(): MooText {
        val header = MooText(constraintLayout.context)
        header.gravity = Gravity.CENTER
        return header
    }

    /**
     * Callers pass 0 as id, which ConstraintSet treats as the parent, so the view is pinned to the
     * parent's top and left edges.
     */
    private fun applyHeaderDescriptorCellConnection(
        constraintSet: androidx.constraintlayout.widget.ConstraintSet,
        headerDescriptorId: Int,
        id: Int,
        margin: Int,
        height: Int,
        width: Int,
        constraintLayout: ConstraintLayout
    ) {
        constraintSet.connect(
            headerDescriptorId,
            androidx.constraintlayout.widget.ConstraintSet.TOP,
            id,
            androidx.constraintlayout.widget.ConstraintSet.TOP,
            margin
        )
        constraintSet.connect(
            headerDescriptorId,
            androidx.constraintlayout.widget.ConstraintSet.LEFT,
            id,
            androidx.constraintlayout.widget.ConstraintSet.LEFT,
            margin
        )

        constraintSet.constrainHeight(
            headerDescriptorId,
            height
        )
        constraintSet.constrainWidth(
            headerDescriptorId,
            width
        )

        // Applied after each view so the new view's constraints take effect at once; the whole set
        // is reapplied each time.
        constraintSet.applyTo(constraintLayout)
    }

    /**
     * Top is attached to the body layout's id (this.constraintLayout.id) rather than to the layout
     * passed in; left is attached to the previous cell's right edge with a toPx(3) gap.
     */
    private fun applyHeaderCellConnection(
        constraintSet: androidx.constraintlayout.widget.ConstraintSet,
        headerId: Int,
        id: Int,
        height: Int,
        width: Int,
        constraintLayout: ConstraintLayout
    ) {
        constraintSet.connect(
            headerId,
            androidx.constraintlayout.widget.ConstraintSet.TOP,
            this.constraintLayout.id,
            androidx.constraintlayout.widget.ConstraintSet.TOP
        )
        constraintSet.connect(
            headerId,
            androidx.constraintlayout.widget.ConstraintSet.LEFT,
            id,
            androidx.constraintlayout.widget.ConstraintSet.RIGHT,
            toPx(3)
        )
        constraintSet.constrainHeight(
            headerId,
            height
        )
        constraintSet.constrainWidth(
            headerId,
            width
        )

        constraintSet.applyTo(constraintLayout)
    }

    /**
     * Alternates time cell and divider: each cell's top hangs from the bottom of the previous
     * divider, and the first from the body corner cell. Each row therefore takes defTimeCellHeight
     * plus the divider's height of 1.
     */
    private fun createTimeColumn(viewId: Int) {
        timeCellIds.clear()
        var prevViewId = viewId
        for (i in time.indices) {
            val textView = getMooText()
            val tvId = View.generateViewId()
            textView.id = tvId
            textView.setPadding(toPx(10), 0, toPx(10), 0)

            theme.getStyle("myclasses_list_landscapeFirstColumn")?.let {
                textView.setStyle(it)
            }
            theme.getStyle("myclasses_list_landscapeFirstColumnText")?.let {
                textView.setStyle(it)
            }

            textView.text = time[i].label
            constraintLayout.addView(textView)
            applyTimeCellConnection(
                constraintSet,
                textView.id,
                prevViewId,
                0,
                defTimeCellHeight,
                defTimeCellWidth
            )
            timeCellIds.add(tvId)
            //divider
            val dividersId = createDivider(tvId)
            // The next time cell chains below this divider.
            prevViewId = dividersId
        }
    }

    /**
     * Dotted divider placed directly below a time cell and stretched across the body; its dash
     * color comes from the separator style's background color when one is set.
     */
    private fun createDivider(timeCellId: Int): Int {
        val divider = ScheduleDottedDivider(constraintLayout.context)
        val dividerId = View.generateViewId()
        divider.id = dividerId
        divider.setDashWidth(dividerStrokeWidth)

        theme.getStyle("myclasses_list_landscapeSeparator")?.let {
            it.backgroundColor?.let { color ->
                divider.setDashColor(color)
            }
        }

        constraintLayout.addView(divider)
        // Margin 0, height 1 and width 0; width 0 makes ConstraintSet size it between its left and
        // right anchors.
        applyDividerCellConnection(constraintSet, divider.id, timeCellId, 0, 1, 0)
        dividerIds.add(dividerId)

        return dividerId
    }

    /**
     * Top to the previous view's bottom; left to parent id 0. No right edge is set, so the fixed
     * width decides the extent.
     */
    private fun applyTimeCellConnection(
        constraintSet: androidx.constraintlayout.widget.ConstraintSet,
        timeCellTvId: Int,
        id: Int,
        margin: Int,
        height: Int,
        width: Int,
    ) {
        constraintSet.connect(
            timeCellTvId,
            androidx.constraintlayout.widget.ConstraintSet.TOP,
            id,
            androidx.constraintlayout.widget.ConstraintSet.BOTTOM,
            margin
        )

        constraintSet.connect(
            timeCellTvId,
            androidx.constraintlayout.widget.ConstraintSet.LEFT,
            0,
            androidx.constraintlayout.widget.ConstraintSet.LEFT,
            margin
        )

        constraintSet.constrainHeight(
            timeCellTvId,
            height
        )
        constraintSet.constrainWidth(
            timeCellTvId,
            width
        )

        constraintSet.applyTo(constraintLayout)
    }

    /**
     * Both sides go to the parent, and with width 0 the divider spans the full body width.
     */
    private fun applyDividerCellConnection(
        constraintSet: androidx.constraintlayout.widget.ConstraintSet,
        dividerViewId: Int,
        timeCellTvId: Int,
        margin: Int,
        height: Int,
        width: Int,
    ) {
        constraintSet.connect(
            dividerViewId,
            androidx.constraintlayout.widget.ConstraintSet.TOP,
            timeCellTvId,
            androidx.constraintlayout.widget.ConstraintSet.BOTTOM,
            margin
        )

        constraintSet.connect(
            dividerViewId,
            androidx.constraintlayout.widget.ConstraintSet.LEFT,
            0,
            androidx.constraintlayout.widget.ConstraintSet.LEFT,
            margin
        )
        constraintSet.connect(
            dividerViewId,
            androidx.constraintlayout.widget.ConstraintSet.RIGHT,
            0,
            androidx.constraintlayout.widget.ConstraintSet.RIGHT,
            margin
        )

        constraintSet.constrainHeight(
            dividerViewId,
            height
        )
        constraintSet.constrainWidth(
            dividerViewId,
            width
        )

        constraintSet.applyTo(constraintLayout)
    }

    /**
     * Inflates one data_cell card per class. Height is duration minutes times minuteHeight through
     * toPx, e.g. 90 minutes at 1.0 gives toPx(90). Each card hangs below its day's body header
     * with a top margin from calculateY. A single class fills the column width; a pair shares it,
     * with the first card at 90% flush left and the second at 50% flush right, raised above it.
     */
    private fun createDataCells() {
        dataCellIds.clear()
        if (plotingList.isNotEmpty()) {
            plotingList.forEach { key ->
                //fill location, sections, start time end time - data
                if (key.size == 1) {

                    val diff = diffs(key[0].startTime, key[0].endTime)

                    val difMin = (diff / 60000).toInt()

                    val cellHeight = (difMin * minuteHeight).toInt()

                    val cellHeightPx = toPx(cellHeight)
                    val (holder, dataCell) = initLayout()
                    val id = View.generateViewId()
                    dataCell.id = id

                    holder.subject.text = key[0].subjectContext.name
                    holder.location.text = key[0].location
                    holder.section.text = key[0].section
                    holder.cardView.setOnClickListener {
                        // Classes in the right part of the week open their popup sliding left:
                        // with days.size 8, 8 / 2 = 4, so columns 5 to 7 slide LEFT and 1 to 4
                        // slide RIGHT.
                        if (key[0].columnIndex > days.size/2)
                            (myClassesListFragment as GotoSubject).onDetailPopUpClick(key[0],MyClassesListFragment.SLIDING.LEFT,holder)
                        else (myClassesListFragment as GotoSubject).onDetailPopUpClick(key[0],MyClassesListFragment.SLIDING.RIGHT,holder)
                    }
                    // Only colors the overlay; whether it shows is set later through
                    // showOrHideOverlay.
                    setOverlayTheme(holder)

                   optionalHandling(holder, cellHeightPx, key[0])

                    // Theme styles go first, then the class's own colors, so the per-class card
                    // background and text colors replace the themed ones.
                    applyTheme(holder)
                    holder.borderCardview.setCardBackgroundColor(MooResources.getColor(key[0].colors.border_color))
                    holder.cardView.setCardBackgroundColor(MooResources.getColor(key[0].colors.background))
                    holder.divider.setBackgroundColor(MooResources.getColor(key[0].colors.separator_color))
                    holder.section.setTextColor(MooResources.getColor(key[0].colors.text))
                    holder.subject.setTextColor(MooResources.getColor(key[0].colors.text))
                    holder.location.setTextColor(MooResources.getColor(key[0].colors.text))

                    constraintLayout.addView(dataCell)

                    // calculateY returns scaled minutes; they are truncated to Int before toPx.
                    val y = toPx(calculateY(key[0]).toInt())

                    // columnIndex counts from 1 against days while header ids count from 0; a
                    // columnIndex of 0 or past the last day throws here.
                    val viewId = headerCellIds[key[0].columnIndex - 1]

                    // The same header id is used for both edges, so the card spans that one day
                    // column.
                    applyDataCellConnection(
                        constraintSet,
                        dataCell.id,
                        y,
                        viewId,
                        viewId,
                        cellHeightPx,
                        defHeaderCellWidth
                    )
                    dataCellIds.add(id)
                    // Acts as continue: moves on to the next group.
                    return@forEach
                }

                // Pairs only; index 0 becomes the wide base card and index 1 the narrow card laid
                // over it.
                getSortedListForSameStartTime(key).forEachIndexed { index, key ->

                    val diff = diffs(key.startTime, key.endTime)

                    val difMin = (diff / 60000).toInt()

                    val cellHeight = (difMin * minuteHeight).toInt()

                    val cellHeightPx = toPx(cellHeight)

                    val (holder, dataCell) = initLayout()
                    val id = View.generateViewId()
                    dataCell.id = id

                    holder.subject.text = key.subjectContext.name
                    holder.location.text = key.location
                    holder.section.text = key.section
                    holder.cardView.setOnClickListener {
                        if (key.columnIndex > days.size/2)
                            (myClassesListFragment as GotoSubject).onDetailPopUpClick(key,MyClassesListFragment.SLIDING.LEFT,holder)
                        else (myClassesListFragment as GotoSubject).onDetailPopUpClick(key,MyClassesListFragment.SLIDING.RIGHT,holder)
                    }


                    setOverlayTheme(holder)

                    optionalHandling(holder, cellHeightPx, key)

                    applyTheme(holder)
                    holder.borderCardview.setCardBackgroundColor(MooResources.getColor(key.colors.border_color))
                    holder.cardView.setCardBackgroundColor(MooResources.getColor(key.colors.background))
                    holder.divider.setBackgroundColor(MooResources.getColor(key.colors.separator_color))
                    holder.section.setTextColor(MooResources.getColor(key.colors.text))
                    holder.subject.setTextColor(MooResources.getColor(key.colors.text))
                    holder.location.setTextColor(MooResources.getColor(key.colors.text))

                    constraintLayout.addView(dataCell)

                    val y = toPx(calculateY(key).toInt())

                    val viewId = headerCellIds[key.columnIndex - 1]

                    val headerCellWidth = defHeaderCellWidth

                    // Hangs the card y below the header and ties its left and right edges to the
                    // header's edges, so a narrower width plus a horizontal bias can slide it
                    // within the column.
                    fun applyTopAndLeft() {
                        constraintSet.connect(
                            dataCell.id,
                            androidx.constraintlayout.widget.ConstraintSet.TOP,
                            viewId,
                            androidx.constraintlayout.widget.ConstraintSet.BOTTOM,
                            y
                        )
                        constraintSet.connect(
                            dataCell.id,
                            androidx.constraintlayout.widget.ConstraintSet.LEFT,
                            viewId,
                            androidx.constraintlayout.widget.ConstraintSet.LEFT,
                            0
                        )
                        constraintSet.connect(
                            dataCell.id,
                            androidx.constraintlayout.widget.ConstraintSet.RIGHT,
                            viewId,
                            androidx.constraintlayout.widget.ConstraintSet.RIGHT,
                            0
                        )
                        constraintSet.constrainHeight(
                            dataCell.id,
                            cellHeightPx
                        )
                    }

                    // Base card: its icons move to the left via bias 0 inside the card, its
                    // content gets toPx(20) right padding, and it is 90% of the column width flush
                    // left, e.g. 240 becomes 216.
                    if (index == 0) {

                        val set = androidx.constraintlayout.widget.ConstraintSet()
                        set.clone(holder.constraint)

                        set.setHorizontalBias(holder.iconContainer.id , 0.0f)

                        set.applyTo(holder.constraint)

                        holder.cardView.setContentPadding(0, 0, toPx(20), 0)

                        applyTopAndLeft()
                        constraintSet.constrainWidth(
                            dataCell.id,
                            (headerCellWidth  * 0.9).toInt()
                        )
                        constraintSet.setHorizontalBias(dataCell.id, 0f)
                        constraintSet.setHorizontalWeight(dataCell.id, 0.7f)

                        constraintSet.applyTo(constraintLayout)
                    } else {
                        // Second card: elevation on both card and overlay draws it over the base
                        // card. Its width is half the column, e.g. 240 becomes 120, with bias 1
                        // putting it flush right. The right edge connect repeats the one in
                        // applyTopAndLeft.
                        holder.cardView.setCardElevation(4.0.toPx().toFloat())
                        holder.overlayView.setCardElevation(4.0.toPx().toFloat())

                        applyTopAndLeft()

                        constraintSet.connect(
                            dataCell.id,
                            androidx.constraintlayout.widget.ConstraintSet.RIGHT,
                            viewId,
                            androidx.constraintlayout.widget.ConstraintSet.RIGHT,
                            0
                        )

                        constraintSet.constrainWidth(
                            dataCell.id,
                            (headerCellWidth * 0.5).toInt()
                        )
                        constraintSet.setHorizontalBias(dataCell.id, 1f)
                        constraintSet.setHorizontalWeight(dataCell.id, 0.5f)

                        constraintSet.applyTo(constraintLayout)
                    }


                    dataCellIds.add(id)
                }

            }

        }

    }

    /**
     * Expects a pair. When both start at the same instant and the second is taller in pixels, it
     * returns [second, first] so the longer class becomes the wide base card; otherwise, including
     * equal heights, the order stays.
     */
    private fun getSortedListForSameStartTime(list: List<UserClass>): List<UserClass> {
        val smallerEvents = ArrayList<UserClass>()

        return if (toTimeLong(
                list[0].startTime,
                "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
            ) == toTimeLong(list[1].startTime, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        ) {

            val diff1 = diffs(list[0].startTime, list[0].endTime)

            val diffMin1 = (diff1 / 60000).toInt()

            val cellHeight1 = (diffMin1 * minuteHeight).toInt()

            val cellHeightPx1 = toPx(cellHeight1)

            val diff2 = diffs(list[1].startTime, list[1].endTime)

            val diffMin2 = (diff2 / 60000).toInt()

            val cellHeight2 = (diffMin2 * minuteHeight).toInt()

            val cellHeightPx2 = toPx(cellHeight2)

            if (cellHeightPx2 > cellHeightPx1) {
                smallerEvents.add(list[1])
                smallerEvents.add(list[0])

                smallerEvents
            } else {
                list
            }

        } else {
            list
        }
    }

    /**
     * Picks what a card shows from its pixel height. Short cards with no events, alerts or message
     * hide everything but the subject. Otherwise the divider shows, the subject is cut to 1 or 2
     * lines, section and location hide, and each present item gets its small "dot" icon. Tall
     * cards show the section and use the full-size icons.
     */
    private fun optionalHandling(holder: ViewHolders, height: Int, key: UserClass) {
        when (getBlockType(height)) {
            BlockType.LessThenOneTimeBlock -> {

                // Early return leaves subject as the only visible text.
                if (key.events.isNullOrEmpty() && key.alerts.isNullOrEmpty() && key.message.isNullOrBlank()){
                    holder.divider.visibility = View.GONE
                    holder.section.visibility = View.GONE
                    holder.profMessagesIcon.visibility = View.GONE
                    holder.mainProfessorMessagesIcon.visibility = View.GONE
                    holder.location.visibility = View.GONE
                    holder.eventMessagesIcon.visibility = View.GONE
                   return
                }

                holder.divider.visibility = View.VISIBLE
                holder.subject.maxLines = 1
                holder.section.visibility = View.GONE
                holder.location.visibility = View.GONE

                if (key.events.isNullOrEmpty().not()) {

                    holder.eventMessagesIcon.visibility = View.VISIBLE
                    holder.eventMessagesIcon.setImage(myClassesListFragment.getImage("calenderdotlandscapeicon"))
                    MooLog.d("","")

                } else
                    holder.eventMessagesIcon.visibility = View.GONE

                if (key.alerts.isNullOrEmpty().not()) {
                    holder.profMessagesIcon.visibility = View.VISIBLE
                    holder.profMessagesIcon.setImage(myClassesListFragment.getImage("professordotlandscapeicon"))
                }else  holder.profMessagesIcon.visibility = View.GONE

                if (key.message.isNullOrBlank()
                        .not()
                ) {
                    holder.mainProfessorMessagesIcon.visibility = View.VISIBLE
                    holder.mainProfessorMessagesIcon.setImage(myClassesListFragment.getImage("msgdotlandscapeicon"))
                }else  holder.mainProfessorMessagesIcon.visibility = View.GONE
            }
            BlockType.BetweenOneAndTwoTimeBlock -> {

                if (key.events.isNullOrEmpty() && key.alerts.isNullOrEmpty() && key.message.isNullOrBlank()){
                    holder.divider.visibility = View.GONE
                    holder.section.visibility = View.GONE
                    holder.profMessagesIcon.visibility = View.GONE
                    holder.mainProfessorMessagesIcon.visibility = View.GONE
                    holder.location.visibility = View.GONE
                    holder.eventMessagesIcon.visibility = View.GONE
                    return
                }

                holder.divider.visibility = View.VISIBLE
                holder.subject.maxLines = 2
                holder.section.visibility = View.GONE
                holder.location.visibility = View.GONE

                if (key.events.isNullOrEmpty().not()) {

                    holder.eventMessagesIcon.visibility = View.VISIBLE
                    holder.eventMessagesIcon.setImage(myClassesListFragment.getImage("calenderdotlandscapeicon"))
                }else  holder.eventMessagesIcon.visibility = View.GONE

                if (key.alerts.isNullOrEmpty().not()) {
                    holder.profMessagesIcon.visibility = View.VISIBLE
                    holder.profMessagesIcon.setImage(myClassesListFragment.getImage("professordotlandscapeicon"))
                }else  holder.profMessagesIcon.visibility = View.GONE

                if (key.message.isNullOrBlank()
                        .not()
                ) {
                    holder.mainProfessorMessagesIcon.visibility = View.VISIBLE
                    holder.mainProfessorMessagesIcon.setImage(myClassesListFragment.getImage("msgdotlandscapeicon"))
                }else  holder.mainProfessorMessagesIcon.visibility = View.GONE
            }
            BlockType.TwoTimeBlock -> {

                holder.divider.visibility = View.VISIBLE
                holder.subject.maxLines = 2
                holder.section.visibility = View.VISIBLE
                // Location is only hidden here; when it is not blank it keeps the visibility from
                // the freshly inflated layout.
                if (key.location.isNullOrBlank()) holder.location.visibility = View.GONE

                if (key.events.isNullOrEmpty().not()) {

                    holder.eventMessagesIcon.visibility = View.VISIBLE
                    holder.eventMessagesIcon.setImage(myClassesListFragment.getImage("calenderlandscapeicon"))
                }else  holder.eventMessagesIcon.visibility = View.GONE

                if (key.alerts.isNullOrEmpty().not()) {
                    holder.profMessagesIcon.visibility = View.VISIBLE
                    holder.profMessagesIcon.setImage(myClassesListFragment.getImage("professorlandscapeicon"))
                }else  holder.profMessagesIcon.visibility = View.GONE

                if (key.message.isNullOrBlank()
                        .not()
                ) {
                    holder.mainProfessorMessagesIcon.visibility = View.VISIBLE
                    holder.mainProfessorMessagesIcon.setImage(myClassesListFragment.getImage("msglandscapeicon"))
                }else  holder.mainProfessorMessagesIcon.visibility = View.GONE
            }
        }
    }

    /**
     * Compares the card's pixel height with one time row's pixel height. Example with
     * defTimeCellHeight 120: a height of 120 is LessThenOneTimeBlock, 200 is
     * BetweenOneAndTwoTimeBlock and 240 is TwoTimeBlock.
     */
    private fun getBlockType(height: Int): BlockType {
        return when {
            height <= defTimeCellHeight -> {
                BlockType.LessThenOneTimeBlock
            }
            height > defTimeCellHeight && height < (defTimeCellHeight) * 2 -> {
                BlockType.BetweenOneAndTwoTimeBlock
            }
            else -> {
                BlockType.TwoTimeBlock
            }
        }
    }

    /**
     * Walks the blueprint rows of the class's column in order, adding each whole row's minutes
     * until it reaches the row containing the class start, then adds the minutes from that row's
     * start. Example: with rows 08:00–09:00 and 09:00–10:00 and a class at 09:15, the offset is 60
     * + 15 = 75, times a minuteHeight of 1.5 = 112.5. Time between rows is not counted, and a
     * start outside every row yields the sum of all rows.
     */
    private fun calculateY(userClass: UserClass): Double {
        var y = 0.0

        for (row in matrixBluePrint.bluePrint[userClass.columnIndex - 1]) {


            if (isBetween(userClass.startTime, row.startDate, row.endDate)) {

                y += (diffs(row.startDate, userClass.startTime) / 60000).toDouble()

                break
            } else {

                y += row.diff.toDouble()
            }
        }

        return y * minuteHeight
    }

    /**
     * Half-open range: a class starting exactly at a row's end belongs to the next row.
     */
    private fun isBetween(time: String, startDate: String, endDate: String): Boolean {
        return toTimeLong(time, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'") >= toTimeLong(
            startDate,
            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
        ) &&
                toTimeLong(time, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'") < toTimeLong(
            endDate,
            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
        )
    }

    /**
     * Inflated without a parent; createDataCells adds it to the body after ViewHolders has found
     * its subviews.
     */
    private fun initLayout(): Pair<ViewHolders, View> {
        val layout = ConstraintLayout.inflate(constraintLayout.context, R.layout.data_cell, null)
        return Pair(ViewHolders(layout), layout)
    }

    /**
     * Top margin y below the anchor's bottom, left edge inset by toPx(3), right edge on the other
     * anchor, then fixed height and width.
     */
    private fun applyDataCellConnection(
        constraintSet: androidx.constraintlayout.widget.ConstraintSet,
        dataCellViewId: Int,
        y: Int,
        leftAlignViewId: Int,
        rightAlignViewId: Int,
        height: Int,
        width: Int,
    ) {
        constraintSet.connect(
            dataCellViewId,
            androidx.constraintlayout.widget.ConstraintSet.TOP,
            leftAlignViewId,
            androidx.constraintlayout.widget.ConstraintSet.BOTTOM,
            y
        )

        constraintSet.connect(
            dataCellViewId,
            androidx.constraintlayout.widget.ConstraintSet.LEFT,
            leftAlignViewId,
            androidx.constraintlayout.widget.ConstraintSet.LEFT,
            toPx(3)
        )
        constraintSet.connect(
            dataCellViewId,
            androidx.constraintlayout.widget.ConstraintSet.RIGHT,
            rightAlignViewId,
            androidx.constraintlayout.widget.ConstraintSet.RIGHT,
            0
        )

        constraintSet.constrainHeight(
            dataCellViewId,
            height
        )
        constraintSet.constrainWidth(
            dataCellViewId,
            width
        )

        constraintSet.applyTo(constraintLayout)
    }

    /**
     * Example: "08:00" to "09:30" is 5,400,000 ms, i.e. 90 minutes, times minuteHeight, then toPx;
     * it reads minuteHeight, so it must run after that field is set.
     */
    private fun setTimeCellHeight(start: String, end: String) {
        val diff = diff(start, end)
        val diffTime = (diff / 60000).toInt()

        defTimeCellHeight = toPx((diffTime * minuteHeight).toInt())
    }

    /**
     * Row-header times parsed as "HH:mm" in UTC; an end earlier than the start gives a negative
     * result.
     */
    private fun diff(start: String, end: String): Long {
        val startMillis = toTimeLong(start, format)
        val endMillis = toTimeLong(end, format)

        return endMillis - startMillis
    }

    /**
     * Full UTC timestamps with a literal 'Z'; the result is end minus start in milliseconds.
     */
    private fun diffs(start: String, end: String): Long {
        val startMillis = toTimeLong(start, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        val endMillis = toTimeLong(end, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")

        return endMillis - startMillis
    }

    /**
     * A new formatter per call, in UTC; text not matching the pattern throws ParseException, which
     * none of the callers here catch.
     */
    private fun toTimeLong(dateText: String, dateFormat: String): Long {
        val simpleDateTimeFmt = SimpleDateFormat(dateFormat, Locale.getDefault())
        simpleDateTimeFmt.timeZone = TimeZone.getTimeZone("UTC")
        return simpleDateTimeFmt.parse(dateText).time
    }

    /**
     * hour is the number of day columns n. It subtracts toPx(3) for each of the n + 1 gaps, then
     * divides by n / 0.88, i.e. scales the rest by 0.88 / n. Example: 2000 px wide, n = 7,
     * toPx(24) = 48, so 1952 / 7.95 ≈ 245. The fragment's context must be an Activity for the
     * cast.
     */
    private fun getCellWidth(hour: Int): Int {
        val displayMetrics = DisplayMetrics()
        (myClassesListFragment.context as Activity).windowManager.defaultDisplay.getMetrics(
            displayMetrics
        )

        val adjustment = toPx((hour + 1) * 3)
        val second = hour / 0.88
        return ((displayMetrics.widthPixels - adjustment) / second).toInt()
    }

    /**
     * Reads the time as "HH:mm" through MooDate and reformats it with format; a ParseException or
     * a null result gives an empty string.
     */
    private fun toLocalTime(time: String): String {
        return try {
            MooDate(
                time,
                "HH:mm",
                MooDate.Type.TIME
            ).getCustomFormat(format) ?: ""
        } catch (e: ParseException) {
            ""
        }
    }

    /**
     * Parses a full UTC timestamp into a Date; a mismatch throws ParseException.
     */
    private fun getDate(dateText: String): Date {
        val simpleDateTimeFmt = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault())
        simpleDateTimeFmt.timeZone = TimeZone.getTimeZone("UTC")
        return simpleDateTimeFmt.parse(dateText)
    }

    /**
     * Builds a UTC timestamp in the week of baseDate on the given DAY_OF_WEEK, using the hour and
     * trimmed minute of inputTime with seconds zeroed; milliseconds carry over from baseDate.
     * weekOfMonth whole days are then added, which is the midnight-crossing count from
     * getCellData. If lastBlockDms is non-empty and later than the result, one more day is added.
     * Example: base Wednesday, Calendar.MONDAY, "01:00" and offset 1 give that week's Tuesday
     * 01:00.
     */
    private fun weekDay(
        baseDate: String,
        weekDay: Int,
        inputTime: String,
        weekOfMonth: Int = 0,
        lastBlockDms: String
    ): String {
        val time = inputTime.split(":")
        val utc = TimeZone.getTimeZone("UTC")
        val cal = Calendar.getInstance(utc)
        val date = getDate(baseDate)
        cal.time = date
        // Re-setting WEEK_OF_MONTH to its own value marks it as set, so together with DAY_OF_WEEK
        // set next the date resolves to that weekday in the same week; which days form the week
        // follows the calendar's default-locale first day.
        cal.set(Calendar.WEEK_OF_MONTH, cal[Calendar.WEEK_OF_MONTH])
        cal.set(Calendar.DAY_OF_WEEK, weekDay)
        cal.set(Calendar.HOUR_OF_DAY, time[0].toInt())
        cal.set(Calendar.MINUTE, time[1].trim().toInt())
        cal.set(Calendar.SECOND, 0)
        val fmt = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault())
        fmt.timeZone = utc
        if (weekOfMonth > 0) cal.add(Calendar.DATE, weekOfMonth)
        if (lastBlockDms.isNotEmpty()) {
            val m1 = toTimeLong(lastBlockDms, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")

            val dt = fmt.format(cal.time)

            val m2 = toTimeLong(dt, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")

            // Keeps the result from falling before the previous block's start.
            if (m1 > m2) {
                cal.add(Calendar.DATE, 1);
            }
        }
        return fmt.format(cal.time)
    }

    /**
     * Each style is optional; a missing key leaves the inflated look. The card background set here
     * is later replaced by the class's own background color.
     */
    private fun applyTheme(holder: ViewHolders) {
        theme.getStyle("myclasses_list_landscapeBlock")?.backgroundColor?.let {
            holder.cardView.setCardBackgroundColor(it)
        }

        theme.getStyle("myclasses_list_landscapeBlockTitle")?.let {
            holder.subject.setStyle(it)
        }
        theme.getStyle("myclasses_list_landscapeBlockSeperator")?.let {
            holder.divider.setStyle(it)
        }
        theme.getStyle("myclasses_list_landscapeBlockRoom")?.let {
            holder.location.setStyle(it)
        }
        theme.getStyle("myclasses_list_landscapeBlockOptional")?.let {
            holder.section.setStyle(it)
        }
    }

    /**
     * Overlay tint is the highlight style's background color with its backgroundOpacity applied
     * through addAlpha; nothing changes when the style or color is missing.
     */
    private fun setOverlayTheme(holder: ViewHolders) {
        theme.getStyle("myclasses_list_landscapeHighlightBg")?.let {

            it.backgroundColor?.let { color ->
                holder.overlayView
                    .setBackgroundColor(
                        color.addAlpha(it.backgroundOpacity)
                    )
            }
        }
    }

    /**
     * Public toggle for a card's overlay; GONE also removes it from layout.
     */
    fun showOrHideOverlay(show: Boolean, holder: ViewHolders) {
        if (show) {
            holder.overlayView.visibility = View.VISIBLE
        } else {
            holder.overlayView.visibility = View.GONE
        }
    }

    /**
     * Flattens each parent's child list, skipping null ones, into the list that becomes
     * userClassList and so anchors the blueprint's week. An empty filteredData leaves the current
     * view unchanged, and a null myClassesData keeps the stored one.
     */
    fun refreshViewWithFilteredData(
        myClassesData: MyClassesData?,
        filteredData: List<MyClassesParentData>
    ) {
        if (filteredData.isNotEmpty()) {
            val finalList = ArrayList<UserClass>()
            filteredData.forEach { parentData ->
                parentData.myClassesChildList?.let { childList ->
                    finalList.addAll(childList)
                }
            }
            MooLog.d("MYCLASSESTAG", finalList.size.toString())
            userClassList = finalList

            myClassesData?.let {
                this.myClassesData = it
            }

            reloadData(finalList)
        }

    }

    /**
     * Same rebuild as loadData, but it keeps the previous minuteHeight and skips toggleFilterIcon.
     * Its time-row labels also append the localized "hrs" string for STARTENDTIME and STARTTIME,
     * which loadData's labels do not.
     */
    private fun reloadData(list: List<UserClass>) {
        days.clear()
        time.clear()

        days = myClassesData.configuration.columnsHeaderKeys.toMutableList()

        myClassesData.configuration.rowHeaders?.let { row ->

            when (myClassesData.configuration.rowHeaderType) {
                "STARTENDTIME" -> {
                    row.forEach {
                        time.add(
                            Header(
                                it.startTime,
                                it.endTime,
                                "${toLocalTime(it.startTime)} - ${toLocalTime(it.endTime)} ${
                                    myClassesListFragment.getString("hrs")
                                }"
                            )
                        )
                    }
                }
                "STARTTIME" -> {
                    row.forEach {
                        time.add(
                            Header(
                                it.startTime,
                                it.endTime,
                                "${toLocalTime(it.startTime)} ${myClassesListFragment.getString("hrs")}"
                            )
                        )
                    }
                }
                "STRING" -> {
                    row.forEach {
                        time.add(
                            Header(
                                it.startTime,
                                it.endTime,
                                it.label
                            )
                        )
                    }
                }
            }

            // As in loadData, rowHeaders must be non-empty, because the first row sizes every time
            // row.
            setTimeCellHeight(row[0].startTime, row[0].endTime)
        }

        defHeaderCellWidth = getCellWidth(days.size - 1)
        defHeaderDescriptorWidth = (defHeaderCellWidth / 1.5).toInt()
        defTimeCellWidth = defHeaderDescriptorWidth

        // Uses the userClassList set by refreshViewWithFilteredData, so the week anchor is the
        // first filtered class.
        matrixBluePrint = MatrixBluePrint(getCellData())

        constraintLayout.removeAllViews()
        columnHeaders.removeAllViews()

        init(list)

    }

    /**
     * Finds the data_cell subviews once by id; a missing id or a view of another type makes that
     * cast throw when the holder is built.
     */
    class ViewHolders(itemView: View) {

        val overlayView: CardView = itemView.findViewById<View>(R.id.overlay_view) as CardView

        val borderCardview: CardView = itemView.findViewById<View>(R.id.borderCardview) as CardView

        val cardView: CardView = itemView.findViewById<View>(R.id.cardView) as CardView

        val constraint: ConstraintLayout = itemView.findViewById<View>(R.id.constraint) as ConstraintLayout

        val subject: MooText = itemView.findViewById<View>(R.id.subject) as MooText

        val divider: MooShape = itemView.findViewById<View>(R.id.divider) as MooShape

        val location: MooText = itemView.findViewById<View>(R.id.location) as MooText

        val section: MooText = itemView.findViewById<View>(R.id.section) as MooText

        val iconContainer: ConstraintLayout = itemView.findViewById<View>(R.id.iconContainer) as ConstraintLayout

        val mainProfessorMessagesIcon: MooImage = itemView.findViewById<View>(R.id.main_professor_messages_icon) as MooImage

        val profMessagesIcon: MooImage = itemView.findViewById<View>(R.id.prof_messages_icon) as MooImage

        val eventMessagesIcon: MooImage = itemView.findViewById<View>(R.id.event_messages_icon) as MooImage
    }
}
