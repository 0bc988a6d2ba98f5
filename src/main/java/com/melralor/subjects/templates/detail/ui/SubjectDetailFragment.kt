package com.melralor.subjects.templates.detail.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melralor.core.implementations.MooFragment
import com.melralor.core.publicinterfaces.HostToWidget
import com.melralor.subjects.R
import com.melralor.subjects.module.data.entities.Subject
import com.melralor.subjects.module.interfaces.SubjectsModule

/**
 * The subject screen: one row per widget of the module's custom "drawables", each built for this
 * subject.
 */
class SubjectDetailFragment : MooFragment() {

    lateinit var subject: Subject
    private val adapter = WidgetsAdapter()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v = inflater.inflate(R.layout.fragment_subject_detail, container, false)
        super.setScreenName("Subject")
        setTitleHeaderMenu(subject.subjectContext.name)
        adapter.widgetList = (getModuleController() as SubjectsModule).getWidgetList(subject.subjectContext)
        val widgetList = v.findViewById<RecyclerView>(R.id.subject_widget_list)
        widgetList.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        widgetList.adapter = adapter
        return v
    }

    override fun onResume() {
        super.onResume()
        // Hands the resume on to the widgets, as the dashboard does (a widget reloads there after a create).
        adapter.widgetList.forEach { (it as HostToWidget).onResume() }
    }
}
