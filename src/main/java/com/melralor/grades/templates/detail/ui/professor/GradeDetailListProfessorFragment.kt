/*
 * Shows a subject's grade detail as a two-page ViewPager, with page 0 "by activity" and page 1 "by
 * student", and tab headers whose highlighters follow the selected page. onCreateView reads the
 * launch arguments and settles on one SubjectContext. It writes that context back into the
 * arguments as "subjectContext" and builds a CategoryPageAdapter from those arguments. A new
 * subject can come from the subject picker, the popup or an activity result. Every such change
 * goes through sendDialogSubjectData, which rewrites the argument, rebuilds the adapter and
 * restores the open tab. The back key closes the subject picker when it is showing.
 */
package com.melralor.grades.templates.detail.ui.professor

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.melralor.core.implementations.MooEvent
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooLog
import com.melralor.core.implementations.context.SubjectContext
import com.melralor.core.implementations.theme.MooShape
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.ui.components.MoreDetailLayout
import com.melralor.core.ui.components.moreDetail.MoreDetailCommunication
import com.melralor.core.ui.components.subject.SubjectPickerCommunication
import com.melralor.core.ui.components.subject.SubjectPickerLayout
import com.melralor.grades.R
import com.melralor.grades.module.GradeOperations
import com.melralor.grades.module.data.SubjectGrade
import com.melralor.grades.templates.SubjectDialogItemClick
import com.melralor.grades.templates.detail.GradeDetailTemplateController

/**
 * Implements the dialog, more-detail and subject-picker callbacks and the key listener, so this
 * one instance is handed to the adapter, the more-detail layout and the picker as their receiver.
 */
