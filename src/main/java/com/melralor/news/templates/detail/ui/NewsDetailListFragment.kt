/*
 * Shows a single news item in detail, taking it either straight from the fragment arguments or by
 * fetching it with a token through the activity-scoped NewsViewModel and showing the first entry
 * of the returned list. In both cases setDisplayValue fills the views and adapters, and
 * optionalHandling then hides each block whose field is missing. In fetch mode, pull-to-refresh
 * and the LiveData observers registered in handleApiCall drive the GenericStatesLayout states. A
 * popup anchored to the options icon offers sharing by email and opening the item's URL.
 * Attachments are downloaded once storage permission is granted, with a download-complete receiver
 * registered only between onStart and onStop.
 */
package com.melralor.news.templates.detail.ui

import android.Manifest
import android.annotation.SuppressLint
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
import android.widget.ImageView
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
import com.melralor.core.analytics.MooAnalyticEvent
import com.melralor.core.analytics.MooAnalytics
import com.melralor.core.analytics.MooAnalyticsParams
import com.melralor.core.analytics.MooAnalyticsTypeValue
import com.melralor.core.helpers.fromUrl
import com.melralor.core.implementations.AndroidApplication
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
import com.melralor.core.utils.setAllOnClickListener
import com.melralor.news.R
import com.melralor.news.module.Templates
import com.melralor.news.module.data.Attachment
import com.melralor.news.module.data.Gallery
import com.melralor.news.module.data.NewsContext
import com.melralor.news.module.data.NewsList
import com.melralor.news.module.data.Subcategory
import com.melralor.news.module.ui.NewsViewModel
import com.melralor.news.templates.DetailUiToTemplateContract
import com.melralor.news.templates.OnGalleryImageClick

/**
 * Passes itself as the listener to both the gallery and attachment adapters, and to
 * DownloadManagerReceiver as its DownloadManagerCommunication.
 */
