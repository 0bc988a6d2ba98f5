package com.melralor.messagescanvas.templates.composeDetail.ui

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.PopupWindow
import android.widget.ScrollView

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.melralor.core.helpers.PermissionConstants
import com.melralor.core.helpers.PermissionService
import com.melralor.core.implementations.MooEvent
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooLog
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.context.SubjectContext
import com.melralor.core.implementations.theme.MooEditTextView
import com.melralor.core.implementations.theme.MooShape
import com.melralor.core.implementations.theme.MooStyle
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.menu.ui.StatusManager
import com.melralor.core.ui.components.CreateOrDiscardDialogCommunication
import com.melralor.core.ui.components.CreateOrDiscardDialogFragment
import com.melralor.core.ui.components.MooProgressDialog
import com.melralor.core.ui.components.genericPopup.GenericPopupCommunication
import com.melralor.core.ui.components.moreDetail.MoreDetailCommunication
import com.melralor.core.ui.components.subject.SubjectPickerCommunication
import com.melralor.core.utils.showAsToast
import com.melralor.messagescanvas.R
import com.melralor.messagescanvas.databinding.FragmentCanvasmessagesComposeDetailBinding
import com.melralor.messagescanvas.module.Templates
import com.melralor.messagescanvas.module.data.AttachmentRequest
import com.melralor.messagescanvas.module.data.AttachmentVO
import com.melralor.messagescanvas.module.data.Messages
import com.melralor.messagescanvas.module.data.MessagesSendRequest
import com.melralor.messagescanvas.module.data.ParticipantVO
import com.melralor.messagescanvas.module.ui.MessagesCanvasViewModel
import com.melralor.messagescanvas.templates.ComposeDetailToTemplateContract
import com.melralor.messagescanvas.templates.OnAttachmentDelete

/**
 * Implements the callback interfaces of the views and dialogs it creates, and passes itself as
 * their listener, so that picker, popup, attachment-delete and dialog events all come back to this
 * one instance.
 */
