/*
 * Renders a survey's visible questions as one RecyclerView list, with a separate row kind per
 * question type, and writes the user's input back into each Question's answer. setList maps
 * questions into Item wrappers, records whether the survey can still be edited and refreshes the
 * list. getItemViewType reports the ItemType value, onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder styles the row from resources.theme, fills its text and wires child
 * adapters or text watchers. Answers are stored by changing the same Question objects held in
 * internalList, so whoever passed those questions to setList sees the changes. Choice and rating
 * selections also notify the listener.
 */
package com.melralor.survey.templates.question.android

import android.graphics.drawable.ShapeDrawable
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.melralor.core.implementations.MooException
import com.melralor.core.implementations.MooLog
import com.melralor.core.implementations.theme.MooEditTextView
import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.theme.MooViewResources
import com.melralor.core.ui.components.widget.MooText
import com.melralor.core.utils.hideKeyboard
import com.melralor.survey.R
import com.melralor.survey.module.data.Answer
import com.melralor.survey.module.data.AnswerSettings
import com.melralor.survey.module.data.Question
import com.melralor.survey.module.data.QuestionType
import com.melralor.survey.module.data.Survey
import com.melralor.survey.module.data.SurveyStatus

/**
 * listener receives the choice and rating callbacks, and resources supplies strings, images and
 * theme styles looked up by key.
 */
