/*
 * Feeds a dashboard RecyclerView with survey cards. getItemCount caps the list at widgetCount, and
 * getItemViewType turns the last slot into a card that opens the full survey list; an empty list
 * yields a single no-data card. onCreateViewHolder inflates one of three layouts per view type and
 * scales its height by the font scale once. onBindViewHolder then fills the holder and styles it
 * through an applyTheme overload for each holder class. loadItems replaces the list, the empty
 * flag and the cap that both counting methods read.
 */
package com.melralor.survey.widgets.dashboardWidget.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.melralor.core.implementations.MooLog
import com.melralor.core.implementations.MooWidget
import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooResources
import com.melralor.core.ui.components.widget.MooText
import com.melralor.core.utils.MooDate
import com.melralor.core.utils.setTextOrHide
import com.melralor.survey.R
import com.melralor.survey.module.data.Survey
import com.melralor.survey.module.data.SurveyStatus
import com.melralor.survey.widgets.OnSurveyWidgetClick

 /**
  * mItems and widgetCount are vars because loadItems replaces them. surveyWidget supplies the
  * no-data card's texts, image and theme, and mooWidget supplies those of the survey and
  * go-to-list cards.
  */
 class SurveyWidgetAdapter(
    private var mItems: List<Survey>,
    private val surveyWidget: SurveyWidget,
    private val mooWidget: MooWidget,
    private var widgetCount: Int?,
    private val onSurveyWidgetClick: OnSurveyWidgetClick
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object{
        const val TAG = "SurveyWidgetAdapter"
    }
    /**
     * View type codes returned by getItemViewType and matched again in onCreateViewHolder,
     * addFontScale and onBindViewHolder, so the three values must stay distinct.
     */
    private val typeOne = 1
    private val typeTwo = 2
    /**
     * Starts true, so until loadItems runs the adapter shows only the no-data card, whatever list
     * the constructor received.
     */
    private var isEmpty = true
    private val emptyCase = 3

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // Any view type other than typeOne or typeTwo falls through to the no-data layout.
        var viewHolder = if (viewType == typeOne){
            val view: View = LayoutInflater.from(parent.context)
                .inflate(R.layout.survey_dashboard_widgets, parent, false)
            ViewHolder(view).also { addFontScale(it, typeOne) }
        } else if(viewType==typeTwo){
            val view: View = LayoutInflater.from(parent.context).inflate(R.layout.go_to_survey_list, parent, false)
            ViewHolder1(view).also { addFontScale(it, typeTwo) }
        }
        else{
            val view: View = LayoutInflater.from(parent.context).inflate(R.layout.subject_survey_no_data, parent, false)
            NoDataViewHolder(view).also { addFontScale(it, emptyCase) }
        }

        return viewHolder
    }

    /**
     * Multiplies the height taken from the inflated layout params by the font scale; for example,
     * 200 px at scale 1.3 becomes 260, and toInt drops any fraction. It runs once per holder at
     * creation, so a recycled holder is not scaled again on every bind.
     */
    private fun addFontScale(
        viewHolder: RecyclerView.ViewHolder,
        viewType: Int
    ) {
        val fontScale = MooResources.getFontScale()
        when (viewType) {
            typeOne -> {
                viewHolder as ViewHolder
                val adjustedHeight = viewHolder.surveyWidget.getLayoutParams().height * fontScale
                viewHolder.surveyWidget.getLayoutParams().height = adjustedHeight.toInt()
            }

            typeTwo -> {
                viewHolder as ViewHolder1
                val adjustedHeight = viewHolder.layoutParent.getLayoutParams().height * fontScale
                viewHolder.layoutParent.getLayoutParams().height = adjustedHeight.toInt()
            }

            emptyCase -> {
                viewHolder as NoDataViewHolder
                val adjustedHeight = viewHolder.constraint.getLayoutParams().height * fontScale
                viewHolder.constraint.getLayoutParams().height = adjustedHeight.toInt()
            }
        }
    }

    /**
     * With widgetCount 5 and 3 surveys, positions 0 to 2 are surveys and 3 is the go-to-list card.
     * With 5 or more surveys the count is 5, so positions 0 to 3 are surveys and 4 is the
     * go-to-list card.
     */
    override fun getItemViewType(position: Int): Int {
        if (isEmpty) return emptyCase
        else if (mItems.isNotEmpty()) {
            return if (position < (itemCount - 1)) {
                typeOne

            } else {
                typeTwo
            }
        } else {
            return typeOne
        }
    }

    /**
     * Only swaps the state that getItemCount and getItemViewType read; it does not notify the
     * RecyclerView, so the caller has to trigger a refresh for the new list to appear.
     */
    fun loadItems(list: List<Survey>, widgetCount: Int?, emptyCase: Boolean) {
        this.mItems = list
        this.isEmpty = list.isEmpty()
        this.widgetCount = widgetCount
    }

    /**
     * Worked counts: no surveys gives 1 (the no-data card). With widgetCount 5, 3 surveys give 4,
     * 5 surveys give 5 and 8 surveys give 5. A null widgetCount gives the list size plus the
     * go-to-list card.
     */
    override fun getItemCount(): Int {
        if(isEmpty){
            return 1
        }else{
            // Past the cap the count is the cap itself, and getItemViewType gives the last of
            // those slots to the go-to-list card.
            if (widgetCount != null  && mItems.size > widgetCount!!) {
                return widgetCount as Int
            }
            // one extra slot for the "go to survey list" item when below the widget limit, or
            // when there is none
            return if (mItems.isNotEmpty()) {
                if (mItems.size < (widgetCount ?: Int.MAX_VALUE)) mItems.size + 1 else mItems.size
            } else {
                0
            }
        }

    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
    ) {
        // item stays unset when position is past the list, as for the go-to-list slot at position
        // 3 with three surveys, where the logged exception is expected. Type-one positions are
        // always below the list size, so item is set whenever initLayoutOne reads it.
        lateinit var item: Survey
        try {
            item = mItems[position]
        } catch (exception: Exception) {
            MooLog.d(TAG, "Data not found : $exception")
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
        // A zero result skips setImage, leaving the image view as inflated.
        val image = surveyWidget.getImage("nosurveybannerimage")
        if(image!=0)
        holder.backgroundImage.setImage(image)
        // The no-data card shows only the subtitle message.
        holder.title.text = ""
        holder.subtitle.text = surveyWidget.getString("noSurveysMsg")
        applyTheme(holder)
    }

    private fun initLayoutOne(
        holder: ViewHolder,
        item: Survey
    ) {

        // The listener captures this bind's survey, so a rebind to another position replaces it
        // with a new one.
        holder.surveyWidget.setOnClickListener {
            onSurveyWidgetClick.onItemClick(item)
        }
        holder.categoryName.text = item.category.name
        holder.surveyName.text = item.name

        // Used as an expression, so the when must cover every userStatus value; adding a status
        // requires a branch here and in the style lookup below.
        holder.surveyStatus.text = when (item.userStatus) {
            SurveyStatus.notAnswered -> mooWidget.getString("pending")
            SurveyStatus.answering -> mooWidget.getString("inProgress")
            SurveyStatus.answered -> mooWidget.getString("completed")
        }

        val style = when (item.userStatus) {
            SurveyStatus.notAnswered -> mooWidget.theme?.getStyle("statusNotAnswered")
            SurveyStatus.answering -> mooWidget.theme?.getStyle("statusAnswering")
            SurveyStatus.answered -> mooWidget.theme?.getStyle("surveyStatusAnswered")
        }

        // A missing theme or style leaves the status text with its current style.
        if(style!=null){
            holder.surveyStatus.setStyle(style)
        }
        holder.surveyProgress.text = item.percentCompleted
        // A closeOn that MooDate cannot parse is logged and treated like a missing date.
        val closeDate = item.closeOn?.let {
            try {
               MooDate(it)
            } catch (ex: Exception) {
                MooLog.e("SurveyListAdapter", "'closeOn' is not a valid date")
                null
            }
        }
        // Renders as the dueDate label, then the date as dd/MM/yyyy HH:mm followed by the hrs
        // label, or the never label when there is no valid date.
        holder.endDateTime.text =
            String.format("%s: %s", mooWidget.getString("dueDate"), closeDate?.let { String.format("%s %s", it.getCustomFormat("dd/MM/yyyy HH:mm"), mooWidget.getString("hrs")) } ?: mooWidget.getString("never"))
        // INVISIBLE rather than GONE keeps the label's space, so the card layout stays the same
        // with or without the mandatory flag.
        holder.mandatory.visibility = if (item.mandatory) {
            View.VISIBLE
        } else View.INVISIBLE
        holder.surveyProgress.setTextOrHide(item.percentCompleted)
        holder.mandatory.text = mooWidget.getString("mandatory")
        applyTheme(holder)
    }
    private fun initLayoutTwo(holder: ViewHolder1) {

        // Opens the full list through the callback instead of a single survey.
        holder.goToSurveyList.setOnClickListener {
            onSurveyWidgetClick.clickSurveyWidget()
        }
       val titleText = mooWidget.getString("gotoModule")
        holder.dashSurveyLastPageTitle.text = titleText

       val subTitle = mooWidget.getString("mainList")
        holder.dashSurveyLastPageSubtitle.text = subTitle

        holder.surveyLastsurveyGotomodule.setImage(mooWidget.getImage("gotomodule"))
        applyTheme(holder)
    }

        /**
         * Each style key that the theme does not define leaves its view as the layout defines it.
         */
        fun applyTheme(holder: ViewHolder) {
            mooWidget.theme.let { theme ->
               val style = theme.getStyle("itemCategorytitle")
               style?.let { holder.categoryName.setStyle(it) }

               val style1 = theme.getStyle("itemTitle")
                style1?.let { holder.surveyName.setStyle(it) }

               val style2 = theme.getStyle("itemSubtitle")
                style2?.let { holder.endDateTime.setStyle(it) }

               val style3 = theme.getStyle("itemMandatory")
                style3?.let { holder.mandatory.setStyle(it) }

               val style4 = theme.getStyle("itemValue")
                style4?.let { holder.surveyProgress.setStyle(it) }
            }
        }
    /**
     * Styles come from getStyle1. The list box only takes a background color when the style
     * defines one.
     */
    fun applyTheme(holder: ViewHolder1) {
         mooWidget.theme.let { theme ->
                val style1 = theme.getStyle1("lastPageTitle")
                style1?.let { holder.dashSurveyLastPageTitle.setStyle(it) }

                val style2 = theme.getStyle1("lastPageSubtitle")
                style2?.let { holder.dashSurveyLastPageSubtitle.setStyle(it) }

                val style3 = theme.getStyle1("lastPageListBox")
                style3?.let { it.backgroundColor?.let { color -> holder.layoutParent.setBackgroundColor(color) } }
            }
    }
    /**
     * Uses the theme of surveyWidget, not mooWidget, like the rest of the no-data card.
     */
    fun applyTheme(holder:NoDataViewHolder ) {
          surveyWidget.theme.let { theme ->
                val style = theme.getStyle("emptyBGView")
                style?.let {
                    style.backgroundColor?.let { color -> holder.constraint.setBackgroundColor(color) }
                }

                val style1 = theme.getStyle("emptyTitle")
                style1?.let {
                    holder.title.setStyle(it)
                }

                val style2 = theme.getStyle("emptySubtitle")
                style2?.let {
                    holder.subtitle.setStyle(it)
                }
          }
    }
    /**
     * Each holder looks up its views once at creation, and binds reuse these references.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val categoryName: MooText = itemView.findViewById(R.id.category_name)
        val surveyName: MooText = itemView.findViewById(R.id.survey_name)
        val endDateTime: MooText = itemView.findViewById(R.id.endDateTime)
        val surveyStatus: MooText = itemView.findViewById(R.id.survey_status)
        val surveyProgress: MooText = itemView.findViewById(R.id.survey_progress)
        val mandatory: MooText = itemView.findViewById(R.id.mandatory)
        val surveyWidget: LinearLayoutCompat = itemView.findViewById(R.id.survey_widget)
    }

    class ViewHolder1(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val layoutParent: RelativeLayout = itemView.findViewById<RelativeLayout>(R.id.layout_parent)
        val dashSurveyLastPageTitle: MooText =
            itemView.findViewById<MooText>(R.id.dash_survey_lastpage_title)
        val dashSurveyLastPageSubtitle: MooText =
            itemView.findViewById<MooText>(R.id.dash_survey_lastPage_subtitle)
        val surveyLastsurveyGotomodule: MooImage =
            itemView.findViewById<MooImage>(R.id.survey_lastsurvey_gotomodule)
        val goToSurveyList: CardView = itemView.findViewById<CardView>(R.id.go_to_survey_list)
    }

    class NoDataViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val constraint: ConstraintLayout = itemView.findViewById(R.id.constraint1)
            val backgroundImage: MooImage = itemView.findViewById(R.id.background_image1)
            val title: MooText = itemView.findViewById(R.id.title1)
            val subtitle: MooText = itemView.findViewById(R.id.subtitle1)
    }
}
