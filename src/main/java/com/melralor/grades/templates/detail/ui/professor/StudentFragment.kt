/*
 * Shows a professor's per-student grade list for one subject inside a parent
 * GradeDetailListProfessorFragment, with a final-grade header block, a search box and
 * swipe-to-refresh. Arguments packed by newInstance are read in onCreate and onCreateView.
 * onViewCreated then builds the adapter, subscribes to GradeViewModel LiveData held at activity
 * scope and requests the list. Results tagged with this subject's token fill the adapter and the
 * header, and the last-update timestamp is pushed to the parent on every update and on resume.
 * Search filters the cached studentList locally, and student selections are forwarded to the
 * template controller resolved through Router.
 */
package com.melralor.grades.templates.detail.ui.professor

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.melralor.core.implementations.AndroidApplication
import com.melralor.core.implementations.MooEvent
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.Router
import com.melralor.core.implementations.context.SubjectContext
import com.melralor.core.implementations.theme.MooShape
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.theme.MooViewResources
import com.melralor.core.ui.components.ListState
import com.melralor.core.ui.components.ListStateLayout
import com.melralor.core.ui.components.searchview.SearchTextChangeListener
import com.melralor.core.ui.components.searchview.SearchView
import com.melralor.core.utils.getLocale
import com.melralor.grades.R
import com.melralor.grades.module.data.Component
import com.melralor.grades.module.data.FinalGrade
import com.melralor.grades.module.data.Student
import com.melralor.grades.module.data.SubjectGrade
import com.melralor.grades.module.data.SubjectGradesDetail
import com.melralor.grades.module.ui.GradeViewModel
import com.melralor.grades.templates.DetailUiToTemplateContract
import com.melralor.grades.templates.OnStudentSelected
import java.sql.Timestamp

/**
 * The parent fragment arrives through the constructor and supplies the last-update display, the
 * more-data layout, localized strings and the theme used for search results.
 */
