/*
 * Shows one survey's details: its title, category, HTML description, and a list of label/value
 * rows built by getMoreInfo. The arguments decide where the data comes from. If a surveyContext is
 * passed, the survey list is fetched through the activity-scoped view model and observed. If not,
 * a survey already held by the view model is looked up by its id. getViews binds every lateinit
 * view in onCreateView, and all later lifecycle methods depend on that. The continue button uses
 * whichever survey was loaded to choose between the result screen and the question list.
 */
package com.melralor.survey.templates.detail.android

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooLog
import com.melralor.core.ui.components.GenericStatesLayout
import com.melralor.core.ui.components.widget.MooText
import com.melralor.core.utils.MooDate
import com.melralor.survey.R
import com.melralor.survey.module.android.SurveyViewModel
import com.melralor.survey.module.data.Survey
import com.melralor.survey.module.data.SurveyContext
import com.melralor.survey.module.engine.isResultValid
import com.melralor.survey.templates.detail.ViewController
import java.sql.Timestamp

class SurveyDetailFragment : MooFragment() {

    /**
     * Scoped to the activity, so it is shared with other fragments of that activity. The
     * activity!! call throws if the delegate is first read while the fragment is detached.
     */
    private val surveyViewModel: SurveyViewModel by lazy {
        ViewModelProviders.of(activity!!).get(SurveyViewModel::class.java)
    }

    /**
     * Set either from the view model's stored survey or from the first item of the observed list.
     * The click handler checks isInitialized before using it.
     */
    lateinit var survey: Survey

    private lateinit var title: MooText
    private lateinit var category: MooText
    private lateinit var moreinfo: ViewGroup
    private lateinit var moreinfoList: RecyclerView
    private lateinit var description: MooText
    private lateinit var footer: ViewGroup
    private lateinit var continueButton: MooText

    /**
     * Only set when the arguments contain "surveyId". The non-API path in onViewCreated reads it,
     * so that key must be present whenever surveyContext is absent.
     */
    private lateinit var surveyId: String

    private lateinit var surveyContext: SurveyContext

    private lateinit var swipeRefresh: SwipeRefreshLayout
    /**
     * Becomes true only after surveyContext has been assigned, so handleApiCall can rely on
     * surveyContext.token being available.
     */
    private var hitAPI: Boolean = false

    lateinit var adapter: MoreInfoAdapter

    companion object {
        const val TAG = "SurveyDetailFragment"
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.survey_detail_fragment, container, false)

        // A failed cast is only logged. Any field assigned before the failure keeps its value, and
        // view binding still runs.
        try {

            if (arguments != null) {

                if (arguments?.containsKey("surveyId")!!) {
                    surveyId = (arguments!!.getSerializable("surveyId")) as String
                }

                if (arguments?.containsKey("surveyContext")!!) {
                    surveyContext = (arguments!!.getSerializable("surveyContext")) as SurveyContext
                    hitAPI = true
                }

            }

        } catch (exception: Exception){
            MooLog.d(TAG, "Bundle Data: $exception")
        }

        // Must run here, because onActivityCreated and onViewCreated read these lateinit views.
        getViews(view)

        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val statesLayout: GenericStatesLayout = requireView().findViewById(R.id.statesLayout)
        // Lets the states layout drive the swipe-refresh indicator as its state changes.
        statesLayout.swipeRefreshLayout = swipeRefresh

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Styles are applied before any data is bound, so later text updates keep the themed look.
        applyTheme()

        adapter = MoreInfoAdapter(viewResources)
        moreinfoList.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        moreinfoList.adapter = adapter

        continueButton.text = getString("continueButton")

        continueButton.setOnClickListener {

            // A tap that arrives before any survey has loaded does nothing.
            if (this::survey.isInitialized) {
                // The result screen opens only when the survey has a result page and isResultValid
                // accepts it. In every other case the question list opens.
                if (survey.hasResultPage && isResultValid(survey)) {
                    (templateController as ViewController).loadResult(survey)
                } else {
                    (templateController as ViewController).loadQuestionList(survey)
                }
            }
        }

