/*
 * Feeds a RecyclerView in the grades dashboard widget with three kinds of cell: one card per
 * SubjectGrade, a closing card that leads to the full grade list, and a single placeholder when
 * the loaded list is empty. loadItems stores the list, the optional widget limit and the empty
 * flag, and getItemCount and getItemViewType then decide from that state how many cells exist and
 * which layout each one uses. onCreateViewHolder inflates the layout for each type and scales its
 * height by the font scale. onBindViewHolder fills texts, click handlers and theme styles. Clicks
 * are forwarded to the GradeWidget through OnGradeWidgetClick.
 */
package com.melralor.grades.widgets.dashboardWidget.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.melralor.core.implementations.MooLog
import com.melralor.core.implementations.MooWidget
import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooResources
import com.melralor.core.implementations.theme.MooShape
import com.melralor.core.implementations.theme.MooText
import com.melralor.grades.R
import com.melralor.grades.module.data.SubjectGrade
import com.melralor.grades.widgets.OnGradeWidgetClick

/**
 * widgetCount caps how many cells the list shows, and null means no cap; both mItems and
 * widgetCount are replaced by loadItems.
 */
internal class GradeWidgetAdapter constructor(
    private var mItems: List<SubjectGrade>,
    private val gradeWidget: GradeWidget,
    private val mooWidget: MooWidget,
    private var widgetCount: Int?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View-type ids; addFontScale matches on the same literal values 1, 2 and 3, so changing these
     * means changing it too.
     */
    private val typeOne = 1
    private val typeTwo = 2
    private val emptyCase = 3
    /**
     * Set only by loadItems and starts false, so an adapter built with an empty list reports zero
     * cells, not the placeholder, until loadItems runs.
     */
    private var isEmpty: Boolean = false

    companion object {
        const val TAG = "GradeWidgetAdapter"
    }

    /**
     * Heights are scaled here rather than in bind, so each inflated view is scaled once and the
     * scaling never compounds when a holder is reused.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holders: RecyclerView.ViewHolder
        if (viewType == typeOne) {
            // Inflated with attachToRoot false because the RecyclerView adds the item view itself.
            val gradeViews = LayoutInflater.from(parent.context)
                .inflate(R.layout.grade_dashboard_widgets, parent, false)

            holders = ViewHolder(gradeViews)
            addFontScale(holders, viewType)
        } else if (viewType == typeTwo) {
            val gradeViews = LayoutInflater.from(parent.context)
                .inflate(R.layout.go_to_grade_list, parent, false)

            holders = ViewHolder1(gradeViews)
            addFontScale(holders, viewType)
        } else {
            val gradeViews = LayoutInflater.from(parent.context)
                .inflate(R.layout.subject_grade_no_data, parent, false)

            holders = NoDataViewHolder(gradeViews)
            addFontScale(holders, 3)
        }

        return holders
    }

    // Scales the fixed root height of each item layout by the user's font scale
    private fun addFontScale(holders: Any?, viewType: Int) {
        // The holder is cast by viewType, so the two must agree or a ClassCastException follows.
        // Example: a root height of 200 px with a font scale of 1.3 becomes 260.0, and toInt drops
        // any fraction.
        var fontScale = MooResources.getFontScale()

        var params: Float

        when (viewType) {
            1 -> {
                holders as ViewHolder
                params = (holders.gradeWidget.layoutParams.height * fontScale)
                holders.gradeWidget.layoutParams.height = params.toInt()
            }
            2 -> {
                holders as ViewHolder1
                params = (holders.layoutParent.layoutParams.height * fontScale)
                holders.layoutParent.layoutParams.height = params.toInt()
            }
            3 -> {
                holders as NoDataViewHolder
                params = (holders.constraint.layoutParams.height * fontScale)
                holders.constraint.layoutParams.height = params.toInt()
            }
        }
    }

    /**
     * While grades exist the last position always gets the closing card. With 3 grades and no
     * limit itemCount is 4, so positions 0 to 2 are grade cards and 3 is the closing card; with 5
     * grades and a limit of 3 itemCount is 3, so positions 0 and 1 show grades and 2 shows the
     * closing card.
     */
    override fun getItemViewType(position: Int): Int {
        return if (isEmpty) {
            emptyCase
        } else if (mItems.isNotEmpty()) {
            if (position < itemCount - 1) typeOne else typeTwo
        } else {
            typeOne
        }
    }

    /**
     * Only stores state and sends no change notification, so the RecyclerView shows the new data
     * only after the caller notifies the adapter. The empty flag is taken from the list itself.
     */
    fun loadItems(list: List<SubjectGrade>, widgetCount: Int?, emptyCase: Boolean) {
        this.mItems = list
        this.isEmpty = list.isEmpty()
        this.widgetCount = widgetCount
    }

    // One extra cell for the "go to module" item when fewer grades than the widget limit exist,
    // or when no limit is set
    override fun getItemCount(): Int {
        return if (isEmpty) {
            1
        } else if (widgetCount != null && mItems.size > widgetCount!!) {
            widgetCount ?: mItems.size
        } else {
            if (mItems.isNotEmpty()) {
                if (mItems.size < (widgetCount ?: Int.MAX_VALUE)) {
                    mItems.size + 1
                } else {
                    mItems.size
                }
            } else {
                // Reached only when isEmpty is false while the list is empty, which happens before
                // loadItems has run.
                0
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The closing card and the placeholder have no matching item, so the failed lookup is
        // logged and item stays uninitialized; this holds only because just the grade card reads
        // it.
        lateinit var item: SubjectGrade
        try {
            item = mItems[position]
        } catch (ex: Exception) {
            MooLog.d(TAG, "Data not found : $ex")
        }

        when (holder.itemViewType) {
            typeOne -> {
                holder as ViewHolder
                initLayoutOne(holder, item)
            }
            typeTwo -> {
                holder as ViewHolder1
                initLayoutTwo(holder)
            }
            emptyCase -> {
                holder as NoDataViewHolder
                noDataLayout(holder)
            }
        }
    }

    private fun noDataLayout(holder: NoDataViewHolder) {
        val image = gradeWidget.getImage("nogradeplaceholder")
        // A result of 0 means no image was resolved, so the layout's own image stays.
        if (image != 0) {
            holder.backgroundImage.setImage(image)
        }

        holder.title.text = gradeWidget.getString("grades_subjectsWidget_noGradesTitle")
        holder.subtitle.text = gradeWidget.getString("grades_subjectsWidget_noGradesMsg")
        applyTheme(holder)
    }

    private fun initLayoutOne(
        holder: ViewHolder,
        item: SubjectGrade
    ) {
        // GradeWidget must implement OnGradeWidgetClick or the cast fails on click. The listener
        // captures this bind's item, so a recycled holder reports the item it was last bound to.
        holder.gradeWidget.setOnClickListener {
            (gradeWidget as OnGradeWidgetClick).passGradeWidgetData(item)
        }

        holder.subjectName.text = item.subjectContext.name

        holder.subjectDisplayCode.text = item.subjectContext.displayCode

        // Only the first entry of item.list is shown. INVISIBLE keeps the box's space, so the card
        // layout does not shift when a subject has no grade.
        if (item.list.isNullOrEmpty()) {
            holder.dashGradeBox.visibility = View.INVISIBLE
        } else {
            holder.groupDesc.text = item.list[0].partialGrade.optionalTextValue2 ?: ""

            holder.gradeName.text = item.list[0].partialGrade.gradeTitle ?: ""

            holder.gradeSubtext1.text = item.list[0].partialGrade.optionalTextValue1 ?: ""

            holder.gradeValue.text = item.list[0].partialGrade.grade.value ?: ""

            holder.dashGradeBox.visibility = View.VISIBLE
        }

        // GONE takes the empty description out of the layout so no blank gap remains.
        if (holder.groupDesc.text.isEmpty()) {
            holder.groupDesc.visibility = View.GONE
        } else {
            holder.groupDesc.visibility = View.VISIBLE
        }
        applyTheme(holder)
    }

    private fun initLayoutTwo(
        holder: ViewHolder1
    ) {
        // The closing card reports a plain click with no item, and its texts and image come from
        // mooWidget rather than gradeWidget.
        holder.goToGradeList.setOnClickListener {
            (gradeWidget as OnGradeWidgetClick).clickGradeWidget()
        }

        holder.dashGradesLastPageTitle.text = mooWidget.getString("gotoModule")

        holder.dashGradesLastPageSubtitle.text = mooWidget.getString("mainList")

        holder.gradesLastgradesGotomodule.setImage(mooWidget.getImage("gotomodule"))
        applyTheme(holder)
    }

    /**
     * Each lookup may return null, and then the view keeps the styling from its layout; styles are
     * reapplied on every bind.
     */
    fun applyTheme(holder: ViewHolder) {
        val theme = mooWidget.theme
        var style = theme.getStyle("grades_dashboardWidget_percentBox")
        if (style != null) {
            holder.groupDesc.setStyle(style)
        }
        style = theme.getStyle("grades_dashboardWidget_subjectTitle")
        if (style != null) {
            holder.subjectName.setStyle(style)
        }

        style = theme.getStyle("grades_dashboardWidget_subjectCode")
        if (style != null) {
            holder.subjectDisplayCode.setStyle(style)
        }

        style = theme.getStyle("grades_dashboardWidget_bottomBoxView")
        // A style without a background color leaves the layout's own color.
        style?.getBackgroundColor()?.let { holder.dashGradeBox.setBackgroundColor(it) }

        style = theme.getStyle("grades_dashboardWidget_componentTitle")
        if (style != null) {
            holder.gradeName.setStyle(style)
        }

        style = theme.getStyle("grades_dashboardWidget_percentComponent")
        if (style != null) {
            holder.gradeSubtext1.setStyle(style)
        }

        style = theme.getStyle("grades_dashboardWidget_bottomBoxSeperatorView")
        style?.getBackgroundColor()?.let { holder.dashGradeSeparator.setBackgroundColor(it) }

        style = theme.getStyle("grades_dashboardWidget_componentGradeLabel")
        if (style != null) {
            holder.gradeValue.setStyle(style)
        }
    }

    /**
     * Looks up keys through getStyle1 on mooWidget's theme, unlike the getStyle lookups used for
     * the grade card.
     */
    fun applyTheme(holder: ViewHolder1) {
        val theme = mooWidget.theme
        var style = theme.getStyle1("lastPageTitle")
        if (style != null) {
            holder.dashGradesLastPageTitle.setStyle(style)
        }

        style = theme.getStyle1("lastPageSubtitle")
        if (style != null) {
            holder.dashGradesLastPageSubtitle.setStyle(style)
        }

        style = theme.getStyle1("lastPageListBox")
        if (style != null) {
            val color = style.getBackgroundColor()
            if (color != null)
                holder.layoutParent.setBackgroundColor(color)
        }
    }

    fun applyTheme(holder: NoDataViewHolder) {
        // Takes its theme from gradeWidget, while the other two overloads use mooWidget's theme.
        val theme = gradeWidget.theme

        var style = theme.getStyle("grades_dashboardWidget_detailViewBg")
        if (style != null) {
            val color = style.getBackgroundColor()
            if (color != null)
                holder.constraint.setBackgroundColor(color)
        }

        style = theme.getStyle("grades_dashboardWidget_emptyTitle")
        if (style != null) {
            holder.title.setStyle(style)
        }

        style = theme.getStyle("grades_dashboardWidget_emptySubtitle")
        if (style != null) {
            holder.subtitle.setStyle(style)
        }
    }

    /**
     * Views are looked up once when the holder is built, so every later bind reuses these
     * references.
     */
    class ViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val subjectName: MooText = itemView.findViewById(R.id.subject_name)
        val subjectDisplayCode: MooText = itemView.findViewById(R.id.subject_display_code)
        val groupDesc: MooText = itemView.findViewById(R.id.group_desc)
        val gradeName: MooText = itemView.findViewById(R.id.grade_name)
        val gradeSubtext1: MooText = itemView.findViewById(R.id.grade_subtext1)
        val gradeValue: MooText = itemView.findViewById(R.id.grade_value)
        val gradeWidget: LinearLayout = itemView.findViewById(R.id.grade_widget)
        val dashGradeBox: LinearLayout = itemView.findViewById(R.id.dash_grade_box)
        val dashGradeSeparator: MooShape = itemView.findViewById(R.id.dash_grade_separator)
    }

    /**
     * Holder for the closing card; layoutParent is the view whose height addFontScale scales.
     */
    class ViewHolder1 constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val layoutParent: RelativeLayout = itemView.findViewById(R.id.layout_parent)
        val goToGradeList: CardView = itemView.findViewById(R.id.go_to_grade_list)
        val dashGradesLastPageSubtitle: MooText =
            itemView.findViewById(
                R.id.dash_grades_lastPage_subtitle
            )
        val gradesLastgradesGotomodule: MooImage =
            itemView.findViewById(
                R.id.grades_lastgrades_gotomodule
            )
        val dashGradesLastPageTitle: MooText =
            itemView.findViewById(
                R.id.dash_grades_lastpage_title
            )
    }

    /**
     * Holder for the placeholder; constraint is both the view scaled by addFontScale and the view
     * that receives the background color.
     */
    class NoDataViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val constraint: ConstraintLayout = itemView.findViewById(R.id.constraint1)
        val backgroundImage: MooImage = itemView.findViewById(R.id.background_image1)
        val title: MooText = itemView.findViewById(R.id.title1)
        val subtitle: MooText = itemView.findViewById(R.id.subtitle1)

    }
}
