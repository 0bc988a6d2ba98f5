/*
 * Shows the students of one grade component for one subject and lets the user search them, switch
 * subject and add or update a student's grade. onCreateView reads the optional arguments and the
 * subject token and binds the views. onViewCreated then builds the adapter, registers the
 * view-model observers and starts the first fetch, which is keyed by the subject token and the
 * component id. Each fetched list arrives tagged with a token, and only a list whose token matches
 * the current subjectToken changes studentList and the adapter. Every subject change goes through
 * sendDialogSubjectData, which clears the list, swaps the token and fetches again. Search filters
 * from studentList.
 */
package com.melralor.grades.templates.studentList.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.appbar.AppBarLayout
import com.melralor.core.implementations.AndroidApplication
import com.melralor.core.implementations.MooEvent
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.context.MoreInfo
import com.melralor.core.implementations.context.SubjectContext
import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooShape
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.ui.components.ListState
import com.melralor.core.ui.components.ListStateLayout
import com.melralor.core.ui.components.MoreDetailLayout
import com.melralor.core.ui.components.moreDetail.MoreDetailCommunication
import com.melralor.core.ui.components.moreDetail.MoreDetailDialogFragment
import com.melralor.core.ui.components.searchview.SearchTextChangeListener
import com.melralor.core.ui.components.searchview.SearchView
import com.melralor.core.ui.components.subject.SubjectPickerCommunication
import com.melralor.core.ui.components.subject.SubjectPickerLayout
import com.melralor.core.utils.getLocale
import com.melralor.grades.R
import com.melralor.grades.module.GradeModuleController
import com.melralor.grades.module.GradeOperations
import com.melralor.grades.module.data.Component
import com.melralor.grades.module.data.Error
import com.melralor.grades.module.data.GradeStudentData
import com.melralor.grades.module.data.Student
import com.melralor.grades.module.ui.GradeViewModel
import com.melralor.grades.templates.GradeStudentListUiToTemplateContract
import com.melralor.grades.templates.OnStudentClick
import java.sql.Timestamp

/**
 * Acts as the listener for the more-detail header, the subject picker, list item clicks, search
 * text and key events, so every callback below lands on this one instance.
 */
