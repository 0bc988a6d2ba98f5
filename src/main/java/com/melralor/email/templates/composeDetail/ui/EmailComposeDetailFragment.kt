/*
 * Lets the user write a new email or a reply, reply-all, forward or draft, pre-filled from a
 * Message passed in the arguments, and hands the result to an activity-scoped EmailViewModel.
 * onViewCreated reads the arguments, fills the fields for the chosen action, wires the buttons and
 * subscribes to the view model's LiveData streams. Attachments come from the system picker through
 * onActivityResult into addFileToAttachmentList and are kept in fileManager, which backs the
 * attachment adapter. For drafts, attachments are added and deleted on the server right away, and
 * the pending counters make sure only replies to those requests are handled. Sending needs
 * validation and then a confirm dialog, and onClickContinue then calls sendMessage; a draft is
 * first updated and is only sent once observeUpdate reports success.
 */
package com.melralor.email.templates.composeDetail.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.microsoft.graph.models.extensions.EmailAddress
import com.microsoft.graph.models.extensions.FileAttachment
import com.microsoft.graph.models.extensions.ItemBody
import com.microsoft.graph.models.generated.BodyType
import com.microsoft.graph.requests.extensions.AttachmentCollectionPage
import com.microsoft.graph.requests.extensions.AttachmentCollectionResponse
import com.melralor.core.helpers.PermissionConstants
import com.melralor.core.helpers.PermissionService
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooLog
import com.melralor.core.implementations.Navigator
import com.melralor.core.ui.components.CreateOrDiscardDialogCommunication
import com.melralor.core.ui.components.CreateOrDiscardDialogFragment
import com.melralor.core.utils.currentDateUTC
import com.melralor.core.utils.getDate
import com.melralor.core.utils.showAsToast
import com.melralor.email.databinding.EmailComposeDetailBinding
import com.melralor.email.module.data.Attachment
import com.melralor.email.module.data.EmailAction
import com.melralor.email.module.data.Message
import com.melralor.email.module.data.Recipient
import com.melralor.email.module.ui.EmailViewModel
import com.melralor.email.templates.ComposeDetailToTemplateContract
import com.melralor.email.templates.OnAttachBtnClick

import java.util.ArrayList
import java.util.Calendar
import java.util.LinkedList


/**
 * The fragment is also the dialog callback target for every dialog it opens and the row-button
 * callback for the attachment adapter.
 */
class EmailComposeDetailFragment : MooFragment(), CreateOrDiscardDialogCommunication, OnAttachBtnClick {
    private val logTag = "EmailComposeDetailFragment"

    /**
     * These codes are passed to CreateOrDiscardDialogFragment and come back through
     * onClickContinue(requestCode). That method has no branch for the file-limit code, so
     * continuing that dialog starts no action here.
     */
    private val REQUEST_CODE_FILE_LIMIT = "REQUEST_CODE_FILE_LIMIT"
    private val REQUEST_CODE_SEND_MESSAGE = "REQUEST_CODE_SEND_MESSAGE"
    private val REQUEST_CODE_BACKPRESS_DISCARD = "REQUEST_CODE_BACKPRESS_DISCARD"

