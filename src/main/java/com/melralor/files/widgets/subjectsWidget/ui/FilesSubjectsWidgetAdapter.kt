/*
 * Renders the subject files widget as a single RecyclerView card. When items exist, that card is a
 * summary with the file count; otherwise it is a no-content card. loadItems stores the list and
 * the empty flag, and getItemViewType picks the layout from the list. onCreateViewHolder inflates
 * the matching holder and scales its height. onBindViewHolder then fills in text, images and the
 * click action from filesWidget, and applies its theme styles.
 */
package com.melralor.files.widgets.subjectsWidget.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooResources
import com.melralor.core.implementations.theme.MooStyle
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.implementations.theme.MooTheme
import com.melralor.files.R
import com.melralor.files.module.data.Child
import com.melralor.files.widgets.FilesSubjectWidgetClick

/**
 * filesWidget supplies strings, images and the theme by key, and filesWidgetClick receives taps on
 * the summary card.
 */
internal class FilesSubjectsWidgetAdapter(
    private var mItems: List<Child>,
    private val filesWidget: FilesSubjectsWidget,
    private val filesWidgetClick: FilesSubjectWidgetClick
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Set only by loadItems; when true, an empty list still yields one no-content card instead of
     * zero items.
     */
    private var isEmpty = false
    /**
     * View type codes: typeOne is the summary card, typeTwo the no-content card.
     */
    private val typeOne = 1
    private val typeTwo = 2

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
       // The type comes from getItemViewType, so each holder class is paired with one layout here
       // and again in onBindViewHolder.
       return if (viewType == typeOne) {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.files_subject_widget, parent, false)
            val holder = ViewHolder(view)
            addFontScale(holder, typeOne)
            holder
        } else {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.files_no_widget, parent, false)
            val holder = ViewHolder1(view)
            addFontScale(holder, typeTwo)
            holder
        }
    }

    /**
     * Multiplies the inflated root height by MooResources.getFontScale(), so a 200 px height at
     * scale 1.5 becomes 300 px. It runs once per holder at creation, so rebinding never compounds
     * the factor. The cast follows viewType, so the two arguments must agree.
     */
    private fun addFontScale(holders: Any?, viewType: Int) {
        if (viewType == typeOne) {
            val holder = holders as ViewHolder
            holder.constraint.layoutParams.height =
                (MooResources.getFontScale() * holder.constraint.layoutParams.height).toInt()
        } else {
            val holder = holders as ViewHolder1
            holder.constraint.layoutParams.height =
                (MooResources.getFontScale() * holder.constraint.layoutParams.height).toInt()
        }

    }

    /**
     * Chosen from the list alone, not from isEmpty: any items give the summary card, none gives
     * the no-content card.
     */
    override fun getItemViewType(position: Int): Int {
        return if (mItems.isEmpty()) typeTwo else typeOne

    }
    /**
     * Only stores the new state; getItemCount and getItemViewType read it on the next layout pass.
     */
    fun loadItems(list: List<Child>,emptyCase: Boolean) {
        isEmpty =emptyCase
        mItems = list

    }

    // A single card is shown, unless no items are loaded and the list is not flagged as empty
    override fun getItemCount(): Int {
        // Example: an empty list with emptyCase false gives 0 items, an empty list with emptyCase
        // true gives 1 no-content card, and three items give 1 summary card.
        return if (!isEmpty && mItems.size <= 0) {
            mItems.size
         } else {
            1
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // Each cast matches the holder class that onCreateViewHolder built for that view type.
        when (holder.itemViewType) {
            typeOne -> {
                val holders = holder as ViewHolder
                initLayoutOne(holders)
            }

            typeTwo -> {
                val holders = holder as ViewHolder1
                initLayoutTwo(holders)
            }
        }
    }


    /**
     * The card shows the total number of loaded items as one count, not one row per item. Tapping
     * anywhere on it calls filesDetailViaSubjectWidgetClick.
     */
    private fun initLayoutOne(holder: ViewHolder) {
        holder.constraint.setOnClickListener {
            filesWidgetClick.filesDetailViaSubjectWidgetClick()
        }
        holder.fileMainImage.setImage(filesWidget.getImage("subjectfilesbannerimage"))
        holder.fileCount.text = mItems.size.toString()
        holder.fileLabel.text = filesWidget.getString("files")
        holder.classAction.text = filesWidget.getString("tapToCheckFiles")
        applyTheme(holder)
    }

    private fun initLayoutTwo(holder: ViewHolder1) {
        val emptyString = filesWidget.getString("noContentForSubject")
        holder.emptyTextTitle.text = emptyString
        holder.backgroundEmptyImage.setImage(
            filesWidget.getImage(
                "nofilesbannerimage"))
        applyTheme(holder)
    }


    /**
     * Every id here must exist in files_subject_widget, because each lookup is stored in a
     * non-null property when the holder is created.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val constraint: ConstraintLayout = itemView.findViewById(R.id.constraint)
        val title: MooText = itemView.findViewById(R.id.file_title_label)
        val fileMainImage: MooImage = itemView.findViewById(R.id.file_main_image)
        val fileCount: MooText = itemView.findViewById(R.id.file_count)
        val fileLabel: MooText = itemView.findViewById(R.id.file_label)
        val classAction: MooText = itemView.findViewById(R.id.class_action)
    }

    /**
     * Each style is optional, and a missing key leaves the layout's own look. The background style
     * contributes only its background color, which is applied to the root.
     */
    private fun applyTheme(holder: ViewHolder) {
        val theme: MooTheme = filesWidget.getTheme()
        theme.getStyle("files_subjectsWidget_countLabel")?.let { style ->
            holder.fileCount.setStyle(style)
        }

        theme.getStyle("files_subjectsWidget_titleLabel")?.let { style ->
            holder.fileLabel.setStyle(style)
        }
        theme.getStyle("files_subjectsWidget_background")?.let { style ->
            style.getBackgroundColor()
                ?.let { holder.constraint.setBackgroundColor(it) }
        }

        theme.getStyle("files_subjectsWidget_gotoMessage")?.let { style ->
            holder.classAction.setStyle(style)
        }
    }


    /**
     * Holder for the no-content card. Its root also carries R.id.constraint, so addFontScale can
     * resize it the same way.
     */
    class ViewHolder1(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val constraint: ConstraintLayout = itemView.findViewById(R.id.constraint)
        val backgroundEmptyImage: MooImage = itemView.findViewById(R.id.background_image)
        val emptyTextTitle: MooText = itemView.findViewById(R.id.message)
    }

    /**
     * Shares the background key with the summary card, so both cards take the same background
     * color.
     */
    private fun applyTheme(holder: ViewHolder1) {
        val theme: MooTheme = filesWidget.getTheme()

        theme.getStyle("files_subjectsWidget_emptyTitle")?.let { style ->
            holder.emptyTextTitle.setStyle(style)
        }
        theme.getStyle("files_subjectsWidget_background")?.let { style ->
            style.getBackgroundColor()
                ?.let { holder.constraint.setBackgroundColor(it) }
        }

    }

}