class ComposeDetailListFragment : MooFragment(), MoreDetailCommunication, SubjectPickerCommunication,
    GenericPopupCommunication,
    OnAttachmentDelete, CreateOrDiscardDialogCommunication {

    /**
     * These string codes go into each dialog and come back through onClickContinue(requestCode),
     * which picks going back, resetting for a subject change, or sending; REQUEST_CODE_FILE_LIMIT
     * matches no branch there.
     */
    private val REQUEST_CODE_BACKPRESS_DISCARD = "REQUEST_CODE_BACKPRESS_DISCARD"
    private val REQUEST_CODE_CONTEXTCHANGE_DISCARD = "REQUEST_CODE_CONTEXTCHANGE_DISCARD"
    private val REQUEST_CODE_SEND_MESSAGE = "REQUEST_CODE_SEND_MESSAGE"
    private val REQUEST_CODE_FILE_LIMIT = "REQUEST_CODE_FILE_LIMIT"

    /**
     * Set in onCreateView and cleared in onDestroy; reads go through binding, which throws while
     * this is null.
     */
    private var _binding: FragmentCanvasmessagesComposeDetailBinding? = null

    // This property is only valid between onCreateView and
    // onDestroy.
    private val binding get() = _binding!!

    /**
     * Taken from context in onCreateView and later cast to Activity to hide the keyboard after a
     * successful send.
     */
    private lateinit var mContext: Context
    /**
     * Comes from the "subjectContext" argument, is replaced by the source message's subject
     * context when one is given, and later by a picked subject; its token keys the participant
     * request and filters the participant observer. As a lateinit, it throws on first read if
     * neither source supplied it.
     */
    private lateinit var subjectContext: SubjectContext
    /**
     * Holds the subject picked in the subject picker until onClickDiscardOnSubjectChange copies it
     * into subjectContext.
     */
    private lateinit var newSubjectContext: SubjectContext
    private lateinit var viewModel: MessagesCanvasViewModel
    private lateinit var progressDialog: MooProgressDialog
    /**
     * Optional serialized event from the arguments, handed unchanged to the more-info view and the
     * subject picker.
     */
    private var getSubjectEvent: MooEvent? = null
    /**
     * Source message for reply, reply-all or forward; while it is null nothing is prefilled and
     * displayParticipantSelected is not called.
     */
    private var messages: Messages? = null
    /**
     * Replaced in onCreateView from the module configuration; it decides whether the attachment
     * group is shown.
     */
    private var isAttachment = false

    private var adapter: ComposeDetailParentAdapter? = null

    private var attachmentsAdapter: AttachmentAdapter? = null

    /**
     * Name of the participantType whose field opened or requested the picker; it stays empty until
     * the first field click, and the participant observer opens the popup only when it is
     * non-empty.
     */
    private var selectedParticipantType = ""
    /**
     * Replaced in onCreateView from the module configuration and copied onto each new
     * ComposeDetailParentAdapter.
     */
    private var groupBlockType = "image"

    /**
     * Only the constant names are used, compared as strings against selectedParticipantType.
     */
    private enum class participantType {
        RECIPIENT,
        CC,
        CCO
    }

    /**
     * Stored as a name string in messageType; the "messageType" argument must match one of these
     * names for the reply, reply-all and forward branches to run.
     */
    private enum class messageTypeEnum {
        NEW,
        REPLY,
        REPLYALL,
        FORWARD
    }

    /**
     * Filled only by the permission callback's onRefuse with the refused permissions;
     * onActivityResult reads its first entry for request code 100.
     */
    private var mPermissionType = arrayListOf<String>()

    /**
     * Participants for the current subject, empty until the participant observer receives data for
     * subjectContext.token, and reset to empty on a subject change. The picker shows these same
     * objects, and onApplyClick reads their isSelected flags as the current choice.
     */
    private var mainList: List<ParticipantVO> = arrayListOf()

    /**
     * Committed selections: onApplyClick and the reply rebuild replace them, the field summaries
     * are built from them, and sendMessage turns them into user token lists.
     */
    private var recipientList: MutableList<ParticipantVO> = arrayListOf()
    private var ccList: MutableList<ParticipantVO> = arrayListOf()
    private var ccoList: MutableList<ParticipantVO> = arrayListOf()

    /**
     * Participants built from the message being replied to. They are prepended to the matching
     * selection on apply until the loaded participants replace them.
     */
    private var recipientListTemp: MutableList<ParticipantVO> = arrayListOf()
    private var ccListTemp: MutableList<ParticipantVO> = arrayListOf()
    private var ccoListTemp: MutableList<ParticipantVO> = arrayListOf()


    /**
     * Participants of the open picker grouped by profile, rebuilt by createGenericPopupLayout each
     * time the popup opens.
     */
    var listData = mapOf<String, List<ParticipantVO>>()
    private var messageType = messageTypeEnum.NEW.name
    /**
     * Holds both the attachments copied from the source message and the files picked here; the
     * attachment adapter is built on its files list and reloaded after each change.
     */
    private val fileManager = FileManager()

    /**
     * Filled from the selection lists in sendMessage. They are reset by
     * displayParticipantSelected and before each fill in sendMessage.
     */
    var toUserTokenList = mutableListOf<String>()
    var ccUserTokenList = mutableListOf<String>()
    var ccoUserTokenList = mutableListOf<String>()

    /**
     * The single dialog slot; both show methods dismiss the current dialog before creating a new
     * one, so at most one is tracked.
     */
    private var createOrDiscardDialog: CreateOrDiscardDialogFragment? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without attaching to the container; the fragment framework adds the returned
        // root.
        _binding = FragmentCanvasmessagesComposeDetailBinding.inflate(inflater, container, false)
        val root: FrameLayout = binding.root

        // Every argument key is optional. The mere presence of "messageType" disables the subject
        // field whatever its value, so replies and forwards keep the source subject that
        // onViewCreated writes into it.
        arguments?.let {
            if (it.containsKey("subjectContext")) {
                subjectContext = it.get("subjectContext") as SubjectContext
            }
            if (it.containsKey("getSubject")) {
                getSubjectEvent = it.getSerializable("getSubject") as MooEvent
            }
            if (it.containsKey("messageData")) {
                messages = it.get("messageData") as Messages
            }
            if (it.containsKey("messageType")) {
                binding.subjectEdittext.isEnabled = false
                messageType = it.get("messageType") as String
            }
        }

        MooLog.e("TAG", messageType)

        // Both keys must be present in the module configuration's custom map: a missing key, or a
        // null map, yields null, and the non-null casts to String and Boolean then throw.
        groupBlockType =
            templateController.getModuleController()
                .getConfiguration()
                .custom?.get("groupBlockType") as String

        isAttachment =
            templateController.getModuleController()
                .getConfiguration()
                .custom?.get("isAttachment") as Boolean

        // When a source message is given, its subject context overrides the one from the
        // arguments.
        if (messages != null) {
            subjectContext = messages!!.subjectContext
        }
        // The fragment must be attached here; context!! throws otherwise.
        mContext = context!!
        // Scoped to the activity, so every fragment of that activity receives the same ViewModel
        // instance and can observe the same LiveData.
        viewModel = ViewModelProviders.of(requireActivity()).get(MessagesCanvasViewModel::class.java)
        progressDialog = MooProgressDialog(context!!)

        // Styles the fields before the labels are filled, and starts the cc button enabled;
        // displayParticipantSelected or onApplyClick can disable it later.
        applyTheme()

        enableDisableCCButton(true)

        initialiseString()

        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Gives the root view focus so the screen opens without an edit text focused;
        // requestFocusAgain repeats this after the subject menu.
        view.isFocusableInTouchMode = true
        view.requestFocus()

        // The configuration flag only changes visibility; attachments copied from a source message
        // are still loaded into fileManager below.
        if (isAttachment) {
            binding.attachementGroup.visibility = View.VISIBLE
        } else {
            binding.attachementGroup.visibility = View.GONE
        }

        // The fragment is passed in two listener positions, so both callback kinds of the
        // more-info view reach it.
        binding.more.setChangeSubject(
            subjectContext,
            this,
            getSubjectEvent,
            templateId,
            templateController.getModuleController().getModuleId(),
            this
        )

        // Every reply or forward hides the more-info layout, copies the source attachments into
        // fileManager and fills the locked subject field from the source message.
        if (messageType != messageTypeEnum.NEW.name) {
            binding.more.hideMoreInfoLayout()

            if (messages != null) {
                fileManager.addFiles(messages!!.attachments, true)

                if (messages!!.attachments!!.isNullOrEmpty()) {
                    binding.attachedFilesTitle.visibility = View.INVISIBLE
                } else {
                    binding.attachedFilesTitle.visibility = View.VISIBLE
                }
                binding.subjectEdittext.setText(messages!!.messageSubject)
            }
        } else {
            // A new message starts without attachments, so the attached-files title stays hidden
            // but still takes its layout space.
            binding.attachedFilesTitle.visibility = View.INVISIBLE
        }

        // Only a forward copies the original body; replies start with an empty body. This path
        // expects messageData whenever the type is FORWARD.
        if (messageType == messageTypeEnum.FORWARD.name) {
            binding.messageEdittext.setText(messages!!.message)
        }


        binding.attachedFilesImage.setImageResource(getImage("attachicon"))
        binding.sendMessages.setImageResource(getImage("sendfloat"))

        // Both watchers only hide the validation label once the field has text;
        // validateMessageForm is the only place that shows it again.
        binding.recipientsTitleEdittext.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s.toString().length > 0) {
                    if (binding.recipientsValidation.visibility == View.VISIBLE) {
                        binding.recipientsValidation.visibility = View.GONE
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        binding.messageEdittext.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s.toString().length > 0) {
                    if (binding.messageValidation.visibility == View.VISIBLE) {
                        binding.messageValidation.visibility = View.GONE
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        // Each emission pairs a subject token with a result. A result for another token clears
        // mainList, so a late response for subject "A" after switching to "B" leaves the list
        // empty and opens no popup.
        viewModel.observeParticipantVMList().observe(viewLifecycleOwner, Observer { data ->

            if (::progressDialog.isInitialized) {
                progressDialog.dismissDialog()
            }

            mainList = when (subjectContext.token == data.first) {
                true -> data.second.list ?: arrayListOf()
                else -> arrayListOf()
            }

            // The popup opens only for a load started by a field click, because only the click
            // listeners set selectedParticipantType before data arrives.
            if (mainList.isNotEmpty() && selectedParticipantType.isNotEmpty()) {

                // For replies, the three selection lists are rebuilt from the loaded participants
                // by matching userToken against the original message's sender (REPLY), or sender
                // and recipients (REPLYALL), and its cc and cco. The rebuilt lists then replace
                // any earlier selection.
                if (messages != null && (messageType == messageTypeEnum.REPLY.name || messageType == messageTypeEnum.REPLYALL.name)) {

                    val tempRecipientList: MutableList<ParticipantVO> = arrayListOf()
                    val tempCCList: MutableList<ParticipantVO> = arrayListOf()
                    val tempCCOList: MutableList<ParticipantVO> = arrayListOf()

                    mainList.forEach { p ->
                        if (messageType == messageTypeEnum.REPLY.name) {
                            if (p.userToken.equals(messages!!.userToken)) {
                                tempRecipientList.add(p)
                            }
                        } else {
                            if (p.userToken.equals(messages!!.userToken)) {
                                tempRecipientList.add(p)
                            }
                            for (t in messages!!.toRecipient) {
                                if (p.userToken.equals(t.userToken)) {
                                    tempRecipientList.add(p)
                                }
                            }
                        }
                        for (t in messages!!.ccRecipient) {
                            if (p.userToken.equals(t.userToken)) {
                                tempCCList.add(p)
                            }
                        }
                        for (t in messages!!.ccoRecipient) {
                            if (p.userToken.equals(t.userToken)) {
                                tempCCOList.add(p)
                            }
                        }
                    }
                    // Clearing the temp lists stops onApplyClick and sendMessage from prepending
                    // the prefilled entries on top of the rebuilt ones.
                    recipientList = tempRecipientList
                    ccList = tempCCList
                    ccoList = tempCCOList
                    recipientListTemp = arrayListOf()
                    ccListTemp = arrayListOf()
                    ccoListTemp = arrayListOf()
                }
                // Opens the picker for the field that started the load, with marks taken from the
                // lists just rebuilt.
                showParticipantsPopUpLayout(selectedParticipantType)
            }
        })

        // On a load error mainList is left as it was, so the next field click sends the request
        // again.
        viewModel.observeListError().observe(viewLifecycleOwner, Observer { error ->
            if (::progressDialog.isInitialized) {
                progressDialog.dismissDialog()
            }
            getString("errorResponse").showAsToast()
        })

        // The adapter starts on fileManager.files, which already holds any source attachments
        // copied above.
        attachmentsAdapter = AttachmentAdapter(context!!, fileManager.files, this)
        binding.attachedFilesRecyclerView.layoutManager =
            LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        binding.attachedFilesRecyclerView.adapter = attachmentsAdapter


        // Below API 23 the scroll view is moved to its top edge by hand.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            binding.scrollView.fullScroll(ScrollView.FOCUS_UP)
        }

        // Result of sendMessage. A response counts as a success when errors is null or empty: the
        // keyboard is hidden, the form is cleared and the template is told through
        // ComposeDetailToTemplateContract, which templateController must implement or the cast
        // throws. Otherwise only the first error message is shown as a toast.
        viewModel.observeComposeDetail().observe(viewLifecycleOwner, Observer { data ->

            if (::progressDialog.isInitialized) {
                progressDialog.dismissDialog()
            }

            if (data.errors.isNullOrEmpty()) {
                MooLog.d("TAG", "MESSAGE SENT SUCCESSFULLY")
                hideSoftKeyboard(mContext as Activity)
                discardData()
                (templateController as ComposeDetailToTemplateContract).onMessageSentSucess()
            } else {
                // show error message
                data.errors[0].message.showAsToast()
            }
        })

        // A failed send shows both a toast and a queued status banner; the form keeps its content,
        // so the user can send again.
        viewModel.observeComposeDetailError().observe(viewLifecycleOwner, Observer { error ->

            if (::progressDialog.isInitialized) {
                progressDialog.dismissDialog()
            }

            getString("errorResponse").showAsToast()


            showErrorOnAlert()
            //ALERT MESSAGE ERROR
            MooLog.d("TAG", "ERROR WHILE SENDING MESSAGE")
        })


        // The first click on any participant field shows progress and requests the list for the
        // current subject, then records RECIPIENT so the observer opens the right picker when the
        // data arrives. Once mainList holds data, clicks open the picker at once.
        binding.recipientsTitleEdittext.setOnClickListener {
            if (mainList.isEmpty()) {
                progressDialog.show(getString("loading"))
                viewModel.getComposeParticipantList(subjectContext.token, false, "ALL")
                selectedParticipantType = participantType.RECIPIENT.name
            } else {
                showParticipantsPopUpLayout(participantType.RECIPIENT.name)
            }
        }

        // Same flow as the recipient field, but the picker that opens edits ccList.
        binding.ccTitleEdittext.setOnClickListener {
            if (mainList.isEmpty()) {
                progressDialog.show(getString("loading"))
                viewModel.getComposeParticipantList(subjectContext.token, false, "ALL")
                selectedParticipantType = participantType.CC.name
            } else {
                showParticipantsPopUpLayout(participantType.CC.name)
            }
        }

        // Same flow again, with the picker editing ccoList.
        binding.ccoTitleEdittext.setOnClickListener {
            if (mainList.isEmpty()) {
                progressDialog.show(getString("loading"))
                viewModel.getComposeParticipantList(subjectContext.token, false, "ALL")
                selectedParticipantType = participantType.CCO.name
            } else {
                showParticipantsPopUpLayout(participantType.CCO.name)
            }
        }

        // With read access already granted the document picker opens at once; otherwise an
        // explanatory permission dialog appears, and its allow action arrives in
        // onClickAllowPermission.
        binding.attachedFilesButton.setOnClickListener {

            val permissionAlreadyGranted = ContextCompat.checkSelfPermission(
                context!!,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
            if (permissionAlreadyGranted) {
                openFileFromSystem()
            } else {
                showPermissionInfoDialog(
                    getString("enableReadAccessHeader"),
                    getString("enableImageGallery"),
                    "decisionPopupDefaultBtn",
                    false,
                    getString("enableReadAccessDescription"),
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    false
                )
            }
        }

        // The cc and cco rows start collapsed; displayParticipantSelected, further down, reveals
        // them when the source message has cc or cco entries.
        binding.ccGroup.visibility = View.GONE

        // Toggles the cc and cco rows; the button is disabled while either list has entries, so
        // filled rows cannot be hidden.
        binding.ccButton.setOnClickListener {
            if (binding.ccGroup.visibility == View.VISIBLE) {
                binding.ccGroup.visibility = View.GONE
            } else {
                binding.ccGroup.visibility = View.VISIBLE
            }
        }

        // Sending needs two steps: validation passes, then the confirmation dialog returns
        // REQUEST_CODE_SEND_MESSAGE to onClickContinue, which calls sendMessage.
        binding.sendMessages.setOnClickListener {
            if (validateMessageForm()) {
                showCreateOrDiscardDialog(
                    getString("createPopupText"),
                    getString("create"),
                    "decisionPopupDefaultBtn",
                    false,
                    REQUEST_CODE_SEND_MESSAGE
                )
            }
        }


        // Prefilling runs after the listeners are attached; setting field text here also fires the
        // recipient watcher.
        if (messages != null) {
            displayParticipantSelected()
        }
    }


    /**
     * The status message is keyed by the module id and the template id joined as one string.
     */
    private fun showErrorOnAlert() {
        val errorStyle = theme.getStyle("navigation_alert")
        StatusManager.enqueueMessage(
            getString("statusErrorMessage"),
            templateController.getModuleController()
                .getModuleId() + templateController.id,
            errorStyle
        )
    }

    /**
     * Prefills only when there is a source message, no participants are loaded yet and the type is
     * REPLY or REPLYALL; a forward gets no participants. Field text comes straight from the
     * message, and the temp lists get ParticipantVO entries carrying only a token and a name,
     * which later merge into the real selections.
     */
    fun displayParticipantSelected() {

        // Discards token lists from an earlier send; sendMessage rebuilds them anyway.
        toUserTokenList = mutableListOf<String>()
        ccUserTokenList = mutableListOf<String>()
        ccoUserTokenList = mutableListOf<String>()

        if (messages != null && mainList.isEmpty()) {
            if (messageType == messageTypeEnum.REPLY.name || messageType == messageTypeEnum.REPLYALL.name) {

                // A reply addresses only the original sender.
                if (messageType == messageTypeEnum.REPLY.name) {
                    binding.recipientsTitleEdittext.setText(messages!!.recipientName)
                    recipientListTemp.add(
                        ParticipantVO(
                            messages!!.userToken,
                            messages!!.recipientName,
                            "",
                            "",
                            "",
                            "",
                            false,
                            true,
                            ""
                        )
                    )
                } else {
                    // For reply-all the text shows the sender plus the count of all to-recipients:
                    // with three to-recipients it reads "Sender...(+3)", while recipientListTemp
                    // holds four entries, the sender first.
                    if (messages!!.toRecipient.isNotEmpty() && messages!!.toRecipient.size > 0) {
                        val size = messages!!.toRecipient.size
                        binding.recipientsTitleEdittext.setText(messages!!.recipientName + "...(+$size)")
                        recipientListTemp.add(
                            ParticipantVO(
                                messages!!.userToken,
                                messages!!.recipientName,
                                "",
                                "",
                                "",
                                messages!!.recipientImage,
                                false,
                                true,
                                ""
                            )
                        )

                        for (item in messages!!.toRecipient) {
                            recipientListTemp.add(
                                ParticipantVO(
                                    item.userToken,
                                    item.name,
                                    "",
                                    "",
                                    "",
                                    "",
                                    false,
                                    true,
                                    ""
                                )
                            )
                        }
                    } else {
                        // A reply-all without to-recipients falls back to the sender alone, as in
                        // a reply.
                        binding.recipientsTitleEdittext.setText(messages!!.recipientName)
                        recipientListTemp.add(
                            ParticipantVO(
                                messages!!.userToken,
                                messages!!.recipientName,
                                "",
                                "",
                                messages!!.recipientImage,
                                "",
                                false,
                                true,
                                ""
                            )
                        )
                    }
                }

                // With no cc and no cco the rows stay hidden and the toggle stays usable;
                // returning here skips the disabling at the end.
                if (messages!!.ccRecipient.isEmpty() && messages!!.ccoRecipient.isEmpty()) {
                    enableDisableCCButton(true)
                    binding.ccGroup.visibility = View.GONE
                    return
                } else {
                    binding.ccGroup.visibility = View.VISIBLE

                    // One cc shows its name alone; more show the first name plus the others: three
                    // entries read "First...(+2)". All entries go to ccListTemp.
                    if (messages!!.ccRecipient.size > 0) {
                        var size = messages!!.ccRecipient.size
                        if (size == 1) {
                            binding.ccTitleEdittext.setText(messages!!.ccRecipient[0].name)
                        } else {
                            binding.ccTitleEdittext.setText(
                                messages!!.ccRecipient[0].name + "...(+${if (size > 1) size - 1 else size})"
                            )
                        }
                        messages!!.ccRecipient.forEach {
                            ccListTemp.add(
                                ParticipantVO(
                                    it.userToken,
                                    it.name,
                                    "",
                                    "",
                                    "",
                                    "",
                                    false,
                                    true,
                                    ""
                                )
                            )
                        }
                    } else {
                        binding.ccTitleEdittext.setText("")
                    }

                    // Same summary rule and temp filling for the cco list.
                    if (messages!!.ccoRecipient.size > 0) {
                        var size = messages!!.ccoRecipient.size
                        if (size == 1) {
                            binding.ccoTitleEdittext.setText(messages!!.ccoRecipient[0].name)
                        } else {
                            binding.ccoTitleEdittext.setText(
                                messages!!.ccoRecipient[0].name + "...(+${if (size > 1) size - 1 else size})"
                            )
                        }
                        messages!!.ccoRecipient.forEach {
                            ccoListTemp.add(
                                ParticipantVO(
                                    it.userToken,
                                    it.name,
                                    "",
                                    "",
                                    "",
                                    "",
                                    false,
                                    true,
                                    ""
                                )
                            )
                        }
                    } else {
                        binding.ccoTitleEdittext.setText("")
                    }
                    // Disabling the toggle keeps the prefilled cc and cco rows visible.
                    enableDisableCCButton(false)
                }
            }
        }
    }

    /**
     * Hides the keyboard, sets up the shared popup with this fragment as both listeners, records
     * which list is being edited, and fills the popup from mainList before showing it. The host
     * context must be an Activity for the cast to work.
     */
    fun showParticipantsPopUpLayout(selectedparticipantType: String) {
        hideSoftKeyboard(context as Activity)
        binding.genericPopupLayout.setUpGenericPopup(
            this,
            theme,
            this,
            true,
            0.7
        )
        this.selectedParticipantType = selectedparticipantType
        createGenericPopupLayout(mainList, selectedparticipantType)
        binding.genericPopupLayout.visibility = View.VISIBLE
    }

    /**
     * Checks the recipient field text, not recipientList, and then the trimmed body; the subject
     * is never required. Only one error label is shown at a time: with empty recipients and body
     * "hi" it shows the recipient error and returns false.
     */
    private fun validateMessageForm(): Boolean {

        return if (binding.recipientsTitleEdittext.text.toString().trim().length == 0) {
            binding.messageValidation.isVisible = false
            binding.recipientsValidation.isVisible = true
            binding.recipientsValidation.text = getString("errorRequiredValidation")
            false
        } else {
            if ("${binding.messageEdittext.text}".trim().isNotEmpty()) {
                true
            } else {
                binding.recipientsValidation.isVisible = false
                binding.messageValidation.isVisible = true
                binding.messageValidation.text = getString("errorRequiredValidation")
                false
            }
        }
    }

    private fun openFileFromSystem() {
        val mimetypes = arrayOf(
            DOC,
            IMAGE,
            DOCX,
            PDF,
            XLS
        )
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
            type = "*/*"
            putExtra(Intent.EXTRA_MIME_TYPES, mimetypes)
            addCategory(Intent.CATEGORY_OPENABLE)
        }
        try {
            startActivityForResult(
                Intent.createChooser(
                    intent,
                    getString("intentChooser")
                ),
                PICKFILE_RESULT_CODE
            )
        } catch (ex: Exception) {
            MooLog.e(TAG, ex.message.toString())
        }
    }

    /**
     * The binding is released here, at fragment destruction, and not when the view is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        _binding = null
    }

    /**
     * A successful pick goes to addFileToAttachmentList, which logs and returns when the result
     * carries no URI.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == PICKFILE_RESULT_CODE && resultCode == Activity.RESULT_OK) {
            addFileToAttachmentList(fileUri = data?.data)
        }

        // For request code 100, the open dialog is dismissed once the first recorded refused
        // permission is found granted.
        if (requestCode == 100) {
            val isPermissionGranted =
                ContextCompat.checkSelfPermission(context!!, mPermissionType[0]) == PackageManager.PERMISSION_GRANTED
            if (isPermissionGranted) {
                createOrDiscardDialog?.dismiss()
            }
        }
    }

    /**
     * Reads name, size and extension from the URI, encodes the content as base64 and keeps the
     * file only if FileManager still has room for its size; otherwise the file-limit dialog
     * appears. Either way the title visibility and the adapter are refreshed from
     * fileManager.files.
     */
    private fun addFileToAttachmentList(fileUri: Uri?) {
        if (fileUri == null) {
            MooLog.d(TAG, "Failed to get file uri")
            return
        }

        val uriFile = getUriFile(fileUri, requireContext())
        if (uriFile == null) {
            MooLog.d(TAG, "Failed to get information from uri: '$fileUri'")
            return
        }

        // The whole file is read and base64-encoded before the size check, so a file that is then
        // rejected has already been read.
        val attachment = AttachmentVO().apply {
            path = uriFile.uri.toString()
            size = uriFile.size
            fileName = uriFile.name
            contentByte = uriFile.getBase64(requireContext(), 0)
            isUrl = false
            extension = uriFile.extension
            fileSize = fileManager.humanReadableByteCount(uriFile.size)
        }

        if (fileManager.hasSizeAvailable(uriFile.size)) {
            fileManager.addFile(attachment)
        } else {
            showFileLimitReached()
        }

        // The title is INVISIBLE rather than GONE, so the list keeps its place in the layout when
        // empty.
        if (fileManager.files.isEmpty()) {
            binding.attachedFilesTitle.visibility = View.INVISIBLE
        } else {
            binding.attachedFilesTitle.visibility = View.VISIBLE
        }

        // The adapter is reloaded only when files remain; an empty list leaves it unchanged.
        if (fileManager.files.isNotEmpty()) {
            MooLog.d(TAG, "FileManager: ${fileManager.files}")
            attachmentsAdapter?.loadItems(fileManager.files)
            attachmentsAdapter?.notifyDataSetChanged()
        } else {
            MooLog.d(TAG, "FileManager is empty")
        }
    }

    /**
     * Notice without a discard button; its request code has no branch in onClickContinue.
     */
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
     * PICKFILE_RESULT_CODE ties the picker launch to onActivityResult; the MIME constants are the
     * picker filters.
     */
    companion object {
        const val TAG: String = "ComposeDetailListFragment"
        const val PICKFILE_RESULT_CODE = 1000

        const val IMAGE = "image/*"
        const val TEXT = "text/*"
        const val XLS = "application/vnd.ms-excel"
        const val DOCX = "application/vnd.openxmlformats-officedocument.wordprocessingml.document"
        const val DOC = "application/msword"
        const val AUDIO = "audio/*"
        const val PDF = "application/pdf"
    }

    /**
     * Marks participants in the shared list from the committed selection for the chosen field,
     * then rebuilds the popup content from scratch. With recipientList holding token t2 and the
     * list holding t1, t2 and t3, only t2 ends up selected. A cancelled picker leaves its flag
     * changes on mainList, but this method resets them from the committed list the next time a
     * picker opens.
     */
    private fun createGenericPopupLayout(
        list: List<ParticipantVO>,
        selectedParticipantType: String,
    ) {
        // Every flag is cleared first, so marks from another field's picker do not carry over.
        list.forEach {
            it.isSelected = false
        }

        if (selectedParticipantType == participantType.RECIPIENT.name) {

            if (recipientList.isNotEmpty()) {
                list.forEach {
                    it.isSelected = false
                }

                list.forEach { p ->
                    recipientList.forEach { t ->
                        if (p.userToken.equals(t.userToken)) {
                            p.isSelected = true
                        }
                    }
                }
            }
        } else if (selectedParticipantType == participantType.CC.name) {

            if (ccList.isNotEmpty()) {
                list.forEach {
                    it.isSelected = false
                }

                list.forEach { p ->
                    ccList.forEach { t ->
                        if (p.userToken.equals(t.userToken)) {
                            p.isSelected = true
                        }
                    }
                }
            }
        } else if (selectedParticipantType == participantType.CCO.name) {

            if (ccoList.isNotEmpty()) {
                list.forEach {
                    it.isSelected = false
                }

                list.forEach { p ->
                    ccoList.forEach { t ->
                        if (p.userToken.equals(t.userToken)) {
                            p.isSelected = true
                        }
                    }
                }
            }
        }

        // groupBy keeps the order in which each profile first appears, so the groups follow the
        // loaded list.
        listData = list.groupBy { it.profile }

        Log.i("listData", listData.size.toString())

        // The container is emptied and gets a new RecyclerView and a new adapter on every opening,
        // so no earlier adapter state survives.
        val lContainer = binding.genericPopupLayout.childContainer

        val recyclerView = RecyclerView(context!!)
        recyclerView.id = View.generateViewId()
        val layoutParams = RecyclerView.LayoutParams(
            RecyclerView.LayoutParams.MATCH_PARENT,
            RecyclerView.LayoutParams.MATCH_PARENT
        )
        recyclerView.layoutParams = layoutParams
        recyclerView.layoutManager =
            LinearLayoutManager(context, RecyclerView.VERTICAL, false)

        lContainer.removeAllViews()
        lContainer.addView(recyclerView)

        adapter = ComposeDetailParentAdapter(context!!, this@ComposeDetailListFragment)
        recyclerView.adapter = adapter

        // groupBlockType is set before loadItems, so the first bind already uses the configured
        // block type.
        adapter!!.groupBlockType = groupBlockType
        adapter?.loadItems(listData)
        adapter!!.notifyDataSetChanged()
    }

    private fun focusEditText(editTextView: MooEditTextView, activity: Activity) {
        editTextView.requestFocus()
        val inputMethodManager =
            activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.showSoftInput(editTextView, InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * The three participant labels get " : " appended to the configured text; the other texts are
     * used as given.
     */
    private fun initialiseString() {
        binding.recipientsTitle.text = "${getString("recipientsTitle")} : "

        binding.ccTitle.text = "${getString("ccTitle")} : "

        binding.ccoTitle.text = "${getString("ccoTitle")} : "

        binding.ccButton.text = getString("ccButton")

        binding.attachedFilesBtnText.text = getString("attachedFilesBtnText")

        binding.attachedFilesTitle.text = getString("attachedFiles")

        binding.subjectEdittext.hint = "${getString("subjectHint")}"

        binding.messageEdittext.hint = getString("messageHint")
    }

    /**
     * Hides the keyboard for whichever view in the activity has focus at the time of the call.
     */
    private fun hideSoftKeyboard(activity: Activity) {
        val inputMethodManager = activity.getSystemService(
            Activity.INPUT_METHOD_SERVICE
        ) as InputMethodManager

        val currentFocusedView = activity.currentFocus
        inputMethodManager.hideSoftInputFromWindow(currentFocusedView?.windowToken, 0)
    }

    /**
     * Opens the more-info dropdown; the returned PopupWindow is not kept.
     */
    override fun onMoreDetailClick() {
        moreInfoPopUp()
    }

    /**
     * Reads subjectContext at click time, so it always opens the detail of the current subject,
     * even after a change.
     */
    private inner class MoreInfoPopUpListener constructor(private val popUpWindow: PopupWindow) :
        View.OnClickListener {
        override fun onClick(view: View) {
            val subjectId = subjectContext.token
            (templateController as ComposeDetailToTemplateContract).gotoContextDetail(subjectId)
            popUpWindow.dismiss()
        }
    }

    /**
     * Builds a focusable wrap-content dropdown with two themed options, changing the subject and
     * going to the subject detail, and anchors it under the more_info view.
     */
    private fun moreInfoPopUp(): PopupWindow {
        // initialize a pop up window type
        val popupWindow = PopupWindow(context)


        // inflate the layout for custom options
        val layout =
            (context!!.getSystemService(Activity.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
                R.layout.more_info_popup,
                null
            )

        popupWindow.isFocusable = true
        popupWindow.width = ViewGroup.LayoutParams.WRAP_CONTENT
        popupWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT


        popupWindow.contentView = layout
        popupWindow.setClippingEnabled(true)

        val changeSubject: MooText = layout.findViewById(R.id.change_subject)
        val line1Style: MooShape = layout.findViewById(R.id.line1)
        val gotoSubjectStyle: MooText = layout.findViewById(R.id.go_to_subject)

        // Each style is optional; a missing style leaves the layout's own look.
        val style: MooStyle? = theme.getStyle("optionsListTitle")
        if (style != null) {
            changeSubject.setStyle(style)
            gotoSubjectStyle.setStyle(style)
        }

        val style1: MooStyle? = theme.getStyle("lineSeparator_grey")
        if (style1 != null) {
            line1Style.setStyle(style1)
        }

        // Changing the subject while the form holds data asks for a discard first, and
        // onClickContinue opens the picker after clearing; an empty form opens the picker at once.
        // Focus returns to the root and the dropdown closes either way.
        changeSubject.setOnClickListener {
            hideSoftKeyboard(context as Activity)
            if (isMesageDataPresent()) {
                showCreateOrDiscardDialog(
                    getString("discardPopupText"),
                    getString("discard"),
                    "decisionPopupDefaultBtn",
                    false,
                    REQUEST_CODE_CONTEXTCHANGE_DISCARD
                )
            } else {
                binding.subjectPickerGradeLayout.visibility = View.VISIBLE
                binding.subjectPickerGradeLayout.setUpSubjectPickerView(
                    getSubjectEvent,
                    theme,
                    this
                )
            }
            requestFocusAgain()

            // close the pop up
            popupWindow.dismiss()
        }

        gotoSubjectStyle.setOnClickListener(
            MoreInfoPopUpListener(popupWindow)
        )

        // initialize labels
        changeSubject.text = getString("changeSubject")
        gotoSubjectStyle.text = getString("goToSubject")

        // set a white background
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            popupWindow.setBackgroundDrawable(
                resources.getDrawable(R.color.white, null)
            )

            // show the popup window
            popupWindow.elevation = 8.0F
            popupWindow.showAsDropDown(
                binding.more.rootView.findViewById(R.id.more_info), 0, 0
            )

        } else {
            popupWindow.setBackgroundDrawable(
                ResourcesCompat.getDrawable(
                    resources,
                    R.color.white,
                    null
                )
            )
            popupWindow.showAsDropDown(
                binding.more.rootView.findViewById(R.id.more_info), 0, 0
            )
        }

        return popupWindow
    }

    private fun requestFocusAgain() {
        getView()?.isFocusableInTouchMode = true
        getView()?.requestFocus()
    }

    /**
     * Closing the picker by tapping outside keeps the current subject.
     */
    override fun subjectPickerClickOutside() {
        binding.subjectPickerGradeLayout.visibility = View.GONE
    }

    /**
     * A picked subject closes the picker and is applied at once; any confirmation needed has
     * already happened.
     */
    override fun onSubjectClick(subjectContext: SubjectContext) {
        binding.subjectPickerGradeLayout.visibility = View.GONE
        sendDialogSubjectData(subjectContext)
    }

    /**
     * Stores the picked subject for onClickDiscardOnSubjectChange, which makes it current.
     */
    private fun sendDialogSubjectData(subjectContext: SubjectContext) {
        val subjectId: String = this.subjectContext.token
        newSubjectContext = subjectContext
        onClickDiscardOnSubjectChange()
    }


    /**
     * Switching subject empties mainList, so the next field click loads participants for the new
     * token, and the participant observer ignores late responses for the old one. Selections are
     * not cleared here; the discard flow has already cleared them with discardData.
     */
    private fun onClickDiscardOnSubjectChange() {
        subjectContext = newSubjectContext
        mainList = arrayListOf()
        binding.more.setSubjectContext(
            subjectContext,
            templateController.getModuleController().getModuleId(),
            templateId
        )
        applyTheme()
    }

    /**
     * Applies the enabled or disabled theme style when one is present, and always sets isEnabled,
     * so a missing style changes only the look.
     */
    fun enableDisableCCButton(enable: Boolean) {
        if (enable) {
            val style: MooStyle? =
                theme.getStyle("ccButtonEnabled")
            style?.let {
                binding.ccButton.setStyle(it)
            }
            binding.ccButton.isEnabled = true
        } else {
            val style: MooStyle? =
                theme.getStyle("ccButtonDisable")
            style?.let {
                binding.ccButton.setStyle(it)
            }
            binding.ccButton.isEnabled = false
        }
    }

    /**
     * Clears recipient, CC, CCO, subject and message text, the shared selection flags, the
     * recipient, CC and CCO selections and all attachments.
     */
    private fun discardData() {
        binding.recipientsTitleEdittext.setText("")
        binding.ccTitleEdittext.setText("")
        binding.ccoTitleEdittext.setText("")
        binding.subjectEdittext.setText("")
        binding.messageEdittext.setText("")
        mainList.forEach {
            it.isSelected = false
        }

        recipientList = arrayListOf()
        ccList = arrayListOf()
        ccoList = arrayListOf()
        fileManager.clearFiles()
        attachmentsAdapter?.notifyDataSetChanged()
    }

    /**
     * Handles back in this order: close the subject picker, close the participant popup, ask
     * before discarding a non-empty form; it returns false only when nothing was closed or
     * prompted.
     */
    override fun onBackPressed(): Boolean {
        return when {
            binding.subjectPickerGradeLayout.visibility == View.VISIBLE -> {
                binding.subjectPickerGradeLayout.visibility = View.GONE
                true
            }
            binding.genericPopupLayout.visibility == View.VISIBLE -> {
                binding.genericPopupLayout.visibility = View.GONE
                true
            }
            isMesageDataPresent() -> {
                showCreateOrDiscardDialog(
                    getString("discardPopupText"),
                    getString("discard"),
                    "decisionPopupDefaultBtn",
                    false,
                    REQUEST_CODE_BACKPRESS_DISCARD
                )
                true
            }
            else -> {
                false
            }
        }
    }

    /**
     * After a back discard, navigation goes back first and the attachment list is cleared after. A
     * subject-change discard clears the form and then opens the subject picker; a send
     * confirmation starts the send.
     */
    override fun onClickContinue(requestCode: String) {
        if (requestCode == REQUEST_CODE_BACKPRESS_DISCARD) {
            Navigator.goBack()
            fileManager.clearFiles()
        } else if (requestCode == REQUEST_CODE_CONTEXTCHANGE_DISCARD) {
            discardData()
            binding.subjectPickerGradeLayout.visibility = View.VISIBLE
            binding.subjectPickerGradeLayout.setUpSubjectPickerView(
                getSubjectEvent,
                theme,
                this
            )
        } else if (requestCode == REQUEST_CODE_SEND_MESSAGE) {
            sendMessage()
        }
    }

    /**
     * The code-less continue and discard callbacks do nothing here; all handling goes through the
     * request-code version.
     */
    override fun onClickContinue() {
    }

    override fun onClickDiscard() {
    }

    /**
     * Dismisses any tracked dialog, then creates a new one with a "cancel" label and this fragment
     * as listener and shows it in the child fragment manager. The request code returns through
     * onClickContinue.
     */
    private fun showCreateOrDiscardDialog(
        dialogTitle: String,
        continueBtnTitle: String,
        continueBtnThemeKey: String,
        isDiscardBtnEnabled: Boolean,
        requestCode: String,
    ) {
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
            requestCode = requestCode
        )

        createOrDiscardDialog?.show(childFragmentManager, "CreateOrDiscardDialog")
    }

    /**
     * Any attachment or any text counts as data. Subject and body are trimmed, but the participant
     * fields are not, so a body of only spaces with everything else empty returns false.
     */
    private fun isMesageDataPresent(): Boolean {
        if (fileManager.files.isEmpty() &&
            binding.recipientsTitleEdittext.text.length <= 0 &&
            binding.ccoTitleEdittext.text.length <= 0 &&
            binding.ccTitleEdittext.text.length <= 0 &&
            binding.subjectEdittext.text?.trim()?.length!! <= 0 &&
            binding.messageEdittext.text?.trim()?.length!! <= 0
        ) {
            return false
        }
        return true
    }

    /**
     * Closing the popup without applying leaves the committed lists unchanged.
     */
    override fun genericPopupClickOutside() {
        binding.genericPopupLayout.visibility = View.GONE
    }

    override fun onCancelButtonClick() {
        binding.genericPopupLayout.visibility = View.GONE
    }

    /**
     * Clears every mark and reloads the open adapter; the committed lists change only when apply
     * is pressed.
     */
    override fun onClearClick() {
        mainList.forEach {
            it.isSelected = false
        }

        var listData = mainList.groupBy { it.profile }
        adapter?.loadItems(listData)
        adapter?.notifyDataSetChanged()
    }

    /**
     * Shared by onApplyClick and sendMessage so that whichever runs first merges the prefilled
     * temp lists into the committed lists.
     */
    private var isFirst = true
    /**
     * On the first call all three temp lists are merged. The list being edited is then replaced by
     * the marked participants, with its temp list prepended again. With one prefilled recipient
     * and two marked participants, recipientList ends with three entries and the field reads
     * "First...(+2)".
     */
    override fun onApplyClick() {

        if (isFirst) {
            isFirst = false

            recipientList.addAll(0, recipientListTemp)
            ccList.addAll(0, ccListTemp)
            ccoList.addAll(0, ccoListTemp)
        }

        binding.genericPopupLayout.visibility = View.GONE

        if (selectedParticipantType == participantType.RECIPIENT.name) {

            recipientList = mainList.filter {
                it.isSelected == true
            }.toMutableList()
            recipientList.addAll(0, recipientListTemp)
        } else if (selectedParticipantType == participantType.CC.name) {

            ccList = mainList.filter {
                it.isSelected == true
            }.toMutableList()
            ccList.addAll(0, ccListTemp)
        } else if (selectedParticipantType == participantType.CCO.name) {

            ccoList = mainList.filter {
                it.isSelected == true
            }.toMutableList()
            ccoList.addAll(0, ccoListTemp)
        }

        // Summaries use the first name plus the remaining count: one entry shows the name, four
        // show "First...(+3)", and none leaves the field empty, so the recipient check in
        // validateMessageForm then fails.
        if (recipientList.size > 0) {
            var size = recipientList.size
            if (size == 1) {
                binding.recipientsTitleEdittext.setText(recipientList[0].name)
            } else {
                binding.recipientsTitleEdittext.setText(
                    recipientList[0].name + "...(+${if (size > 1) size - 1 else size})"
                )
            }
        } else {
            binding.recipientsTitleEdittext.setText("")
        }

        if (ccList.size > 0) {
            var size = ccList.size
            if (size == 1) {
                binding.ccTitleEdittext.setText(ccList[0].name)
            } else {
                binding.ccTitleEdittext.setText(
                    ccList[0].name + "...(+${if (size > 1) size - 1 else size})"
                )
            }
        } else {
            binding.ccTitleEdittext.setText("")
        }

        if (ccoList.size > 0) {
            var size = ccoList.size
            if (size == 1) {
                binding.ccoTitleEdittext.setText(ccoList[0].name)
            } else {
                binding.ccoTitleEdittext.setText(
                    ccoList[0].name + "...(+${if (size > 1) size - 1 else size})"
                )
            }
        } else {
            binding.ccoTitleEdittext.setText("")
        }

        // Filled cc or cco rows are forced visible and the toggle is locked; once both are empty
        // the rows collapse and the toggle works again.
        if (ccList.isEmpty() && ccoList.isEmpty()) {
            enableDisableCCButton(true)
            binding.ccGroup.visibility = View.GONE
        } else {
            binding.ccGroup.visibility = View.VISIBLE
            enableDisableCCButton(false)
        }
    }

    /**
     * Builds the request from the form: attachments, token lists from the committed selections,
     * the current subject context, and the raw, untrimmed subject and body text. It shows progress
     * and leaves the result to the compose-detail observers.
     */
    private fun sendMessage() {
        val attachments = arrayListOf<AttachmentRequest>()
        if (fileManager.files.isNotEmpty()) {
            // Items with isUrl send their attachmentUrl in the content field and picked files send
            // their base64 content; fileName, extension and fileSize must be non-null or the
            // non-null assertions throw.
            fileManager.files.map {
                val contentByte = when (it.isUrl) {
                    true -> "${it.attachmentUrl}"
                    false -> "${it.contentByte}"
                }
                attachments.add(
                    AttachmentRequest(
                        it.fileName!!,
                        it.extension!!,
                        contentByte,
                        it.fileSize!!,
                        it.isUrl
                    )
                )
            }
        }

        // A reply sent without opening a picker still carries the prefilled recipients, cc and
        // cco, as the first apply would have added them.
        if (isFirst) {
            isFirst = false
            recipientList.addAll(0, recipientListTemp)
            ccList.addAll(0, ccListTemp)
            ccoList.addAll(0, ccoListTemp)
        }

        // The token lists are rebuilt on each send, so a retry after an error does not duplicate
        // tokens.
        toUserTokenList = mutableListOf<String>()
        ccUserTokenList = mutableListOf<String>()
        ccoUserTokenList = mutableListOf<String>()

        recipientList.forEach {
            toUserTokenList.add(it.userToken)
        }

        if (ccList.isNotEmpty()) {
            ccList.forEach {
                ccUserTokenList.add(it.userToken)
            }
        }

        if (ccoList.isNotEmpty()) {
            ccoList.forEach {
                ccoUserTokenList.add(it.userToken)
            }
        }

        val messagesSendRequest = MessagesSendRequest(
            toUserTokenList,
            ccUserTokenList,
            ccoUserTokenList,
            subjectContext,
            "${binding.subjectEdittext.text}",
            "${binding.messageEdittext.text}",
            attachments
        )
        progressDialog.show(getString("loading"))

        viewModel.getComposeDetail(Templates.composeDetail.name, true, messagesSendRequest)
    }

    /**
     * Removes the item from FileManager, hides or shows the title to match, and reloads the
     * adapter, even when the list is now empty.
     */
    override fun deleteAttachments(attachments: AttachmentVO) {
        fileManager.removeFile(attachments)

        if (fileManager.files.isEmpty()) {
            binding.attachedFilesTitle.visibility = View.INVISIBLE
        } else {
            binding.attachedFilesTitle.visibility = View.VISIBLE
        }

        attachmentsAdapter?.loadItems(fileManager.files)
        attachmentsAdapter?.notifyDataSetChanged()
    }

    /**
     * Only the storage permission is handled; the request goes through PermissionService with the
     * shared callback, and the callback opens the picker or asks to open settings.
     */
    override fun onClickAllowPermission(permissionType: String) {
        when (permissionType) {
            Manifest.permission.READ_EXTERNAL_STORAGE -> {
                activity?.let {
                    PermissionService(it, this).request(
                        arrayOf(
                            PermissionConstants().PERMISSIONS[24]
                        ),
                        callback
                    )
                }
            }
        }
    }

    /**
     * Every permission result goes to PermissionService.handler with the same callback, whatever
     * the request code.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        PermissionService.handler(callback, grantResults, permissions)
    }

    /**
     * onRefuse acts only when Android gives no rationale for the first refused permission. It
     * records the refused list and shows a dialog that opens the app settings. onFinally opens the
     * document picker.
     */
    private val callback: PermissionService.Callback = object : PermissionService.Callback {
        override fun onRefuse(refusePermissions: ArrayList<String>) {
            if (!shouldShowRequestPermissionRationale(refusePermissions[0])) {
                mPermissionType = refusePermissions
                if (mPermissionType[0] == Manifest.permission.READ_EXTERNAL_STORAGE) {
                    showPermissionInfoDialog(
                        getString("permissionPopUpAlertTitle"),
                        getString("openSettings"),
                        "decisionPopupDefaultBtn",
                        false,
                        getString("permissionPopUpAlertDescription"),
                        null,
                        true,
                        getString("deviceReadAccess")
                    )
                }
            }
        }

        override fun onFinally() {
            openFileFromSystem()
        }
    }

    /**
     * The subtitle header menu is removed again on each resume.
     */
    override fun onResume() {
        super.onResume()
        removeSubtitleHeaderMenu()
    }

    /**
     * Uses the same dialog slot as showCreateOrDiscardDialog, so a permission prompt replaces any
     * open confirmation. isOpenAppSettings and permissionDeniedText are used only for the settings
     * prompt after a refusal.
     */
    private fun showPermissionInfoDialog(
        dialogTitle: String,
        continueBtnTitle: String,
        continueBtnThemeKey: String,
        isDiscardBtnEnabled: Boolean,
        descriptionString: String,
        permissionType: String? = null,
        isOpenAppSettings: Boolean = false,
        permissionDeniedText: String? = null,
    ) {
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

        createOrDiscardDialog?.show(childFragmentManager, "CreateOrDiscardDialog")
    }

    /**
     * Called by the permission dialog when it wants the app settings opened.
     */
    override fun navigateToAppSettings() {
        openAppSettings()

    }

    /**
     * Applies each optional theme style to its views; a missing style leaves them as inflated. The
     * attachment button takes only the style's background colour, and the subject and body hints
     * take only the hint style's font colour, each converted with toInt.
     */
    private fun applyTheme() {

        val separatorStyle = theme.getStyle("separator")
        separatorStyle?.let {
            binding.ccTitleBorder.setStyle(it)
            binding.ccoTitleBorder.setStyle(it)
            binding.recipientsTitleBorder.setStyle(it)
            binding.subjectTitleBorder.setStyle(it)
        }

        val labelStyle = theme.getStyle("label")
        labelStyle?.let {
            binding.recipientsTitle.setStyle(it)
            binding.ccTitle.setStyle(it)
            binding.ccoTitle.setStyle(it)
        }

        val editTextStyle = theme.getStyle("editText")
        editTextStyle?.let {
            binding.recipientsTitleEdittext.setStyle(it)
            binding.ccTitleEdittext.setStyle(it)
            binding.ccoTitleEdittext.setStyle(it)
        }

        val attachmentButtonStyle = theme.getStyle("attachmentButton")
        attachmentButtonStyle?.let {
            it.backgroundColor?.let { it1 ->

                binding.attachedFilesButton.setCardBackgroundColor(it1.toInt())

            }
        }

        val attachmentButtonTextStyle = theme.getStyle("attachmentButtonText")
        attachmentButtonTextStyle?.let {
            binding.attachedFilesBtnText.setStyle(it)
        }


        val attachmentLabelStyle = theme.getStyle("attachmentLabel")
        attachmentLabelStyle?.let {
            binding.attachedFilesTitle.setStyle(it)
        }

        val editTextHintStyle = theme.getStyle("editTextHint")
        editTextHintStyle?.let {
            it.fontColor?.let { it1 ->
                binding.subjectEdittext.setHintTextColor(it1.toInt())
                binding.messageEdittext.setHintTextColor(it1.toInt())
            }

        }

        val subjectEditTextHintStyle = theme.getStyle("subjectEditText")
        subjectEditTextHintStyle?.let {
            binding.subjectEdittext.setStyle(it)
        }

        val messageEditTextHintStyle = theme.getStyle("text")
        messageEditTextHintStyle?.let {
            binding.messageEdittext.setStyle(it)
        }

        val errorLabelStyle = theme.getStyle("errorLabel")
        errorLabelStyle?.let {
            binding.recipientsValidation.setStyle(it)
            binding.messageValidation.setStyle(it)
        }
    }
}