    private lateinit var attachmentsAdapter: EmailComposeAttachmentAdapter
    private lateinit var binding: EmailComposeDetailBinding
    /**
     * Only one dialog is held at a time; each show method dismisses the current one before
     * creating a new one.
     */
    private var createOrDiscardDialog: CreateOrDiscardDialogFragment? = null
    /**
     * Set by the permission callback in onRefuse, and its first entry is checked again in
     * onActivityResult.
     */
    private var mPermissionType: ArrayList<String> = ArrayList()
    /**
     * A null type means a brand-new message: the body becomes required in validateMessageForm, and
     * sendMessage falls back to sendMail.
     */
    private var type: EmailAction? = null
    private var item: Message? = null
    private lateinit var viewModel: EmailViewModel
    /**
     * Holds the current attachment list and the size budget that addFileToAttachmentList checks
     * before adding a file.
     */
    private val fileManager = FileManager()
    /**
     * These count server add/delete requests still waiting for a reply. LiveData replays its last
     * value to a new observer, so without them a stale result could change the list when the view
     * is recreated.
     */
    private var pendingAddAttachments = 0
    private var pendingDeleteAttachments = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        EmailComposeDetailBinding.inflate(inflater, container, false).also {
            binding = it
        }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The ViewModel is scoped to the activity, so its streams are shared with other screens.
        // That is why the attachment observer checks its tag against logTag.
        viewModel = ViewModelProviders.of(requireActivity())[EmailViewModel::class.java]
        arguments?.let {
            if (requireArguments().containsKey("type")) {
                type = requireArguments().getSerializable("type") as EmailAction
            }
            if (requireArguments().containsKey("item")) {
                item = requireArguments().getSerializable("item") as Message
            }
        }
        // The quoted original body is shown in the web view for every action type, as long as an
        // item with a body was passed.
        type?.let { type ->
            item?.let {
                it.body?.let { body ->
                    binding.webViewDesc.loadDataWithBaseURL(null, body.content, "text/html", "UTF-8", "")
                    binding.webViewDesc.visibility = View.VISIBLE
                }
            }
            // Each branch pre-fills different fields; FORWARD leaves the recipients empty for the
            // user to fill in.
            when (type) {
                EmailAction.REPLY -> {
                    item?.let { message ->
                        message.from?.let {
                            it.address?.let { emailId ->
                                binding.recipientsTitleEdittext.setText(emailId)
                            }
                        }
                        // The subject gets the localized reply prefix only once. With prefix P,
                        // "Hello" becomes "P: Hello", while "P: Hello" stays as it is, so replying
                        // again does not stack prefixes.
                        message.subject?.let { subject ->
                            if (!subject.startsWith(getString("reply"))) {
                                binding.subjectEdittext.setText(getString("reply") + ": " + subject)
                            } else {
                                binding.subjectEdittext.setText(subject)
                            }
                        }
                    }
                }

                EmailAction.REPLYALL, EmailAction.DRAFTS -> {
                    item?.let { message ->
                        if (type == EmailAction.DRAFTS) {
                            // Draft attachments live on the server; the request is tagged with
                            // logTag and the result comes back through observeAttachment below.
                            viewModel.getAttachments(requireContext(), message.id, logTag)
                            // A draft keeps its subject exactly as saved, with no prefix added.
                            binding.subjectEdittext.setText(message.subject)
                        }
                        else {
                            message.subject?.let { subject ->
                                if (!subject.startsWith(getString("reply"))) {
                                    binding.subjectEdittext.setText(getString("reply") + ": " + subject)
                                } else {
                                    binding.subjectEdittext.setText(subject)
                                }
                            }
                        }
                        // The recipient field lists the sender first, then every original To
                        // recipient. For example, from a@x to b@x and c@x gives "a@x, b@x, c@x".
                        // This also happens for drafts, because they share this branch.
                        val emailAddress: String? = message.from?.address
                        var recipients: String = emailAddress ?: ""
                        val toRecipients: List<Recipient> = message.toRecipients
                        if (recipients.isNotBlank()) {
                            if (toRecipients.isNotEmpty()) {
                                for (toRecipient in toRecipients) {
                                    recipients += ", ${toRecipient.address}"
                                }
                            }
                        }
                        else {
                            // With no sender address, only the To recipients are joined.
                            recipients = TextUtils.join(", ", getList(toRecipients))
                        }
                        binding.recipientsTitleEdittext.setText(recipients)
                        val ccRecipients = message.ccRecipients
                        // Cc and bcc are written as comma-separated text; sendMessage later splits
                        // that text on commas again. A non-empty list opens the cc group.
                        if (!ccRecipients.isNullOrEmpty()) {
                            if (ccRecipients.size > 1) {
                                binding.ccTitleEdittext.setText(TextUtils.join(", ", getList(ccRecipients)))
                            } else {
                                binding.ccTitleEdittext.setText(ccRecipients[0].address)
                            }
                            binding.ccGroup.visibility = View.VISIBLE
                            enableDisableCCButton(true)
                        }
                        val bccRecipients = message.bccRecipients
                        if (!bccRecipients.isNullOrEmpty()) {
                            if (bccRecipients.size > 1) {
                                binding.ccoTitleEdittext.setText(TextUtils.join(", ", getList(bccRecipients)))
                            } else {
                                binding.ccoTitleEdittext.setText(bccRecipients[0].address)
                            }
                            binding.ccGroup.visibility = View.VISIBLE
                            enableDisableCCButton(true)
                        }
                    }
                }

                // Forwarding only prefixes the subject with the localized forward prefix, using
                // the same once-only rule as replies.
                EmailAction.FORWARD -> {
                    item?.let { message ->

                        message.subject?.let { subject ->
                            if (!subject.startsWith(getString("forward"))) {
                                binding.subjectEdittext.setText(getString("forward") + ": " + subject)
                            } else {
                                binding.subjectEdittext.setText(subject)
                            }
                        }
                    }
                }

                else -> {
                }
            }
        }
        // Theming and labels are applied after pre-filling.
        applytheme()

