/*
 * Shows subjects grouped under string keys as a list of sections, each with a nested list.
 * loadItem stores the map together with a list of its keys, so adapter position n maps to the n-th
 * key. Each bound row takes its program term and name from the group's first subject and styles
 * both from the theme. It then fills an inner vertical RecyclerView with a SubjectListChildAdapter
 * built from that group's subjects. loadItem must run before any row binds.
 */
package com.melralor.subjects.templates.list.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.implementations.theme.MooTheme
import com.melralor.subjects.R
import com.melralor.subjects.module.data.entities.Subject

class SubjectListParentAdapter(
    val context: Context,
    private val subjectListFragment: SubjectListFragment,
    private val theme: MooTheme
) : RecyclerView.Adapter<SubjectListParentAdapter.ViewHolder>() {
    private lateinit var gList: Map<String, List<Subject>>
    /**
     * Key order follows the map's iteration order at loadItem time; positions index into this
     * list.
     */
    private var keys: List<String> = emptyList<String>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.subject_list_item_parent, parent, false)
        return ViewHolder(view)
    }

    fun loadItem(grouping: Map<String, List<Subject>>) {
        // Keys and map are replaced together so that keys[position] always resolves in gList.
        keys = grouping.keys.toList()
        gList = grouping
    }

    override fun getItemCount():Int {
        if (!::gList.isInitialized) return -1
        return gList.size
    }


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Each group must hold at least one subject; the first one supplies the term and program
        // name for the whole section.
        val subject = gList.getValue(keys[position])[0]
        val subjects = gList.getValue(keys[position])
        holder.term.text = subject.subjectContext.programContext?.term
        holder.programName.text = subject.subjectContext.programContext?.name
        applyTheme(holder)
        loadChild(holder, subjects)
    }

    private fun loadChild(holder: ViewHolder, subjects: List<Subject>) {
        // A new layout manager and child adapter are set on every bind, so a recycled holder never
        // keeps a previous group's subjects.
        holder.subjectListRecyclerView.layoutManager = LinearLayoutManager(
            context, LinearLayoutManager.VERTICAL, false
        )
        val adapter = SubjectListChildAdapter(subjects, subjectListFragment, theme)
        holder.subjectListRecyclerView.adapter=adapter
        adapter.notifyDataSetChanged()
    }

    private fun applyTheme(holder: ViewHolder) {
        // A style key with no match returns null, so setStyle is skipped and the label keeps its
        // current style.
        theme.getStyle("subjects_list_programTitle")?.let{
            holder.programName.setStyle(it)
        }

        theme.getStyle("subjects_list_programSubtitle")?.let{
            holder.term.setStyle(it)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val term: MooText = itemView.findViewById(R.id.grade_term)
        val programName : MooText = itemView.findViewById(R.id.grade_program_name)
        val subjectListRecyclerView: RecyclerView = itemView.findViewById(R.id.grade_subject_list)
    }
}
