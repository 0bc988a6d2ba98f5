/*
 * Shows one survey's title, category, extra info rows and question list, and lets the user submit
 * the answers. The survey is read from the fragment arguments, and the activity-scoped
 * SurveyViewModel is asked for its questions when the view is created and again on every resume.
 * Results come back through the view model's LiveData streams, and question results and errors are
 * applied only when the pair's first value matches this survey's id, so updates for other surveys
 * are ignored. Tapping a question passes its position to the QuestionListController. Tapping
 * submit may open a progress dialog, which the error observer or the next matching question update
 * hides.
 */
package com.melralor.survey.templates.questionList.android

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.melralor.core.implementations.MooException
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooLog
import com.melralor.core.ui.components.ListState
import com.melralor.core.ui.components.ListStateLayout
import com.melralor.core.ui.components.MooProgressDialog
import com.melralor.core.ui.components.widget.MooText
import com.melralor.core.utils.MooDate
import com.melralor.core.utils.showAsToast
import com.melralor.survey.R
import com.melralor.survey.module.android.SurveyViewModel
import com.melralor.survey.module.data.Question
import com.melralor.survey.module.data.Survey
import com.melralor.survey.module.data.SurveyStatus
import com.melralor.survey.templates.detail.android.MoreInfoAdapter
import com.melralor.survey.templates.questionList.QuestionListController

class QuestionListFragment : MooFragment(), QuestionListAdapter.OnClickListener {

    companion object {
        const val TAG = "SurveyDetailFragment"
    }

    private var progressBar: MooProgressDialog? = null
    private lateinit var title: MooText
    private lateinit var category: MooText
    private lateinit var moreinfo: ViewGroup
    private lateinit var moreinfoList: RecyclerView
    private lateinit var footer: ViewGroup
    private lateinit var listStateLayout: ListStateLayout
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var questionsRecyclerView: RecyclerView
    private lateinit var submitButton: MooText

    /**
     * Holds the last question list received for this survey and is what submit sends. It stays
     * empty until the first matching update arrives.
     */
    private var questions = listOf<Question>()

    /**
     * The view model comes from the host activity, so `activity!!` throws if this is first read
     * while the fragment is detached.
     */
    private val surveyViewModel by lazy {
        ViewModelProviders.of(activity!!).get(SurveyViewModel::class.java)
    }

