/*
 * Lists a question's answer options as selectable rows and reports the current selection to a
 * listener. setList loads the options and marks previously saved answers in checkedMap, keyed by
 * option id. onBindViewHolder shows each row's check image from that map. When the adapter is
 * enabled, a tap goes through setChecked, which enforces the maxAnswers limit before the listener
 * receives every checked id.
 */
package com.melralor.survey.templates.question.android

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.theme.MooViewResources
import com.melralor.core.ui.components.widget.MooText
import com.melralor.core.utils.showAsToast
import com.melralor.survey.R
import com.melralor.survey.module.data.Option
import com.melralor.survey.module.data.Question

class MultichoiceAdapter(
    val listener: OnClickListener,
    val resources: MooViewResources,
    val enabled: Boolean
):
    RecyclerView.Adapter<MultichoiceAdapter.ViewHolder>(){

    companion object {
        const val TAG = "MultichoiceAdapter"
    }

    /**
     * Zero means there is no limit, and setChecked skips the count check in that case.
     */
    private var maxSelected = 0
    private var internalList = mutableListOf<Option>()
    private var checkedMap = mutableMapOf<String, Boolean>()

    /**
     * Update view with the list of answers
     *
     * @param question Question
     */
    fun setList(question: Question) {
        maxSelected = question.answerSettings?.maxAnswers ?: 0
        question.answerSettings?.options?.let { options ->
            options.forEach { option ->
                internalList.add(option)
                checkedMap[option.id] = false;
            }
        }
        // Saved answers are read as a list of option ids and marked checked, overriding the false
        // values set above.
        question.answer?.let { answer ->
            (answer.answer as List<String>?)?.forEach { option ->
                checkedMap[option] = true
            }
        }
        notifyDataSetChanged()
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val answer = itemView.findViewById<MooText>(R.id.option_answer)
        val selected = itemView.findViewById<MooImage>(R.id.selected_image)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.survey_question_item_multichoice_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount() = internalList.count()

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = internalList[position]
        applyTheme(holder)
        holder.answer.setText(item.option)
        holder.selected.setImage(resources.getImage("checkColor"))
        // getValue throws if an id has no entry, but setList adds one for every listed option.
        toggleImage(holder, checkedMap.getValue(item.id))

        // When the adapter is disabled, no click listener is set, so rows only display their saved
        // state.
        if (enabled) {
            holder.itemView.setOnClickListener {
                // Only a tap that actually changed state notifies the listener, which receives
                // every checked id in map order.
                if (setChecked(holder, item.id)) {
                    listener.onClick(checkedMap.filter { it.value }.keys.toList())
                }
            }
        }
    }

    private fun setChecked(holder: ViewHolder, key: String): Boolean {
        // Example: with maxAnswers 2 and two options already checked, sumSelected is 2. Tapping a
        // third, unchecked option then fails the test below and shows the toast, while tapping a
        // checked option unchecks it.
        val sumSelected = if (checkedMap.isEmpty()) 0 else checkedMap.values.count { it }
        val selected = checkedMap.getValue(key)
        var result = false

        // Deselecting is always allowed; a new selection only below the limit
        if (maxSelected == 0 || selected || sumSelected < maxSelected) {
            checkedMap[key] = !selected
            toggleImage(holder, !selected)
            result = true
        } else {
            "max $maxSelected selections".showAsToast()
        }

        return result
    }

    private fun toggleImage(holder: ViewHolder, selected: Boolean) {
        if (selected) {
            holder.selected.visibility = View.VISIBLE
        } else {
            // INVISIBLE keeps the image's space, unlike GONE, so the row layout does not shift
            // when the check image is toggled.
            holder.selected.visibility = View.INVISIBLE
        }
    }

    fun applyTheme(holder: ViewHolder) {
        // A row keeps its default text style when the theme has no style for this key.
        val style = resources.theme.getStyle("survey_question_optionTitle")
        if (style != null) {
            holder.answer.setStyle(style)
        }
    }

    interface OnClickListener {
        fun onClick(selected:List<String>)
    }
}
