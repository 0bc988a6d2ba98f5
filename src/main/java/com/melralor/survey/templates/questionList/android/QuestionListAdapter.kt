/*
 * Turns a list of survey questions into RecyclerView rows. Description questions become header
 * rows, and the other shown types become item rows with a mandatory label and an answered check
 * mark. Tapping a row reports its question and row position to the listener. setList rebuilds the
 * rows and redraws them all, getItemViewType reports each row's ItemType value, onCreateViewHolder
 * uses that value to pick the layout and holder, and onBindViewHolder fills the holder from the
 * stored question.
 */
package com.melralor.survey.templates.questionList.android

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.melralor.core.implementations.MooException
import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.theme.MooViewResources
import com.melralor.core.ui.components.widget.MooText
import com.melralor.survey.R
import com.melralor.survey.module.data.Question
import com.melralor.survey.module.data.QuestionType
import com.melralor.survey.module.engine.isAnswered

class QuestionListAdapter(val listener: OnClickListener, val resources: MooViewResources?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        const val TAG = "SurveyListAdapter"
    }

    enum class ItemType(val value: Int) {
        HEADER(0),
        ITEM(1)
    }

    /**
     * Pairs a row kind with its payload. setList stores only a Question as value, and the cast in
     * onBindViewHolder relies on that.
     */
    class Item(val type: ItemType, val value: Any)

    /**
     * Its indices are the adapter positions, and setList rebuilds it from scratch.
     */
    var internalList : MutableList<Item> = mutableListOf()
    
    /**
     * Hidden questions and the three skipped types add no row. For example, take a visible
     * description, a visible singleMatrix, a hidden question of another type and a visible
     * question of another type: they give two rows, HEADER then ITEM. An empty list gives no rows.
     */
    fun setList(data: List<Question>) {
        internalList = mutableListOf()
        for (item in data) {
            if (item.isVisible) {
                when (item.qtype) {
                    QuestionType.description -> internalList.add(Item(ItemType.HEADER, item))
                    // The question pager has no view for these, so they are left out here too and
                    // positions stay the same in both.
                    QuestionType.customRating, QuestionType.singleMatrix, QuestionType.multiMatrix -> {}
                    else -> internalList.add(Item(ItemType.ITEM, item))
                }
            }
        }
        notifyDataSetChanged()
    }

    interface OnClickListener {
        fun onClick(item: Question, position: Int)
    }

    /**
     * viewType is one of the ItemType values from getItemViewType, and any other number throws
     * MooException.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder = when (viewType) {
            ItemType.HEADER.value -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.survey_questionlist_description_item, parent, false)
                HeaderViewHolder(view)
            }
            ItemType.ITEM.value -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.survey_questionlist_item, parent, false)
                ItemViewHolder(view)
            }
            else -> throw MooException("Invalid viewType")
        }
        return holder
    }

    override fun getItemCount(): Int {
        return internalList.size
    }

    override fun getItemViewType(position: Int): Int {
        return internalList[position].type.value
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = internalList[position].value as Question

        when (holder) {
            is HeaderViewHolder -> {
                applyHeaderTheme(holder)
                holder.statement.setHtml(item.questionStatement)
                // Header rows take clicks on the whole row, while item rows take them only on the
                // container view.
                holder.itemView.setOnClickListener {
                    listener.onClick(item, position)
                }
            }
            is ItemViewHolder -> {
                // Styles are set again on each bind because holders are recycled.
                applyItemTheme(holder)
                holder.container.setOnClickListener {
                    listener.onClick(item, position)
                }

                holder.statement.setHtml(item.questionStatement, false)

                // Set mandatory label visibility

                if (item.mandatory) {
                    // When resources is null the label is made visible, but its text is set to
                    // null.
                    holder.mandatory.visibility = View.VISIBLE
                    holder.mandatory.text = resources?.getString("mandatory")
                } else {
                    // Must be set explicitly because a recycled holder may still show the label
                    // from an earlier mandatory question.
                    holder.mandatory.visibility = View.GONE
                }

                // Update status icon
                resources?.getImage("checkColor")?.let { image ->
                    holder.status.setImage(image)
                }

                // INVISIBLE keeps the icon's space, unlike GONE, so answered and unanswered rows
                // lay out alike.
                if (item.isAnswered()) {
                    holder.status.visibility = View.VISIBLE
                } else {
                    holder.status.visibility = View.INVISIBLE
                }
            }
        }
    }

    fun applyHeaderTheme(holder: HeaderViewHolder) {
        resources?.theme?.getStyle("descriptionQuestion")?.let { style ->
            holder.statement.setStyle(style)
        }
    }

    fun applyItemTheme(holder: ItemViewHolder) {
        resources?.theme?.getStyle("question")?.let { style ->
            holder.statement.setStyle(style)
        }

        resources?.theme?.getStyle("itemMandatory")?.let { style ->
            holder.mandatory.setStyle(style)
        }
    }


    class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val statement : MooText = itemView.findViewById(R.id.question_statement)
    }

    /**
     * Finds the four views once per holder, so binding does not repeat the lookups.
     */
    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val container : View = itemView.findViewById(R.id.question_container)
        val statement : MooText = itemView.findViewById(R.id.question_statement)
        val mandatory : MooText = itemView.findViewById(R.id.question_mandatory)
        val status : MooImage = itemView.findViewById(R.id.question_status_image)
    }
}
