package com.melralor.core.ui.components

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.melralor.core.R
import com.melralor.core.implementations.MooEvent
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.context.MoreInfo
import com.melralor.core.implementations.context.SubjectContext
import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooResources
import com.melralor.core.implementations.theme.MooShape
import com.melralor.core.implementations.theme.MooStyle
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.implementations.theme.MooTheme
import com.melralor.core.ui.components.moreDetail.MoreDetailCommunication
import com.melralor.core.ui.components.moreDetail.MoreDetailDialogFragment
import com.melralor.core.ui.components.subject.SubjectPickerFragment
import java.io.Serializable

/**
 * Use this Layout to display 'More Detail' options. (Change subject, display more info, view chart, etc)
 */
class MoreDetailLayout : FrameLayout {

    //Dynamic view bindings
    private val view: View by lazy {
        // Inflated and attached on first access, which is the first setter call; until then this
        // layout has no children.
        createAndAttach(R.layout.subjects_header_block)
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes)

    private var title =  ""
    private var moreInfoImage = MooResources.getImage("contextualmenu")
    private var chartImage: Int = MooResources.getImage("graph")

    /**
     * Current MooTheme
     */
    private lateinit var theme: MooTheme

    /**
     * MooStyle for the Subject name
     */
    private var subjectNameStyle: MooStyle? = null

    /**
     * MooStyle for the Subject code
     */
    private var subjectCodeStyle: MooStyle? = null

    /**
     * MooStyle for the Subject category
     */
    private var categoryStyle: MooStyle? = null

    /**
     * MooStyle for the Course color
     */
    private var courseColorStyle: MooStyle? = null

    /**
     * Assigned only when setChangeSubject gets a non-null MooEvent; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var fragment: DialogFragment

    fun init() {}

    /**
     * Inflates the layout and adds it to this view.
     */
    private fun createAndAttach(layout: Int): View {
        // With a null root the inflated view has no layout params, so addView gives it
        // FrameLayout's default params.
        val newView = inflate(context, layout, null)
        addView(newView)
        return newView
    }

    /**
     * Fills the subject info and, when a MooEvent is given, prepares the subject picker and shows the 'More info' action
     * @param subjectContext is the current SubjectContext
     * @param context current fragment, used as the picker's target fragment
     * @param mooEvent is the MooEvent called when the user tries to change the subject
     * @param templateId is the current Template Id
     * @param moduleId is the current Platform Id
     * @param moreDetailCommunication use this callback to notify events from this component
     */
    fun setChangeSubject(
        subjectContext: SubjectContext,
        context: MooFragment,
        mooEvent: MooEvent?,
        templateId: String,
        moduleId: String,
        moreDetailCommunication: MoreDetailCommunication
    ) {
        // Must run first: it assigns theme, which newInstance below reads.
        setSubjectContext(subjectContext, moduleId, templateId)
        if (mooEvent != null) {
            showMoreInfoLayout()
            fragment = SubjectPickerFragment.newInstance(mooEvent, theme)
            // 110 is the request code the target fragment receives with the picker's result.
            fragment.setTargetFragment(context as Fragment, 110)
            // The click only reports through moreDetailCommunication; this view never shows the
            // picker fragment itself.
            view.findViewById<LinearLayout>(R.id.more_info_layout).setOnClickListener {
                moreDetailCommunication.onMoreDetailClick()
            }
        } else {
            hideMoreInfoLayout()
        }
    }

