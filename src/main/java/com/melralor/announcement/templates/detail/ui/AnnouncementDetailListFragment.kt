/*
 * Shows one announcement in detail. It reads the announcement, a widget flag and an optional fetch
 * context from the fragment arguments, binds every field into themed views, and shows or hides
 * each block depending on which values are present. When a fetch context is supplied,
 * handleApiCall asks the shared AnnouncementViewModel for the detail template. Its LiveData
 * observers then pass the first returned item through setDisplayValue and optionalHandling, and
 * switch GenericStatesLayout between fetching, empty, refreshing, retry and error states.
 * Otherwise the passed announcement is shown at once with pull-to-refresh disabled. Attachment
 * taps store the URL and file name in fields so the download can resume after the storage
 * permission dialog, and a DownloadManager completion receiver is registered only between onStart
 * and onStop.
 */
package com.melralor.announcement.templates.detail.ui

import android.Manifest
import android.app.Activity
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.Toast
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.text.HtmlCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.chip.ChipGroup
import com.melralor.announcement.R
import com.melralor.announcement.module.Templates
import com.melralor.announcement.module.data.AnnouncementContext
import com.melralor.announcement.module.data.AnnouncementList
import com.melralor.announcement.module.data.Attachment
import com.melralor.announcement.module.data.Gallery
import com.melralor.announcement.module.data.Subcategory
import com.melralor.announcement.module.ui.AnnouncementViewModel
import com.melralor.announcement.templates.DetailUiToTemplateContract
import com.melralor.announcement.templates.OnGalleryImageClick
import com.melralor.core.analytics.MooAnalyticEvent
import com.melralor.core.analytics.MooAnalytics
import com.melralor.core.analytics.MooAnalyticsParams
import com.melralor.core.helpers.fromUrl
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooLog
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooResources
import com.melralor.core.implementations.theme.MooShape
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.ui.components.GenericStatesLayout
import com.melralor.core.ui.components.download.DownloadFile
import com.melralor.core.ui.components.download.DownloadManagerCommunication
import com.melralor.core.ui.components.download.DownloadManagerReceiver
import com.melralor.core.utils.getFormattedDate
import java.util.HashMap

/**
 * Implements OnGalleryImageClick and DownloadManagerCommunication so the adapters and the download
 * receiver can call back into it; the gallery adapter receives this fragment as two constructor
 * arguments, the attachment adapter as one.
 */
