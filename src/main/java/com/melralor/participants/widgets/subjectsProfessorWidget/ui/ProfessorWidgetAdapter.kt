/*
 * Renders the professor widget as a RecyclerView that always has exactly one cell, which is an
 * empty-state cell, a cell with a photo, or a text-only cell. The host supplies data through
 * loadItems and setGroupBlockType. getItemViewType combines the empty flag, the block type and the
 * list size to choose the layout; onCreateViewHolder inflates and rescales it once, and
 * onBindViewHolder fills it from the first participant. Strings, images and theme styles all come
 * from the ProfessorWidget passed in, while taps go to ParticipantWidgetClick for navigation or to
 * an email app through sendMail. Because loadItems only stores state, the caller has to trigger a
 * refresh before new data appears.
 */
package com.melralor.participants.widgets.subjectsProfessorWidget.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.melralor.core.analytics.MooAnalyticEvent
import com.melralor.core.analytics.MooAnalytics
import com.melralor.core.analytics.MooAnalyticsParams
import com.melralor.core.analytics.MooAnalyticsTypeValue
import com.melralor.core.helpers.fromUrl
import com.melralor.core.implementations.MooLog
import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooResources
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.utils.isValidEmail
import com.melralor.participants.R
import com.melralor.participants.module.data.ParticipantVO
import com.melralor.participants.widgets.ParticipantWidgetClick

/**
 * context is used only to launch the mail app, professorWidget supplies strings, images and theme
 * styles by key, and participantWidgetClick receives the navigation taps. loadItems replaces
 * mItems as a whole.
 */
