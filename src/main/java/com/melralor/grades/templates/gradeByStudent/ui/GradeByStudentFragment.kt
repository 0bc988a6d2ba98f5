/*
 * Shows one student's grade components for a subject, with a header for the student and the final
 * grade, and a dialog for each component's extra details. onCreateView reads the student, subject
 * context and display flags from the arguments, gets the activity-scoped GradeViewModel and binds
 * the views. onViewCreated then attaches the observers and starts the first fetch. Swipe refresh
 * fetches again with the flag set to true. The grade observer ignores results whose token belongs
 * to another subject, sends the components and their top-level parents to the adapter, and then
 * fills and themes the final-grade block. A "subjectContext" argument is required, because
 * onCreateView dereferences it with !!.
 */
package com.melralor.grades.templates.gradeByStudent.ui

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.appbar.AppBarLayout
import com.melralor.core.helpers.fromUrl
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.context.MoreInfo
import com.melralor.core.implementations.context.SubjectContext
import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooShape
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.ui.components.ListState
import com.melralor.core.ui.components.ListStateLayout
import com.melralor.core.ui.components.MoreDetailLayout
import com.melralor.core.ui.components.moreDetail.MoreDetailDialogFragment
import com.melralor.grades.R
import com.melralor.grades.module.data.Component
import com.melralor.grades.module.data.Error
import com.melralor.grades.module.data.Student
import com.melralor.grades.module.data.SubjectGradesDetailByStudent
import com.melralor.grades.module.ui.GradeViewModel
import com.melralor.grades.templates.OnMoreInfoClickListener
import java.sql.Timestamp

/**
 * Passed as the adapter's listener, so tapping a row's more-info control calls onClickMoreInfo
 * with that row's Component.
 */
class GradeByStudentFragment : MooFragment(), OnMoreInfoClickListener {

    private lateinit var gradeDetailListRecyclerView: RecyclerView
    private lateinit var swipeRefresh: SwipeRefreshLayout
    private lateinit var scrollview: ScrollView
    private lateinit var gradeViewModel: GradeViewModel
    private lateinit var adapter: GradeDetailListAdapter
    /**
     * Latest components seen by the grade observer; null until the first emission, and set to an
     * empty list when an emission's token does not match subjectToken.
     */
    private var list: List<Component>? = null
    private var lastUpdateGradeDetail : Timestamp? = null
    /**
     * Internal rather than private, so other code in the module can reach this layout.
     */
    internal lateinit var moreDataLayout: MoreDetailLayout
    private lateinit var appBarLayout: AppBarLayout
    private lateinit var subText2: MooText
    private lateinit var subText1: MooText
    private lateinit var finalGrade: MooText
    private lateinit var gradeTitle: MooText
    private lateinit var gradeUnderline: MooShape
    private lateinit var gradeScoreBg: LinearLayout
    private lateinit var finalGradeBlock: LinearLayout
    private lateinit var studentName: MooText
    private lateinit var studentEmail: MooText
    private lateinit var studentImage: MooImage
    private var studentData: Student? = null
    private var subContext: SubjectContext? = null
    /**
     * Copied from subContext in onCreateView and compared with the first value of every observed
     * grade pair.
     */
    private var subjectToken: String = ""