class AnnouncementDetailListFragment : MooFragment(), OnGalleryImageClick,
    DownloadManagerCommunication {

    /**
     * URL of the attachment waiting to be downloaded. onClickAttachment sets it together with
     * fileName, and downloadFile reads both, possibly only after the permission result arrives, so
     * they must outlive the permission dialog.
     */
    private var attachmentUrl: String? = ""
    private var fileName: String? = null
    private var subCategoryList: MutableList<Subcategory> = arrayListOf()
    private lateinit var announcementViewModel: AnnouncementViewModel
    /**
     * The announcement being shown. It comes from the arguments or, when hitAPI is set, is
     * replaced by the first item the view model delivers; every click handler reads this field at
     * tap time, so it acts on the latest value.
     */
    private var data: AnnouncementList? = null
    /**
     * Backing list shared with attachmentAdapter; setDisplayValue edits it in place and then
     * notifies the adapter, so this instance must not be swapped.
     */
    private var attachmentList = mutableListOf<Attachment>()
    private var galleryList = mutableListOf<Gallery>()
    private lateinit var mContext: Context
    private lateinit var publishDateTime: MooText
    private lateinit var announcementTitle: MooText
    private lateinit var descriptionText: MooText
    private lateinit var mainMooImage: MooImage
    private lateinit var locationTitle: MooText
    private lateinit var locationName: MooText
    private lateinit var locationAddress: MooText
    private lateinit var locationImage: MooImage
    private lateinit var categoryTitle: MooText
    private lateinit var categoryName: MooText
    private lateinit var contactEmailTitle: MooText
    private lateinit var contactEmailValue: MooText
    private lateinit var contactPhoneTitle: MooText
    private lateinit var contactPhoneValue: MooText
    private lateinit var publishByTitle: MooText
    private lateinit var publishByValue: MooText
    private lateinit var galleryTitle: MooText
    private lateinit var attachmentTitle: MooText
    private lateinit var options: MooImage
    private lateinit var galleryAdapter: AnnouncementGalleryAdapter
    private lateinit var galleryRecyclerView: RecyclerView
    private lateinit var attachmentAdapter: AnnouncementAttachmentAdapter
    private lateinit var attachmentRecyclerView: RecyclerView
    /**
     * groupBlockType settings of the list, dashboard widget and detail templates; optionalHandling
     * compares the one matching how the screen was opened with image to decide whether the main
     * image shows.
     */
    private var groupBlockTypeList: String? = null
    private var groupBlockTypeWidget: String? = null
    private var groupBlockTypeDetail: String? = null
    private lateinit var categoryImage: MooShape
    /**
     * True when the arguments say the screen came from the dashboard widget; it takes precedence
     * over hitAPI in optionalHandling.
     */
    private var isWidgetClicked: Boolean = false
    private lateinit var locationGroup: Group
    private lateinit var categoryGroup: Group
    private lateinit var emailGroup: Group
    private lateinit var phoneGroup: Group
    private lateinit var publishByGroup: Group
    private lateinit var galleryGroup: Group
    private lateinit var attachmentGroup: Group
    private lateinit var nestedscrollview: NestedScrollView
    private lateinit var swipeRefresh: SwipeRefreshLayout
    private lateinit var announcementContext: AnnouncementContext
    /**
     * Set only when the arguments carry an announcementContext, so announcementContext is
     * initialized whenever this is true; handleApiCall relies on that when it reads the token.
     */
    private var hitAPI: Boolean = false
    private lateinit var subcategoryChipGroup: ChipGroup
    private var isAttachmentClick: Boolean = false
    /**
     * Created in onStart and released in onStop, so it is registered only while the fragment is
     * started.
     */
    private var downloadManagerReceiver: DownloadManagerReceiver? = null

    companion object {
        const val TAG: String = "AnnouncementDetailListFragment"
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_announcement_detail, container, false)
        // Kept for views, layout managers and toasts built later, including from permission and
        // download callbacks.
        mContext = requireContext()
        setScreenName("announcement")
        announcementViewModel =
            ViewModelProviders.of(requireActivity()).get(AnnouncementViewModel::class.java)
        // Each argument is optional and read only when its key exists. A value of the wrong type
        // makes its cast throw; this try catches and logs that, leaving that field and any not yet
        // read at their defaults.
        try {
            if (arguments != null) {
                if (requireArguments().containsKey("announcementId")) {
                    data = requireArguments().getSerializable("announcementId") as AnnouncementList
                }
                if (requireArguments().containsKey("isWidgetClicked")) {
                    isWidgetClicked = requireArguments().getBoolean("isWidgetClicked")
                }
                if (arguments != null && requireArguments().containsKey("announcementContext")) {
                    announcementContext =
                        requireArguments().getSerializable("announcementContext") as AnnouncementContext
                    hitAPI = true
                }
            }
        } catch (e: Exception) {
            MooLog.d(TAG, "Bundle Data: $e")
        }

        // Reads templates.list.custom.groupBlockType from the module configuration. getValue
        // throws on an absent key and the casts throw on null, and these reads sit outside the try
        // above, so the configuration must hold both the list and dashboardWidget entries.
        groupBlockTypeList =
            ((templateController.moduleController.configuration.map.getValue("templates") as Map<String, MutableMap<String, Any>>)["list"]?.getValue(
                "custom"
            ) as MutableMap<String, Any>)["groupBlockType"] as String
        groupBlockTypeWidget =
            ((templateController.moduleController.configuration.map.getValue("templates") as Map<String, MutableMap<String, Any>>)["dashboardWidget"]?.getValue(
                "custom"
            ) as MutableMap<String, Any>)["groupBlockType"] as String
        // Unlike the two reads above, this one falls back to string when the detail template has
        // no groupBlockType; since that is not image, optionalHandling then hides the main image
        // on fetched screens.
        groupBlockTypeDetail = templateController.conf.custom?.get(
            "groupBlockType"
        ) as? String ?: "string"
        // Must run before anything touches the lateinit views; it also wires the map click, but
        // only for data that already came from the arguments.
        initView(view)

        (mContext as Activity).requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Hands the swipe refresh layout, already found in initView, to the states layout.
        val genericStatesLayout =
            requireView().findViewById<GenericStatesLayout>(R.id.statesLayout)
        genericStatesLayout.swipeRefreshLayout = swipeRefresh
    }

    private fun setSubcategoriesToChipGroup(subCategoryList: List<Subcategory>?) {
        // A null list adds nothing. Each subcategory needs a non-null name or the !! throws, and
        // chips are appended, so a caller replacing them clears the group first.
        if (subCategoryList != null) {
            for (subCat in subCategoryList) {
                subcategoryChipGroup.addView(getChip(subcategoryChipGroup, subCat.subCatName!!))
            }
        }
    }

    /**
     * Inflates one chip without attaching it, so the caller adds it to the group; the style is
     * applied only when the theme defines announcements_detail_categoryTagLabel.
     */
    private fun getChip(parent: ViewGroup, subcategory: String): View {
        val inflater = LayoutInflater.from(parent.context)
        val view: View = inflater.inflate(R.layout.subcategory_chip, parent, false)
        val tv: MooText = view.findViewById(R.id.subcategory_text)
        tv.text = subcategory
        theme.getStyle("announcements_detail_categoryTagLabel")
            ?.let {
                view.findViewById<MooText>(R.id.subcategory_text)
                    .setStyle(it)
            }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setSubcategoriesToChipGroup(subCategoryList)
        // Logs a screen view for the announcement known at this point; with hitAPI set, data may
        // still be null, and then both parameters are empty strings.
        val map: MutableMap<String, String> = HashMap()
        map[MooAnalyticsParams.ITEM_ID] = data?.id ?: ""
        map[MooAnalyticsParams.ITEM_CATEGORY] = data?.category?.catName ?: ""
        MooAnalytics.sentEvent(MooAnalyticEvent.SCREEN_VIEW, map)

        // Adapters are built over the shared lists before any data is bound, so setDisplayValue
        // can fill them later.
        galleryAdapter = AnnouncementGalleryAdapter(galleryList, this, this)
        galleryRecyclerView.adapter = galleryAdapter

        attachmentAdapter = AnnouncementAttachmentAdapter(attachmentList, this)
        attachmentRecyclerView.adapter = attachmentAdapter
        // With a fetch context the content comes from the view model; otherwise the passed
        // announcement is rendered now and pull-to-refresh is turned off. On that path a null data
        // binds nothing and leaves the states layout as it was.
        if (hitAPI) {
            handleApiCall()
        } else {
            swipeRefresh.isEnabled = false
            data?.let {
                setDisplayValue(data)
                optionalHandling(data)
                val genericStatesLayout =
                    requireView().findViewById<GenericStatesLayout>(R.id.statesLayout)
                genericStatesLayout.setState(
                    GenericStatesLayout.State.NONE,
                    "",
                    true
                )
            }
        }
        // A result of 0 is skipped, leaving the options icon as laid out.
        getImage("contextualmenu")
            .takeIf { it != 0 }?.let { options.setImage(it) }
    }

    override fun onStart() {
        super.onStart()
        // Registering here and unregistering in onStop pairs each registration with one
        // unregistration.
        registerDownloadManagerReceiver()
    }

    override fun onStop() {
        super.onStop()
        unregisterDownloadManagerReceiver()
    }

    private fun initView(v: View) {
        nestedscrollview = v.findViewById(R.id.scrollview)
        swipeRefresh = v.findViewById(R.id.announcement_swipe_refresh_layout)
        announcementTitle = v.findViewById(R.id.announcement_title)
        options = v.findViewById(R.id.options)
        publishDateTime = v.findViewById(R.id.publish_date_time)
        mainMooImage = v.findViewById(R.id.main_image)
        descriptionText = v.findViewById(R.id.description_text)
        // The options icon opens the share and more-info popup anchored beneath itself.
        options.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                moreInfoPopUp()
            }
        })
        // MoreInfo
        locationGroup = v.findViewById(R.id.location_group)
        locationTitle = v.findViewById(R.id.location_title)
        locationName = v.findViewById(R.id.location_value)
        locationAddress = v.findViewById(R.id.location_address)
        locationImage = v.findViewById(R.id.location_image)
        categoryGroup = v.findViewById(R.id.category_group)
        categoryTitle = v.findViewById(R.id.category_title)
        categoryImage = v.findViewById(R.id.category_color_view)
        categoryName = v.findViewById(R.id.category_value)
        subcategoryChipGroup = v.findViewById(R.id.subcategory_chip_group)
        emailGroup = v.findViewById(R.id.email_group)
        contactEmailTitle = v.findViewById(R.id.contact_email_title)
        contactEmailValue = v.findViewById(R.id.contact_email_value)
        phoneGroup = v.findViewById(R.id.phone_group)
        contactPhoneTitle = v.findViewById(R.id.contact_phone_title)
        contactPhoneValue = v.findViewById(R.id.contact_phone_value)
        publishByGroup = v.findViewById(R.id.publishedby_group)
        publishByTitle = v.findViewById(R.id.publish_by_title)
        publishByValue = v.findViewById(R.id.publish_by_value)
        galleryGroup = v.findViewById(R.id.gallery_group)
        galleryTitle = v.findViewById(R.id.gallery_title)
        galleryRecyclerView = v.findViewById(R.id.gallery_recycler_view)
        // Two-column grid: five images, for example, fill three rows, the last holding one.
        galleryRecyclerView.layoutManager = GridLayoutManager(mContext, 2)

        attachmentGroup = v.findViewById(R.id.attachment_group)
        attachmentTitle = v.findViewById(R.id.attachment_title)
        attachmentRecyclerView = v.findViewById(R.id.attachment_list)
        // A one-column vertical grid lays the attachments out as a plain list.
        attachmentRecyclerView.layoutManager = GridLayoutManager(mContext, 1, RecyclerView.VERTICAL, false);

        // This runs inside onCreateView, before any fetch, so only an announcement passed in the
        // arguments gets the map click handler.
        data?.let {
            it.location?.let { location ->
                // open the address in a map application
                locationAddress.setOnClickListener { clicked ->
                    val mapIntent = Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("geo:0,0?q=" + Uri.encode(location.address))
                    )
                    // Checking resolveActivity first avoids starting an intent no app can handle.
                    // The address is URL-encoded into the q parameter of a geo:0,0 URI, so Hall A
                    // becomes q=Hall%20A.
                    if (mapIntent.resolveActivity(clicked.context.packageManager) != null) {
                        clicked.context.startActivity(mapIntent)
                    }
                }
            }
        }
    }
    /**
     * Builds a new focusable popup on each call, holding a share entry and a more-info entry split
     * by a line, and shows it under the options icon; the returned window is already showing.
     */
    private fun moreInfoPopUp(): PopupWindow {

        // initialize a pop up window type
        val popupWindow = PopupWindow(requireContext())
        val inflater = requireContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view: View = inflater.inflate(R.layout.announcement_more_info_pop_up, null)
        // Focusable lets the popup take key events such as back, so it can close without a tap on
        // its entries.
        popupWindow.isFocusable = true
        popupWindow.width = ViewGroup.LayoutParams.WRAP_CONTENT
        popupWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
        popupWindow.contentView = view
        popupWindow.setClippingEnabled(true)
        val share = view.findViewById<MooText>(R.id.share)
        val line1 = view.findViewById<MooShape>(R.id.line1)
        val more_info = view.findViewById<MooText>(R.id.more_info)
        share.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                val map: MutableMap<String, String> = HashMap()
                map[MooAnalyticsParams.ITEM_ID] = data?.id ?: ""
                map[MooAnalyticsParams.ITEM_CATEGORY] = data?.category?.catName ?: ""
                map[MooAnalyticsParams.URL] = data?.announcementUrl ?: ""
                MooAnalytics.sentEvent(MooAnalyticEvent.VIEW_INTERACTION, map)
                popupWindow.dismiss()
            }
        })
        more_info.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                val map: MutableMap<String, String> = HashMap()
                map[MooAnalyticsParams.ITEM_ID] = data?.id ?: ""
                map[MooAnalyticsParams.ITEM_CATEGORY] = data?.category?.catName ?: ""
                map[MooAnalyticsParams.URL] = data?.announcementUrl ?: ""
                MooAnalytics.sentEvent(MooAnalyticEvent.VIEW_INTERACTION, map)
                popupWindow.dismiss()
            }
        })
        share.text=getString("share")
        more_info.text=getString("moreInfo")
        theme.getStyle("optionsListTitle")
            ?.let {
                share.setStyle(it)
            }
        theme.getStyle("lineSeparator_grey")
            ?.let {
                line1.setStyle(it)
            }
        theme.getStyle("optionsListTitle")
            ?.let {
                more_info.setStyle(it)
            }
        // A share tap sends the announcement by email. HTML descriptions are reduced to plain
        // text, the title becomes the subject, and a non-blank announcementUrl is appended after
        // two newlines.
        share.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                val description: String =
                    when {
                        data != null -> {
                            if (data!!.descriptionwithHtml) {
                                HtmlCompat.fromHtml(data!!.description, HtmlCompat.FROM_HTML_MODE_LEGACY).toString()
                            } else {
                                data!!.description
                            }
                        }
                        else -> ""
                    }
                // ACTION_SENDTO with a bare mailto URI limits the chooser to email apps; no
                // recipient is set, so the user enters one.
                val emailIntent = Intent(Intent.ACTION_SENDTO)
                emailIntent.data = Uri.parse("mailto:")
                emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, data?.title)
                if (data?.announcementUrl.isNullOrBlank()) {
                    emailIntent.putExtra(Intent.EXTRA_TEXT, description)
                } else {
                    emailIntent.putExtra(Intent.EXTRA_TEXT, "${description}\n\n${data?.announcementUrl}")
                }
                startActivity(Intent.createChooser(emailIntent, "CHOOSE OPTION"))
                popupWindow.dismiss()
            }
        })
        // The more-info entry and its separator appear only when announcementUrl is non-null; an
        // empty string still shows them, whereas the email body treats blank as missing.
        if (data?.announcementUrl!= null){
            line1.visibility = View.VISIBLE
            more_info.visibility = View.VISIBLE
        }else{
            line1.visibility = View.GONE
            more_info.visibility = View.GONE
        }
        // Opens announcementUrl through the current activity only if resolveActivity finds an app
        // for it; the popup closes either way.
        more_info.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                if (data != null && data!!.announcementUrl != null) {
                    val intent = Intent(Intent.ACTION_VIEW,
                        Uri.parse(data?.announcementUrl))
                    val packageManager: PackageManager =
                        Navigator.currentActivity.packageManager
                    if (packageManager.resolveActivity(intent, 0) != null) {
                        Navigator.currentActivity.startActivity(intent)
                    }
                }
                popupWindow.dismiss()
            }
        })
        // Both branches use a white background and anchor at offset 0,0 under the options icon;
        // only API 21 and later also get an elevation of 8 pixels.
        if (Build.VERSION.SDK_INT >= 21) {
            popupWindow.setBackgroundDrawable(resources.getDrawable(R.color.white, null))
            popupWindow.elevation = 8.0f
            popupWindow.showAsDropDown(options,0,0)
        } else {
            popupWindow.setBackgroundDrawable(ResourcesCompat.getDrawable(resources, R.color.white, null))
            popupWindow.showAsDropDown(options,0,0)
        }
        return popupWindow;
    }
    /**
     * Starts a detail fetch with the context token, shows the fetching state, and hides the
     * options icon until an item arrives. Removing this fragment's observers before adding new
     * ones keeps one observer per LiveData, since both onViewCreated and onResume call this
     * method.
     */
    private fun handleApiCall() {
        swipeRefresh.isEnabled = true
        options.visibility = View.GONE
        // Pull to refresh repeats the same request with the same token and shows the refreshing
        // state at once.
        swipeRefresh.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                val genericStatesLayout =
                    requireView().findViewById<GenericStatesLayout>(R.id.statesLayout)
                genericStatesLayout.setState(
                    GenericStatesLayout.State.REFRESHING
                )
                announcementViewModel.getAnnouncementList(
                    Templates.detail.name,
                    true,
                    null,
                    announcementContext.token
                )
            }

        })
        announcementViewModel.getAnnouncementList(
            Templates.detail.name,
            true,
            null,
            announcementContext.token
        )
        val genericStatesLayout =
            requireView().findViewById<GenericStatesLayout>(R.id.statesLayout)
        genericStatesLayout.setState(
            GenericStatesLayout.State.FETCHING,
            "",
            false
        )
        announcementViewModel.announcementVMList.removeObservers(this)
        announcementViewModel.observeListRefreshing().removeObservers(this)
        announcementViewModel.observeListRetry().removeObservers(this)
        announcementViewModel.listLastUpdate().removeObservers(this)
        announcementViewModel.observeListError().removeObservers(this)
        // A null or empty result hides the scroll view and shows the empty state. Otherwise only
        // the first announcement is displayed, and the options icon and content become visible
        // again.
        announcementViewModel.announcementVMList.observe(this, Observer {
            if (it.announcementList.isNullOrEmpty()) {
                nestedscrollview.visibility = View.GONE
                val genericStatesLayout =
                    requireView().findViewById<GenericStatesLayout>(R.id.statesLayout)
                genericStatesLayout.setState(
                    GenericStatesLayout.State.EMPTY,
                    "",
                    false
                )
            } else {
                data = it.announcementList!![0]
                if (data != null) {
                    setDisplayValue(data)
                    optionalHandling(data)
                    val genericStatesLayout =
                        requireView().findViewById<GenericStatesLayout>(R.id.statesLayout)
                    genericStatesLayout.setState(
                        GenericStatesLayout.State.NONE,
                        "",
                        true
                    )
                    options.visibility = View.VISIBLE
                    nestedscrollview.visibility = View.VISIBLE
                }
            }
        })
        // Refreshing, retry and error signals each map straight to the matching states-layout
        // state.
        announcementViewModel.observeListRefreshing().observe(this, Observer {
            val genericStatesLayout =
                requireView().findViewById<GenericStatesLayout>(R.id.statesLayout)
            genericStatesLayout.setState(
                GenericStatesLayout.State.REFRESHING
            )
        })
        announcementViewModel.observeListRetry().observe(this, Observer {
            val genericStatesLayout =
                requireView().findViewById<GenericStatesLayout>(R.id.statesLayout)
            genericStatesLayout.setState(
                GenericStatesLayout.State.RETRY
            )
        })
        announcementViewModel.listLastUpdate().observe(this, Observer {
            setLastUpdate(it)
        })
        announcementViewModel.observeListError().observe(this, Observer {
            val genericStatesLayout =
                requireView().findViewById<GenericStatesLayout>(R.id.statesLayout)
            genericStatesLayout.setState(
                GenericStatesLayout.State.ERROR
            )
        })

    }

    /**
     * Binds every field into the views and reapplies theme styles. It fills values even for blocks
     * optionalHandling may hide, so callers run both together; a null announcement changes
     * nothing.
     */
    private fun setDisplayValue(data: AnnouncementList?) {
        if (data != null) {
            // The quotes around the hrs text make the formatter print it literally after day,
            // short month and 24-hour time. publishedDate must be non-null or the !! throws.
            val dateFormat = "dd MMM - HH:mm '${getString("hrs")}'"
            publishDateTime.text =
                getFormattedDate(data.publishedDate!!, dateFormat)
           announcementTitle.text = data.title
           headBlockTheme()//theming
            // image load
            if (data.mainImage?.url.isNullOrEmpty()) {
                mainMooImage.setImage(getImage("squareplaceholder"))
            } else {
                mainMooImage.fromUrl(
                    data.mainImage!!.url,
                    getImage("squareplaceholder")
                )
            }
            if (data.descriptionwithHtml)
                descriptionText.setHtml(data.description)
            else
                descriptionText.text = data.description
            locationTitle.text = getString("location")
            locationName.text = data.location?.buildingName
            locationAddress.text = data.location?.address
            getImage("locationicon").takeIf{it != 0 }?.let { locationImage.setImage(it) }
            categoryTitle.text = getString("category")
            categoryName.text = data.category?.catName
            // The category swatch is recoloured only when a colour is given, so a missing colour
            // keeps the earlier background.
            data.category?.catColor?.let {
                categoryImage.setBackgroundColor(
                    MooResources.getColor(it)
                )
            }
            // Chips are cleared and rebuilt only when the new list has entries; a null or empty
            // list leaves the existing chips in place.
            if(!data.category?.subcategory.isNullOrEmpty()) {
                subcategoryChipGroup.removeAllViews()
                (setSubcategoriesToChipGroup(data.category?.subcategory))
            }
            contactEmailTitle.text = getString("contactEmail")
            contactEmailValue.text = data.email
            // These listeners read the text view at tap time, so they use whichever email or phone
            // was bound last.
            contactEmailValue.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    sendMail(contactEmailValue.text.toString())
                }

            })
            contactPhoneTitle.text = getString("contactPhone")
            contactPhoneValue.text = data.phone
            contactPhoneValue.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    call(contactPhoneValue.text.toString())
                }

            })
            publishByTitle.text = getString("publishedBy")
            publishByValue.text = data.publishedBy
            moreInfoBlockTheme()//theming
            galleryTitle.text = getString("gallery")
            // Gallery and attachment lists are replaced only when new items exist;
            // optionalHandling hides those groups when the data has none, so earlier rows stay out
            // of sight.
            if (!data.gallery.isNullOrEmpty()) {
                galleryAdapter.loadItems(data.gallery ?: arrayListOf())
                galleryAdapter.notifyDataSetChanged()
            }
            // Below Android M the scroll view is moved back to the top after binding.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                nestedscrollview.fullScroll(View.FOCUS_UP)
            }
            attachmentTitle.text = getString("attachedFiles")
            if (!data.attachments.isNullOrEmpty()) {
                // Edited in place because attachmentAdapter holds this same list instance.
                attachmentList.clear()
                data.attachments?.let { attachmentList.addAll(it) }
                attachmentAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Each resume clears any fullscreen flag and resets the header title. On fetched screens it
     * also shows the fetching state and runs handleApiCall again, so returning to the screen
     * reloads the announcement.
     */
    override fun onResume() {
        super.onResume()
        removeSubtitleHeaderMenu()
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setTitleHeaderMenu(getString("announcementsHeader"))
        if(hitAPI){
            val genericStatesLayout =
                requireView().findViewById<GenericStatesLayout>(R.id.statesLayout)
            genericStatesLayout.setState(
                GenericStatesLayout.State.FETCHING,
                "",
                false
            )
            handleApiCall()
        }
    }

    /**
     * Logs the interaction, then passes the tap and the announcement title to the template
     * controller, which must implement DetailUiToTemplateContract or the cast throws.
     */
    override fun onClickGalleryImage(position: Int, gallery: List<Gallery>) {
        val map: MutableMap<String, String> = HashMap()
        map[MooAnalyticsParams.ITEM_ID] = data?.id ?: ""
        map[MooAnalyticsParams.ITEM_CATEGORY] = data?.category?.catName ?: ""
        map[MooAnalyticsParams.URL] = data?.announcementUrl ?: ""
        MooAnalytics.sentEvent(MooAnalyticEvent.VIEW_INTERACTION, map)
        (templateController as DetailUiToTemplateContract).onClickGalleryImage(
            position,
            gallery,
            data?.title ?: ""
        )
    }

    /**
     * Chooses visibility per block. The main image follows the groupBlockType of the entry point,
     * checked in the order widget, fetched detail, list: with both isWidgetClicked and hitAPI
     * true, the widget value wins. Each other group shows only when its text is non-blank or its
     * list has items.
     */
    private fun optionalHandling(data: AnnouncementList?) {
        if (isWidgetClicked) {
            if (groupBlockTypeWidget.equals("image")) {
                mainMooImage.visibility = View.VISIBLE
            } else {
                mainMooImage.visibility = View.GONE
            }
        } else if (hitAPI) {
            if (groupBlockTypeDetail.equals("image")) {
                mainMooImage.visibility = View.VISIBLE
            } else {
                mainMooImage.visibility = View.GONE
            }
        } else {
            if (groupBlockTypeList.equals("image")) {
                mainMooImage.visibility = View.VISIBLE
            } else {
                mainMooImage.visibility = View.GONE
            }
        }
        if (data?.description.isNullOrBlank()) {
            descriptionText.visibility = View.GONE
        } else {
            descriptionText.visibility = View.VISIBLE
        }
        // A location with a blank address hides the whole location group, even when a building
        // name exists.
        if (data?.location == null || data.location?.address.isNullOrBlank()) {
            locationGroup.visibility = View.GONE
        } else {
            locationGroup.visibility = View.VISIBLE
        }
        // Visibility depends on catId, not on the catName that is displayed.
        if (data?.category?.catId.isNullOrBlank()) {
            categoryGroup.visibility = View.GONE
        } else {
            categoryGroup.visibility = View.VISIBLE
        }
        if (data?.email.isNullOrBlank()) {
            emailGroup.visibility = View.GONE
        } else {
            emailGroup.visibility = View.VISIBLE
        }
        if (data?.phone.isNullOrBlank()) {
            phoneGroup.visibility = View.GONE
        } else {
            phoneGroup.visibility = View.VISIBLE
        }
        if (data?.publishedBy.isNullOrBlank()) {
            publishByGroup.visibility = View.GONE
        } else {
            publishByGroup.visibility = View.VISIBLE
        }
        if (data?.gallery == null || data.gallery.isNullOrEmpty()) {
            galleryGroup.visibility = View.GONE
        } else {
            galleryGroup.visibility = View.VISIBLE
        }
        if (data?.attachments == null || data.attachments.isNullOrEmpty()) {
            attachmentGroup.visibility = View.GONE
        } else {
            attachmentGroup.visibility = View.VISIBLE
        }
    }

    /**
     * Each style applies only when the theme defines its key; otherwise the view keeps its layout
     * style.
     */
    private fun headBlockTheme(){
        theme.getStyle("announcements_detail_detailDate")?.let { this.publishDateTime.setStyle(it) }
        theme.getStyle("announcements_detail_title")?.let { this.announcementTitle.setStyle(it) }
        theme.getStyle("announcements_detail_descriptionTxt")?.let { this.descriptionText.setStyle(it) }
    }

    /**
     * Titles share the keyLabel style and values the valueLabel style, while the address, gallery
     * and attachment titles use their own keys.
     */
    private fun moreInfoBlockTheme(){
        theme.getStyle("announcements_detail_keyLabel")?.let { this.locationTitle.setStyle(it) }
        theme.getStyle("announcements_detail_valueLabel")?.let { this.locationName.setStyle(it) }
        theme.getStyle("announcements_detail_locationAddressView")?.let { this.locationAddress.setStyle(it) }
        theme.getStyle("announcements_detail_keyLabel")?.let { this.categoryTitle.setStyle(it) }
        theme.getStyle("announcements_detail_valueLabel")?.let { this.categoryName.setStyle(it) }
        theme.getStyle("announcements_detail_keyLabel")?.let { this.contactEmailTitle.setStyle(it) }
        theme.getStyle("announcements_detail_valueLabel")?.let { this.contactEmailValue.setStyle(it) }
        theme.getStyle("announcements_detail_keyLabel")?.let { this.contactPhoneTitle.setStyle(it) }
        theme.getStyle("announcements_detail_valueLabel")?.let { this.contactPhoneValue.setStyle(it) }
        theme.getStyle("announcements_detail_keyLabel")?.let { this.publishByTitle.setStyle(it) }
        theme.getStyle("announcements_detail_valueLabel")?.let { this.publishByValue.setStyle(it) }
        theme.getStyle("announcements_detail_galleryTitle")?.let { this.galleryTitle.setStyle(it) }
        theme.getStyle("announcements_detail_attachmentTitle")?.let { this.attachmentTitle.setStyle(it) }
    }
    /**
     * Uri.fromParts escapes the address, and ACTION_SENDTO with a mailto URI limits the chooser to
     * email apps.
     */
    private fun sendMail(email: String){
        val uri = Uri.fromParts(
            "mailto",
            email,
            null
        )
        val emailIntent =
            Intent(Intent.ACTION_SENDTO, uri)
        startActivity(Intent.createChooser(emailIntent, "Choose an email client"))
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in and places no call, so no call
     * permission is needed.
     */
    private fun call(phoneNumber: String){
        val intent = Intent()
        intent.action = Intent.ACTION_DIAL
        intent.data = Uri.parse("tel:$phoneNumber")
        startActivity(intent)
    }

    /**
     * Stores the pending download before asking for permission, because the result may arrive
     * later and downloadFile reads these fields. The name is plain concatenation: notes with
     * extension .pdf gives notes.pdf, while pdf without a dot would give notespdf.
     */
    override fun onClickAttachment(data: Attachment) {
        attachmentUrl = data.attachmentUrl
        fileName = data.fileName + data.extension
        isAttachmentClick = true
        acceptPermissionWithDownload()
    }

    /**
     * From API 23 the write permission is checked at runtime. If granted, the download starts now
     * and true is returned; otherwise request code 2002 is sent and false is returned, leaving
     * onRequestPermissionsResult to start it. Older versions download at once.
     */
    private fun acceptPermissionWithDownload(): Boolean {
        return if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(
                    mContext,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                downloadFile()
                isAttachmentClick = false
                true
            } else {
                //Permission
                requestPermissions(
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    2002
                )
                false
            }
        } else {
            downloadFile()
            true
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Only the matching request code is handled, and the download starts only when the first
        // result is a grant; a denial or an empty result does nothing.
        if (requestCode == 2002) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                downloadFile()
                isAttachmentClick = false
            }
        }
    }

    /**
     * attachmentUrl and fileName must have been set by onClickAttachment, or the !! throws; the
     * file goes under the Announcements name given to DownloadFile, and a toast confirms the
     * start.
     */
    private fun downloadFile() {
        val downloadFile = DownloadFile(mContext)
        downloadFile.downloadFile(attachmentUrl!!, fileName!!, "Announcements")
        Toast.makeText(mContext, getString("downloadStarted"), Toast.LENGTH_LONG).show()
    }

    /**
     * Builds a new receiver on each start, handing it this fragment as its
     * DownloadManagerCommunication, and registers it on the host activity for download-complete
     * broadcasts.
     */
    private fun registerDownloadManagerReceiver() {
        downloadManagerReceiver =
            DownloadManagerReceiver(this)
        activity?.registerReceiver(
            downloadManagerReceiver,
            IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
        )
    }

    private fun unregisterDownloadManagerReceiver(){
        activity?.unregisterReceiver(downloadManagerReceiver)
    }

    /**
     * DownloadManagerCommunication callback that shows a success toast.
     */
    override fun downloadComplete(intent: Intent) {
        Toast.makeText(context,getString("downloadSuccessful"), Toast.LENGTH_LONG).show()
    }
}
