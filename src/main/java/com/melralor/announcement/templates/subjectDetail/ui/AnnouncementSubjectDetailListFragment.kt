/*
 * Shows the full details of one announcement that arrives serialized in the fragment arguments
 * under the key "announcementId". onCreateView reads that object and binds every view through
 * initView. onViewCreated then builds the adapters, fills the texts with setDisplayValue and hides
 * empty sections with optionalHandling, in that order. setDisplayValue styles its views from the
 * theme through headBlockTheme and moreInfoBlockTheme. Tapping the email or phone value hands it
 * to an external mail or dialer app, and gallery taps are passed on to the template controller.
 */
package com.melralor.announcement.templates.subjectDetail.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.Group
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.melralor.announcement.R
import com.melralor.announcement.module.data.AnnouncementList
import com.melralor.announcement.module.data.Attachment
import com.melralor.announcement.module.data.Gallery
import com.melralor.announcement.module.ui.AnnouncementViewModel
import com.melralor.announcement.templates.DetailUiToTemplateContract
import com.melralor.announcement.templates.OnGalleryImageClick
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooLog
import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooShape
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.ui.components.GenericStatesLayout
import com.melralor.core.utils.getFormattedDate

/**
 * Acts as the OnGalleryImageClick listener for its adapters, and the attachment adapter is given
 * this fragment directly. Every lateinit view below is assigned in initView, so reading any of
 * them before onCreateView has run throws UninitializedPropertyAccessException.
 */
class AnnouncementSubjectDetailListFragment : MooFragment(), OnGalleryImageClick {
    private lateinit var mContext: Context
    private lateinit var galleryRecyclerView: RecyclerView
    private lateinit var attachmentRecyclerView: RecyclerView
    private lateinit var nestedscrollview: NestedScrollView
    private lateinit var announcementTitle: MooText
    private lateinit var descriptionText: MooText
    private lateinit var locationName: MooText
    private lateinit var locationAddress: MooText
    private lateinit var categoryName: MooText
    private lateinit var contactEmailValue: MooText
    private lateinit var contactPhoneValue: MooText
    private lateinit var publishDateTime: MooText
    private lateinit var categoryTitle: MooText
    private lateinit var locationTitle: MooText
    private lateinit var contactPhoneTitle: MooText
    private lateinit var contactEmailTitle: MooText
    private lateinit var publishByTitle: MooText
    private lateinit var publishByValue: MooText
    private lateinit var galleryTitle: MooText
    private lateinit var attachmentTitle: MooText
    private lateinit var categoryImage: MooShape
    private lateinit var locationImage: MooImage
    private lateinit var attachmentAdapter: AnnouncementSubjectAttachmentAdapter
    private lateinit var locationGroup: Group
    private lateinit var categoryGroup: Group
    private lateinit var emailGroup: Group
    private lateinit var phoneGroup: Group
    private lateinit var publishByGroup: Group
    private lateinit var galleryGroup: Group
    private lateinit var attachmentGroup: Group
    private lateinit var separator: MooShape
    /**
     * setDisplayValue changes the contents of this list in place and never reassigns it, so the
     * adapter built in onViewCreated keeps working on the same list object.
     */
    private var attachmentList = mutableListOf<Attachment>()
    /**
     * Created with no items in onViewCreated and filled only when the announcement has a non-empty
     * subcategory list.
     */
    private lateinit var subCategoryAdapter: AnnouncementSubjectSubCategoryAdapter
    /**
     * Stays null when the arguments lack the key or the cast fails; in that case onViewCreated
     * leaves every view unfilled.
     */
    private var data: AnnouncementList? = null
    /**
     * Taken from the activity's ViewModel store, so other fragments of the same activity get the
     * same instance.
     */
    private lateinit var announcementViewModel: AnnouncementViewModel

    companion object {
        /**
         * Log tag for this screen; the log call in onCreateView passes the same text as a literal.
         */
        const val TAG = "AnnouncementSubjectDetailListFragment"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view =
            inflater.inflate(R.layout.fragment_announcement_subject_detail, container, false)
        // context!! throws if the fragment is not attached; during onCreateView it is attached,
        // and the value is kept for the adapters and layout managers.
        mContext = context!!
        setScreenName("announcement")
        announcementViewModel =
            ViewModelProviders.of(activity!!)
                .get(AnnouncementViewModel::class.java)

        // The key name suggests an id, but the value is the whole AnnouncementList. A cast or
        // bundle failure is only logged, leaving data null rather than crashing the screen.
        try {
            arguments?.let {
                if (it.containsKey("announcementId")) {
                    data =
                        it.getSerializable("announcementId") as AnnouncementList
                }
            }
        } catch (e: Exception) {
            MooLog.d("AnnouncementSubjectDetailListFragment", "Bundle Data: $e")
        }
        // Must run before onViewCreated, because that method and everything it calls read the
        // lateinit views bound here.
        initView(view)
        (mContext as Activity).requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapters must exist before setDisplayValue runs, because that method notifies them.
        // The attachment adapter holds the attachmentList reference, so later clear/addAll calls
        // change what it shows.
        attachmentAdapter =
            AnnouncementSubjectAttachmentAdapter(mContext, attachmentList, this)
        attachmentRecyclerView.adapter = attachmentAdapter
        // Built with a null item list and the current theme; setDisplayValue loads items into it
        // later.
        subCategoryAdapter = AnnouncementSubjectSubCategoryAdapter(null, getTheme())
        data?.let {
            setDisplayValue(it)
            // Runs after setDisplayValue, so views are filled first and only then shown or hidden
            // by whether their source fields are blank or empty.
            optionalHandling(data)
            // Reports that content is present and no loading or error state is shown; this happens
            // only when data is non-null.
            requireView().findViewById<GenericStatesLayout>(R.id.statesLayout)
                .setState(GenericStatesLayout.State.NONE, hasData = true)
        }
    }

