/*
 * Shows a professor's grade detail for one subject, broken down by activity: a list of top-level
 * components, plus header blocks for the grading formula and the final grade. onCreate reads the
 * title and view resources from the arguments and resolves the template controller. onCreateView
 * then reads the optional extras and binds the views. onViewCreated wires the list to an
 * activity-scoped GradeViewModel. It only acts on detail emissions whose subject token matches
 * this fragment's token, then refreshes the adapter, the header blocks and the parent fragment's
 * footer. ListStateLayout state changes and last-update timestamps flow back to the parent
 * GradeDetailListProfessorFragment, which also supplies images and the resources for the more-info
 * dialog.
 */
package com.melralor.grades.templates.detail.ui.professor

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.melralor.core.implementations.MooEvent
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.Router
import com.melralor.core.implementations.context.MoreInfo
import com.melralor.core.implementations.context.SubjectContext
import com.melralor.core.implementations.theme.MooShape
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.theme.MooViewResources
import com.melralor.core.ui.components.ListState
import com.melralor.core.ui.components.ListStateLayout
import com.melralor.grades.R
import com.melralor.grades.module.data.Component
import com.melralor.grades.module.data.Error
import com.melralor.grades.module.data.SubjectGrade
import com.melralor.grades.module.data.SubjectGradeList
import com.melralor.grades.module.data.SubjectGradesDetail
import com.melralor.grades.module.ui.GradeViewModel
import com.melralor.grades.templates.DetailUiToTemplateContract
import com.melralor.grades.templates.OnMoreInfoClickListener
import com.melralor.grades.templates.OnShowStudentsClick
import java.sql.Timestamp

/**
 * The parent fragment is passed through the constructor rather than the arguments bundle, so every
 * instance should be built through newInstance with a live parent.
 */
