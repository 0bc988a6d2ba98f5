/*
 * Binds a list of UserClass rows into cards, using one layout for every row that is picked by
 * isPortraitMode. onBindViewHolder fills texts from the fragment's getString lookups and shows or
 * hides optional parts with null and empty checks. For each non-empty list of alerts, events or
 * more details it builds a new nested adapter. The row whose index equals childPosition gets the
 * selected theme and its bottom panel, and every other row gets the unselected theme. In portrait,
 * a tap on a row's top area moves childPosition and rebinds the whole list, and button clicks go
 * to the owning fragment, which also supplies strings, images and the theme.
 */
package com.melralor.myclasses.templates.list.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooShape
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.ui.components.PageController
import com.melralor.core.ui.components.PaginationLayout
import com.melralor.core.utils.addAlpha
import com.melralor.core.utils.getDimensionPixelSize
import com.melralor.core.utils.getFormattedDate
import com.melralor.myclasses.R
import com.melralor.myclasses.module.data.UserClass

/**
 * mList must be non-null by the time the RecyclerView asks for the count or binds a row, because
 * getItemCount and onBindViewHolder both dereference it with !!, which throws on null. Row taps
 * change childPosition. isPortraitMode never changes after construction and decides the layout,
 * the click handling and which theme keys apply.
 */
