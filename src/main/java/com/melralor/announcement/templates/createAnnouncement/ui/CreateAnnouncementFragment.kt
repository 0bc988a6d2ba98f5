/*
 * Collects a title, a date-time and a description for a new announcement, checks that none is
 * blank, and after the user confirms in a create-or-discard dialog asks the activity-scoped
 * AnnouncementViewModel to create it with the token of the current SubjectContext. The subject
 * context comes first from the fragment arguments and can later be replaced by the subject picker
 * overlay or by an activity result with request code 110. Both paths go through
 * sendDialogSubjectData, which keeps the field and the more-detail row in step. The outcome
 * arrives through two observed LiveData streams. On success, companion refresh flags are set and
 * the screen navigates back. On error, a toast and a status message are shown. The root view is
 * kept focused so the back key reaches onKey, which offers to discard entered data.
 */
package com.melralor.announcement.templates.createAnnouncement.ui

import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.DatePicker
import android.widget.FrameLayout
import android.widget.TimePicker

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.melralor.announcement.R
import com.melralor.announcement.module.Templates
import com.melralor.announcement.module.data.CreateAnnouncementData
import com.melralor.announcement.module.ui.AnnouncementViewModel
import com.melralor.core.implementations.MooEvent
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooLog
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.context.SubjectContext
import com.melralor.core.implementations.theme.MooEditTextView
import com.melralor.core.implementations.theme.MooShape
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.menu.ui.StatusManager
import com.melralor.core.ui.components.CreateOrDiscardDialogCommunication
import com.melralor.core.ui.components.CreateOrDiscardDialogFragment
import com.melralor.core.ui.components.MooProgressDialog
import com.melralor.core.ui.components.MoreDetailLayout
import com.melralor.core.ui.components.moreDetail.MoreDetailCommunication
import com.melralor.core.ui.components.subject.SubjectPickerCommunication
import com.melralor.core.ui.components.subject.SubjectPickerLayout
import com.melralor.core.utils.getDateToString
import com.melralor.core.utils.showAsToast

import java.util.Calendar

/**
 * Acts as the callback target for the subject picker, the more-detail row and the
 * create-or-discard dialog, and as the key listener of its own root view.
 */
