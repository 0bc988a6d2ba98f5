package com.melralor.messagescanvas.templates.subjectsList.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.melralor.core.implementations.theme.MooTheme
import com.melralor.messagescanvas.databinding.MessagescanvasSubjectsListRowBinding
import com.melralor.messagescanvas.module.data.Subject
import com.melralor.messagescanvas.templates.OnSubjectClick

/**
 * Adapter for the rows of the subjects list.
 *
 * @param  mItems refers to the list of subjects
 * @param messagesCanvasSubjectListFragment the MessagesCanvasSubjectListFragment.
 * @param theme Theme applied to current module
 */
class MessagesCanvasSubjectListChildAdapter(private var mItems: List<Subject>, private val messagesCanvasSubjectListFragment: MessagesCanvasSubjectListFragment, private val theme: MooTheme) : RecyclerView.Adapter<MessagesCanvasSubjectListChildAdapter.ViewHolder>() {
    /**
     * Creating the viewholder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, position: Int): ViewHolder {
        val itemBinding: MessagescanvasSubjectsListRowBinding = MessagescanvasSubjectsListRowBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        val viewHolder = ViewHolder(itemBinding)
        // Scaling happens at creation, not on bind, so a recycled holder isn't scaled again each
        // time it is reused.
        addFontScale(viewHolder)
        return viewHolder
    }

    /**
     * Returns the item size.
     *
     * @return the item size.
     */
    override fun getItemCount(): Int {
        return mItems.size
    }

    /**
     * Increasing the height by fontscale
     *
     * @param holder the holder.
     */
    private fun addFontScale(holder: ViewHolder) {
        // Falls back to 1.0 when the fragment has no context, leaving the height unchanged.
        val fontScale = messagesCanvasSubjectListFragment.context?.resources?.configuration?.fontScale ?: 1.0f
        val fontHeight = holder.itemBinding.constraint.layoutParams.height * fontScale
        // toInt truncates: 61 px at scale 1.15 gives 70.15, stored as 70.
        holder.itemBinding.constraint.layoutParams.height = fontHeight.toInt()
    }

    /**
     * Set values on view elements
     *
     * @param holder   refers to the adapter's view holder
     * @param position refers the position of the item in the list
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val subject: Subject = mItems[position]
        holder.itemBinding.subjectName.text = subject.subjectContext.name
        holder.itemBinding.subjectCode.text = subject.subjectContext.displayCode

        // The cast throws ClassCastException if the fragment does not implement OnSubjectClick.
        holder.itemBinding.constraint.setOnClickListener(View.OnClickListener {
            (messagesCanvasSubjectListFragment as OnSubjectClick).subjectClick(
                subject.subjectContext
            )
        })
        applyTheme(subject, holder)
    }

    /**
     * Styles the child adapter items.
     *
     * @param subject the item.
     * @param holder the holder.
     */
    private fun applyTheme(subject: Subject, holder: ViewHolder) {

        // The separator style name comes from each subject, so rows can differ; a name the theme
        // lacks leaves the separator's existing style.
        theme.getStyle(subject.subjectContext.style)?.let {
            holder.itemBinding.separator.setStyle(it)
        }

        theme.getStyle("courseTitle")?.let {
            holder.itemBinding.subjectName.setStyle(it)
        }

        theme.getStyle("courseCodeTitle")?.let {
            holder.itemBinding.subjectCode.setStyle(it)
        }
    }

    /**
     * View holder of the child adapter
     *
     * @param itemBinding reference of the binding
     */
    inner class ViewHolder(val itemBinding: MessagescanvasSubjectsListRowBinding) :
        RecyclerView.ViewHolder(itemBinding.root)
}