class StudentListFragment: MooFragment(), MoreDetailCommunication, SubjectPickerCommunication ,
    OnStudentClick, SearchTextChangeListener, View.OnKeyListener {
    internal lateinit var moreDataLayout: MoreDetailLayout
    /**
     * Component read from the "detailObject" argument; its id is force-unwrapped by every fetch,
     * so the fragment needs this argument to load anything.
     */
    private var data: Component? = null
    private var getSubjectEvent: MooEvent? = null
    private lateinit var gradeViewModel: GradeViewModel
    private lateinit var scrollview: ScrollView
    private lateinit var swipeRefresh: SwipeRefreshLayout
    private lateinit var adapter: StudentListAdapter
    private lateinit var gradeDetailListRecyclerView: RecyclerView
    /**
     * Full, unfiltered list for the current subject, which search filters from; it stays null
     * until a result with a matching token arrives.
     */
    private var studentList: List<Student>? = null
    private lateinit var gradeDetailBlock: LinearLayout
    private lateinit var gradeTitle: MooText
    private lateinit var subText1: MooText
    private lateinit var subText2: MooText
    private lateinit var gradeColor: MooShape
    private lateinit var gradeValue: MooText
    private lateinit var gradeMoreDetailButton: MooImage
    private lateinit var gradestudentsButton: MooImage
    private var groupBlockType = "String"
    private lateinit var searchStudents: SearchView
    private lateinit var studentListState: ListStateLayout
    private lateinit var subjectPickerLayout: SubjectPickerLayout
    private lateinit var appBarLayout: AppBarLayout
    /**
     * Passed to AddGradeDialog, with "all" used when the argument was absent.
     */
    private var gradeType: String? = null
    private var subContext: SubjectContext? = null
    private var updateGradeDialog: AddGradeDialog? = null
    /**
     * Key sent with every fetch and compared against the token of each result, so only the current
     * subject's students are shown.
     */
    var subjectToken = ""
    /**
     * Last update time from the view model, kept so onResume can apply it again.
     */
    private var timestamp: Timestamp? =null

    override fun onEnterPressed() {
        // The super call names SearchTextChangeListener to select that interface's default
        // implementation.
        super<SearchTextChangeListener>.onEnterPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_student_list, container, false)
        // Each key is optional, but the casts are plain `as`, so a value stored under a key with
        // another type throws ClassCastException.
        arguments?.let {
            if (it.containsKey("gradeType")) {
                gradeType = it.getString("gradeType")
            }
            if (it.containsKey("detailObject")) {
                data = it["detailObject"] as Component
            }
            if (it.containsKey("subjectContext")) {
                subContext = it["subjectContext"] as SubjectContext
            }
            if (it.containsKey("getSubject")) {
                getSubjectEvent = it["getSubject"] as MooEvent
            }
        }
        // Scoped to the activity, so this fragment shares one GradeViewModel instance with
        // anything else that requests it from the same activity.
        gradeViewModel = ViewModelProviders.of(activity!!).get(GradeViewModel::class.java)
        // Requires the "subjectContext" argument; without it this throws before any view is bound.
        subjectToken = subContext!!.token
        initView(view)
        applyTheme()
        return view
    }


    private fun initView(view: View) {
        swipeRefresh = view.findViewById(R.id.students_swipe_refresh_layout)
        gradeDetailListRecyclerView = view.findViewById(R.id.students_detail_list_recycler)
        // Vertical and not reversed, so the first child is the top row that the scroll listener
        // checks.
        gradeDetailListRecyclerView.layoutManager = LinearLayoutManager(context!!, LinearLayoutManager.VERTICAL,false)
        moreDataLayout = view.findViewById(R.id.more)
        gradeDetailBlock = view.findViewById(R.id.grade_detail)
        gradeTitle = view.findViewById(R.id.grade_title)
        subText1 = view.findViewById(R.id.subtext1)
        subText2 = view.findViewById(R.id.subtext2)
        gradeColor = view.findViewById(R.id.grade_color)
        gradeValue = view.findViewById(R.id.grade_value)
        gradeMoreDetailButton = view.findViewById(R.id.more_detail_button)
        gradestudentsButton = view.findViewById(R.id.students_button)
        searchStudents = view.findViewById(R.id.search_student_list)
        studentListState = view.findViewById(R.id.student_detail_state)
        subjectPickerLayout = view.findViewById(R.id.subject_picker_layout)
        appBarLayout = view.findViewById(R.id.appBarLayout)
        searchStudents.setUpSearchView(this)
        // The students button stays hidden; handleMoreOptionButton hides it again when more info
        // exists.
        gradestudentsButton.visibility = GONE
        appBarLayout.setExpanded(true)

        //To get whether recyclerView is on the top or not
        //when it is on the top then user can perform swipe refresh action.
        gradeDetailListRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Uses the top edge of the first child on screen; for example a top of -30 after
                // scrolling down disables swipe refresh, and 0 re-enables it. An empty list counts
                // as being at the top.
                val topRowVerticalPosition =  if (recyclerView.childCount == 0) 0 else recyclerView.getChildAt(0).top
                swipeRefresh.isEnabled = topRowVerticalPosition >= 0
                // A negative dy means the user scrolled back up, so the collapsed app bar opens
                // again.
                if (dy < 0) {
                    appBarLayout.setExpanded(true)
                }
            }
        })
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        swipeRefresh.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // Sets the refreshing state first and then requests the same subject and component
                // again.
                studentListState.setState(ListState.REFRESHING)
                gradeViewModel.getGradesStudentList(subjectToken,data?.id!!, true)
            }

        })
        val legend = viewResources
        // Starts empty; the student-list observer fills it once a result for this subject arrives.
        adapter = StudentListAdapter(this, legend,mutableListOf())
        gradeDetailListRecyclerView.adapter = adapter
        if (subContext != null) {
            moreDataLayout.setChangeSubject(
                subContext!!,
                this,
                getSubjectEvent,
                templateId,
                templateController.moduleController.moduleId,
                this
            )
        }
        // The more-info part of the header starts hidden; setChangeSubject above only wires the
        // subject change.
        moreDataLayout.hideMoreInfoLayout()
        initialiseGradeDetail()
        // Search stays hidden until a non-empty list for the current subject arrives.
        searchStudents.visibility = GONE
        //error handling observers
        gradeViewModel.observeGradeStudentList().observe(this,
            Observer<Pair<String, GradeStudentData?>> { pair ->
                val sToken = pair.first
                // A result whose token differs from the current subjectToken is ignored, so a late
                // response for a previously selected subject never replaces the current students.
                studentList = if (subjectToken == sToken) {
                    // A missing payload or a missing list both become an empty list, which leads
                    // to the hidden search and the empty adapter below.
                    pair.second?.studentList?: arrayListOf()
                } else {
                    studentList
                }

                // For a mismatched token both checks fail and the adapter is left as is;
                // sendDialogSubjectData already emptied it when the subject changed.
                // A result for this subject brings back the app bar that an error hid.
                if (subjectToken == sToken) appBarLayout.visibility = VISIBLE
                if (subjectToken == sToken && studentList.isNullOrEmpty()) {
                    searchStudents.visibility= GONE
                    adapter.loadItems(emptyList())
                    adapter.notifyDataSetChanged()
                }
                if (subjectToken == sToken && !studentList.isNullOrEmpty()) {
                    searchStudents.visibility = VISIBLE
                    adapter.loadItems(studentList ?: emptyList())
                    adapter.notifyDataSetChanged()
                }
            })

        gradeViewModel.observeLastUpdateGradeStudentList().observe(this,
            Observer<Timestamp> { timestamp: Timestamp? ->
                this.timestamp = timestamp
                // Stores the value first, so onResume can pass the same timestamp to setLastUpdate
                // later.
                setLastUpdate(this.timestamp)
            })
        gradeViewModel.observeGradeStudentListError().observe(this, Observer<Error?> {
            // The app bar is hidden only here, and a matching result makes it visible again.
            appBarLayout.visibility = GONE
            studentListState.setState(ListState.ERROR)
        })
        gradeViewModel.observeGradeStudentListRefreshing().observe(this, Observer<Boolean?> {
            studentListState.setState(ListState.REFRESHING)
        })

        gradeViewModel.observeGradeStudentListRetry().observe(this, Observer<Boolean?> {
            studentListState.setState(ListState.RETRY)
        })
        // Sets the state messages before FETCHING is shown below.
        setImageToStateList()
        //fetching events
        studentListState.setState(ListState.FETCHING)
        // Runs after the adapter exists and every observer is registered, because the result
        // handlers write straight into the adapter and the state layout.
        gradeViewModel.getGradesStudentList(subjectToken,data?.id!!, true)
    }

    /**
     * Fills the header from data.partialGrade. subText1 shows optionalTextValue1 and subText2
     * shows optionalTextLabel1, and each is visible only when its value is neither null nor empty;
     * a null value is written as "".
     */
    private fun initialiseGradeDetail() {
         if(data?.partialGrade?.optionalTextValue1!=null && data?.partialGrade?.optionalTextValue1!= ""){
             subText1.visibility = VISIBLE
         }else{
             subText1.visibility = GONE
         }

        if(data?.partialGrade?.optionalTextLabel1!=null && data?.partialGrade?.optionalTextLabel1!= ""){
            subText2.visibility = VISIBLE
        }else{
            subText2.visibility = GONE
        }
        gradeTitle.text = data?.partialGrade?.gradeTitle
        subText1.text =
            if (data?.partialGrade?.optionalTextValue1 != null) data?.partialGrade?.optionalTextValue1 else ""
        subText2.text =
            if (data?.partialGrade?.optionalTextLabel1 != null) data?.partialGrade?.optionalTextLabel1 else ""
        gradeValue.text = if (data?.partialGrade?.grade?.value != null) data?.partialGrade?.grade?.value else ""
        gradeMoreDetailButton.setImage(getImage("grades_detail_moredetail"))
        // A null component skips the button setup, which leaves the more-detail button in its
        // layout default.
        data?.let { handleMoreOptionButton(it) }
    }

    /**
     * Shows the more-detail button only when moreInfo has at least one entry; a null or empty
     * moreInfo hides it.
     */
    private fun handleMoreOptionButton(data: Component) {
        val size = data.moreInfo?.size
        if (size != null && size > 0) {
            gradeMoreDetailButton.visibility = VISIBLE
            gradestudentsButton.visibility = GONE
            gradeMoreDetailButton.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    val moreInfo = data.moreInfo
                    val activity = activity
                    val manager: FragmentManager? = activity?.supportFragmentManager
                    val moreDetailDialogFragment: MoreDetailDialogFragment =
                        MoreDetailDialogFragment(this@StudentListFragment)
                    val bundle = Bundle()
                    bundle.putString("title", getString("moreDetailTitle"))
                    // Copied into an ArrayList so the entries can be stored in the bundle as one
                    // Serializable under "map".
                    val map: ArrayList<MoreInfo> = ArrayList()
                    // moreInfo was non-empty when this listener was attached, and the listener
                    // reads it from the same Component.
                    map.addAll(moreInfo!!)
                    bundle.putSerializable("map", map)
                    moreDetailDialogFragment.arguments = bundle
                    // With no attached activity there is no manager, and the click does nothing.
                    if (manager != null) {
                        moreDetailDialogFragment.show(manager, "grades_list_detail_more_info")
                    }
                }
            })
        } else {
            gradeMoreDetailButton.visibility = GONE

        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after onCreateView, so both swipeRefresh and studentListState are already bound
        // when they are linked.
        studentListState.setSwipeRefreshLayout(swipeRefresh)
    }

    override fun onResume() {
        super.onResume()
        // Applies the stored timestamp again each time the fragment resumes, so the value from
        // before a pause is shown again.
        setLastUpdate(timestamp)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int,data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 110: request code of the subject picker
        if (requestCode == 110
            && resultCode == Activity.RESULT_OK
        ) {
            // The safe cast turns a missing extra, or an extra of another type, into null, and the
            // result is then ignored.
            val result = data?.getSerializableExtra("subjectContext") as? SubjectContext
            result?.let { sendDialogSubjectData(it) }
        }
    }

    /**
     * Sets the fetching, empty, error and retry messages from string keys.
     */
    private fun setImageToStateList() {
        studentListState.setFetchingMessage(getString("fetchList"))
        studentListState.setEmptyMessage(getString("emptyList"))
        studentListState.setErrorMessage(getString("errorList"))
        studentListState.setRetryMessage(getString("retryList"))
    }

    /**
     * Applies each style only when the theme defines it; a missing key leaves that view's default
     * style in place.
     */
    private fun applyTheme() {
        val gradeTitleStyle = theme.getStyle("gradeTitle")
        if (gradeTitleStyle != null) {
            gradeTitle.setStyle(gradeTitleStyle)
        }
        val gradeSubtitleStyle = theme.getStyle("gradeSubtitle")
        if (gradeSubtitleStyle != null) {
            subText1.setStyle(gradeSubtitleStyle)
        }
        val gradeNewSubtitle = theme.getStyle("gradeNewSubtitle")
        if (gradeNewSubtitle != null) {
            subText2.setStyle(gradeNewSubtitle)
        }
        val totalGradeValue = theme.getStyle("totalGradeValue")
        if (totalGradeValue != null) {
            gradeValue.setStyle(totalGradeValue)
        }
        val moreOptionsBtn = theme.getStyle("moreOptionsBtn")
        if (moreOptionsBtn != null) {
            gradeMoreDetailButton.setStyle(moreOptionsBtn)
        }
    }

    /**
     * Shared path for every subject change. The adapter is cleared first so the old subject's
     * students disappear at once. The token is swapped before the fetch, so the list observer
     * drops any late result for the old subject. subContext is updated as well because
     * onClickPublishGrade sends its token.
     */
    private fun sendDialogSubjectData(subjectContext: SubjectContext) {
        adapter.loadItems(emptyList())
        adapter.notifyDataSetChanged()
        subjectToken = subjectContext.token
        subContext = subjectContext
        if (subContext != null) {
            moreDataLayout.setSubjectContext(subContext!!, templateController.moduleController.moduleId, templateId)
        }
        studentListState.setState(ListState.FETCHING)
        gradeViewModel.getGradesStudentList(subjectToken,data?.id!!, true)
    }

    /**
     * SubjectPicker change subject communications
     * start
     */
    override fun onMoreDetailClick() {
        // Opens the subject picker and builds it with the getSubject event and the current theme;
        // onKey and subjectPickerClickOutside close it again.
        subjectPickerLayout.visibility=VISIBLE
        subjectPickerLayout.setUpSubjectPickerView(getSubjectEvent, theme, this)
    }

    override fun subjectPickerClickOutside() {
        subjectPickerLayout.visibility = GONE
    }

    override fun onSubjectClick(subjectContext: SubjectContext) {
        // select subject in case of success
        subjectPickerLayout.visibility = GONE
        sendDialogSubjectData(subjectContext)
    }

    /**
     * end
     */

    override fun onStudentItemClickListener(data: List<Student>,position:Int) {
        (templateController as GradeStudentListUiToTemplateContract).selectedStudent(data,position)
    }

    override fun onGradeClick(student: Student) {
        // The cast throws if the controller is not a GradeModuleController. Without create
        // permission the click does nothing.
        val gradeModuleController = templateController.moduleController as GradeModuleController
        if (gradeModuleController.isUserAllowed(GradeOperations.create)) {
            updateGrade(student)
        }
    }

    override fun onClickPublishGrade(
        student: Student,
        gradeValue: String
    ) {
        // Closes the keyboard left open by grade entry before the grade is sent.
        activity?.let { hideSoftKeyboard(it) }
        // Uses the token of the current subContext, which sendDialogSubjectData keeps in step with
        // subjectToken.
        gradeViewModel.addOrUpdateGrade(subContext!!.token,
            student.userToken, gradeValue, true)
    }

    private fun updateGrade(student: Student) {
        // Any AddGradeDialog still shown is removed in the same transaction, so at most one of
        // them is open under that tag.
        val transaction = fragmentManager!!.beginTransaction()
        val prevFragment = fragmentManager!!.findFragmentByTag("AddGradeDialog")

        if (prevFragment != null)
            transaction.remove(prevFragment)

        // Adds the transaction to the back stack, so back reverses the show.
        transaction.addToBackStack(null)

        // With no component there is no dialog, and nothing is shown.
        updateGradeDialog = data?.let {
            AddGradeDialog.newInstance(
                this,
                it,
                student,
                gradeType ?: "all",
                gradeViewModel
            )
        }

        updateGradeDialog?.show(transaction, "AddGradeDialog")
    }

    private fun hideSoftKeyboard(activity: Activity) {
        val imm = activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        // The token of the focused view's window is used; with nothing focused a null token is
        // passed.
        imm.hideSoftInputFromWindow(activity.currentFocus?.windowToken, 0)
    }

    private fun requestFocusAgain() {
        view?.isFocusableInTouchMode = true
        view?.requestFocus()
    }

    /**
     * Back is consumed only while the subject picker is open, and closes it. Every other key, and
     * back with the picker hidden, returns false, so default handling runs.
     */
    override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
               // close the subject picker if it is open
               if(subjectPickerLayout.visibility == VISIBLE){
                   subjectPickerLayout.visibility = GONE
                   return true
               }
            }
        }
        return false
    }

    override fun onSearchText(searchText: String) {
        // Filtering starts at three characters. For example "ann" shows only the matches, while
        // "an" or an empty box restores the full list and resets the empty-state message, image
        // and style that a search with no matches changed.
        if (searchText.length>2) {
            // The query is lowercased with the app locale, the same one searchList uses on names
            // and emails, so matching ignores case.
            val filterList = searchList(searchText.lowercase(getLocale(AndroidApplication.applicationContext())))
            adapter.loadItems(filterList)
            adapter.notifyDataSetChanged()
        }
        else{
            adapter.loadItems(studentList!!)
            adapter.notifyDataSetChanged()

            studentListState.setEmptyMessage(getString("emptyList"))
            studentListState.showEmptyImage(true)
            studentListState.setDefaultEmptyMooTextStyle()
        }

    }

    /**
     * A student matches on name first, and on email only when the name does not match and an email
     * exists, so each student is added at most once.
     */
    private fun searchList(searchKey: String): MutableList<Student> {
        val filterList: MutableList<Student> = mutableListOf()
        for (eachStudent in studentList!!) {
            if (eachStudent.name!!.lowercase(getLocale(AndroidApplication.applicationContext()))
                    .contains(searchKey)
            ) filterList.add(
                eachStudent
            ) else if (eachStudent.email != null) {
                if (eachStudent.email!!.lowercase(getLocale(AndroidApplication.applicationContext()))
                        .contains(searchKey)
                ) filterList.add(eachStudent)
            }
        }
        // When nothing matches, the EMPTY state is shown with the no-record message and style and
        // without the image. onSearchText undoes these settings when the query drops below three
        // characters.
        if(filterList.isEmpty()){
            studentListState.setEmptyMessage(getString("noRecordFound"))
            applyThemeForNoRecord()
            studentListState.showEmptyImage(false)
            studentListState.setState(ListState.EMPTY)
        }
        return filterList
    }
    private fun applyThemeForNoRecord() {
        // The style is applied to the empty-state text only when the theme defines
        // "searchNoRecords".
        val searchNoRecordTextStyle = theme.getStyle("searchNoRecords")
        if (searchNoRecordTextStyle != null) {
            studentListState.emptyMooText.setStyle(searchNoRecordTextStyle)
        }
    }
}