    /**
     * Evaluated on first use and throws MooException when the "survey" argument is missing or is
     * not a Survey.
     */
    private val survey by lazy {
        arguments?.getSerializable("survey") as? Survey
                ?: throw MooException("'survey' object not present in bundle.")
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.survey_questionlist_fragment, container, false)
        // Binds the lateinit views here, because onViewCreated and applyTheme read them straight
        // after.
        getViews(view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // View Setup >>
        super.onViewCreated(view, savedInstanceState)
        applyTheme()

        // Recycler View >>
        val moreInfoAdapter = MoreInfoAdapter(viewResources)
        moreinfoList.layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        moreinfoList.adapter = moreInfoAdapter

        val questionListAdapter = QuestionListAdapter(this, viewResources)
        questionsRecyclerView.layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        questionsRecyclerView.adapter = questionListAdapter

        // Swipe Refresh Layout
        swipeRefreshLayout.isEnabled = false

        // Submit button
        submitButton.text = getString("submit")
        // The progress dialog is shown only when submitSurvey returns true. With no activity
        // attached, no dialog is created, so the later hide calls do nothing.
        submitButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (surveyViewModel.submitSurvey(survey.id, questions)) {
                    activity?.let {
                        progressBar = MooProgressDialog(it)
                        progressBar?.show("")
                    }
                    MooLog.d(TAG, "Submitting")
                } else {
                    MooLog.d(TAG, "Can not submit")
                }
            }
        })

        title.text = survey.name

        moreInfoAdapter.setList(getMoreInfo(survey))

        category.text = survey.category.name

        // Unlike the two question observers below, this one does not filter by survey id, so any
        // submit error hides the dialog and shows its message as a toast.
        surveyViewModel.submitSurveyError().observe(viewLifecycleOwner, Observer {
            progressBar?.hide()
            it.message.showAsToast()
        })

        // Stores the list, shows the submit button and recomputes whether it is enabled from
        // submitReady. Pull-to-refresh is turned off again once data has loaded.
        surveyViewModel.surveyQuestions().observe(viewLifecycleOwner, Observer { pair ->
            if (pair?.first == survey.id) {
                progressBar?.hide()
                questions = pair.second
                questionListAdapter.setList(pair.second)
                submitButton.visibility = View.VISIBLE
                enableSubmitButton(surveyViewModel.submitReady(survey.id,questions))
                swipeRefreshLayout.isEnabled = false
            }
        })

        // A load error for this survey switches the list to its error state and enables
        // pull-to-refresh.
        surveyViewModel.surveyQuestionsError().observe(viewLifecycleOwner, Observer { pair ->
            if (pair.first == survey.id) {
                progressBar?.hide()
                listStateLayout.setState(ListState.ERROR)
                swipeRefreshLayout.isEnabled = true
            }
        })

        // Because onResume also calls getQuestionList, the first display of the fragment requests
        // the questions twice.
        listStateLayout.setState(ListState.FETCHING)
        surveyViewModel.getQuestionList(survey)
    }


    override fun onResume() {
        super.onResume()
        removeSubtitleHeaderMenu()
        surveyViewModel.getQuestionList(survey)
    }

    override fun onStop() {
        super.onStop()
        // Dismisses any submit dialog still showing once the fragment stops being visible.
        progressBar?.dismissDialog()
    }

    override fun onClick(item: Question, position: Int) {
        // The cast throws ClassCastException if templateController is not a
        // QuestionListController.
        val controller = templateController as QuestionListController
        controller.loadQuestion(survey,position)
    }

    /**
     * Builds the label/value rows for the info list: the due date, then the survey type, then each
     * moreInformation entry in iteration order. For example, a parsable closeOn gives a value such
     * as "31/12/2020 18:00" followed by the "hrs" string, and a null or unparsable closeOn gives
     * the "never" string.
     */
    fun getMoreInfo(survey: Survey): List<Pair<String, String>> {
        val moreInfo = mutableListOf<Pair<String, String>>()

        var due: MooDate? = null

        survey.closeOn?.let {
            // A closeOn value that MooDate cannot parse is only logged, so due stays null and the
            // row falls back to "never".
            try {
                due = MooDate(it)
            } catch (e: Exception) {
                MooLog.e("SurveyListAdapter", "'closeOn' is not a valid date")
            }
        }

        moreInfo.add(
                Pair(
                        getString("dueDate"),
                        due?.let { "%s %s".format(it.getCustomFormat("dd/MM/yyyy HH:mm"), getString("hrs")) }
                                ?: getString("never")
                )
        )

        moreInfo.add(
                Pair(
                        getString("surveyType"),
                        if (survey.mandatory)
                            getString("mandatory")
                        else
                            getString("optional")
                )
        )

        survey.moreInformation.forEach {
            moreInfo.add(Pair(it.key, it.value))
        }

        return moreInfo
    }

    fun getViews(view: View) {
        title = view.findViewById(R.id.survey_title)
        category = view.findViewById(R.id.survey_category)
        moreinfo = view.findViewById(R.id.survey_moreinfo)
        moreinfoList = view.findViewById(R.id.moreinfo_list)
        questionsRecyclerView = view.findViewById(R.id.questionList_list)
        listStateLayout = view.findViewById(R.id.questionList_state)
        swipeRefreshLayout = view.findViewById(R.id.questionList_refresh)
        footer = view.findViewById(R.id.survey_detail_footer)
        submitButton = view.findViewById(R.id.submit_button)
    }

    fun enableSubmitButton(enable: Boolean) {
        // The footer is hidden whenever the user has already answered, whatever the value of
        // enable, and shown otherwise.
        val v = when (survey.userStatus) {
            SurveyStatus.answered -> View.GONE
            else -> View.VISIBLE
        }
        this.footer.visibility = v
        // Each state applies its own theme style. If that style is missing, the button keeps
        // whatever style it had before and only its enabled flag changes.
        if (enable) {
            submitButton.isEnabled = true
            theme.getStyle("footerButton")?.let {
                submitButton.setStyle(it)
            }
        } else {
            submitButton.isEnabled = false
            theme.getStyle("footerButtonDisabled")?.let {
                submitButton.setStyle(it)
            }
        }
    }

    /**
     * Every style is optional, so a missing key or background color leaves that view's layout
     * default in place.
     */
    fun applyTheme() {
        theme.getStyle("title")?.let {
            title.setStyle(it)
        }

        theme.getStyle("subtitle")?.let {
            category.setStyle(it)
        }

        theme.getStyle("moreInfoBg")?.let {
            it.backgroundColor?.toInt()?.let { color ->
                moreinfo.setBackgroundColor(color)
            }
        }

        theme.getStyle("footer")?.let {
            it.backgroundColor?.toInt()?.let { color ->
                footer.setBackgroundColor(color)
            }
        }
    }

}
