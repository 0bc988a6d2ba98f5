/*
 * Shows one event's details on a scrolling screen and lets the user register or unregister, share
 * the event, open its link, add it to a calendar and download its attachments. The event comes
 * either from the arguments as a ready EventList or, in token mode, from an EventContext whose
 * token is used to fetch the detail through the activity-scoped EventViewModel. In token mode the
 * view model's LiveData results are fed into setDisplayValue. setDisplayValue replaces the
 * registration observers, wires the click handlers and fills every block, then optionalHandling
 * decides which blocks are visible. A registration change goes through eventRegister, the register
 * observer and a follow-up list fetch. An attachment download goes through a storage permission
 * check, and its completion is reported by a receiver registered between onStart and onStop.
 */
package com.melralor.event.templates.detail.ui

import android.Manifest
import android.app.Activity
import android.app.DownloadManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.CalendarContract
import android.provider.CalendarContract.Events
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.chip.ChipGroup
import com.melralor.core.analytics.MooAnalyticEvent
import com.melralor.core.analytics.MooAnalytics
import com.melralor.core.analytics.MooAnalyticsParams
import com.melralor.core.helpers.fromUrl
import com.melralor.core.implementations.AndroidApplication
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.theme.ClipClick
import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooResources
import com.melralor.core.implementations.theme.MooShape
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.ui.components.CreateOrDiscardDialogCommunication
import com.melralor.core.ui.components.CreateOrDiscardDialogFragment
import com.melralor.core.ui.components.GenericStatesLayout
import com.melralor.core.ui.components.download.DownloadFile
import com.melralor.core.ui.components.download.DownloadManagerCommunication
import com.melralor.core.ui.components.download.DownloadManagerReceiver
import com.melralor.core.utils.setAllOnClickListener
import com.melralor.core.utils.getFormattedDate
import com.melralor.core.utils.getDate
import com.melralor.event.R
import com.melralor.event.module.EventConst
import com.melralor.event.module.data.Attachment
import com.melralor.event.module.data.Data
import com.melralor.event.module.data.EventContext
import com.melralor.event.module.data.EventList
import com.melralor.event.module.data.EventRegistrationAPI
import com.melralor.event.module.data.Gallery
import com.melralor.event.module.data.Subcategory
import com.melralor.event.module.ui.EventViewModel
import com.melralor.event.templates.DetailUiToTemplateContract
import com.melralor.event.templates.OnAttachment
import com.melralor.event.templates.OnDialogClick
import com.melralor.event.templates.OnGalleryImageClick

import java.sql.Timestamp
import java.util.Calendar

/**
 * Implements the gallery, attachment, dialog and download callback interfaces itself, so the
 * adapters, dialogs and download receiver all call back into this fragment.
 */