class ProfessorWidgetAdapter(private var context: Context,
                             private var mItems: MutableList<ParticipantVO>,
                             private var professorWidget: ProfessorWidget,
                             private val participantWidgetClick: ParticipantWidgetClick
                             ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        companion object {
            const val TAG = "ProfessorWidgetAdapter"
        }

        /**
         * Total participant count as reported by the caller, which can differ from mItems.size;
         * only the text-only layout reads it, to decide whether the options button is shown.
         */
        private var counts: Int = 0
        /**
         * Set by loadItems; when true it forces the empty layout even if mItems has entries.
         */
        private var isEmpty: Boolean = false

        /**
         * View type ids must stay distinct because onCreateViewHolder, addFontScale and
         * onBindViewHolder all branch on them; typeEmpty's value 1 is also returned as the item
         * count in getItemCount.
         */
        private val typeEmpty: Int = 1
        private val typeDataWithImage : Int = 2
        private val typeWithoutImage : Int = 3

        /**
         * "image" selects the photo cell, "string" selects the text-only cell, and any other value
         * falls back to the empty cell. getItemViewType reads this value, so it must be set before
         * the adapter binds.
         */
        var groupBlockType = "image"
            private set

        fun setGroupBlockType(groupBlockType: String) { this.groupBlockType = groupBlockType }

        class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val title: MooText = itemView.findViewById(R.id.title)
            val subTitle: MooText = itemView.findViewById(R.id.subtitle)
            val backImgae: MooImage = itemView.findViewById(R.id.background_image)
            val backConstraintLayout : ConstraintLayout = itemView.findViewById(R.id.constraint)
        }
        /**
         * mainConstraintLayout and masterProfessorTag are the two views whose heights addFontScale
         * resizes in this layout.
         */
        class DataViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val masterProfessorImage : MooImage = itemView.findViewById(R.id.master_professor_image)
            val masterProfessorTag : MooImage = itemView.findViewById(R.id.master_professor_tag)
            val masterProfessorOptions : MooImage = itemView.findViewById(R.id.master_professor_options)
            val masterProfessorOptionsClickLayout : LinearLayout = itemView.findViewById(R.id.master_professor_options_click_layout)
            val name : MooText = itemView.findViewById(R.id.master_professor_name)
            val title : MooText = itemView.findViewById(R.id.master_professor_title)
            val email : MooText = itemView.findViewById(R.id.master_professor_email)
            val mainConstraintLayout : ConstraintLayout = itemView.findViewById(R.id.master_professor_image_container)
        }
        /**
         * Has the same fields as DataViewHolder except the photo and is bound to the text-only
         * layout; the ids match, so both binders address views by the same names.
         */
        class DataViewHolderWithoutImage(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val masterProfessorOptions : MooImage = itemView.findViewById(R.id.master_professor_options)
            val masterProfessorOptionsClickLayout : LinearLayout = itemView.findViewById(R.id.master_professor_options_click_layout)
            val masterProfessorTag : MooImage = itemView.findViewById(R.id.master_professor_tag)

            val name : MooText = itemView.findViewById(R.id.master_professor_name)
            val title : MooText = itemView.findViewById(R.id.master_professor_title)
            val email : MooText = itemView.findViewById(R.id.master_professor_email)
            val mainConstraintLayout : ConstraintLayout = itemView.findViewById(R.id.master_professor_image_container)
        }

        /**
         * Any viewType other than the two data types, in practice typeEmpty, gets the no-data
         * layout. Font scaling runs here rather than in bind, so each holder's heights are
         * multiplied only once even when the holder is rebound.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val viewHolder: RecyclerView.ViewHolder
            if (viewType == typeDataWithImage) {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.professor_cell_section, parent, false)
                viewHolder = DataViewHolder(view)
                addFontScale(viewHolder, typeDataWithImage)
            } else if (viewType == typeWithoutImage){
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.participant_professor_cell_section_without_image, parent, false)
                viewHolder = DataViewHolderWithoutImage(view)
                addFontScale(viewHolder, typeWithoutImage)
            } else {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.participant_professor_no_data, parent, false)
                viewHolder = EmptyViewHolder(view)
                addFontScale(viewHolder, typeEmpty)
            }
            return viewHolder
        }

        /**
         * Multiplies the fixed heights from the layout by the font scale so larger text still
         * fits; for example, a 120px container at scale 1.3 becomes 156px, and toInt truncates any
         * fraction. The viewType passed in must match the holder's class, since each branch casts
         * holders to a specific type.
         */
        private fun addFontScale(holders: Any, viewType: Int) {
            val fontScale = MooResources.getFontScale()
            when(viewType) {
                typeDataWithImage ->{
                    val holder = holders as DataViewHolder
                    holder.mainConstraintLayout.layoutParams.height = (holder.mainConstraintLayout.layoutParams.height * fontScale).toInt()
                    holder.masterProfessorTag.layoutParams.height = (holder.masterProfessorTag.layoutParams.height * fontScale).toInt()
                }
                typeWithoutImage ->{
                    val holder = holders as DataViewHolderWithoutImage
                    holder.mainConstraintLayout.layoutParams.height = (holder.mainConstraintLayout.layoutParams.height * fontScale).toInt()
                    holder.masterProfessorTag.layoutParams.height = (holder.masterProfessorTag.layoutParams.height * fontScale).toInt()
                }
                else ->{
                    val holder = holders as EmptyViewHolder
                    holder.backConstraintLayout.layoutParams.height = (holder.backConstraintLayout.layoutParams.height * fontScale).toInt()
                }
            }
        }

        /**
         * The checks run in order: the isEmpty flag wins, then groupBlockType combined with a
         * non-empty list. For example, groupBlockType "string" with two items gives
         * typeWithoutImage, while the same items with groupBlockType "grid" or with isEmpty true
         * give typeEmpty.
         */
        override fun getItemViewType(position: Int): Int {
            return if(isEmpty) {
                typeEmpty
            } else if ( groupBlockType =="image" && mItems.size > 0) {
                typeDataWithImage
            } else if ( groupBlockType =="string" && mItems.size > 0) {
                typeWithoutImage
            }else {
                typeEmpty
            }
        }

        /**
         * Stores the list, the count and the empty flag without notifying the RecyclerView, so the
         * caller must request a refresh afterwards. The list reference itself is kept, so later
         * changes the caller makes to it appear on the next bind.
         */
        fun loadItems(list: MutableList<ParticipantVO>, count: Int, emptyCase: Boolean) {
            this.isEmpty = emptyCase
            this.mItems = list
            this.counts = count
        }

        // The widget only ever shows a single cell
        override fun getItemCount(): Int {
            // Both branches return 1 because typeEmpty is 1, so an empty list still yields one
            // cell, which getItemViewType turns into the empty layout.
            return if (mItems.isNotEmpty()) {
                1
            } else {
                typeEmpty
            }
        }

        /**
         * position is always 0 because the item count is 1, so only the first participant in
         * mItems is ever shown. Indexing mItems directly is safe from an empty list because
         * getItemViewType returns a data type only when the list is non-empty.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when (holder.itemViewType) {
                typeDataWithImage -> {
                    val item : ParticipantVO = mItems[position]
                    dataLayout(holder as DataViewHolder, item)
                }
                typeEmpty -> {
                    emptyListLayout(holder as EmptyViewHolder)
                }
                typeWithoutImage -> {
                    val item : ParticipantVO = mItems[position]
                    dataLayoutWithoutImage(holder as DataViewHolderWithoutImage, item)
                }
            }
        }

        /**
         * Fills the empty cell with the widget's no-professor title, message and placeholder
         * image, then applies the empty-state styles.
         */
        private fun emptyListLayout(holderEmptyData: EmptyViewHolder) {
            val emptyTitle = professorWidget.getString("noProfessorTitle")
            holderEmptyData.title.text = emptyTitle
            val emptyMessage = professorWidget.getString("noProfessorMsg")
            holderEmptyData.subTitle.text = emptyMessage
            val backImage = professorWidget.getImage("noprofessorplaceholder")
            holderEmptyData.backImgae.setImage(backImage)
            emptyApplyTheme(holderEmptyData)
        }

        private fun dataLayout(holder: DataViewHolder, item: ParticipantVO) {
            // In the photo layout the options button is shown regardless of counts, unlike the
            // text-only layout.
            holder.masterProfessorOptions.visibility = View.VISIBLE
            val professorOptionImage = professorWidget.getImage("threedot")
            holder.masterProfessorOptions.setImage(professorOptionImage)
            holder.masterProfessorOptionsClickLayout.setOnClickListener(object: View.OnClickListener {
                override fun onClick(p0: View?) {
                    participantWidgetClick.goToParticipantListViaWidgetClick("PROFESSOR")
                }
            })
            // The email text is written only when an email is present; a missing or empty email is
            // made INVISIBLE rather than GONE, so the row keeps its space in the layout.
            item.email?.let {
                holder.email.text = it
            }
            if (item.email.isNullOrEmpty()) {
                holder.email.visibility = View.INVISIBLE
            } else {
                holder.email.visibility = View.VISIBLE
            }
            holder.name.text = item.name
            item.profileDisplay?.let {
                holder.title.text = it
            }
            // Tapping the email logs a VIEW_ITEM analytics event with the name, a tap type and the
            // role (an empty string when the role is null), then opens a mail app only if the
            // address passes isValidEmail; an invalid address still records the event.
            holder.email.setOnClickListener(object  : View.OnClickListener {
                override fun onClick(p0: View?) {
                    val eventParams = HashMap<String, String>()
                    eventParams[MooAnalyticsParams.ITEM_NAME] = item.name
                    eventParams[MooAnalyticsParams.TYPE] = MooAnalyticsTypeValue.TAP
                    eventParams[MooAnalyticsParams.ITEM_CATEGORY] = item.profileDisplay ?: ""
                    MooAnalytics.sentEvent(MooAnalyticEvent.VIEW_ITEM, eventParams)
                    item.email?.let { email ->
                        if (email.isValidEmail()) {
                            sendMail(email)
                        }
                    }
                }
            })

            val professorTag = professorWidget.getImage("mainprofessorstaricon")
            // Only an explicit false hides the star; null and true both show it, so a participant
            // without the flag is displayed as the main professor. setImage(0) clears the icon.
            if (item.isMainProfessor != null && item.isMainProfessor == false) {
                holder.masterProfessorTag.setImage(0)
            } else {
                holder.masterProfessorTag.setImage(professorTag)
            }
            // Tapping the photo opens a popup for this participant alone, wrapped in a
            // single-element list.
            holder.masterProfessorImage.setOnClickListener(object: View.OnClickListener {
                override fun onClick(p0: View?) {
                    val itemVO = mutableListOf<ParticipantVO>()
                    itemVO.add(item)
                    participantWidgetClick.goToPopupDialogViaWidgetClick(itemVO)
                }
            })
            // A null or empty image URL shows the placeholder directly; otherwise fromUrl loads
            // the URL and is given the same placeholder.
            if (item.image.isNullOrEmpty()) {
                holder.masterProfessorImage.setImage(professorWidget.getImage("placeholder"))
            } else {
                (holder.masterProfessorImage as ImageView).fromUrl(item.image, professorWidget.getImage("placeholder"))
            }
            dataApplyTheme(holder)
        }

        private fun dataLayoutWithoutImage(holder: DataViewHolderWithoutImage, item: ParticipantVO) {
            // When counts is 1 the button is hidden and gets no listener. Any other value,
            // including 0, shows the button and routes taps to the full PROFESSOR list.
            if (counts == 1) {
                holder.masterProfessorOptions.visibility = View.INVISIBLE
            } else {
                holder.masterProfessorOptions.visibility = View.VISIBLE
                val professorOptionImage = professorWidget.getImage("threedot")
                holder.masterProfessorOptions.setImage(professorOptionImage)
                holder.masterProfessorOptionsClickLayout.setOnClickListener(object: View.OnClickListener {
                    override fun onClick(p0: View?) {
                        participantWidgetClick.goToParticipantListViaWidgetClick("PROFESSOR")
                    }
                })
            }
            item.email?.let {
                holder.email.text = it
            }
            if (item.email.isNullOrEmpty()) {
                holder.email.visibility = View.INVISIBLE
            } else {
                holder.email.visibility = View.VISIBLE
            }
            holder.name.text = item.name
            item.profileDisplay?.let {
                holder.title.text = it
            }
            // Unlike the photo layout, this tap sends no analytics event and skips the
            // isValidEmail check, so any non-null address is passed to sendMail.
            holder.email.setOnClickListener(object  : View.OnClickListener {
                override fun onClick(p0: View?) {
                    item.email?.let { email ->
                        sendMail(email)
                    }
                }
            })

            val professorTag = professorWidget.getImage("mainprofessorstaricon")
            if (item.isMainProfessor != null && item.isMainProfessor == false) {
                holder.masterProfessorTag.setImage(0)
            } else {
                holder.masterProfessorTag.setImage(professorTag)
            }
            dataApplyThemeWithoutImage(holder)
        }

        /**
         * Builds a SENDTO intent with a mailto: URI so that only email apps match it.
         * FLAG_ACTIVITY_NEW_TASK is needed because context is not guaranteed to be an Activity. If
         * no app resolves the intent, nothing happens, and any exception from starting it is
         * logged and swallowed, so a failed tap leaves the UI unchanged.
         */
        private fun sendMail(email: String) {
            val intent = Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", email, null))
            intent.putExtra(Intent.EXTRA_EMAIL, email)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            try {
                if (intent.resolveActivity(context.packageManager) != null) {
                    context.startActivity(intent)
                }
            } catch (exception : Exception) {
                MooLog.d(TAG, "Send Mail Problem : $exception")
                exception.printStackTrace()
            }
        }

        /**
         * Each style is looked up by key and applied only if the theme defines it; a missing key
         * leaves the view with its layout defaults. The bgView background color is converted with
         * toInt before it is passed to setBackgroundColor.
         */
        private fun dataApplyTheme(holder: DataViewHolder) {
            val professorWidgetTheme = professorWidget.theme
            professorWidgetTheme.getStyle("participants_subjectsProfessorWidget_bgView")?.backgroundColor?.let {
                holder.mainConstraintLayout.setBackgroundColor(it.toInt())
            }
            professorWidgetTheme.getStyle("participants_subjectsProfessorWidget_titleLabel")?.let { holder.name.setStyle(it)}
            professorWidgetTheme.getStyle("participants_subjectsProfessorWidget_role")?.let { holder.title.setStyle(it)}
            professorWidgetTheme.getStyle("participants_subjectsProfessorWidget_email")?.let { holder.email.setStyle(it)}
            professorWidgetTheme.getStyle("participants_subjectsProfessorWidget_photo")?.let { holder.masterProfessorImage.setStyle(it)}
        }
        /**
         * Applies the same styling as dataApplyTheme except the photo style, since this layout has
         * no photo view.
         */
        private fun dataApplyThemeWithoutImage(holder: DataViewHolderWithoutImage) {
            val professorWidgetTheme = professorWidget.theme
            professorWidgetTheme.getStyle("participants_subjectsProfessorWidget_bgView")?.backgroundColor?.let {
                holder.mainConstraintLayout.setBackgroundColor(it.toInt())
            }
            professorWidgetTheme.getStyle("participants_subjectsProfessorWidget_titleLabel")?.let { holder.name.setStyle(it)}
            professorWidgetTheme.getStyle("participants_subjectsProfessorWidget_role")?.let { holder.title.setStyle(it)}
            professorWidgetTheme.getStyle("participants_subjectsProfessorWidget_email")?.let { holder.email.setStyle(it)}
        }

        /**
         * The empty cell uses the same bgView background color key as both data layouts, so all
         * three cells share one background style.
         */
        private fun emptyApplyTheme(holder: EmptyViewHolder) {
            val professorWidgetTheme = professorWidget.theme
            professorWidgetTheme.getStyle("participants_subjectsProfessorWidget_emptyTitle")?.let { holder.title.setStyle(it)}
            professorWidgetTheme.getStyle("participants_subjectsProfessorWidget_emptySubtitle")?.let { holder.subTitle.setStyle(it)}
            professorWidgetTheme.getStyle("participants_subjectsProfessorWidget_bgView")?.backgroundColor?.let {
                holder.backConstraintLayout.setBackgroundColor(it.toInt())
            }
        }
    }
