/*
 * Shows single-choice options, each with a check image that is visible only on the chosen option,
 * and tracks checked state in a map keyed by option id. setList fills the list and map and marks
 * the saved answer's id. Each bind paints its row from the map, and a click goes through
 * setChecked, which updates the map. The option id, or null if it ended up unchecked, is then
 * reported to the listener. Clicks are wired only when enabled is true.
 */
package com.melralor.survey.templates.question.android

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.melralor.core.implementations.MooLog
import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.theme.MooViewResources
import com.melralor.core.ui.components.widget.MooText
import com.melralor.survey.R
import com.melralor.survey.module.data.Option
import com.melralor.survey.module.data.Question

class SinglechoiceAdapter(
    val listener: OnClickListener,
    val resources: MooViewResources,
    val enabled: Boolean
) :
    RecyclerView.Adapter<SinglechoiceAdapter.ViewHolder>() {

    companion object {
        const val TAG = "SinglechoiceAdapter"
    }

    interface OnClickListener {
        fun onClick(answer: String?)
    }

    private var internalList = mutableListOf<Option>()

    // Option id to checked state
    private var checkedMap = mutableMapOf<String, Boolean>()

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val answer: MooText = view.findViewById(R.id.option_answer)
        val selected: MooImage = view.findViewById(R.id.selected_image)
    }

    fun setList(question: Question) {
        question.answerSettings?.options?.forEach { option ->
            internalList.add(option)
            // Every option starts unchecked, so each listed id has an entry.
            checkedMap[option.id] = false
        }

        val value = question.answer?.answer as String?
        value?.let { answer ->
            checkedMap[answer] = true
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.survey_question_item_multichoice_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return internalList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // setList adds each option to the list and to the map together, so getValue below finds an
        // entry for every row.
        val item = internalList[position]
        applyTheme(holder)
        holder.answer.apply {
            text = item.option
        }

        // Default selected image
        holder.selected.setImage(resources.getImage("checkColor"))

        // Toggle selected item according to the checked map
        toggleImage(holder, checkedMap.getValue(item.id))

        if (enabled) {
            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (setChecked(holder, item.id)) {
                        // This reads the state after setChecked ran, so clicking the already
                        // checked option reports null.
                        val answer = if (checkedMap.getValue(item.id)) item.id else null
                        listener.onClick(answer)
                    }
                }
            })
        }
    }

    /**
     * Toggles selected image
     * @return true if an action was done, false otherwise
     */
    private fun setChecked(holder: ViewHolder, current: String): Boolean {
        // Example: B is checked and A is clicked, so A becomes true, B becomes false and the
        // answer is A. If B is clicked again, only B is set false, which deselects it. The loop
        // returns on its first checked entry, so at most one previous choice is cleared per click.
        val map = mutableMapOf<String, Boolean>()

        // Collect the currently checked options
        checkedMap.forEach {
            if (it.value) {
                map[it.key] = it.value
            }
        }

        // These keys are the ids currently checked; single choice keeps this to at most one.
        val prevSelectedSet = map.keys

        MooLog.d(TAG, "${current} : $prevSelectedSet")
        if (prevSelectedSet.isEmpty()) {
            // if no previous selected items, just select the current one
            checkedMap[current] = true
            // With no old row to clear, only the clicked holder's image is updated directly.
            toggleImage(holder, true)

            return true
        } else {
            prevSelectedSet.forEach {
                if (it != current) {
                    // Select the current clicked option and deselect old one
                    // if we're not marking again the same option as selected
                    checkedMap[current] = true
                }

                // Deselect previous selected
                checkedMap[it] = false
                // The whole list is refreshed because the previously checked row, which may be off
                // screen, must repaint.
                notifyDataSetChanged()
                return true
            }
        }
        return false
    }

    /**
     * Shows item selected image
     */
    private fun toggleImage(holder: ViewHolder, selected: Boolean) {
        if (selected) {
            holder.selected.visibility = View.VISIBLE
        } else {
            // INVISIBLE keeps the image's space in the layout, so the option text does not shift
            // when selection changes.
            holder.selected.visibility = View.INVISIBLE
        }
    }

    fun applyTheme(holder: ViewHolder) {
        // If the theme lacks this style, the text keeps its current style.
        resources.theme.getStyle("survey_question_optionTitle")?.let {
            holder.answer.setStyle(it)
        }
    }

}
