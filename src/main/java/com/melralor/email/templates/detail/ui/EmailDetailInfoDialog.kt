/*
 * Shows a dialog with a message's metadata: received date, subject, sender, and the to, cc and bcc
 * recipients. newInstance puts the message and view resources into the arguments, which onCreate
 * reads back. It also stores a direct reference to the detail fragment, which supplies label
 * strings and theme styles. onCreateView inflates the binding and applies the theme, and
 * onViewCreated sets the labels and then fills in the message data. onResume sizes the window once
 * it exists.
 */
package com.melralor.email.templates.detail.ui

import android.os.Bundle
import android.text.TextUtils
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.melralor.core.implementations.MooDialoFragment
import com.melralor.core.theme.MooViewResources
import com.melralor.core.utils.getDateToString
import com.melralor.email.databinding.MessageDetailInfoDialogBinding
import com.melralor.email.module.data.Message
import com.melralor.email.module.data.Recipient

class EmailDetailInfoDialog : MooDialoFragment() {

    private var _binding: MessageDetailInfoDialogBinding? = null
    /**
     * Throws if it is read before onCreateView assigns _binding.
     */
    private val binding get() = _binding!!

    private var message: Message? = null
    private var viewResources: MooViewResources? = null
    private var emailDetailFragment: EmailDetailFragment? = null

    companion object {
        fun newInstance(
            message: Message,
            resources: MooViewResources,
            emailDetailFragment: EmailDetailFragment
        ): EmailDetailInfoDialog {
            val fragment = EmailDetailInfoDialog()
            val args = Bundle()
            args.putSerializable("messageDetail", message)
            args.putSerializable("viewResources", resources)
            fragment.arguments = args
            // This is held in a plain field rather than in the bundle, so a dialog recreated by
            // the system has it null. The safe calls then skip every label and style lookup.
            fragment.emailDetailFragment = emailDetailFragment
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // as? yields null when the key is missing or holds another type, and displayData then
        // shows nothing.
        message = arguments?.getSerializable("messageDetail") as? Message
        viewResources = arguments?.getSerializable("viewResources") as? MooViewResources
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = MessageDetailInfoDialogBinding.inflate(inflater, container, false)
        val view: View = binding.root
        // Must follow inflate because applyTheme writes to the binding's views.
        applyTheme()
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewResources?.let {
            binding.cancelButton.setImage(it.getImage("close"))
        }
        binding.senderLbl.text = emailDetailFragment?.getString("senderTitle")
        binding.recipientsLbl.text = emailDetailFragment?.getString("recipientsTitle")
        binding.ccLbl.text = emailDetailFragment?.getString("ccTitle")
        binding.ccoLbl.text = emailDetailFragment?.getString("ccoTitle")
        // This is only a fallback. displayData below replaces it whenever the message has a
        // received date.
        binding.emailDateTime.text = emailDetailFragment?.getString("datetime")

        displayData()

        binding.cancelButton.setOnClickListener { dismiss() }
    }

    override fun onResume() {
        super.onResume()
        // Transparent background, 90% of the screen width
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        val displayMetrics = resources.displayMetrics
        // For example, a 1080 px wide screen gives a 972 px dialog with a height that wraps its
        // content.
        val width = (displayMetrics.widthPixels * 0.90).toInt()
        val height = ViewGroup.LayoutParams.WRAP_CONTENT
        dialog?.window?.setLayout(width, height)
    }

    private fun displayData() {
        message?.let { message ->
            message.receivedDateTime?.let { date ->
                val timeStr = getDateToString(date, "HH:mm")
                // If the date is today, only the time is shown, as HH:mm followed by the "hrs"
                // string. Otherwise the date comes first, as dd/MM/yyyy, then " - " and the time.
                val finalDateString = if (DateUtils.isToday(date.time)) {
                    "$timeStr ${viewResources?.getString("hrs")}"
                } else {
                    val dateStr = getDateToString(date, "dd/MM/yyyy")
                    "$dateStr - $timeStr ${viewResources?.getString("hrs")}"
                }
                binding.emailDateTime.text = finalDateString
            }

            message.subject?.let {
                binding.emailSubject.text = it
            }

            message.from?.name?.let {
                binding.senderName.text = it
            }

            // Inside this block the list is known to be non-null, so size and indexing need no
            // safe calls. A null or empty list leaves the field as inflated.
            if (!message.toRecipients.isNullOrEmpty()) {
                // Several recipients are joined with a bare comma and no space, each shown by name
                // or address. A single recipient shows only its name, which may be null.
                if (message.toRecipients.size > 1) {
                    binding.recipientsName.text = TextUtils.join(",", message.toRecipients.getStringList())
                } else {
                    binding.recipientsName.text = message.toRecipients[0].name
                }
            }
            if (!message.ccRecipients.isNullOrEmpty()) {
                if (message.ccRecipients.size > 1) {
                    binding.ccName.text = TextUtils.join(",", message.ccRecipients.getStringList())
                } else {
                    binding.ccName.text = message.ccRecipients[0].name
                }
            }
            if (!message.bccRecipients.isNullOrEmpty()) {
                if (message.bccRecipients.size > 1) {
                    binding.ccoName.text = TextUtils.join(",", message.bccRecipients.getStringList())
                } else {
                    binding.ccoName.text = message.bccRecipients[0].name
                }
            }
        }

    }

    private fun List<Recipient>.getStringList(): ArrayList<String> {
        val listString: ArrayList<String> = arrayListOf()
        this.forEach {
            // Each recipient yields exactly one entry: its name, else its address, else an empty
            // string. This keeps the joined count equal to the list size.
            listString.add(it.name ?: it.address.orEmpty())
        }
        return listString
    }

    private fun applyTheme() {
        // Each style is applied only when both the theme and that key exist; otherwise the
        // layout's defaults stay. The color value is converted with toInt to match what
        // setCardBackgroundColor expects.
        emailDetailFragment?.theme?.getStyle("detailInfoBg")?.let {
            it.backgroundColor?.let { backgroundColor ->
                binding.cardView.setCardBackgroundColor(backgroundColor.toInt())
            }
        }
        emailDetailFragment?.theme?.getStyle("detailInfoSubject")?.let {
            binding.emailSubject.setStyle(it)
        }
        emailDetailFragment?.theme?.getStyle("detailInfoSeparator")?.let {
            binding.separator.setStyle(it)
        }
        emailDetailFragment?.theme?.getStyle("detailInfoDate")?.let {
            binding.emailDateTime.setStyle(it)
        }
        emailDetailFragment?.theme?.getStyle("detailInfoLabel")?.let {
            // A single "detailInfoLabel" style is shared by all five field labels.
            binding.emailDateTimeLbl.setStyle(it)
            binding.senderLbl.setStyle(it)
            binding.recipientsLbl.setStyle(it)
            binding.ccLbl.setStyle(it)
            binding.ccoLbl.setStyle(it)
        }
        emailDetailFragment?.theme?.getStyle("detailInfoText")?.let {
            // Likewise, a single "detailInfoText" style is shared by the four value fields.
            binding.senderName.setStyle(it)
            binding.recipientsName.setStyle(it)
            binding.ccName.setStyle(it)
            binding.ccoName.setStyle(it)
        }

    }
}
