/*
 * Shows a student's attendance detail for one subject as a list with an optional statistics row
 * followed by month groups, fed by an AbsencesViewModel shared at activity scope. onCreateView
 * reads the subject context, subject event and upcomingAt from the arguments and binds the views.
 * onViewCreated wires the RecyclerView, pull-to-refresh and the LiveData observers, then starts
 * the first fetch. Picking another subject, from the popup, the picker or an activity result,
 * clears the list and fetches again with the new token. QR check-in results and permission
 * refusals go through one reusable dialog, and location check-ins start LocationUpdatesService,
 * which onDestroy stops.
 */
package com.melralor.absences.templates.detail.ui.student

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.melralor.absences.R
import com.melralor.absences.module.data.AttendanceAlert
import com.melralor.absences.module.data.AttendanceDetailData
import com.melralor.absences.module.ui.AbsencesViewModel
import com.melralor.core.helpers.LocationUpdatesService
import com.melralor.core.helpers.PermissionConstants
import com.melralor.core.helpers.PermissionService
import com.melralor.core.implementations.MooEvent
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooLog
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.context.SubjectContext
import com.melralor.core.implementations.theme.MooShape
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.ui.components.CreateOrDiscardDialogCommunication
import com.melralor.core.ui.components.CreateOrDiscardDialogFragment
import com.melralor.core.ui.components.ListState
import com.melralor.core.ui.components.ListStateLayout
import com.melralor.core.ui.components.MooProgressDialog
import com.melralor.core.ui.components.MoreDetailLayout
import com.melralor.core.ui.components.moreDetail.MoreDetailCommunication
import com.melralor.core.ui.components.qrScan.QrScanCommunication
import com.melralor.core.ui.components.subject.SubjectPickerCommunication
import com.melralor.core.ui.components.subject.SubjectPickerLayout
import com.melralor.core.utils.GpsUtils

import java.sql.Timestamp
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Fragment host for the attendance detail; it also acts as the callback target for the more-detail
 * header, the subject picker, key events, the create-or-discard dialog and the QR scanner.
 */
class AbsencesDetailFragment : MooFragment(), MoreDetailCommunication, SubjectPickerCommunication, View.OnKeyListener, CreateOrDiscardDialogCommunication, QrScanCommunication {

    /**
     * Kept so onResume can show the last-update time again after the fragment returns to the
     * foreground; it is null until the first timestamp arrives.
     */
    private var lastUpdateDetail: Timestamp? = null

    /**
     * Copied from every detail update; the getter throws if the data carries null here.
     */
    private var isCheckInAllowed = false
    private var progressDialog: MooProgressDialog? = null
    /**
     * Alert data from the latest detail response, handed to the adapter together with the list.
     */
    private var alerts: AttendanceAlert? = null
    /**
     * Replaced with a new list on each update or subject change rather than edited in place, so
     * the adapter always gets a fresh reference.
     */
    private var attendancelist: MutableList<Any> = mutableListOf()
    /**
     * One-shot flag: onQrSuccess sets it and displaySuccessPopUp shows the dialog once and clears
     * it.
     */
    private var showCheckinRegisteredPopup = false
    /**
     * Event from the arguments, passed on to both the more-detail header and the subject picker.
     */
    private var getSubjectEvent: MooEvent? = null
    private lateinit var moreDataLayout: MoreDetailLayout
    private lateinit var subjectPickerAttendanceLayout: SubjectPickerLayout
    private lateinit var listStateLayout: ListStateLayout
    private lateinit var viewModel: AbsencesViewModel
    private lateinit var adapter: AttendanceDetailAdapter
    private lateinit var recyclerView: RecyclerView
    private lateinit var swipeRefresh: SwipeRefreshLayout
    /**
     * At most one dialog is kept; showPermissionInfoDialog dismisses the old one before it creates
     * the next.
     */
    private var createOrDiscardDialog: CreateOrDiscardDialogFragment? = null
    /**
     * Holds the permissions last refused with no rationale left, as reported by the permission
     * callback.
     */
    private var mPermissionType = ArrayList<String>()
    private var isAllowedQR = false
    private var isAllowedLocation = false
    private var mLocation: Location? = null
    /**
     * Raw argument value; it stays empty when the key is absent, and upcomingAt then stays 0.
     */
    private var upcomingAtString = ""
    private var upcomingAt = 0
    private lateinit var subjectContext: SubjectContext
    private var locationCheckin = true

