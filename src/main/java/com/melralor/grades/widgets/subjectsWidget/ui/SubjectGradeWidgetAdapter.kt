/*
 * Backs a RecyclerView in a subject-grades dashboard widget and shows one of three layouts: a
 * single generic card, a single no-data placeholder, or one grade card per Component. The chosen
 * layout depends on isGeneric and on whether the last loaded list was empty. loadItems updates the
 * shared state and does not notify the RecyclerView itself. getItemCount and getItemViewType read
 * that state, onCreateViewHolder inflates the matching layout and scales its height once, and
 * onBindViewHolder fills the texts and applies theme styles fetched from subjectGradeWidget.
 */
package com.melralor.grades.widgets.subjectsWidget.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooResources
import com.melralor.core.implementations.theme.MooShape
import com.melralor.core.implementations.theme.MooText
import com.melralor.grades.R
import com.melralor.grades.module.data.Component
import com.melralor.grades.widgets.OnSubjectGradeWidgetClick

/**
 * When isGeneric is true, it overrides the item list entirely. widgetCount, when non-null, caps
 * how many grade cards are shown.
 */
class SubjectGradeWidgetAdapter(
    private var mItems: List<Component>,
    private val subjectGradeWidget: SubjectGradeWidget,
    private var isGeneric: Boolean? = false,
    private var widgetCount: Int?
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View type codes shared by getItemViewType, onCreateViewHolder, onBindViewHolder and
     * addFontScale, so the four methods must agree on them.
     */
    private val typeOne = 1
    private val emptyCase = 2
    private val typeGeneric = 3

    /**
     * Starts true, so until the first loadItems call the adapter shows one placeholder row (or the
     * generic card), whatever list was passed to the constructor.
     */
    private var isEmpty = true

    /**
     * The Boolean parameter is not read; emptiness is recomputed from the list itself.
     */
    fun loadItems(list: List<Component>, emptyCase: Boolean, widgetCount: Int?) {
        mItems = list
        this.isEmpty = list.isEmpty()
        this.widgetCount = widgetCount

    }

    /**
     * Returns 1 for the generic and empty cases. Otherwise it returns the list size, capped at
     * widgetCount. Example: 5 items with widgetCount 3 gives 3; 2 items with widgetCount 3 gives
     * 2; a null widgetCount gives all items.
     */
    override fun getItemCount(): Int {
        return if (!isEmpty) {
            if (isGeneric != null && isGeneric!!) {
                1
            } else {
                if (widgetCount != null) {
                    if (mItems.size > widgetCount!!) widgetCount!!
                    else if (mItems.isNotEmpty() && mItems.size < widgetCount!!) mItems.size
                    else mItems.size
                } else {
                    mItems.size
                }
            }
        } else 1
    }

    /**
     * Each branch inflates without attaching to the parent and then scales the root height by the
     * font scale. This happens here rather than at bind time, so a recycled holder is never scaled
     * twice.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == typeOne) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.grade_subject_dashboard_widgets, parent, false)
            val holder = ViewHolder(view)
            addFontScale(holder, typeOne)
            holder
        } else if (viewType == typeGeneric) {
            val view = LayoutInflater.from(parent.context).inflate(
                R.layout.grade_subject_generic_widget,
                parent, false
            )
            val genericWidgetViewHolder = GenericWidgetViewHolder(view)
            addFontScale(genericWidgetViewHolder, typeGeneric)
            genericWidgetViewHolder
        } else {
            val view =
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.subject_grade_no_data, parent, false)
            val holder = NoDataViewHolder(view)
            addFontScale(holder, emptyCase)
            holder
        }

    }


    /**
     * Every position gets the same type; isGeneric is checked before isEmpty, so a generic widget
     * never shows the placeholder.
     */
    override fun getItemViewType(position: Int): Int {
        return if (isGeneric != null && isGeneric!!) {
            typeGeneric
        } else {
            if (isEmpty) {
                emptyCase
            } else {
                typeOne
            }
        }


    }

    /**
     * The casts rely on onCreateViewHolder having built the holder class that matches each view
     * type. mItems[position] stays in range because getItemCount never exceeds mItems.size for
     * typeOne.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder.itemViewType) {
            typeOne -> {
                initLayoutOne(holder as ViewHolder, mItems[position])
            }
            emptyCase -> {
                noDataLayout(holder as NoDataViewHolder)
            }
            typeGeneric -> {
                initGenericLayout(holder as GenericWidgetViewHolder)
            }
        }


    }

    /**
     * The placeholder image is only set when getImage returns a non-zero id, so the layout's own
     * image remains otherwise.
     */
    private fun noDataLayout(holder: NoDataViewHolder) {
        val imageId = subjectGradeWidget.getImage("nogradeplaceholder")
        if (imageId != 0) {
            holder.backgroundImage.setImage(imageId)
        }
        holder.title.text = subjectGradeWidget.getString("noGradesTitle")
        holder.subtitle.text = subjectGradeWidget.getString("noGradesMsg")

        applyTheme(holder)
    }


    /**
     * Null texts become empty strings before display. The empty-string fallback for
     * optionalTextValue1 only affects visibility below, since it is assigned as-is.
     */
    private fun initLayoutOne(holder: ViewHolder, item: Component) {

        holder.groupDesc.text = item.partialGrade.optionalTextValue2 ?: ""
        holder.gradeName.text = item.partialGrade.gradeTitle ?: ""
        holder.gradeSubtext1.text = item.partialGrade.optionalTextValue1

        holder.gradeValue.text = item.partialGrade.grade.value ?: ""

        // A click hands the first entry of subjectGradeWidget.list, not this row's item, to
        // clickSubjectGradeWidget, and nothing happens if that list is empty. subjectGradeWidget
        // must implement OnSubjectGradeWidgetClick or the cast throws when clicked.
        holder.subjectGradeWidget.setOnClickListener {
            subjectGradeWidget.list.firstOrNull()?.let {
                (subjectGradeWidget as OnSubjectGradeWidgetClick).clickSubjectGradeWidget(it)
            }
        }
        // Both branches set visibility explicitly because holders are recycled, and a view hidden
        // for one item must reappear for the next. GONE here removes the space taken by the group
        // description.
        if (item.partialGrade.optionalTextValue2 == null || item.partialGrade.optionalTextValue2.isBlank()) {
            holder.groupDesc.visibility = View.GONE
        } else {
            holder.groupDesc.visibility = View.VISIBLE
        }
        if (item.partialGrade.optionalTextValue1 == null || item.partialGrade.optionalTextValue1.isBlank()) {
            // INVISIBLE rather than GONE keeps the subtext and its separator taking up space, so
            // the card layout does not shift.
            holder.gradeSubtext1.visibility = View.INVISIBLE
            holder.separator1.visibility = View.INVISIBLE
        } else {
            holder.gradeSubtext1.visibility = View.VISIBLE
            holder.separator1.visibility = View.VISIBLE
        }

        applyTheme(holder)
    }

    /**
     * The click handler has the same precondition as the grade card: subjectGradeWidget must
     * implement OnSubjectGradeWidgetClick.
     */
    private fun initGenericLayout(holder: GenericWidgetViewHolder) {
        holder.mainImage.setImage(subjectGradeWidget.getImage("genericicon"))
        holder.header.text = subjectGradeWidget.getString("subject")
        holder.gradesLabel.text = subjectGradeWidget.getString("grades")

        holder.constraint.setOnClickListener {
            (subjectGradeWidget as OnSubjectGradeWidgetClick).clickGenericGradeWidget()
        }
        applyTheme(holder)

    }

    /**
     * Holds the views of the empty-state layout. Views are looked up once at construction, so
     * binding does no view searches.
     */
    class NoDataViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val constraint: ConstraintLayout = itemView.findViewById(R.id.constraint1)
        val backgroundImage: MooImage = itemView.findViewById(R.id.background_image1)
        val title: MooText = itemView.findViewById(R.id.title1)
        val subtitle: MooText = itemView.findViewById(R.id.subtitle1)

    }

    /**
     * Holds the views of the single generic card.
     */
    inner class GenericWidgetViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val constraint: ConstraintLayout = itemView.findViewById(R.id.constraint)
        val header: MooText = itemView.findViewById(R.id.header)
        val mainImage: MooImage = itemView.findViewById(R.id.main_image)
        val gradesLabel: MooText = itemView.findViewById(R.id.grades_label)

    }

    /**
     * Holds the views of one grade card. constraint is the view scaled by addFontScale, and
     * bottomBox and the separators are only themed.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val constraint: ConstraintLayout = itemView.findViewById(R.id.constraint)
        val subjectGradeWidget: CardView = itemView.findViewById(R.id.subject_grade_widget)
        val bottomBox: CardView = itemView.findViewById(R.id.bottom_box)
        val groupDesc: MooText = itemView.findViewById(R.id.group_desc)
        val gradeName: MooText = itemView.findViewById(R.id.grade_name)
        val parentLay: LinearLayout = itemView.findViewById(R.id.parent_lay)
        val gradeSubtext1: MooText = itemView.findViewById(R.id.grade_subtext1)
        val gradeValue: MooText = itemView.findViewById(R.id.grade_value)
        val separator1: MooShape = itemView.findViewById(R.id.separator1)
        val separator2: MooShape = itemView.findViewById(R.id.separator2)

    }

    /**
     * Each style is optional; a missing style or a missing background color leaves the view as the
     * layout defined it.
     */
    fun applyTheme(holder: NoDataViewHolder) {
        val theme = subjectGradeWidget.theme
        val detailViewBG = theme.getStyle("grades_subjectsWidget_detailViewBg")
        detailViewBG?.backgroundColor?.let {
            holder.constraint.setBackgroundColor(it)
        }
        val emptyTitleThemeStyle = theme.getStyle("grades_subjectsWidget_emptyTitle")
        emptyTitleThemeStyle?.let {
            holder.title.setStyle(it)
        }
        val emptySubtitleThemeStyle = theme.getStyle("grades_subjectsWidget_emptySubtitle")
        emptySubtitleThemeStyle?.let {
            holder.subtitle.setStyle(it)
        }
    }

    /**
     * Unlike the other theme methods, a present style with no background color sets 0, which
     * Android reads as fully transparent, on the card and both separators.
     */
    fun applyTheme(holder: ViewHolder) {
        val theme = subjectGradeWidget.theme
        val detailViewBG = theme.getStyle("grades_subjectsWidget_detailViewBg")
        detailViewBG?.let {
            holder.subjectGradeWidget.setBackgroundColor(it.backgroundColor ?: 0)
        }


        val grpDescTheme = theme.getStyle("grades_subjectsWidget_percentBox")
        grpDescTheme?.let {
            holder.groupDesc.setStyle(it)
        }

        val bottomBoxViewBg = theme.getStyle("grades_subjectsWidget_bottomBoxView")
        bottomBoxViewBg?.let {
            it.backgroundColor?.let { bgColor ->
                holder.bottomBox.setCardBackgroundColor(bgColor)
            }
            // backgroundOpacity is read as a percentage: a value of 40 gives an alpha of 0.4 on
            // the whole bottom box, including its children.
            it.backgroundOpacity?.let { bgOpacity ->
                holder.bottomBox.alpha = bgOpacity.toFloat() / 100
            }

        }

        val componentTitleThem = theme.getStyle("grades_subjectsWidget_componentTitle")
        componentTitleThem?.let {
            holder.gradeName.setStyle(it)
        }

        val percentComponentTheme = theme.getStyle("grades_subjectsWidget_percentComponent")
        percentComponentTheme?.let {
            holder.gradeSubtext1.setStyle(it)
        }
        val bottomBoxSeparatorViewBG =
            theme.getStyle("grades_subjectsWidget_bottomBoxSeperatorView")
        bottomBoxSeparatorViewBG?.let {
            holder.separator1.setBackgroundColor(it.backgroundColor ?: 0)
            holder.separator2.setBackgroundColor(it.backgroundColor ?: 0)
        }
        val componentGradeLabel = theme.getStyle("grades_subjectsWidget_componentGradeLabel")
        componentGradeLabel?.let {
            holder.gradeValue.setStyle(it)
        }

    }

    /**
     * Uses the summary_ style keys rather than grades_ ones, so the generic card can be themed
     * separately from the grade cards.
     */
    private fun applyTheme(holder: GenericWidgetViewHolder) {
        val theme = subjectGradeWidget.theme
        val headerThemeStyle = theme.getStyle("summary_subjectsWidget_header")
        headerThemeStyle?.let {
            holder.header.setStyle(it)
        }
        val labelTheme = theme.getStyle("summary_subjectsWidget_label")
        labelTheme?.let {
            holder.gradesLabel.setStyle(it)
        }
        val bgTheme = theme.getStyle("summary_subjectsWidget_background")
        bgTheme?.let {
            it.backgroundColor?.let { bgColor ->
                holder.constraint.setBackgroundColor(bgColor)
            }
        }
    }

    /**
     * Multiplies the inflated root height by the system font scale so larger text still fits. For
     * example, a height of 200 px with scale 1.3 becomes 260 px. The holder type must match
     * viewType or the cast throws.
     */
    private fun addFontScale(holders: Any?, viewType: Int) {
        val fontScale = MooResources.getFontScale()
        when (viewType) {
            typeOne -> {
                val holder = holders as ViewHolder
                holder.constraint.layoutParams.height =
                    (holder.constraint.layoutParams.height * fontScale).toInt()
            }
            emptyCase -> {
                val holder = holders as NoDataViewHolder
                holder.constraint.layoutParams.height =
                    (holder.constraint.layoutParams.height * fontScale).toInt()
            }
            typeGeneric -> {
                val holder = holders as GenericWidgetViewHolder
                holder.constraint.layoutParams.height =
                    (holder.constraint.layoutParams.height * fontScale).toInt()
            }
        }
    }

}
