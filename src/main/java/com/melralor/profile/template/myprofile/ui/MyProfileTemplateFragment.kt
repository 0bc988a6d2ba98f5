/*
 * Shows the signed-in user's own profile: a header with name, photo and a photo-edit control above
 * a list of profile categories, all filled from ProfileViewModel LiveData. onCreateView binds the
 * views and reads the arguments, and onViewCreated registers the observers and asks for the list.
 * Each list emission sets profileListData, which the click handlers and the crop step read later.
 * Changing the photo runs from the edit control through approval popups or the camera permission,
 * then the picker activity, the ImagePickerFragment crop dialog and onCropped's upload. The upload
 * result triggers a list reload. mediaPicker.photoUri is saved and restored so a pending camera
 * capture survives recreation.
 */
package com.melralor.profile.template.myprofile.ui

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.melralor.core.helpers.fromUrl
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooLog
import com.melralor.core.ui.components.ListState
import com.melralor.core.ui.components.ListStateLayout
import com.melralor.core.ui.components.popup.AlertPopupFragment
import com.melralor.core.ui.components.widget.MooImage
import com.melralor.core.ui.components.widget.MooShape
import com.melralor.core.ui.components.widget.MooText
import com.melralor.core.utils.showAsToast
import com.melralor.core.utils.toUri
import com.melralor.profile.R
import com.melralor.profile.module.data.Error
import com.melralor.profile.module.data.ImageUpdate
import com.melralor.profile.module.data.ProfileInfo
import com.melralor.profile.module.data.ProfileListData
import com.melralor.profile.module.data.ProfileWidgetData
import com.melralor.profile.module.ui.ProfileViewModel
import com.melralor.profile.template.OnProfileClick
import com.melralor.profile.template.editprofile.ui.EditProfileTemplateFragment
import com.melralor.profile.template.myprofile.MyProfileTemplateController

import java.sql.Timestamp

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * MyProfile view. This view has a list of details.
 */
class MyProfileTemplateFragment : MooFragment(), OnProfileClick, AlertPopupFragment.OnClickListener, ImagePickerFragment.OnCropImageListener {

    // Data types
    var listProfileCategory = listOf<ProfileInfo>()

    // User details widget
    private lateinit var swipeRefresh: SwipeRefreshLayout
    private lateinit var userName: MooText
    private lateinit var userImage: MooImage
    private lateinit var lineSeparator: MooShape
    private lateinit var editProfileLayout: LinearLayout
    /**
     * Assigned only by the profile list observer; the edit-photo click, onProfileEditClick and
     * modifyCropImage read it, so they need at least one list emission first.
     */
    private lateinit var profileListData: ProfileListData

    // List of details widget
    private lateinit var profileRecyclerView: RecyclerView
    private lateinit var profileViewModel: ProfileViewModel
    /**
     * Latest timestamp from the view model, kept so onResume can redraw it without waiting for a
     * new emission.
     */
    private var lastUpdateList: Timestamp? = null
    private var profileData: ProfileWidgetData? = null