    /**
     * Defers entirely to the superclass handling for this request code.
     */
    override fun onClickContinue(requestCode: String) {
        super.onClickContinue(requestCode)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.absences_detail_fragment_view, container, false)
        //Check if we have any data to pass
        arguments?.let { bundle ->
            if (bundle.containsKey("subjectContext")) {
                // lateinit precondition: without this key, the first read of subjectContext in
                // onViewCreated throws UninitializedPropertyAccessException.
                subjectContext = bundle["subjectContext"] as SubjectContext
            }
            if (bundle.containsKey("getSubject")) {
                getSubjectEvent = bundle.getSerializable("getSubject") as MooEvent
            }
            if(bundle.containsKey("upcomingAt")){
                // The value must be stored as a String; any other type makes this cast throw.
                upcomingAtString = bundle["upcomingAt"] as String
            }
        }
        if(upcomingAtString.isNotEmpty()){
            // Parses the argument, so "15" gives 15, while a non-numeric value such as "abc"
            // throws NumberFormatException.
            upcomingAt = upcomingAtString.toInt()

        }
        // Requires the fragment to be attached, since context!! throws otherwise.
        progressDialog = MooProgressDialog(context!!)
        // Scoped to the activity, so the fetched data survives this fragment being recreated and
        // is shared with other fragments of the same activity.
        viewModel = ViewModelProviders.of(activity!!).get(AbsencesViewModel::class.java)
        // findViews must run before applyTheme and before any later callback touches the lateinit
        // view fields.
        findViews(view)
        applyTheme()
        return view
    }

    private fun findViews(view: View) {
        moreDataLayout = view.findViewById(R.id.more)
        recyclerView = view.findViewById(R.id.attendace_recycler_view)
        swipeRefresh = view.findViewById(R.id.swipe_refresh_layout)
        listStateLayout = view.findViewById(R.id.list_state_layout)
        subjectPickerAttendanceLayout = view.findViewById(R.id.subject_picker_attendance_layout)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after onViewCreated in the fragment lifecycle and gives the state layout the swipe
        // view it controls.
        listStateLayout.swipeRefreshLayout = swipeRefresh
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Focus is required for the key listener below to receive the back key.
        view.isFocusableInTouchMode = true
        view.requestFocus()
        view.setOnKeyListener(this)

        // The fragment is passed as both the picker and the more-detail callback target.
        moreDataLayout.setChangeSubject(subjectContext, this, getSubjectEvent, templateId, templateController.moduleController.moduleId, this)
        // Starts with the current, normally empty, list and null alerts; the detail observer fills
        // them in later.
        adapter = AttendanceDetailAdapter(context!!, alerts, this, attendancelist)
        val animator = recyclerView.itemAnimator
        (animator as SimpleItemAnimator).supportsChangeAnimations = false
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        recyclerView.adapter = adapter
        recyclerView.setHasFixedSize(true)
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Pull-to-refresh is only enabled while the list is scrolled to the top
                val topRowVerticalPosition = if (recyclerView.childCount == 0) 0 else recyclerView.getChildAt(0).top
                // Example: an empty list gives 0, which enables refresh, while a first child whose
                // top is at -20 px disables it until the user scrolls back up.
                swipeRefresh.isEnabled = topRowVerticalPosition >= 0
            }
        })
        swipeRefresh.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                listStateLayout.setState(ListState.REFRESHING)
                // Passes true for a user-driven refresh, whereas the initial load and subject
                // changes pass false.
                viewModel.getAttendanceDetail(true, subjectContext.token)
            }

        })
        viewModel.observeAttendanceDetail().observe(this, object : Observer<AttendanceDetailData> {
            override fun onChanged(data: AttendanceDetailData) {
                // Rebuilds the rows from scratch on every emission, so stale months from earlier
                // data do not remain.
                attendancelist = getAttendanceList(data)
                this@AbsencesDetailFragment.isCheckInAllowed = data.isCheckInAllowed!!
                // A null flag keeps the previous value instead of resetting it to false.
                if (data.isAllowedLocation != null) {
                    isAllowedLocation = data.isAllowedLocation!!
                }
                if (data.isAllowedQR != null) {
                    isAllowedQR = data.isAllowedQR!!
                }

                alerts = data.attendanceAlert
                // The adapter gets the new list reference first, and then a full rebind.
                adapter.setAttendanceList(attendancelist, alerts)
                adapter.notifyDataSetChanged()
            }
        })

        viewModel.observeLastUpdateDetail().observe(this, object : Observer<Timestamp> {
            override fun onChanged(lastUpdate: Timestamp?) {
                lastUpdateDetail = lastUpdate
                // Displays the timestamp now, and onResume displays it again from the stored
                // field.
                setLastUpdate(lastUpdateDetail)
            }
        })


        // The error, refreshing and retry streams each switch only the list state; the rows
        // already shown remain in the adapter.
        viewModel.observeDetailError().observe(this, Observer {
            listStateLayout.setState(ListState.ERROR)
        })
        viewModel.observeDetailRefreshing().observe(this, Observer {
            listStateLayout.setState(ListState.REFRESHING)
        })
        viewModel.observeDetailRetry().observe(this, Observer {
            listStateLayout.setState(ListState.RETRY)
        })

        // Initial load: the FETCHING state is set before the request so that the loading UI shows
        // first.
        listStateLayout.setState(ListState.FETCHING)
        viewModel.getAttendanceDetail(false, subjectContext.token)
    }

    /**
     * Flattens the response into adapter rows; for example, statistics plus three month groups
     * give four items, null statistics and three months give three, and no data gives an empty
     * list.
     */
    private fun getAttendanceList(attendance: AttendanceDetailData): MutableList<Any> {
        val list = mutableListOf<Any>()
        // The chart row with the alert comes first, then the month groups.
        attendance.statistics?.let { list.add(it) }
        attendance.attendanceList.forEach {
            list.add(it)
        }
        return list
    }

    override fun onResume() {
        super.onResume()
        // Restores the last-update label, which is null before the first timestamp emission.
        setLastUpdate(lastUpdateDetail)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Acts only on request code 110 with RESULT_OK; a missing extra or one of another type
        // becomes null through as? and is ignored.
        if (requestCode == 110 && resultCode == Activity.RESULT_OK) {
            val subjectContext = data?.getSerializableExtra("subjectContext") as? SubjectContext
            if (subjectContext != null) {
                sendDialogSubjectData(subjectContext)
            }
        }
    }

    /**
     * Switches to another subject: the list is cleared at once so rows from the old subject
     * disappear, while alerts keep their old value until the new data arrives.
     */
    private fun sendDialogSubjectData(subjectContext: SubjectContext) {
        this.subjectContext = subjectContext
        attendancelist = mutableListOf<Any>()
        adapter.setAttendanceList(this.attendancelist, alerts)
        adapter.notifyDataSetChanged()
        moreDataLayout.setSubjectContext(subjectContext, templateController.moduleController.moduleId, templateId)
        listStateLayout.setState(ListState.FETCHING)
        // Fetches again with the new subject's token, not with the one from the arguments.
        viewModel.getAttendanceDetail(false, subjectContext.token)
    }

    override fun onMoreDetailClick() {
        moreInfoPopUp()
    }

    /**
     * Builds a popup each time it is called, anchored below the more_info view, with options to
     * change subject or close the popup.
     */
    private fun moreInfoPopUp(): PopupWindow {
        val popupWindow = PopupWindow(context)
        val layoutInflater = context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val customView = layoutInflater.inflate(R.layout.attendance_detail_more_info_pop_up, null)
        popupWindow.isFocusable = true
        popupWindow.width = ViewGroup.LayoutParams.WRAP_CONTENT
        popupWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
        popupWindow.contentView = customView
        popupWindow.isClippingEnabled = true
        val changeSubjectTxt = customView.findViewById<MooText>(R.id.change_subject)
        val line = customView.findViewById<MooShape>(R.id.line1)
        val goToSubjectTxt = customView.findViewById<MooText>(R.id.go_to_subject)
        // When the theme lacks either style key, the views keep their layout defaults.
        val listpopUpStyle = theme.getStyle("optionsListTitle")
        if (listpopUpStyle != null) {
            changeSubjectTxt.setStyle(listpopUpStyle)
            goToSubjectTxt.setStyle(listpopUpStyle)
        }
        val lineStyle = theme.getStyle("lineSeparator_grey")
        if (lineStyle != null) {
            line.setStyle(lineStyle)
        }
        changeSubjectTxt.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The picker overlay stays visible until a subject is chosen, the user taps
                // outside it or presses back.
                subjectPickerAttendanceLayout.visibility = View.VISIBLE
                val mooTheme = viewResources.theme
                subjectPickerAttendanceLayout.setUpSubjectPickerView(getSubjectEvent, mooTheme, this@AbsencesDetailFragment)
                popupWindow.dismiss()
            }

        })
        // This option only closes the popup.
        goToSubjectTxt.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                popupWindow.dismiss()
            }
        })
        changeSubjectTxt.text = getString("absences_detail_changeSubject")
        goToSubjectTxt.text = getString("absences_detail_goToSubject")
        // The theme argument of getDrawable and the elevation setter need API 21, and older
        // devices use ResourcesCompat without elevation.
        if (Build.VERSION.SDK_INT >= 21) {
            popupWindow.setBackgroundDrawable(resources.getDrawable(R.color.white, null))
            popupWindow.setElevation(8.0f)
            popupWindow.showAsDropDown((moreDataLayout.rootView.findViewById(R.id.more_info)), 0, 0)
        } else {
            popupWindow.setBackgroundDrawable(ResourcesCompat.getDrawable(resources, R.color.white, null))
            popupWindow.showAsDropDown((moreDataLayout.rootView.findViewById(R.id.more_info)), 0, 0)
        }
        return popupWindow
    }

    /**
     * Hides the picker without changing the subject.
     */
    override fun subjectPickerClickOutside() {
        subjectPickerAttendanceLayout.visibility = View.GONE
    }

    override fun onSubjectClick(subjectContext: SubjectContext) {
        subjectPickerAttendanceLayout.visibility = View.GONE
        sendDialogSubjectData(subjectContext)
    }

    /**
     * Gives the root view focus again so onKey keeps receiving the back key.
     */
    private fun requestFocusAgain() {
        view?.let { v ->
            v.isFocusableInTouchMode = true
        }
        view?.requestFocus()
    }

    /**
     * Back closes an open subject picker and consumes the event; every other key, and back while
     * the picker is hidden, returns false for default handling.
     */
    override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (subjectPickerAttendanceLayout.visibility == View.VISIBLE) {
                subjectPickerAttendanceLayout.visibility = View.GONE
                return true
            }
        }
        return false
    }

    /**
     * Looks up four style keys from the theme without assigning the results here.
     */
    private fun applyTheme() {
        theme.getStyle("currentSessionTitle")
        theme.getStyle("currentSessionDate")
        theme.getStyle("currentSessionSubtitle")
        theme.getStyle("checkInButton")
    }

    private fun applyCheckInTheme() {

    }

    private fun applyCheckInRegisteredTheme() {

    }

    override fun navigateToAppSettings() {
        openAppSettings()
    }

    /**
     * The permission type passed here comes back in onClickAllowPermission when the user accepts.
     */
    private fun showCameraDialog() {
        showPermissionInfoDialog(
            getString("enableCameraHeader"),
            getString("enableCamera"),
            "popupCreateBtn",
            false,
            getString("enableCameraDescription"),
            Manifest.permission.CAMERA,
            false,
            null
        )
    }

    private fun showLocationDialog() {
        showPermissionInfoDialog(
            getString("enableLocationTitle"),
            getString("enableLocation"),
            "popupCreateBtn",
            false,
            getString("enableLocationSubtitle"),
            Manifest.permission.ACCESS_FINE_LOCATION,
            false,
            null
        )
    }

    /**
     * This exact combined string is matched in onClickAllowPermission to request both permissions
     * together.
     */
    private fun showCameraLocationDialog() {
        showPermissionInfoDialog(
            getString("enableCameraLocationTitle"),
            getString("enableCameraLocation"),
            "popupCreateBtn",
            false,
            getString("enableCameraLocationSubtitle"),
            "android.Manifest.permission.CAMERA,android.Manifest.permission.ACCESS_FINE_LOCATION",
            false,
            null
        )
    }



    /**
     * Starts the location service from the GPS callback whatever isGPSEnable reports.
     */
    private fun checkInViaLocation() {
        MooLog.d("MooFragment", "checkInViaLocation")
        GpsUtils(context!!).turnGPSOn(object : GpsUtils.onGpsListener {
            override fun gpsStatus(isGPSEnable: Boolean) {
                val intent = Intent(context, LocationUpdatesService::class.java)

                context!!.startService(intent)
                locationCheckin = true
            }
        })
    }

    /**
     * Formats the current time in UTC and parses it back with the same formatter; with
     * "yyyy-MM-dd", for example, the result is midnight UTC of today, while the default pattern
     * keeps milliseconds.
     */
    private fun getUTCDate(dateFormat: String = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"): Date {
        val date = Date()
        val sdf = SimpleDateFormat(dateFormat, Locale.getDefault())
        sdf.timeZone = TimeZone.getTimeZone("UTC")
        return sdf.parse(sdf.format(date))
    }

    /**
     * Shows nothing unless a QR success has set the flag, and it clears the flag so the popup
     * appears only once per check-in.
     */
    private fun displaySuccessPopUp() {
        if (showCheckinRegisteredPopup) {
            showPermissionInfoDialog(
                getString("successCheckInTitle"),
                getString("continue"),
                "popupCreateBtn",
                false,
                getString("checkInSuccessSubtitle"), null, false, null
            )
            showCheckinRegisteredPopup = false
        }
    }

    private fun displayFailurePopUp() {
        showPermissionInfoDialog(
            getString("checkInFailedTitle"),
            getString("continue"),
            "popupCreateBtn",
            false,
            getString("checkInFailedSubtitle"), null, false, null
        )
    }

    override fun onClickContinue() {

    }

    override fun onClickDiscard() {

    }

    /**
     * Logs the scanned value and calls Navigator.popSingleFragment, then arms the success popup.
     */
    override fun onQrSuccess(barcode: HashMap<String, HashMap<String, Any>>) {
        MooLog.d("QRLog", barcode["displayValue"]?.get("displayValue").toString())
        Navigator.popSingleFragment()
        showCheckinRegisteredPopup=true
        // When location is allowed for this subject, the check-in also starts the location service
        // after the GPS prompt.
        if(isAllowedLocation)
        {
            GpsUtils(context!!).turnGPSOn(object : GpsUtils.onGpsListener {
                override fun gpsStatus(isGPSEnable: Boolean) {
                    val intent = Intent(context, LocationUpdatesService::class.java)
                    context!!.startService(intent)
                }
            })
            locationCheckin = true
        }
    }

    override fun onQrFailure(msg: String) {
        MooLog.d("QRLog", msg)
    }

    /**
     * Maps the type returned by the dialog to a permission request; the two single branches each
     * request one PermissionConstants entry, the combined branch requests both, and any other
     * string is ignored.
     */
    override fun onClickAllowPermission(permissionType: String) {
        when (permissionType) {
            Manifest.permission.CAMERA -> {
                activity?.let { it1 ->
                    PermissionService(it1, this).request(
                        arrayOf(PermissionConstants().PERMISSIONS[5]),
                        callback
                    )
                }
            }

            Manifest.permission.ACCESS_FINE_LOCATION -> {
                activity?.let { it1 ->
                    PermissionService(it1, this).request(
                        arrayOf(PermissionConstants().PERMISSIONS[9]),
                        callback
                    )
                }
            }

            "android.Manifest.permission.CAMERA,android.Manifest.permission.ACCESS_FINE_LOCATION" -> {
                activity?.let { it1 ->
                    PermissionService(it1, this).request(
                        arrayOf(PermissionConstants().PERMISSIONS[5], PermissionConstants().PERMISSIONS[9]),
                        callback
                    )
                }
            }
        }
    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {

        // Every request code is routed to the same callback.
        PermissionService.handler(callback, grantResults, permissions)
    }

    /**
     * Handles refused permissions; shouldShowRequestPermissionRationale returning false leads to a
     * dialog that sends the user to app settings.
     */
    private val callback = object : PermissionService.Callback {
        override fun onRefuse(refusePermissions: ArrayList<String>) {
            // With two or more refusals, only the first two are checked, and the dialog names both
            // camera and location.
            if (refusePermissions.size > 1) {
                if (!shouldShowRequestPermissionRationale(refusePermissions[0]) || !shouldShowRequestPermissionRationale(
                        refusePermissions[1]
                    )
                ) {

                    MooLog.d(
                        "PERMISSION NEVER ASK AGAIN",
                        refusePermissions[0] + refusePermissions[1]
                    )
                    mPermissionType = refusePermissions
                    showPermissionInfoDialog(
                        getString("permissionPopUpAlertTitle"),
                        getString("openSettings"),
                        "decisionPopupDefaultBtn",
                        false,
                        getString("permissionPopUpAlertDescription"),
                        null,
                        true,
                        "${getString("deviceCamera")}\n${getString("deviceLocation")}"
                    )
                }
            } else {
                // Permission denied with "never ask again": offer to open the app settings instead
                if (!shouldShowRequestPermissionRationale(refusePermissions[0])) {
                    // An empty refusal list also reaches this branch, where index 0 throws.
                    MooLog.d("PERMISSION NEVER ASK AGAIN", refusePermissions[0])
                    mPermissionType = refusePermissions
                    // Only camera or fine location picks a dialog, and any other refused
                    // permission shows nothing.
                    if (mPermissionType[0] == Manifest.permission.CAMERA) {
                        showPermissionInfoDialog(
                            getString("permissionPopUpAlertTitle"),
                            getString("openSettings"),
                            "decisionPopupDefaultBtn",
                            false,
                            getString("permissionPopUpAlertDescription"),
                            null,
                            true,
                            getString("deviceCamera")
                        )
                    } else if (mPermissionType[0] == Manifest.permission.ACCESS_FINE_LOCATION) {
                        showPermissionInfoDialog(
                            getString("permissionPopUpAlertTitle"),
                            getString("openSettings"),
                            "decisionPopupDefaultBtn",
                            false,
                            getString("permissionPopUpAlertDescription"),
                            null,
                            true,
                            getString("deviceLocation")
                        )
                    }
                }
            }
        }

        override fun onFinally() {

        }

    }


    /**
     * Shared builder for every permission, success and failure dialog; the permission type and
     * settings flag are passed on to the dialog, which reports back through the fragment's
     * callbacks.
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
        // Dismisses any dialog already shown so that two never stack.
        if (createOrDiscardDialog != null) {
            createOrDiscardDialog!!.dismiss()
        }
        createOrDiscardDialog = null

        createOrDiscardDialog = CreateOrDiscardDialogFragment(
            theme,
            dialogTitle,
            continueBtnTitle,
            getString("cancel"),
            continueBtnThemeKey,
            isDiscardBtnEnabled,
            this,
            false,
            true,
            descriptionString,
            permissionType,
            isOpenAppSettings,
            permissionDeniedText

        )
        // Shown through the child fragment manager, so the dialog belongs to this fragment.
        createOrDiscardDialog!!.show(childFragmentManager, "CreateOrDiscardDialog")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the service that the check-in paths may have started; if the fragment is detached,
        // context is null and the stop call is skipped.
        val intent = Intent(context, LocationUpdatesService::class.java)
        context?.stopService(intent)
    }
}
