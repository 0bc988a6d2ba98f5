/*
 * Builds one row per program group, showing that program's term and name and a nested list of its
 * subjects. loadItem takes the grouped map and keeps its key order, so a row position selects a
 * group by index. Each bind styles the row from the theme and attaches a new child adapter for the
 * group's subjects. That child adapter gets the fragment, so clicks on nested rows reach the
 * fragment's subjectClick.
 */
package com.melralor.messagescanvas.templates.subjectsList.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.melralor.core.implementations.theme.MooTheme
import com.melralor.messagescanvas.databinding.MessagescanvasSubjectListItemParentBinding
import com.melralor.messagescanvas.module.data.Subject

class MessagesCanvasSubjectListParentAdapter(
    val context: Context,
    private val messagesCanvasSubjectListFragment: MessagesCanvasSubjectListFragment,
    private val theme: MooTheme
) :
    RecyclerView.Adapter<MessagesCanvasSubjectListParentAdapter.ViewHolder>() {
    /**
     * Stays uninitialized until the first loadItem, which getItemCount checks before reading it.
     */
    lateinit var gList: Map<String, List<Subject>>
    private var keys: List<String> = listOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding =
            MessagescanvasSubjectListItemParentBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        return ViewHolder(binding)
    }

    fun loadItem(grouping: Map<String, List<Subject>>) {
        // Key order follows the map's iteration order; for a groupBy result this is first-seen
        // order, so position 0 is the first program met.
        keys = grouping.keys.toList()
        gList = grouping
    }

    override fun getItemCount(): Int {
        if (!::gList.isInitialized) return -1
        return gList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The first subject supplies the row's term and name; groups produced by groupBy always
        // hold at least one subject.
        val subject = gList.getValue(keys[position])[0]
        val list = gList.getValue(keys[position])
        holder.itemBinding.gradeTerm.setText(subject.subjectContext.programContext!!.term)
        holder.itemBinding.gradeProgramName.setText(subject.subjectContext.programContext!!.name)
        applyTheme(holder)
        loadChild(holder, list)
    }

    private fun loadChild(
        holder: ViewHolder,
        list: List<Subject>
    ) {
        // A recycled holder gets a new layout manager and child adapter on every bind, replacing
        // those from its previous group.
        holder.itemBinding.gradeSubjectList.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        val adapter = MessagesCanvasSubjectListChildAdapter(list, messagesCanvasSubjectListFragment, theme)
        holder.itemBinding.gradeSubjectList.adapter = adapter
        adapter.notifyDataSetChanged()
    }

    private fun applyTheme(holder: ViewHolder) {
        // Styles are looked up by name on each bind; when one is missing the view keeps whatever
        // style it already had, which may come from an earlier bind.
        val programTitleStyle = theme.getStyle("programTitle")
        if(programTitleStyle != null) {
            holder.itemBinding.gradeProgramName.setStyle(programTitleStyle)
        }
        val programSubtitleStyle = theme.getStyle("programSubtitle")
        if(programSubtitleStyle != null) {
            holder.itemBinding.gradeTerm.setStyle(programSubtitleStyle)
        }
    }

    inner class ViewHolder(val itemBinding: MessagescanvasSubjectListItemParentBinding) :
        RecyclerView.ViewHolder(itemBinding.root)
}
