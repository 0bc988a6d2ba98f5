/*
 * A RecyclerView adapter that always shows exactly one cell summarising a list of classmates. When
 * a holder is created, the cell's height and photo widths are scaled by the user's font scale. On
 * bind, the list size and groupBlockType pick one of two layouts: five photo slots filled from the
 * first five items, or a single banner image. Both layouts then get the same texts, click handlers
 * and theme styles. Neither loadItems nor setGroupBlockType calls any notify method, so their
 * changes appear only when the cell is next bound.
 */
package com.melralor.participants.widgets.subjectsClassmateWidget.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.melralor.core.helpers.fromUrl
import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooResources
import com.melralor.core.implementations.theme.MooStyle
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.implementations.theme.MooTheme
import com.melralor.participants.R
import com.melralor.participants.module.data.ParticipantVO
import com.melralor.participants.widgets.ParticipantWidgetClick

/**
 * classmateWidget supplies every image, string and theme this adapter uses, looked up by key.
 */
class ClassmateWidgetAdapter(
    private var mItems: List<ParticipantVO>,
    private var classmateWidget: ClassmateWidget,
    private val participantWidgetClick: ParticipantWidgetClick,
    private var widgetCount: Int?,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View type for the five-photo layout.
     */
    private val typeData = 1
    /**
     * View type for the single-banner layout.
     */
    private val typeNoData = 2
    /**
     * Matches the five photo slots, so binding the photo layout can index items 0 through 4
     * without going out of bounds.
     */
    private val minClassmateCount = 5
    /**
     * Any value other than "image" forces the banner layout, even when there are enough
     * classmates.
     */
    var groupBlockType = "image"
        private set

    /**
     * getItemViewType reads this value at bind time, so a change shows only once the cell is
     * rebound.
     */
    fun setGroupBlockType(groupBlockType: String) { this.groupBlockType = groupBlockType }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.classmate_widget_cell, parent, false)

        val holder = ViewHolder(view)
        // Scaling is done once per inflated holder, not in onBindViewHolder, so rebinding a reused
        // holder does not compound the factor.
        addFontScale(holder)

        return holder
    }

    /**
     * Multiplies the sizes declared in the layout by the font scale and truncates to whole pixels:
     * a 200 px height at scale 1.3 becomes 260, and 90 px at 1.15 becomes 103.
     */
    private fun addFontScale(holder: ViewHolder) {
        val output: Float = MooResources.fontScale

        holder.root.layoutParams.height =
            (holder.root.layoutParams.height * output).toInt()

        // All photos share the scaled width of the first one
        val imageWidth = (holder.imageClassmateOne.layoutParams.width * output).toInt()

        holder.imageClassmateOne.layoutParams.width = imageWidth

        holder.imageClassmateTwo.layoutParams.width = imageWidth

        holder.imageClassmateThree.layoutParams.width = imageWidth

        holder.imageClassmateFour.layoutParams.width = imageWidth

        holder.imageClassmateFive.layoutParams.width = imageWidth

    }

    /**
     * The position is ignored. For example, 5 items with "image" give typeData, while 4 items with
     * "image", 7 items with another block type, or an empty list give typeNoData.
     */
    override fun getItemViewType(position: Int): Int {
        return if (mItems.isNotEmpty()) {
            if (mItems.size >= minClassmateCount && groupBlockType == "image")
                typeData
            else
                typeNoData
        } else {
            return typeNoData
        }
    }

    /**
     * Replaces the state only. The new list is read by the next bind, through getItemViewType and
     * the count text.
     */
    fun loadItems(list: List<ParticipantVO>, widgetCount: Int?) {
        this.widgetCount = widgetCount
        mItems = list
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Recomputes the type from current state instead of using holder.itemViewType. This works
        // because both types inflate the same layout, so any holder can show either one.
        initLayoutClassmate(holder as ViewHolder, getItemViewType(position = position))
    }

    private fun initLayoutClassmate(holder: ViewHolder, viewType: Int) {
        // Reaching this branch means mItems has at least five entries.
        if (viewType == typeData) {
            holder.containerClassmateImageTop.visibility = View.VISIBLE
            holder.containerClassmateImageBottom.visibility = View.VISIBLE
            holder.imageNoData.visibility = View.GONE

            // A null or empty image goes straight to the placeholder. Otherwise the URL is loaded
            // with the same placeholder passed as its fallback. Items past the fifth are never
            // shown as photos.
            mItems[0].image.let {
                if (it.isNullOrEmpty()) {
                    holder.imageClassmateOne.setImage(
                        classmateWidget.getImage(
                            "participants_subjectsclassmatewidget_placeholder"
                        )
                    )
                } else {
                    holder.imageClassmateOne.fromUrl(
                        it,
                        classmateWidget.getImage("participants_subjectsclassmatewidget_placeholder")
                    )
                }
            }
            mItems[1].image.let {
                if (it.isNullOrEmpty()) {
                    holder.imageClassmateTwo.setImage(
                        classmateWidget.getImage(
                            "participants_subjectsclassmatewidget_placeholder"
                        )
                    )
                } else {
                    holder.imageClassmateTwo.fromUrl(
                        it,
                        classmateWidget.getImage("participants_subjectsclassmatewidget_placeholder")
                    )
                }
            }
            mItems[2].image.let {
                if (it.isNullOrEmpty()) {
                    holder.imageClassmateThree.setImage(
                        classmateWidget.getImage(
                            "participants_subjectsclassmatewidget_placeholder"
                        )
                    )
                } else {
                    holder.imageClassmateThree.fromUrl(
                        it,
                        classmateWidget.getImage("participants_subjectsclassmatewidget_placeholder")
                    )
                }
            }
            mItems[3].image.let {
                if (it.isNullOrEmpty()) {
                    holder.imageClassmateFour.setImage(
                        classmateWidget.getImage(
                            "participants_subjectsclassmatewidget_placeholder"
                        )
                    )
                } else {
                    holder.imageClassmateFour.fromUrl(
                        it,
                        classmateWidget.getImage("participants_subjectsclassmatewidget_placeholder")
                    )
                }
            }
            mItems[4].image.let {
                if (it.isNullOrEmpty()) {
                    holder.imageClassmateFive.setImage(
                        classmateWidget.getImage(
                            "participants_subjectsclassmatewidget_placeholder"
                        )
                    )
                } else {
                    holder.imageClassmateFive.fromUrl(
                        it,
                        classmateWidget.getImage("participants_subjectsclassmatewidget_placeholder")
                    )
                }
            }
        } else {
            // The banner replaces both photo rows. It is used for empty lists, lists with fewer
            // than five classmates, and non-image block types.
            holder.containerClassmateImageTop.visibility = View.GONE
            holder.containerClassmateImageBottom.visibility = View.GONE
            holder.imageNoData.visibility = View.VISIBLE
            holder.imageNoData.setImage(classmateWidget.getImage("classmatesbanner"))
        }
        // The header label is hidden in both layouts.
        holder.classmateHeaderLabel.visibility = View.GONE
        holder.classmateListAction.text = classmateWidget.getString("tapToCheck")
        holder.classmateTitle.text = classmateWidget.getString("classParticipantTitle")
        // Shows the full list size, not the number of photos. With 12 classmates the count reads
        // "12" while five photos are shown.
        holder.classmateCount.text = "${mItems.size}"
        // The action text and the whole cell both open the same classmate list with "STUDENT", so
        // tapping anywhere on the cell behaves the same.
        holder.classmateListAction.setOnClickListener {
            participantWidgetClick.goToClassmateListViaWidgetClick("STUDENT")
        }
        holder.root.setOnClickListener {
            participantWidgetClick.goToClassmateListViaWidgetClick("STUDENT")
        }
        // Applied after the content on every bind, so the theme styles override whatever the views
        // had before.
        applyTheme(holder)
    }

    /**
     * A missing style leaves the matching views as the layout defined them.
     */
    private fun applyTheme(holder: ViewHolder) {
        val theme: MooTheme = classmateWidget.getTheme()
        val classPhotoStyle: MooStyle? = theme.getStyle("participants_subjectsClassmateWidget_photo")
        classPhotoStyle?.let {
            // The stroke colour is set on all five photos even in the banner layout, where they
            // are hidden.
            when (val borderColor = it.borderColor) {
                null -> {}
                else -> {
                    holder.imageClassmateOne.strokeColor = borderColor
                    holder.imageClassmateTwo.strokeColor = borderColor
                    holder.imageClassmateThree.strokeColor = borderColor
                    holder.imageClassmateFour.strokeColor = borderColor
                    holder.imageClassmateFive.strokeColor = borderColor
                }
            }
        }

        // The count, title and action text are styled separately from the photo style, each with
        // its own theme key.
        theme.getStyle("participants_subjectsClassmateWidget_studentTotal")?.let {
            holder.classmateCount.setStyle(it)
        }
        theme.getStyle("participants_subjectsClassmateWidget_studentLabel")?.let {
            holder.classmateTitle.setStyle(it)
        }
        theme.getStyle("participants_subjectsClassmateWidget_studentBtn")?.let {
            holder.classmateListAction.setStyle(it)
        }
    }

    /**
     * Always one cell, even for an empty list, which falls back to the banner layout.
     */
    override fun getItemCount(): Int {
        return 1
    }

    /**
     * Looks up every child view once per inflation, so binds reuse these references instead of
     * searching the view tree again.
     */
    private class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val root: ConstraintLayout = itemView.findViewById(R.id.root)
        val containerClassmateImageTop: ConstraintLayout =
            itemView.findViewById(R.id.classmate_image_top_container)
        val containerClassmateImageBottom: ConstraintLayout =
            itemView.findViewById(R.id.classmate_image_bottom_container)
        val imageClassmateOne: MooImage = itemView.findViewById(R.id.classmate_one)
        val imageClassmateTwo: MooImage = itemView.findViewById(R.id.classmate_two)
        val imageClassmateThree: MooImage = itemView.findViewById(R.id.classmate_three)
        val imageClassmateFour: MooImage = itemView.findViewById(R.id.classmate_four)
        val imageClassmateFive: MooImage = itemView.findViewById(R.id.classmate_five)
        val imageNoData: MooImage = itemView.findViewById(R.id.classmate_no_data_image)
        val classmateHeaderLabel: MooText = itemView.findViewById(R.id.classmate_title_label)
        val classmateCount: MooText = itemView.findViewById(R.id.classmate_count)
        val classmateTitle: MooText = itemView.findViewById(R.id.classmate_label)
        val classmateListAction: MooText = itemView.findViewById(R.id.class_action)
    }
}
