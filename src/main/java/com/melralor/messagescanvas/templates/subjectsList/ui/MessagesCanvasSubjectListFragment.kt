/*
 * Shows the user's subjects grouped by program in a two-level list, backed by a view model shared
 * with the host activity. onCreateView inflates the binding and gets the view model. onViewCreated
 * installs the parent adapter and observes the view model's LiveData for the subject list, last
 * update time, errors and refreshing, and moves the state layout between FETCHING, REFRESHING and
 * ERROR. onResume and pull-to-refresh both ask the view model for the list, passing false and true
 * respectively. Row clicks come back through subjectClick and go to the template controller.
 */
package com.melralor.messagescanvas.templates.subjectsList.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.context.SubjectContext
import com.melralor.core.ui.components.ListState
import com.melralor.core.ui.components.ListStateLayout
import com.melralor.messagescanvas.R
import com.melralor.messagescanvas.databinding.FragmentMessagescanvasSubjectListBinding
import com.melralor.messagescanvas.module.SubjectConstant
import com.melralor.messagescanvas.module.data.Subject
import com.melralor.messagescanvas.module.interfaces.MessagesCanvasTemplate
import com.melralor.messagescanvas.module.ui.MessagesCanvasViewModel
import com.melralor.messagescanvas.templates.OnSubjectClick

class MessagesCanvasSubjectListFragment : MooFragment(), OnSubjectClick {
    private var _binding: FragmentMessagescanvasSubjectListBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, because _binding is null outside
     * the view's lifetime.
     */
    private val binding get() = _binding!!
    private lateinit var messagesCanvasViewModel: MessagesCanvasViewModel
    private lateinit var mContext: Context

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding =
            FragmentMessagescanvasSubjectListBinding.inflate(inflater, container, false)
        val root: LinearLayout = binding.root
        mContext = context!!
        // Scoped to the activity, so every fragment of that activity gets the same view model
        // instance and its LiveData.
        messagesCanvasViewModel =
            ViewModelProviders.of(activity!!).get(MessagesCanvasViewModel::class.java)
        binding.subjectList.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        setScreenName("Subjects")
        return root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        view!!.findViewById<ListStateLayout>(R.id.subject_list_state).setSwipeRefreshLayout(binding.subjectSwipeRefreshLayout)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A pull shows REFRESHING at once and then asks for the list with true, unlike the false
        // used in onResume.
        binding.subjectSwipeRefreshLayout.setOnRefreshListener {
            this.view!!.findViewById<ListStateLayout>(R.id.subject_list_state).setState(ListState.REFRESHING)
            messagesCanvasViewModel.getSubjectList(SubjectConstant.List.name, true)
        }

        val theme = getTheme()

        val adapter =
            MessagesCanvasSubjectListParentAdapter(mContext, this, theme)
        binding.subjectList.adapter = adapter

        // Each emission regroups and replaces all of the adapter's data; a null value or null
        // listMessages becomes an empty map, so no groups are shown.
        messagesCanvasViewModel.subjectVM.observe(viewLifecycleOwner, Observer {
            adapter.loadItem(grouping(it?.listMessages ?: listOf()))
            adapter.notifyDataSetChanged()
        })

        messagesCanvasViewModel.lastUpdateVM.observe(viewLifecycleOwner, Observer {
            setLastUpdate(it)
        })

        // Starts in FETCHING; in the shown code only the error and refreshing observers change
        // this state, and the subject observer never does.
        this.view!!.findViewById<ListStateLayout>(R.id.subject_list_state).setState(
            ListState.FETCHING)
        messagesCanvasViewModel.subjectListError.observe(viewLifecycleOwner, Observer {
            this.view!!.findViewById<ListStateLayout>(R.id.subject_list_state).setState(ListState.ERROR)
        })

        messagesCanvasViewModel.subjectListRefreshing.observe(viewLifecycleOwner, Observer {
            this.view!!.findViewById<ListStateLayout>(R.id.subject_list_state).setState(ListState.REFRESHING)
        })
    }

    /**
     * The cast throws ClassCastException when the template controller is not a
     * MessagesCanvasTemplate.
     */
    override fun subjectClick(data: SubjectContext) {
        (templateController as MessagesCanvasTemplate).showComposeDetail(data)
    }

    // Groups subjects by the token of their program, keeping encounter order.
    private fun grouping(list: List<Subject>): Map<String, List<Subject>> {
        // groupBy keeps first-seen key order, so subjects with tokens A, B, A give {A: [first,
        // third], B: [second]}; a subject whose programContext is null throws here.
        return list.groupBy { it.subjectContext.programContext!!.token }
    }

    private fun initView(root: View) {

    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including a return from the compose detail, so the list is
        // requested again each time.
        messagesCanvasViewModel.getSubjectList(SubjectConstant.List.name, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the views are not kept after they are destroyed, since the fragment
        // can outlive its view.
        _binding = null
    }

}
