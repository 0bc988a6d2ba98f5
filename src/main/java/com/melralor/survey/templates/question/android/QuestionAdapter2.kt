/*
 * Shows a survey's visible questions one page at a time inside a single parent ViewGroup and
 * writes the user's answers back into each Question. setList builds internalList and the editable
 * flag from the survey. showView(position) then inflates the layout for that item's type, binds it
 * in decorView, and swaps it into parentView under a slide transition. decorView gives each
 * question kind its own nested adapter or text watcher, which stores the choice in Question.answer
 * and notifies listener. setList must run before showView, since positions index internalList and
 * an empty list makes any showView call throw.
 */
package com.melralor.survey.templates.question.android

import android.graphics.drawable.ShapeDrawable
import android.os.Build
import android.text.Editable
import android.text.TextWatcher
import android.transition.Slide
import android.transition.TransitionManager
import android.transition.TransitionSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.melralor.core.implementations.MooLog
import com.melralor.core.implementations.theme.MooEditTextView
import com.melralor.core.theme.MooViewResources
import com.melralor.core.ui.components.widget.MooShape
import com.melralor.core.ui.components.widget.MooText
import com.melralor.core.utils.hideKeyboard
import com.melralor.survey.R
import com.melralor.survey.module.data.Answer
import com.melralor.survey.module.data.Question
import com.melralor.survey.module.data.QuestionType
import com.melralor.survey.module.data.Survey
import com.melralor.survey.module.data.SurveyStatus

/**
 * listener receives selection callbacks, resources supplies strings and theme styles by key, and
 * parentView is the container whose children showView replaces with the current question page.
 */
class QuestionAdapter2(val listener: OnClickListener, val resources: MooViewResources, val parentView: ViewGroup) {

    companion object {
        const val TAG = "QuestionAdapter2"
    }

    /**
     * RATING and STARRATING share one layout and one binding branch, and SINGLECHOICE reuses the
     * multichoice layout, so several types can map to the same view.
     */
    enum class ItemType(val value: Int) {
        DESCRIPTION(0),
        ESSAY(1),
        MULTICHOICE(2),
        SINGLECHOICE(3),
        RATING(4),
        STARRATING(5),
    }

    /**
     * onClick is raised by single-choice and rating selections with the question and its
     * internalList position; onMultichoiceClick is raised by multichoice selections without
     * arguments.
     */
    interface OnClickListener {
        fun onClick(item:Question, position: Int)
        fun onMultichoiceClick()
    }

    /** Item Wrapper **/
    class Item(val type: ItemType, val value: Any)

    /**
     * Holds only visible questions of handled types, so positions refer to this list and not to
     * the list given to setList; e.g. questions [A visible, B hidden, C visible] give position 1 =
     * C.
     */
    var internalList: MutableList<Item> = mutableListOf()
    /**
     * False once the user has answered the survey; it is passed to every nested adapter and used
     * to disable inputs and lists.
     */
    var editable: Boolean = true

    /**
     * Starts at -1 so the first showView for any valid index always draws; showView ignores a
     * request equal to this value, and setList does not change it.
     */
    var currentPosition = -1

    /** Update **/

    fun setList(survey: Survey, data: List<Question>) {
        internalList = mutableListOf()
        // Computed once per setList; pages bound earlier keep the value they were given.
        editable = survey.userStatus != SurveyStatus.answered
        for (question in data) {
            if (question.isVisible) {
                // Question types not listed fall into the empty else branch and get no page, which
                // shifts the positions of later questions.
                when (question.qtype) {
                    QuestionType.description -> internalList.add(Item(ItemType.DESCRIPTION, question))
                    QuestionType.essay -> internalList.add(Item(ItemType.ESSAY, question))
                    QuestionType.multichoice -> internalList.add(Item(ItemType.MULTICHOICE, question))
                    QuestionType.singlechoice -> internalList.add(Item(ItemType.SINGLECHOICE, question))
                    QuestionType.rating -> internalList.add(Item(ItemType.RATING, question))
                    QuestionType.starRating -> internalList.add(Item(ItemType.STARRATING, question))
                    else -> {}
                }
            }
        }
    }

