/*
 * Shows the details of one event passed in the fragment arguments under "event": its title, date
 * and time range, description (HTML or plain) and publisher. onCreateView reads the event, binds
 * the views and runs a first visibility pass. onViewCreated then fills in the text and applies
 * theme styles looked up by name, and ends by running the visibility pass again. A style name with
 * no match leaves that view's current look unchanged. Gallery clicks are passed on to the template
 * controller along with the event's title.
 */
package com.melralor.event.templates.subjectsDetail.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.Group
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProviders

import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.theme.ClipClick
import com.melralor.core.implementations.theme.MooShape
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.utils.getFormattedDate
import com.melralor.event.R
import com.melralor.event.module.data.EventList
import com.melralor.event.module.data.Gallery
import com.melralor.event.module.data.Subcategory
import com.melralor.event.module.ui.EventViewModel
import com.melralor.event.templates.DetailUiToTemplateContract
import com.melralor.event.templates.OnGalleryImageClick

class EventSubjectDetailListFragment : MooFragment(), OnGalleryImageClick, ClipClick {

    private lateinit var mContext: Context
    /**
     * Set only when the arguments contain "event"; onViewCreated and onClickGalleryImage read it,
     * and reading it unset throws UninitializedPropertyAccessException.
     */
    private lateinit var eDetail: EventList
    private lateinit var eventViewModel: EventViewModel
    private lateinit var eventTitle: MooText
    private lateinit var eventDateTime: MooText
    private lateinit var descriptionText: MooText
    private lateinit var publishByTitle: MooText
    private lateinit var publishByValue: MooText
    private lateinit var separator: MooShape
    private lateinit var publishByGroup: Group
    private lateinit var scrollview: NestedScrollView


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_event_subject_detail1, container, false)

        // Throws NullPointerException if the fragment is not attached to a context.
        mContext = context!!
        setScreenName("event")
        // Scoped to the host activity, so other fragments of the same activity get the same
        // instance.
        eventViewModel = ViewModelProviders.of(activity!!).get(EventViewModel::class.java)

        arguments?.let {
            if (it.containsKey("event"))
            // The cast throws ClassCastException if the stored value is not an EventList.
            eDetail = arguments!!.getSerializable("event") as EventList
        }

        initView(view)
        // Runs before setDisplayValue, so it needs the views that initView has just bound.
        optionalHandling(eDetail)
        enableSideMenu()
        (mContext as Activity).requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setDisplayValue(eDetail)
    }

    private fun initView(v: View) {
        scrollview = v.findViewById(R.id.scrollview)
        eventTitle = v.findViewById(R.id.announcement_title)
        eventDateTime = v.findViewById(R.id.event_date_time)
        descriptionText = v.findViewById(R.id.description_text)
        descriptionText = v.findViewById(R.id.description_text)
        separator = v.findViewById(R.id.separator)
        publishByGroup = v.findViewById(R.id.publishedby_group)
        publishByTitle = v.findViewById(R.id.publish_by_title)
        publishByValue = v.findViewById(R.id.publish_by_value)
    }

    /**
     * Suppresses the lint warning about building the date text by concatenation.
     */
    @SuppressLint("SetTextI18n")
    private fun setDisplayValue(eDetail: EventList?) {
        eDetail?.let {
            eventTitle.text = it.title
            headBlockTheme()
            // Builds "<day month> - <start time> <to> <end time> <hrs>": the day and times come
            // from startDate, the end time from endDate, and the two words come from getString.
            val eDate = getFormattedDate(it.startDate, "dd MMM")
            val sTime = getFormattedDate(it.startDate, "HH:mm")
            val eTime = getFormattedDate(it.endDate, "HH:mm")
            eventDateTime.text = "$eDate - $sTime " + getString("to") + " $eTime " + getString("hrs")
            dateBlockTheme()

            // Forced visible here; the optionalHandling call at the end decides the final
            // visibility.
            descriptionText.visibility = View.VISIBLE

            // When the HTML flag is set but description is null, setHtml is skipped and the view
            // keeps whatever text it had.
            if (it.descriptionwithHtml) {
                it.description?.let { it2 ->
                    descriptionText.setHtml(it2)
                }
            } else {
                descriptionText.text = it.description
            }
            // Runs after headBlockTheme's "descriptionTxt" style, so when both styles exist this
            // one is applied last.
            descriptionBlockTheme()
            publishByTitle.text = getString("publishedBy")
            publishByValue.text = it.publishedBy
            moreInfoBlockTheme()
            // Below API 23 the scroll view is moved to the top explicitly.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                scrollview.fullScroll(View.FOCUS_UP)
            }
            // Repeated here because the description was made visible above regardless of its
            // content.
            optionalHandling(it)
        }
    }

    private fun moreInfoBlockTheme() {
        // Label and value get separate styles, each applied only if the theme returns one.
        val publishedByTitle = getTheme().getStyle("events_detail_keyLabel")
        publishedByTitle?.let {
            publishByTitle.setStyle(publishedByTitle)
        }
        val publishedByValue = getTheme().getStyle("events_detail_valueLabel")
        publishedByValue?.let {
            publishByValue.setStyle(publishedByValue)
        }

    }

    private fun descriptionBlockTheme() {
        val style = getTheme().getStyle("events_detail_descriptionTxt")
        style?.let {
            descriptionText.setStyle(style)
        }
    }

    private fun dateBlockTheme() {

    }

    private fun headBlockTheme() {
        val dateStyle = getTheme().getStyle("detailDate")
        dateStyle?.let {
            eventDateTime.setStyle(it)
        }

        val titleStyle = getTheme().getStyle("title")
        titleStyle?.let {
            eventTitle.setStyle(it)
        }

        val descriptionStyle = getTheme().getStyle("descriptionTxt")
        descriptionStyle?.let {
            descriptionText.setStyle(it)
        }

        val separatorStyle = getTheme().getStyle("lineSeperator")
        separatorStyle?.let {
            separator.setStyle(it)
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the header shows the events title and no subtitle again after
        // returning from another screen.
        setTitleHeaderMenu(getString("events"))
        removeSubtitleHeaderMenu()
    }

    /**
     * Throws ClassCastException if the controller does not implement DetailUiToTemplateContract.
     */
    override fun onClickGalleryImage(position: Int, gallery: List<Gallery>) {
        (getTemplateController() as DetailUiToTemplateContract).onClickGalleryImage(position, gallery, eDetail.title)
    }

    private fun sendMail(emailSupportId: String) {
        // The address becomes the scheme-specific part of a mailto URI, and the chooser lets the
        // user pick the mail app.
        val intentEmail = Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", emailSupportId, null))
        startActivity(Intent.createChooser(intentEmail, "Choose an email client"))
    }

    /**
     * For a null event, description is null, so both the description and the publisher group are
     * hidden. Otherwise a blank description hides the text, the HTML flag shows it, and a
     * description whose string form is "null" hides it.
     */
    private fun optionalHandling(eDetail: EventList?) {
        if (eDetail?.description.isNullOrBlank()) {
            descriptionText.visibility = View.GONE
        } else if (eDetail?.descriptionwithHtml == true) {
            descriptionText.visibility = View.VISIBLE
        } else if (eDetail?.description.toString() == "null") {
            descriptionText.visibility = View.GONE
        } else {
            descriptionText.visibility = View.VISIBLE
        }

        // The publisher row is a Group, so its title and value are hidden or shown together.
        if (eDetail?.publishedBy.isNullOrBlank()) {
            publishByGroup.visibility = View.GONE
        } else {

            if (eDetail?.publishedBy.isNullOrBlank())
                publishByGroup.visibility = View.GONE
            else
                publishByGroup.visibility = View.VISIBLE
        }
    }

    /**
     * Inflated with attachToRoot false, so the caller has to add the returned chip to the parent.
     */
    private fun getChip(parent: ViewGroup, subCategoryList: String): View {
        val chipView = LayoutInflater.from(parent.context)
            .inflate(R.layout.subcategory_chip, parent, false) as View
        val childText = chipView.findViewById<MooText>(R.id.subcategory_text)
        childText.text = subCategoryList
        val categoryTagLabelStyle = getTheme().getStyle("events_detail_categoryTagLabel")
        categoryTagLabelStyle?.let {
            chipView.findViewById<MooText>(R.id.subcategory_text).setStyle(categoryTagLabelStyle)
        }
        return chipView
    }

    override fun onClick(chip: View) {
        // Calls the ClipClick interface's own implementation by name.
        super<ClipClick>.onClick(chip)
    }

    private fun setSubcategoriesToChipGroup(subCategoryItemList: List<Subcategory>) {

    }


}