class StudentFragment(val gradeDetailListProfessorFragment: GradeDetailListProfessorFragment):
    Fragment(), SearchTextChangeListener,
    View.OnKeyListener , OnStudentSelected {

    companion object{
        const val TAG = "StudentFragment"
        /**
         * Packs the title, the serialized view resources and an extras bundle; onCreateView reads
         * the extras keys detailObject, subjectContext, groupBlockType and getSubject.
         */
        fun newInstance(title:String,resources:MooViewResources,bundle:Bundle?,gradeDetailListProfessorFragment: GradeDetailListProfessorFragment)
                = StudentFragment(gradeDetailListProfessorFragment).apply {
            arguments = Bundle().apply {
                putString("title", title)
                putSerializable("viewResources",resources)
                putBundle("extras",bundle)
            }
        }
    }

    private lateinit var gradeDetailListRecyclerView: RecyclerView
    private lateinit var scrollview: NestedScrollView
    private lateinit var finalGradeBlock: LinearLayout
    private lateinit var gradeScoreBg: LinearLayout
    private lateinit var gradeTitle: MooText
    private lateinit var gradeUnderline: MooShape
    private lateinit var finalGrade: MooText
    private lateinit var subText1: MooText
    private lateinit var subText2: MooText
    private lateinit var searchStudents: SearchView
    private lateinit var swipeRefresh: SwipeRefreshLayout
    private lateinit var gradeViewModel: GradeViewModel
    /**
     * Default used unless the extras supply groupBlockType; it is copied onto the adapter in
     * onViewCreated.
     */
    private var groupBlockType = "String"
    private var subContext: SubjectContext? = null
    private var viewResources: MooViewResources? = null
    private var title: String? = null
    private var list: List<Component>? = null
    private var controller:MooTemplateController? = null
    private lateinit var adapter: StudentListAdapter
    private lateinit var studentListState: ListStateLayout
    /**
     * Set from subContext in onCreateView; used both to request the list and to accept only
     * results tagged with the same token.
     */
    private var subjectToken = ""
    private var subjectContextList = ArrayList<SubjectContext>()
    /**
     * Full list from the last accepted result; search filters this list and restores it when the
     * query gets short.
     */
    private var studentList:List<Student> = emptyList()
    private var getSubjectEvent: MooEvent? = null
    private var data: SubjectGrade? = null
    /**
     * Kept so that onResume can hand the same timestamp back to the parent.
     */
    private var lastUpdateGradeDetail: Timestamp? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = arguments?.getString("title", "")
        viewResources = arguments?.getSerializable("viewResources") as? MooViewResources
        // Resolved from the module and template ids; stays null when no view resources were
        // passed, and is later cast to DetailUiToTemplateContract.
        controller = viewResources?.let { Router.getTemplateInstance(it.moduleId,it.templateId) }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_bystudent, container, false)

        // Extracts bundle data
        val bundle = arguments?.getBundle("extras")
        bundle?.let{
            if (it.containsKey("detailObject")) {
                data = it.get("detailObject") as SubjectGrade
            }
            if (it.containsKey("subjectContext")) {
                this.subContext = it.get("subjectContext") as SubjectContext
            }
            if (it.containsKey("groupBlockType")) {
                groupBlockType = it.get("groupBlockType") as String
            }
            if (it.containsKey("getSubject")) {
                getSubjectEvent = it.get("getSubject") as MooEvent
            }
        }

        // Scoped to the activity, so this instance and its LiveData are shared with other
        // fragments of the same activity; activity!! throws if the fragment is not attached.
        gradeViewModel = ViewModelProviders.of(activity!!).get(GradeViewModel::class.java)
        // A subjectContext entry in the extras is required, otherwise the !! throws here.
        subjectToken = subContext!!.token
        // Must run before onViewCreated, which uses these lateinit views without checks.
        initViews(view)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Lets the state layout control the swipe-refresh indicator.
        studentListState.setSwipeRefreshLayout(swipeRefresh)
    }

    override fun onResume() {
        super.onResume()
        // Re-publishes this fragment's last update to the shared parent display each time it
        // resumes.
        gradeDetailListProfessorFragment.setLastUpdate(lastUpdateGradeDetail)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A pull clears the search text, shows REFRESHING, asks the view model for a forced reload
        // (true) and hides the keyboard.
        swipeRefresh.setOnRefreshListener {
            searchStudents.setSearchText("",false)
            studentListState.setState(ListState.REFRESHING)
            gradeViewModel.getGradesListByStudent(true,subjectToken)
            hideSoftKeyboard(context as Activity)
        }
        // Starts empty; this fragment is passed as the OnStudentSelected callback for item taps.
        adapter = StudentListAdapter(this,viewResources!!,ArrayList())
        adapter.groupBlockType = groupBlockType
        gradeDetailListRecyclerView.adapter = adapter

        // Observers are tied to the fragment's lifecycle; each value pairs a subject token (first)
        // with the grade detail (second).
        gradeViewModel.observeGradeListByStudent().observe(this, Observer {
            val updateSubjectToken = it.first
            // Results are tagged with a subject token; a result for another token is dropped and
            // studentList is kept.
            if (subjectToken != updateSubjectToken) return@Observer
            // A null detail becomes an empty list and is handled by the branch below.
            studentList = it.second?.studentList ?: ArrayList()
            // Only an empty result for this subject clears the list and hides search.
            if (subjectToken==updateSubjectToken && studentList.isEmpty()) {
                adapter.loadItems(emptyList())
                displayData(null)
                adapter.notifyDataSetChanged()
                searchStudents.visibility = View.GONE
                return@Observer
            }
            // A non-empty result shows the list, reveals search and fills the header from the
            // detail's final grade.
            if (!studentList.isEmpty()) {
                adapter.loadItems(studentList)
                adapter.notifyDataSetChanged()
                searchStudents.visibility = View.VISIBLE
                displayData(it.second.finalGrade)
                // Below API 23 the scroll view is moved back to the top explicitly after new
                // content loads.
                if(Build.VERSION.SDK_INT < 23)
                    scrollview.fullScroll(View.FOCUS_UP)
            }
        })

        // Any new timestamp is stored and forwarded at once to the parent.
        gradeViewModel.observeLastUpdateListByStudent().observe(this, Observer {
            lastUpdateGradeDetail = it
            gradeDetailListProfessorFragment.setLastUpdate(lastUpdateGradeDetail)
        })

         // The view lookup resolves grade_detail_state, the same layout as studentListState; an
         // error also hides search.
         gradeViewModel.observeListByStudentError().observe(this, Observer {
                view!!.findViewById<ListStateLayout>(R.id.grade_detail_state).setState(ListState.ERROR)
                searchStudents.visibility = View.GONE
            })

        gradeViewModel.observeListByStudentRefreshing().observe(this, Observer {
                view!!.findViewById<ListStateLayout>(R.id.grade_detail_state).setState(ListState.REFRESHING)
            })

        gradeViewModel.observeListByStudentRetry().observe(this, Observer {
                view!!.findViewById<ListStateLayout>(R.id.grade_detail_state).setState(ListState.RETRY)
            })

        // Initial, non-forced request, after which the state layout shows FETCHING until an
        // observer changes it.
        gradeViewModel.getGradesListByStudent(false,subjectToken)
        setImageToStateList()
        studentListState.setState(ListState.FETCHING)
    }

    private fun hideSoftKeyboard(context: Activity) {
        // Uses the window token of the focused view; with no focused view the token is null.
        val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(
            context.currentFocus?.windowToken, 0)
    }

    private fun setImageToStateList(){
        // All four messages come from view resources; the !! throws if the resources or a key are
        // missing.
        studentListState.setFetchingMessage(viewResources?.getString("fetchList")!!)
        studentListState.setEmptyMessage(viewResources?.getString("emptyList")!!)
        studentListState.setErrorMessage(viewResources?.getString("errorList")!!)
        studentListState.setRetryMessage(viewResources?.getString("retryList")!!)
    }

    private fun initViews(view: View){
        gradeDetailListRecyclerView = view.findViewById(R.id.grade_detail_list_recycler)
        gradeDetailListRecyclerView.layoutManager = LinearLayoutManager(context!!, RecyclerView.VERTICAL, false)
        scrollview = view.findViewById(R.id.scrollview)
        finalGradeBlock = view.findViewById(R.id.final_grade_block)
        gradeScoreBg = view.findViewById(R.id.grade_score_bg)
        gradeTitle = view.findViewById(R.id.grade_title)
        gradeUnderline = view.findViewById(R.id.grade_underline)
        finalGrade = view.findViewById(R.id.final_grade)
        subText1 = view.findViewById(R.id.subtext1)
        subText2 = view.findViewById(R.id.subtext2)
        searchStudents = view.findViewById(R.id.search_student_list)
        studentListState = view.findViewById(R.id.grade_detail_state)
        swipeRefresh = view.findViewById(R.id.grade_swipe_refresh_layout)
        searchStudents.setUpSearchView(this)
        // Search stays hidden until a non-empty list arrives.
        searchStudents.visibility = View.GONE
    }

    private fun handleFinalGradeBlock(mFinalGrade: FinalGrade?) {
        // The block is shown only when a gradeTitle exists; a missing grade value or optional text
        // is shown as an empty string.
        if (mFinalGrade?.gradeTitle == null) {
            finalGradeBlock.visibility = View.GONE
        } else {
            finalGradeBlock.visibility = View.VISIBLE
            gradeTitle.text = mFinalGrade.gradeTitle
            finalGrade.text = mFinalGrade.grade.value ?: ""
            subText1.text = mFinalGrade.optionalTextValue ?: ""
            subText2.text = mFinalGrade.optionalTextLabel ?: ""
        }
    }

    /**
     * Also runs with null, which still applies styles, hides the block and sets the subject
     * context on the parent's more-data layout.
     */
    private fun displayData(finalGrade: FinalGrade?) {
        applyTheme(finalGrade)
        handleFinalGradeBlock(finalGrade)
        subContext?.let {
            // moduleId and templateId are forced with !!, so this throws when viewResources is
            // null.
            gradeDetailListProfessorFragment.moreDataLayout.setSubjectContext(it,viewResources?.moduleId!!,viewResources?.templateId!!)
        }
    }

    /**
     * Variant taking a SubjectGradesDetail: it styles the same texts and the underline from
     * detail.finalGrade but sets no background on finalGradeBlock.
     */
    fun applyTheme(
        subjectGradesDetail: SubjectGradesDetail?
    ) {

        viewResources?.theme?.getStyle("grades_detail_mainTitle")?.let {
            gradeTitle.setStyle(it)
        }

        viewResources?.theme?.getStyle("grades_detail_mainValueTxt")?.let {
            finalGrade.setStyle(it)
        }

        viewResources?.theme?.getStyle("grades_detail_mainSubtitle")?.let {
            subText1.setStyle(it)
        }

        viewResources?.theme?.getStyle("grades_detail_mainSubtitleValueTitle")?.let {
            subText2.setStyle(it)
        }


        // The grade's style name selects a theme style whose backgroundColorId colors the
        // underline; any null along the chain leaves it unchanged.
        subjectGradesDetail?.finalGrade?.grade?.let {
            it.style?.run {
                viewResources?.theme?.getStyle(this)?.backgroundColorId?.let{ alertId ->
                    gradeUnderline.setBackgroundColor(alertId)
                }
            }
        }
    }

    /**
     * Variant used by displayData; besides the text styles it colors finalGradeBlock from the
     * finalGradeBlock theme style.
     */
    fun applyTheme(
        mFinalGrade: FinalGrade?
    ) {

        viewResources?.theme?.getStyle("grades_detail_mainTitle")?.let {
            gradeTitle.setStyle(it)
        }

        viewResources?.theme?.getStyle("grades_detail_mainValueTxt")?.let {
            finalGrade.setStyle(it)
        }

        viewResources?.theme?.getStyle("grades_detail_mainSubtitle")?.let {
            subText1.setStyle(it)
        }

        viewResources?.theme?.getStyle("grades_detail_mainSubtitleValueTitle")?.let {
            subText2.setStyle(it)
        }

        viewResources?.theme?.getStyle("finalGradeBlock")?.let {
            it.backgroundColor?.run {
                finalGradeBlock.setBackgroundColor(this)
            }
        }

        mFinalGrade?.grade?.let {
            it.style?.run {
                viewResources?.theme?.getStyle(this)?.backgroundColorId?.let{ alertId ->
                    gradeUnderline.setBackgroundColor(alertId)
                }
            }
        }
    }

    override fun onKey(v: View?, keyCode: Int, event: KeyEvent): Boolean {
       // Returns false so key events are never consumed here.
       return false
    }

    override fun onSearchText(searchText: String) {
        // Filtering starts at three characters: "ana" filters, while "an" restores the full list
        // and resets the empty-text style set by a failed search.
        if(searchText.length > 2){
            // Query and fields in searchList are lowercased with the same app locale, so matching
            // ignores case.
            with(searchText.lowercase(AndroidApplication.applicationContext().getLocale())){
                adapter.loadItems(searchList(this))
                adapter.notifyDataSetChanged()
            }
        } else {
            adapter.loadItems(studentList)
            adapter.notifyDataSetChanged()
            studentListState.setDefaultEmptyMooTextStyle()
        }
    }

    private fun searchList(searchKey: String): List<Student> {
        val list = ArrayList<Student>()
        for (student in studentList) {
            // Each student is added at most once: email is checked only when the name does not
            // match, and a null email never matches.
            when {
                student.name.lowercase(AndroidApplication.applicationContext().getLocale()).contains(searchKey) -> list.add(student)
                student.email?.lowercase(AndroidApplication.applicationContext().getLocale())?.contains(searchKey) == true -> {
                    list.add(student)
                }
            }
        }
        // No match switches the state layout to EMPTY with the noRecordFound text, the
        // searchNoRecords style and no image.
        if (list.isEmpty()) {
            studentListState.setEmptyMessage(gradeDetailListProfessorFragment.getString("noRecordFound"))
            applyThemeForNoRecord()
            studentListState.showEmptyImage(false)
            studentListState.setState(ListState.EMPTY)
        }
        return list
    }

    private fun applyThemeForNoRecord(){
        gradeDetailListProfessorFragment.theme.getStyle("searchNoRecords")?.let{
            studentListState.emptyMooText.setStyle(it)
        }
    }
    private fun requestFocusAgain(){
        // Makes the root view focusable in touch mode so requestFocus can give it focus.
        view?.isFocusableInTouchMode = true
        view?.requestFocus()

      }

    /**
     * Does nothing without a subject context; the cast throws if the controller does not implement
     * DetailUiToTemplateContract.
     */
    override fun showStudentDetail(student: Student) {
        subContext?.let {
            (controller as DetailUiToTemplateContract).selectedStudent(it, student)
        }
    }

    /**
     * Forwards the shown list and the tapped position unchanged to the controller.
     */
    override fun onStudentItemClickListener(data:List<Student>,position:Int) {
        (controller as DetailUiToTemplateContract).selectedStudent(data, position)
    }
}
