/*
 * Shows one survey's questions one at a time inside a frame, with previous, next and back-to-list
 * buttons in a footer. The survey comes from the "survey" argument and the starting index from
 * "position". onViewCreated wires the buttons, subscribes to the activity-scoped SurveyViewModel's
 * question stream and then requests the list. Each non-null emission carrying this survey's id
 * replaces the adapter's list and the local copy, redraws the footer and shows the current index.
 * Navigation, item clicks and onPause all push the local list back through syncQuestions.
 */
package com.melralor.survey.templates.question.android

import android.os.Bundle
import android.transition.ChangeBounds
import android.transition.TransitionManager
import android.transition.TransitionSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.melralor.core.implementations.MooException
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooLog
import com.melralor.core.ui.components.widget.MooText
import com.melralor.survey.R
import com.melralor.survey.module.android.SurveyViewModel
import com.melralor.survey.module.data.Question
import com.melralor.survey.module.data.Survey
import com.melralor.survey.templates.question.ViewController

class QuestionFragment : MooFragment(), QuestionAdapter2.OnClickListener {

    companion object {
        const val TAG = "QuestionFragment"
    }

    /**
     * Scoped to the activity, so other fragments of that activity see the same instance;
     * activity!! throws if this is read while the fragment is detached.
     */
    private val surveyViewModel: SurveyViewModel by lazy { ViewModelProviders.of(activity!!).get(SurveyViewModel::class.java) }
    private lateinit var questionsAdapter2: QuestionAdapter2

    private lateinit var questionLayout: FrameLayout
    private lateinit var title: MooText
    private lateinit var category: MooText
    private lateinit var footer: ViewGroup
    private lateinit var nextButton: MooText
    private lateinit var prevButton: MooText
    private lateinit var goToListButton: MooText

    /**
     * Read lazily on first access, which is in onViewCreated; a missing entry, or one that is not
     * a Survey, throws MooException there.
     */
    private val survey: Survey by lazy {
        (arguments?.getSerializable("survey") as? Survey) ?: throw MooException("'survey' object not present in bundle.")
    }

    /**
     * This is the latest list received for this survey and is what every syncQuestions call sends,
     * so it stays empty until the first matching emission.
     */
    private var questions: List<Question> = mutableListOf()

    private var scrolling = false
    private var pendingPosition: Int? = null
    /**
     * Index into the questions the adapter shows. It starts at 0 and is overwritten from the
     * "position" argument in onViewCreated.
     */
    private var currentPosition: Int = 0

    /**
     * Bundle.getInt returns 0 when the key is absent, so this is null only when there are no
     * arguments at all.
     */
    private val position by lazy {
        arguments?.getInt("position")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.survey_question_fragment, container, false)
        getViews(view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter receives this fragment as its click listener, along with the frame it works
        // in.
        questionsAdapter2 = QuestionAdapter2(this, viewResources, questionLayout)

        title.text = survey.name
        category.text = survey.category.name
        prevButton.text = getString("previous")
        nextButton.text = getString("next")
        goToListButton.text = getString("gotolist")

        applyTheme()

        // Pan mode shifts the window to keep a focused input visible instead of resizing the
        // layout, which leaves the footer in place.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)

        nextButton.setOnClickListener {
            MooLog.d(TAG, "nextButton clicked")
            goNextQuestion()
        }

        prevButton.setOnClickListener {
            MooLog.d(TAG, "prevButton clicked")
            goPreviousQuestion()
        }

        goToListButton.setOnClickListener {
            MooLog.d(TAG, "goToList clicked")
            (templateController as ViewController).goToList()
        }

        // Registered before getQuestionList runs, so the emission that request produces is
        // delivered here. The id check matters because the shared view model can emit lists for
        // other surveys.
        surveyViewModel.surveyQuestions().observe(this, Observer { pair ->
            // A null emission (questions invalidated by an update) is skipped.
            val (id, questions) = pair ?: return@Observer
            if (id == survey.id) {
                MooLog.d(TAG, "Update questions")
                MooLog.d(TAG, "Current position: $currentPosition")
                questionsAdapter2.setList(survey, questions)
                this.questions = questions
                // The footer counts the questions the adapter shows: visible ones of a type it has a
                // view for. With 5 questions and 2 hidden, position 2 is treated as the last one.
                val numQuestions = questionsAdapter2.internalList.size
                enableFooter(numQuestions, currentPosition)
                // Shows the same index again after a refresh, so an update keeps the user on their
                // current question.
                questionsAdapter2.showView(currentPosition)
            }
        })

        // Applied before the request below, so the first matching emission shows the requested
        // question.
        position?.let {
            currentPosition = it
        }

        // Results arrive through the observer above, not as a return value.
        surveyViewModel.getQuestionList(survey)
    }