    /**
     * Display a more info
     * @param subjectContext is the current SubjectContext
     * @param context current fragment, used as a Fragment parameter
     * @param list is a list of details to be displayed
     * @param templateId is the current Template Id
     * @param moduleId is the current Platform Id
     */
    fun setMoreDetail(
        subjectContext: SubjectContext,
        context: MooFragment,
        list: List<MoreInfo> = listOf(),
        templateId: String,
        moduleId: String
    ) {
        setSubjectContext(subjectContext, moduleId, templateId)
        // An empty list hides the action entirely, so the dialog cannot open with no rows.
        if (list.isNotEmpty()) {
            view.findViewById<LinearLayout>(R.id.more_info_layout).visibility =
                View.VISIBLE
        } else {
            view.findViewById<LinearLayout>(R.id.more_info_layout).visibility =
                View.GONE
        }

        view.findViewById<LinearLayout>(R.id.more_info_layout).setOnClickListener {

            // The activity is null once the fragment is detached, and then no dialog is shown.
            val fragmentManager = context.activity?.supportFragmentManager
            val dialogFragment = MoreDetailDialogFragment(context)

            // Copying into an ArrayList gives the bundle a Serializable list whatever List
            // implementation was passed in.
            val hashMap = ArrayList<MoreInfo>()
            hashMap.addAll(list)

            //Send parameters
            val bundle = Bundle()
            // title is read when the user clicks, so it reflects the latest setSubjectContext
            // call.
            bundle.putString("title", title)
            bundle.putSerializable("map", hashMap as Serializable)

            dialogFragment.arguments = bundle

            if (fragmentManager != null) {
                dialogFragment.show(
                    fragmentManager,
                    "subject_detail_more_info"
                )
            }
        }
    }

    /**
     * Fill the subject info
     * @param subjectContext is the current SubjectContext
     * @param moduleId is the current Platform Id
     * @param templateId is the current Template Id
     */
    fun setSubjectContext(
        subjectContext: SubjectContext,
        moduleId: String,
        templateId: String
    ) {
        // Refreshed on every call; the click listener set in setMoreDetail reads it later.
        title = MooResources.getMooString(moduleId, templateId, "moreDetailTitle")
        // Must precede the lookups below because it rebuilds theme and every style field.
        setUp(templateId, moduleId, subjectContext)
        view.findViewById<MooText>(R.id.subject_name).text = subjectContext.name
        view.findViewById<MooText>(R.id.subject_code).text = subjectContext.displayCode
        view.findViewById<MooText>(R.id.category).text = subjectContext.modality
        view.findViewById<MooImage>(R.id.more_info).setImage(moreInfoImage)
        view.findViewById<MooImage>(R.id.detail_chart).setImage(chartImage)

        // A null style, meaning the theme has no such entry, leaves the view's current style
        // unchanged.
        subjectNameStyle?.let { view.findViewById<MooText>(R.id.subject_name).setStyle(it) }
        subjectCodeStyle?.let { view.findViewById<MooText>(R.id.subject_code).setStyle(it) }
        categoryStyle?.let { view.findViewById<MooText>(R.id.category).setStyle(it) }
        courseColorStyle?.let { view.findViewById<MooShape>(R.id.category_color).setStyle(it) }

        val subjectStyle = theme.getStyle(subjectContext.style)
        subjectStyle?.let { view.findViewById<MooShape>(R.id.category_color).setStyle(it) }
    }

    private fun listToMap(list: List<MoreInfo>): Map<String, String> {
        val hashMap = HashMap<String, String>()
        list.forEach {
            hashMap[it.key] = it.value
        }
        return hashMap
    }

    /**
     * Creates a new MooTheme on each call, so styles always match the given module and template.
     */
    private fun setUp(templateId: String, moduleId: String, subjectContext: SubjectContext) {
        theme = MooTheme(moduleId, templateId)
        subjectNameStyle = theme.getStyle("contextTitle")
        subjectCodeStyle = theme.getStyle("contextCode")
        categoryStyle = theme.getStyle("contextModality")
        // Keyed by the subject's own style name, so the color differs per subject.
        courseColorStyle = theme.getStyle(subjectContext.style)
    }

    /**
     * Hide 'More info' text and action
     */
    fun hideMoreInfoLayout() {
        // GONE also removes the space it took, unlike INVISIBLE.
        view.findViewById<LinearLayout>(R.id.more_info_layout).visibility =
            View.GONE
    }

    /**
     * Show 'More info' text and action
     */
    fun showMoreInfoLayout() {
        view.findViewById<LinearLayout>(R.id.more_info_layout).visibility =
            View.VISIBLE
    }


}