        if (!hitAPI) {
            // The local path has no refresh source, so pull-to-refresh is turned off. If getSurvey
            // returns null, the views stay empty.
            swipeRefresh.isEnabled = false
            surveyViewModel.getSurvey(surveyId)?.let {

                survey = it

                title.text = survey.name
                adapter.setList(getMoreInfo(survey))
                category.text = survey.category.name
                description.setHtml(survey.description)
            }
        } else {
            handleApiCall()
        }
    }

    override fun onResume() {
        super.onResume()
        // On the API path, each resume shows FETCHING and runs handleApiCall again, which requests
        // the list again and registers its observers again.
        if (hitAPI) {
            val statesLayout: GenericStatesLayout = requireView().findViewById(R.id.statesLayout)
            statesLayout.setState(GenericStatesLayout.State.FETCHING, null, false)
            handleApiCall()
        }
    }

    override fun onPause() {
        super.onPause()
        removeSubtitleHeaderMenu()
    }

    /**
     * Returns the rows in this order: due date, survey type, an optional validity row, then every
     * moreInformation entry. Dates are shown with the pattern "dd/MM/yyyy HH:mm", so a due row
     * reads like "25/12/2030 18:00" followed by the "hrs" string.
     */
    fun getMoreInfo(survey: Survey): List<Pair<String, String>> {

        val moreInfo = mutableListOf<Pair<String, String>>()

        // Due Date

        val formatFrom = "dd/MM/yyyy"
        val dueTime = "HH:mm"

        // A closeOn value that cannot be parsed is logged and treated as missing, so the due row
        // shows the "never" string.
        var closeOn = survey.closeOn?.let {
            try {
                MooDate(it)
            } catch (ex: Exception) {
                MooLog.e(TAG, "'closeOn' is not a valid date")
                null
            }
        }

        val due = getString("dueDate")
        val dueDate = if (closeOn != null) {
            "${closeOn.getCustomFormat("$formatFrom $dueTime")} ${getString("hrs")}" ?: getString("never")
        } else
            getString("never")
        // getString returns a nullable value here. The !! makes a missing string key throw instead
        // of adding a null label.
        moreInfo.add(Pair(due!!, dueDate))

        // Type
        val sType = getString(if (survey.mandatory) "mandatory" else "optional")
        // The mandatory flag only picks which string key supplies the type text.
        moreInfo.add(Pair(getString("surveyType")!!, sType!!))

        // Validity
        val resultValidity = survey.resultValidity?.let {
            try {
                MooDate(it)
            } catch (ex: Exception) {
                MooLog.e(TAG, "'resultValidity' is not a valid date")
                null
            }
        }

        // Unlike the due date, a missing or unparseable validity date adds no row at all.
        if (resultValidity != null)
            resultValidity.getCustomFormat("$formatFrom $dueTime")?.let {
                moreInfo.add(Pair(getString("validityDate")!!, it))
            }


        // More info

        survey.moreInformation.forEach {
            // Entries are added in the map's iteration order, with each key used directly as the
            // row label.
            moreInfo.add(Pair(it.key, it.value))
        }

        return moreInfo
    }

    /**
     * The refresh listener and the first load both call getSurveyList with the same token. The
     * observers are tied to this fragment's lifecycle, so they stop when it is destroyed.
     */
    private fun handleApiCall() {
        swipeRefresh.isEnabled = true

        swipeRefresh.setOnRefreshListener {
            requireView().findViewById<GenericStatesLayout>(R.id.statesLayout).setState(GenericStatesLayout.State.REFRESHING)
            surveyViewModel.getSurveyList(true, surveyContext.token)
        }

        surveyViewModel.getSurveyList(true, surveyContext.token)
        requireView().findViewById<GenericStatesLayout>(R.id.statesLayout).setState(GenericStatesLayout.State.FETCHING, null, false)
        surveyViewModel.surveyList().observe(this, Observer {

            if (it.isNotEmpty()) {

                // Only the first survey in the list is shown. A non-empty list moves the layout to
                // NONE, and an empty list moves it to EMPTY.
                survey = it[0]

                title.text = survey.name
                adapter.setList(getMoreInfo(survey))
                category.text = survey.category.name
                description.setHtml(survey.description)

                requireView().findViewById<GenericStatesLayout>(R.id.statesLayout)
                    .setState(GenericStatesLayout.State.NONE, null, false)
            } else requireView().findViewById<GenericStatesLayout>(R.id.statesLayout)
                .setState(GenericStatesLayout.State.EMPTY, null, false)
        })

        // Any error reported by the view model replaces the current state with ERROR.
        surveyViewModel.surveyListError().observe(this, Observer<com.melralor.core.error.Error> {requireView().findViewById<GenericStatesLayout>(R.id.statesLayout).setState(GenericStatesLayout.State.ERROR)})

        // Each timestamp the view model publishes is passed to setLastUpdate.
        surveyViewModel.surveyLastUpdate().observe(this, Observer<Timestamp> {timestamp -> setLastUpdate(timestamp)})
    }

    /**
     * These ids must exist in survey_detail_fragment, because every later method uses the fields
     * set here.
     */
    fun getViews(view: View) {
        title = view.findViewById(R.id.survey_title)
        category = view.findViewById(R.id.survey_category)
        moreinfo = view.findViewById(R.id.survey_moreinfo)
        moreinfoList = view.findViewById(R.id.moreinfo_list)
        description = view.findViewById(R.id.survey_description)
        footer = view.findViewById(R.id.survey_detail_footer)
        continueButton = view.findViewById(R.id.continue_button)
        swipeRefresh = view.findViewById(R.id.survey_swipe_refresh_layout)

    }

    /**
     * Each style is applied only when the theme defines it. For "moreInfoBg" and "footer", only
     * the background colour is used.
     */
    fun applyTheme() {

        theme.getStyle("title")?.let {
            title.setStyle(it)
        }

        theme.getStyle("subtitle")?.let {
            category.setStyle(it)
        }

        theme.getStyle("moreInfoBg")?.let {
            it.backgroundColor?.let {
                moreinfo.setBackgroundColor(it)
            }
        }

        theme.getStyle("descriptionTxt")?.let {
            description.setStyle(it)
        }

        theme.getStyle("footer")?.let {
            it.backgroundColor?.let {
                footer.setBackgroundColor(it)
            }
        }

        theme.getStyle("footerButton")?.let {
            continueButton.setStyle(it)
        }

        theme.getStyle("footerButton")?.let {
            continueButton.setStyle(it)
        }

    }
}