    // Image details
    private var userBitmap: Bitmap? = null
    private var imageToCropUri: Uri? = null
    private var pendingImageToCrop = false
    /**
     * Holds photoUri between launching the picker and reading its result; onSaveInstanceState and
     * onCreate persist that field.
     */
    private val mediaPicker = MediaPicker()
    private lateinit var scroll: ScrollView
    private lateinit var editProfileImage: MooImage


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On first creation savedInstanceState is null, so photoUri stays null.
        mediaPicker.photoUri = savedInstanceState?.getParcelable(PHOTO_URI_KEY)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.profile_myprofile_fragment, container, false).apply {

        //Receive the data
        profileViewModel = ViewModelProviders.of(activity!!).get(ProfileViewModel::class.java)
        // profileData is set only when the "profileData" key exists; a value of another type makes
        // the cast throw.
        arguments?.run {
            if (containsKey("profileData")) {
                profileData = getSerializable("profileData") as ProfileWidgetData
            }
        }

        // initView must run first because applyTheme styles the lateinit header views it assigns.
        initView(this)
        applyTheme()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Pull-to-refresh shows the refreshing state and reloads with true, the same flag the
        // other reload paths use.
        swipeRefresh.setOnRefreshListener {
            requireView().findViewById<ListStateLayout>(R.id.profile_list_state)
                    .setState(ListState.REFRESHING)
            profileViewModel.getProfileList(true)
        }

        // Set up the RecyclerView
        val adapter = MyProfileParentAdapter(this, this, context!!, emptyList())

        // Bound to viewLifecycleOwner, so the observer is removed with the view and re-added when
        // the view is recreated.
        profileViewModel.observeProfileList().observe(viewLifecycleOwner, Observer<ProfileListData> { data ->
            MooLog.d(TAG, "UserData received: $data")
            this.profileListData = data
            listProfileCategory = emptyList()
            listProfileCategory = profileListData.profileInfo

            val placeholderImage = getImage("placeholder")
            userName.setText(data.user.name)

            // Fall back to the placeholder when the image url is missing or invalid
            val url = data.user?.image?.url

            // A missing url or one toUri cannot parse falls back to the placeholder, so the header
            // never keeps a stale image.
            if (url?.toUri() != null) {
                userImage.fromUrl(url, placeholderImage)

            } else {
                userImage.setImage(placeholderImage)
            }

            // Visibility changes only when the user has an image object; otherwise the edit layout
            // keeps its current visibility.
            data.user?.image?.run {
                if (isEditable) {
                    editProfileLayout.visibility = View.VISIBLE

                } else {
                    editProfileLayout.visibility = View.GONE
                }
            }
            // The icon follows the same rule as the click handler: a pending approval shows the
            // cancel icon, because a tap then opens the cancel popup.
            val changeImageDrawable: Int
            if (data?.user?.image?.hasPendingApproval == true) {
                changeImageDrawable = getImage("photoApprovalCancel")
            } else {

                changeImageDrawable = getImage("photoEdit")

            }
            editProfileImage.setImage(changeImageDrawable)
            adapter.setRefreshItems(listProfileCategory, true)
            adapter.notifyDataSetChanged()

            // Posted so the scroll happens after the new items have been laid out; scrolling at
            // once would use the old content height.
            scroll.post {
                scroll.smoothScrollTo(0, scroll.top) // Set it to top position within ScrollView.

            }
            applyTheme()
            // Reveals the header; it is shown only after data has arrived.
            manageUi(true)
        })

        profileRecyclerView.adapter = adapter

        // Manage the states
        requireView().findViewById<ListStateLayout>(R.id.profile_list_state)
                .setState(ListState.FETCHING)
        // The error and refreshing streams only switch the shared ListStateLayout state; the list
        // observer does not reset that state.
        profileViewModel.observeListError().observe(viewLifecycleOwner, Observer {
            requireView().findViewById<ListStateLayout>(R.id.profile_list_state)
                    .setState(ListState.ERROR)
        })
        profileViewModel.observeListRefreshing().observe(viewLifecycleOwner, Observer {
            requireView().findViewById<ListStateLayout>(R.id.profile_list_state)
                    .setState(ListState.REFRESHING)
        })
        // Stores the value for onResume and draws it at once.
        profileViewModel.observeLastUpdateList().observe(viewLifecycleOwner, Observer<Timestamp> {
            lastUpdateList = it
            setLastUpdate(it)
        })

        // Manage the image upload
        profileViewModel.observeProfileImageUpdate()
                .observe(viewLifecycleOwner, Observer<ImageUpdate> { imageUpdate ->
                    imageUpdate.message.showAsToast()
                    // Stops the spinner and, if a bitmap is held, shows it before the reload at
                    // the next line returns the server's image.
                    swipeRefresh.isRefreshing = false
                    userBitmap?.run { userImage.setImageBitmap(this) }
                    profileViewModel.getProfileList(true)
                })
        profileViewModel.observeProfileImageUpdateError().observe(viewLifecycleOwner, Observer<Error> {
            it.message.showAsToast()
        })

        profileViewModel.observeCancelImageRequest().observe(viewLifecycleOwner, Observer<ImageUpdate> { imageUpdate ->
            imageUpdate.message.showAsToast()
        })

        profileViewModel.observeCancelImageRequestError().observe(viewLifecycleOwner, Observer<Error> {
            it.message.showAsToast()
        })

        // The first load passes false, while pull-to-refresh, upload completion and a return from
        // editing pass true.
        profileViewModel.getProfileList(false)
    }

    /**
     * INVISIBLE keeps the header's space in the layout, so the list below does not shift when data
     * arrives.
     */
    fun manageUi(show: Boolean) {
        if (show) {
            userName.visibility = View.VISIBLE
            userImage.visibility = View.VISIBLE
            lineSeparator.visibility = View.VISIBLE

        } else {
            userName.visibility = View.INVISIBLE
            userImage.visibility = View.INVISIBLE
            lineSeparator.visibility = View.INVISIBLE

        }
    }

    private fun initView(view: View) {
        // User details
        editProfileImage = view.findViewById(R.id.edit_profile_image)
        editProfileLayout = view.findViewById(R.id.edit_profile_layout)
        scroll = view.findViewById(R.id.scroll)
        // List of details
        swipeRefresh =
                view.findViewById<SwipeRefreshLayout>(R.id.profile_swipe_refresh_layout)
        profileRecyclerView = view.findViewById(R.id.profile_list)
        profileRecyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        userName = view.findViewById(R.id.user_name)
        userImage = view.findViewById(R.id.user_image)
        lineSeparator = view.findViewById(R.id.line_separator)
        //Click on this to interact change profile images.
        editProfileLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // The tap is ignored without an image object. With needsApproval, a pending
                // request leads to the cancel popup and otherwise to the consent popup. Without
                // needsApproval it goes straight to the camera permission check.
                profileListData.user.image?.run {
                    if (needsApproval) {
                        when {

                            hasPendingApproval == true -> {
                                //Show popUp to cancel the pending image request
                                showCancelApprovalRequestPopup()

                            }

                            else -> {
                                showApprovalRequiredPopup() // Show popUp to permission for image request
                            }

                        }

                    } else {
                        checkPermissions()

                    }
                }

            }
        })

    }

    /**
     * These codes tell this fragment's permission callback apart; PERMISSIONS_REQUEST_CAMERA is
     * matched in onRequestPermissionsResult.
     */
    private val PERMISSIONS_REQUEST_CAMERA = 3000

    private val CROP_REQUEST = 2001

    /**
     * The "approvalRequest" code comes back through onContinue, which then starts the permission
     * check.
     */
    private fun showApprovalRequiredPopup() {
        AlertPopupFragment.Builder(getString("askProceed"), viewResources)
                .setCancelButton(
                        getString("cancel")
                ).setContinueButton(getString("agree"), "decisionPopupDefaultBtn", true)
                .setContent(getString("imageApprovalRequired"))
                .setRequestCode("approvalRequest")
                .build()
                .show(childFragmentManager, "request")
    }

    /**
     * The "cancelApprovalRequest" code makes onContinue ask the view model to withdraw the pending
     * photo.
     */
    private fun showCancelApprovalRequestPopup() {
        AlertPopupFragment.Builder(getString("photoRequestCancel"), viewResources)
                .setCancelButton(
                        getString("cancel")
                )
                .setContinueButton(getString("agree"), "decisionPopupDefaultBtn", true)
                .setRequestCode("cancelApprovalRequest")
                .build()
                .show(childFragmentManager, "cancel")
    }

    /**
     * The tapped item is wrapped in a one-element list for the controller. moveBack is cleared so
     * onResume does not reload unless the edit screen sets it again.
     */
    override fun onProfileEditClick(data: ProfileInfo) {
        // Handle the click on an item
        EditProfileTemplateFragment.moveBack = false
        val categoryListInfo = mutableListOf<ProfileInfo>()
        categoryListInfo.add(data)
        ((templateController as MyProfileTemplateController).detail(categoryListInfo, profileListData))
    }

    /**
     * Each style is applied only when the theme defines that key. It runs after inflation and
     * again after every list emission.
     */
    fun applyTheme() {
        theme.getStyle("idName").run {
            this?.let { userName.setStyle(it) }
        }
        theme.getStyle("topImageBorder").run {
            this?.let { userImage.setStyle(it) }
        }
        theme.getStyle("lineSeperator").run {
            this?.let { lineSeparator.setStyle(it) }
        }
    }

    /**
     * Runs once the view exists, so the ListStateLayout can drive the same SwipeRefreshLayout that
     * initView found.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        requireView().findViewById<ListStateLayout>(R.id.profile_list_state)
                .setSwipeRefreshLayout(swipeRefresh)
    }

    override fun onResume() {
        super.onResume()
        MooLog.d(TAG, "onResume")

        // Update the last update on resume
        setLastUpdate(lastUpdateList)


        // A true moveBack, set by the edit screen, shows the spinner and forces a reload so edits
        // appear on return.
        if (EditProfileTemplateFragment.moveBack) {
            swipeRefresh.isRefreshing = true
            profileViewModel.getProfileList(true)
        }
    }

    override fun onCancel(requestCode: String?) {
        super.onCancel(requestCode)
    }

    /**
     * Only the two popup codes act; null or unknown codes do nothing.
     */
    override fun onContinue(requestCode: String?) {
        when (requestCode) {
            "approvalRequest" -> {
                checkPermissions()
            }
            "cancelApprovalRequest" -> {
                profileViewModel.cancelImageRequest()
            }
        }
    }

    /**
     * Without a context nothing happens. A granted CAMERA permission opens the picker at once;
     * otherwise the answer arrives in onRequestPermissionsResult.
     */
    private fun checkPermissions() {
        context?.let {
            // CAM permission
            val permissions = arrayOf<String>(Manifest.permission.CAMERA)
            if (ContextCompat.checkSelfPermission(
                            it,
                            Manifest.permission.CAMERA
                    ) != PackageManager.PERMISSION_GRANTED
            ) {
                if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                    requestPermissions(permissions, PERMISSIONS_REQUEST_CAMERA)
                } else {
                    requestPermissions(permissions, PERMISSIONS_REQUEST_CAMERA)
                }
            } else {
                // Permission already granted, request image
                requestImage()
            }
        }
    }

    private fun requestImage() {
        context?.let { context ->
            try {
                val intent = mediaPicker.getIntent(
                        context,
                        getString("selectPhotoSource")
                )
                // The picker result comes back to onActivityResult under this code; if no activity
                // can handle the intent, it is only logged.
                startActivityForResult(intent, MediaPicker.getPICK_A_PICTURE())
            } catch (anf: ActivityNotFoundException) {
                MooLog.e(TAG, "Failed image request to system", anf)
            }
        }
    }

    override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<out String>,
            grantResults: IntArray
    ) {
        // Only one permission is requested, so grantResults[0] is CAMERA; an empty array
        // (cancelled dialog) or a denial opens nothing.
        if (requestCode == PERMISSIONS_REQUEST_CAMERA && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED
        ) {
            requestImage()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        MooLog.d(TAG, "codes: $requestCode;$resultCode, data=$data")

        // After choosing a picture from gallery, camera, cloud drive...
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                MediaPicker.getPICK_A_PICTURE() -> {
                    imageToCropUri = mediaPicker.getResultUri(data)
                    imageToCropUri?.run { imagePreview(this) }
                }
            }
        }
    }

    private fun imagePreview(uri: Uri) {

        modifyCropImage(uri)

    }

    /**
     * The crop dialog gets the theme resources, the picked uri and the server's editRules, and
     * reports back through onCropped or onCancel.
     */
    private fun modifyCropImage(uri: Uri) {
        MooLog.d(TAG, "uri: $uri")

        val imagePickerFragment = ImagePickerFragment()
        val bundle = Bundle()
        bundle?.also {
            it.putSerializable("viewResources", viewResources)
            it.putParcelable("uri", uri)
            it.putSerializable("editRules", profileListData.user.image?.editRules)
            imagePickerFragment.arguments = bundle
        }
        MooLog.d(TAG, "Starting dialogFragment")
        imagePickerFragment.show(childFragmentManager, "cropFragment")

    }

    /**
     * The upload runs on the IO dispatcher inside viewModelScope, so it is not tied to this
     * fragment's lifecycle. The current millisecond time is passed as its first argument, and the
     * result arrives through observeProfileImageUpdate or its error stream.
     */
    override fun onCropped(croppedImage: Uri) {
        MooLog.d(TAG, "onCrop callback received")
        profileViewModel.viewModelScope.launch {
            withContext(Dispatchers.IO) {
                profileViewModel.profileImageUpdate(
                        System.currentTimeMillis().toString(), croppedImage, "key"
                )
            }
        }
    }

    override fun onCancel() {
        // Photo cropping was canceled
    }

    /**
     * Keeps the camera output uri so a picker result delivered after recreation can still be
     * resolved.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(PHOTO_URI_KEY, mediaPicker.photoUri)
    }

    /**
     * TAG labels this class's log lines; PHOTO_URI_KEY is the bundle key shared by
     * onSaveInstanceState and onCreate.
     */
    companion object {
        const val TAG = "MyProfileTemplateFragment"
        const val PHOTO_URI_KEY = "photoUri"
    }
}