    /**
     * Inflates with attachToRoot false so showView can add the view itself with its own layout
     * params; the when covers every ItemType, so no else branch is needed.
     */
    fun onCreateView(parent: ViewGroup, viewType: ItemType): View {
        return when (viewType) {
            ItemType.DESCRIPTION -> LayoutInflater.from(parent.context).inflate(R.layout.survey_question_item_description, parent, false)
            ItemType.ESSAY -> LayoutInflater.from(parent.context).inflate(R.layout.survey_question_item_essay, parent, false)
            ItemType.MULTICHOICE -> LayoutInflater.from(parent.context).inflate(R.layout.survey_question_item_multichoice, parent, false)
            ItemType.SINGLECHOICE -> LayoutInflater.from(parent.context).inflate(R.layout.survey_question_item_multichoice, parent, false)
            ItemType.RATING,
            ItemType.STARRATING -> LayoutInflater.from(parent.context).inflate(R.layout.survey_question_item_rating, parent, false)
        }
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside internalList, e.g. any position
     * before setList fills it.
     */
    fun getItemViewType(position: Int): ItemType {
        return internalList[position].type
    }

    /**
     * The transition is started before the children are changed so the framework animates the
     * removal and addition that follow in the same frame.
     */
    fun showView(position: Int){
        if (currentPosition != position) {
            // API 22 and later slide with END combined with RIGHT; older versions use RIGHT alone.
            if (Build.VERSION.SDK_INT >= 22) {
                TransitionManager.beginDelayedTransition(
                    parentView,
                    TransitionSet().addTransition(Slide(Gravity.END.or(Gravity.RIGHT)))
                )
            }
            else {
                TransitionManager.beginDelayedTransition(
                    parentView,
                    TransitionSet().addTransition(Slide(Gravity.RIGHT))
                )
            }
            // The new page is built and bound before the old one is removed; parentView is passed
            // only so inflation can produce matching layout params.
            val view = onCreateView(parentView, getItemViewType(position))
            decorView(view, getItemViewType(position), position)
            parentView.removeAllViews()
            // MATCH_PARENT in both directions makes the page fill the container.
            val clp = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            parentView.addView(view, clp)
            // Updated only after the new view is attached, so a later call with the same position
            // just logs and leaves the page as it is.
            currentPosition = position
        }
        else {
            MooLog.d(TAG, "Ignoring position")
        }
    }

    /**
     * Casts the item value to Question, which holds for every Item that setList creates; each
     * branch builds a fresh holder, applies its theme, then fills the statement as HTML and the
     * mandatory label.
     */
    fun decorView(view: View, itemType: ItemType, position: Int) {
        val item = internalList[position].value as Question
        when (itemType) {
            ItemType.DESCRIPTION -> {
                val holder = DescriptionViewHolder(view)
                applyDescriptionTheme(holder)
                holder.statement.setHtml(item.questionStatement)
            }
            ItemType.ESSAY -> {
                val holder = EssayViewHolder(view)
                applyEssayTheme(holder)
                holder.statement.setHtml(item.questionStatement)
                if (item.mandatory) {
                    holder.mandatory.visibility = View.VISIBLE
                    holder.mandatory.setText(resources.getString("mandatory"))
                }
                else {
                    holder.mandatory.visibility = View.GONE
                }

                val answer = holder.answer
                answer.hint = resources.getString("inputTextPlaceholder")
                // Prefills the stored text answer; maxLength is applied only when answerSettings
                // provides one.
                answer.setText(item.answer?.answer as String?)
                item.answerSettings?.maxLength?.let {
                    answer.setMaxLen(it)
                }
                // Hides the keyboard whenever the field loses focus, e.g. when the user taps
                // elsewhere on the page.
                answer.setOnFocusChangeListener { _, hasFocus ->
                    if (!hasFocus) {
                        MooLog.d("QuestionAdapter","Essay focus lost")
                        holder.itemView.hideKeyboard()
                    }
                }
                // Counts the trimmed stored answer against maxLength, using 0 for either value
                // when it is missing; e.g. stored "  hi " with maxLength 200 formats 2 and 200
                // into currentMaxChars.
                holder.max.text = String.format(
                    resources.getString("currentMaxChars"),
                    (item.answer?.answer as String?)?.trim()?.length ?: 0,
                    item.answerSettings?.maxLength ?: 0
                )

                // Added after setText, so the prefill above does not trigger this watcher or
                // rewrite the answer.
                answer.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(text: CharSequence?, p1: Int, p2: Int, p3: Int) {
                    }

                    override fun onTextChanged(text: CharSequence?, p1: Int, p2: Int, p3: Int) {
                    }

                    // The counter uses trimmed length, but the full untrimmed text is stored as
                    // the answer; a new Answer is created the first time the user types into a
                    // question without one.
                    override fun afterTextChanged(text: Editable?) {
                        val max = holder.max
                        max.text = String.format(
                            resources.getString("currentMaxChars"),
                            text?.trim()?.length ?: 0,
                            item.answerSettings?.maxLength ?: 0
                        )
                        if (item.answer != null) {
                            (item.answer as Answer).answer = text.toString()
                        }
                        else {
                            item.answer = Answer(0,text.toString())
                        }
                    }
                })
                // Disabling blocks typing once the survey is answered; the watcher stays attached
                // but only fires on text changes.
                answer.isEnabled = editable
            }
            ItemType.MULTICHOICE -> {
                val holder = MultichoiceViewHolder(view)
                applyMultichoiceTheme(holder)
                holder.statement.setHtml(item.questionStatement)
                if (item.mandatory) {
                    holder.mandatory.visibility = View.VISIBLE
                    holder.mandatory.setText(resources.getString("mandatory"))
                }
                else {
                    holder.mandatory.visibility = View.GONE
                }

                // Picks the hint from min and max answers: both null gives selectAtLeastOneOption;
                // min=max=1 gives selectOneOption; min=max=3 gives selectXOptions with "3"; min=2,
                // max=5 gives selectAtLeastXOptions with "2"; cases such as min=1, max=3 give
                // null, which clears the label. With no answerSettings the label keeps its layout
                // text.
                item.answerSettings?.let {
                    val msg = if (it.minAnswers == null && it.maxAnswers == null) {
                        resources.getString("selectAtLeastOneOption")
                    }
                    else if (it.minAnswers != null && it.maxAnswers != null && it.minAnswers == it.maxAnswers && it.minAnswers == 1) {
                        resources.getString("selectOneOption")
                    }
                    else if (it.minAnswers != null && it.maxAnswers != null && it.minAnswers == it.maxAnswers && it.minAnswers!! > 1) {
                        String.format(
                            resources.getString("selectXOptions"),
                            it.minAnswers.toString()
                        )
                    }
                    else if (it.minAnswers != null && it.minAnswers!! > 1) {
                        String.format(
                            resources.getString("selectAtLeastXOptions"),
                            it.minAnswers.toString()
                        )
                    }
                    else {
                        null
                    }
                    holder.max.text = msg
                }


                // Each selection replaces the stored answer with the full list of selected values
                // before the outer listener is told.
                val adapter = MultichoiceAdapter(object : MultichoiceAdapter.OnClickListener {
                    override fun onClick(selected: List<String>) {
                        if (item.answer != null) {
                            (item.answer as Answer).answer = selected
                        }
                        else {
                            item.answer = Answer(0,selected)
                        }
                        listener.onMultichoiceClick()
                    }
                }, resources, editable)
                holder.list.layoutManager = LinearLayoutManager(holder.itemView.context, RecyclerView.VERTICAL, false)
                // A fresh holder, and so a fresh decoration, is made on every bind, so the list
                // gets exactly one divider decoration per view.
                holder.list.addItemDecoration(holder.itemDecoration)
                holder.list.adapter = adapter
                adapter.setList(item)
                // Read-only state is passed to the adapter as well, since disabling the
                // RecyclerView alone does not block clicks on its rows.
                holder.list.isEnabled = editable
            }
            ItemType.SINGLECHOICE -> {
                val holder = MultichoiceViewHolder(view)
                applyMultichoiceTheme(holder)
                holder.statement.setHtml(item.questionStatement)
                if (item.mandatory) {
                    holder.mandatory.visibility = View.VISIBLE
                    holder.mandatory.setText(resources.getString("mandatory"))
                }
                else {
                    holder.mandatory.visibility = View.GONE
                }
                // Single choice always shows the one-option hint, whatever answerSettings holds.
                holder.max.text = resources.getString("selectOneOption")

                // selected is nullable and is stored as given, so the answer value can become
                // null.
                val clickListener = object : SinglechoiceAdapter.OnClickListener {
                    override fun onClick(selected: String?) {
                        MooLog.d("QuestionAdapter", "onItemClick ${item.answer} ($position)")
                        if (item.answer != null) {
                            (item.answer as Answer).answer = selected
                        }
                        else {
                            item.answer = Answer(0,selected)
                        }
                        // position is captured at bind time and matches this question's index in
                        // internalList.
                        listener.onClick(item, position)
                    }
                }
                MooLog.d("QuestionAdapter", "Enabled: $editable")
                val adapter = SinglechoiceAdapter(clickListener, resources, editable)
                holder.list.layoutManager = LinearLayoutManager(holder.itemView.context, RecyclerView.VERTICAL, false)
                holder.list.addItemDecoration(holder.itemDecoration)
                holder.list.adapter = adapter
                adapter.setList(item)
                holder.list.isEnabled = editable
            }

            ItemType.RATING,
            ItemType.STARRATING -> {
                val holder = RatingsViewHolder(view)
                applyRatingsTheme(holder)
                holder.statement.setHtml(item.questionStatement)
                if (item.mandatory) {
                    holder.mandatory.visibility = View.VISIBLE
                    holder.mandatory.setText(resources.getString("mandatory"))
                }
                else {
                    holder.mandatory.visibility = View.GONE
                }
                // Rating pages carry no count or limit text, so the label is hidden.
                holder.max.visibility = View.GONE

                val adapter = RatingAdapter(object : RatingAdapter.OnClickListener {
                    override fun onClick(selected: String?) {
                        MooLog.d("QuestionAdapter", "answer for ${item.id}: $selected")
                        if (item.answer != null) {
                            (item.answer as Answer).answer = selected
                        }
                        else {
                            item.answer = Answer(0,selected)
                        }
                        listener.onClick(item, position)
                    }
                }, resources, editable)
                // Row direction with wrapping lets rating options flow onto extra lines when they
                // do not fit one row.
                val layoutManager = FlexboxLayoutManager(holder.itemView.context)
                layoutManager.flexDirection = FlexDirection.ROW
                layoutManager.flexWrap = FlexWrap.WRAP
                holder.list.layoutManager = layoutManager
                // With no item animator, rows change without animation when the rating adapter
                // updates them.
                holder.list.itemAnimator = null
                holder.list.adapter = adapter
                adapter.setList(item)
                holder.list.isEnabled = editable
            }
        }
    }

    /** View Holders **/

    class DescriptionViewHolder(
        val itemView: View
    ) {
        /**
         * The description layout must contain this id; a missing view makes this non-null property
         * fail when the holder is built.
         */
        val statement: MooText = itemView.findViewById(R.id.question_statement)
    }

    /**
     * Looks up every view once per bind; all five ids must exist in the essay layout or
     * construction throws on the null lookup.
     */
    class EssayViewHolder(
        val itemView: View
    ) {
        val statementBlock: ViewGroup = itemView.findViewById(R.id.question_statement_block)
        val statement: MooText = itemView.findViewById(R.id.question_statement)
        val mandatory: MooText = itemView.findViewById(R.id.question_mandatory)
        val answer: MooEditTextView = itemView.findViewById(R.id.question_answer)
        val max: MooText = itemView.findViewById(R.id.max_label)
    }

    /**
     * Used for both multichoice and single-choice pages; its divider decoration is created here
     * and its drawable may be replaced by applyMultichoiceTheme.
     */
    class MultichoiceViewHolder(
        val itemView: View
    ) {
        val statementBlock: ViewGroup = itemView.findViewById(R.id.question_statement_block)
        val statement: MooText = itemView.findViewById(R.id.question_statement)
        val mandatory: MooText = itemView.findViewById(R.id.question_mandatory)
        val list: RecyclerView = itemView.findViewById(R.id.question_answer_list)
        val max: MooText = itemView.findViewById(R.id.max_label)
        val lineSeperator: MooShape = itemView.findViewById(R.id.separator)
        val itemDecoration = DividerItemDecoration(this.itemView.context, DividerItemDecoration.VERTICAL)
    }

    /**
     * Holds the same ids and fields as MultichoiceViewHolder, so both match the shared multichoice
     * layout.
     */
    class SinglechoiceViewHolder(
        val itemView: View
    ) {
        val statementBlock: ViewGroup = itemView.findViewById(R.id.question_statement_block)
        val statement: MooText = itemView.findViewById(R.id.question_statement)
        val mandatory: MooText = itemView.findViewById(R.id.question_mandatory)
        val list: RecyclerView = itemView.findViewById(R.id.question_answer_list)
        val max: MooText = itemView.findViewById(R.id.max_label)
        val lineSeperator: MooShape = itemView.findViewById(R.id.separator)
        val itemDecoration = DividerItemDecoration(this.itemView.context, DividerItemDecoration.VERTICAL)
    }

    /**
     * Serves both rating types; the max label is looked up only so decorView can hide it.
     */
    class RatingsViewHolder(
        val itemView: View
    ) {
        val statementBlock: ViewGroup = itemView.findViewById(R.id.question_statement_block)
        val statement: MooText = itemView.findViewById(R.id.question_statement)
        val mandatory: MooText = itemView.findViewById(R.id.question_mandatory)
        val list: RecyclerView = itemView.findViewById(R.id.question_answer_list)
        val max: MooText = itemView.findViewById(R.id.max_label)
    }

    /** Themes **/

    private fun applyDescriptionTheme(holder: DescriptionViewHolder) {
        // A missing style returns null and leaves the layout's default appearance.
        val style = resources.theme.getStyle("survey_question_statement")
        style?.let {
            holder.statement.setStyle(it)
        }
    }

    /**
     * The background style only colors the statement block, not the whole page.
     */
    private fun applyEssayTheme(holder: EssayViewHolder) {
        val bodyStyle = resources.theme.getStyle("survey_question_background")
        bodyStyle?.let {
            it.backgroundColor?.let {
                    it1 -> holder.statementBlock.setBackgroundColor(it1)
            }
        }
        val statementStyle = resources.theme.getStyle("survey_question_statement")
        statementStyle?.let {
            holder.statement.setStyle(it)
        }
        val mandatoryStyle = resources.theme.getStyle("survey_question_mandatory")
        mandatoryStyle?.let {
            holder.mandatory.setStyle(it)
        }
        val answerStyle = resources.theme.getStyle("survey_question_inputText")
        answerStyle?.let {
            holder.answer.setStyle(it)
        }
        // Only the font color of the placeholder style is used, as the hint color.
        val answerPlaceholderStyle = resources.theme.getStyle("survey_question_inputTextPlaceholder")
        answerPlaceholderStyle?.let {
            it.fontColor?.let {
                color ->
                holder.answer.setHintTextColor(color)
            }
        }
        val maxStyle = resources.theme.getStyle("survey_question_maxChars")
        maxStyle?.let {
            holder.max.setStyle(it)
        }
    }

    private fun applyMultichoiceTheme(holder: MultichoiceViewHolder) {
        val bodyStyle = resources.theme.getStyle("survey_question_background")
        bodyStyle?.let {
            it.backgroundColor?.let {
                    it1 -> holder.statementBlock.setBackgroundColor(it1)
            }
        }
        val statementStyle = resources.theme.getStyle("survey_question_statement")
        statementStyle?.let {
            holder.statement.setStyle(it)
        }
        val mandatoryStyle = resources.theme.getStyle("survey_question_mandatory")
        mandatoryStyle?.let {
            holder.mandatory.setStyle(it)
        }
        val maxStyle = resources.theme.getStyle("survey_question_selectNumberOptionsMessage")
        maxStyle?.let {
            holder.max.setStyle(it)
        }
        // A 1x1 ShapeDrawable in the separator color makes the vertical DividerItemDecoration draw
        // a one-pixel line between options; the same style then also styles the separator view,
        // even when it has no background color.
        val separatorStyle = resources.theme.getStyle("survey_question_listItemSeparator")
        separatorStyle?.let {
            it.backgroundColor?.let { color ->
                val lineSeperatorDraw = ShapeDrawable()
                lineSeperatorDraw.intrinsicWidth = 1
                lineSeperatorDraw.intrinsicHeight = 1
                lineSeperatorDraw.paint.color = color
                holder.itemDecoration.setDrawable(lineSeperatorDraw)
            }

            holder.lineSeperator.setStyle(it)
        }
    }

    private fun applyRatingsTheme(holder: RatingsViewHolder) {
        // Looks up the unprefixed keys background, statement and mandatory, unlike the other theme
        // methods, and styles no max label because rating pages hide it.
        val bodyStyle = resources.theme.getStyle("background")
        bodyStyle?.let {
            it.backgroundColor?.let {
                    it1 -> holder.statementBlock.setBackgroundColor(it1)
            }
        }
        val statementStyle = resources.theme.getStyle("statement")
        statementStyle?.let {
            holder.statement.setStyle(it)
        }
        val mandatoryStyle = resources.theme.getStyle("mandatory")
        mandatoryStyle?.let {
            holder.mandatory.setStyle(it)
        }
    }
}