    override fun onPause() {
        super.onPause()
        removeSubtitleHeaderMenu()
        // Saves the current answers whenever the fragment leaves the foreground.
        surveyViewModel.syncQuestions(survey.id, questions)
    }

    fun getViews(view: View) {
        questionLayout = view.findViewById(R.id.question_list)
        title = view.findViewById(R.id.survey_title)
        category = view.findViewById(R.id.survey_category)
        footer = view.findViewById(R.id.survey_detail_footer)
        nextButton = view.findViewById(R.id.next_button)
        prevButton = view.findViewById(R.id.prev_button)
        goToListButton = view.findViewById(R.id.list_button)
    }

    /**
     * The position and visible count are only logged; the lasting effect is syncing the whole
     * list.
     */
    override fun onClick(item: Question, position: Int) {
        MooLog.d(TAG, "onClick: $position")
        val numVisible = questions.filter { it.isVisible }.size
        MooLog.d(TAG, "onClick: size: $numVisible")

        surveyViewModel.syncQuestions(survey.id, questions)
    }

    override fun onMultichoiceClick() {
        surveyViewModel.syncQuestions(survey.id, questions)
    }

    /**
     * Branches are checked in order. With one question, only the list button shows, even at index
     * 0. With 5 questions, index 4 shows previous and list, index 0 shows only next, and index 2
     * shows previous and next. beginDelayedTransition animates the resulting bounds changes inside
     * the footer.
     */
    fun enableFooter(numQuestions: Int, position: Int) {
        MooLog.d(TAG, "enableFooter position: $position")

        TransitionManager.beginDelayedTransition(footer, TransitionSet().addTransition(ChangeBounds()))

        if (numQuestions == 1) {
            footer.visibility = View.VISIBLE
            nextButton.visibility = View.GONE
            prevButton.visibility = View.GONE
            goToListButton.visibility = View.VISIBLE
        } else if (position == numQuestions - 1) {
            footer.visibility = View.VISIBLE
            nextButton.visibility = View.GONE
            prevButton.visibility = View.VISIBLE
            goToListButton.visibility = View.VISIBLE
        } else if (position == 0) {
            footer.visibility = View.VISIBLE
            prevButton.visibility = View.GONE
            nextButton.visibility = View.VISIBLE
            goToListButton.visibility = View.GONE
        } else {
            footer.visibility = View.VISIBLE
            prevButton.visibility = View.VISIBLE
            nextButton.visibility = View.VISIBLE
            goToListButton.visibility = View.GONE
        }
    }

    /**
     * A style is applied only when the theme defines it. The previous button always gets the
     * disabled footer style.
     */
    fun applyTheme() {
        theme.getStyle("title")?.apply {
            title.setStyle(this)
        }

        theme.getStyle("subtitle")?.apply {
            category.setStyle(this)
        }

        theme.getStyle("footerButton")?.apply {
            nextButton.setStyle(this)
            goToListButton.setStyle(this)
        }

        theme.getStyle("footerButtonDisabled")?.apply {
            prevButton.setStyle(this)
        }
    }

    /**
     * Moves the index first, then saves the list and asks the adapter to show the new index. The
     * footer is not redrawn here.
     */
    fun goNextQuestion() {
        currentPosition++
        MooLog.d(TAG, "pendingPosition: $currentPosition")
        surveyViewModel.syncQuestions(survey.id, questions)
        questionsAdapter2.showView(currentPosition)
    }

    /**
     * Mirrors goNextQuestion, moving one index back.
     */
    fun goPreviousQuestion() {
        currentPosition--
        MooLog.d(TAG, "pendingPosition: $currentPosition")
        surveyViewModel.syncQuestions(survey.id, questions)
        questionsAdapter2.showView(currentPosition)
    }
}
