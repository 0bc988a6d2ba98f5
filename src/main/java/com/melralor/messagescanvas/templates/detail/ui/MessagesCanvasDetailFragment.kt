/*
 * Shows one message taken from the fragment arguments: its subject, date and time, sender image,
 * name with a recipient count, body and attachment list. The reply, reply-all and forward buttons
 * pass the message and a mode name to the template controller. Tapping the sender image, name or
 * recipients opens an info dialog. Attachment downloads first check write-storage permission; when
 * it is missing, a dialog leads to a permission request whose callback downloads the remembered
 * attachment. A download-complete receiver lives from onStart to onStop, and the view binding
 * lives from onCreateView to onDestroy.
 */
package com.melralor.messagescanvas.templates.detail.ui

import android.app.DownloadManager
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.melralor.core.helpers.PermissionConstants
import com.melralor.core.helpers.PermissionService
import com.melralor.core.helpers.fromUrl
import com.melralor.core.implementations.AndroidApplication
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.theme.MooResources
import com.melralor.core.ui.components.CreateOrDiscardDialogCommunication
import com.melralor.core.ui.components.CreateOrDiscardDialogFragment
import com.melralor.core.ui.components.download.DownloadFile
import com.melralor.core.ui.components.download.DownloadManagerCommunication
import com.melralor.core.ui.components.download.DownloadManagerReceiver
import com.melralor.core.utils.getDate
import com.melralor.core.utils.getDateToString
import com.melralor.core.utils.getLocale
import com.melralor.messagescanvas.databinding.FragmentMessagescanvasDetailBinding
import com.melralor.messagescanvas.module.data.Attachment
import com.melralor.messagescanvas.module.data.Messages
import com.melralor.messagescanvas.templates.MessagesCanvasDetailContract
import com.melralor.messagescanvas.templates.MessagesDetailUiToTemplateContract

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class MessagesCanvasDetailFragment : MooFragment(), MessagesCanvasDetailContract,
        CreateOrDiscardDialogCommunication, DownloadManagerCommunication {

    /**
     * Backing field for the view binding; the binding getter below throws if it is read before
     * onCreateView or after onDestroy has cleared it.
     */
    private var _binding: FragmentMessagescanvasDetailBinding? = null
    private val binding get() = _binding!!

    private var adapter: DetailAttachmentAdapter? = null
    private var messagesCanvas: Messages? = null

    private var downloadManagerReceiver: DownloadManagerReceiver? = null
    /**
     * Remembered when an attachment's download is tapped, so the permission callback's onFinally
     * can download it once the request ends.
     */
    private var clickedAttachment: Attachment? = null

    private var createOrDiscardDialog: CreateOrDiscardDialogFragment? = null
    private var messagesDetailInfoDialog: MessagesDetailInfoDialog? = null

    /**
     * Holds the permissions refused in the last onRefuse call; only its first entry is ever
     * checked.
     */
    private var mPermissionType: ArrayList<String> = arrayListOf()

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        // Inflated without attaching, because the fragment framework adds the returned root to the
        // container itself.
        _binding = FragmentMessagescanvasDetailBinding.inflate(inflater, container, false)
        val root: View = binding.root

        // When the key is absent, messagesCanvas stays null: displayData then fills only the
        // static labels, and the reply, forward and info actions do nothing.
        if (arguments != null && arguments!!.containsKey("messagesCanvasData")) {
            messagesCanvas = arguments!!["messagesCanvasData"] as Messages
        }

        // Runs here because the binding has just been created and the themed views now exist.
        applyTheme()

        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        displayData()

        binding.replyButton.setOnClickListener { view: View? ->
            if (messagesCanvas != null) {
                // The cast throws ClassCastException if templateController does not implement
                // MessagesDetailUiToTemplateContract. The mode is sent as the enum constant's
                // name, for example "REPLY".
                val controller =
                        templateController as MessagesDetailUiToTemplateContract
                controller.loadMessageComposeDetail(
                        messagesCanvas!!,
                        messageType.REPLY.name
                )
            }
        }

        binding.replyAllButton.setOnClickListener { view: View? ->
            if (messagesCanvas != null) {
                val controller =
                        templateController as MessagesDetailUiToTemplateContract
                controller.loadMessageComposeDetail(
                        messagesCanvas!!,
                        messageType.REPLYALL.name
                )
            }
        }

        binding.forwardButton.setOnClickListener { view: View? ->
            if (messagesCanvas != null) {
                val controller =
                        templateController as MessagesDetailUiToTemplateContract
                controller.loadMessageComposeDetail(messagesCanvas!!, messageType.FORWARD.name)
            }
        }

        binding.senderImage.setOnClickListener { showMessageDetailInfoDialog() }
        // Name and recipients forward their taps to the sender image, so all three open the same
        // info dialog.
        binding.senderName.setOnClickListener { binding.senderImage.performClick() }
        binding.recipientsName.setOnClickListener { binding.senderImage.performClick() }
    }

    /**
     * Only the constant names are used, as strings passed to loadMessageComposeDetail.
     */
    private enum class messageType {
        NEW, REPLY, REPLYALL, FORWARD
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the binding so the fragment does not keep views alive after it is destroyed.
        _binding = null
    }

    private fun displayData() {
        removeSubtitleHeaderMenu()

        binding.replyButton.setImage(getImage("reply"))
        binding.replyAllButton.setImage(getImage("replyAll"))
        binding.forwardButton.setImage(getImage("forward"))

        binding.attachedFilesTitle.text = getString("attachedFiles")

        if (messagesCanvas != null) {

            binding.messageSubject.text = messagesCanvas!!.messageSubject

            var recipientCount = ""
            // If getDate returns null for the stored date, the date line is left empty.
            getDate(messagesCanvas!!.messageDate)?.let { time ->

                val messageTime = getDateToString(time, "HH:mm")
                // Despite its name, this holds the message's own date as dd/MM/yyyy; isToday
                // checks it against the current day. At 14:05 on the current day the line reads
                // the "today" label, then " - 14:05 ", then the "hrs" label.
                val today = getDateToString(time, "dd/MM/yyyy")
                val date =
                        if (isToday(today)) getString("today") else today

                binding.messageDateTime.text =
                        "$date - $messageTime ${getString("hrs")}"

            } ?: run {
                binding.messageDateTime.text = ""
            }

            // A null or empty image URL shows the placeholder; otherwise the URL is loaded, with
            // the same placeholder key passed to fromUrl.
            if (messagesCanvas!!.recipientImage.isNullOrEmpty()) {
                binding.senderImage.setImage(MooResources.getImage("messageplaceholder"))
            } else {
                messagesCanvas!!.recipientImage?.let {
                    binding.senderImage.fromUrl(
                            it,
                            getImage("messageplaceholder")
                    )
                }
            }

            if (messagesCanvas!!.toRecipient.isNotEmpty() || messagesCanvas!!.ccRecipient.isNotEmpty()
                    || messagesCanvas!!.ccoRecipient.isNotEmpty()
            ) {
                // Counts every to, cc and cco recipient. With 2 to, 1 cc and 0 cco the suffix is
                // ", ( + 3 )"; when all three lists are empty it stays "".
                recipientCount =
                        ", ( + " + (messagesCanvas!!.toRecipient.count() + messagesCanvas!!.ccRecipient.count() + messagesCanvas!!.ccoRecipient.count()) + " )"
            }

            binding.senderName.text = messagesCanvas!!.recipientName + recipientCount

            binding.messageContent.text = messagesCanvas!!.message

            // A null or empty attachment list hides the whole attachment group.
            if (!messagesCanvas!!.attachments.isNullOrEmpty()) {
                binding.attachmentGroup.visibility = View.VISIBLE

                binding.attachedFilesRecyclerView.layoutManager = LinearLayoutManager(
                        this.context,
                        LinearLayoutManager.VERTICAL,
                        false
                )
                // With nested scrolling off, the list does not scroll on its own inside its
                // parent.
                binding.attachedFilesRecyclerView.isNestedScrollingEnabled = false
                // The adapter gets a mutable copy of the attachments; this fragment is passed in
                // and implements onDownloadAttachmentClick below.
                adapter = DetailAttachmentAdapter(messagesCanvas!!.attachments!!.toMutableList(), viewResources, this)
                binding.attachedFilesRecyclerView.adapter = adapter
            } else {
                binding.attachmentGroup.visibility = View.GONE
            }

        }
    }

    /**
     * Each style is applied only if the theme has that key; a missing key leaves the view's layout
     * styling as it is.
     */
    private fun applyTheme() {
        theme.getStyle("subjectTitle")?.let { binding.messageSubject.setStyle(it) }

        theme.getStyle("imageBorder")?.let { binding.senderImage.setStyle(it) }
        theme.getStyle("dateTime")?.let { binding.messageDateTime.setStyle(it) }

        theme.getStyle("senderName")?.let { binding.senderName.setStyle(it) }
        theme.getStyle("otherSenderNames")?.let { binding.recipientsName.setStyle(it) }

        theme.getStyle("description")?.let { binding.messageContent.setStyle(it) }

        theme.getStyle("separator")?.let { binding.separator.setStyle(it) }

        theme.getStyle("attachmentTitle")?.let { binding.attachedFilesTitle.setStyle(it) }
    }

    override fun onStart() {
        super.onStart()
        // Registered here and unregistered in onStop, so download-complete toasts appear only
        // while the fragment is started.
        registerDownloadManagerReceiver()
    }

    override fun onStop() {
        super.onStop()
        unregisterDownloadManagerReceiver()
    }

    /**
     * Any open info dialog is dismissed first, so only one is shown at a time; with no message,
     * none is shown.
     */
    private fun showMessageDetailInfoDialog() {
        messagesDetailInfoDialog?.dismiss()
        messagesDetailInfoDialog = null

        if (messagesCanvas != null) {
            messagesDetailInfoDialog = MessagesDetailInfoDialog.newInstance(
                    messagesCanvas!!,
                    viewResources,
                    this
            )
        }

        messagesDetailInfoDialog?.show(
                this.childFragmentManager,
                "MessageDetailInfoDialog"
        )
    }

    override fun onDownloadAttachmentClick(attachment: Attachment) {
        // Stored before the permission check so that a download started later from the permission
        // callback knows which attachment to fetch.
        clickedAttachment = attachment
        // context!! throws if the fragment is not attached when the click arrives.
        if (ContextCompat.checkSelfPermission(
                        this.context!!,
                        "android.permission.WRITE_EXTERNAL_STORAGE"
                ) == PackageManager.PERMISSION_GRANTED
        ) {
            downloadFile(attachment)
        } else {
            showPermissionInfoDialog(
                    getString("enableWriteAccessHeader"),
                    getString("enableWriteAccess"),
                    "decisionPopupDefaultBtn",
                    false,
                    getString("enableWriteAccessDescription"),
                    "android.permission.WRITE_EXTERNAL_STORAGE"
            )
        }
    }

    /**
     * Only the write-storage type gets an action; the request asks for the PermissionConstants
     * entry at index 25 and reports back through callback.
     */
    override fun onClickAllowPermission(permissionType: String) {
        when (permissionType) {
            "android.permission.WRITE_EXTERNAL_STORAGE" -> {
                getActivity()?.let {
                    PermissionService(it, this).request(
                            arrayOf(PermissionConstants().PERMISSIONS[25]),
                            callback
                    )
                }
            }
        }
    }

    private val callback: PermissionService.Callback = object : PermissionService.Callback {
        override fun onRefuse(refusePermissions: ArrayList<String>) {
            // Android returns false from shouldShowRequestPermissionRationale when the user chose
            // not to be asked again, so here the dialog offers the app settings instead of another
            // request.
            if (this@MessagesCanvasDetailFragment.shouldShowRequestPermissionRationale(
                            refusePermissions[0]
                    ).not()
            ) {
                mPermissionType = refusePermissions
                if (mPermissionType[0] == "android.permission.WRITE_EXTERNAL_STORAGE") {
                    showPermissionInfoDialog(
                            getString("permissionPopUpAlertTitle"),
                            getString("openSettings"),
                            "decisionPopupDefaultBtn",
                            false,
                            getString("permissionPopUpAlertDescription"),
                            isOpenAppSettings = true,
                            permissionDeniedText = getString("deviceWriteAccess")
                    )
                }
            }
        }

        // Downloads the remembered attachment; downloadFile itself skips an attachment with no
        // URL.
        override fun onFinally() {
            clickedAttachment?.let { downloadFile(it) }
        }
    }

    override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<out String>,
            grantResults: IntArray
    ) {
        // Results go to PermissionService.handler with the same callback, which then calls
        // onRefuse or onFinally.
        PermissionService.handler(callback, grantResults, permissions)
    }

    /**
     * Shows the shared permission dialog; permissionType is what the dialog reports back through
     * onClickAllowPermission, and isOpenAppSettings with permissionDeniedText are set for the
     * settings variant.
     */
    private fun showPermissionInfoDialog(
            dialogTitle: String,
            continueBtnTitle: String,
            continueBtnThemeKey: String,
            isDiscardBtnEnabled: Boolean,
            descriptionString: String,
            permissionType: String? = null,
            isOpenAppSettings: Boolean = false,
            permissionDeniedText: String? = null
    ) {
        // Any existing dialog is dismissed before a new one is built, so repeated taps do not
        // stack dialogs.
        createOrDiscardDialog?.dismiss()
        createOrDiscardDialog = null

        createOrDiscardDialog = CreateOrDiscardDialogFragment(
                theme,
                dialogTitle,
                continueBtnTitle,
                getString("cancel"),
                continueBtnThemeKey,
                isDiscardBtnEnabled,
                this,
                isPermissionDialog = true,
                descriptionString = descriptionString,
                permissionType = permissionType,
                isOpenAppSettings = isOpenAppSettings,
                permissionDeniedText = permissionDeniedText
        )

        createOrDiscardDialog?.show(
                this.childFragmentManager,
                "CreateOrDiscardDialog"
        )
    }

    /**
     * Delegates to openAppSettings from the base fragment.
     */
    override fun navigateToAppSettings() {
        openAppSettings()
    }

    private fun downloadFile(attachment: Attachment) {
        // A null or empty URL starts no download and shows no toast; otherwise the URL, file name
        // and "Announcements" are passed to DownloadFile before the toast.
        if (!attachment.attachmentUrl.isNullOrEmpty()) {
            (DownloadFile(context)).downloadFile(
                    attachment.attachmentUrl,
                    attachment.fileName,
                    "Announcements"
            )
            Toast.makeText(
                    context,
                    getString("downloadStarted"),
                    Toast.LENGTH_LONG
            ).show()
        }
    }

    private fun registerDownloadManagerReceiver() {
        // A new receiver is created on each onStart and registered with the activity for
        // DownloadManager's completion broadcast.
        downloadManagerReceiver = DownloadManagerReceiver(this)
        getActivity()?.registerReceiver(
                downloadManagerReceiver,
                IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
        )
    }

    private fun unregisterDownloadManagerReceiver() {
        // Unregisters the receiver created in the matching onStart.
        getActivity()?.unregisterReceiver(downloadManagerReceiver)
    }

    override fun downloadComplete(intent: Intent) {
        // The intent is not read; every completion delivered here shows the same toast.
        Toast.makeText(
                this.context,
                getString("downloadSuccessful"),
                Toast.LENGTH_LONG
        ).show()
    }

    /**
     * Neither dialog button needs an action in this fragment.
     */
    override fun onClickDiscard() {}

    override fun onClickContinue() {}

    /**
     * Turns a dd/MM/yyyy string into a Date, formats it with the ISO-style pattern in the app
     * locale, reparses it through getDate, formats it back to dd/MM/yyyy and compares that string
     * with the current date in the same format. Equal strings mean the message was sent today.
     */
    private fun isToday(compareDate: String): Boolean {
        val sdf = SimpleDateFormat(
                "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                AndroidApplication.applicationContext().getLocale()
        )
        val todayDate = Date()
        val savedDate = sdf.format(getFormattedDate(compareDate))
        val todayDateFromString = getDate(savedDate)
        // Without a locale argument, both dd/MM/yyyy formatters use the device's default locale.
        val todayDateSimpleDateFormat = SimpleDateFormat("dd/MM/yyyy")
        val today = todayDateSimpleDateFormat.format(todayDate)
        val savedDateSimpleDateFormat = SimpleDateFormat("dd/MM/yyyy")
        val savedDateDate = savedDateSimpleDateFormat.format(todayDateFromString)
        return today.compareTo(savedDateDate) == 0
    }

    /**
     * Parses a dd/MM/yyyy string to midnight of that day in the default time zone;
     * SimpleDateFormat.parse throws ParseException when the text does not start with that pattern.
     */
    private fun getFormattedDate(dateInUTC: String): Date {
        val sdf = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
        return sdf.parse(dateInUTC)
    }
}