    private fun initView(v: View) {
        nestedscrollview = v.findViewById(R.id.scrollview)
        announcementTitle = v.findViewById(R.id.announcement_title)
        separator = v.findViewById(R.id.separator)
        publishDateTime = v.findViewById(R.id.publish_date_time)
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
        // The gallery is a two-column grid. The attachment grid below has one vertical column, so
        // it behaves like a plain list.
        galleryRecyclerView.layoutManager = GridLayoutManager(mContext, 2)
        attachmentGroup = v.findViewById(R.id.attachment_group)
        attachmentTitle = v.findViewById(R.id.attachment_title)
        attachmentRecyclerView = v.findViewById(R.id.attachment_list)
        attachmentRecyclerView.layoutManager =
            GridLayoutManager(mContext, 1, RecyclerView.VERTICAL, false)
    }

    private fun setDisplayValue(announcement: AnnouncementList) {
        // Text in single quotes is taken literally in date-format patterns. For example, 14:30 on
        // 5 March would show as "05 Mar - 14:30" followed by the localized label from
        // getString("hrs").
        val formatString = "dd MMM - HH:mm '${getString("hrs")}'"
        // publishedDate must be non-null; a null value throws here before any other view is
        // filled.
        publishDateTime.text =
            getFormattedDate(announcement.publishedDate!!, formatString)

        announcementTitle.text = announcement.title
        headBlockTheme()
        // Check if Html should be parsed
        if (announcement.descriptionwithHtml) {
            // setHtml renders markup in the description; the plain branch would show any tags as
            // literal text.
            descriptionText.setHtml(announcement.description)
        } else {
            descriptionText.text = announcement.description
        }
        locationTitle.text = getString("location")
        // Building name and address may each be null. optionalHandling hides the whole location
        // group when the address is blank, even if a building name exists.
        locationName.text = announcement.location?.buildingName
        locationAddress.text = announcement.location?.address
        val locationImageDrawable = getImage("locationicon")
        // getImage gives 0 when no drawable is found for the key; the view then keeps the image
        // set in the layout.
        if (locationImageDrawable != 0) {
            locationImage.setImage(locationImageDrawable)
        }

        categoryTitle.text = getString("category")
        categoryName.text = (announcement.category?.catName)
        // A null category or a null or empty subcategory list skips loading, so the adapter keeps
        // its previous items.
        if (!announcement.category?.subcategory.isNullOrEmpty()) {
            subCategoryAdapter.loadItems(announcement.category?.subcategory)
            subCategoryAdapter.notifyDataSetChanged()
        }
        contactEmailTitle.text = getString("contactEmail")
        contactEmailValue.text = announcement.email
        // Both click handlers read the view's current text at tap time rather than the
        // announcement field captured now.
        contactEmailValue.setOnClickListener {
            sendMail(contactEmailValue.text.toString())
        }
        contactPhoneTitle.text = getString("contactPhone")
        contactPhoneValue.text = announcement.phone
        contactPhoneValue.setOnClickListener {
            call(contactPhoneValue.text.toString())
        }
        publishByTitle.text = getString("publishedBy")
        publishByValue.text = (announcement.publishedBy)
        moreInfoBlockTheme()
        galleryTitle.text = getString("gallery")
        attachmentTitle.text = getString("attachedFiles")
        // When attachments are null or empty, the shared list and the adapter are left untouched,
        // and optionalHandling hides the attachment group instead.
        if (!announcement.attachments.isNullOrEmpty()) {
            // Clearing first keeps a repeated call from appending duplicate attachments.
            attachmentList.clear()
            announcement.attachments?.let {
                attachmentList.addAll(it)
            }
            attachmentAdapter.notifyDataSetChanged()
        }
    }

    /**
     * The header title and subtitle are reset on every resume, so changes another screen made to
     * the shared header are undone when this one returns.
     */
    override fun onResume() {
        super.onResume()
        setTitleHeaderMenu(getString("announcements"))
        removeSubtitleHeaderMenu()
    }

