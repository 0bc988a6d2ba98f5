/*
 * Shows a form for creating an event under a subject, with a title, a start and end date-time and
 * a description, and sends it through the activity-scoped EventViewModel. onCreateView reads the
 * subject context and optional event from the arguments, binds the views, themes them and wires
 * the listeners; onViewCreated then sets the labels, back-key handling and the subject picker.
 * Pressing create checks the fields in order, builds an EventData with UTC timestamps and opens a
 * confirm dialog; confirming sends the request. The observers then either set the refresh flags
 * and navigate back or show per-field errors. Dates come only from chained date and time pickers,
 * which keep startDate and endDate as the values used for range checks and submission.
 */
package com.melralor.event.templates.subjectsCreateEvent.ui

import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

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
import com.melralor.core.utils.capitalizeWords
import com.melralor.core.utils.getDateToString
import com.melralor.core.utils.showAsToast
import com.melralor.event.R
import com.melralor.event.module.data.EventCreateAPI
import com.melralor.event.module.ui.EventViewModel
import com.melralor.event.templates.OnDialogClick

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * The fragment is itself the listener for dialog buttons, the more-detail layout, the subject
 * picker and key events, so it passes this to each of those components.
 */
class EventSubjectCreatedFragment : MooFragment(), OnDialogClick,
    MoreDetailCommunication,
    SubjectPickerCommunication, View.OnKeyListener, CreateOrDiscardDialogCommunication {

    /**
     * Validation labels, one per field; each is shown with a message from local checks or from
     * server errors.
     */
    private lateinit var eventTitleValidation: MooText
    private lateinit var startDateValidation: MooText
    private lateinit var endDateValidation: MooText
    private lateinit var descriptionValidation: MooText
    private lateinit var eventTitle: MooText
    /**
     * Editable title input. Its trimmed text must be non-blank before an event is built.
     */
    private lateinit var eventEditText: MooEditTextView
    private lateinit var startDateTitle: MooText
    /**
     * Read-only display of the chosen start date-time. Its text is set only by calendarDialog and
     * is used only for the blank check.
     */
    private lateinit var startDateEditText: MooText
    private lateinit var endDateTitle: MooText
    private lateinit var endDateEditText: MooText
    private lateinit var descriptionTitle: MooText
    private lateinit var descriptionEditText: MooEditTextView
    /**
     * Styled text used as the create button; its click listener runs the validation chain.
     */
    private lateinit var createEvent: MooText
    private lateinit var more: MoreDetailLayout

    private lateinit var eventViewModel: EventViewModel
    /**
     * Holds at most one create-or-discard dialog; showCreateOrDiscardDialog dismisses the old one
     * before making a new one.
     */
    private var createOrDiscardDialog: CreateOrDiscardDialogFragment? = null

    private lateinit var startDateSeparator: MooShape
    private lateinit var endDateSeparator: MooShape
    private lateinit var titleSeparator: MooShape

    /**
     * Built only when all checks pass on a create click and rebuilt on each such click;
     * createEvent and onClickContinue do nothing while it is null.
     */
    private var event: EventCreateAPI.EventData? = null
    /**
     * Must be supplied under the "data" argument, otherwise its first read in onViewCreated throws
     * because the property is lateinit.
     */
    private lateinit var subContext: SubjectContext
    private var getSubjectEvent: MooEvent? = null
    private var mContext: Context? = null
    lateinit var progressDialog: MooProgressDialog
    /**
     * Local date-times picked by the user. The range check and the request body read these, not
     * the displayed text.
     */
    internal var startDate: Date? = null
    internal var endDate: Date? = null
    private lateinit var frameContainer: FrameLayout
    private lateinit var subjectPickerComposeLayout: SubjectPickerLayout

    companion object {
        /**
         * Set to true after a successful create and never reset in this class; being in the
         * companion object, they are shared by all instances.
         */
        var refreshSubjectEventList: Boolean = false

        var refreshSubjectEventWidget: Boolean = false
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        val view = inflater.inflate(R.layout.fragment_event_subject_create, container, false)
        mContext = context!!
        // Scoped to the activity, so the same EventViewModel instance is shared with other
        // fragments of that activity.
        eventViewModel = ViewModelProviders.of(activity!!)[EventViewModel::class.java]

        arguments?.takeIf { it.containsKey("data") }?.apply {
            @Suppress("UNCHECKED_CAST")
            subContext = getSerializable("data") as SubjectContext
        }

        arguments?.takeIf { it.containsKey("getSubject") }?.apply {
            @Suppress("UNCHECKED_CAST")
            getSubjectEvent = getSerializable("getSubject") as MooEvent
        }

        progressDialog = MooProgressDialog(context!!)
        // initView must run before applyTheme and manageClick, because both read the lateinit
        // views it assigns.
        initView(view)
        applyTheme()
        manageClick()
        enableSideMenu()
        return view
    }

    private fun manageClick() {
        startDateEditText.setOnClickListener {
            calendarDialog(startDateEditText, true)
        }

        endDateEditText.setOnClickListener {
            calendarDialog(endDateEditText, false)
        }

        // Observers use the fragment as lifecycle owner. A response always dismisses the progress
        // dialog before its errors are checked.
        eventViewModel.observeEventCreate().observe(this, Observer {
            progressDialog.dismissDialog()
            manageErrorValidation(it)
        })

        // Failure path: a toast, a status banner, then the progress dialog is dismissed.
        eventViewModel.observeEventCreateError().observe(this, Observer {
            getString("errorResponse").showAsToast()
            showErrorOnAlert()
            progressDialog.dismissDialog()
        })

        // Checks run in a fixed order and only the first failure is shown; each failing branch
        // hides the other labels. Example: title filled but start empty shows only the start
        // label.
        createEvent.setOnClickListener {

            if (eventEditText.text.toString().trim().isEmpty()) {
                startDateValidation.visibility = GONE
                endDateValidation.visibility = GONE
                descriptionValidation.visibility = GONE
                eventTitleValidation.visibility = VISIBLE
                eventTitleValidation.text = getString("errorRequiredValidation")
            } else if (startDateEditText.text.toString().trim().isEmpty()) {
                eventTitleValidation.visibility = GONE
                endDateValidation.visibility = GONE
                descriptionValidation.visibility = GONE
                startDateValidation.visibility = VISIBLE
                startDateValidation.text = getString("errorRequiredValidation")
            } else if (endDateEditText.text.toString().trim().isEmpty()) {
                eventTitleValidation.visibility = GONE
                startDateValidation.visibility = GONE
                descriptionValidation.visibility = GONE
                endDateValidation.visibility = VISIBLE
                endDateValidation.text = getString("errorRequiredValidation")
            } else if (startDate == null) {
                Toast.makeText(
                    activity,
                    getString("errorStartDateFirst"),
                    Toast.LENGTH_LONG
                )
                    .show()
            } else if (descriptionEditText.text.toString().trim().isEmpty()) {
                eventTitleValidation.visibility = GONE
                startDateValidation.visibility = GONE
                endDateValidation.visibility = GONE
                descriptionValidation.visibility = VISIBLE
                descriptionValidation.text = getString("errorRequiredValidation")
            } else {
                // The request uses the stored Dates formatted as UTC ISO-8601 with milliseconds.
                // Example: 14:30 local in a UTC+2 zone becomes "...T12:30:00.000Z".
                event =
                    EventCreateAPI.EventData(
                        subContext.token,
                        eventEditText.text.toString(),
                        getDateToStringinUTCTimeZone(
                            startDate,
                            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
                        ),
                        getDateToStringinUTCTimeZone(
                            endDate,
                            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
                        ),
                        descriptionEditText.text.toString()
                    )
                // Nothing is sent yet; the request goes out from onClickContinue once the user
                // confirms. The discard button is turned off for this dialog.
                showCreateOrDiscardDialog(
                    getString("createPopupText"),
                    getString("create"),
                    "popupCreateBtn",
                    false
                )
            }

        }
    }

    private fun showErrorOnAlert() {
        // The banner target id joins the module id and the template controller id.
        val navigationAlertProperties = getTheme().getStyle("navigation_alert")
        StatusManager.enqueueMessage(
            getString("statusErrorMessage"),
            templateController.moduleController.moduleId + templateController.id,
            navigationAlertProperties
        )
    }

    /**
     * @description formats the date in the UTC time zone with the given pattern
     */
    fun getDateToStringinUTCTimeZone(date: Date?, outputDatePattern: String): String {
        // Returns an empty string when formatting fails, for example when date is null, since
        // format then throws and the exception is logged.
        var output = ""
        val fmt: SimpleDateFormat =
            SimpleDateFormat(outputDatePattern, Locale.US)
        // The formatter uses UTC so that the literal 'Z' in the pattern matches the zone of the
        // printed time.
        fmt.timeZone = TimeZone.getTimeZone("UTC")
        try {
            output = fmt.format(date)
        } catch (e: java.lang.Exception) {
            MooLog.e("MooDate", "Error formatting date with '$outputDatePattern'", e)
        }
        return output
    }

    /**
     * A null response does nothing. Success means a null or empty error list, which sets both
     * refresh flags and navigates back. Otherwise only errors with id startDate, endDate or
     * eventTitle are shown; other ids are ignored and labels that are already visible stay
     * visible.
     */
    private fun manageErrorValidation(it: EventCreateAPI.DataZ?) {
        it?.apply {
            if (it.errors.isNullOrEmpty()) {
                refreshSubjectEventList = true
                refreshSubjectEventWidget = true
                Navigator.goBack()
            } else {
                for (z in it.errors!!) {
                    if (z.id == "startDate") {
                        startDateValidation.text = z.message
                        startDateValidation.visibility = VISIBLE
                    }
                    if (z.id == "endDate") {
                        endDateValidation.text = z.message
                        endDateValidation.visibility = VISIBLE
                    }
                    if (z.id == "eventTitle") {
                        eventTitleValidation.text = z.message
                        eventTitleValidation.visibility = VISIBLE
                    }
                }
            }
        }
    }

    /**
     * Returns true when either date is missing or the end is not before the start, so equal
     * instants pass. Example: start 10:00 and end 09:30 gives false, sets the end label text and
     * shows a toast.
     */
    internal fun isValidStartEndDate(): Boolean {
        startDate?.apply {
            endDate?.apply {
                if (endDate!!.before(startDate)) {
                    endDateValidation.text = getString("endDateValidation")
                    Toast.makeText(
                        activity,
                        getString("endDateValidation"),
                        Toast.LENGTH_LONG
                    )
                        .show()
                    return false
                }
            }
            endDate?.apply {
                if (startDate!!.after(endDate)) {
                    Toast.makeText(
                        activity,
                        getString("startDateLessError"),
                        Toast.LENGTH_LONG
                    ).show()
                    return false
                }
            }
        }
        return true
    }

    fun applyTheme() {
        // Each style is applied only if the theme has that key; missing keys leave the view's
        // default look.
        getTheme().getStyle("title")?.let { eventTitle.style = it }
        getTheme().getStyle("descriptionBoxBorder")?.let { descriptionEditText.style = it }

        getTheme().getStyle("createBtn")?.let { createEvent.style = it }

        getTheme().getStyle("errorLabel")?.let {
            eventTitleValidation.style = it
            startDateValidation.style = it
            endDateValidation.style = it
            descriptionValidation.style = it
        }
        getTheme().getStyle("title")?.let {
            eventTitle.style = it
            startDateTitle.style = it
            endDateTitle.style = it
            descriptionTitle.style = it
        }

        getTheme().getStyle("value")?.let {
            eventEditText.style = it
            startDateEditText.style = it
            endDateEditText.style = it
        }

        getTheme().getStyle("lineSeperator")?.let {
            titleSeparator.style = it
            startDateSeparator.style = it
            endDateSeparator.style = it
        }
    }

    private fun manageString() {
        // Labels get a trailing colon; the two date labels are also passed through
        // capitalizeWords.
        eventTitle.text = getString("eventTitle") + ":"
        startDateTitle.text =
            (getString("startDate") + ":").capitalizeWords()
        endDateTitle.text =
            (getString("endDate") + ":").capitalizeWords()
        descriptionTitle.text = getString("description") + ":"
        descriptionEditText.hint = getString("descPlaceholder")
        createEvent.text = getString("createEvent")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        manageString()
        // The root view takes focus so that back-key events reach onKey when no child input holds
        // focus.
        view.isFocusableInTouchMode = true
        view.requestFocus()
        view.setOnKeyListener(this)
        // This fragment is passed in two callback roles, along with the current subject context
        // and the optional event.
        more.setChangeSubject(
            subContext, this,
            getSubjectEvent, templateId,
            templateController.moduleController.moduleId, this
        )
        // Treats the keyboard as hidden when the visible frame's bottom is within 15% of the root
        // height. Example: root 2000 px and r.bottom 1800 gives 200 ≤ 300, so focus returns to the
        // root. The listener is added once and runs on every layout pass.
        frameContainer.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val r = Rect()
                frameContainer.getWindowVisibleDisplayFrame(r)
                val screenHeight = frameContainer.rootView.height
                val heightDifference = screenHeight - r.bottom
                // Soft keyboard is hidden
                if (heightDifference <= screenHeight * 0.15) {
                    requestFocusAgain()
                }
            }
        })

        eventEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            // Hides the title label as soon as any text is typed. Clearing the text does not show
            // it again.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s.toString().isNotEmpty() && eventTitleValidation.visibility == VISIBLE) {
                    eventTitleValidation.visibility = GONE
                }
            }
        })

        descriptionEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            // Same behaviour as the title watcher, applied to the description label.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s.toString().isNotEmpty() && descriptionValidation.visibility == VISIBLE) {
                    descriptionValidation.visibility = GONE
                }
            }
        })

    }

    private fun initView(v: View) {
        frameContainer = v.findViewById(R.id.frameContainer)
        eventTitleValidation = v.findViewById<View>(R.id.event_title_validation) as MooText
        startDateValidation = v.findViewById<View>(R.id.start_date_validation) as MooText
        endDateValidation = v.findViewById<View>(R.id.end_date_validation) as MooText
        descriptionValidation = v.findViewById(R.id.description_validation)
        eventTitle = v.findViewById<View>(R.id.event_title) as MooText
        eventEditText = v.findViewById<View>(R.id.event_edittext) as MooEditTextView
        startDateTitle = v.findViewById<View>(R.id.startdate_title) as MooText
        startDateEditText = v.findViewById(R.id.startdate_edittext)
        endDateTitle = v.findViewById<View>(R.id.enddate_title) as MooText
        endDateEditText = v.findViewById(R.id.enddate_edittext)
        descriptionTitle = v.findViewById<View>(R.id.description_title) as MooText
        descriptionEditText = v.findViewById<View>(R.id.description_edittext) as MooEditTextView
        createEvent = v.findViewById<View>(R.id.create_event) as MooText
        more = v.findViewById<View>(R.id.more) as MoreDetailLayout
        subjectPickerComposeLayout = v.findViewById<View>(R.id.subject_picker_compose_layout) as SubjectPickerLayout
        titleSeparator = v.findViewById(R.id.title_separator)
        startDateSeparator = v.findViewById(R.id.startdate_separator)
        endDateSeparator = v.findViewById(R.id.enddate_separator)
    }

    private fun setDisplayValue() {
        // Gives the more-detail layout the current subject together with the module and template
        // ids.
        more.setSubjectContext(
            subContext,
            templateController.moduleController.moduleId,
            templateId
        )
    }

    override fun onResume() {
        super.onResume()
        // Header text is set on every resume, so it is restored when returning from other screens.
        setTitleHeaderMenu(getString("newEvent"))
        removeSubtitleHeaderMenu()
    }

    override fun onPause() {
        super.onPause()
        // onPause can run before onCreateView has assigned the progress dialog, hence the
        // initialization check.
        if (this::progressDialog.isInitialized) {
            progressDialog.dismissDialog()
        }
    }

    private fun headBlockTheme() {
    }

    private fun calendarDialog(mooText: MooText, isStartDate: Boolean) {
        // Seeds both pickers with the current date and time. The chosen day is written into this
        // Calendar, but the time listener builds its own.
        val currentDate = Calendar.getInstance()
        val onDateSetListener = DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
            // Set the chosen date in the Calendar object
            currentDate.set(Calendar.YEAR, year)
            currentDate.set(Calendar.MONTH, monthOfYear)
            currentDate.set(Calendar.DAY_OF_MONTH, dayOfMonth)

            // Create a TimePickerDialog to allow the user to choose a time
            val onTimeSetListener = TimePickerDialog.OnTimeSetListener { _, hourOfDay, minute ->
                // Build the chosen date and time
                val cal = Calendar.getInstance()
                // This set overload leaves seconds and milliseconds at the current time's values,
                // and those values appear in the UTC string.
                cal.set(year, monthOfYear, dayOfMonth, hourOfDay, minute)
                // Saved so that a failed range check can put the old value back.
                val previousDate = if (isStartDate) startDate else endDate
                if (isStartDate) {
                    startDate = cal.time
                } else {
                    endDate = cal.time
                }
                // The range check runs only once an end date exists. If it fails, the previous
                // date is restored and the field keeps its previous text.
                endDate?.apply {
                    // Example: end is 10 May 09:00 and the user picks start 10 May 10:00; the
                    // check fails, startDate reverts and the start text is unchanged.
                    if (isValidStartEndDate()) {
                        val date_only_format =
                            getDateToString(cal.time, "dd/MM/yyyy - HH:mm")
                        mooText.text = "$date_only_format ${getString("hrs")}"
                        // Only the end label is cleared on this path; a visible start label stays
                        // until a start date is picked with no end set.
                        if (!isStartDate && endDateValidation.visibility == VISIBLE) {
                            endDateValidation.visibility = GONE
                        }
                    } else if (isStartDate) {
                        startDate = previousDate
                    } else {
                        endDate = previousDate
                    }
                } ?: run {
                    // With no end date there is nothing to compare against, so the pick is always
                    // accepted and displayed.
                    val date_only_format =
                        getDateToString(cal.time, "dd/MM/yyyy - HH:mm")
                    mooText.text = "$date_only_format ${getString("hrs")}"
                    if (isStartDate && startDateValidation.visibility == VISIBLE) {
                        startDateValidation.visibility = GONE
                    }
                }
            }

            // Show the TimePickerDialog
            TimePickerDialog(
                requireContext(),
                onTimeSetListener,
                currentDate.get(Calendar.HOUR_OF_DAY),
                currentDate.get(Calendar.MINUTE),
                false
            ).show()
        }

        // Create a DatePickerDialog
        val datePickerDialog = DatePickerDialog(
            context!!,
            onDateSetListener,
            currentDate.get(Calendar.YEAR),
            currentDate.get(Calendar.MONTH),
            currentDate.get(Calendar.DAY_OF_MONTH)
        )

        // Disable past dates
        val datePicker = datePickerDialog.datePicker
        // The minimum is the current instant, so days before today cannot be chosen in the date
        // picker.
        datePicker.minDate = System.currentTimeMillis()

        // Show the DatePickerDialog
        datePickerDialog.show()
    }

    private fun showDialog(message: String, btnTitle: String) {
        // Shows a DiscardDialogFragment with a cancel button and the given action button, with
        // this fragment as its click callback.
        val dialogFragment = DiscardDialogFragment(
            message, getString("cancel"),
            btnTitle, this
        )
        dialogFragment.show(childFragmentManager, "discardDialogFragment")
    }

    private fun showCreateOrDiscardDialog(
        dialogTitle: String,
        continueBtnTitle: String,
        continueBtnThemeKey: String,
        isDiscardBtnEnabled: Boolean
    ) {
        // Closes any open dialog first, so repeated calls leave only one dialog showing.
        createOrDiscardDialog?.dismiss()
        createOrDiscardDialog = null
        createOrDiscardDialog = CreateOrDiscardDialogFragment(
            getTheme(),
            dialogTitle,
            continueBtnTitle,
            getString("cancel"),
            continueBtnThemeKey,
            isDiscardBtnEnabled,
            this
        )
        createOrDiscardDialog?.show(childFragmentManager, "CreateOrDiscardDialog")
    }

    private fun isEventDataPresent(): Boolean {
        // True when any of the four fields has non-blank text; this decides whether back asks
        // before leaving.
        return !(eventEditText.text.toString().trim().isEmpty() &&
            startDateEditText.text.toString().trim().isEmpty() &&
            endDateEditText.text.toString().trim().isEmpty() &&
            descriptionEditText.text.toString().trim().isEmpty())
    }

    /**
     * Sends the built event without showing the progress dialog; the observers still handle the
     * response.
     */
    override fun createEvent() {
        event?.apply {
            eventViewModel.eventCreate(this)
        }
    }

    override fun cancelCreateEvent() {

    }

    override fun onClickContinue() {
        // Shows the loading dialog before sending; the response or error observer dismisses it.
        event?.apply {
            progressDialog.show(getString("loading"))
            eventViewModel.eventCreate(this)
        }
    }

    override fun onClickDiscard() {
        // Discards the form without saving and leaves the screen.
        Navigator.goBack()
    }

    private fun sendDialogSubjectData(subjectContext: SubjectContext) {
        // Replaces the subject used for later requests and refreshes the more-detail layout. An
        // event built earlier is rebuilt from this subject on the next create click.
        this.subContext = subjectContext
        more.setSubjectContext(
            subContext,
            templateController.moduleController.moduleId, templateId
        )
    }

    private fun requestFocusAgain() {
        // Request focus again
        view?.isFocusableInTouchMode = true
        view?.requestFocus()
    }

    private fun hideSoftKeyboard(activity: Activity) {

        val inputMethodManager =
            activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        // Uses the window token of the focused view; with no focused view the token passed is
        // null.
        inputMethodManager.hideSoftInputFromWindow(activity.currentFocus?.windowToken, 0)
    }

    override fun onMoreDetailClick() {
        // Requires the hosting context to be an Activity; any other context makes this cast throw.
        hideSoftKeyboard(context as Activity)
        subjectPickerComposeLayout.visibility = VISIBLE
        // The picker is set up again each time it opens, with the current theme and optional
        // event.
        subjectPickerComposeLayout.setUpSubjectPickerView(getSubjectEvent, getTheme(), this)
        requestFocusAgain()
    }

    override fun subjectPickerClickOutside() {
        subjectPickerComposeLayout.visibility = GONE
    }

    override fun onSubjectClick(subjectContext: SubjectContext) {
        subjectPickerComposeLayout.visibility = GONE
        sendDialogSubjectData(subjectContext)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results for request code 110 with RESULT_OK are handled; a missing extra or one of
        // another type is dropped by the safe cast.
        if (requestCode == 110 &&
            resultCode == Activity.RESULT_OK) {
            val subjectContext =
                data?.getSerializableExtra("subjectContext") as? SubjectContext
            subjectContext?.apply {
                sendDialogSubjectData(this)
            }
        }
    }

    /**
     * Back is consumed only while the subject picker is hidden and some field has data. Otherwise
     * false is returned and default back handling runs. Key down and key up both arrive here, but
     * at most one dialog stays open because the old one is dismissed.
     */
    override fun onKey(view: View?, keyCode: Int, event: KeyEvent?): Boolean {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (subjectPickerComposeLayout.visibility == GONE && isEventDataPresent()) {
                showCreateOrDiscardDialog(
                    getString("discardPopupText"),
                    getString("discard"),
                    "decisionPopupDefaultBtn",
                    true
                )
                return true
            }
        }
        return false
    }

}