    /**
     * Only the exact value "image" shows the student photo; any other value, including this
     * default, hides it.
     */
    private var groupBlockType = "String"
    /**
     * Copied to the adapter after each non-empty load, not at adapter creation.
     */
    private var groupBlockTypeForGradeValue = "String"


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_student_detail, container, false)
        // Each key is optional and a missing key keeps the field's default, but a key holding the
        // wrong type throws on the cast.
        arguments?.let {
            it.apply {
                if (containsKey("studentData")) {
                    studentData = get("studentData") as Student
                }
                if (containsKey("subjectContext")) {
                    subContext = get("subjectContext") as SubjectContext
                }
                if (containsKey("groupBlockTypeForGradeValue")) {
                    groupBlockTypeForGradeValue = get("groupBlockTypeForGradeValue") as String
                }
                if (containsKey("groupBlockType")) {
                    groupBlockType = get("groupBlockType") as String
                }
            }
        }

        // Scoped to the activity, so this view model and its LiveData may carry results requested
        // for other subjects; the token check in the observer depends on this.
        gradeViewModel = ViewModelProviders.of(requireActivity()).get(GradeViewModel::class.java)
        // Throws if the arguments lacked "subjectContext", because subContext is still null then.
        subjectToken = subContext!!.token
        initView(root)
        return root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after onCreateView, so swipeRefresh is already bound when it is handed to the state
        // layout.
        requireView().findViewById<ListStateLayout>(R.id.grade_detail_state).setSwipeRefreshLayout(
                swipeRefresh)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.isFocusableInTouchMode = true
        view.requestFocus()

        // Skipped entirely when no subject context was passed.
        subContext?.let {
            moreDataLayout.setSubjectContext(
                it,
                getModuleController().getModuleId(),
                templateId
            )
        }

        moreDataLayout.hideMoreInfoLayout()

        // A pull sets REFRESHING and fetches with true, unlike the initial fetch's false;
        // studentData!! throws if no student argument was given.
        swipeRefresh.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                requireView().findViewById<ListStateLayout>(R.id.grade_detail_state)
                        .setState(ListState.REFRESHING)
                gradeViewModel.getGradesDetailsByStudent(
                    true, subjectToken,
                    studentData!!.userToken
                )
            }
        })

        // The default picture is set only when there is no URL; when there is one, fromUrl
        // receives the same default as its fallback.
        if(studentData?.image == null) {
            studentImage.setImage(getImage("defaultprofile"))
        }

        if(groupBlockType == "image") {
            studentImage.visibility = View.VISIBLE
            studentData?.image?.let {
                fromUrl(studentImage, it, getImage("defaultprofile"))
            }
        } else {
            studentImage.visibility = View.GONE
        }
        studentName.text = studentData?.name
        studentEmail.text = studentData?.email


        // On a fresh view, list is normally still null, so the adapter starts empty until the
        // observer delivers data.
        adapter = GradeDetailListAdapter(requireContext(), list ?: emptyList(), this)

        gradeDetailListRecyclerView.adapter = adapter

        // The observation is tied to the fragment's own lifecycle, with this fragment as the
        // owner.
        gradeViewModel.observeGradeDetailByStudent()
            .observe(this, object : Observer<Pair<String, SubjectGradesDetailByStudent?>> {
                override fun onChanged(it: Pair<String, SubjectGradesDetailByStudent?>) {
                    val tk = it.first
                    // The pair's first value is a subject token; a pair for another subject
                    // becomes an empty list, and a matching pair with no detail does too.
                    list = if(subjectToken == tk) {
                        it.second?.componentList ?: ArrayList<Component>()
                    } else {
                        ArrayList<Component>()
                    }


                     // Example: token matches but the detail is null, so list is empty; the
                     // adapter is cleared and redrawn, and the final grade and theme are skipped.
                     if (subjectToken == tk && list!!.isEmpty()) {
                         adapter.loadItem(emptyList(), emptyList())
                         adapter.notifyDataSetChanged()
                         return
                     }
                    // Reached with an empty list only when the token differed, so another
                    // subject's result leaves the current display unchanged.
                    if (list == null || list!!.isEmpty()) return
                    // The adapter receives the full list plus only the top-level components
                    // computed by getParent.
                    adapter.loadItem(list ?: emptyList(), getParent(list))
                    adapter.groupBlockTypeForGradeValue = groupBlockTypeForGradeValue
                    handleFinalGradeBlock(it.second)
                    // The !! holds here, because a null detail always produced an empty list and
                    // returned above.
                    applyTheme(it.second!!)
                    adapter.notifyDataSetChanged()
                    // Below API 23 the scroll view is also moved back to the top after each load.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        scrollview.fullScroll(ScrollView.FOCUS_UP)
                    }
                }
            })


        gradeViewModel.observeLastUpdateDetailByStudent()
            .observe(this, object : Observer<Timestamp?>{
                // Keeps the timestamp in the field and passes it to setLastUpdate, which receives
                // null as well when no time is known.
                override fun onChanged(timestamp: Timestamp?) {
                    lastUpdateGradeDetail = timestamp
                    setLastUpdate(lastUpdateGradeDetail)
                }
            })

        gradeViewModel.observeDetailByStudentError()
            .observe(this, object : Observer<Error?> {
                // The payload is ignored; any emission switches the state layout to ERROR.
                override fun onChanged(data: Error?) {
                    requireView().findViewById<ListStateLayout>(R.id.grade_detail_state)
                        .setState(ListState.ERROR)
                }
            })

        gradeViewModel.observeDetailByStudentRefreshing()
            .observe(this, object : Observer<Boolean?>{
                // The Boolean is ignored, so even a false value shows REFRESHING.
                override fun onChanged(refresh: Boolean?) {
                    requireView().findViewById<ListStateLayout>(R.id.grade_detail_state)
                        .setState(ListState.REFRESHING)
                }
            })

        gradeViewModel.observeDetailByStudentRetry()
            .observe(this, object : Observer<Boolean?>{
                // As with refreshing, any emitted value shows RETRY regardless of its content.
                override fun onChanged(retry: Boolean?) {
                    requireView().findViewById<ListStateLayout>(R.id.grade_detail_state)
                        .setState(ListState.RETRY)
                }
            })



        // The messages are set before FETCHING, so the first state already shows its text.
        setImageToStateList()


        requireView().findViewById<ListStateLayout>(R.id.grade_detail_state)
            .setState(ListState.FETCHING)
        gradeViewModel.getGradesDetailsByStudent(
            false, subjectToken,
            studentData!!.userToken
        )
    }

    /**
     * Binds every lateinit view field; it must run before onViewCreated touches any of them.
     */
    private fun initView(view: View){
        swipeRefresh = view.findViewById(R.id.grade_swipe_refresh_layout)
        gradeDetailListRecyclerView = view.findViewById(R.id.grade_detail_list_recycler)
        scrollview = view.findViewById(R.id.scrollview)
        gradeDetailListRecyclerView.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        moreDataLayout = view.findViewById(R.id.more)
        finalGradeBlock = view.findViewById(R.id.final_grade_block)
        gradeScoreBg = view.findViewById(R.id.grade_score_bg)
        gradeTitle = view.findViewById(R.id.grade_title)
        gradeUnderline = view.findViewById(R.id.grade_underline)
        finalGrade = view.findViewById(R.id.final_grade)
        subText1 = view.findViewById(R.id.subtext1)
        subText2 = view.findViewById(R.id.subtext2)
        studentName = view.findViewById(R.id.student_name)
        studentEmail = view.findViewById(R.id.student_email)
        studentImage = view.findViewById(R.id.student_image)
        appBarLayout = view.findViewById(R.id.appBarLayout)
        appBarLayout.setExpanded(true)

        gradeDetailListRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Example: if the first visible row's top is -40, the list is scrolled down and
                // refresh is disabled; an empty list counts as being at the top.
                val topRowVerticalPosition =
                    if (recyclerView.childCount == 0) 0 else recyclerView.getChildAt(0).top
                swipeRefresh.isEnabled = topRowVerticalPosition >= 0

                val isScrollUp = dy < 0

                //this forces the collapsingtoolbarlayout to expand when scrolling up
                if (isScrollUp) appBarLayout.setExpanded(true)
            }
        })

    }

    /**
     * Each message is looked up by key through getString(String) and applied to the same state
     * layout.
     */
    private fun setImageToStateList(){
        requireView().findViewById<ListStateLayout>(R.id.grade_detail_state)
            .setFetchingMessage(getString("fetchList"))
        requireView().findViewById<ListStateLayout>(R.id.grade_detail_state)
            .setEmptyMessage(getString("emptyList"))
        requireView().findViewById<ListStateLayout>(R.id.grade_detail_state)
            .setErrorMessage(getString("errorList"))
        requireView().findViewById<ListStateLayout>(R.id.grade_detail_state)
            .setRetryMessage(getString("retryList"))
    }

    /**
     * Keeps only components whose parentId is null, in their original order; null input returns
     * null. Example: [a(parentId null), b(parentId a)] gives [a].
     */
    private fun getParent(from: List<Component>?): List<Component>? {
        if(from == null) return null
        val tmp = ArrayList<Component>()
        from.forEach {
            if (it.parentId == null) tmp.add(it)
        }
        return tmp
    }

    /**
     * The block is shown only when a final-grade title exists; a missing grade value or optional
     * label is shown as an empty string.
     */
    private fun handleFinalGradeBlock(it: SubjectGradesDetailByStudent?){
        if(it?.finalGrade?.gradeTitle == null){
            finalGradeBlock.visibility = View.GONE
        }else{
            finalGradeBlock.visibility = View.VISIBLE
            gradeTitle.text = it.finalGrade!!.gradeTitle
            finalGrade.text = it.finalGrade!!.grade?.value ?: ""
            subText1.text = it.finalGrade!!.optionalTextLabel1 ?: ""
            subText2.text = it.finalGrade!!.optionalTextValue1 ?: ""
        }
    }


    /**
     * Looks up each style by key and leaves a view unchanged when its key is missing from the
     * theme. The underline color comes from the style whose name is stored on the final grade
     * itself.
     */
    fun applyTheme(data: SubjectGradesDetailByStudent) {

        theme.getStyle("mainTitle")?.let {
            gradeTitle.setStyle(it)
        }

        theme.getStyle("mainValueTxt")?.let {
            finalGrade.setStyle(it)
        }

        theme.getStyle("mainSubtitle")?.let {
            subText1.setStyle(it)
        }

        theme.getStyle("mainSubtitleValueTitle")?.let {
            subText2.setStyle(it)
        }
        theme.getStyle("finalGradeBlock")?.let {
            // A style without a background color leaves the block's current background unchanged.
            it.getBackgroundColor()?.toInt()?.let {
                finalGradeBlock.setBackgroundColor(it)
            }
        }

        data.finalGrade?.grade?.let {
            it.style?.let {
                theme.getStyle(it)?.let {
                    it.backgroundColorId?.toInt()?.let {
                        gradeUnderline.setBackgroundColor(it)
                    }
                }
            }
        }

        theme.getStyle("itemTitle")?.let {
            studentName.setStyle(it)
        }

        theme.getStyle("photo")?.let {
            studentImage.setStyle(it)
        }

        theme.getStyle("itemEmail")?.let {
            studentEmail.setStyle(it)
        }

    }


    /**
     * Does nothing when the component has no moreInfo. The entries are copied into an ArrayList so
     * they can go into the bundle as a Serializable, and no dialog is shown when the fragment has
     * no activity.
     */
    override fun onClickMoreInfo(data: Component) {
        data.moreInfo?.let { moreInfo ->
            val dialog = activity?.supportFragmentManager
            val fragment = MoreDetailDialogFragment(this)
            val bundle = Bundle()
            bundle.putString("title", getString("moreDetailTitle"))
            val moreInfoList = ArrayList<MoreInfo>()
            moreInfoList.addAll(moreInfo)
            bundle.putSerializable("map", moreInfoList)
            fragment.arguments = bundle
            dialog?.apply {
                fragment.show(this, "grades_list_detail_more_info")
            }
        }
    }

    /**
     * Gives the MooFragment image lookup by key to callers outside this fragment.
     */
    override fun getImageMooFragment(key: String): Int {
        return getImage(key)
    }
}