class CreateAnnouncementFragment : MooFragment(), SubjectPickerCommunication,
    MoreDetailCommunication, CreateOrDiscardDialogCommunication, View.OnKeyListener {

    private lateinit var mContext: Context
    internal lateinit var progressDialog: MooProgressDialog
    /**
     * Must be set from the arguments before onViewCreated reads it, and it is replaced whenever a
     * new subject is chosen; onClickContinue takes the token from whichever context is current.
     */
    private lateinit var subjectContext: SubjectContext
    /**
     * Nullable; it is passed as is to the more-detail row and the subject picker.
     */
    private var getSubjectEvent: MooEvent? = null
    /**
     * Holds the one dialog currently shown, so a new dialog can dismiss the previous one first.
     */
    private var createOrDiscardDialog: CreateOrDiscardDialogFragment? = null

    private lateinit var frameContainer: FrameLayout
    private lateinit var announcementViewModel: AnnouncementViewModel
    private lateinit var subjectPickerLayout: SubjectPickerLayout
    private lateinit var moreDataLayout: MoreDetailLayout
    private lateinit var txtAnnouncementTitle: MooText
    private lateinit var edAnnouncementTitle: MooEditTextView
    private lateinit var dateKey: MooText
    private lateinit var date: MooText
    private lateinit var descKey: MooText
    private lateinit var edAnnouncementDescription: MooEditTextView
    private lateinit var btnCreateAnnouncement: MooText
    private lateinit var announcementTitleValidation: MooText
    private lateinit var announcementDateValidation : MooText
    private lateinit var descriptionValidation : MooText
    private lateinit var titleSeparator: MooShape
    private lateinit var dateSeparator : MooShape
    /**
     * Stays empty until a time is chosen in calendarDialog; it holds the machine-format value sent
     * as the end date, while the date view only shows a readable form.
     */
    internal var announcementDateString = ""

    companion object {
        /**
         * Set to true after a successful create; nothing in this class sets them back to false.
         */
        var refreshSubjectAnnouncementList = false
        var refreshSubjectAnnouncementWidget = false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_announcement_create, container, false)
        // The non-null assertion throws if the fragment is not attached; the context is later cast
        // to Activity.
        mContext = context!!
        (mContext as Activity).requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        // Taking the ViewModel from the activity gives every fragment of that activity the same
        // instance and the same LiveData.
        announcementViewModel =
            ViewModelProviders.of(activity!!).get(AnnouncementViewModel::class.java)
        setTitleHeaderMenu(getString("newAnnouncement"))

        // A failed cast is only logged, so the field it was meant to fill stays unset.
        try {
            if (arguments != null) {
                if (arguments!!.containsKey("subjectContext"))
                    subjectContext = arguments!!.get("subjectContext") as SubjectContext
                if (arguments!!.containsKey("getSubject"))
                    // The event is optional; when absent, getSubjectEvent stays null.
                    getSubjectEvent = arguments!!.getSerializable("getSubject") as MooEvent
            }
        } catch (exception: Exception) {
            MooLog.d("MooFragment", "Bundle Data: $exception")
        }

        // The dialog is created before the views so onPause can dismiss it whenever the view
        // exists.
        progressDialog = MooProgressDialog(context!!)
        // All view references are bound here, before onViewCreated attaches listeners to them.
        initView(view)
        return view
    }

    private fun initView(v: View) {
        frameContainer = v.findViewById(R.id.frameContainer)
        subjectPickerLayout = v.findViewById(R.id.subject_picker_layout)
        moreDataLayout = v.findViewById(R.id.more)
        txtAnnouncementTitle = v.findViewById(R.id.txt_announcement_title)
        edAnnouncementTitle = v.findViewById(R.id.ed_announcement_title)
        dateKey = v.findViewById(R.id.date_key)
        date = v.findViewById(R.id.date)
        descKey = v.findViewById(R.id.desc_key)
        edAnnouncementDescription = v.findViewById(R.id.ed_announcement_description)
        btnCreateAnnouncement = v.findViewById(R.id.btn_create_announcement)
        announcementTitleValidation = v.findViewById(R.id.announcement_title_validation)
        announcementDateValidation = v.findViewById(R.id.announcement_date_validation)
        descriptionValidation = v.findViewById(R.id.description_validation)
        titleSeparator = v.findViewById(R.id.announcement_seperator)
        dateSeparator = v.findViewById(R.id.date_seperator)
        // Labels are set first, then theme styles are applied to the same views.
        addString()
        applyTheme()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The root view must be focusable and focused to receive key events, which are routed to
        // onKey through this listener.
        view.isFocusableInTouchMode = true
        view.requestFocus()
        view.setOnKeyListener(this)
        // Reading subjectContext here requires the argument to have been present; the row gets the
        // initial subject, the optional event and the template and module ids.
        moreDataLayout.setChangeSubject(
            subjectContext,
            this,
            getSubjectEvent,
            templateId,
            templateController.moduleController.moduleId,
            this
        )

        frameContainer.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val r = Rect()
                frameContainer.getWindowVisibleDisplayFrame(r)
                val screenHeight = frameContainer.rootView.height
                // Example: root height 2000 px and visible bottom 1950 give 50 px, at most 300 px
                // (15%), so focus is requested again; a visible bottom of 1200 gives 800 px and
                // nothing happens.
                val keypadHeight = screenHeight - r.bottom
                // Keyboard treated as hidden when it covers at most 15% of the screen
                if (keypadHeight <= screenHeight * 0.15) {
                    // Once the keyboard is gone, focus returns to the root view so the back key is
                    // again handled by onKey.
                    requestFocusAgain()
                }
            }
        })

        edAnnouncementTitle.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // The title error is only hidden here once text appears; it is shown again only by the
            // create button check.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if(s.toString().isNotEmpty()) {
                    if(announcementTitleValidation.visibility == View.VISIBLE)
                        announcementTitleValidation.visibility = View.GONE
                }
            }
        })

        edAnnouncementDescription.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // Same rule as the title watcher, for the description error.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if(s.toString().isNotEmpty()){
                    if(descriptionValidation.visibility == View.VISIBLE)
                        descriptionValidation.visibility = View.GONE
                }
            }
        })

        // Success path: the progress dialog shown in onClickContinue is dismissed, the refresh
        // flags are raised and the screen is left.
        announcementViewModel.createAnnouncementVM.observe(this,
            Observer<CreateAnnouncementData> { data ->
                progressDialog.dismissDialog()
                MooLog.d("CREATE ANNOUNCEMENT", data.status)
                refreshSubjectAnnouncementList = true
                refreshSubjectAnnouncementWidget = true
                Navigator.goBack()
            })

        // Error path: the user stays on the screen with the entered data, and a toast and a queued
        // status message are shown.
        announcementViewModel.observeCreateAnnouncementError()
            .observe(this, Observer<com.melralor.announcement.module.data.Error> { error ->
                progressDialog.dismissDialog()
                getString("errorResponse").showAsToast()
                showErrorOnAlert()
                MooLog.d("CREATE ERROR", error.message)
            })

        date.setOnClickListener {
            // Picking a date and then a time fills both the date view and announcementDateString.
            calendarDialog(date)
        }

        btnCreateAnnouncement.setOnClickListener {
            // Fields are checked in the order title, date, description. Only the first blank one
            // shows its error, and the other two errors are hidden. Because of trim, text such as
            // "   " counts as blank.
            when {
                edAnnouncementTitle.text.toString().trim().isEmpty() -> {
                    announcementDateValidation.visibility = View.GONE
                    descriptionValidation.visibility = View.GONE
                    announcementTitleValidation.visibility = View.VISIBLE
                    announcementTitleValidation.text = getString("errorRequiredValidation")
                }
                date.text.toString().trim().isEmpty() -> {
                    announcementTitleValidation.visibility = View.GONE
                    descriptionValidation.visibility = View.GONE
                    announcementDateValidation.visibility = View.VISIBLE
                    announcementDateValidation.text = getString("errorRequiredValidation")
                }
                edAnnouncementDescription.text.toString().trim().isEmpty() -> {
                    announcementTitleValidation.visibility = View.GONE
                    announcementDateValidation.visibility = View.GONE
                    descriptionValidation.visibility = View.VISIBLE
                    descriptionValidation.text = getString("errorRequiredValidation")
                }
                else -> {
                    // All fields are filled, so confirmation is asked without a discard button;
                    // the request itself is sent only from onClickContinue.
                    showCreateOrDiscardDialog(getString("createPopupText"), getString("create"), "popupCreateBtn",false)
                }
            }
        }
    }

    /**
     * Queues the error text with the theme's alert style under the module id combined with the
     * template controller id.
     */
    private fun showErrorOnAlert() {
        val statusMessageStyle =
            getTheme().getStyle("navigation_alert")
        StatusManager.enqueueMessage(
            getString("statusErrorMessage"),
            templateController.moduleController.moduleId + templateController.id,
            statusMessageStyle
        )
    }

    override fun onResume() {
        super.onResume()
        // The header title is set again on every resume, and any subtitle is removed.
        setTitleHeaderMenu(getString("newAnnouncement"))
        removeSubtitleHeaderMenu()
    }

    override fun onPause() {
        super.onPause()
        // The isInitialized check avoids an UninitializedPropertyAccessException if onPause runs
        // before onCreateView assigned the dialog.
        if (::progressDialog.isInitialized) {
            progressDialog.dismissDialog()
        }
    }

    /**
     * Hides the keyboard and opens the picker overlay. It then refocuses the root view, so a back
     * press while the picker is open still reaches onKey, which lets it pass through.
     */
    override fun onMoreDetailClick() {
        hideSoftKeyboard(context as Activity)
        subjectPickerLayout.visibility = View.VISIBLE
        subjectPickerLayout.setUpSubjectPickerView(getSubjectEvent, getTheme(), this)
        requestFocusAgain()
    }

    override fun subjectPickerClickOutside() {
        subjectPickerLayout.visibility = View.GONE
    }

    /**
     * Closes the overlay and applies the chosen subject exactly as an activity result would.
     */
    override fun onSubjectClick(subjectContext: SubjectContext) {
        subjectPickerLayout.visibility = View.GONE
        sendDialogSubjectData(subjectContext)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            110 -> when (resultCode) {
                Activity.RESULT_OK -> {
                    // The as? cast yields null when the extra is missing or of another type, and
                    // the let skips a null result.
                    val subjectContext = data?.getSerializableExtra("subjectContext") as? SubjectContext
                    subjectContext?.let { sendDialogSubjectData(subjectContext) }
                }
            }
        }
    }

    private fun sendDialogSubjectData(subjectContext: SubjectContext) {
        // The field and the more-detail row are updated together, so the row shows the subject
        // whose token is sent.
        this.subjectContext = subjectContext
        moreDataLayout.setSubjectContext(
            subjectContext,
            templateController.moduleController.moduleId,
            templateId
        )
    }

    /**
     * Each style is applied only if the theme defines that key; otherwise the views keep their
     * layout defaults.
     */
    fun applyTheme() {
        getTheme().getStyle("lineSeperator")?.let {
            titleSeparator.setStyle(it)
            dateSeparator.setStyle(it)
        }
        getTheme().getStyle("value")?.let {
            edAnnouncementTitle.setStyle(it)
            date.setStyle(it)
        }
        getTheme().getStyle("descriptionBoxBorder")?.let { edAnnouncementDescription.setStyle(it) }
        getTheme().getStyle("title")?.let {
            txtAnnouncementTitle.setStyle(it)
            dateKey.setStyle(it)
            descKey.setStyle(it)
        }
        getTheme().getStyle("createBtn")?.let { btnCreateAnnouncement.setStyle(it) }
        getTheme().getStyle("errorLabel")?.let {
            descriptionValidation.setStyle(it)
            announcementTitleValidation.setStyle(it)
            announcementDateValidation.setStyle(it)
        }
    }

    /**
     * The three field labels get a trailing colon; the description also gets a hint and the button
     * gets its text.
     */
    fun addString() {
        "${getString("announcementTitle")}:".also { txtAnnouncementTitle.text = it }
        "${getString("date")}:".also { dateKey.text = it }
        "${getString("description")}:".also { descKey.text = it }
        edAnnouncementDescription.hint = getString("descPlaceholder")
        btnCreateAnnouncement.text = getString("createAnnouncement")
    }


    /**
     * Shows a date picker and then a time picker. The time picker opens only from onDateSet, so
     * both the date view and announcementDateString change only after both are chosen.
     */
    fun calendarDialog(mooText: MooText) {
        val setDate = Calendar.getInstance()
        val dateListener = object : DatePickerDialog.OnDateSetListener {
            override fun onDateSet(
                view: DatePicker?,
                year: Int,
                monthOfYear: Int,
                dayOfMonth: Int
            ) {
                setDate.set(Calendar.YEAR, year)
                // The month index is zero-based, as Calendar expects, so it is stored without
                // adjustment.
                setDate.set(Calendar.MONTH, monthOfYear)
                setDate.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                TimePickerDialog(requireContext(), object : TimePickerDialog.OnTimeSetListener {
                    override fun onTimeSet(view: TimePicker?, hourOfDay: Int, minute: Int) {
                        // The seconds and milliseconds of the current instant stay in cal, because
                        // set with five arguments changes only the year through the minute.
                        val cal = Calendar.getInstance()
                        cal.set(year, monthOfYear, dayOfMonth, hourOfDay, minute)
                        val dateStringNew =
                            getDateToString(cal.time, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                        announcementDateString = dateStringNew
                        val dateString =
                            "${getDateToString(cal.time, "dd/MM/yyyy - HH:mm")} ${getString("hrs")}"
                        mooText.text = dateString
                    }
                }, setDate.get(Calendar.HOUR_OF_DAY), setDate.get(Calendar.MINUTE), false).show()
            }
        }

        val dateDialog = DatePickerDialog(
            context!!, dateListener,
            setDate.get(Calendar.YEAR),
            setDate.get(Calendar.MONTH),
            setDate.get(Calendar.DAY_OF_MONTH)
        )

        // Days before the current moment cannot be picked; the chosen time is not limited.
        dateDialog.datePicker.minDate = System.currentTimeMillis()
        dateDialog.show()
    }

    private fun showCreateOrDiscardDialog(
        dialogTitle: String,
        continueBtnTitle: String,
        continueBtnThemeKey: String,
        isDiscardBtnEnabled: Boolean
    ) {
        // Any previous dialog is dismissed first so that only one is on screen.
        if (createOrDiscardDialog != null) {
            createOrDiscardDialog!!.dismiss()
            createOrDiscardDialog = null
        }
        createOrDiscardDialog = CreateOrDiscardDialogFragment(
            getTheme(),
            dialogTitle,
            continueBtnTitle,
            getString("cancel"),
            continueBtnThemeKey,
            isDiscardBtnEnabled,
            this
        )
        // The dialog is attached to the child fragment manager, and it reports back through
        // onClickContinue or onClickDiscard.
        createOrDiscardDialog?.show(childFragmentManager, "CreateOrDiscardDialog")
    }

    /**
     * True when at least one field has non-blank text, which decides whether the back key asks
     * before leaving.
     */
    private fun isAnnouncementDataPresent() = (edAnnouncementTitle.text.toString().trim().isNotEmpty()
            || date.text.toString().trim().isNotEmpty() || edAnnouncementDescription.text.toString().trim().isNotEmpty())

    /**
     * The progress dialog stays up until one of the two observers dismisses it, or onPause does.
     */
    override fun onClickContinue() {
        progressDialog.show(getString("loading"))
        // The subject argument is the enum constant's name, not a display text.
        val subject = Templates.subjectsCreateAnnouncement.name
        val token = subjectContext.token
        // Title and description are sent untrimmed; trimming is used only for the blank checks.
        val title = edAnnouncementTitle.text.toString()
        val endDate = announcementDateString
        val description = edAnnouncementDescription.text.toString()
        announcementViewModel.createAnnouncement(subject, true, token, title, endDate, description)
    }

    override fun onClickDiscard() {
        Navigator.goBack()
    }

    private fun requestFocusAgain() {
        // The view is null after the view has been destroyed, so each call is guarded.
        if (view != null) view!!.isFocusableInTouchMode = true
        if (view != null) view!!.requestFocus()
    }

    private fun hideSoftKeyboard(activity: Activity) {
        val inputMethodManager =
            activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        // If nothing has focus, a null token is passed.
        inputMethodManager.hideSoftInputFromWindow(
            activity.currentFocus?.windowToken, 0
        )
    }

    override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
        // Only the back key is considered, and the event's action is not checked.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While the picker overlay is visible the key is not consumed here.
            if (subjectPickerLayout.visibility == View.GONE) {
                if (isAnnouncementDataPresent()) {
                    showCreateOrDiscardDialog(
                        getString("announcements_subjectsCreateAnnouncement_discardPopupText"),
                        getString("announcements_subjectsCreateAnnouncement_discard"),
                        "decisionPopupDefaultBtn",
                        true
                    )
                    // Returning true consumes the key, so the screen stays until the dialog is
                    // answered.
                    return true
                }
            }
        }
        // Unconsumed keys keep the default handling, so an empty form is simply left.
        return false
    }
}