class GradeDetailListProfessorFragment : MooFragment(), SubjectDialogItemClick,
        MoreDetailCommunication, SubjectPickerCommunication, View.OnKeyListener {
    private var selectedFragment: Fragment? = null
    // View Pager
    private lateinit var adapterViewPager: CategoryPageAdapter

    /**
     * Tab titles, their underline highlighters and the separator are bound in getViews;
     * tabPageSelection shows exactly one highlighter to mark the open page.
     */
    private lateinit var byActivityTab: MooText
    private lateinit var byStudentHighlighter: MooShape
    private lateinit var tabSeparator: MooShape
    private lateinit var byStudentTab: MooText
    private lateinit var byActivityHighlighter: MooShape

    private lateinit var viewPager: ViewPager
    /**
     * Filled from "detailObject". When no "genericSubjectContext" argument is given, it must be
     * present, because onCreateView reads its subject context with !!.
     */
    private var data: SubjectGrade? = null
    private var groupBlockType = "String"
    private var groupBlockTypeForGradeValue = "String"

    /**
     * The subject currently shown; it is replaced by sendDialogSubjectData and read by the
     * change-subject and go-to-subject actions.
     */
    private var subContext: SubjectContext? = null
    private var getSubjectEvent: MooEvent? = null

    internal lateinit var moreDataLayout: MoreDetailLayout
    private lateinit var subjectPickerGradeLayout: SubjectPickerLayout
    private var subjectToken = ""
    private var subjectContextList: MutableList<SubjectContext> = ArrayList()

    /**
     * Two entries in the same order as the page indices 0 and 1 that the tab click listeners
     * select.
     */
    val fragmentList = listOf(
            CategoryPageAdapter.Status("ByActivity"),
            CategoryPageAdapter.Status("ByStudent"))

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_grade_detail_tabs, container, false)

        // Each key is read only when present, so a missing key keeps the field's default; the
        // plain `as` casts throw if a value has another type.
        arguments?.apply {
            if (containsKey("detailObject")) {
                data = get("detailObject") as SubjectGrade
            }
            if (containsKey("groupBlockTypeForGradeValue")) {
                groupBlockTypeForGradeValue = get("groupBlockTypeForGradeValue") as String
            }
            if (containsKey("groupBlockType")) {
                groupBlockType = get("groupBlockType") as String
            }

            if (containsKey("getSubject")) {
                getSubjectEvent = get("getSubject") as MooEvent
            }

            if (containsKey("genericSubjectContext")) {
                subContext = get("genericSubjectContext") as SubjectContext
            }
        }

        // Must run before applyTheme and the listener setup below, since those touch the lateinit
        // views it assigns.
        getViews(view)
        applyTheme()

        // An explicit "genericSubjectContext" wins; otherwise the context embedded in the
        // SubjectGrade is used.
        if (subContext == null) {
            subjectToken = data?.subjectContext!!.token
            subContext = data?.subjectContext
        } else {
            subjectToken = subContext!!.token
        }

        // The adapter only sees the subject through this argument; if the fragment has no
        // arguments, nothing is stored and the adapter receives null.
        arguments?.putSerializable("subjectContext", subContext)

        adapterViewPager = CategoryPageAdapter(childFragmentManager, viewResources, arguments, this)
        viewPager.adapter = adapterViewPager
        //attach page scrolling listener
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            // Swipes and tab clicks both end up here, so the highlighters stay in step whichever
            // way the page changes.
            override fun onPageSelected(position: Int) {
                MooLog.d("MooFragment", "PageSelected: $position")
                tabPageSelection(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
                MooLog.d("MooFragment", "PageScrollStateChanged: $state")
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                MooLog.d("MooFragment", "PageScrollStateChanged: $position")
            }
        })

        //by activity tab
        byActivityTab.setOnClickListener({ _ -> viewPager.setCurrentItem(0) })
        byActivityTab.text = getString("grades_detail_byActivity")

        //by student tab
        byStudentTab.setOnClickListener({ _ -> viewPager.setCurrentItem(1) })
        byStudentTab.text = getString("grades_detail_byStudent")

        return view
    }

    /**
     * Builds a fresh adapter from the updated arguments rather than changing the existing one.
     * Replacing the adapter can move the pager back to page 0, so the current page is saved first.
     * Example: the user is on page 1 and picks a subject; currentItem is 1, the adapter is
     * rebuilt, page 1 is selected again and its highlighter is shown.
     */
    override fun sendDialogSubjectData(subjectContext: SubjectContext) {
        val currentItem = viewPager.currentItem

        subContext = subjectContext
        arguments?.apply {
            remove("subjectContext")
            putSerializable("subjectContext", subjectContext)
        }
        adapterViewPager = CategoryPageAdapter(childFragmentManager, viewResources, arguments, this)
        viewPager.adapter = adapterViewPager
        adapterViewPager.notifyDataSetChanged()
        // Any saved index other than 0 is treated as page 1; tabPageSelection is called directly
        // so the highlighters are set even if no page-change callback fires.
        if (currentItem == 0) {
            viewPager.setCurrentItem(0, true)
            tabPageSelection(0)
        } else {
            viewPager.setCurrentItem(1, true)
            tabPageSelection(1)
        }
    }

    /**
     * The more-detail layout gets a change-subject hook only when a subject context was resolved.
     * The view is made focusable and focused so that onKey receives the back key.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (subContext != null) {
            moreDataLayout.setChangeSubject(subContext!!, this, getSubjectEvent, templateId,
                    templateController.moduleController.moduleId, this)
        }
        view.isFocusableInTouchMode = true
        view.requestFocus()
        view.setOnKeyListener(this)

        // Without the activityView permission, all five tab header views are hidden, but the pager
        // itself stays.
        if (!templateController.moduleController.isUserAllowed(GradeOperations.activityView)) {
            byActivityTab.visibility = View.GONE
            byStudentTab.visibility = View.GONE
            byActivityHighlighter.visibility = View.GONE
            byStudentHighlighter.visibility = View.GONE
            tabSeparator.visibility = View.GONE
        }
    }

    /**
     * Acts only when request code 110 returns RESULT_OK with a SubjectContext extra. The safe cast
     * turns a missing or wrong-typed extra into null, and that result is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 110) {
            if (resultCode == Activity.RESULT_OK) {
                val subjectContext = data?.getSerializableExtra("subjectContext") as? SubjectContext
                if (subjectContext != null) {
                    sendDialogSubjectData(subjectContext)
                }
            }
        }
    }

    private fun getViews(view: View) {
        byActivityTab = view.findViewById(R.id.by_activity_tab)
        byStudentHighlighter = view.findViewById(R.id.by_student_highlighter)
        byStudentTab = view.findViewById(R.id.by_student_tab)
        byActivityHighlighter = view.findViewById(R.id.by_activity_highlighter)
        tabSeparator = view.findViewById(R.id.tab_separator)
        viewPager = view.findViewById<View>(R.id.category_viewpager) as ViewPager
        moreDataLayout = view.findViewById(R.id.more)
        subjectPickerGradeLayout = view.findViewById(R.id.subject_picker_grade_layout)

        // The starting highlighter state matches page 0, which the pager shows first.
        byActivityHighlighter.visibility = View.VISIBLE
        byStudentHighlighter.visibility = View.INVISIBLE
    }

    /**
     * A style is applied only when the theme defines it; otherwise the views keep their layout
     * defaults.
     */
    fun applyTheme() {
        //sep
        val sepStyle = theme.getStyle("tabSeparator")
        if (sepStyle != null) {
            tabSeparator.style = sepStyle
        }

        //underline in selected tab
        val highStyle = theme.getStyle("tabSelected")
        if (highStyle != null) {
            byActivityHighlighter.style = highStyle
            byStudentHighlighter.style = highStyle
        }

        //tab title
        val tabTitleStyle = theme.getStyle("tabTitle")
        if (tabTitleStyle != null) {
            byActivityTab.style = tabTitleStyle
            byStudentTab.style = tabTitleStyle
        }

        //tab background
        theme.getStyle("tabBG")
    }

    /**
     * Builds, shows and returns a dropdown under the more_info view, offering "change subject" and
     * "go to subject".
     */
    private fun moreInfoPopUp(): PopupWindow {
        // initialize a pop up window type
        val popupWindow = PopupWindow(context)
        val layoutInflater = context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        @SuppressLint("InflateParams") // It has no parent view
        val customView = layoutInflater.inflate(R.layout.grade_detail_more_info_pop_up, null)

        // A focusable popup takes input focus while it is open.
        popupWindow.isFocusable = true
        popupWindow.width = ViewGroup.LayoutParams.WRAP_CONTENT
        popupWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
        popupWindow.contentView = customView
        popupWindow.isClippingEnabled = true

        val changeSubject = customView.findViewById<View>(R.id.change_subject) as MooText
        val separator1 = customView.findViewById<View>(R.id.line1) as MooShape
        val goToSubject = customView.findViewById<View>(R.id.go_to_subject) as MooText

        var textStyle = theme.getStyle("optionsListTitle")
        if (textStyle != null) {
            changeSubject.style = textStyle
            goToSubject.style = textStyle
        }

        textStyle = theme.getStyle("lineSeparator_grey")
        if (textStyle != null) {
            separator1.style = textStyle
        }

        // Shows the subject picker, set up only when viewResources has a theme, and closes the
        // popup; the chosen subject comes back through onSubjectClick.
        changeSubject.setOnClickListener {
            subjectPickerGradeLayout.visibility = View.VISIBLE
            viewResources?.theme?.let { subjectPickerGradeLayout.setUpSubjectPickerView(getSubjectEvent, it, this) }
            popupWindow.dismiss()
        }

        // Requires templateController to be a GradeDetailTemplateController; with no subject
        // context the popup just closes.
        goToSubject.setOnClickListener {
            if (subContext != null) {
                (templateController as GradeDetailTemplateController).onClickGoToSubject(subContext!!)
            }
            popupWindow.dismiss()
        }

        changeSubject.text = getString("grades_detail_changeSubject")
        goToSubject.text = getString("grades_detail_goToSubject")

        // Elevation is only set from Lollipop on
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            popupWindow.setBackgroundDrawable(resources.getDrawable(R.color.white, null))
            popupWindow.elevation = 8.0f
            popupWindow.showAsDropDown(moreDataLayout.rootView.findViewById(R.id.more_info), 0, 0)
        } else {
            popupWindow.setBackgroundDrawable(ResourcesCompat.getDrawable(resources, R.color.white, null))
            popupWindow.showAsDropDown(moreDataLayout.rootView.findViewById(R.id.more_info), 0, 0)
        }
        return popupWindow
    }

    /**
     * Page values other than 0 and 1 leave both highlighters as they are.
     */
    fun tabPageSelection(page: Int) {
        when (page) {
            0 -> {
                byActivityHighlighter.visibility = View.VISIBLE
                byStudentHighlighter.visibility = View.INVISIBLE
            }
            1 -> {
                byActivityHighlighter.visibility = View.INVISIBLE
                byStudentHighlighter.visibility = View.VISIBLE
            }
        }
    }

    private fun getMoreInfoList(from: List<SubjectGrade>): List<SubjectContext> {
        val subjectContextList = mutableListOf<SubjectContext>()
        for (i in 0 until from.size) {
            val sgItem = from[i]
            subjectContextList.add(
                    SubjectContext(sgItem.subjectContext.token, sgItem.subjectContext.name,
                            sgItem.subjectContext.displayCode, sgItem.subjectContext.style,
                            sgItem.subjectContext.modality))
        }
        return subjectContextList
    }

    /**
     * The popup shows itself while it is built, so the returned window is not kept.
     */
    override fun onMoreDetailClick() {
        this.moreInfoPopUp()
    }

    override fun subjectPickerClickOutside() {
        subjectPickerGradeLayout.visibility = View.GONE
    }

    /**
     * Hides the picker before reloading the pages for the chosen subject.
     */
    override fun onSubjectClick(subjectContext: SubjectContext) {
        subjectPickerGradeLayout.visibility = View.GONE
        sendDialogSubjectData(subjectContext)
    }

    private fun requestFocusAgain() {
        view?.isFocusableInTouchMode = true
        view?.requestFocus()
    }

    /**
     * Consumes the back key only to close a visible subject picker. Every other key, and back with
     * the picker hidden, returns false so that normal handling goes on.
     */
    override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
        val isBack = false
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (subjectPickerGradeLayout.visibility == View.VISIBLE) {
                subjectPickerGradeLayout.visibility = View.GONE
                return true
            }
        }
        return isBack
    }

}