class MyClassesChildAdapter(
    val context: Context,
    private var mList: List<UserClass>?,
    private var myClassesListFragment: MyClassesListFragment,
    private var childPosition: Int,
    private var isPortraitMode: Boolean
) :
    RecyclerView.Adapter<MyClassesChildAdapter.ViewHolder>() {
    /**
     * Read at bind time and passed to each MyClassesMoreDetailAdapter. A change affects only rows
     * bound afterwards, because rows already bound keep the value their adapter was built with.
     */
    var screenPosition = MyClassesListFragment.SLIDING.LEFT

    /**
     * The JvmName is required because the var above already generates a JVM setter called
     * setScreenPosition, and two methods with the same JVM signature would clash. It does not
     * rebind anything, so visible rows only see the new value after the next bind.
     */
    @JvmName("assignScreenPosition") fun setScreenPosition(screenPosition: MyClassesListFragment.SLIDING) { this.screenPosition = screenPosition }
    /**
     * Captured once at construction. Inside the myClassesListFragment.run blocks below, theme
     * resolves to the fragment's property, because the lambda receiver is the innermost implicit
     * receiver. The bare run blocks read this field.
     */
    val theme = myClassesListFragment.theme

    /**
     * Looks up every child view once, when the holder is created, so each bind only sets values on
     * cached references. The three lateinit adapters are assigned only when the matching list is
     * non-empty, so reading one before such a bind throws UninitializedPropertyAccessException.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val expandedView: CardView = itemView.findViewById(R.id.expanded_view)
        val constraint: ConstraintLayout = itemView.findViewById(R.id.constraint_parent_row)
        val constraintLayout: ConstraintLayout =
            itemView.findViewById(R.id.constraintLayout)
        val classType: MooText = itemView.findViewById(R.id.class_type)
        val startTime: MooText = itemView.findViewById(R.id.start_time)
        val endTime: MooText = itemView.findViewById(R.id.end_time)
        val hours: MooText = itemView.findViewById(R.id.hours)
        val statusLine: MooShape = itemView.findViewById(R.id.status_line)
        val statusIcon: MooImage = itemView.findViewById(R.id.status_icon)
        val currentSubjectStatus: MooText =
            itemView.findViewById(R.id.current_subject_status)
        val subjectTitle: MooText = itemView.findViewById(R.id.subject_title)
        val subjectCode: MooText = itemView.findViewById(R.id.subject_code)
        val subjectSection: MooText = itemView.findViewById(R.id.subject_section)
        val classroomNumber: MooText = itemView.findViewById(R.id.classroom_number)
        val notificationMessage: MooText =
            itemView.findViewById(R.id.notification_message)
        val checkInAttendanceIcon: MooImage = itemView.findViewById(R.id.prof_message_icon)
        val mooImage2: MooImage = itemView.findViewById(R.id.mooImage2)
        val mooImage: MooImage = itemView.findViewById(R.id.mooImage)
        val messageIcon: MooImage = itemView.findViewById(R.id.message_icon)
        val separator: MooImage = itemView.findViewById(R.id.separator)
        val shape: MooShape = itemView.findViewById(R.id.shape)
        val moreDetail: MooText = itemView.findViewById(R.id.more_detail)
        val modality: MooShape = itemView.findViewById(R.id.modality)

        /* show-hide message recycler view */
        val messagesAlertMainLayout: LinearLayout =
            itemView.findViewById(R.id.message_alert_main_layout)
        val rvMessages: RecyclerView = itemView.findViewById(R.id.rv_messages)
        val viewpagerPagerIndicatorMessage: PaginationLayout =
            itemView.findViewById(R.id.viewpager_pager_indicator_message)

        /* show-hide subject event recycler view */
        val subjectEventMainLayout: LinearLayout =
            itemView.findViewById(R.id.event_main_layout)
        val rvSubjectEvent: RecyclerView =
            itemView.findViewById(R.id.rv_subject_event)
        val viewpagerPagerIndicatorSubjectEvent: PaginationLayout =
            itemView.findViewById(R.id.viewpager_pager_indicator_subject_event)

        /* more detail and it's recycler view */
        val moreDetailLabel: Group = itemView.findViewById(R.id.more_detail_layout)
        val rvMoreDetail: RecyclerView = itemView.findViewById(R.id.rv_more_detail)
        val btnGoToSubjectDashLand: MooText =
            itemView.findViewById(R.id.btn_go_to_subject_dash_via_land)
        val btnFindClassroom: MooText = itemView.findViewById(R.id.btn_find_classroom)
        val btnCheckInAttendance: MooText = itemView.findViewById(R.id.btn_go_to_attendance)

        lateinit var myClassesMessageAdapter: MyClassesMessageAdapter
        lateinit var myClassesSubjectAdapter: MyClassesSubjectAdapter
        lateinit var myClassesMoreDetailAdapter: MyClassesMoreDetailAdapter
        /**
         * Per-holder expanded flag. It flips only when this holder is bound to the row at
         * childPosition and is reset to false for any other row, so it belongs to the holder, not
         * to the row.
         */
        var isShow = false
        /**
         * Cached so the font scale always multiplies the original height rather than an already
         * scaled one. Without it, 100 px at a scale of 1.3 would become 130 px, then 169 px on the
         * next bind of the same holder.
         */
        var baseHeight: Int? = null

        val topRelative: RelativeLayout = itemView.findViewById(R.id.topRelative)
        val layoutBottom: LinearLayout = itemView.findViewById(R.id.layoutBottom)
    }

    /**
     * viewType is ignored, so every row uses the same layout. Both layouts must contain every id
     * the ViewHolder looks up, because each findViewById result is assigned to a non-null type and
     * a missing view throws when the holder is constructed.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View
        if (isPortraitMode) {
            view = LayoutInflater.from(parent.context).inflate(R.layout.row_child, parent, false)
        } else {
            view = LayoutInflater.from(parent.context)
                .inflate(R.layout.row_child_landscape, parent, false)
        }

        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mList!!.size
    }

    /* scales the row height by the system font scale */
    private fun addFontScale(holder: ViewHolder) {
        // The configuration comes from the fragment's context, not the adapter's. That context is
        // null once the fragment is detached, and any null along the way falls back to a scale of
        // 1.
        val context = myClassesListFragment.context
        val resourse = context?.resources
        val configuration =
            if (context != null && resourse != null) resourse?.configuration else null

        val fontScale = if (context != null && resourse != null && configuration != null) {
            configuration.fontScale
        } else 1f
        // Scales the height the layout params held at the holder's first bind. For example, 100 px
        // with a font scale of 1.3 becomes 130 px. When the fragment has no context, the scale
        // falls back to 1 and the height keeps its value.
        val base = holder.baseHeight ?: holder.constraint.layoutParams.height.also { holder.baseHeight = it }
        // toInt truncates toward zero, so 101 px at a scale of 1.15 gives 116.15 and ends as 116
        // px.
        val px = (base * fontScale).toInt()

        // The guard skips MATCH_PARENT and WRAP_CONTENT, which are negative, and a zero height, so
        // only a fixed pixel height is scaled. The params object is changed in place, and the new
        // height takes effect when the RecyclerView lays out the bound view.
        if (base > 0) holder.constraint.layoutParams.height = px
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val userClass: UserClass = mList!![position]
        addFontScale(holder)

        // Reset on every bind so a recycled holder never carries an earlier visibility. Nothing
        // later in this method hides it.
        holder.btnGoToSubjectDashLand.visibility = View.VISIBLE
        // Landscape cards drop all outer margins. requestLayout is needed because changing the
        // existing params object in place does not schedule a layout by itself.
        if (!isPortraitMode) {
            val parentLayoutParams =
                holder.expandedView.layoutParams as ViewGroup.MarginLayoutParams
            parentLayoutParams.bottomMargin = 0
            parentLayoutParams.topMargin = 0
            parentLayoutParams.leftMargin = 0
            parentLayoutParams.rightMargin = 0
            holder.expandedView.requestLayout()
            holder.expandedView.radius = context.getDimensionPixelSize(0).toFloat()
        }


        // INVISIBLE, unlike GONE, keeps the label's space, so the neighbouring times stay in place
        // when a class has no type.
        if (userClass.type != "") {
            holder.classType.visibility = View.VISIBLE
            holder.classType.text = userClass.type
        } else {
            holder.classType.visibility = View.INVISIBLE
        }
        holder.startTime.text = getFormattedDate(userClass.startTime, "HH:mm")

        if (isPortraitMode) {
            // In portrait, null moreDetails count as empty, as in the check further down.
            if (userClass.moreDetails.isNullOrEmpty()) {
                holder.separator.visibility = View.INVISIBLE
            } else {
                holder.separator.visibility = View.VISIBLE
            }
            myClassesListFragment.run {
                holder.separator.setImage(getImage("threeDot"))
            }
        } else {
            holder.separator.visibility = View.INVISIBLE
        }

        var endTime: String
        // If the "ends" string is empty, only the time is shown. Otherwise the label and time are
        // joined with one space, so an end time of 10:30 with label L reads "L 10:30". Start and
        // end both use the HH:mm pattern.
        if (myClassesListFragment.getString("ends").isEmpty()) {
            holder.endTime.text = getFormattedDate(userClass.endTime, "HH:mm")
        } else {
            endTime = myClassesListFragment.getString("ends")
            endTime += (" " + getFormattedDate(userClass.endTime, "HH:mm"))
            holder.endTime.text = endTime
        }
        // The hours field shows only the fixed "hrs" string; no duration is computed from the
        // start and end times.
        val hrs = myClassesListFragment.getString("hrs")
        holder.hours.text = hrs

        holder.subjectTitle.text = userClass.subjectContext.name
        holder.subjectCode.text = userClass.subjectContext.displayCode

        // This icon is landscape-only and uses isNullOrBlank, while the message block below uses
        // isNullOrEmpty. A message of only spaces therefore shows the block but not this icon.
        if (isPortraitMode) {
            holder.messageIcon.visibility = View.GONE
        } else {
            if (userClass.message.isNullOrBlank()) {
                holder.messageIcon.visibility = View.GONE
            } else {
                holder.messageIcon.visibility = View.VISIBLE
                myClassesListFragment.run {
                    holder.messageIcon.setImage(getImage("noticedetail"))
                }
            }
        }

        // This text can be replaced further down when the class is in progress or upcoming and
        // check-in is allowed, even while this block is hidden.
        if (userClass.message.isNullOrEmpty()) {
            holder.constraintLayout.visibility = View.GONE
        } else {
            holder.constraintLayout.visibility = View.VISIBLE
            holder.notificationMessage.text = userClass.message
        }

        // Only null hides the section and location views. An empty string still leaves its view
        // visible with no text.
        if (userClass.section != null) {
            holder.subjectSection.visibility = View.VISIBLE
            holder.subjectSection.text = userClass.section
        } else {
            holder.subjectSection.visibility = View.GONE
        }

        if (userClass.location != null) {
            holder.classroomNumber.visibility = View.VISIBLE
            holder.classroomNumber.text = userClass.location
        } else {
            holder.classroomNumber.visibility = View.GONE
        }

        // The button appears only when map data exists, and its click handler below checks for
        // null again before calling onClickShowMap.
        if (userClass.jsonObject != null) {
            holder.btnFindClassroom.visibility = View.VISIBLE
        } else {
            holder.btnFindClassroom.visibility = View.GONE
        }

        // These images are looked up once per bind and used only in the alert and event branches
        // below. A result of 0 skips setImage, so the view keeps whatever image its layout or an
        // earlier bind set.
        val calendarIcon: Int
        val messageIcon: Int
        myClassesListFragment.run {
            calendarIcon = getImage("calenderIcon")
            messageIcon = getImage("professorMessageIcon")
            val moreDetail = getString("moreClassDetails")
            holder.moreDetail.text = moreDetail
        }

        // Alerts show in a horizontal list whose indicator appears only with two or more items:
        // one alert hides it, three show it. A new MyClassesMessageAdapter and layout manager are
        // built on every bind of a row that has alerts.
        if (userClass.alerts.isNullOrEmpty()) {
            holder.viewpagerPagerIndicatorMessage.visibility = View.GONE
            holder.mooImage2.visibility = View.GONE
            holder.messagesAlertMainLayout.visibility = View.GONE
        } else {
            if (userClass.alerts!!.size > 1) {
                holder.viewpagerPagerIndicatorMessage.visibility = View.VISIBLE
            } else {
                holder.viewpagerPagerIndicatorMessage.visibility = View.GONE
            }
            holder.mooImage2.visibility = View.VISIBLE
            holder.messagesAlertMainLayout.visibility = View.VISIBLE
            holder.myClassesMessageAdapter = MyClassesMessageAdapter(
                context,
                userClass.alerts,
                isPortraitMode,
                myClassesListFragment
            )
            val layoutManager: LinearLayoutManager =
                LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            holder.rvMessages.layoutManager = layoutManager
            holder.rvMessages.adapter = holder.myClassesMessageAdapter
            // The PageController is built from the list and its indicator, and no reference to it
            // is kept here.
            PageController(holder.rvMessages, holder.viewpagerPagerIndicatorMessage)
            holder.myClassesMessageAdapter.notifyDataSetChanged()
            if (messageIcon != 0) {
                holder.mooImage2.setImage(messageIcon)
            }


        }

        // Follows the alert pattern with the calendar image. A null or empty events list hides the
        // event block, its image and its indicator together.
        if (userClass.events.isNullOrEmpty()) {
            holder.subjectEventMainLayout.visibility = View.GONE
            holder.mooImage.visibility = View.GONE
            holder.viewpagerPagerIndicatorSubjectEvent.visibility = View.GONE
        } else {
            if (userClass.events!!.size > 1) {
                holder.viewpagerPagerIndicatorSubjectEvent.visibility = View.VISIBLE
            } else {
                holder.viewpagerPagerIndicatorSubjectEvent.visibility = View.GONE
            }
            holder.subjectEventMainLayout.visibility = View.VISIBLE
            holder.mooImage.visibility = View.VISIBLE
            holder.myClassesSubjectAdapter = MyClassesSubjectAdapter(
                context,
                userClass.events,
                isPortraitMode,
                myClassesListFragment
            )
            val layoutManager: LinearLayoutManager =
                LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            holder.rvSubjectEvent.layoutManager = layoutManager
            holder.rvSubjectEvent.adapter = holder.myClassesSubjectAdapter
            PageController(holder.rvSubjectEvent, holder.viewpagerPagerIndicatorSubjectEvent)
            holder.myClassesSubjectAdapter.notifyDataSetChanged()
            if (calendarIcon != 0) {
                holder.mooImage.setImage(calendarIcon)
            }


        }

        // More details use a vertical list with no pager indicator, and the new adapter gets
        // screenPosition as it is at this moment.
        if (userClass.moreDetails.isNullOrEmpty()) {
            holder.rvMoreDetail.visibility = View.GONE
            holder.moreDetailLabel.visibility = View.GONE
        } else {
            holder.rvMoreDetail.visibility = View.VISIBLE
            holder.moreDetailLabel.visibility = View.VISIBLE
            holder.myClassesMoreDetailAdapter = MyClassesMoreDetailAdapter(
                context,
                userClass.moreDetails,
                isPortraitMode,
                screenPosition,
                myClassesListFragment
            )
            val layoutManager: LinearLayoutManager =
                LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            holder.rvMoreDetail.layoutManager = layoutManager
            holder.rvMoreDetail.adapter = holder.myClassesMoreDetailAdapter
            holder.myClassesMoreDetailAdapter.notifyDataSetChanged()
        }

        /* go to subject detail button label */
        val text = myClassesListFragment.getString("goToSubjectDetail")
        holder.btnGoToSubjectDashLand.text = text

        /* find classroom button label */
        val findYourClassroomTxt = myClassesListFragment.getString("findYourClassroom")
        holder.btnFindClassroom.text = findYourClassroomTxt


        val checkInClassesTxt = myClassesListFragment.getString("checkInClassesButton")
        holder.btnCheckInAttendance.text = checkInClassesTxt


        // Listeners are set on every bind and capture this bind's userClass, so a recycled holder
        // never fires for the row it showed before.
        holder.btnFindClassroom.setOnClickListener {
            val jsonObject = userClass.jsonObject
            if (jsonObject != null) {
                myClassesListFragment.onClickShowMap(jsonObject)
            }
        }
        // Attendance opens with a null first argument and the class's subjectContext.
        holder.btnCheckInAttendance.setOnClickListener {
            myClassesListFragment.onClickShowAttendance(
                null,
                userClass.subjectContext
            )

        }

        holder.btnGoToSubjectDashLand.setOnClickListener {

            myClassesListFragment.onclickGoToSubject(userClass.subjectContext)

        }

        // Every bind of the row at childPosition flips its holder's isShow. Trace in portrait:
        // tapping row 2 sets childPosition to 2 and rebinds, and row 2's holder had isShow false,
        // so it expands with the selected theme. Tapping row 2 again rebinds with childPosition
        // still 2, and isShow is now true, so it collapses. Any other rebind of that row flips it
        // the same way.
        if (childPosition == position) {
            if (holder.isShow) {
                holder.isShow = false
                holder.layoutBottom.visibility = View.GONE
                applyUnSelectedTheme(holder)
            } else {
                holder.isShow = true
                holder.layoutBottom.visibility = View.VISIBLE
                applySelectedTheme(holder)
            }
        } else {
            // Every row other than childPosition ends collapsed and unselected, which also clears
            // isShow on a holder recycled from the selected row.
            applyUnSelectedTheme(holder)
            holder.layoutBottom.visibility = View.GONE
            holder.isShow = false
        }

        // Only portrait rows react, using the position captured at this bind. notifyDataSetChanged
        // rebinds all rows, so the old selection collapses and the tapped row toggles. In
        // landscape the selection stays at the constructor's childPosition.
        holder.topRelative.setOnClickListener {
            if (isPortraitMode) {
                childPosition = position
                notifyDataSetChanged()
            }

        }
        // upComing picks the status block: 1 shows in progress, 2 shows upcoming with minutes, and
        // 3 or 0 hide the status and check-in views. Null or any other value matches no branch, so
        // those views keep what an earlier bind of this holder left. The theme calls above have
        // already run, so the status-text styles set in branches 1 and 2 override the statusTitle
        // styles.
        if (userClass.upComing != null && (userClass.upComing == 1)) {
            // Only a non-null true shows the check-in button and icon and swaps the notification
            // text for the check-in message. Both false and null hide them.
            if (userClass.checkInAllowed != null) {
                if (userClass.checkInAllowed!!) {
                    holder.btnCheckInAttendance.visibility = View.VISIBLE
                    holder.checkInAttendanceIcon.visibility = View.VISIBLE
                    holder.notificationMessage.text =
                        myClassesListFragment.getString("checkingAttendanceMessage")
                } else {
                    holder.checkInAttendanceIcon.visibility = View.GONE
                    holder.btnCheckInAttendance.visibility = View.GONE
                }
            } else {
                holder.checkInAttendanceIcon.visibility = View.GONE
                holder.btnCheckInAttendance.visibility = View.GONE
            }

            // The status line takes the in-progress style here and the upcoming style in the next
            // branch, so its look tells the two states apart.
            holder.statusLine.visibility = View.VISIBLE
            myClassesListFragment.run {
                val style = theme.getStyle("myclasses_list_statusInProgress")

                if (style != null) {
                    holder.statusLine.setStyle(style)
                }
            }
            holder.currentSubjectStatus.visibility = View.VISIBLE
            val currentSubject = myClassesListFragment.getString("inProgress")
            holder.currentSubjectStatus.text = currentSubject
            holder.statusIcon.visibility = View.VISIBLE
            var inprogressIcon = 0
            myClassesListFragment.run {
                inprogressIcon = getImage("inprogress")
                if (inprogressIcon != 0) {
                    holder.statusIcon.setImage(inprogressIcon)
                }
            }
            myClassesListFragment.run {
                val style = theme.getStyle("myclasses_list_uppercase")

                if (style != null) {
                    holder.currentSubjectStatus.setStyle(style)
                }
            }
        } else if (userClass.upComing != null && (userClass.upComing == 2)) {
            // Same check-in rule as the in-progress branch.
            if (userClass.checkInAllowed != null) {
                if (userClass.checkInAllowed!!) {
                    holder.btnCheckInAttendance.visibility = View.VISIBLE
                    holder.checkInAttendanceIcon.visibility = View.VISIBLE
                    holder.notificationMessage.text =
                        myClassesListFragment.getString("checkingAttendanceMessage")
                } else {
                    holder.checkInAttendanceIcon.visibility = View.GONE
                    holder.btnCheckInAttendance.visibility = View.GONE
                }
            } else {
                holder.checkInAttendanceIcon.visibility = View.GONE
                holder.btnCheckInAttendance.visibility = View.GONE
            }
            holder.statusLine.visibility = View.VISIBLE
            myClassesListFragment.run {
                val style = theme.getStyle("myclasses_list_statusUpcoming")

                if (style != null) {
                    holder.statusLine.setStyle(style)
                }
            }
            holder.currentSubjectStatus.visibility = View.VISIBLE
            val currentSubject = myClassesListFragment.getString("at")
            val upcoming = userClass.upComingDifference
            // Joins three parts with single spaces: the "at" string, upComingDifference and the
            // "mins" string. With a difference of 15 and strings A and M it reads "A 15 M".
            holder.currentSubjectStatus.text =
                currentSubject + " " + upcoming + " " + myClassesListFragment.getString("mins")
            holder.statusIcon.visibility = View.VISIBLE
            var upcomingIcon = 0
            myClassesListFragment.run {
                upcomingIcon = getImage("upcoming")
                if (upcomingIcon != 0) {
                    holder.statusIcon.setImage(upcomingIcon)
                }
            }
            myClassesListFragment.run {

                val style = theme.getStyle("myclasses_list_lowercase")

                if (style != null) {
                    holder.currentSubjectStatus.setStyle(style)
                }
            }
        } else if (userClass.upComing != null && (userClass.upComing == 3 || userClass.upComing == 0)) {

            // Hides the check-in and status views but leaves the notification text set by the
            // message check above.
            holder.btnCheckInAttendance.visibility = View.GONE
            holder.checkInAttendanceIcon.visibility = View.GONE
            holder.statusIcon.visibility = View.GONE
            holder.currentSubjectStatus.visibility = View.GONE
            holder.statusLine.visibility = View.GONE
        }
    }

    /**
     * Styles a collapsed row with the same keys in portrait and landscape. Each key is looked up
     * separately, and a missing style leaves that view with its earlier styling, possibly from a
     * selected bind of the same holder. It never touches the alert and event backgrounds, the
     * pager indicators or the three buttons, so those keep what the layout or an earlier selected
     * bind gave them.
     */
    private fun applyUnSelectedTheme(holder: ViewHolder) {

        myClassesListFragment.run {
            // Only the background colour is taken from this style, converted with toInt. A null
            // colour leaves the current background.
            val style = theme.getStyle("myclasses_list_listItemUnselected")
            if (style != null) {
                val newValue = style.getBackgroundColor()
                if (newValue != null) {
                    holder.constraint.setBackgroundColor(newValue.toInt())
                }
            }
        }

        run {
            val style = theme.getStyle("myclasses_list_typeUnselected")

            if (style != null) {
                holder.classType.setStyle(style)
            }
        }


        run {
            val style = theme.getStyle("myclasses_list_startTimeUnselected")

            if (style != null) {
                holder.startTime.setStyle(style)
            }
        }

        run {
            val style = theme.getStyle("myclasses_list_hrsUnselected")

            if (style != null) {
                holder.hours.setStyle(style)
            }
        }


        run {
            val style = theme.getStyle("myclasses_list_messageUnselected")

            if (style != null) {
                holder.notificationMessage.setStyle(style)
            }
        }

        run {
            val style = theme.getStyle("myclasses_list_endTimeUnselected")

            if (style != null) {
                holder.endTime.setStyle(style)
            }
        }

        run {
            val style = theme.getStyle("myclasses_list_itemTitleUnselected")

            if (style != null) {
                holder.subjectTitle.setStyle(style)
            }
        }

        run {
            val style = theme.getStyle("myclasses_list_itemSubtitleUnselected")

            if (style != null) {
                holder.subjectCode.setStyle(style)
            }
        }

        run {
            val style = theme.getStyle("myclasses_list_itemSubSubtitleUnselected")

            if (style != null) {
                holder.subjectSection.setStyle(style)
            }
        }

        run {
            val style = theme.getStyle("myclasses_list_locationUnselected")

            if (style != null) {
                holder.classroomNumber.setStyle(style)
            }
        }

        // moreDetail, moreDetailTitle and moreDetailDash are also used by the portrait selected
        // theme, so those parts look the same in both states in portrait.
        run {
            val style = theme.getStyle("myclasses_list_moreDetail")
            if (style != null) {
                val newValue = style.getBackgroundColor()
                if (newValue != null) {
                    holder.layoutBottom.setBackgroundColor(newValue.toInt())
                }
            }
        }


        run {
            val style = theme.getStyle("myclasses_list_moreDetailTitle")

            if (style != null) {
                holder.moreDetail.setStyle(style)
            }
        }


        run {
            val style = theme.getStyle("myclasses_list_statusTitleUnselected")

            if (style != null) {
                holder.currentSubjectStatus.setStyle(style)
            }
        }



        // shape and modality both take the moreDetailDash style, here and in the portrait selected
        // theme.
        run {
            val style = theme.getStyle("myclasses_list_moreDetailDash")

            if (style != null) {
                holder.shape.setStyle(style)
            }
        }

        run {
            val style = theme.getStyle("myclasses_list_moreDetailDash")

            if (style != null) {
                holder.modality.setStyle(style)
            }
        }

    }

    /**
     * Portrait uses the Selected keys plus styles for the alert and event blocks, sliders and
     * buttons. Landscape uses landscape keys for the same kinds of views. Because landscape taps
     * do nothing, this runs in landscape only for the row at the constructor's childPosition, and
     * only on the binds that flip its holder to expanded.
     */
    private fun applySelectedTheme(holder: ViewHolder) {

        if (isPortraitMode) {
            myClassesListFragment.run {
                val style = theme.getStyle("myclasses_list_listItemSelected")
                if (style != null) {
                    val newValue = style.getBackgroundColor()
                    if (newValue != null) {
                        holder.constraint.setBackgroundColor(newValue.toInt())
                    }
                }
            }

            run {
                val style = theme.getStyle("myclasses_list_typeSelected")

                if (style != null) {
                    holder.classType.setStyle(style)
                }
            }


            run {
                val style = theme.getStyle("myclasses_list_startTimeSelected")

                if (style != null) {
                    holder.startTime.setStyle(style)
                }
            }

            run {
                val style = theme.getStyle("myclasses_list_hrsSelected")

                if (style != null) {
                    holder.hours.setStyle(style)
                }
            }


            run {
                val style = theme.getStyle("myclasses_list_messageSelected")

                if (style != null) {
                    holder.notificationMessage.setStyle(style)
                }
            }

            run {
                val style = theme.getStyle("myclasses_list_endTimeSelected")

                if (style != null) {
                    holder.endTime.setStyle(style)
                }
            }

            run {
                val style = theme.getStyle("myclasses_list_itemTitleSelected")

                if (style != null) {
                    holder.subjectTitle.setStyle(style)
                }
            }

            run {
                val style = theme.getStyle("myclasses_list_itemSubtitleSelected")

                if (style != null) {
                    holder.subjectCode.setStyle(style)
                }
            }

            run {
                val style = theme.getStyle("myclasses_list_itemSubsubtitleSelected")

                if (style != null) {
                    holder.subjectSection.setStyle(style)
                }
            }

            run {
                val style = theme.getStyle("myclasses_list_locationSelected")

                if (style != null) {
                    holder.classroomNumber.setStyle(style)
                }
            }

            run {
                val style = theme.getStyle("myclasses_list_moreDetail")

                if (style != null) {
                    val newValue = style.getBackgroundColor()
                    if (newValue != null) {
                        holder.layoutBottom.setBackgroundColor(newValue.toInt())
                    }

                }
            }


            run {
                val style = theme.getStyle("myclasses_list_moreDetailTitle")

                if (style != null) {
                    holder.moreDetail.setStyle(style)
                }
            }


            run {
                val style = theme.getStyle("myclasses_list_statusTitleSelected")

                if (style != null) {
                    holder.currentSubjectStatus.setStyle(style)
                }
            }



            run {
                val style = theme.getStyle("myclasses_list_moreDetailDash")

                if (style != null) {
                    holder.shape.setStyle(style)
                }
            }

            run {
                val style = theme.getStyle("myclasses_list_moreDetailDash")

                if (style != null) {
                    holder.modality.setStyle(style)
                }
            }

            // Alert and event backgrounds pass the style's colour and its backgroundOpacity
            // through addAlpha before being set. A null colour skips the block.
            run {
                val style = theme.getStyle("myclasses_list_alertView")
                if (style != null) {
                    val newValue = style.getBackgroundColor()
                    if (newValue != null) {
                        holder.messagesAlertMainLayout.setBackgroundColor(
                            addAlpha(
                                newValue.toInt(),
                                style.backgroundOpacity
                            )
                        )
                    }
                }
            }
            run {
                val style = theme.getStyle("myclasses_list_eventView")
                if (style != null) {
                    val newValue = style.getBackgroundColor()
                    if (newValue != null) {
                        holder.subjectEventMainLayout.setBackgroundColor(
                            addAlpha(
                                newValue.toInt(),
                                style.backgroundOpacity
                            )
                        )
                    }
                }
            }

            run {
                val style = theme.getStyle("myclasses_list_alertSlider")

                if (style != null) {
                    holder.viewpagerPagerIndicatorMessage.setStyle(style)
                }
            }

            run {
                val style = theme.getStyle("myclasses_list_eventSlider")

                if (style != null) {
                    holder.viewpagerPagerIndicatorSubjectEvent.setStyle(style)
                }
            }



            // The three buttons are styled only in the selected theme, so they keep this look
            // after the row collapses.
            run {
                val style = theme.getStyle("myclasses_list_gotoButton")

                if (style != null) {
                    holder.btnGoToSubjectDashLand.setStyle(style)
                }
            }


            run {
                val style = theme.getStyle("myclasses_list_findClassesButton")

                if (style != null) {
                    holder.btnFindClassroom.setStyle(style)
                }
            }

            run {
                val style = theme.getStyle("myclasses_list_checkInAttendance")

                if (style != null) {
                    holder.btnCheckInAttendance.setStyle(style)
                }
            }

        } else {

            // The landscape row background comes from a separate key, not listItemSelected.
            myClassesListFragment.run {
                val style = theme.getStyle("myclasses_list_landscapeParentView")
                if (style != null) {
                    val newValue = style.getBackgroundColor()
                    if (newValue != null) {
                        holder.constraint.setBackgroundColor(newValue.toInt())
                    }
                }
            }

            run {
                val style = theme.getStyle("myclasses_list_landscapeDetailType")

                if (style != null) {
                    holder.classType.setStyle(style)
                }
            }

            run {
                val style = theme.getStyle("myclasses_list_landscapeDetailStartTime")

                if (style != null) {
                    holder.startTime.setStyle(style)
                }
            }

            run {
                val style = theme.getStyle("myclasses_list_landscapeDetailEndTime")

                if (style != null) {
                    holder.endTime.setStyle(style)
                }
            }

            run {
                val style = theme.getStyle("myclasses_list_landscapeDetailHrs")

                if (style != null) {
                    holder.hours.setStyle(style)
                }
            }

            run {
                val style = theme.getStyle("myclasses_list_landscapeDetailStatusTitle")

                if (style != null) {
                    holder.currentSubjectStatus.setStyle(style)
                }
            }


            run {
                val style = theme.getStyle("myclasses_list_landscapeDetailItemTitle")

                if (style != null) {
                    holder.subjectTitle.setStyle(style)
                }
            }

            run {
                val style = theme.getStyle("myclasses_list_landscapeDetailItemSubtitle")

                if (style != null) {
                    holder.subjectCode.setStyle(style)
                }
            }

            run {
                val style = theme.getStyle("myclasses_list_landscapeDetailItemNewSubtitle")

                if (style != null) {
                    holder.subjectSection.setStyle(style)
                }
            }

            run {
                val style = theme.getStyle("myclasses_list_landscapeDetailLocation")

                if (style != null) {
                    holder.classroomNumber.setStyle(style)
                }
            }

            run {
                val style = theme.getStyle("myclasses_list_landscapeDetailMessage")

                if (style != null) {
                    holder.notificationMessage.setStyle(style)
                }
            }


            run {
                val style = theme.getStyle("myclasses_list_landscapeDetailEvent")
                if (style != null) {
                    val newValue = style.getBackgroundColor()
                    if (newValue != null) {
                        holder.subjectEventMainLayout.setBackgroundColor(
                            addAlpha(
                                newValue.toInt(),
                                style.backgroundOpacity
                            )
                        )
                    }
                }
            }

            run {
                val style = theme.getStyle("myclasses_list_landscapeDetailAlert")
                if (style != null) {
                    val newValue = style.getBackgroundColor()
                    if (newValue != null) {
                        holder.messagesAlertMainLayout.setBackgroundColor(
                            addAlpha(
                                newValue.toInt(),
                                style.backgroundOpacity
                            )
                        )
                    }
                }
            }

            run {
                val style = theme.getStyle("myclasses_list_landscapeDetailMoreDetailDash")

                if (style != null) {
                    holder.shape.setStyle(style)
                }
            }

            run {
                val style = theme.getStyle("myclasses_list_landscapeDetailMoreDetailDash")

                if (style != null) {
                    holder.modality.setStyle(style)
                }
            }

            run {
                val style = theme.getStyle("myclasses_list_landscapeDetailMoreDetailTitle")

                if (style != null) {
                    holder.moreDetail.setStyle(style)
                }
            }

            // The go-to-subject button takes the landscapeDetailMoreDetail style here, while
            // portrait uses gotoButton.
            run {
                val style = theme.getStyle("myclasses_list_landscapeDetailMoreDetail")

                if (style != null) {
                    holder.btnGoToSubjectDashLand.setStyle(style)
                }
            }

            run {
                val style = theme.getStyle("myclasses_list_landscapeFindClassesButton")

                if (style != null) {
                    holder.btnFindClassroom.setStyle(style)
                }
            }
            run {
                val style = theme.getStyle("myclasses_list_landscapeCheckInAttendance")

                if (style != null) {
                    holder.btnCheckInAttendance.setStyle(style)
                }
            }
            // Landscape indicators use the popup slider keys instead of the portrait alertSlider
            // and eventSlider keys.
            run {
                val style = theme.getStyle("myclasses_list_alertPopupSlider")

                if (style != null) {
                    holder.viewpagerPagerIndicatorMessage.setStyle(style)
                }
            }

            run {
                val style = theme.getStyle("myclasses_list_eventPopupSlider")

                if (style != null) {
                    holder.viewpagerPagerIndicatorSubjectEvent.setStyle(style)
                }
            }
        }
    }

}