class QuestionAdapter(
    val listener: QuestionAdapter.OnClickListener,
    val resources: MooViewResources
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Set in onAttachedToRecyclerView and null before that, so the hideKeyboard call in
     * onBindViewHolder does nothing until the adapter is attached.
     */
    var recyclerView: RecyclerView? = null

    companion object {
        /**
         * Log tag for the MooLog debug lines written when a single-choice or rating answer
         * changes.
         */
        const val TAG = "QuestionAdapter"
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    /**
     * Pairs a row kind with its payload. onBindViewHolder casts value to Question, so setList must
     * only ever put Question objects here; any other payload would fail the cast at bind time.
     */
    class Item(
        val type: QuestionAdapter.ItemType,
        val value: Any
    )

    /**
     * Each value is what getItemViewType returns and what onCreateViewHolder matches on, so the
     * numbers must stay distinct.
     */
    enum class ItemType(val value: Int) {
        DESCRIPTION(0),
        ESSAY(1),
        MULTICHOICE(2),
        SINGLECHOICE(3),
        RATING(4),
        STARRATING(5),
        CUSTOMRATING(6)
    }

    /**
     * onClick fires after a single-choice or rating answer changes, with the question and the
     * adapter position it was bound at. onMultichoiceClick fires after a multichoice selection
     * changes and carries no arguments.
     */
    interface OnClickListener {
        fun onClick(item: Question, position: Int)

        fun onMultichoiceClick()
    }

    /**
     * Replaced with a new list on every setList call; its indexes are the adapter positions.
     */
    var internalList: MutableList<QuestionAdapter.Item> = mutableListOf()
    /**
     * False once the survey's userStatus is answered. It is passed to the child adapters and used
     * to disable the essay field and the option lists.
     */
    var editable: Boolean = true

    private val textList = mutableListOf<LinearLayout>()

    class DescriptionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val statement: MooText = itemView.findViewById(R.id.question_statement)
    }

    /**
     * max shows the trimmed length of the typed text against the configured maximum length.
     */
    class EssayViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val statementBlock: ViewGroup = itemView.findViewById(R.id.question_statement_block)
        val statement: MooText = itemView.findViewById(R.id.question_statement)
        val mandatory: MooText = itemView.findViewById(R.id.question_mandatory)
        val answer: MooEditTextView = itemView.findViewById(R.id.question_answer)
        val max: MooText = itemView.findViewById(R.id.max_label)
    }

    /**
     * Shares the survey_question_item_multichoice layout with SinglechoiceViewHolder.
     * itemDecoration is a divider created per holder, and applyMultichoiceTheme may replace its
     * drawable before it is added to list.
     */
    class MultichoiceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val statementBlock: ViewGroup = itemView.findViewById(R.id.question_statement_block)
        val statement: MooText = itemView.findViewById(R.id.question_statement)
        val mandatory: MooText = itemView.findViewById(R.id.question_mandatory)
        val list: RecyclerView = itemView.findViewById(R.id.question_answer_list)
        val max: MooText = itemView.findViewById(R.id.max_label)
        val itemDecoration: DividerItemDecoration =
            DividerItemDecoration(itemView.context, DividerItemDecoration.VERTICAL)
    }

    /**
     * Built from the same layout as MultichoiceViewHolder and styled by the applyMultichoiceTheme
     * overload, so the two rows look alike; only the child adapter and the max label text differ.
     */
    class SinglechoiceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val statementBlock: ViewGroup = itemView.findViewById(R.id.question_statement_block)
        val statement: MooText = itemView.findViewById(R.id.question_statement)
        val mandatory: MooText = itemView.findViewById(R.id.question_mandatory)
        val list: RecyclerView = itemView.findViewById(R.id.question_answer_list)
        val max: MooText = itemView.findViewById(R.id.max_label)
        val itemDecoration: DividerItemDecoration =
            DividerItemDecoration(itemView.context, DividerItemDecoration.VERTICAL)

    }

    /**
     * onCreateViewHolder builds this holder for both RATING and STARRATING rows, so both kinds
     * bind through the rating branch of onBindViewHolder.
     */
    class RatingsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val statementBlock: ViewGroup = itemView.findViewById(R.id.question_statement_block)
        val statement: MooText = itemView.findViewById(R.id.question_statement)
        val mandatory: MooText = itemView.findViewById(R.id.question_mandatory)
        val list: RecyclerView = itemView.findViewById(R.id.question_answer_list)
        val max: MooText = itemView.findViewById(R.id.max_label)
    }

    /**
     * answer is the horizontal container that generateImage fills with one star image per option.
     */
    class StarRatingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val statementBlock: ViewGroup = itemView.findViewById(R.id.question_statement_block)
        val statement: MooText = itemView.findViewById(R.id.question_statement)
        val mandatory: MooText = itemView.findViewById(R.id.question_mandatory)
        val answer: LinearLayout = itemView.findViewById(R.id.question_answer_list)
    }


    /**
     * answer is the container that generateCustomRatingView fills with one inflated option view
     * per option, up to seven.
     */
    class CustomRatingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val statementBlock: ViewGroup = itemView.findViewById(R.id.question_statement_block)
        val statement: MooText = itemView.findViewById(R.id.question_statement)
        val mandatory: MooText = itemView.findViewById(R.id.question_mandatory)
        val answer: LinearLayout = itemView.findViewById(R.id.question_answer_list)
    }

    /**
     * Rebuilds the rows from data in order. A question becomes a row only when isVisible is true
     * and its qtype has a case below. Example: data [visible description, hidden essay, visible
     * rating] gives two rows, DESCRIPTION at position 0 and RATING at position 1.
     */
    fun setList(survey: Survey, data: List<Question>) {
        internalList = mutableListOf()

        // Read once per setList call and used by every later bind, so a change in the survey's
        // status only takes effect after setList is called again.
        editable = survey.userStatus != SurveyStatus.answered

        for (item in data) {
            if (item.isVisible) {
                // Question types without a case fall into the empty else branch and get no row.
                when (item.qtype) {
                    QuestionType.description -> internalList.add(
                        QuestionAdapter.Item(
                            QuestionAdapter.ItemType.DESCRIPTION, item
                        )
                    )
                    QuestionType.essay -> internalList.add(
                        QuestionAdapter.Item(
                            QuestionAdapter.ItemType.ESSAY, item
                        )
                    )
                    QuestionType.multichoice -> internalList.add(
                        QuestionAdapter.Item(
                            QuestionAdapter.ItemType.MULTICHOICE, item
                        )
                    )
                    QuestionType.singlechoice -> internalList.add(
                        QuestionAdapter.Item(
                            QuestionAdapter.ItemType.SINGLECHOICE, item
                        )
                    )
                    QuestionType.rating -> internalList.add(
                        QuestionAdapter.Item(
                            QuestionAdapter.ItemType.RATING, item
                        )
                    )
                    QuestionType.starRating -> internalList.add(
                        QuestionAdapter.Item(
                            QuestionAdapter.ItemType.STARRATING, item
                        )
                    )
                    QuestionType.customRating -> internalList.add(
                        QuestionAdapter.Item(
                            QuestionAdapter.ItemType.CUSTOMRATING, item
                        )
                    )
                    else -> {
                    }
                }
            }
        }
        // The whole list is refreshed, because positions can shift completely when visibility
        // changes.
        notifyDataSetChanged()
    }

    /**
     * Each case inflates its layout with attachToRoot false, which RecyclerView requires because
     * it adds the view itself. Every holder except the description one is marked not recyclable.
     * This keeps RecyclerView from pooling them for other positions, so the listeners, child
     * adapters and option views attached during binding stay with one row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder = when (viewType) {
            QuestionAdapter.ItemType.DESCRIPTION.value -> {
                val view = LayoutInflater.from(parent.context).inflate(
                    R.layout.survey_question_item_description, parent, false
                )
                QuestionAdapter.DescriptionViewHolder(view)
            }
            QuestionAdapter.ItemType.ESSAY.value -> {
                val view = LayoutInflater.from(parent.context).inflate(
                    R.layout.survey_question_item_essay, parent, false
                )
                QuestionAdapter.EssayViewHolder(view).apply {
                    // The TextWatcher added in onBindViewHolder captures that position's Question.
                    // If the holder were reused for another position, the old watcher would keep
                    // writing typed text into the earlier question.
                    setIsRecyclable(false)
                }
            }
            QuestionAdapter.ItemType.MULTICHOICE.value -> {
                val view = LayoutInflater.from(parent.context).inflate(
                    R.layout.survey_question_item_multichoice, parent, false
                )
                QuestionAdapter.MultichoiceViewHolder(view).apply {
                    setIsRecyclable(false)
                }
            }
            QuestionAdapter.ItemType.SINGLECHOICE.value -> {
                val view = LayoutInflater.from(parent.context).inflate(
                    R.layout.survey_question_item_multichoice, parent, false
                )
                QuestionAdapter.SinglechoiceViewHolder(view).apply {
                    setIsRecyclable(false)
                }
            }
            QuestionAdapter.ItemType.RATING.value -> {
                val view = LayoutInflater.from(parent.context).inflate(
                    R.layout.survey_question_item_rating, parent, false
                )
                QuestionAdapter.RatingsViewHolder(view).apply {
                    setIsRecyclable(false)
                }
            }
            // Star-rating rows use the same layout and holder class as plain rating rows.
            QuestionAdapter.ItemType.STARRATING.value -> {
                QuestionAdapter.RatingsViewHolder(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.survey_question_item_rating, parent, false
                    )
                ).apply {
                    setIsRecyclable(false)
                }
            }
            // Custom-rating rows use survey_question_item_ratings, a different layout from the
            // survey_question_item_rating used by the two cases above.
            QuestionAdapter.ItemType.CUSTOMRATING.value -> {
                QuestionAdapter.CustomRatingViewHolder(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.survey_question_item_ratings, parent, false
                    )
                ).apply {
                    setIsRecyclable(false)
                }
            }
            else -> {
                // Any viewType that is not one of the ItemType values ends up here and throws.
                throw MooException("Invalid viewType: '$viewType")
            }
        }
        return holder
    }

    override fun getItemCount(): Int {
        return internalList.size
    }

    /**
     * The int returned here is the viewType that onCreateViewHolder receives.
     */
    override fun getItemViewType(position: Int): Int {
        return internalList[position].type.value
    }

    /**
     * Casts the row's payload to Question, then picks a branch by the holder's class. Each branch
     * applies theme styles first and then fills content, so the content settings land on views
     * that are already styled. Because STARRATING rows get a RatingsViewHolder, the
     * StarRatingViewHolder branch never matches them.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = internalList[position].value as Question

        // Runs on every bind, including binds caused by setList's full refresh.
        recyclerView?.hideKeyboard()

        if (holder is QuestionAdapter.DescriptionViewHolder) {
            applyDescriptionTheme(holder)

            // Description text is assigned as plain text, while the other row kinds pass their
            // statement through setHtml.
            holder.statement.text = item.questionStatement
        } else if (holder is QuestionAdapter.EssayViewHolder) {
            applyEssayTheme(holder)

            holder.statement.setHtml(item.questionStatement)

            val mandatory = holder.mandatory
            // The mandatory label is shown with the localized "mandatory" string only for required
            // questions; otherwise it is GONE and takes no space.
            if (item.mandatory) {
                mandatory.visibility = View.VISIBLE
                mandatory.text = resources.getString("mandatory")
            } else {
                mandatory.visibility = View.GONE
            }

            holder.answer.hint = resources.getString("inputTextPlaceholder")
            // The stored answer is read as a String; when there is no answer yet, the field starts
            // empty.
            holder.answer.setText(item.answer?.answer as String?)
            // Without a maxLength setting, no length limit is applied to the field.
            item.answerSettings?.maxLength?.let { holder.answer.setMaxLen(it) }
            // Counts the trimmed answer text against maxLength, using 0 for a missing value.
            // Example: a stored answer "hello " with maxLength 200 formats the currentMaxChars
            // string with 5 and 200.
            holder.max.text = String.format(
                resources.getString("currentMaxChars"),
                (item.answer?.answer as String?)?.trim()?.length ?: 0,
                item.answerSettings?.maxLength ?: 0
            )

            holder.answer.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    // DO NOTHING
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // DO NOTHING
                }

                // Recounts on every edit and then saves the raw, untrimmed text. Example: typing
                // "ab " with maxLength 10 shows 2 and 10 but stores "ab ".
                override fun afterTextChanged(editable: Editable?) {
                    holder.max.text = String.format(
                        resources.getString("currentMaxChars"),
                        editable?.trim()?.length ?: 0,
                        item.answerSettings?.maxLength ?: 0
                    )

                    // On the first edit of an unanswered question, a new Answer is created with 0
                    // and the text; later edits overwrite the existing answer field in place.
                    if (item.answer != null) {
                        item.answer!!.answer = editable.toString()
                    } else {
                        item.answer = Answer(0, editable.toString())
                    }
                }
            })

            // Disabled once the survey has been answered, so stored text can only be viewed.
            holder.answer.isEnabled = editable
        } else if (holder is QuestionAdapter.MultichoiceViewHolder) {
            applyMultichoiceTheme(holder)

            holder.statement.setHtml(item.questionStatement)

            val mandatory = holder.mandatory
            if (item.mandatory) {
                mandatory.visibility = View.VISIBLE
                mandatory.text = resources.getString("mandatory")
            } else {
                mandatory.visibility = View.GONE
            }

            // Picks the hint from the min/max settings. Both null gives selectAtLeastOneOption.
            // min = max = 1 gives selectOneOption. min = max = 3 gives selectXOptions with "3".
            // min 3 with any other max gives selectAtLeastXOptions with "3". min null with max 3
            // sets the text to null. When answerSettings itself is null, the label is left
            // unchanged.
            item.answerSettings?.let {
                holder.max.text = when {
                    it.minAnswers == null && it.maxAnswers == null -> {
                        resources.getString("selectAtLeastOneOption")
                    }
                    it.minAnswers != null && it.maxAnswers != null && it.minAnswers == it.maxAnswers && it.minAnswers == 1 -> {
                        resources.getString("selectOneOption")
                    }
                    it.minAnswers != null && it.maxAnswers != null && it.minAnswers == it.maxAnswers && it.minAnswers > 1 -> {
                        String.format(resources.getString("selectXOptions"), it.minAnswers.toString())
                    }
                    it.minAnswers != null && it.minAnswers > 1 -> {
                        String.format(resources.getString("selectAtLeastXOptions"), it.minAnswers.toString())
                    }
                    else -> null
                }
            }

            // A new child adapter is created on each bind. Its callback replaces the answer with
            // the full current selection list and then notifies the listener.
            val adapter = MultichoiceAdapter(
                object : MultichoiceAdapter.OnClickListener {
                    override fun onClick(selected: List<String>) {
                        if (item.answer != null) {
                            item.answer!!.answer = selected
                        } else {
                            item.answer = Answer(0, selected)
                        }

                        listener.onMultichoiceClick()
                    }
                },
                resources,
                editable
            )

            holder.list.layoutManager = LinearLayoutManager(
                holder.itemView.context, LinearLayoutManager.VERTICAL, false
            )

            // This is the divider that applyMultichoiceTheme may have restyled with the theme's
            // separator colour.
            holder.list.addItemDecoration(holder.itemDecoration)

            holder.list.adapter = adapter

            // The options are loaded after the adapter is attached, so the list shows them as soon
            // as the adapter publishes them.
            adapter.setList(item)

            holder.list.isEnabled = editable
        } else if (holder is QuestionAdapter.SinglechoiceViewHolder) {
            applyMultichoiceTheme(holder)

            holder.statement.setHtml(item.questionStatement)

            val mandatory = holder.mandatory

            if (item.mandatory) {
                mandatory.visibility = View.VISIBLE
                mandatory.text = resources.getString("mandatory")
            } else {
                mandatory.visibility = View.GONE
            }

            // Single-choice rows always show the one-option hint, whatever min/max settings the
            // question has.
            holder.max.text = resources.getString("selectOneOption")

            val adapter = SinglechoiceAdapter(
                object : SinglechoiceAdapter.OnClickListener {
                    // The chosen option string, which may be null, replaces the stored answer.
                    override fun onClick(option: String?) {
                        MooLog.d(TAG, "answer for ${item.id}: $option")

                        if (item.answer != null) {
                            item.answer!!.answer = option
                        } else {
                            item.answer = Answer(0, option)
                        }

                        // position is captured when the row is bound, so the listener receives the
                        // position from that bind.
                        listener.onClick(item, position)
                    }
                },
                resources,
                editable
            )

            holder.list.layoutManager = LinearLayoutManager(
                holder.itemView.context, LinearLayoutManager.VERTICAL, false
            )

            holder.list.addItemDecoration(holder.itemDecoration)

            holder.list.adapter = adapter

            adapter.setList(item)

            holder.list.isEnabled = editable
        } else if (holder is QuestionAdapter.RatingsViewHolder) {
            applyRatingsTheme(holder)

            holder.statement.setHtml(item.questionStatement)

            val mandatory = holder.mandatory
            if (item.mandatory) {
                mandatory.visibility = View.VISIBLE
                mandatory.text = resources.getString("mandatory")
            } else {
                mandatory.visibility = View.GONE
            }
            // Rating rows have no count hint, so the label is hidden.
            holder.max.visibility = View.GONE

            val adapter = RatingAdapter(
                object : RatingAdapter.OnClickListener {
                    override fun onClick(option: String?) {
                        MooLog.d(TAG, "answer for ${item.id}: $option")

                        if (item.answer != null) {
                            item.answer!!.answer = option
                        } else {
                            item.answer = Answer(0, option)
                        }

                        listener.onClick(item, position)
                    }
                },
                resources,
                editable
            )

            // Options are laid out left to right and wrap onto new lines when the row is full.
            holder.list.layoutManager = FlexboxLayoutManager(holder.itemView.context).apply {
                flexDirection = FlexDirection.ROW
                flexWrap = FlexWrap.WRAP
            }

            // With no animator, RatingAdapter's row updates appear without change animations.
            holder.list.itemAnimator = null

            holder.list.adapter = adapter

            adapter.setList(item)

            holder.list.isEnabled = editable
        } else if (holder is QuestionAdapter.CustomRatingViewHolder) {
            applyCustomRatingsTheme(holder)

            holder.statement.setHtml(item.questionStatement)

            val mandatory = holder.mandatory
            if (item.mandatory) {
                mandatory.visibility = View.VISIBLE
                mandatory.text = resources.getString("mandatory")
            } else mandatory.visibility = View.GONE

            // Option views are built only when the question has answer settings;
            // generateCustomRatingView appends them to the row's answer container.
            item.answerSettings?.let {
                generateCustomRatingView(holder, it)
            }
        }
    }

    /**
     * Each theme helper looks up styles by key and applies only the ones the theme defines. A
     * missing key leaves that view with its layout defaults.
     */
    private fun applyDescriptionTheme(holder: QuestionAdapter.DescriptionViewHolder) {
        resources.theme.getStyle("statement")?.let {
            holder.statement.setStyle(it)
        }
    }

    private fun applyEssayTheme(holder: QuestionAdapter.EssayViewHolder) {
        resources.theme.getStyle("background")?.let {
            it.backgroundColor?.let { color -> holder.statementBlock.setBackgroundColor(color) }
        }

        resources.theme.getStyle("statement")?.let {
            holder.statement.setStyle(it)
        }

        resources.theme.getStyle("mandatory")?.let {
            holder.mandatory.setStyle(it)
        }

        resources.theme.getStyle("inputText")?.let {
            holder.answer.setStyle(it)
        }

        // Only the font colour of the placeholder style is used, and it sets the hint colour.
        resources.theme.getStyle("inputTextPlaceholder")?.let {
            it.fontColor?.let { color -> holder.answer.setHintTextColor(color) }
        }

        resources.theme.getStyle("maxChars")?.let {
            holder.max.setStyle(it)
        }
    }

    /**
     * The separator style's background colour becomes a 1 by 1 ShapeDrawable. A vertical
     * DividerItemDecoration draws its divider at the drawable's intrinsic height, so the line
     * between options is one pixel tall.
     */
    private fun applyMultichoiceTheme(holder: QuestionAdapter.MultichoiceViewHolder) {
        resources.theme.getStyle("background")?.let {
            it.backgroundColor?.let { color -> holder.statementBlock.setBackgroundColor(color) }
        }

        resources.theme.getStyle("statement")?.let {
            holder.statement.setStyle(it)
        }

        resources.theme.getStyle("mandatory")?.let {
            holder.mandatory.setStyle(it)
        }

        resources.theme.getStyle("selectNumberOptionsMessage")?.let {
            holder.max.setStyle(it)
        }

        resources.theme.getStyle("listItemSeparator")?.let {
            it.backgroundColor?.let { color ->
                val drawable = ShapeDrawable().apply {
                    intrinsicWidth = 1
                    intrinsicHeight = 1
                    paint.color = color
                }

                holder.itemDecoration.setDrawable(drawable)
            }
        }
    }

    /**
     * Same style keys and steps as the MultichoiceViewHolder overload, applied to a single-choice
     * holder.
     */
    private fun applyMultichoiceTheme(holder: QuestionAdapter.SinglechoiceViewHolder) {
        resources.theme.getStyle("background")?.let {
            it.backgroundColor?.let { color -> holder.statementBlock.setBackgroundColor(color) }
        }

        resources.theme.getStyle("statement")?.let {
            holder.statement.setStyle(it)
        }

        resources.theme.getStyle("mandatory")?.let {
            holder.mandatory.setStyle(it)
        }

        resources.theme.getStyle("selectNumberOptionsMessage")?.let {
            holder.max.setStyle(it)
        }

        resources.theme.getStyle("listItemSeparator")?.let {
            it.backgroundColor?.let { color ->
                val drawable = ShapeDrawable().apply {
                    intrinsicWidth = 1
                    intrinsicHeight = 1
                    paint.color = color
                }

                holder.itemDecoration.setDrawable(drawable)
            }
        }
    }

    /**
     * Only the header block is styled, because rating rows hide their max label and their options
     * are styled by RatingAdapter.
     */
    private fun applyRatingsTheme(holder: QuestionAdapter.RatingsViewHolder) {
        resources.theme.getStyle("background")?.let {
            it.backgroundColor?.let { color -> holder.statementBlock.setBackgroundColor(color) }
        }

        resources.theme.getStyle("statement")?.let {
            holder.statement.setStyle(it)
        }

        resources.theme.getStyle("mandatory")?.let {
            holder.mandatory.setStyle(it)
        }
    }

    private fun setupRatingView(question: Question) {
        val optionSize = question.answerSettings?.options?.size ?: 0

        for (index in 0 until optionSize) {

        }
    }

    /**
     * Holds the star images from the latest generateImage call; the click handlers find the tapped
     * star by comparing view ids against this list.
     */
    private val imageList = mutableListOf<MooImage>()
    /**
     * Builds one weighted star image per option, capped at seven. Every star up to and including
     * the first selected option shows the selected image, and later ones show the plain image.
     * Example: five options with the third selected gives stars 1 to 3 selected and stars 4 and 5
     * plain.
     */
    private fun generateImage(
        holder: QuestionAdapter.StarRatingViewHolder,
        answerSetting: AnswerSettings
    ) {
        // Cleared first so the indexes in imageList match option indexes for this call.
        imageList.clear()

        val count = (answerSetting.options?.size ?: 0).coerceAtMost(7)
        var selectedItemAlreadySet = false

        for (index in 0 until count) {
            val rating = MooImage(holder.answer.context).apply {
                // The generated id is what the click handler compares to find which star was
                // tapped.
                id = View.generateViewId()
                if (answerSetting.options?.get(index)?.isSelected == true) {
                    setImage(this@QuestionAdapter.resources.getImage("starOptionSelected"))
                    selectedItemAlreadySet = true
                } else if (selectedItemAlreadySet) {
                    setImage(this@QuestionAdapter.resources.getImage("starOption"))
                } else {
                    setImage(this@QuestionAdapter.resources.getImage("starOptionSelected"))
                }
            }
            // Width 0 with weight 1 makes every star share the row width equally.
            val layoutParams = LinearLayout.LayoutParams(
                0, LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply { weight = 1f }

            rating.layoutParams = layoutParams

            // A star is added only while the container holds fewer than count children, so
            // building again on a filled row adds no extra views.
            if (holder.answer.childCount < count) holder.answer.addView(rating)

            // Tapping a star marks only its option as selected. That star and every star before it
            // show the selected image, and every star after it shows the plain image. Example:
            // tapping the second of five gives stars 1 and 2 filled, stars 3 to 5 plain, and only
            // option index 1 flagged.
            rating.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    var isClicked = false
                    for (i in 0 until imageList.size) {
                        if (view.id == imageList[i].id) {
                            imageList[i].setImage(resources.getImage("starOptionSelected"))
                            isClicked = true
                            answerSetting.options?.get(i)?.isSelected = true
                        } else {
                            answerSetting.options?.get(i)?.isSelected = false

                            if(isClicked) imageList[i].setImage(resources.getImage("starOption"))
                            else imageList[i].setImage(resources.getImage("starOptionSelected"))
                        }
                    }
                }
            })
            imageList.add(rating)
        }
    }

    private val customList = mutableListOf<Pair<CustomViewHolders,View>>()
    private fun generateCustomRatingView(
        hold: QuestionAdapter.CustomRatingViewHolder,
        answerSetting: AnswerSettings
    ) {
        // The click handlers below read this local list. All option views are added to it before
        // the loop ends, so by the time any tap happens it holds count entries.
        val customList = mutableListOf<Pair<CustomViewHolders,View>>()

        // At most seven options are drawn; options beyond that get no view.
        val count = answerSetting.options.size.coerceAtMost(7)

        for (index in 0 until count) {
            val rating = initLayout(hold.answer)
            val view = rating.second
            val holders = rating.first

            // The generated id lets the click handler match the tapped view against customList
            // entries.
            view.id = View.generateViewId()

            // Equal weights split the row width evenly between the option views.
            val layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT).apply { weight = 1f }

            holders.cardView.cardElevation = 0f

            // The option label is styled with the theme's questionOptionLabel style when the theme
            // defines one.
            resources.theme.getStyle("questionOptionLabel")?.let {
                holders.mooText.setStyle(it)
            }

            holders.mooText.text = answerSetting.options?.get(index)?.option

            // A selected option loads its image key with "selected" appended. Example: key "smile"
            // loads "smileselected" when selected and "smile" otherwise. Options without an image
            // key keep the layout's default image.
            if (answerSetting.options[index].isSelected){
                answerSetting.options[index].image?.let {
                    resources.getImage(it + "selected").apply {
                        holders.mooImage.setImage(this)
                    }
                }
            }else{
                answerSetting.options[index].image?.let {
                    resources.getImage(it).apply {
                        holders.mooImage.setImage(this)
                    }
                }
            }

            view.layoutParams = layoutParams

            hold.answer.addView(view)

            // The handler sets isSelected true for the tapped option and false for all others, and
            // swaps each image between its selected and plain key. index is the tapped view's own
            // position, which equals i at the matching entry.
            view.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {

                    for (i in 0 until count) {
                        if (view.id == customList[i].second.id){
                            answerSetting.options.get(index).image?.let {
                                resources.getImage(it + "selected").apply {
                                    customList[i].first.mooImage.setImage(this)
                                }
                            }
                            answerSetting.options[i].isSelected= true
                        }else{
                            answerSetting.options.get(i).image?.let {
                                resources.getImage(it).apply {
                                    customList[i].first.mooImage.setImage(this)
                                }
                            }
                            answerSetting.options[i].isSelected= false
                        }
                    }
                }
            })
            customList.add(rating)
        }
    }

    /**
     * Inflated with no parent, so the layout's root layout_ attributes are not applied;
     * generateCustomRatingView sets LinearLayout params on the view itself.
     */
    private fun initLayout(rating: LinearLayout): Pair<CustomViewHolders,View> {
        val view =
            View.inflate(rating.context, R.layout.survey_question_item_custom_rating, null)
        return Pair(CustomViewHolders(view), view)
    }

    private fun applyStarRatingsTheme(holder: QuestionAdapter.StarRatingViewHolder){

    }

    private fun applyCustomRatingsTheme(holder: QuestionAdapter.CustomRatingViewHolder){

    }

    /**
     * Looks up the card, label and image by id and casts them. If an id is missing or a view has a
     * different type, construction throws.
     */
    class CustomViewHolders(itemView: View) {
        val cardView = itemView.findViewById<View>(R.id.cardView) as CardView
        val mooText = itemView.findViewById<View>(R.id.moo_text) as com.melralor.core.implementations.theme.MooText
        val mooImage = itemView.findViewById<View>(R.id.moo_image) as MooImage
    }
}
