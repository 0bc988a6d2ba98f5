/*
 * Shows a dialog with the details of one message: subject, date and time, sender, and the to, cc
 * and cco recipients. newInstance stores the message and MooViewResources as Serializable
 * arguments and sets the detail fragment straight into a field. onCreate reads the arguments back,
 * and onCreateView inflates the binding and applies theme styles. onViewCreated then sets the
 * close icon and the label texts, fills in the data and wires the close button. The fragment
 * reference lives only in that field, so it lasts only as long as this instance, while the bundle
 * values are kept with the fragment's arguments.
 */
package com.melralor.messagescanvas.templates.detail.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.melralor.core.implementations.MooDialoFragment
import com.melralor.core.theme.MooViewResources
import com.melralor.core.utils.getDate
import com.melralor.core.utils.getDateToString
import com.melralor.messagescanvas.databinding.MessagesDetailInfoDialogBinding
import com.melralor.messagescanvas.module.data.Messages
import com.melralor.messagescanvas.module.data.Recipient

import java.util.ArrayList

class MessagesDetailInfoDialog: MooDialoFragment() {
    /**
     * Set in onCreateView; before that the binding accessor would fail.
     */
    private var _binding: MessagesDetailInfoDialogBinding? = null
    private var message: Messages? = null
    private var viewResources: MooViewResources? = null
    private var messagesCanvasDetailFragment: MessagesCanvasDetailFragment? = null

    /**
     * Must only be read after onCreateView has assigned _binding, or the !! throws.
     */
    private val binding get() = _binding!!

    companion object {
        fun newInstance(
            message: Messages,
            resources: MooViewResources,
            messagesCanvasDetailFragment: MessagesCanvasDetailFragment
        ): MessagesDetailInfoDialog {
            // apply sets the arguments and the fragment field on the new instance before it is
            // returned.
            return MessagesDetailInfoDialog().apply {
                arguments = Bundle().apply {
                    putSerializable("messageDetail", message)
                    putSerializable("viewResources", resources)
                }
                this.messagesCanvasDetailFragment = messagesCanvasDetailFragment
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The as? casts turn a missing key or a value of another type into null. A null message
        // makes displayData do nothing, and a null viewResources skips the close icon, the hrs
        // suffix lookup and every style.
        message = arguments?.getSerializable("messageDetail") as? Messages
        viewResources = arguments?.getSerializable("viewResources") as? MooViewResources
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // The theme is applied right after inflation, before onViewCreated fills in any text.
        _binding = MessagesDetailInfoDialogBinding.inflate(inflater, container, false)
        applyTheme()
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewResources?.let{
           binding.cancelButton.setImage(it.getImage("close"))
        }
        // Label texts come from the detail fragment's getString by key; with no fragment set, each
        // call yields null.
        binding.senderLbl.setText(messagesCanvasDetailFragment?.getString("senderTitle"))
        binding.recipientsLbl.setText(messagesCanvasDetailFragment?.getString("recipientsTitle"))
        binding.ccLbl.setText(messagesCanvasDetailFragment?.getString("ccTitle"))
        binding.ccoLbl.setText(messagesCanvasDetailFragment?.getString("ccoTitle"))
        binding.messageDateTimeLbl.setText(messagesCanvasDetailFragment?.getString("datetime"))
        displayData()
        binding.cancelButton.setOnClickListener {
            dismiss()
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs each time the dialog resumes, giving it a transparent window background and a width
        // of 90% of the screen. For example, a 1080 px wide display gives int(972.0) = 972 px, and
        // the height wraps the content.
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog?.window?.setLayout(
            (resources.displayMetrics.widthPixels * 0.90).toInt(),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    private fun displayData(){
        message?.let{
            binding.messageSubject.setText(it.messageSubject)
            // The builder stays empty if getDate returns null, so the date view then receives an
            // empty string.
            val dateTime= StringBuilder()
            val messageDateTime = getDate(it.messageDate)
            messageDateTime?.let{ time->
                val timePart = getDateToString(time,"HH:mm")
                val datePart = getDateToString(time,"dd/MM/yyyy")
                // Produces the date part, a hyphen, the time part, then the hrs string from the
                // resources, with the date as dd/MM/yyyy and the time as HH:mm.
                dateTime.append("$datePart - $timePart ${viewResources?.getString("hrs") }")
            }
            binding.messageDateTime.setText(dateTime.toString())
            binding.senderName.setText(it.recipientName)
            // Each recipient group follows the same rule. Two or more names are joined with a
            // comma and no space, so A and B become "A,B". Exactly one uses that recipient's name,
            // and none hides both the name and its label.
            if (it.toRecipient.size > 0) {
                if (it.toRecipient.size > 1) {
                    binding.recipientsName.setText(TextUtils.join(",",it.toRecipient.getStringList()))
                } else {
                    binding.recipientsName.setText(it.toRecipient[0].name)
                }
            } else {
                binding.recipientsName.visibility = View.GONE
                binding.recipientsLbl.visibility = View.GONE
            }
            if (it.ccRecipient.size > 0) {
                if (it.ccRecipient.size > 1) {
                    binding.ccName.setText(TextUtils.join(",",it.ccRecipient.getStringList()))
                } else {
                    binding.ccName.setText(it.ccRecipient[0].name)
                }
            } else {
                binding.ccName.visibility = View.GONE
                binding.ccLbl.visibility = View.GONE
            }
            if (it.ccoRecipient.size > 0) {
                if (it.ccoRecipient.size > 1) {
                    binding.ccoName.setText(TextUtils.join(",",it.ccoRecipient.getStringList()))
                } else {
                    binding.ccoName.setText(it.ccoRecipient[0].name)
                }
            } else {
                binding.ccoName.visibility = View.GONE
                binding.ccoLbl.visibility = View.GONE
            }
        }
    }

    /**
     * Collects recipient names in list order for the comma join.
     */
    private fun List<Recipient>.getStringList(): ArrayList<String> {
        val list = ArrayList<String>()
        this.forEach {
            list.add(it.name)
        }
        return list
    }

    /**
     * Each style is optional. detailInfoBg contributes only its backgroundColor, to the card,
     * while the shared label and text styles are applied to all of their views at once.
     */
    private fun applyTheme() {
        viewResources?.theme?.getStyle("detailInfoBg")?.let{ style ->
            style.backgroundColor?.let { color ->
                binding.cardView.setCardBackgroundColor(color)
            }
        }

        viewResources?.theme?.getStyle("detailInfoSubject")?.let{ style ->
            binding.messageSubject.setStyle(style)
        }

        viewResources?.theme?.getStyle("detailInfoSeparator")?.let { style ->
            binding.separator.setStyle(style)
        }

        viewResources?.theme?.getStyle("detailInfoDate")?.let{ style ->
            binding.messageDateTime.setStyle(style)
        }

        viewResources?.theme?.getStyle("detailInfoLabel")?.let{ style ->
            binding.messageDateTimeLbl.setStyle(style)
            binding.senderLbl.setStyle(style)
            binding.recipientsLbl.setStyle(style)
            binding.ccLbl.setStyle(style)
            binding.ccoLbl.setStyle(style)
        }

        viewResources?.theme?.getStyle("detailInfoText")?.let{ style ->
            binding.senderName.setStyle(style)
            binding.recipientsName.setStyle(style)
            binding.ccName.setStyle(style)
            binding.ccoName.setStyle(style)
        }
    }
}
