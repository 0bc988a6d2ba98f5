package com.melralor.survey.module.engine

import com.melralor.core.implementations.MooLog
import com.melralor.core.utils.MooDate
import com.melralor.survey.module.data.Question
import com.melralor.survey.module.data.QuestionType
import com.melralor.survey.module.data.Survey
import com.melralor.survey.module.data.SurveyStatus

import java.text.ParseException
import java.util.Date

/**
 * A hidden question never counts as answered, whatever answer it holds.
 */
fun Question.isAnswered(): Boolean {
    if (!this.isVisible)
        return false

    if (this.answer == null)
        return false

    return when (this.qtype) {
        QuestionType.essay,
        QuestionType.singlechoice,
        QuestionType.rating,
        QuestionType.starRating,
        QuestionType.customRating -> !(this.answer?.answer as String?).isNullOrBlank()

        QuestionType.multichoice -> {
            // A multichoice question without answer settings never counts as answered.
            val settings = answerSettings ?: return false
            val answer = answer?.answer as List<String>?

            when {
                settings.minAnswers == null && settings.maxAnswers == null -> !answer.isNullOrEmpty()

                // Equal bounds require exactly that many choices. For example, min = max = 2 needs
                // two selections.
                settings.minAnswers != null &&
                        settings.minAnswers == settings.maxAnswers
                -> answer?.size == settings.minAnswers

                // Only the minimum is checked here. A maximum alone falls through to the non-empty
                // rule.
                settings.minAnswers != null -> (answer?.size ?: 0) >= settings.minAnswers!!

                else -> !answer.isNullOrEmpty()
            }
        }

        QuestionType.singleMatrix,
        QuestionType.multiMatrix -> !(answer?.answer as List<*>?).isNullOrEmpty()

        else -> false
    }
}

fun Survey.clearAnswers() {
    userStatus = SurveyStatus.notAnswered

    questionList.forEach {
        it.answer = null
    }
}

fun Survey.invalidateResult() {
    MooLog.d("Survey", "Invalidating survey: $this")

    clearAnswers()

    resultValidity = null
}

/**
 * Returns true only when resultValidity parses and is not before now. A missing or unparseable
 * date returns false and leaves the answers in place. An expired date also clears the answers and
 * resultValidity.
 */
fun Survey.isResultValid(): Boolean {
    val date = resultValidity?.let {
        try {
            MooDate(it)
        } catch (e: ParseException) {
            null
        }
    }

    val isValid = date != null && !date.date.before(Date())

    if (date != null && !isValid) invalidateResult()

    MooLog.d("Survey","isValid($id): $isValid")

    return isValid
}
