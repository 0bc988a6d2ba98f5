/*
 * Shows a dashboard widget's classes as a RecyclerView list, with one detail card per class, or a
 * single "go to my classes" card when there are no classes and the count is -1. Item creation
 * scales each card's height by the font scale once, and binding fills text, icons, status and
 * theme styles from the host widget's strings, images and theme. loadItems swaps the list, cap and
 * alert-bar flag that getItemCount, getItemViewType and onBindViewHolder all read, so it must run
 * before the RecyclerView is told the data changed. Clicks are passed back through the
 * MyClassesWidgetClick callbacks.
 */
package com.melralor.myclasses.widgets.dashboardWidget.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooResources
import com.melralor.core.implementations.theme.MooShape
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.utils.addAlpha
import com.melralor.core.utils.getFormattedDate
import com.melralor.myclasses.R
import com.melralor.myclasses.module.data.UserClass
import com.melralor.myclasses.widgets.MyClassesWidgetClick

class MyClassesWidgetAdapter (
    mItems: List<UserClass>,
    myClassesWidget: MyClassesWidget,
    myClassesWidgetClick: MyClassesWidgetClick,
    widgetCount: Int?,
    showAlertBar: Boolean?
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Copied into mutable fields so loadItems can replace the constructor values later.
     */
    private var mItems= mItems
    /**
     * Source of localized strings, image ids, theme styles and the Context used for density.
     */
    private var myClassesWidget =myClassesWidget
    private val myClassesWidgetClick =myClassesWidgetClick
    /**
     * Optional cap on how many class cards are shown; null means no cap.
     */
    private var widgetCount =widgetCount
    /**
     * Tri-state: true shows the alert bar, false hides it and fixes card height, null leaves both
     * unchanged.
     */
    private var showAlertBar =showAlertBar
    /**
     * Only loadItems sets this; -1 together with an empty list is the one case that yields the
     * go-to-list card, so with the initial 0 an empty list shows nothing.
     */
    private var counts = 0
    /**
     * View-type ids returned by getItemViewType and matched in onCreateViewHolder and
     * onBindViewHolder.
     */
    private val myClassDetailFlag = 1
    private val myClassGoToListFlag = 2

    /**
     * Holds the views of one class card; constraint is the clickable, resizable root and
     * constraintLayout is the alert bar hidden or shown per bind.
     */
    class DetailViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val constraint = itemView.findViewById<ConstraintLayout>(R.id.constraint)
        val constraintLayout = itemView.findViewById<ConstraintLayout>(R.id.constraintLayout)
        val classType = itemView.findViewById<MooText>(R.id.class_type)
        val startTime = itemView.findViewById<MooText>(R.id.start_time)
        val endTime = itemView.findViewById<MooText>(R.id.end_time)
        val hours = itemView.findViewById<MooText>(R.id.hours)
        val subjectTitle = itemView.findViewById<MooText>(R.id.subject_title)
        val subjectCode = itemView.findViewById<MooText>(R.id.subject_code)
        val subjectSection = itemView.findViewById<MooText>(R.id.subject_section)
        val classroomNumber = itemView.findViewById<MooText>(R.id.classroom_number)
        val statusLine = itemView.findViewById<MooShape>(R.id.status_line)
        val statusIcon = itemView.findViewById<MooImage>(R.id.status_icon)
        val currentSubjectStatus = itemView.findViewById<MooText>(R.id.current_subject_status)
        val notificationMessage = itemView.findViewById<MooText>(R.id.notification_message)
        val mooImage2: MooImage = itemView.findViewById(R.id.mooImage2)
        val mooImage: MooImage = itemView.findViewById(R.id.mooImage)
        /**
         * Font-scaled card height recorded at creation, restored when the alert bar is shown after
         * a bind that shrank the card to 100dp.
         */
        var scaledHeight = 0
    }

    class GoToListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val goToMyClassesList = itemView.findViewById<CardView>(R.id.goto_list)
        val subtitle= itemView.findViewById<MooText>(R.id.subtitle)
        val classAction= itemView.findViewById<MooText>(R.id.class_action)
        val title= itemView.findViewById<MooText>(R.id.title)
        val constraint = itemView.findViewById<ConstraintLayout>(R.id.constraint)
        val backgroundImage= itemView.findViewById<MooImage>(R.id.background_image)
    }

    /**
     * Any viewType other than the detail flag gets the go-to-list layout. Scaling happens here,
     * not on bind, so a recycled holder is scaled only once and its height is not multiplied
     * again.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == this.myClassDetailFlag) {
            val v: View = LayoutInflater.from(parent.context)
                .inflate(R.layout.myclasses_dashboard_widget, parent, false)
            var DetailViewHolders = DetailViewHolder(v)
            addFontScale(DetailViewHolders,myClassDetailFlag)
            return DetailViewHolders
        } else {
            val v: View = LayoutInflater.from(parent.context)
                .inflate(R.layout.go_to_myclasses_list, parent, false)
            var GoToListViewHolders = GoToListViewHolder(v)
            addFontScale(GoToListViewHolders,myClassGoToListFlag)
            return GoToListViewHolders
        }
    }

    /**
     * Multiplies the height from the inflated layout params by MooResources.fontScale and
     * truncates to Int; for example 300px at scale 1.15 gives 345.0, so 345px. The viewType
     * selects which holder type the Any is cast to.
     */
    private fun addFontScale(holders: Any?, viewType: Int) {
        if (viewType == this.myClassDetailFlag) {
            val holder = holders as DetailViewHolder
            val heightMultiplier = MooResources.fontScale
            val initialHeight = holder.constraint.layoutParams.height
            val heightParam =
                (initialHeight.toFloat() * heightMultiplier)
            holder.constraint.layoutParams.height = heightParam.toInt()
            // Kept so detailLayout can put back this height after it forced a fixed 100dp height.
            holder.scaledHeight = heightParam.toInt()
        } else {
            val holderList = holders as GoToListViewHolder
            val heightMultiplier = MooResources.fontScale
            val initialHeight = holderList.constraint.layoutParams.height
            val heightParam =
                (initialHeight.toFloat() * heightMultiplier)
            holderList.constraint.layoutParams.height = heightParam.toInt()
        }
    }

    /**
     * Replaces all list state at once. No notify method is called here, so the caller has to
     * notify the adapter afterwards for the list to redraw.
     */
    fun loadItems(list: List<UserClass>,widgetCount: Int?,count: Int,showAlertBar: Boolean?){

        this.widgetCount =widgetCount
        mItems = list
        counts = count
         this.showAlertBar=showAlertBar
    }
    /**
     * The type depends only on whether the list is empty, not on position, so all rows share one
     * type at a time.
     */
    override fun getItemViewType(position: Int): Int {
        return if (mItems.isEmpty()) {
            myClassGoToListFlag
        } else {
            myClassDetailFlag
        }
    }

    /**
     * Resolves to one of three results: 1 for the go-to-list card, the cap when the list is
     * longer, or the list size. For example 5 classes with widgetCount 3 gives 3; 2 classes with
     * widgetCount 3 gives 2; an empty list with count 0 gives 0.
     */
    override fun getItemCount(): Int {
        if (mItems.isEmpty() && counts == -1) {
            return 1
        }
        if(this.widgetCount != null){
            // Capping here also keeps onBindViewHolder positions inside mItems.
            if (this.mItems.size > this.widgetCount!!){
                return this.widgetCount!!
            }
        }
        return when(mItems.isNotEmpty()){
            true -> mItems.size
            else -> 0
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder.itemViewType) {
            myClassDetailFlag -> {
                // Safe to index because detail rows exist only when the list is non-empty and the
                // count never exceeds its size.
                val user = mItems[position]
                this.detailLayout(holder as DetailViewHolder, user)
            }

            myClassGoToListFlag -> {
                this.goToListLayout(holder as GoToListViewHolder)
            }
        }
    }

    /**
     * Theme styles are applied first so the status styles set further down override the generic
     * status title style. Every optional view is set visible or gone on each bind, because holders
     * are reused for other classes.
     */
    private fun detailLayout(holder: DetailViewHolder,item: UserClass){
        detailApplyTheme(holder)
        holder.constraint.setOnClickListener {
            myClassesWidgetClick.myClassesDetailViaWidgetClick(item)
        }
        if(item.type != ""){
            holder.classType.visibility = View.VISIBLE
            holder.classType.text = item.type
        }else{
            holder.classType.visibility = View.GONE
        }
        holder.startTime.text = getFormattedDate(item.startTime,"HH:mm")
        // An empty "ends" string gives just the time; otherwise the label is prefixed, for example
        // "Ends 10:30".
        if (myClassesWidget.getString("ends").isEmpty()){
            holder.endTime.text = getFormattedDate(item.endTime,"HH:mm")
        } else{
            holder.endTime.text =  myClassesWidget.getString("ends")+" "+ getFormattedDate(item.endTime,"HH:mm")
        }
        holder.hours.text = myClassesWidget.getString("hrs")
        holder.subjectTitle.text = item.subjectContext.name
        holder.subjectCode.text = item.subjectContext.displayCode
        // getImage returns 0 when there is no image, so each icon is set only for a non-zero id.
        val calenderImage = myClassesWidget.getImage("calendericon")
        val professorImage = myClassesWidget.getImage("professormessageicon")

        if (item.events.isNullOrEmpty()) {
           holder.mooImage.visibility = View.GONE
        }
        else {
            if (calenderImage != 0) {
                holder.mooImage.setImage(calenderImage)
                holder.mooImage.visibility = View.VISIBLE
                }
            }
        if (item.alerts.isNullOrEmpty()) {
            holder.mooImage2.visibility = View.GONE
        }
        else {
            if (professorImage != 0) {
                holder.mooImage2.setImage(professorImage)
                holder.mooImage2.visibility = View.VISIBLE
            }
        }
        // This message is written before the status block on purpose: an in-progress or upcoming
        // class with check-in allowed overwrites it with the attendance message.
        if(!(item.message.isNullOrBlank())){
            holder.notificationMessage.visibility = View.VISIBLE
            holder.notificationMessage.text = item.message
        }
        else{
            holder.notificationMessage.visibility = View.GONE
        }
        // When the bar is hidden the card drops to a fixed 100dp; when shown it returns to the
        // font-scaled height stored at creation.
        if(this.showAlertBar != null){
            if(this.showAlertBar== true){
                holder.constraint.layoutParams.height = holder.scaledHeight
                holder.constraintLayout.visibility = View.VISIBLE
            }
            else{
                // 100dp converted to pixels
                val px: Float = 100 * myClassesWidget.context.resources.displayMetrics.density + 0.5f

                holder.constraint.layoutParams.height = px.toInt()
                holder.constraintLayout.visibility = View.GONE
            }
        }
        if(!(item.section.isNullOrBlank())){
            holder.subjectSection.visibility = View.VISIBLE
            holder.subjectSection.text = item.section
        } else{
            holder.subjectSection.visibility = View.GONE
        }
        // Only null hides the room; any non-null location, even an empty one, is shown.
        if(item.location != null){
            holder.classroomNumber.visibility = View.VISIBLE
            holder.classroomNumber.text = item.location
        }else{
            holder.classroomNumber.visibility = View.GONE
        }

        // Status codes: 1 is in progress, 2 is upcoming, 3 hides every status view; any other
        // value leaves them as the last bind set them.
        if(item.upComing == 1) {
            holder.statusLine.visibility = View.VISIBLE
            val style = myClassesWidget.theme.getStyle("myclasses_dashboardWidget_statusInProgress")
            if (style != null) {
                holder.statusLine.setStyle(style)
            }
            if (item.checkInAllowed == true) {
                holder.notificationMessage.text =myClassesWidget.getString("checkingAttendanceMessage")
                holder.notificationMessage.visibility = View.VISIBLE
            }
            holder.currentSubjectStatus.visibility = View.VISIBLE
            holder.currentSubjectStatus.text = myClassesWidget.getString("inProgress")
            holder.statusIcon.visibility = View.VISIBLE
            val image = myClassesWidget.getImage("inprogress")
            if (image != 0) {
                holder.statusIcon.setImage(image)
            }
            // Replaces the statusTitle style set in detailApplyTheme, which is why the theme pass
            // runs first.
            val style1 = myClassesWidget.theme.getStyle("myclasses_dashboardWidget_uppercase")
            if (style1 != null) {
                holder.currentSubjectStatus.setStyle(style1)
            }
        } else if(item.upComing == 2) {
            holder.statusLine.visibility = View.VISIBLE
            val style = myClassesWidget.theme.getStyle("myclasses_dashboardWidget_statusUpcoming")
            if (style != null) {
                holder.statusLine.setStyle(style)
            }
            if (item.checkInAllowed == true) {
                holder.notificationMessage.text =myClassesWidget.getString("checkingAttendanceMessage")
                holder.notificationMessage.visibility = View.VISIBLE
            }
            holder.currentSubjectStatus.visibility = View.VISIBLE
            // Builds text such as "at 15 mins" from the "at" string, upComingDifference and the
            // "mins" string.
            holder.currentSubjectStatus.text = myClassesWidget.getString("at")+" "+item.upComingDifference+" "+(myClassesWidget.getString("mins"))
            holder.statusIcon.visibility = View.VISIBLE
            val image = myClassesWidget.getImage("upcoming")
            if (image != 0) {
                holder.statusIcon.setImage(image)
            }
            val style1 = myClassesWidget.theme.getStyle("myclasses_dashboardWidget_lowercase")
            if (style1 != null) {
                holder.currentSubjectStatus.setStyle(style1)
            }
        } else if(item.upComing == 3){
            holder.statusIcon.visibility = View.GONE
            holder.currentSubjectStatus.visibility = View.GONE
            holder.statusLine.visibility = View.GONE
        }
        }

    /**
     * Looks up each named style in the widget theme and applies it only when present, so a missing
     * style keeps the layout's own look.
     */
    private fun detailApplyTheme(holder: DetailViewHolder){
        val theme = myClassesWidget.theme
        val style = theme.getStyle("myclasses_dashboardWidget_parentView")
        if (style != null) {
            val bgColor = style.backgroundColor
            if (bgColor != null) {
                holder.constraint.setBackgroundColor(bgColor)
            }
        }
        val style1 = theme.getStyle("myclasses_dashboardWidget_type")
        if (style1 != null) {
            holder.classType.setStyle(style1)
        }
        val style2 = theme.getStyle("myclasses_dashboardWidget_startTime")
        if (style2 != null) {
            holder.startTime.setStyle(style2)
        }
        val style3 = theme.getStyle("myclasses_dashboardWidget_hrsLabel")
        if (style3 != null) {
            holder.hours.setStyle(style3)
        }
        val style4 = theme.getStyle("myclasses_dashboardWidget_endTime")
        if (style4 != null) {
            holder.endTime.setStyle(style4)
        }
        val style5 = theme.getStyle("myclasses_dashboardWidget_subjectTitle")
        if (style5 != null) {
            holder.subjectTitle.setStyle(style5)
        }
        val style6 = theme.getStyle("myclasses_dashboardWidget_subjectCode")
        if (style6 != null) {
            holder.subjectCode.setStyle(style6)
        }
        val style7 = theme.getStyle("myclasses_dashboardWidget_sectionLabel")
        if (style7 != null) {
            holder.subjectSection.setStyle(style7)
        }
        val style8 = theme.getStyle("myclasses_dashboardWidget_statusTitle")
        if (style8 != null) {
            holder.currentSubjectStatus.setStyle(style8)
        }
        val style9 = theme.getStyle("myclasses_dashboardWidget_classroomNumber")
        if (style9 != null) {
            holder.classroomNumber.setStyle(style9)
        }
        val style10 = theme.getStyle("myclasses_dashboardWidget_alertMsgDisplayLabel")
        if (style10 != null) {
            holder.notificationMessage.setStyle(style10)
        }
    }

    /**
     * Fills the single empty-state card: tapping it opens the full class list, and its title,
     * subtitle, prompt and background image all come from the widget, with a background id of 0
     * skipped.
     */
    private fun goToListLayout(holderGoToList: GoToListViewHolder){

        holderGoToList.goToMyClassesList.setOnClickListener {
            myClassesWidgetClick.goToMyClassesListViaWidgetClick()
        }
        val tvTitle = myClassesWidget.getString("noClassTitle")
        holderGoToList.title.text = tvTitle
        val tvSubtitle = myClassesWidget.getString("noClassMsg")
        holderGoToList.subtitle.text = tvSubtitle
        val goToMsg = myClassesWidget.getString("tapToCheckClass")
        holderGoToList.classAction.text = goToMsg
         val image = myClassesWidget.getImage("myclassesbg")
        if (image !=0){
           holderGoToList.backgroundImage.setImage(image)
        }
        // Called after the texts are set, so styles apply to the final content.
        goToListApplyTheme(holderGoToList)
    }
    /**
     * Same lookup pattern as detailApplyTheme, for the empty-state card's texts and background.
     */
    private fun goToListApplyTheme(holderGoToList: GoToListViewHolder){
        val theme = myClassesWidget.theme
        val style = theme.getStyle("myclasses_dashboardWidget_emptyTitle")
        if (style != null) {
            holderGoToList.title.setStyle(style)
        }
        val style1 = theme.getStyle("myclasses_dashboardWidget_emptySubtitle")
        if (style1 != null) {
            holderGoToList.subtitle.setStyle(style1)
        }
        val style2 = theme.getStyle("myclasses_dashboardWidget_emptyGoToMsg")
        if (style2 != null) {

            holderGoToList.classAction.setStyle(style2)
        }
        val style3 = theme.getStyle("myclasses_dashboardWidget_background")
        if (style3 != null) {

            val bgColor = style3.backgroundColor
            if (bgColor != null) {
                // The themed background color is passed through addAlpha with 0 before it is set
                // on the card root.
                holderGoToList.constraint.setBackgroundColor( addAlpha(bgColor, 0))
            }
        }
    }
}
