/*
 * Shows a dialog listing subject contexts for a MooEvent and passes the one the user taps back to
 * the target fragment. newInstance packs the event and theme into the arguments. onViewCreated
 * unpacks them, wires up the list and the cancel button, then asks Router for subjects, and its
 * callback feeds updateList. A tap on a row goes through the adapter's listener to sendContext,
 * which reports RESULT_OK with the chosen subject under the "subjectContext" extra. cancel reports
 * RESULT_CANCELED, and both dismiss the dialog.
 */
package com.melralor.core.ui.components.subject

import android.app.Activity
import android.os.Bundle
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melralor.core.R
import com.melralor.core.implementations.MooEvent
import com.melralor.core.implementations.Router
import com.melralor.core.implementations.context.SubjectContext
import com.melralor.core.implementations.theme.MooButton
import com.melralor.core.implementations.theme.MooResources
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.implementations.theme.MooTheme
import com.melralor.core.ui.components.ListState
import com.melralor.core.ui.components.ListStateLayout

class SubjectPickerFragment : DialogFragment() {

    private var event: MooEvent? = null
    private var theme : MooTheme? = null
    /**
     * The adapter is created on first use, which happens in initView after theme has been read
     * from the arguments; touching it earlier would hand the adapter a null theme.
     */
    private val adapter by lazy { SubjectListAdapter(object : SubjectListAdapter.OnClickListener {
            override fun onClick(subjectContext: SubjectContext) {
                sendContext (subjectContext)
            }
        }, theme) }

    companion object {
        fun newInstance(event: MooEvent, theme: MooTheme): DialogFragment {
            val fragment = SubjectPickerFragment()
            val args = Bundle()
            args.putSerializable("event", event)
            args.putSerializable("theme", theme)
            fragment.arguments = args
            return fragment
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.core_subject_list_popup, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A missing or wrong-typed value becomes null through as?, and a null event closes the
        // dialog at once.
        this.event = arguments?.getSerializable("event") as? MooEvent
        this.theme = arguments?.getSerializable("theme") as? MooTheme

        if (event == null) {
            dismiss()
        } else {
            initView()

            event?.let {
                Router.triggerSubjectRequest(it) { list, state ->
                    updateList(list, state)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // For example, a 1080-pixel-wide screen gives a 1026-pixel-wide dialog, while the height
        // follows the content.
        val width = (resources.displayMetrics.widthPixels * 0.95).toInt()
        dialog?.window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    private fun initView () {
        requireView().findViewById<RecyclerView>(R.id.subjects_recyclerview).layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.subjects_recyclerview).adapter = adapter
        requireView().findViewById<MooText>(R.id.change_subject_title).text = MooResources.getMooString("changeSubject")
        requireView().findViewById<MooButton>(R.id.cancel).text = MooResources.getMooString("cancel")
        requireView().findViewById<MooButton>(R.id.cancel).setOnClickListener { cancel() }
    }

    private fun updateList (list: List<SubjectContext>?, state: ListState) {
        // NONE with a list replaces the adapter's rows, and NONE with a null list changes nothing;
        // any other state goes to ListStateLayout and leaves the rows as they were.
        when (state) {
            ListState.NONE -> {
                list?.let {
                    adapter.setSubjectList(it)
                    adapter.notifyDataSetChanged()
                }
            }
            else -> {
                requireView().findViewById<ListStateLayout>(R.id.list_state).setState(state)
            }
        }
    }

    fun sendContext (subject: SubjectContext) {
        // With no target fragment set, the result is dropped and the dialog still dismisses.
        targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_OK, Intent().putExtra("subjectContext", subject))
        dismiss()
    }

    private fun cancel () {
        targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_CANCELED, null)
        dismiss()
    }

}