class NewsDetailListFragment: MooFragment(), OnGalleryImageClick,
    DownloadManagerCommunication {
    companion object {
        const val TAG = "NewsDetailListFragment"
    }

    /**
     * The item on screen: null until the arguments supply it or the first fetched list entry
     * arrives; the popup actions, analytics events and gallery clicks all read it.
     */
    private var data: NewsList? = null
    /**
     * Assigned only when the arguments carry "newsContext", which also sets hitAPI; handleApiCall
     * reads its token and runs only when hitAPI is true, so it is never read before assignment.
     */
    private lateinit var newsContext: NewsContext

    private lateinit var newsViewModel: NewsViewModel
    private lateinit var galleryAdapter: NewsGalleryAdapter
    private var subCategoryList: List<Subcategory> = emptyList()
    private var galleryList: List<Gallery> = ArrayList()

    /**
     * Set when an attachment is clicked and cleared once a download has actually been started.
     */
    private var isAttachmentClick: Boolean = false
    /**
     * Together with fileName, holds the pending download from the attachment click until
     * permission is granted, possibly across the permission dialog.
     */
    private var attachmentUrl: String = ""
    private var fileName: String? = null
    private lateinit var attachmentAdapter: NewsAttachmentAdapter
    /**
     * The same list instance is handed to NewsAttachmentAdapter, so setDisplayValue replaces its
     * contents in place rather than assigning a new list.
     */
    private val attachmentList: MutableList<Attachment> = ArrayList()
    private lateinit var mContext: Context
    /**
     * True selects fetch mode (network load, pull-to-refresh, detail block type); false selects
     * bundle mode (render data once, list block type).
     */
    private var hitAPI = false

    /**
     * Compared with "image" in optionalHandling to decide whether the main image shows in bundle
     * mode.
     */
    var groupBlockTypeList: String? = null
    private var groupBlockTypeWidget: String? = null
    private var downloadManagerReceiver: DownloadManagerReceiver? = null

    /**
     * Arguments are parsed before initView because initView reads data to attach the map click
     * listener; in fetch mode data is still null here unless "news" was also passed, so no
     * location listener is attached.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.fragment_news_detail, container, false)

        mContext = context!!
        setScreenName("news")
        // Scoped to the activity, so the same NewsViewModel instance is shared with other
        // fragments of that activity.
        newsViewModel = ViewModelProviders.of(activity!!).get(NewsViewModel::class.java)
        // A failing cast here is only logged; fields keep whatever was set before the failure and
        // the fragment falls back to bundle mode if hitAPI stayed false.
        try {
            val bundle = arguments
            if (bundle != null) {
                if (bundle.containsKey("news")) {
                    data = bundle.getSerializable("news") as NewsList
                }
                if (bundle.containsKey("newsContext")) {
                    newsContext = bundle.getSerializable("newsContext") as NewsContext
                    hitAPI = true
                }
            }
        } catch (e: Exception) {
            MooLog.d(TAG, "Bundle  : $e")
        }
        // Block types of the list and dashboard widget templates, read from the module configuration
        val listCustom = (templateController.moduleController.configuration.map.getValue("templates") as Map<String, MutableMap<String, Any>>)["list"]?.getValue("custom")
                as MutableMap<String, Any>
        // These reads sit outside the try block: getValue throws on a missing key and the String
        // casts throw when the value is absent or not a String.
        groupBlockTypeList = listCustom["groupBlockType"] as String
        val widgetCustom = (templateController.moduleController.configuration.map.getValue("templates") as Map<String, MutableMap<String, Any>>)["dashboardWidget"]?.getValue("custom")
                as MutableMap<String, Any>
        groupBlockTypeWidget = widgetCustom["groupBlockType"] as String
        // Falls back to "string" when the detail configuration has no String groupBlockType; only
        // the value "image" changes behaviour, in optionalHandling.
        groupBlockTypeDetail = templateController.conf.custom?.get("groupBlockType") as? String ?: "string"
        initView(view)
        (mContext as Activity).requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after onCreateView has returned the view and initView has assigned swipeRefresh, so
        // both are available here.
        val statesLayout = view!!.findViewById<GenericStatesLayout>(R.id.statesLayout)
        //Add SwipeRefreshLayout
        statesLayout.swipeRefreshLayout = swipeRefresh
    }

    /**
     * Appends chips without clearing the group; setDisplayValue calls removeAllViews first when it
     * rebuilds them.
     */
    private fun setSubcategoriesToChipGroup(list: List<Subcategory>?) {
        if(list != null) {
            for(item in list) {
                subcategoryChipGroup.addView(getChip(subcategoryChipGroup, item.subCatName))
            }
        }

    }

    /**
     * Inflated with attachToRoot false so the caller decides when to add it; the theme style is
     * applied only when the theme defines "news_detail_catTag".
     */
    private fun getChip(parent: ViewGroup, subCategory: String?): View {
        val layoutInflater = LayoutInflater.from(parent.context)
        val chip = layoutInflater.inflate(R.layout.subcategory_chip, parent, false)
        val subCategoryValue = chip.findViewById(R.id.subcategory_text) as MooText
        subCategoryValue.text = subCategory
        val style = theme.getStyle("news_detail_catTag")
        style?.let { chip.findViewById<MooText>(R.id.subcategory_text).setStyle(it)}
        return chip
    }

    /**
     * Adapters are created here, before the bundle-mode setDisplayValue call below, because
     * setDisplayValue pushes gallery and attachment items into them.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val params = HashMap<String, String>()
        // In fetch mode data is usually still null here, so the screen-view event carries an empty
        // item id.
        params.put(MooAnalyticsParams.ITEM_ID, data?.id ?: "")
        MooAnalytics.sentEvent(MooAnalyticEvent.SCREEN_VIEW, params)
        setSubcategoriesToChipGroup(subCategoryList)
        // Starts with an empty list; items arrive later through loadItems in setDisplayValue.
        galleryAdapter = NewsGalleryAdapter( galleryList, this, this)
        galleryRecyclerView.adapter = galleryAdapter

        attachmentAdapter = NewsAttachmentAdapter( attachmentList, this)
        attachmentRecyclerView.adapter = attachmentAdapter
        if(hitAPI){
            handleApiCall()
        }else {
            // Nothing can be reloaded in bundle mode, so pull-to-refresh is switched off; with
            // null data nothing is rendered at all.
            swipeRefresh.isEnabled = false
            data?.let {
                setDisplayValue(data)
                optionalHandling(it)
                view.findViewById<GenericStatesLayout>(R.id.statesLayout)
                    .setState(GenericStatesLayout.State.NONE, null, true)
            }
        }
        // A result of 0 leaves the options icon as the layout defines it.
        val optionMenu = getImage("contextualmenu")

        if (optionMenu != 0) options.setImage(optionMenu)
        // Each click builds and shows a fresh popup; the returned PopupWindow is not kept.
        options.setOnClickListener {
            moreInfoPopUp()
        }
    }

    override fun onStart() {
        super.onStart()
        // Paired with onStop, so the receiver is registered only while the fragment is started;
        // each start creates a new receiver instance.
        registerDownloadManagerReceiver()
    }

    override fun onStop() {
        super.onStop()
        unregisterDownloadManagerReceiver()
    }

    private lateinit var nestedScrollview: NestedScrollView
    private lateinit var swipeRefresh: SwipeRefreshLayout
    private lateinit var newsTitle: MooText
    private lateinit var options : MooImage
    private lateinit var publishDateTime: MooText
    private lateinit var mainMooImage: MooImage
    private lateinit var descriptionText: MooText
    private lateinit var locationGroup : Group
    private lateinit var locationName: MooText
    private lateinit var locationTitle:MooText
    private lateinit var locationAddress: MooText
    private lateinit var locationImage: MooImage
    private lateinit var categoryGroup: Group
    private lateinit var categoryTitle: MooText
    private lateinit var categoryImage:MooShape
    private lateinit var categoryName: MooText
    private lateinit var subcategoryChipGroup: ChipGroup
    private lateinit var emailGroup : Group
    private lateinit var contactEmailTitle:MooText
    private lateinit var contactEmailValue:MooText
    private lateinit var phoneGroup : Group
    private lateinit var contactPhoneTitle:MooText
    private lateinit var contactPhoneValue:MooText
    private lateinit var publishByGroup:Group
    private lateinit var publishByTitle:MooText
    private lateinit var publishByValue:MooText
    private var groupBlockTypeDetail : String? = null
    private lateinit var galleryGroup : Group
    private lateinit var galleryTitle:MooText
    private lateinit var galleryRecyclerView:RecyclerView
    private lateinit var attachmentGroup : Group
    private lateinit var attachmentTitle:MooText
    private lateinit var attachmentRecyclerView:RecyclerView

    /**
     * Binds every view once per view creation; the gallery uses a two-column grid and the
     * attachments a single vertical column.
     */
    private fun initView(v: View){
        nestedScrollview = v.findViewById(R.id.scrollview)
        swipeRefresh = v.findViewById(R.id.announcement_swipe_refresh_layout)
        newsTitle = v.findViewById(R.id.announcement_title)
        options = v.findViewById(R.id.options)
        publishDateTime = v.findViewById(R.id.publish_date_time)
        mainMooImage = v.findViewById(R.id.main_image)
        descriptionText = v.findViewById(R.id.description_text)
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
        galleryRecyclerView.layoutManager = GridLayoutManager(mContext, 2)
        attachmentGroup = v.findViewById(R.id.attachment_group)
        attachmentTitle = v.findViewById(R.id.attachment_title)
        attachmentRecyclerView = v.findViewById(R.id.attachment_list)
        attachmentRecyclerView.layoutManager = GridLayoutManager(mContext, 1,RecyclerView.VERTICAL,false)

        data?.location?.let { location ->
            locationGroup.setAllOnClickListener(View.OnClickListener {
                // For latitude 40.4, longitude -3.7 and address "Main St 1" this builds
                // "geo:40.4,-3.7?q=Main St 1", which a maps app can open at that point with the
                // address as the query.
                val locationUri =
                    "geo:" + location.position?.latitude.toString() + "," + location.position?.longitude.toString() +
                            "?q=" + location.address
                MooLog.d("Ann", "Location URI: $locationUri")
                val gmmIntentUri = Uri.parse(locationUri)
                val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
                // Restricting the intent to the Google Maps package makes resolveActivity return
                // null when that app is not installed, which selects the web fallback below.
                mapIntent.setPackage("com.google.android.apps.maps")
                val packageManager =
                    Navigator.currentActivity.packageManager
                if (packageManager.resolveActivity(mapIntent, 0) != null) {
                    Navigator.currentActivity.startActivity(
                        mapIntent
                    )
                } else {
                    // With the same coordinates the fallback is the maps web address with
                    // "?q=40.4,-3.7&daddr=40.4,-3.7", opened by whatever app handles that URL.
                    val mapUri = "https://google.com/maps/?q=" +
                            location.position?.latitude.toString() + "," + location.position?.longitude.toString() +
                            "&daddr=" + location.position?.latitude.toString() + "," + location.position?.longitude.toString()
                    val locationUri1 = Uri.parse(
                        mapUri
                    )
                    Navigator.currentActivity.startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            locationUri1
                        )
                    )
                }
            })
        }
    }

    /**
     * Builds the options popup on every call, wires its share and more-info actions, and shows it
     * as a drop-down under the options icon.
     */
    private fun moreInfoPopUp(): PopupWindow {
        val popupWindow = PopupWindow(context)
        val inflater = this@NewsDetailListFragment.context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        @SuppressLint("InflateParams") val popUpView = inflater.inflate(R.layout.news_more_info_pop_up, null)
        // Focusable so the popup takes input focus and can be dismissed with the back key.
        popupWindow.isFocusable = true
        popupWindow.width = WindowManager.LayoutParams.WRAP_CONTENT
        popupWindow.height = WindowManager.LayoutParams.WRAP_CONTENT
        popupWindow.contentView = popUpView
        popupWindow.isClippingEnabled = true
        val share = popUpView.findViewById<MooText>(R.id.share)
        val viewLine = popUpView.findViewById<MooShape>(R.id.line1)
        val moreInfo = popUpView.findViewById<MooText>(R.id.more_info)
        var style = theme.getStyle("optionsListTitle")
        style?.let { share.setStyle(it)}
        style = theme.getStyle("lineSeperatorGray")
        style?.let { viewLine?.setStyle(it) }
        style = theme.getStyle("optionsListTitle")
        style?.let { moreInfo.setStyle(it) }
        // The more-info entry and its separator stay hidden unless the current item has a newsUrl.
        moreInfo.visibility = View.GONE
        viewLine.visibility = View.GONE
            if (data?.newsUrl != null){
                moreInfo.visibility = View.VISIBLE
                viewLine.visibility = View.VISIBLE
            }

        // Sends the interaction event with id, category and, when present, the URL, then opens an
        // email composer prefilled with the item.
        share.setOnClickListener {
            val params = HashMap<String, String>()
            params.put(MooAnalyticsParams.ITEM_ID, data?.id ?: "")
            params.put(MooAnalyticsParams.ITEM_CATEGORY, data?.category?.catName ?: "")
            data?.let { data ->  data.newsUrl?.let { params.put(MooAnalyticsParams.URL, it) } }
            MooAnalytics.sentEvent(MooAnalyticEvent.VIEW_INTERACTION, params)

            var des = ""
            // HTML descriptions are turned into plain text so the email body carries no markup; a
            // null description leaves the body empty.
            data?.description?.let {
                des = if(data?.descriptionWithHtml!!){
                    HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_LEGACY).toString()
                } else {
                    it
                }
            }
            // ACTION_SENDTO with a bare "mailto:" limits the chooser to email apps; the body is
            // the description alone when newsUrl is null or blank, otherwise the description, an
            // empty line, then the URL.
            val intent = Intent(Intent.ACTION_SENDTO)
            intent.data = Uri.parse("mailto:")
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra(Intent.EXTRA_SUBJECT, data?.title)
            intent.putExtra(
                Intent.EXTRA_TEXT,
                if(data?.newsUrl.isNullOrBlank()){ des }
                else { "$des\n\n" + data?.newsUrl}
            )
            startActivity(Intent.createChooser(intent, "CHOOSE OPTION"))
            popupWindow.dismiss()
        }
        // Opens newsUrl in a browser; the activity is started from the application context, which
        // is why FLAG_ACTIVITY_NEW_TASK is added, and nothing opens when no app resolves the
        // intent.
        moreInfo.setOnClickListener {
            data?.newsUrl?.let { it1 ->
                val params = HashMap<String, String>()
                params.put(MooAnalyticsParams.ITEM_ID, data?.id ?: "")
                params.put(MooAnalyticsParams.ITEM_CATEGORY, data?.category?.catName ?: "")
                params.put(MooAnalyticsParams.URL, it1)
                MooAnalytics.sentEvent(MooAnalyticEvent.VIEW_INTERACTION, params)
                val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(data?.newsUrl))
                browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                val packageManager = AndroidApplication.applicationContext().packageManager
                if (packageManager.resolveActivity(browserIntent, 0) != null) {
                    AndroidApplication.applicationContext().startActivity(browserIntent)
                }
            }
            // The popup is dismissed whether or not a URL was opened.
            popupWindow.dismiss()
        }
        share.text = getString("share")
        moreInfo.text = getString("moreInfo")
        // Both branches show the popup under the options icon; only Lollipop and later also get an
        // 8-unit elevation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            popupWindow.setBackgroundDrawable(resources.getDrawable(R.color.white, null))
            popupWindow.elevation = 8.0f
            popupWindow.showAsDropDown(options, 0, 0)
        } else {
            popupWindow.setBackgroundDrawable(ResourcesCompat.getDrawable(resources, R.color.white, null))
            popupWindow.showAsDropDown(options, 0, 0)
        }
        return popupWindow
    }

    /**
     * Requests the detail item for newsContext.token, puts the states layout into FETCHING, and
     * re-registers the observers that render the result.
     */
    private fun handleApiCall() {
        swipeRefresh.isEnabled= true
        // The options icon is hidden until an item arrives, since the popup actions need data.
        options.visibility = View.GONE
        // A pull triggers a forced refresh with the same token and shows the REFRESHING state.
        swipeRefresh.setOnRefreshListener {
            view!!.findViewById<GenericStatesLayout>(R.id.statesLayout).setState(GenericStatesLayout.State.REFRESHING)
            newsViewModel.getNewsList(Templates.detail.name, forceRefresh = true, token = newsContext.token)
        }
        newsViewModel.getNewsList(Templates.detail.name,true,newsContext.token)
        view!!.findViewById<GenericStatesLayout>(R.id.statesLayout).setState(GenericStatesLayout.State.FETCHING, null, false)

        // Observers are bound to the fragment's lifecycle, so they stop delivering once it is
        // destroyed.
        // Observers this fragment registered on an earlier call are removed first, so each
        // LiveData keeps one observer from it.
        newsViewModel.newsVMList.removeObservers(this)
        newsViewModel.observeListRefreshing().removeObservers(this)
        newsViewModel.observeListRetry().removeObservers(this)
        newsViewModel.listLastUpdate().removeObservers(this)
        newsViewModel.observeListError().removeObservers(this)
        // Only the first entry of the returned list is shown; a null or empty list hides the
        // content and shows the EMPTY state.
        newsViewModel.newsVMList.observe(this, Observer {
            if(it.list != null && it.list.isNotEmpty()){
                data = it.list[0]
                data?.let {data ->
                    setDisplayValue(data)
                    optionalHandling(this.data)
                    view!!.findViewById<GenericStatesLayout>(R.id.statesLayout).setState(GenericStatesLayout.State.NONE, null, true)
                    // Options and the scroll view are shown again only here, once an item has been
                    // rendered.
                    options.visibility = View.VISIBLE
                    nestedScrollview.visibility = View.VISIBLE
                }
            } else {
                nestedScrollview.visibility = View.GONE
                view!!.findViewById<GenericStatesLayout>(R.id.statesLayout).setState(GenericStatesLayout.State.EMPTY, null, false)
            }
        })

        // Refreshing, retry and error signals each map directly to the matching
        // GenericStatesLayout state.
        newsViewModel.observeListRefreshing().observe(this, Observer {
            view!!.findViewById<GenericStatesLayout>(R.id.statesLayout)
                .setState(GenericStatesLayout.State.REFRESHING)
        })

        newsViewModel.observeListRetry().observe(this, Observer {
            view!!.findViewById<GenericStatesLayout>(R.id.statesLayout).setState(GenericStatesLayout.State.RETRY)
        })

        newsViewModel.listLastUpdate().observe(this, Observer { timestamp ->
            setLastUpdate(timestamp)
        })

        newsViewModel.observeListError().observe(this, Observer {
            view!!.findViewById<GenericStatesLayout>(R.id.statesLayout).setState(GenericStatesLayout.State.ERROR)
        })
    }

    /**
     * Fills every view from the item; called once in bundle mode and on every list emission in
     * fetch mode, so it overwrites the previous content rather than assuming empty views.
     */
    private fun setDisplayValue(it: NewsList?){
        if (it != null) {
            // publishedDate must be non-null; it is formatted as day, abbreviated month and
            // 24-hour time, followed by a space and the localized "hrs" string.
            publishDateTime.text = getFormattedDate(it.publishedDate!!,"dd MMM - HH:mm" ) + " " + getString("hrs")

            newsTitle.text = it.title

            headBlockTheme()

            // Without an image URL the placeholder is set directly; otherwise fromUrl loads the
            // URL, with the same placeholder also passed in.
            if(it.mainImage?.url.isNullOrEmpty()) mainMooImage.setImage(getImage("newssquareplaceholder"))
            else fromUrl(mainMooImage as ImageView, it.mainImage!!.url,
                getImage("newssquareplaceholder")
            )
            descriptionText.visibility = View.VISIBLE
            if (it.descriptionWithHtml) descriptionText.setHtml(it.description)
            else descriptionText.text = it.description

            locationTitle.text=getString("location")
            locationName.text = it.location?.buildingName
            locationAddress.text = it.location?.address

            val resourceCurrentUpdateId = getImage("locationicon")
            if(resourceCurrentUpdateId != 0) locationImage.setImage(resourceCurrentUpdateId)

            categoryTitle.text=getString("category")
            categoryName.text = it.category?.catName

            it.category?.catColor?.let { it1 ->
                categoryImage.setBackgroundColor(
                    MooResources.getColor(
                        it1
                    )
                )
            }

            // Chips are rebuilt only when the new item has subcategories; when it has none, the
            // chip group is left as it was.
            if(!it.category?.subcategory.isNullOrEmpty()) {
                subcategoryChipGroup.removeAllViews()
                setSubcategoriesToChipGroup(it.category?.subcategory)
            }
            contactEmailTitle.text=getString("contactEmail")
            contactEmailValue.text = it.email
            // Both contact listeners read the view's text at click time, so they always use the
            // currently shown email or phone.
            contactEmailValue.setOnClickListener {
                sendMail(contactEmailValue.text.toString())
            }
            contactPhoneTitle.text=getString("contactPhone")
            contactPhoneValue.text = it.phone
            contactPhoneValue.setOnClickListener {
                call(contactPhoneValue.text.toString())
            }

            publishByTitle.text = getString("publishedBy")
            publishByValue.text = it.publishedBy
            moreInfoBlockTheme()
            galleryTitle.text = getString("gallery")
            val galleryList = it.gallery
            // The gallery is reloaded only for a non-empty list; optionalHandling hides the whole
            // gallery block when it is empty.
            if(!galleryList.isNullOrEmpty()){
                galleryAdapter.loadItems(galleryList)
                galleryAdapter.notifyDataSetChanged()
            }
            // On API levels below 23 the scroll view is moved back to the top after the content
            // changes.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                nestedScrollview.fullScroll(View.FOCUS_UP);
            }
            attachmentTitle.text = getString("attachedFiles")
            val attachmentList = it.attachments
            if(!attachmentList.isNullOrEmpty()){
                // Contents are replaced in place in the list given to the adapter at construction,
                // then the adapter is notified.
                this.attachmentList.clear()
                this.attachmentList.addAll(attachmentList)
                attachmentAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * In fetch mode this runs on every resume, including the first one right after onViewCreated,
     * so a first display issues the request twice.
     */
    override fun onResume() {
        super.onResume()
        removeSubtitleHeaderMenu()
        // Leaves fullscreen mode so the status bar shows on this screen.
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        if(hitAPI) {
            view!!.findViewById<GenericStatesLayout>(R.id.statesLayout).setState(GenericStatesLayout.State.FETCHING, null, false)
            handleApiCall()
        }
    }

    /**
     * Logs a select interaction with the item id and URL (empty when absent), then hands the
     * position and images to the template controller along with the title.
     */
    override fun onClickGalleryImage(position: Int, gallery: List<Gallery>) {
        val params = HashMap<String, String>()
        params.put(MooAnalyticsParams.ITEM_ID, data?.id ?: "")
        params.put(MooAnalyticsParams.URL, data?.newsUrl ?: "")
        params.put(MooAnalyticsParams.TYPE, MooAnalyticsTypeValue.SELECT)
        MooAnalytics.sentEvent(MooAnalyticEvent.VIEW_INTERACTION, params)

        (templateController as DetailUiToTemplateContract).onClickGalleryImage(position, gallery, data?.title ?: "")
    }

    /**
     * Sets the visibility of each optional block from the item's fields. Example: email null and
     * phone "123" hides the email block and shows the phone block.
     */
    private fun optionalHandling(it: NewsList?) {
        if(hitAPI) {
            // The main image shows only when the block type is "image": in fetch mode the detail
            // template decides, in bundle mode the list template does.
            if (groupBlockTypeDetail == "image") mainMooImage.visibility = View.VISIBLE
            else mainMooImage.visibility = View.GONE
        } else {
            if (groupBlockTypeList == "image") mainMooImage.visibility = View.VISIBLE
            else mainMooImage.visibility = View.GONE
        }
        descriptionText.visibility = View.VISIBLE
        // The location block needs both a location and its address; a location without an address
        // stays hidden.
        if(it?.location != null && it.location?.address!= null) locationGroup.visibility = View.VISIBLE
        else locationGroup.visibility = View.GONE
        if(it?.category?.catId == null) categoryGroup.visibility = View.GONE
        else categoryGroup.visibility = View.VISIBLE
        if(it?.email == null) emailGroup.visibility = View.GONE
        else emailGroup.visibility = View.VISIBLE
        if(it?.phone == null) phoneGroup.visibility = View.GONE
        else phoneGroup.visibility = View.VISIBLE
        if(it?.publishedBy == null) publishByGroup.visibility = View.GONE
        else publishByGroup.visibility = View.VISIBLE
        if(it?.gallery.isNullOrEmpty()) galleryGroup.visibility = View.GONE
        else galleryGroup.visibility = View.VISIBLE
        if(it?.attachments.isNullOrEmpty()) attachmentGroup.visibility = View.GONE
        else attachmentGroup.visibility = View.VISIBLE
    }

    /**
     * Styles are looked up on every render; a style missing from the theme leaves that view's
     * current look unchanged.
     */
    private fun headBlockTheme() {
        var style = theme.getStyle("news_detail_dateTime")
        style?.let { publishDateTime.setStyle(it) }
        style = theme.getStyle("news_detail_title")
        style?.let { newsTitle.setStyle(it) }
        style = theme.getStyle("news_detail_descriptionTxt")
        style?.let { descriptionText.setStyle(it) }
    }

    /**
     * Titles share "news_detail_subtitle"; the value styles differ between the location and
     * category texts and the contact and publisher texts.
     */
    private fun moreInfoBlockTheme() {
        var style = theme.getStyle("news_detail_subtitle")
        style?.let { locationTitle.setStyle(it)}
        style = theme.getStyle("news_detail_subtitleValueSmall")
        style?.let { locationName.setStyle(it) }
        style = theme.getStyle("news_detail_locationAddressView")
        style?.let { locationAddress.setStyle(it) }
        style = theme.getStyle("news_detail_subtitle")
        style?.let { categoryTitle.setStyle(it) }
        style = theme.getStyle("news_detail_subtitleValueSmall")
        style?.let { categoryName.setStyle(it) }
        style = theme.getStyle("news_detail_subtitle")
        style?.let { contactEmailTitle.setStyle(it) }
        style = theme.getStyle("news_detail_subtitleValue")
        style?.let { contactEmailValue.setStyle(it) }
        style = theme.getStyle("news_detail_subtitle")
        style?.let { contactPhoneTitle.setStyle(it) }
        style = theme.getStyle("news_detail_subtitleValue")
        style?.let { contactPhoneValue.setStyle(it) }
        style = theme.getStyle("news_detail_subtitle")
        style?.let { publishByTitle.setStyle(it) }
        style = theme.getStyle("news_detail_subtitleValue")
        style?.let { publishByValue.setStyle(it) }
        style = theme.getStyle("news_detail_subtitle")
        style?.let { galleryTitle.setStyle(it) }
        style = theme.getStyle("news_detail_attachmentName")
        style?.let { attachmentTitle.setStyle(it) }
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
     * needed.
     */
    private fun call(phoneNumber: String) {
        val intent = Intent()
        intent.action = Intent.ACTION_DIAL
        intent.data = Uri.parse("tel:" + phoneNumber)
        startActivity(intent)
    }

    /**
     * The name is the file name and extension joined with no separator, so "report" and ".pdf"
     * give "report.pdf" only when the extension carries its own dot.
     */
    override fun onClickAttachment(data: Attachment) {
        attachmentUrl = data.attachmentUrl
        fileName = data.fileName + data.extension
        isAttachmentClick = true
        acceptPermissionWithDownload()
    }

    /**
     * On API 23 and later it checks WRITE_EXTERNAL_STORAGE. If granted, it downloads now;
     * otherwise it asks for it, and onRequestPermissionsResult finishes the download from the
     * stored URL and name. Earlier levels download directly. Returns whether the permission was
     * already held; the caller ignores it.
     */
    private fun acceptPermissionWithDownload(): Boolean {
        var hasPermission = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            hasPermission =
                ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
            if (!hasPermission) {
                // 2002 is the request code matched in onRequestPermissionsResult.
                requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 2002)
            } else {
                downloadFile()
                isAttachmentClick = false
            }
        } else {
            downloadFile()
        }
        return hasPermission
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Only the first result of this request is checked; a denial does nothing, and the next
        // attachment click asks again.
        if (requestCode == 2002 && grantResults.isNotEmpty()) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            downloadFile()
            isAttachmentClick = false
        }	}
    }
    /**
     * fileName is set by onClickAttachment before any path reaches here; the toast marks only the
     * start, and downloadComplete reports completion.
     */
    private fun downloadFile() {
        DownloadFile(mContext).downloadFile(attachmentUrl, fileName!!, "Announcements")
        Toast.makeText(mContext,getString("downloadStarted"), Toast.LENGTH_LONG).show()
    }

    /**
     * Uri.fromParts puts the address in as the mailto part, so the composer opens addressed to the
     * shown email.
     */
    private fun sendMail(email: String){
        val intent = Intent(
            Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", email, null
            )
        )

        startActivity(Intent.createChooser(intent, "Choose an Email client"))
    }

    /**
     * Listens for DownloadManager's completion broadcast while the fragment is started.
     */
    private fun registerDownloadManagerReceiver(){
        downloadManagerReceiver =
            DownloadManagerReceiver(this)
        activity?.registerReceiver(
            downloadManagerReceiver,
            IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
        )
    }

    private fun unregisterDownloadManagerReceiver() {
        activity?.unregisterReceiver(downloadManagerReceiver)
    }

    /**
     * The intent is not inspected, so any completion broadcast received shows the success toast.
     */
    override fun downloadComplete(intent: Intent) {
        Toast.makeText(context,getString("downloadSuccessful"), Toast.LENGTH_LONG).show()
    }


}