    /**
     * Casting the template controller throws ClassCastException if it does not implement
     * DetailUiToTemplateContract. A null or empty title is sent as "", so toString never turns a
     * null into the text "null".
     */
    override fun onClickGalleryImage(position: Int, gallery: List<Gallery>) {
        (getTemplateController() as DetailUiToTemplateContract).onClickGalleryImage(
            position,
            gallery,
            if (data?.title.isNullOrEmpty()) "" else data?.title.toString()
        )

    }

    /**
     * Each section is set to VISIBLE or GONE explicitly, so no visibility left over from an
     * earlier state persists. Category visibility depends on catId, not on the displayed catName,
     * and location depends only on the address. Text fields use blank checks, while gallery and
     * attachments use empty checks, so a whitespace-only email hides its group but a list holding
     * one item shows its group.
     */
    private fun optionalHandling(data: AnnouncementList?) {
        if (data?.description.isNullOrBlank()) {
            descriptionText.visibility = View.GONE
        } else {
            descriptionText.visibility = View.VISIBLE
        }
        if (data?.location?.address.isNullOrBlank()) {
            locationGroup.visibility = View.GONE
        } else {
            locationGroup.visibility = View.VISIBLE
        }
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
        if (data?.gallery.isNullOrEmpty()) {
            galleryGroup.visibility = View.GONE
        } else {
            galleryGroup.visibility = View.VISIBLE
        }
        if (data?.attachments.isNullOrEmpty()) {
            attachmentGroup.visibility = View.GONE
        } else {
            attachmentGroup.visibility = View.VISIBLE
        }
    }

    /**
     * Adds nothing beyond the superclass behaviour for an attachment tap.
     */
    override fun onClickAttachment(data: Attachment) {
        super.onClickAttachment(data)
    }

    /**
     * A style key missing from the theme returns null, and the matching view keeps its layout
     * styling.
     */
    private fun headBlockTheme() {
        getTheme().getStyle("announcements_subjectsDetail_detailDate")
            ?.let { publishDateTime.setStyle(it) }
        getTheme().getStyle("announcements_subjectsDetail_title")
            ?.let { announcementTitle.setStyle(it) }
        getTheme().getStyle("announcements_subjectsDetail_lineSeperator")
            ?.let { separator.setStyle(it) }
        getTheme().getStyle("announcements_subjectsDetail_descriptionTxt")
            ?.let { descriptionText.setStyle(it) }
    }

    /**
     * Location and category titles use "announcements_detail_keyLabel", while the email, phone,
     * published-by, gallery and attachment titles use "announcements_subjectDetail_keyLabel".
     * Every value view uses "announcements_detail_valueLabel".
     */
    private fun moreInfoBlockTheme() {
        getTheme().getStyle("announcements_detail_keyLabel")
            ?.let { locationTitle.setStyle(it) }
        getTheme().getStyle("announcements_detail_valueLabel")
            ?.let { locationName.setStyle(it) }

        getTheme().getStyle("announcements_detail_keyLabel")
            ?.let { categoryTitle.setStyle(it) }
        getTheme().getStyle("announcements_detail_valueLabel")
            ?.let { categoryName.setStyle(it) }

        getTheme().getStyle("announcements_subjectDetail_keyLabel")
            ?.let { contactEmailTitle.setStyle(it) }
        getTheme().getStyle("announcements_detail_valueLabel")
            ?.let { contactEmailValue.setStyle(it) }

        getTheme().getStyle("announcements_subjectDetail_keyLabel")
            ?.let { contactPhoneTitle.setStyle(it) }
        getTheme().getStyle("announcements_detail_valueLabel")
            ?.let { contactPhoneValue.setStyle(it) }

        getTheme().getStyle("announcements_subjectDetail_keyLabel")
            ?.let { publishByTitle.setStyle(it) }
        getTheme().getStyle("announcements_detail_valueLabel")
            ?.let { publishByValue.setStyle(it) }

        getTheme().getStyle("announcements_subjectDetail_keyLabel")
            ?.let { galleryTitle.setStyle(it) }
        getTheme().getStyle("announcements_subjectDetail_keyLabel")
            ?.let { attachmentTitle.setStyle(it) }
    }

    /**
     * Uri.fromParts encodes the address as a mailto URI, and the chooser lets the user pick among
     * the apps that accept ACTION_SENDTO.
     */
    private fun sendMail(email: String) {
        startActivity(
            Intent.createChooser(
                Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email, null)),
                "Choose an email client"
            )
        )
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in and places no call, so the call
     * permission is not needed. The number is put into the tel: URI exactly as displayed.
     */
    private fun call(phoneNumber: String) {
        val intent = Intent()
        intent.action = Intent.ACTION_DIAL
        intent.data = Uri.parse("tel:$phoneNumber")
        startActivity(intent)
    }

}