        initialiseString()
        enableDisableCCButton(false)
        binding.emailSendButton.setImageResource(getImage("send"))
        binding.attachmentImage.setImage(getImage("attachmenticon"))
        // The cc group is hidden only when both the cc and bcc fields are blank, so values
        // pre-filled above stay visible.
        if (binding.ccTitleEdittext.text.toString().trim().isBlank() && binding.ccoTitleEdittext.text.toString().trim().isBlank()) {
            binding.ccGroup.visibility = View.GONE
        }
        // The adapter starts empty and is filled by the attachment observer or by
        // addFileToAttachmentList. The fragment is passed in to receive onAttachItemBtnClick.
        attachmentsAdapter = EmailComposeAttachmentAdapter(listOf(), this, true)
        binding.attachedFilesList.adapter = attachmentsAdapter
        binding.ccButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) =
                if (binding.ccGroup.visibility == View.VISIBLE) {
                    binding.ccGroup.visibility = View.GONE
                    enableDisableCCButton(false)
                } else {
                    binding.ccGroup.visibility = View.VISIBLE
                    enableDisableCCButton(true)
                }
        })
        binding.attachedFilesButton.setOnClickListener(object : View.OnClickListener {
            // Without read permission, an explanation dialog is shown first; its allow button
            // comes back through onClickAllowPermission, which starts the runtime request.
            override fun onClick(v: View) =
                if (ContextCompat.checkSelfPermission(
                        context!!,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    openFileFromSystem()
                } else {
                    showPermissionInfoDialog(
                        getString("enableReadAccessHeader"),
                        getString("continueButton"),
                        "decisionPopupDefaultBtn",
                        false,
                        getString("enableReadAccessDescription"),
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        false
                    )
                }
        })
        // The send button does not send directly. A valid form opens a confirm dialog, and the
        // actual send runs from onClickContinue with REQUEST_CODE_SEND_MESSAGE.
        binding.emailSendButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (validateMessageForm()) {
                    showCreateOrDiscardDialog(
                        getString("createPopupText"),
                        getString("send"),
                        "decisionPopupDefaultBtn",
                        false,
                        REQUEST_CODE_SEND_MESSAGE
                    )
                }
            }

        })

        val observeAttachment = viewModel.observeAttachment()
        observeAttachment.observe(viewLifecycleOwner, Observer {
            // Only results requested with this fragment's tag are used. Every attachment is also
            // put into fileManager so that deleting and sending see the server copies.
            if (it.second == logTag) {
                it.first?.let { attachments ->
                    for (attachment in attachments) {
                        fileManager.addFile(attachment)
                    }
                    attachmentsAdapter.loadItems(attachments)
                    attachmentsAdapter.notifyDataSetChanged()
                }
            }
        })

        val observeSentMail = viewModel.observeSentMail()
        observeSentMail.observe(viewLifecycleOwner, Observer {
            // The progress indicator shown by sendMessage is hidden on both success and failure.
            binding.prSending.visibility = View.GONE
            if (it) {
                MooLog.d("TAG", "sendMessage: sent mail")
                (getTemplateController() as ComposeDetailToTemplateContract).onMessageSentSucess()
            } else {
                getString("errorPopupText").showAsToast()
            }
        })

        val observeUpdate = viewModel.observeUpdate()
        observeUpdate.observe(viewLifecycleOwner, Observer {
            // This is the second step of sending a draft: once the draft update succeeds, the
            // stored draft is sent by its id.
            if (it.second && it.first == EmailAction.DRAFTS) {
                item?.id?.let { messageId ->
                    viewModel.sendMessage(requireContext(), messageId)
                }
            }
        })

        val addAttachment = viewModel.observeAddAttachment()
        addAttachment.observe(viewLifecycleOwner, Observer {
            // Results this fragment did not request are ignored; see pendingAddAttachments.
            if (pendingAddAttachments == 0) return@Observer
            pendingAddAttachments--
            binding.prSending.visibility = View.GONE
            it?.let {
                // The local entry added last by addFileToAttachmentList is replaced with the
                // attachment the server returned, so a later delete uses the server's id instead
                // of the file URI.
                fileManager.getFiles()[fileManager.getFiles().lastIndex] = it
                attachmentsAdapter.loadItems(fileManager.getFiles())
                attachmentsAdapter.notifyDataSetChanged()
            } ?: run {
                // A null result means the add failed. The local entry stays in the list, and only
                // a toast is shown.
                getString("errorAttachmentAdd").showAsToast()
            }
        })

        val deleteAttachment = viewModel.observeDeleteAttachment()
        deleteAttachment.observe(viewLifecycleOwner, Observer {
            // The second value is the list position that onAttachItemBtnClick passed to
            // deleteAttachment, so the local removal targets the same row.
            if (pendingDeleteAttachments == 0) return@Observer
            pendingDeleteAttachments--
            binding.prSending.visibility = View.GONE
            if(it.first) {
            removeAttachment(fileManager.getFiles(), it.second)
            } else {
                getString("errorAttachmentDelete").showAsToast()
            }
        })
    }

    /**
     * Only one error is shown at a time, and the other error label is hidden. Recipients are
     * always required, but the message text is required only for a new message (type null);
     * replies, forwards and drafts may be sent with an empty typed body.
     */
    private fun validateMessageForm(): Boolean {
        if (binding.recipientsTitleEdittext.text.toString().trim().isBlank()) {
            binding.messageValidation.visibility = View.GONE
            binding.recipientsValidation.visibility = View.VISIBLE
            binding.recipientsTitleEdittext.requestFocus()
            binding.recipientsValidation.text = getString("errorRequiredValidation")
            return false
        } else if (binding.messageEdittext.text.toString().trim().isBlank() && type == null) {
            binding.recipientsValidation.visibility = View.GONE
            binding.messageValidation.visibility = View.VISIBLE
            binding.messageEdittext.requestFocus()
            binding.messageValidation.text = getString("errorRequiredValidation")
            return false
        }
        return true
    }

    /**
     * A successful pick is handed to addFileToAttachmentList, which ignores a null URI.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            PICKFILE_RESULT_CODE -> if (resultCode == Activity.RESULT_OK) {
                addFileToAttachmentList(data?.data)
            }
        }
        when (requestCode) {
            // For request code 100, the open dialog is dismissed if the first permission stored in
            // mPermissionType is now granted.
            100 -> if (ContextCompat.checkSelfPermission(
                    context!!,
                    mPermissionType[0]
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                createOrDiscardDialog?.dismiss()
            }
        }
    }

    /**
     * Called from the permission info dialog. The request result goes to
     * onRequestPermissionsResult, which forwards it to callback.
     */
    override fun onClickAllowPermission(permissionType: String) {
        when (permissionType) {
            Manifest.permission.READ_EXTERNAL_STORAGE -> {
                activity?.let {
                    PermissionService(it, this).request(
                        arrayOf(PermissionConstants().PERMISSIONS[24]),
                        callback
                    )
                }
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // The request code is not checked; every permission result is sent to the shared callback.
        PermissionService.handler(callback, grantResults, permissions)
    }

    /**
     * Turns a picked URI into a local Attachment whose id is the URI string and whose content is
     * Base64 text. Drafts are also uploaded to the server; other messages upload all attachments
     * at send time.
     */
    private fun addFileToAttachmentList(fileUri: Uri?) {
        fileUri?.let {
            val fileDetails = it.getUriFile(requireContext())
            // A URI whose details cannot be read is logged and skipped, and the list is left
            // unchanged.
            if (fileDetails == null) {
                MooLog.d(logTag, "Failed to get information from uri: '$fileUri'")
                return
            }
            val convertedFileString = fileDetails.getBase64(requireContext(), 0)
            val attachment = Attachment(
                id = fileDetails.uri.toString(),
                name = fileDetails.name,
                contentType = fileDetails.mimeType!!,
                size = fileDetails.size.toInt(),
                lastModifiedDateTime = getDate(currentDateUTC()) ?: Calendar.getInstance().time,
                contentBytes = convertedFileString ?: ""
            )
            // The size budget is checked before adding. A file over the limit is not added; the
            // file-limit dialog opens and the method returns.
            if (fileManager.hasSizeAvailable(fileDetails.size)) {
                fileManager.addFile(attachment)
            } else {
                showFileLimitReached()
                return
            }
            if (fileManager.getFiles().isEmpty()) {
                binding.attachedFilesTitle.visibility = View.INVISIBLE
            } else {
                binding.attachedFilesTitle.visibility = View.VISIBLE
            }
            if (fileManager.getFiles().isNotEmpty()) {
                MooLog.d(logTag, "FileManager: " + fileManager.getFiles().toString())
                // For drafts, the Base64 text is decoded back to raw bytes for the Graph
                // FileAttachment. The adapter is refreshed only when observeAddAttachment answers,
                // which then replaces this last entry.
                if (type != null && type == EmailAction.DRAFTS) {
                    val contentBytes = attachment.contentBytes
                    val fileAttachment = FileAttachment()
                    // The OData type marks this as a Graph file attachment rather than another
                    // attachment kind.
                    fileAttachment.oDataType = "#microsoft.graph.fileAttachment"
                    fileAttachment.name = attachment.name
                    fileAttachment.contentType = attachment.contentType
                    fileAttachment.contentBytes = Base64.decode(contentBytes, Base64.DEFAULT)
                    item?.let { message ->
                        message.id?.let { messageId ->
                            binding.prSending.visibility = View.VISIBLE
                            // The counter is raised before the request so the observer accepts
                            // exactly one reply for it.
                            pendingAddAttachments++
                            viewModel.addAttachment(requireContext(), messageId, fileAttachment)
                        }
                    }

                } else {
                    // Without a draft, only the local list is refreshed.
                    attachmentsAdapter.loadItems(fileManager.getFiles())
                    attachmentsAdapter.notifyDataSetChanged()
                }
            } else {
                MooLog.d(logTag, "FileManager is empty")
            }
        }
    }

    private fun showFileLimitReached() {
        showCreateOrDiscardDialog(
            getString("fileLimitReached"),
            getString("fileLimitReachedButton"),
            "decisionPopupDefaultBtn",
            false,
            REQUEST_CODE_FILE_LIMIT
        )
    }

    /**
     * Dismisses any dialog still open so createOrDiscardDialog always points to the one on screen.
     * The requestCode comes back through onClickContinue(requestCode).
     */
    private fun showCreateOrDiscardDialog(
        dialogTitle: String,
        continueBtnTitle: String,
        continueBtnThemeKey: String,
        isDiscardBtnEnabled: Boolean,
        requestCode: String
    ) {
        createOrDiscardDialog?.dismiss()
        createOrDiscardDialog = null
        createOrDiscardDialog = CreateOrDiscardDialogFragment(
            getTheme(), dialogTitle, continueBtnTitle,
            getString("cancel"),
            continueBtnThemeKey, isDiscardBtnEnabled, this, requestCode = requestCode
        )
        createOrDiscardDialog?.show(childFragmentManager, "CreateOrDiscardDialog")
    }

    /**
     * Same as showCreateOrDiscardDialog, but in permission mode. With isOpenAppSettings false, the
     * allow action comes back as onClickAllowPermission(permissionType).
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
        createOrDiscardDialog?.dismiss()
        createOrDiscardDialog = null
        createOrDiscardDialog = CreateOrDiscardDialogFragment(
            getTheme(), dialogTitle, continueBtnTitle,
            getString("cancel"),
            continueBtnThemeKey, isDiscardBtnEnabled, this,
            isPermissionDialog = true,
            descriptionString = descriptionString,
            permissionType = permissionType,
            isOpenAppSettings = isOpenAppSettings,
            permissionDeniedText = permissionDeniedText
        )
        createOrDiscardDialog?.show(childFragmentManager, "CreateOrDiscardDialog")
    }

    /**
     * The wildcard type is narrowed by EXTRA_MIME_TYPES to Word, image, PDF and Excel types; the
     * AUDIO and TEXT constants are not offered. The result comes back to onActivityResult under
     * PICKFILE_RESULT_CODE.
     */
    private fun openFileFromSystem() {
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
        intent.type = "*/*"
        intent.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf<String>(DOC, IMAGE, DOCX, PDF, XLS))
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        try {
            startActivityForResult(Intent.createChooser(intent, getString("intentChooser")), PICKFILE_RESULT_CODE)
        } catch (ex: Exception) {
            // A failure to start the chooser is only logged; the user sees nothing.
            MooLog.e(logTag, ex.message.toString())
        }

    }

    /**
     * Sets the localized field labels, each followed by " : ".
     */
    private fun initialiseString() {
        binding.recipientsTitle.text = getString("recipientsTitle") + " : "
        binding.ccTitle.text = getString("ccTitle") + " : "
        binding.ccoTitle.text = getString("ccoTitle") + " : "
        binding.fromTitle.text = getString("senderTitle") + " : "
        binding.subjectTitle.text = getString("subjectTitle") + " : "
        binding.ccButton.text = getString("ccButton")
        binding.attachedFilesBtnText.text = getString("attachedFilesBtnText")
        binding.attachedFilesTitle.text = getString("attachedFiles")
        binding.messageEdittext.hint = getString("messageHint")
    }

    /**
     * Each style is optional. If the theme has no style for a key, those views keep their layout
     * defaults.
     */
    private fun applytheme() {

        getTheme().getStyle("separator")?.let {
            binding.ccTitleBorder.setStyle(it)
            binding.ccoTitleBorder.setStyle(it)
            binding.fromTitleBorder.setStyle(it)
            binding.recipientsTitleBorder.setStyle(it)
            binding.subjectTitleBorder.setStyle(it)
        }

        getTheme().getStyle("label")?.let {
            binding.recipientsTitle.setStyle(it)
            binding.ccTitle.setStyle(it)
            binding.ccoTitle.setStyle(it)
            binding.fromTitle.setStyle(it)
            binding.subjectTitle.setStyle(it)
        }
        // The attachment button's card takes the style's background color, when it has one, and
        // its label takes the rest of the style.
        getTheme().getStyle("attachmentButtonText")?.let {
            it.backgroundColor?.let { color ->
                binding.attachedFilesButton.setCardBackgroundColor(color)
            }
            binding.attachedFilesBtnText.setStyle(it)
        }
        getTheme().getStyle("attachmentText")?.let {
            binding.attachedFilesTitle.setStyle(it)

        }
        // Only the font color of this style is used, as the hint color for the subject and message
        // fields.
        getTheme().getStyle("editTextHint")?.let {
            it.fontColor?.let { color ->
                binding.subjectEdittext.setHintTextColor(color)
                binding.messageEdittext.setHintTextColor(color)
            }
        }
        getTheme().getStyle("subjectEditText")?.let {
            binding.subjectEdittext.setStyle(it)
            binding.recipientsTitleEdittext.setStyle(it)
            binding.ccTitleEdittext.setStyle(it)
            binding.ccoTitleEdittext.setStyle(it)
            binding.fromTitleEdittext.setStyle(it)

        }
        getTheme().getStyle("errorLabel")?.let {
            binding.recipientsValidation.setStyle(it)
            binding.messageValidation.setStyle(it)

        }
        getTheme().getStyle("text")?.let {
            binding.messageEdittext.setStyle(it)
        }
    }

    /**
     * The enable flag is not read; the ccButtonEnabled style is applied whenever the theme defines
     * it, whichever way the group is toggled.
     */
    internal fun enableDisableCCButton(enable: Boolean) {
        getTheme().getStyle("ccButtonEnabled")?.let {
            binding.ccButton.setStyle(it)
        }
    }

    /**
     * The overloads without a request code do nothing; all actions go through
     * onClickContinue(requestCode).
     */
    override fun onClickContinue() {
    }

    override fun onClickDiscard() {
    }

    override fun onClickContinue(requestCode: String) {
        when (requestCode) {
            REQUEST_CODE_SEND_MESSAGE -> {
                sendMessage()
            }

            // Discarding leaves the screen first and then clears the files held in fileManager.
            REQUEST_CODE_BACKPRESS_DISCARD -> {
                Navigator.goBack()
                fileManager.clearFiles()
            }
        }
    }

    /**
     * Builds a Microsoft Graph Message from the form and passes it to the view model method for
     * the current action. The progress indicator shown at the end is hidden by the observeSentMail
     * observer.
     */
    private fun sendMessage() {

        val message = com.microsoft.graph.models.extensions.Message()
        message.subject = binding.subjectEdittext.text.toString().trim()
        var messageBody = ""
        type?.let {
            when (it) {
                // A draft's new body is the typed text placed before the saved body, keeping the
                // saved body type. Typed "Hi" with saved HTML "<p>x</p>" gives "Hi<p>x</p>" as
                // HTML. If the draft's bodyPreview is blank, only the typed text is used, as TEXT.
                EmailAction.DRAFTS -> {
                    val itemBody = ItemBody()
                    item?.let { msg ->
                        msg.body?.let { mBody ->
                            val content =
                                binding.messageEdittext.text.toString().trim() + mBody.content
                            itemBody.content = content
                            itemBody.contentType = getBodyType(mBody.contentType)
                            if (item?.bodyPreview.isNullOrBlank()) {
                                itemBody.content = binding.messageEdittext.text.toString().trim()
                                itemBody.contentType = BodyType.TEXT
                            }
                        }
                    }
                    message.body = itemBody
                }
                else -> {
                    // For reply, reply-all and forward, message.body stays unset; the typed text
                    // is passed separately as messageBody to the matching view model call.
                    messageBody = binding.messageEdittext.text.toString().trim()
                }
            }
        } ?: run {
            // A new message carries the typed text as a plain-text body.
            val itemBody = ItemBody()
            val content = binding.messageEdittext.text.toString().trim()
            itemBody.content = content
            itemBody.contentType = BodyType.TEXT
            message.body = itemBody
        }
        var recipients: MutableList<com.microsoft.graph.models.extensions.Recipient> = mutableListOf()
        var toRecipients = binding.recipientsTitleEdittext.text.toString().trim()
        // Addresses are split on commas and trimmed, so "a@x, b@x" gives two recipients. split
        // keeps empty pieces, so "a@x," also gives a second recipient with an empty address.
        if (toRecipients.contains(",")) {
            toRecipients.split(",").forEach {
                val recipient = com.microsoft.graph.models.extensions.Recipient()
                val address = EmailAddress()
                address.address = it.trim()
                recipient.emailAddress = address
                recipients.add(recipient)
            }
        } else {
            val recipient = com.microsoft.graph.models.extensions.Recipient()
            val address = EmailAddress()
            address.address = toRecipients.trim()
            recipient.emailAddress = address
            recipients = mutableListOf(recipient)
        }
        // For a forward, the recipients are not put on the message; the list is passed to
        // forwardMail separately.
        if (type != EmailAction.FORWARD) {
            message.toRecipients = recipients
        }
        val ccRecipients: MutableList<com.microsoft.graph.models.extensions.Recipient> = mutableListOf()
        val ccRecipientsStr = binding.ccTitleEdittext.text.toString().trim()
        // Cc and bcc are set only when their fields contain text; a single address without a comma
        // becomes a one-item list.
        if (ccRecipientsStr != "") {
            if (ccRecipientsStr.contains(",")) {
                ccRecipientsStr.split(",").forEach {
                    val recipient = com.microsoft.graph.models.extensions.Recipient()
                    val address = EmailAddress()
                    address.address = it.trim()
                    recipient.emailAddress = address
                    ccRecipients.add(recipient)
                }
                message.ccRecipients = ccRecipients
            } else {
                val recipient = com.microsoft.graph.models.extensions.Recipient()
                val address = EmailAddress()
                address.address = ccRecipientsStr.trim()
                recipient.emailAddress = address
                message.ccRecipients = listOf(recipient)
            }
        }
        val bccRecipients: MutableList<com.microsoft.graph.models.extensions.Recipient> = mutableListOf()
        val bccRecipientsStr = binding.ccoTitleEdittext.text.toString().trim()
        if (bccRecipientsStr != "") {
            if (bccRecipientsStr.contains(",")) {
                bccRecipientsStr.split(",").forEach {
                    val recipient = com.microsoft.graph.models.extensions.Recipient()
                    val address = EmailAddress()
                    address.address = it.trim()
                    recipient.emailAddress = address
                    bccRecipients.add(recipient)
                }
                message.bccRecipients = bccRecipients
            } else {
                val recipient = com.microsoft.graph.models.extensions.Recipient()
                val address = EmailAddress()
                address.address = bccRecipientsStr.trim()
                recipient.emailAddress = address
                message.bccRecipients = listOf(recipient)
            }
        }
        // Handling Attachment
        val attachmentList: LinkedList<com.microsoft.graph.models.extensions.Attachment> = LinkedList()
        // Each stored Base64 string is decoded to bytes for a Graph FileAttachment.
        if (fileManager.getFiles().isNotEmpty()) {

            fileManager.getFiles().forEach {
                val contentBytes = it.contentBytes
                val fileAttachment = FileAttachment()
                fileAttachment.oDataType = "#microsoft.graph.fileAttachment"
                fileAttachment.name = it.name
                fileAttachment.contentType = it.contentType
                fileAttachment.contentBytes = Base64.decode(contentBytes, Base64.DEFAULT)
                attachmentList.add(fileAttachment)
            }
            message.hasAttachments = true
            val attachments = AttachmentCollectionPage(
                AttachmentCollectionResponse().also {
                    it.value = attachmentList
                }, null
            )
            // Draft attachments were already added on the server one by one, so they are not put
            // on the update here.
            if(type != EmailAction.DRAFTS){
                message.attachments = attachments
            }

        }
        // Every action call needs the original item. If type is null or the item is missing,
        // isMessageUpdated stays false and the message is sent as new mail.
        var isMessageUpdated = false
        type?.let { type ->
            item?.let {
                when (type) {
                    EmailAction.FORWARD -> {
                        isMessageUpdated = true
                        viewModel.forwardMail(requireContext(), recipients, message, it.id, messageBody)
                    }
                    EmailAction.REPLY -> {
                        isMessageUpdated = true
                        viewModel.replyMail(requireContext(), it.id, message, messageBody)
                    }
                    EmailAction.REPLYALL -> {
                        isMessageUpdated = true
                        viewModel.replyAllMail(requireContext(), it.id, message, messageBody)
                    }
                    EmailAction.DRAFTS -> {
                        isMessageUpdated = true
                        // A draft is only updated here; the observeUpdate observer sends it after
                        // the update succeeds.
                        viewModel.updateMessage(requireContext(), it.id, message, EmailAction.DRAFTS)
                    }
                    else -> {
                        viewModel.sendMail(requireContext(), message)
                        isMessageUpdated = true
                    }
                }
            }
        }
        if (!isMessageUpdated) {
            viewModel.sendMail(requireContext(), message)
        }
        binding.prSending.visibility = View.VISIBLE
    }

    /**
     * For drafts, the delete goes to the server first, and the row is removed when
     * observeDeleteAttachment reports success. The bounds check skips clicks on a position past
     * the end of the list. Otherwise the row is removed locally at once.
     */
    override fun onAttachItemBtnClick(position: Int) {
        val newList = fileManager.getFiles()
        if (type != null && type == EmailAction.DRAFTS) {
            item?.let { message ->
                if(newList.size > position) {
                    binding.prSending.visibility = View.VISIBLE
                    pendingDeleteAttachments++
                    viewModel.deleteAttachment(requireContext(), message.id, newList[position].id, position)
                }
            }
        } else {
            removeAttachment(newList, position)
        }
    }

    /**
     * Removes the entry at the given position by passing that object to fileManager. A position
     * outside the list removes nothing. The adapter is refreshed either way.
     */
    private fun removeAttachment(newList: List<Attachment>, position: Int){
        for (i in 0 until newList.size) {
            if (position == i) {
                fileManager.removeFile(newList[i])

            }
        }
        attachmentsAdapter.loadItems(fileManager.getFiles())
        attachmentsAdapter.notifyDataSetChanged()
    }

    /**
     * Maps recipients to their addresses; a null recipient gives a null entry.
     */
    private fun getList(recipientList: List<Recipient?>): List<String?> {
        return recipientList.map { it?.address }
    }

    /**
     * Converts the module's body type to the Graph type so a draft keeps its original text or HTML
     * format.
     */
    private fun getBodyType(bodyType: com.melralor.email.module.data.BodyType): BodyType {
        return when (bodyType) {
            com.melralor.email.module.data.BodyType.TEXT -> BodyType.TEXT

            com.melralor.email.module.data.BodyType.HTML -> BodyType.HTML
        }
    }

    /**
     * Returns true, consuming the back press, when the To, subject or message field or the
     * attachment list has content; the discard dialog then handles leaving. Cc and bcc are not
     * checked. A reply with a non-blank original subject has a pre-filled subject, so back always
     * asks first.
     */
    override fun onBackPressed(): Boolean {
        val isToEmpty = binding.recipientsTitleEdittext.text.toString().isBlank()
        val isSubjectEmpty = binding.subjectEdittext.text.toString().isBlank()
        val isMessageEmpty = binding.messageEdittext.text.toString().isBlank()
        val isAttachmentsEmpty = fileManager.getFiles().isEmpty()

        val shouldShowAlert =
            !isToEmpty || !isSubjectEmpty || !isMessageEmpty || !isAttachmentsEmpty

        if (shouldShowAlert) {
            showCreateOrDiscardDialog(
                getString("discardPopupText"),
                getString("discard"),
                "decisionPopupDefaultBtn",
                false,
                REQUEST_CODE_BACKPRESS_DISCARD
            )
        }

        return shouldShowAlert
    }

    companion object {
        const val TAG = "ComposeDetailListFragment"
        /**
         * The same code is used to start the picker and to recognise its result in
         * onActivityResult.
         */
        const val PICKFILE_RESULT_CODE: Int = 1000
        const val DOC = "application/msword"
        const val IMAGE = "image/*"
        const val AUDIO = "audio/*"
        const val TEXT = "text/*"
        const val DOCX = "application/vnd.openxmlformats-officedocument.wordprocessingml.document"
        const val PDF = "application/pdf"
        const val XLS = "application/vnd.ms-excel"
    }

    //region Permission Service Callback
    private val callback = object : PermissionService.Callback {
        // Only the first refused permission is checked. The settings dialog appears when no
        // rationale should be shown and that permission is READ_EXTERNAL_STORAGE.
        override fun onRefuse(refusePermissions: ArrayList<String>) {
            val shouldShowPermission = shouldShowRequestPermissionRationale(refusePermissions[0])
            // Permanently denied: offer to open the app settings instead
            if (!shouldShowPermission) {
                // Stored so that onActivityResult can check the permission again when the user
                // comes back from the settings screen.
                mPermissionType = refusePermissions
                if (mPermissionType[0] == Manifest.permission.READ_EXTERNAL_STORAGE) {
                    showPermissionInfoDialog(
                        getString("permissionPopUpAlertTitle"),
                        getString("openSettings"),
                        "decisionPopupDefaultBtn",
                        false,
                        getString("permissionPopUpAlertDescription"), isOpenAppSettings = true,
                        permissionDeniedText = getString("deviceReadAccess")
                    )
                }
            }
        }

        override fun onFinally() {
            // Runs once PermissionService finishes handling the request and opens the file picker.
            openFileFromSystem()
        }
    }
    //endregion


}
