/*
 * Shows a question's options as a list of either text-label ratings or star images, chosen by the
 * question type passed to setList. setList must run first: it fills the option list and turns the
 * saved answer into a single selected position. Each click moves or clears that position,
 * refreshes only the affected rows and reports the option id, or null when deselected, to the
 * listener. Text ratings highlight just the chosen row, while star ratings highlight every row up
 * to and including it. Clicks are wired only when enabled is true.
 */
package com.melralor.survey.templates.question.android

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.melralor.core.implementations.MooException
import com.melralor.core.implementations.MooLog
import com.melralor.core.theme.MooViewResources
import com.melralor.core.ui.components.widget.MooImage
import com.melralor.core.ui.components.widget.MooText
import com.melralor.survey.R
import com.melralor.survey.module.data.Option
import com.melralor.survey.module.data.Question
import com.melralor.survey.module.data.QuestionType

class RatingAdapter(
    val listener: OnClickListener,
    val resources: MooViewResources,
    val enabled: Boolean
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        const val TAG = "RatingAdapter"
    }

    /**
     * Null means nothing is selected, and -1 means the saved answer matched no option. Neither
     * value highlights a row, because no position equals or is at most -1.
     */
    private var selectedPosition: Int? = null
    /**
     * onCreateViewHolder branches on this adapter-wide value instead of viewType, so it must be
     * set by setList before any holder is created.
     */
    private var questionType = QuestionType.rating
    private var internalList = mutableListOf<Option>()

    interface OnClickListener {
        fun onClick(answer: String?)
    }

    class RatingViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val label: MooText = view.findViewById(R.id.option_label)
    }

    class StarRatingViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: MooImage = view.findViewById(R.id.option_image)
    }

    fun setList(question: Question) {
        questionType = question.qtype
        // Options are appended to whatever the list already holds.
        question.answerSettings?.options?.forEach { option ->
            internalList.add(option)
        }

        // The answer is matched against option ids. A non-String answer is dropped by the safe
        // cast, and an unknown id makes indexOfFirst return -1.
        val value = question.answer?.answer as? String
        value?.let { answer ->
            selectedPosition = internalList.indexOfFirst { it.id == answer }
        }
        // The whole list is refreshed because both the items and the selection may have changed.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Every row gets the same layout for the current type. Any type other than rating or
        // starRating throws.
        return when (questionType) {
            QuestionType.rating -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.survey_question_item_rating_item_rating, parent, false)
                val holder = RatingViewHolder(view)
                holder.setIsRecyclable(false)
                holder
            }
            QuestionType.starRating -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.survey_question_item_rating_item_star_rating, parent, false)
                val holder = StarRatingViewHolder(view)
                holder.setIsRecyclable(false)
                holder
            }
            else -> throw MooException("Invalid questionType: '${questionType}'")
        }
    }

    override fun getItemCount(): Int {
        return internalList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = internalList[position]
        when (holder) {
            is RatingViewHolder -> {
                holder.label.setText(item.option)
                // Only the row at exactly the selected position is highlighted in text mode.
                val isSelected = selectedPosition == position
                toggleOption(holder, isSelected)
                if (enabled) {
                    holder.label.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View) {
                            val current = selectedPosition
                            // Clicking the row that is already selected clears the selection.
                            // Clicking any other row moves the selection there.
                            selectedPosition = if (current != null && current == position) {
                                null
                            } else {
                                position
                            }
                            MooLog.d(TAG, "Current position: $current, next position: $selectedPosition")
                            // Example: with row 2 selected, clicking row 4 refreshes rows 4 and 2.
                            // With no selection or -1, only the clicked row needs repainting.
                            if (current == null || current == position) {
                                // Nothing selected before, or the same option clicked again
                                notifyItemChanged(position)
                            } else if (current < 0)  {
                                notifyItemChanged(position)
                            } else if (current < position || current > position) {
                                notifyItemChanged(position)
                                notifyItemChanged(current)
                            }
                            // The answer is decided from the previous position, so a repeated
                            // click reports null rather than the id.
                            val answer = if (current != null && current == position) null
                                                        else item.id
                            listener.onClick(answer)
                        }
                    })
                } else {
                    MooLog.d(TAG, "${item} not enabled")
                }
            }

            is StarRatingViewHolder -> {
                // Example: with selectedPosition 2, rows 0, 1 and 2 show the selected star and the
                // rest show the plain one.
                val isSelected = selectedPosition != null && position <= selectedPosition!!
                toggleOption(holder, isSelected)
                if (enabled) {
                    // Star rating doesn't select the clicked option as it does
                    // in regular rating. It selects all previous items as well.
                    // For this reason, notifyItemRangeChanged() calls are issued
                    // instead of notifyItemChanged()
                    holder.itemView.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View) {
                            val current = selectedPosition
                            selectedPosition = if (current != null && current == position) {
                                null
                            } else {
                                position
                            }
                            MooLog.d(TAG, "Current position: $current, next position: $selectedPosition")
                            // Each branch refreshes the span whose highlight can change. For
                            // example, current 1 and a click on 4 gives notifyItemRangeChanged(1,
                            // 4), which covers rows 1 to 4. Current 4 and a click on 1 gives
                            // range(1, 4) too, since rows 2 to 4 lose their stars.
                            if (current == null) {
                                // If no item was previously selected, notify previous items as well
                                // as the clicked one
                                notifyItemRangeChanged(0, position + 1)
                            } else if (current < 0) {
                                notifyItemRangeChanged(0, position + 1)
                            } else if (current < position) {
                                // If any item was selected before this one, start from the
                                // first previous selected item
                                notifyItemRangeChanged(current, (position - current) + 1)
                            } else if (current > position) {
                                notifyItemRangeChanged(position, (current - position) + 1)
                            } else {
                                // current == position, just rerender all items up to this one
                                notifyItemRangeChanged(0, position + 1)
                            }
                            val answer = if (current != null && current == position) null
                                                    else item.id
                            listener.onClick(answer)
                        }
                    })
                } else {
                    MooLog.d(TAG, "${item} not enabled")
                }
            }
        }
    }

    /**
     * The holder's class decides the visual: a label style for text ratings or one of two star
     * images for stars.
     */
    private fun toggleOption(holder: RecyclerView.ViewHolder, selected: Boolean) {
        when (holder) {
            is RatingViewHolder -> {
                applyRatingTheme(holder, selected)
            }
            is StarRatingViewHolder -> {
                if (selected) {
                    holder.image.setImage(resources.getImage("starOptionSelected"))
                } else {
                    holder.image.setImage(resources.getImage("starOption"))
                }
            }
        }
    }

    /**
     * If the theme has no style under the key, the label keeps its current style.
     */
    private fun applyRatingTheme(holder: RatingViewHolder, selected: Boolean) {
        if (selected) {
            resources.theme.getStyle("ratingOptionLabelSelected")?.let {
                holder.label.setStyle(it)
            }
        } else {
            resources.theme.getStyle("ratingOptionLabel")?.let {
                holder.label.setStyle(it)
            }
        }
    }

}