class EventDetailListFragment : MooFragment(), OnGalleryImageClick, OnDialogClick, ClipClick,
    OnAttachment, DownloadManagerCommunication, CreateOrDiscardDialogCommunication {

    /**
     * Set from the host context in onCreateView and used later for layout managers, permission
     * checks, downloads and toasts.
     */
    private lateinit var mContext: Context
    /**
     * Image-block settings read from the templates configuration. optionalHandling compares the
     * one that matches how the screen was opened with "image" to show or hide the main image.
     */
    private var groupBlockTypeList: String? = null
    private var groupBlockTypeDetail: String? = null
    private var groupBlockTypeWidget: String? = null
    private lateinit var eventViewModel: EventViewModel

    private lateinit var scrollview: NestedScrollView
    private lateinit var swipeRefresh: SwipeRefreshLayout
    private lateinit var statesLayout: GenericStatesLayout
    private lateinit var eventTitle: MooText
    private lateinit var eventStartEndDate: MooText
    private lateinit var eventStartEndTime: MooText
    private lateinit var descriptionText: MooText
    private lateinit var galleryRecyclerView: RecyclerView
    private lateinit var attachemntRecyclerView: RecyclerView
    private lateinit var galleryTitle: MooText
    private lateinit var attachmentTitle: MooText
    /**
     * The event on screen. It must be set from the "event" argument or from a fetch result before
     * setDisplayValue runs, because reading an unset lateinit throws.
     */
    private lateinit var eDetail: EventList
    private lateinit var mainMooImage: MooImage

    private lateinit var locationImage: MooImage
    private lateinit var brodcastImage: MooImage
    private lateinit var emailGroup: Group
    private lateinit var phoneGroup: Group
    private lateinit var publishByGroup: Group
    private lateinit var galleryGroup: Group
    private lateinit var attachmentGroup: Group
    private lateinit var brodcasGroup: Group

    private lateinit var eventContext: EventContext
    /**
     * True when an "eventContext" argument is present. The event is then fetched by token instead
     * of being taken from the arguments, and pull-to-refresh is enabled.
     */
    private var hitAPI = false
    private lateinit var galleryAdapter: EventGalleryAdapter
    private lateinit var attachemntAdapter: AttachmentAdapter

    /**
     * Start empty; the adapters are built on these lists and later receive the event's items
     * through loadItems.
     */
    private var galleryList: List<Gallery> = ArrayList()
    private var attachemntList: List<Attachment> = ArrayList()
    private lateinit var locationGroup: Group
    private lateinit var categoryGroup: Group
    private lateinit var subcategoryChipGroup: ChipGroup
    private lateinit var locationName: MooText
    private lateinit var locationTitle: MooText
    private lateinit var locationAddress: MooText
    private lateinit var categoryTitle: MooText
    private lateinit var categoryName: MooText
    private lateinit var brodcastValue: MooText
    private lateinit var contactEmailTitle: MooText
    private lateinit var contactEmailValue: MooText
    private lateinit var contactPhoneTitle: MooText
    private lateinit var contactPhoneValue: MooText
    private lateinit var publishByTitle: MooText
    private lateinit var publishByValue: MooText
    private lateinit var categoryShape: MooShape
    private var downloadManagerReceiver: DownloadManagerReceiver? = null
    /**
     * Pending download target, kept in fields so the download can still start from
     * onRequestPermissionsResult after the permission dialog closes.
     */
    private var attachmentUrl: String? = ""
    private var fileName: String? = null
    private var isAttachmentClick = false
    private var isWidgetClicked = false
    private lateinit var options: MooImage
    private lateinit var subscribeText: MooText
    /**
     * Direction of the pending registration request: true asks to register and false to
     * unregister. The register observer reads it to decide how to update the button.
     */
    private var isRegistered = false
    private var createOrDiscardDialog: CreateOrDiscardDialogFragment? = null
    /**
     * Set when onViewCreated has just fetched in token mode, so the first onResume that follows
     * does not fetch a second time.
     */
    private var skipResumeFetch = false

    companion object {
        /**
         * Shared by all instances of this fragment. Both flags are set to true after a successful
         * registration change, and nothing in this class sets them back.
         */
        var refreshEventList: Boolean = false

        var refreshEventWidget: Boolean = false
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.event_detail_fragment, container, false)

        // Throws if the fragment is not attached to a context or activity.
        mContext = context!!
        screenName = "event"
        val activity = this.activity!!
        // The view model is scoped to the activity, so its LiveData and fetches are shared with
        // other fragments of the same activity.
        eventViewModel = ViewModelProviders.of(activity).get(EventViewModel::class.java)
        // The arguments must carry either "event" or "eventContext"; with neither, eDetail stays
        // unset and setDisplayValue fails on first access. With both, hitAPI is true and the
        // passed event is replaced by the fetched one.
        val bundle = this.arguments
        if (bundle != null) {
            if (bundle.containsKey("event")) {
                eDetail = bundle.getSerializable("event") as EventList
            }
            if (bundle.containsKey("isWidgetClicked")) {
                isWidgetClicked = bundle.getBoolean("isWidgetClicked")
            }
            if (bundle.containsKey("eventContext")) {
                eventContext = bundle.getSerializable("eventContext") as EventContext
                hitAPI = true
            }
        }
        // getValue throws when there is no "templates" entry. The casts below fail when "list",
        // "dashboardWidget" or their "custom" maps are missing, because a null cannot be cast to a
        // non-null map.
        val templates =
            templateController.moduleController.configuration.map.getValue("templates") as Map<String, MutableMap<String, Any>>

        val listTemplate = templates["list"]
        val customList = listTemplate?.getValue("custom") as MutableMap<String, Any>
        groupBlockTypeList = customList["groupBlockType"] as String


        val dashboardTemplates =
            templateController.moduleController.configuration.map.getValue("templates") as Map<String, MutableMap<String, Any>>
        val listDashboardTemplate = dashboardTemplates["dashboardWidget"]
        val customDashboardList = listDashboardTemplate?.getValue("custom") as MutableMap<String, Any>
        groupBlockTypeWidget = customDashboardList["groupBlockType"] as String


        val detailsTemplates = templateController.conf.custom
        // Unlike the two settings above, a missing or non-string detail setting falls back to
        // "string", which optionalHandling treats as hiding the image.
        groupBlockTypeDetail = detailsTemplates?.get("groupBlockType") as? String? ?: "string"
        initView(view)
        enableSideMenu()
        (mContext as Activity).requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Links the swipe layout to the states layout, which the states set in handleApiCall then
        // act on.
        statesLayout.swipeRefreshLayout = swipeRefresh
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapters are attached before any data exists so that setDisplayValue can fill them
        // later through loadItems.
        galleryAdapter = EventGalleryAdapter(galleryList, this)
        galleryRecyclerView.adapter = galleryAdapter
        attachemntAdapter = AttachmentAdapter(attachemntList, this)
        attachemntRecyclerView.adapter = attachemntAdapter
        // Token mode fetches the event and waits for the observer. Otherwise the passed event is
        // shown at once and pull-to-refresh is disabled, because there is nothing to fetch again.
        if (hitAPI) {
            skipResumeFetch = true
            handleApiCall()
        } else {
            swipeRefresh.isEnabled = false
            setDisplayValue(eDetail)
        }
        // A zero result leaves the layout's own icon in place.
        val moreImage = getImage("contextualmenu")
        if (moreImage != 0)
            options.setImage(moreImage)
        options.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                moreInfoPopUp()
            }

        })

    }

    /**
     * Appends one chip per subcategory, and a null list adds nothing. Chips are only ever added
     * here, so callers clear the group first.
     */
    private fun setSubcategoriesToChipGroup(subcategories: List<Subcategory>?) {

        subcategories?.forEach {
            subcategoryChipGroup.addView(getChip(subcategoryChipGroup, it.subCatName))
        }
    }

    /**
     * Inflates the chip without attaching it so the caller decides when to add it. The optional
     * theme style is applied on top of the layout's text style.
     */
    private fun getChip(entryChipGroup: ViewGroup, it: String?): View {
        val chip = LayoutInflater.from(entryChipGroup.context)
            .inflate(R.layout.subcategory_chip, entryChipGroup, false)

        val catText = chip.findViewById<MooText>(R.id.subcategory_text)
        catText.text = it
        val style = theme.getStyle("events_detail_categoryTagLabel")
        if (style != null) {
            chip.findViewById<MooText>(R.id.subcategory_text).setStyle(style)
        }
        return chip
    }

    /**
     * Only looks up views and sets layout managers: the gallery uses a two-column grid and the
     * attachments a vertical list. It must run before any other method touches the lateinit views.
     */
    private fun initView(v: View) {
        scrollview = v.findViewById(R.id.scrollview)
        swipeRefresh = v.findViewById(R.id.event_swipe_refresh_layout)
        statesLayout = v.findViewById(R.id.statesLayout)
        subscribeText = v.findViewById(R.id.subscribe_text)
        eventTitle = v.findViewById(R.id.announcement_title)
        options = v.findViewById(R.id.options)
        eventStartEndDate = v.findViewById(R.id.event_start_end_date)
        eventStartEndTime = v.findViewById(R.id.event_start_end_time)
        mainMooImage = v.findViewById(R.id.main_image)
        descriptionText = v.findViewById(R.id.description_text)
        descriptionText = v.findViewById(R.id.description_text)
        locationGroup = v.findViewById(R.id.location_group)
        locationTitle = v.findViewById(R.id.location_title)
        locationName = v.findViewById(R.id.location_value)
        locationAddress = v.findViewById(R.id.location_address)
        locationImage = v.findViewById(R.id.location_image)
        categoryGroup = v.findViewById(R.id.category_group)
        categoryTitle = v.findViewById(R.id.category_title)
        categoryShape = v.findViewById(R.id.category_color_view)
        categoryName = v.findViewById(R.id.category_value)
        subcategoryChipGroup = v.findViewById(R.id.subcategory_recyclerview)
        emailGroup = v.findViewById(R.id.email_group)
        contactEmailTitle = v.findViewById(R.id.contact_email_title)
        contactEmailValue = v.findViewById(R.id.contact_email_value)
        phoneGroup = v.findViewById(R.id.phone_group)
        contactPhoneTitle = v.findViewById(R.id.contact_phone_title)
        contactPhoneValue = v.findViewById(R.id.contact_phone_value)
        publishByGroup = v.findViewById(R.id.publishedby_group)
        publishByTitle = v.findViewById(R.id.publish_by_title)
        publishByValue = v.findViewById(R.id.publish_by_value)
        brodcasGroup = v.findViewById(R.id.meet_group)
        brodcastValue = v.findViewById(R.id.meet_value)
        brodcastImage = v.findViewById(R.id.meet_image)
        galleryGroup = v.findViewById(R.id.gallery_group)
        galleryTitle = v.findViewById(R.id.gallery_title)
        galleryRecyclerView = v.findViewById(R.id.gallery_recycler_view)
        galleryRecyclerView.layoutManager = GridLayoutManager(mContext, 2)
        attachmentGroup = v.findViewById(R.id.attachment_group)
        attachmentTitle = v.findViewById(R.id.attachment_title)
        attachemntRecyclerView = v.findViewById(R.id.attachment_list)
        attachemntRecyclerView.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
    }


    /**
     * Both callers pass eDetail itself, and in token mode this runs again for each fetch result.
     * It first replaces the registration observers, then wires the subscribe button, the map link
     * and analytics, fills every block from detail and finally calls optionalHandling.
     */
    private fun setDisplayValue(detail: EventList?) {

        // LiveData gives a new observer its current value at once. Capturing that value here lets
        // the observer skip the replay and react only to responses that arrive after this call.
        val staleRegisterResponse = eventViewModel.observeEventRegister().value
        // Removing the old observers first stops each refresh from stacking one more observer,
        // which would otherwise handle every response several times.
        eventViewModel.observeEventRegister().removeObservers(this)
        eventViewModel.observeEventRegister().observe(this, object : Observer<EventRegistrationAPI.DataZ> {
            override fun onChanged(z: EventRegistrationAPI.DataZ) {
                if (z === staleRegisterResponse) return
                // Only a 200 status changes the button; other statuses go straight to the list
                // fetch below. Example: after an unregister request (isRegistered false), the
                // button returns to register if slots are left and shows slots full if none are.
                if (z.status.toInt() == 200) {
                    refreshEventList = true
                    refreshEventWidget = true
                    if (!isRegistered) {
                        eDetail.isRegistered = false
                        if (z.isSlotAvailable) {

                            registerEventTheme()
                            subscribeText.text = getString("events_detail_register")
                        } else {
                            slotsFullEventTheme()
                            subscribeText.text = getString("events_detail_slotsFull")
                        }
                    } else {
                        // A registration succeeded. The local event is marked registered, the
                        // button flips to unregister, and a success dialog is shown without its
                        // cancel button.
                        if (z.isSlotAvailable) {
                            eDetail.isRegistered = true

                            unRegisterEventTheme()
                            subscribeText.text = getString("events_detail_unregister")
                            showCreateOrDiscardDialog(
                                getString("events_detail_registrationSuccess"),
                                getString("ok"), "decisionPopupDefaultBtn", true, true
                            )
                        } else {
                            subscribeText.text = getString("events_detail_register")
                        }
                    }
                }

                // Runs for every new response whatever its status, so the list data in the shared
                // view model is fetched again.
                eventViewModel.getEventList(EventConst.list.name, null, true, "")
            }

        })

        eventViewModel.observeEventRegisterError().removeObservers(this)
        // Replaces any earlier error observer with one that does nothing, so a failed registration
        // leaves the button as it was.
        eventViewModel.observeEventRegisterError().observe(this, Observer<Any> { })
        // The listener is only rewired when all three flags are known; if any is null, the
        // listener from an earlier call stays. When subscription is closed or no slots are left,
        // taps are cleared.
        if (eDetail.allowSubscription != null && eDetail.isSlotAvailable != null && eDetail.isRegistered != null) {
            if (eDetail.allowSubscription!! && eDetail.isSlotAvailable!!) {
                subscribeText.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // Unregistering asks for confirmation first and sends its request from
                        // onClickContinue, while registering sends the request straight away.
                        if (eDetail.isRegistered!!) {
                            isRegistered = false
                            // isRegistered false marks the confirmed request as an unregister.
                            showCreateOrDiscardDialog(
                                getString("unregisterMessage"),
                                getString("yes"), "decisionPopupDefaultBtn", false
                            )
                        } else if (!eDetail.isRegistered!! && eDetail.isSlotAvailable!!) {
                            isRegistered = true
                            // isRegistered is set before the call so that the observer treats the
                            // response as a registration.
                            eventViewModel.eventRegister(eDetail.id, isRegistered)
                        }

                    }
                })
            } else {
                subscribeText.setOnClickListener(null)
            }
        }
        val location = eDetail.location
        // The map link is only wired when the event has a location, and a null address searches
        // for an empty query. Uri.encode keeps spaces and commas in the address from breaking the
        // geo URI.
        if (location != null)
            locationGroup.setAllOnClickListener(View.OnClickListener { v ->
                // open the event address in a maps app
                val mapIntent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("geo:0,0?q=" + Uri.encode(location.address ?: ""))
                )
                v.context.startActivity(mapIntent)
            })


        // Sends one screen-view event per call, so in token mode every fetch result that reaches
        // this method logs another view.
        val map = HashMap<String, String>()
        map[MooAnalyticsParams.ITEM_ID] = eDetail.id
        map[MooAnalyticsParams.ITEM_CATEGORY] = eDetail.category?.catName ?: ""
        MooAnalytics.sentEvent(MooAnalyticEvent.SCREEN_VIEW, map)
        if (detail != null) {
            detail.isRegistered = detail.isRegistered
            // Button state in order of priority: a registered user sees unregister, open slots
            // show register, and anything else, including null flags, shows slots full.
            if (detail.isRegistered != null && detail.isRegistered!!) {
                unRegisterEventTheme()
                subscribeText.text = getString("events_detail_unregister")
            } else if (detail.isSlotAvailable != null && detail.isSlotAvailable!!) {
                registerEventTheme()
                subscribeText.text = getString("events_detail_register")
            } else {
                slotsFullEventTheme()
                subscribeText.text = getString("events_detail_slotsFull")
            }
            eventTitle.text = detail.title
            // An empty or missing image URL shows the placeholder; otherwise the placeholder is
            // also passed to fromUrl.
            if (detail.mainImage?.url.isNullOrEmpty()) {
                mainMooImage.setImage(getImage("squareplaceholder"))
            } else {
                mainMooImage.fromUrl(
                    detail.mainImage?.url!!,
                    getImage("squareplaceholder")
                )
            }
            headBlockTheme()

            // Start and end each give a day-month string and an hour-minute string from the
            // patterns passed. For example, a start at 14:30 on 5 March gives "05 Mar" and
            // "14:30", shown as label: date - time followed by the hrs label.
            val sdate = getFormattedDate(detail.startDate, "dd MMM")
            val edate = getFormattedDate(detail.endDate, "dd MMM")
            val time = getFormattedDate(detail.startDate, "HH:mm")
            val time1 = getFormattedDate(detail.endDate, "HH:mm")
            eventStartEndDate.text =
                "${getString("startEventDate")}: ${sdate} - ${time} ${getString("hrs")}"
            eventStartEndTime.text =
                "${getString("endEventDate")}: ${edate} - ${time1} ${getString("hrs")}"
            dateBlockTheme()
            // Made visible here; optionalHandling may hide it again for a blank description or a
            // plain one reading "null".
            descriptionText.visibility = View.VISIBLE
            if (detail.descriptionwithHtml) {
                detail.description?.let { descriptionText.setHtml(it) }
            } else {
                descriptionText.text = detail.description
            }
            descriptionBlockTheme()


            val brodcastImg = getImage("events_detail_linkicon")
            if (brodcastImg != 0)
                brodcastImage.setImage(brodcastImg)

            brodcastValue.text = detail.brodcastUrl
            // A tap opens the broadcast link in any app that handles it. If no app can, the
            // exception is caught and nothing happens.
            brodcastValue.setOnClickListener { v ->
                // open the broadcast link
                detail.brodcastUrl?.let { url ->
                    try {
                        v.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                    } catch (e: ActivityNotFoundException) {
                    }
                }
            }

            locationTitle.text = getString("location")
            locationName.text = detail.location?.buildingName
            locationAddress.text = detail.location?.address
            val locationImg = getImage("locationicon")
            if (locationImg != 0)
                locationImage.setImage(locationImg)
            categoryTitle.text = getString("category")
            categoryName.text = detail.category?.catName
            // The category colour strip is only recoloured when the category has a colour string,
            // which MooResources.getColor converts.
            detail.category?.let { category ->
                category.catColor?.let { colorString ->
                    categoryShape.setBackgroundColor(
                        MooResources.getColor(
                            colorString
                        )
                    )
                }
            }
            // Old chips are cleared only when there are new ones to show, so an event without
            // subcategories leaves the group as it was.
            if (detail.category?.subCategory != null && (detail.category?.subCategory!!.isNotEmpty() == true)) {
                subcategoryChipGroup.removeAllViews()
                setSubcategoriesToChipGroup(detail.category?.subCategory)
            }
            contactEmailTitle.text = getString("contactEmail")
            contactEmailValue.text = detail.email
            contactEmailValue.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Uses the text currently shown in the view as the recipient.
                    sendMail(contactEmailValue.text.toString())
                }

            })
            contactPhoneTitle.text = getString("contactPhone")
            contactPhoneValue.text = detail.phone
            contactPhoneValue.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val intent = Intent()
                    intent.action = Intent.ACTION_DIAL
                    // The dial URI reads eDetail.phone rather than the displayed text. In both
                    // callers detail and eDetail are the same object, so the two hold the same
                    // value.
                    intent.data = Uri.parse("tel:" + eDetail.phone)
                    startActivity(intent)
                }

            })
            publishByTitle.text = getString("publishedBy")
            publishByValue.text = detail.publishedBy


            moreInfoBlockTheme()
            galleryTitle.text = getString("gallery")
            val galleryList = detail.gallery
            // The adapters are only reloaded for non-empty lists. optionalHandling hides the
            // gallery and attachment groups when the lists are empty, so earlier items stay out of
            // view.
            if (!galleryList.isNullOrEmpty()) {
                galleryAdapter.loadItems(galleryList)
                galleryAdapter.notifyDataSetChanged()
            }

            attachmentTitle.text = getString("attachedFiles")

            val attachments = detail.attachments
            if (!attachments.isNullOrEmpty()) {
                attachemntAdapter.loadItems(attachments)
                attachemntAdapter.notifyDataSetChanged()
            }

            // Below API 23 the scroll view is moved back to the top after filling, so the screen
            // opens on the title.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                scrollview.fullScroll(View.FOCUS_UP)
            }
            // Visibility is decided last so it overrides the visibility set while the blocks were
            // filled.
            optionalHandling(detail)

        }
    }

    /**
     * Builds a new popup on every tap of the options icon and shows it under that icon. Each row
     * dismisses the popup after it acts.
     */
    private fun moreInfoPopUp(): PopupWindow {

        val popupWindow = PopupWindow(context)
        val inflater = context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE)
                as LayoutInflater
        val layout = inflater.inflate(R.layout.event_more_info_pop_up, null)

        // Focusable so the popup takes input, and wrap_content so it sizes itself to its rows.
        popupWindow.isFocusable = true
        popupWindow.width = ViewGroup.LayoutParams.WRAP_CONTENT
        popupWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
        popupWindow.contentView = layout
        popupWindow.setClippingEnabled(true)

        val shareText = layout.findViewById(R.id.event_share) as MooText
        val line1View = layout.findViewById(R.id.line1) as MooShape
        val MoreinfoText = layout.findViewById(R.id.event_more_info) as MooText
        val line2View = layout.findViewById(R.id.line2) as MooShape
        val addToCalText = layout.findViewById(R.id.event_add_to_calendar) as MooText

        val shareStyle = theme.getStyle("optionsListTitle")
        if (shareStyle != null) {
            shareText.setStyle(theme.getStyle("optionsListTitle")!!)
        }
        val lineStyle = theme.getStyle("lineSeparator_grey")
        if (lineStyle != null) {
            line1View.setStyle(lineStyle)
            line2View.setStyle(lineStyle)
        }
        val moreinfoStyle = theme.getStyle("optionsListTitle")
        if (moreinfoStyle != null) {
            MoreinfoText.setStyle(moreinfoStyle)
        }
        val addtocaltextStyle = theme.getStyle("optionsListTitle")
        if (addtocaltextStyle != null) {
            addToCalText.setStyle(addtocaltextStyle)
        }

        // The more-info row and its separator stay hidden unless the event has a URL, because that
        // row only opens that URL.
        MoreinfoText.visibility = View.GONE
        line1View.visibility = View.GONE
        if (eDetail.eventUrl != null) {
            MoreinfoText.visibility = View.VISIBLE
            line1View.visibility = View.VISIBLE
        }

        shareText.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {

                val map = HashMap<String, String>()
                map[MooAnalyticsParams.ITEM_ID] = eDetail.id
                map[MooAnalyticsParams.ITEM_CATEGORY] = eDetail.category?.catName ?: ""
                eDetail.eventUrl?.let {
                    map[MooAnalyticsParams.URL] = it
                }
                MooAnalytics.sentEvent(MooAnalyticEvent.VIEW_INTERACTION, map)

                // An HTML description is turned into plain text for the email body, and a missing
                // description becomes an empty string.
                val description = eDetail.description?.let {
                    if (eDetail.descriptionwithHtml) HtmlCompat.fromHtml(
                        it, HtmlCompat.FROM_HTML_MODE_LEGACY
                    ).toString() else it
                } ?: ""

                // ACTION_SENDTO with a bare mailto: URI limits the choice to email apps and leaves
                // the recipient empty for the user to fill in.
                val emailIntent = Intent(Intent.ACTION_SENDTO)
                emailIntent.data = Uri.parse("mailto:")

                emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

                emailIntent.putExtra(Intent.EXTRA_SUBJECT, eDetail.title)

                // With a URL, the body is the description, a blank line, then the URL; without
                // one, it is the description alone.
                if (eDetail.eventUrl.isNullOrBlank()) {
                    emailIntent.putExtra(Intent.EXTRA_TEXT, description)
                } else {
                    emailIntent.putExtra(Intent.EXTRA_TEXT, "${description}\n\n${eDetail.eventUrl}")
                }

                val sendIntent = Intent.createChooser(emailIntent, "CHOOSE OPTION")
                startActivity(sendIntent)
                popupWindow.dismiss()
            }
        })

        MoreinfoText.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                eDetail.eventUrl?.let {
                    val map = HashMap<String, String>()
                    map[MooAnalyticsParams.ITEM_ID] = eDetail.id
                    map[MooAnalyticsParams.ITEM_CATEGORY] = eDetail.category?.catName ?: ""
                    map[MooAnalyticsParams.URL] = it
                    MooAnalytics.sentEvent(MooAnalyticEvent.VIEW_INTERACTION, map)
                    val intent =
                        Intent(
                            Intent.ACTION_VIEW, Uri.parse(eDetail.eventUrl)
                        )
                    // The new-task flag is needed because the activity is started from the
                    // application context rather than from an activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    val packageManager = AndroidApplication.applicationContext().packageManager
                    // The link only opens when some activity can handle the URL; otherwise the tap
                    // just closes the popup.
                    if (packageManager.resolveActivity(intent, 0) != null) {
                        AndroidApplication.applicationContext().startActivity(intent)
                    }
                }
                popupWindow.dismiss()

            }
        })

        addToCalText.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                // Builds a calendar insert intent filled in with the times, title, description and
                // location, for the user to confirm in a calendar app.
                val begin = getDate(eDetail.startDate)
                val endTime = getDate(eDetail.endDate)
                val intent = Intent(Intent.ACTION_EDIT)
                intent.type = "vnd.android.cursor.item/event"
                val cal = Calendar.getInstance()
                cal.time = begin
                val endCal = Calendar.getInstance()
                endCal.time = endTime
                val beginTime = cal.timeInMillis
                // One hour is added to the end time, so an event ending at 18:00 is proposed in
                // the calendar as ending at 19:00.
                val endTimeE = endCal.timeInMillis + DateUtils.HOUR_IN_MILLIS
                intent
                    .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, beginTime)
                // The entry is not marked all-day.
                intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTimeE)
                    .putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, false)
                    .putExtra(Events.TITLE, eDetail.title)
                    .putExtra(Events.DESCRIPTION, eDetail.description)
                // The location extra is only set when both the location and its address are
                // present.
                eDetail.location?.let {
                    it.address?.let {
                        intent.putExtra(Events.EVENT_LOCATION, it)
                    }
                }
                // The calendar entry is created without a repeat rule.
                intent.putExtra(CalendarContract.Events.RRULE, null as String?)
                startActivity(intent)
                popupWindow.dismiss()

            }
        })
        shareText.text = getString("share")
        MoreinfoText.text = getString("moreInfo")
        addToCalText.text = getString("addToCalendar")
        // API 21 and above also gets an elevation shadow; older versions only get the white
        // background through ResourcesCompat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            popupWindow.setBackgroundDrawable(resources.getDrawable(R.color.white, /* Theme= */ null))
            popupWindow.elevation = 8.0f
            popupWindow.showAsDropDown(options, 0, 0)
        } else {
            popupWindow.setBackgroundDrawable(
                ResourcesCompat.getDrawable(
                    resources,
                    R.color.white,
                    /* Theme= */ null
                )
            )
            popupWindow.showAsDropDown(options, 0, 0)
        }


        return popupWindow
    }

    /**
     * Starts token mode. It enables pull-to-refresh, hides the options icon until an event
     * arrives, fetches the detail by token and observes the shared LiveData. Every run adds
     * another set of observers; the shown code calls it once, from onViewCreated.
     */
    private fun handleApiCall() {

        swipeRefresh.isEnabled = true
        options.visibility = View.GONE
        swipeRefresh.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {

                statesLayout.setState(GenericStatesLayout.State.REFRESHING)
                eventViewModel.getEventList(
                    EventConst.detail.name, null, true, "",
                    eventContext.token
                )
            }

        })
        // The first load, pull-to-refresh and later resumes all use this same detail fetch by
        // token.
        eventViewModel.getEventList(
            EventConst.detail.name, null, true, "",
            eventContext.token
        )
        statesLayout.setState(GenericStatesLayout.State.FETCHING)
        eventViewModel.observeEventList().observe(this, object : Observer<Data> {
            override fun onChanged(data: Data) {

                // The list is shared with the list screen, which a registration re-fetches: only
                // the event of this detail's token is shown. A null or empty list hides the
                // content and shows the empty state.
                if (data.eventList != null && data.eventList?.isNotEmpty() == true) {
                    // If no item's id matches the token, the handler returns without changing the
                    // state layout or the views.
                    eDetail = data.eventList!!.firstOrNull { it.id == eventContext.token } ?: return
                    eDetail?.let {

                        // The content and the options icon are shown only after a matching event
                        // has been displayed.
                        setDisplayValue(eDetail)
                        statesLayout.setState(GenericStatesLayout.State.NONE)
                        options.visibility = View.VISIBLE
                        scrollview.visibility = View.VISIBLE
                    }

                } else {
                    scrollview.visibility = View.GONE
                    statesLayout.setState(GenericStatesLayout.State.EMPTY)
                }


            }

        })
        // Each new last-update time is passed to setLastUpdate.
        eventViewModel.observeLastUpdateEventList().observe(this, object : Observer<Timestamp> {
            override fun onChanged(timestamp: Timestamp) {
                setLastUpdate(timestamp)
            }
        })
        // Fetch errors, refresh progress and retry signals each switch the states layout to one
        // matching state.
        eventViewModel.observeListError().observe(this,
            object : Observer<com.melralor.event.module.data.Error> {
                override fun onChanged(e: com.melralor.event.module.data.Error) {
                    statesLayout.setState(GenericStatesLayout.State.ERROR)

                }

            })
        eventViewModel.observeEventListRefreshing().observe(this, object : Observer<Boolean> {
            override fun onChanged(b: Boolean) {
                statesLayout.setState(GenericStatesLayout.State.REFRESHING)
            }
        })

        eventViewModel.observeEventListRetry().observe(this, object : Observer<Boolean> {
            override fun onChanged(b: Boolean) {
                statesLayout.setState(GenericStatesLayout.State.RETRY)
            }
        })

    }

    /**
     * Sets the header title each time the screen comes back.
     */
    override fun onResume() {
        super.onResume()
        removeSubtitleHeaderMenu()
        setTitleHeaderMenu(getString("eventsHeader"))
        // In token mode the event is fetched again on every resume after the first, so returning
        // to this screen shows fresh data.
        if (hitAPI && !skipResumeFetch) {
            statesLayout.setState(GenericStatesLayout.State.FETCHING)
            eventViewModel.getEventList(
                EventConst.detail.name, null, true, "",
                eventContext.token
            )
        }
        // Cleared after the first resume so that only that one is skipped; every later resume in
        // token mode fetches again.
        skipResumeFetch = false

    }

    /**
     * Each block theme helper applies a named theme style only when the theme defines it;
     * otherwise the view keeps the styling from its layout.
     */
    private fun headBlockTheme() {
        val titleStyle = theme.getStyle("title")
        if (titleStyle != null) {
            eventTitle.setStyle(titleStyle)
        }
    }

    /**
     * The three button helpers switch the subscribe button's style to match its register,
     * unregister or slots-full text.
     */
    private fun registerEventTheme() {
        val registerStyle = theme.getStyle("register")
        if (registerStyle != null) {
            subscribeText.setStyle(registerStyle)
        }
    }

    private fun unRegisterEventTheme() {
        val registerStyle = theme.getStyle("unregister")
        if (registerStyle != null) {
            subscribeText.setStyle(registerStyle)
        }
    }

    private fun slotsFullEventTheme() {
        val registerStyle = theme.getStyle("slotsFull")
        if (registerStyle != null) {
            subscribeText.setStyle(registerStyle)
        }
    }

    private fun dateBlockTheme() {
        val dateDayStyle = theme.getStyle("dateDay")
        if (dateDayStyle != null) {
            eventStartEndDate.setStyle(dateDayStyle)
        }
        val dateHourStyle = theme.getStyle("dateHour")
        if (dateHourStyle != null) {
            eventStartEndTime.setStyle(dateHourStyle)
        }
    }

    private fun descriptionBlockTheme() {
        val descriptionTxtStyle = theme.getStyle("descriptionTxt")
        if (descriptionTxtStyle != null) {
            descriptionText.setStyle(descriptionTxtStyle)
        }
        val brodcastUrlStyle = theme.getStyle("brodcastUrl")
        if (brodcastUrlStyle != null) {
            brodcastValue.setStyle(brodcastUrlStyle)
        }

    }

    /**
     * Key labels share the keyLabel style and values share the valueLabel style, looked up again
     * for each view.
     */
    private fun moreInfoBlockTheme() {
        val keyLabelStyle = theme.getStyle("keyLabel")
        if (keyLabelStyle != null) {
            locationTitle.setStyle(keyLabelStyle)
        }
        val valueLabelStyle = theme.getStyle("valueLabel")
        if (valueLabelStyle != null) {
            locationName.setStyle(valueLabelStyle)
        }
        val locationAddressViewStyle = theme.getStyle("locationAddressView")
        if (locationAddressViewStyle != null) {
            locationAddress.setStyle(locationAddressViewStyle)
        }
        val keyLabelStyle1 = theme.getStyle("keyLabel")
        if (keyLabelStyle1 != null) {
            contactEmailTitle.setStyle(keyLabelStyle1)
        }
        val valueLabelStyle1 = theme.getStyle("valueLabel")
        if (valueLabelStyle1 != null) {
            contactEmailValue.setStyle(valueLabelStyle1)
        }
        val keyLabelStyle2 = theme.getStyle("keyLabel")
        if (keyLabelStyle2 != null) {
            categoryTitle.setStyle(keyLabelStyle2)
        }
        val valueLabelStyle2 = theme.getStyle("valueLabel")
        if (valueLabelStyle2 != null) {
            categoryName.setStyle(valueLabelStyle2)
        }
        val keyLabelStyle3 = theme.getStyle("keyLabel")
        if (keyLabelStyle3 != null) {
            contactPhoneTitle.setStyle(keyLabelStyle3)
        }
        val valueLabelStyle3 = theme.getStyle("valueLabel")
        if (valueLabelStyle3 != null) {
            contactPhoneValue.setStyle(valueLabelStyle3)
        }
        val keyLabelStyle4 = theme.getStyle("keyLabel")
        if (keyLabelStyle4 != null) {
            publishByTitle.setStyle(keyLabelStyle4)
        }
        val valueLabelStyle4 = theme.getStyle("valueLabel")
        if (valueLabelStyle4 != null) {
            publishByValue.setStyle(valueLabelStyle4)
        }
        val galleryTitleStyle = theme.getStyle("galleryTitle")
        if (galleryTitleStyle != null) {
            galleryTitle.setStyle(galleryTitleStyle)
        }
        val attachmentTitleStyle = theme.getStyle("attachmentTitle")
        if (attachmentTitleStyle != null) {
            attachmentTitle.setStyle(attachmentTitleStyle)
        }
    }

    /**
     * Logs the tap, then passes the position, the full gallery and the event title to the template
     * controller. The controller must implement DetailUiToTemplateContract, or the cast throws.
     */
    override fun onClickGalleryImage(position: Int, gallery: List<Gallery>) {

        val map = HashMap<String, String>()
        map[MooAnalyticsParams.ITEM_ID] = eDetail.id
        MooAnalytics.sentEvent(MooAnalyticEvent.VIEW_INTERACTION, map)
        (templateController as DetailUiToTemplateContract).onClickGalleryImage(
            position,
            gallery,
            eDetail.title
        )
    }

    /**
     * Stores the target before permission is requested. The name joins fileName and extension with
     * nothing between them, so "report" and ".pdf" give "report.pdf".
     */
    override fun onAttachmentClick(data: Attachment) {
        attachmentUrl = data.attachmentUrl
        fileName = "${data.fileName}${data.extension}"
        isAttachmentClick = true
        acceptPermissionWithDownload()
    }

    /**
     * Uri.fromParts builds a mailto URI with the address encoded, and the chooser lets the user
     * pick an email client.
     */
    private fun sendMail(email: String) {

        val intent = Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email, null))
        startActivity(Intent.createChooser(intent, "Choose an email client"))
    }

    /**
     * Sets the visibility of each optional block. Text fields are hidden when null, blank or the
     * literal text "null", and lists are hidden when null or empty.
     */
    private fun optionalHandling(event: EventList?) {
        // The subscribe button is shown only when allowSubscription is exactly true.
        if (event?.allowSubscription == null) {
            subscribeText.visibility = View.GONE
        } else
            if (event.allowSubscription == true) {
                subscribeText.visibility = View.VISIBLE
            } else {
                subscribeText.visibility = View.GONE
            }
        // The setting that controls the main image depends on how the screen was opened. A widget
        // tap wins over token mode, and the list setting applies otherwise.
        if (isWidgetClicked) {
            if (groupBlockTypeWidget == "image") {
                mainMooImage.visibility = View.VISIBLE
            } else {
                mainMooImage.visibility = View.GONE
            }
        } else if (hitAPI) {
            if (groupBlockTypeDetail == "image") {
                mainMooImage.visibility = View.VISIBLE
            } else {
                mainMooImage.visibility = View.GONE
            }
        } else {
            if (groupBlockTypeList == "image") {
                mainMooImage.visibility = View.VISIBLE
            } else {
                mainMooImage.visibility = View.GONE
            }
        }
        // An HTML description is shown even if its text is "null"; the literal check only applies
        // to plain descriptions.
        if (event?.description.isNullOrBlank()) {
            descriptionText.visibility = View.GONE
        } else if (event?.descriptionwithHtml == true) {
            descriptionText.visibility = View.VISIBLE
        } else if (event?.description == "null") {
            descriptionText.visibility = View.GONE
        } else {
            descriptionText.visibility = View.VISIBLE
        }
        if (event?.brodcastUrl.isNullOrBlank()) {
            brodcasGroup.visibility = View.GONE
        } else {
            brodcasGroup.visibility = View.VISIBLE
        }
        // The location block needs a non-empty building name; an address alone does not show it.
        if (event?.location != null && !event.location!!.buildingName.isNullOrEmpty()) {
            locationGroup.visibility = View.VISIBLE
        } else {
            locationGroup.visibility = View.GONE
        }

        if (event?.category?.catId.isNullOrBlank()) {
            categoryGroup.visibility = View.GONE
        } else if (event?.category?.catId == "null") {
            categoryGroup.visibility = View.GONE
        } else {
            categoryGroup.visibility = View.VISIBLE
        }

        if (event?.email.isNullOrBlank()) {
            emailGroup.visibility = View.GONE
        } else
            if (event?.email == "null") {
                emailGroup.visibility = View.GONE
            } else {
                emailGroup.visibility = View.VISIBLE
            }

        if (event?.phone.isNullOrBlank()) {
            phoneGroup.visibility = View.GONE
        } else
            if (event?.phone == "null") {
                phoneGroup.visibility = View.GONE
            } else {
                phoneGroup.visibility = View.VISIBLE
            }

        if (event?.publishedBy.isNullOrBlank()) {
            publishByGroup.visibility = View.GONE
        } else
            if (event?.publishedBy == "null") {
                publishByGroup.visibility = View.GONE
            } else {
                publishByGroup.visibility = View.VISIBLE
            }
        // Runs after the earlier broadcast check and sets the final state, also hiding the block
        // when the URL is the literal "null".
        if (event?.brodcastUrl.isNullOrBlank()) {
            brodcasGroup.visibility = View.GONE
        } else
            if (event?.brodcastUrl == "null") {
                brodcasGroup.visibility = View.GONE
            } else {
                brodcasGroup.visibility = View.VISIBLE
            }
        if (event?.gallery.isNullOrEmpty()) {
            galleryGroup.visibility = View.GONE
        } else {
            galleryGroup.visibility = View.VISIBLE
        }

        if (event?.attachments.isNullOrEmpty()) {
            attachmentGroup.visibility = View.GONE
        } else {
            attachmentGroup.visibility = View.VISIBLE
        }
    }

    /**
     * Returns true when the download starts now. From API 23 the storage permission is checked at
     * run time; if it is missing, a request goes out and the download waits for
     * onRequestPermissionsResult. Older versions grant it at install, so the download starts
     * directly.
     */
    private fun acceptPermissionWithDownload(): Boolean {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (ContextCompat.checkSelfPermission(
                    mContext,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                downloadFile()
                isAttachmentClick = false
                return true
            } else {
                requestPermissions(
                    arrayOf(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ), 2002
                )
                return false
            }
        } else {
            downloadFile()
            return true
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            2002 -> {
                // A denied or cancelled request, which gives empty results, does nothing. The
                // stored attachment stays pending until the next tap overwrites it.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // storage permission granted, start the pending download
                    downloadFile()
                    isAttachmentClick = false
                }
            }

        }
    }

    /**
     * The receiver is registered on the activity in onStart and removed in onStop, so completion
     * toasts appear only between those calls. A new receiver object is created on each start.
     */
    override fun onStart() {
        super.onStart()
        registerDownloadManagerReceiver()
    }

    /**
     * Unregisters the download manager receiver.
     */
    override fun onStop() {
        super.onStop()
        unregisterDownloadManagerReceiver()

    }

    /**
     * A null URL or name becomes an empty string before it reaches DownloadFile. The toast appears
     * when the request is handed over, not when the download finishes.
     */
    private fun downloadFile() {
        val download = DownloadFile(mContext)
        download.downloadFile(attachmentUrl.orEmpty(), fileName.orEmpty(), "Announcements")
        Toast.makeText(mContext, getString("downloadStarted"), Toast.LENGTH_LONG).show()
    }

    private fun registerDownloadManagerReceiver() {

        downloadManagerReceiver =
            DownloadManagerReceiver(this as DownloadManagerCommunication)

        activity?.registerReceiver(
            downloadManagerReceiver,
            IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
        )
    }

    private fun unregisterDownloadManagerReceiver() {
        activity?.unregisterReceiver(downloadManagerReceiver)
    }


    /**
     * Called by the download manager broadcast receiver when a file has been downloaded.
     */
    override fun downloadComplete(intent: Intent) {
        Toast.makeText(context, getString("downloadSuccessful"), Toast.LENGTH_LONG).show()
    }

    /**
     * Both continue-style callbacks send a registration request in the direction that the last
     * button tap stored in isRegistered.
     */
    override fun createEvent() {
        eventViewModel.eventRegister(eDetail.id, isRegistered)

    }

    private fun showDialog(message: String, btnTitle: String) {
        val dialogFragment =
            DiscardDialogFragment(message, getString("cancel"), btnTitle, this)
        dialogFragment.show(childFragmentManager, "discardDialogFragment")
    }

    /**
     * Any dialog already on screen is dismissed first, so at most one of these dialogs is shown.
     * hideCancelButton defaults to false, which keeps the cancel button.
     */
    private fun showCreateOrDiscardDialog(
        dialogTitle: String,
        continueBtnTitle: String,
        themeKey: String,
        isDiscardBtnEnabled: Boolean,
        hideCancelButton: Boolean = false
    ) {
        createOrDiscardDialog?.dismiss()
        createOrDiscardDialog = null

        createOrDiscardDialog = CreateOrDiscardDialogFragment(
            theme, dialogTitle, continueBtnTitle, getString("cancel"),
            themeKey, isDiscardBtnEnabled, this, hideCancelButton
        )
        createOrDiscardDialog?.show(
            childFragmentManager, "CreateOrDiscardDialog"
        )
    }

    override fun onClickContinue() {
        eventViewModel.eventRegister(eDetail.id, isRegistered)
    }

    /**
     * Cancelling sends no request, so the registration state stays as it was.
     */
    override fun cancelCreateEvent() {

    }

    override fun onClick(chip: View) {

    }
    /**
     * Discarding also sends no request.
     */
    override fun onClickDiscard() {

    }
}