class ActivityFragment(val gradeDetailListProfessorFragment: GradeDetailListProfessorFragment) : Fragment(),
    OnShowStudentsClick, OnMoreInfoClickListener {
    //==================  VIEWS =========================
    private lateinit var swipeRefresh: SwipeRefreshLayout
    private lateinit var gradeDetailListRecyclerView: RecyclerView
    private lateinit var scrollview: NestedScrollView

    private lateinit var formulaBlock: LinearLayout
    private lateinit var formulaLabel: MooText
    private lateinit var formulaText: MooText

    private lateinit var finalGradeBlock: LinearLayout // bloque del grade final
    private lateinit var gradeScoreBg: LinearLayout // background donde se pondra el grade final
    private lateinit var gradeTitle: MooText
    private lateinit var gradeUnderline: MooShape
    private lateinit var finalGrade: MooText
    private lateinit var subText1: MooText
    private lateinit var subText2: MooText

    //==================  VIEWS =========================
    private lateinit var adapter: GradeDetailListAdapter
    /**
     * Obtained from the activity's ViewModelProvider, so the same instance and its LiveData are
     * shared with any other fragment of the same activity.
     */
    private lateinit var gradeViewModel: GradeViewModel
    //================  HOLDERS ======================
    private var data: SubjectGrade? = null
    /**
     * Its token is copied into subjectToken in onCreateView and used to filter emissions; it is
     * also handed to the template controller and the parent's footer.
     */
    private var subContext: SubjectContext? = null

    private var viewResources: MooViewResources? = null

    /**
     * Holds the latest components for this subject; it is set to an empty list when an emission
     * belongs to a different subject.
     */
    private var list: List<Component>? = null

    private var controller: MooTemplateController? = null

    private var title: String? = null

    private var getSubjectEvent: MooEvent? = null

    /**
     * This default is kept when the extras carry no groupBlockTypeForGradeValue; the value is
     * pushed to the adapter on each non-empty load.
     */
    private var groupBlockTypeForGradeValue: String = "String"

    /**
     * Cached so onResume can re-send it to the parent even when no new timestamp has been emitted.
     */
    private var lastUpdateGradeDetail: Timestamp? = null

    private var subjectToken: String = ""
    /**
     * Rebuilt in full on every grade-list emission.
     */
    private var subjectContextList: MutableList<SubjectContext> = mutableListOf()

    companion object {

        const val TAG = "ActivityFragment"

        fun newInstance(
            title: String,
            resources: MooViewResources,
            bundle: Bundle?,
            gradeDetailListProfessorFragment: GradeDetailListProfessorFragment,
        ): ActivityFragment {
            // The title and view resources go into the arguments under the keys read in onCreate;
            // the optional extras bundle is stored whole under "extras" and unpacked in
            // onCreateView.
            val fragment = ActivityFragment(gradeDetailListProfessorFragment)
            val args = Bundle()
            args.putString("title", title)
            args.putSerializable("viewResources", resources)
            args.putBundle("extras", bundle)

            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Falls back to an empty title when the key is missing, but stays null when the fragment
        // has no arguments at all.
        title = arguments?.getString("title", "")
        viewResources = arguments?.getSerializable("viewResources") as? MooViewResources
        // The controller stays null if no view resources were supplied; onShowStudents depends on
        // it being set.
        controller = viewResources?.let { Router.getTemplateInstance(it.moduleId, it.templateId) }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {

        val view = inflater.inflate(R.layout.fragment_byactivity, container, false)
        // Obtenemos los valores que nos envio la plantilla, no todos son obligatorios

        arguments?.getBundle("extras")?.let { parameterValues ->

            if (parameterValues.containsKey("detailObject")) {
                // Each extra is read only when its key is present, but a present value of the
                // wrong type makes the cast throw.
                data = parameterValues.get("detailObject") as SubjectGrade
            }

            if (parameterValues.containsKey("subjectContext")) {
                subContext = parameterValues.get("subjectContext") as SubjectContext
            }

            if (parameterValues.containsKey("groupBlockTypeForGradeValue")) {
                groupBlockTypeForGradeValue =
                    parameterValues.get("groupBlockTypeForGradeValue") as String
            }


            if (parameterValues.containsKey("getSubject")) {
                getSubjectEvent = parameterValues.get("getSubject") as MooEvent
            }
        }

        // Needs the fragment to be attached to an activity at this point.
        gradeViewModel = ViewModelProviders.of(activity!!).get(GradeViewModel::class.java)

        // A subjectContext extra is required: without it subContext is null and this line throws
        // before any view is returned.
        subjectToken = subContext!!.token

        // Must run before onViewCreated, which uses swipeRefresh, the recycler and the header
        // views bound here.
        findViews(view)
        return view
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A pull-to-refresh switches the state layout to REFRESHING and asks the view model for a
        // refresh with the first flag set to true. The initial load at the end of this method
        // passes false.
        swipeRefresh.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                requireView().findViewById<ListStateLayout>(R.id.grade_detail_state)
                    .setState(ListState.REFRESHING)
                gradeViewModel.getGradesDetails(true, subjectToken)
            }
        })

        // Configuramos el adaptador del grades_list para que se pueda observer los datos
        adapter = viewResources?.let {
            // The adapter starts with whatever list is already cached, or an empty one. It needs
            // both a context and non-null view resources, or the !! throws.
            GradeDetailListAdapter(
                mContext = context!!,
                listCom = list ?: listOf(),
                activityFragment = this,
                viewResources = it
            )
        }!!
        gradeDetailListRecyclerView.adapter = adapter

        // Emissions pair a subject token with its detail. Because the view model is shared, a pair
        // for another subject can arrive here.
        gradeViewModel.observeGradeDetail()
            .observe(this, object : Observer<Pair<String, SubjectGradesDetail?>> {
                override fun onChanged(value: Pair<String, SubjectGradesDetail?>) {

                    val subjectToken = value.first
                    // For a matching token the detail's list is used, with null becoming empty.
                    // Any other token yields an empty list, so with ("B", detail) while this
                    // fragment holds "A", neither branch below runs and the screen is left
                    // unchanged.
                    list = if (this@ActivityFragment.subjectToken == subjectToken) {
                        value.second?.list ?: ArrayList()
                    } else {
                        ArrayList()
                    }


                    // A matching subject with no components clears the adapter. displayData(null)
                    // then hides both the formula and the final-grade blocks.
                    if (this@ActivityFragment.subjectToken == subjectToken && list.isNullOrEmpty()) {
                        adapter.loadItem(emptyList(), emptyList())
                        displayData(null)
                        adapter.notifyDataSetChanged()
                        return
                    }

                    if (!list.isNullOrEmpty()) {
                        // The full list and the list of top-level components are both given to the
                        // adapter. The block type is set before notifyDataSetChanged so rebinding
                        // sees it.
                        adapter.loadItem(list ?: listOf(), getParent(list))
                        adapter.groupBlockTypeForGradeValue = groupBlockTypeForGradeValue
                        adapter.notifyDataSetChanged()

                        displayData(value.second)

                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                            // Only on API levels below 23 is the NestedScrollView forced back to
                            // the top after new data is loaded.
                            scrollview.fullScroll(View.FOCUS_UP)
                        }
                    }
                }
            })

        gradeViewModel.observeGradeList().observe(this, object : Observer<SubjectGradeList> {
            override fun onChanged(subjectGradeList: SubjectGradeList?) {
                subjectGradeList?.let {
                    // Converts each SubjectGrade's context into a fresh SubjectContext, keeping
                    // the list order.
                    subjectContextList = getMoreInfoList(it.list)
                }
            }
        })

        gradeViewModel.observeLastUpdateDetail().observe(this, object : Observer<Timestamp?> {
            override fun onChanged(timestamp: Timestamp?) {
                lastUpdateGradeDetail = timestamp
                // Forwards every timestamp, including null, to the parent so it can show the last
                // update.
                gradeDetailListProfessorFragment.setLastUpdate(lastUpdateGradeDetail)
            }
        })

        // Errors, refresh notifications and retry notifications each only switch the shared
        // ListStateLayout. The emitted value itself is ignored.
        gradeViewModel.observeDetailError().observe(this, object: Observer<Error?> {
            override fun onChanged(t: Error?) {
                requireView().findViewById<ListStateLayout>(R.id.grade_detail_state)
                    .setState(ListState.ERROR)
            }

        })

        gradeViewModel.observeDetailRefreshing().observe(this, object: Observer<Boolean?> {
            override fun onChanged(t: Boolean?) {
                requireView().findViewById<ListStateLayout>(R.id.grade_detail_state)
                    .setState(ListState.REFRESHING)
            }
        })

        gradeViewModel.observeDetailRetry().observe(this, object: Observer<Boolean?> {
            override fun onChanged(t: Boolean?) {
                requireView().findViewById<ListStateLayout>(R.id.grade_detail_state)
                    .setState(ListState.RETRY)
            }

        })

        // The messages are set before the FETCHING state so that state shows its own text.
        setImageToStateList()

        requireView().findViewById<ListStateLayout>(R.id.grade_detail_state)
            .setState(ListState.FETCHING)

        // The first load for this subject token, with the first flag set to false as opposed to
        // the swipe refresh.
        gradeViewModel.getGradesDetails(false, subjectToken)

    }

    private fun setImageToStateList() {

        // Each message key must exist in viewResources, since a null string makes the !! throw.
        requireView().findViewById<ListStateLayout>(R.id.grade_detail_state)
            .setFetchingMessage(viewResources?.getString("fetchList")!!)

        requireView().findViewById<ListStateLayout>(R.id.grade_detail_state)
            .setEmptyMessage(viewResources?.getString("emptyList")!!)

        requireView().findViewById<ListStateLayout>(R.id.grade_detail_state)
            .setErrorMessage(viewResources?.getString("errorList")!!)

        requireView().findViewById<ListStateLayout>(R.id.grade_detail_state)
            .setRetryMessage(viewResources?.getString("retryList")!!)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Hands the swipe layout to the state layout; runs after onViewCreated, when swipeRefresh
        // is already bound.
        requireView().findViewById<ListStateLayout>(R.id.grade_detail_state)
            .setSwipeRefreshLayout(swipeRefresh)

    }

    /**
     * Muestra u oculta el bloque de la fórmula.
     */
    private fun handleFormulaBlock(subjectGradesDetail: SubjectGradesDetail?) {

        // The block is shown only for a non-empty formula. For example, null or "" hides it, while
        // "0.4*P1+0.6*P2" shows the label and that text.
        val formula = subjectGradesDetail?.formula

        if (formula!=null && formula.length > 0) {
            formulaBlock.visibility = View.VISIBLE
            formulaLabel.text = viewResources?.getString("formula")
            formulaText.text = formula

            return
        }

        formulaBlock.visibility = View.GONE
    }

    /**
     * Muestra u oculta el bloque de la calificación final.
     */
    private fun handleFinalGradeBlock(subjectGradesDetail: SubjectGradesDetail?) {

        // Hidden when the detail, its finalGrade or the gradeTitle is null; once shown, missing
        // grade values and texts are written as empty strings.
        if (subjectGradesDetail?.finalGrade?.gradeTitle == null) {
            finalGradeBlock.visibility = View.GONE
            return
        }
        finalGradeBlock.visibility = View.VISIBLE
        gradeTitle.text = subjectGradesDetail.finalGrade.gradeTitle
        finalGrade.text = subjectGradesDetail.finalGrade.grade.value ?: ""
        subText1.text = subjectGradesDetail.finalGrade.optionalTextLabel1 ?: ""
        subText2.text = subjectGradesDetail.finalGrade.optionalTextValue1 ?: ""
    }
    /**
     * Obtenemos y asignamos las vistas a los atributos de la clase.
     * @param v View
     */
    private fun findViews(v: View) {

        swipeRefresh = v.findViewById<SwipeRefreshLayout>(R.id.grade_swipe_refresh_layout)
        gradeDetailListRecyclerView = v.findViewById<RecyclerView>(R.id.grade_detail_list_recycler)
        // A vertical, non-reversed LinearLayoutManager must be set before the adapter is attached
        // in onViewCreated.
        gradeDetailListRecyclerView.setLayoutManager(
            LinearLayoutManager(
                context!!,
                RecyclerView.VERTICAL,
                false
            )
        )

        scrollview = v.findViewById<NestedScrollView>(R.id.scrollview)

        formulaBlock = v.findViewById<LinearLayout>(R.id.formula_block)
        formulaLabel = v.findViewById<MooText>(R.id.formula_label)
        formulaText = v.findViewById<MooText>(R.id.formula_text)

        // The label is set here as well as in handleFormulaBlock, so it has text even before any
        // detail arrives.
        formulaLabel.text = viewResources?.getString("formula")

        finalGradeBlock = v.findViewById<LinearLayout>(R.id.final_grade_block)
        gradeScoreBg = v.findViewById<LinearLayout>(R.id.grade_score_bg)
        gradeTitle = v.findViewById<MooText>(R.id.grade_title)
        gradeUnderline = v.findViewById<MooShape>(R.id.grade_underline)
        finalGrade = v.findViewById<MooText>(R.id.final_grade)
        subText1 = v.findViewById<MooText>(R.id.subtext1)
        subText2 = v.findViewById<MooText>(R.id.subtext2)

        // Both header blocks start hidden until a detail with a formula or final grade is
        // displayed.
        handleFormulaBlock(null)
        handleFinalGradeBlock(null)
    }

    private fun getMoreInfoList(from : List<SubjectGrade>) : MutableList<SubjectContext> {
        val contexts = ArrayList<SubjectContext>()
        // Only the token, name, displayCode, style and modality are copied; an empty input gives
        // an empty list.
        from.forEach {
            contexts.add(
                SubjectContext(
                    token = it.subjectContext.token,
                    name = it.subjectContext.name,
                    displayCode = it.subjectContext.displayCode,
                    style = it.subjectContext.style,
                    modality = it.subjectContext.modality
                )
            )
        }
        return contexts
    }

    /**
     * Devuelve una lista solo conteniendo items con nivel de jerarquía 1.
     */
    private fun getParent(from: List<Component>?): List<Component>? {

        // Null input stays null.
        if (from == null) {
            return null
        }

        val reducedList: MutableList<Component> = mutableListOf()

        // Keeps components whose parentId is null, in their original order. For example, [A(parent
        // null), B(parent A), C(parent null)] becomes [A, C].
        from.forEachIndexed { index, component ->
            if (component.parentId == null) {
                reducedList.add(component)
            }
        }

        return reducedList
    }

    fun applyTheme(subjectGradesDetail: SubjectGradesDetail?) {
        // Each style is applied only when the theme defines that key; missing keys leave the
        // view's current look.
        viewResources?.theme?.getStyle("mainTitle")?.let { gradeTitle.setStyle(it) }
        viewResources?.theme?.getStyle("mainValueTxt")?.let { finalGrade.setStyle(it) }
        viewResources?.theme?.getStyle("mainSubtitle")?.let { subText1.setStyle(it) }
        viewResources?.theme?.getStyle("mainSubtitleValueTitle")?.let { subText2.setStyle(it) }
        viewResources?.theme?.getStyle("finalGradeBlock")?.let {
            it.backgroundColor?.let { it1 ->
                finalGradeBlock.setBackgroundColor(it1)
            }
        }
        // The underline color comes from the theme style whose name is the final grade's own style
        // field, so it changes per grade; nothing happens when that name or style is missing.
        subjectGradesDetail?.finalGrade?.grade?.style?.let {
            viewResources?.theme?.getStyle(it)?.let {
                it.backgroundColorId?.let {
                    gradeUnderline.setBackgroundColor(it)
                }
            }
        }
        viewResources?.theme?.getStyle("formulaTitleTxt")?.let { formulaLabel.setStyle(it) }
        viewResources?.theme?.getStyle("notifBox")?.let { formulaText.setStyle(it) }
    }

    private fun displayData(subjectGradesDetail: SubjectGradesDetail?) {

        // Theming runs before the blocks' visibility and texts are set; with a null detail only
        // the fixed-name styles are applied.
        applyTheme(subjectGradesDetail)

        // Configuramos la cabezera
        handleFormulaBlock(subjectGradesDetail)
        handleFinalGradeBlock(subjectGradesDetail)

        // Configuramos informacion inferior
            subContext?.let {
                // Updates the parent's footer with this subject's context. It needs non-null
                // moduleId and templateId in viewResources, or the !! throws.
                gradeDetailListProfessorFragment.moreDataLayout.setSubjectContext(
                    it,
                    viewResources?.moduleId!!,
                    viewResources?.templateId!!
                )
            }

    }

    override fun onResume() {
        super.onResume()
        // Re-sends the cached timestamp so the parent shows this page's last update whenever it
        // comes back to the foreground.
        gradeDetailListProfessorFragment.setLastUpdate(lastUpdateGradeDetail)
    }

    /**
     * Método que se ejecuta cuando se da clic en el botón para ver a los estudiantes.
     * @see [GradeDetailListAdapter]
     */
    override fun onShowStudents(data: Component) {
        // Forwards the selected component and subject to the template controller, which must
        // implement DetailUiToTemplateContract for the cast to succeed; nothing is sent when
        // subContext is null.
        subContext?.let {
            (controller as DetailUiToTemplateContract).selectedGrade(
                data = data,
                subjectContext = it
            )
        }

    }

    override fun getImageMooFragment(key: String): Int {
        // Image lookup is delegated to the parent fragment.
        return gradeDetailListProfessorFragment.getImage(key)
    }




    override fun onClickMoreInfo(data: Component) {
        // Only components with moreInfo open the dialog. Its title and resources come from the
        // parent fragment's view resources, not this fragment's own.
        data.moreInfo?.let {

            val manager = activity?.supportFragmentManager
            val dialog = MoreDetailDialogFragment(gradeDetailListProfessorFragment.viewResources)

            val args = Bundle()
            args.apply {
                putString("title", gradeDetailListProfessorFragment.viewResources?.getString("moreDetailTitle"))
                // The entries are copied into an ArrayList so they can be passed through
                // putSerializable.
                putSerializable("map", ArrayList<MoreInfo>().apply { addAll(it) })
            }
            dialog.arguments = args

            // The dialog is shown only while an activity and its fragment manager are available,
            // under a fixed tag.
            manager?.let { mng-> dialog.show(mng, "grades_list_detail_more_info") }
        }
    }

}
