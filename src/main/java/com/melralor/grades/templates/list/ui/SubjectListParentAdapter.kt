/*
 * Shows grouped subject grades as a list of program sections, each holding its own nested vertical
 * list of subjects. loadItems stores the group map along with a key list in the map's iteration
 * order. On bind, a group is found by position through that key list. Its header is filled from
 * the group's first grade and styled from the fragment theme. The inner RecyclerView then gets a
 * fresh SubjectsAdapter that shares the same fragment.
 */
package com.melralor.grades.templates.list.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.melralor.core.implementations.theme.MooText
import com.melralor.grades.R
import com.melralor.grades.module.data.SubjectGrade

class SubjectListParentAdapter (val context: Context, private var subjetsFragment : SubjectsFragment) :
        RecyclerView.Adapter<SubjectListParentAdapter.ViewHolder>() {

    /**
     * Groups keyed by name; lateinit, so getItemCount checks isInitialized to cope with calls made
     * before loadItems has run.
     */
    private lateinit var gList: Map<String, List<SubjectGrade>>
    private var keys: List<String> = emptyList()
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.grade_list_item_parent, parent, false)
        return ViewHolder(view)
    }

    /**
     * Replaces both fields together so positions in keys always map to entries in gList; no change
     * notification is sent from here.
     */
    fun loadItems(grouping: Map<String, List<SubjectGrade>>) {
        this.keys = grouping.keys.toList()
        gList = grouping
    }
    override fun getItemCount(): Int {
        if (!this::gList.isInitialized) {
            return -1
        }
        return gList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Each group must be non-empty: element 0 supplies the term and program name, so an empty
        // list throws IndexOutOfBoundsException.
        val grade = gList.getValue(keys[position])[0]
        val currentItem = gList.getValue(keys[position])
        holder.term.text = grade.programContext.term
        holder.programName.text = grade.programContext.name
        applyTheme(holder)
        loadChild(holder,currentItem)
    }
    /**
     * A new layout manager and adapter are built on every bind, so a recycled row never keeps
     * showing the previous group's subjects.
     */
    private fun loadChild(holder: ViewHolder,list: List<SubjectGrade>){
        holder.subjectListRecyclerView.layoutManager =
            LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        val adapter = SubjectsAdapter(context, list, subjetsFragment = subjetsFragment)
        holder.subjectListRecyclerView.adapter = adapter
        adapter.notifyDataSetChanged()
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val term: MooText = itemView.findViewById(R.id.grade_term)
        val programName: MooText = itemView.findViewById(R.id.grade_program_name)
        val subjectListRecyclerView: RecyclerView = itemView.findViewById(R.id.grade_subject_list)
    }

    /**
     * Each style is optional; when the theme has no entry for a key, setStyle is skipped and the
     * view keeps whatever style it had.
     */
    fun applyTheme(holder: ViewHolder) {
        val theme = subjetsFragment.theme
        theme.getStyle("programTitle")?.let {
            holder.programName.setStyle(it)
        }
        theme.getStyle("programSubtitle")?.let {
            holder.term.setStyle(it)
        }
    }
}
