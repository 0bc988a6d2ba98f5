/*
 * Converts the questions contract into a QuestionList, passing serverTimestamp through and
 * converting each question in order. A question's type is matched to the domain enum by name. Its
 * optional dependency and answer settings are converted only when present. Its answer takes a
 * different shape for each API question type: one nullable string, a list of strings, or a list of
 * sub-question answers. An unknown type name, or an API type with no answer branch, throws
 * MooException and aborts the whole mapping.
 */
package com.melralor.survey.module.data.questions

import com.melralor.core.implementations.MooException
import com.melralor.core.utils.Mapper
import com.melralor.survey.module.data.Answer
import com.melralor.survey.module.data.AnswerSettings
import com.melralor.survey.module.data.Option
import com.melralor.survey.module.data.Question
import com.melralor.survey.module.data.QuestionDependency
import com.melralor.survey.module.data.QuestionList
import com.melralor.survey.module.data.QuestionType
import com.melralor.survey.module.data.SubQuestion
import com.melralor.survey.module.data.SubQuestionAnswer

class QuestionsMapper : Mapper<QuestionsApi.Contract, QuestionList>() {

  override fun mapFrom(from: QuestionsApi.Contract): QuestionList {
    return QuestionList(
      serverTimestamp = from.serverTimestamp,
      list = getQuestionList(from.list)
    )
  }


  private fun getQuestionList(list: List<QuestionsApi.Question>): List<Question> {

    return (list.map {
      // answerSettings is null-checked here, while dependency and answer are null-checked inside
      // their helpers; both approaches yield null for missing input.
      Question(
        id = it.id,
        qtype = getQuestionType(it.qtype.name),
        questionStatement = it.questionStatement,
        mandatory = it.mandatory,
        dependency = getQuestionDependency(it.dependency),
        answer = getAnswer(it),
        answerSettings = if (it.answerSettings != null) getAnswerSettings(it.answerSettings) else null
      )
    })
  }

  /**
   * Same exact name match as the other enum conversions: a contract type whose name has no
   * identical domain constant throws.
   */
  private fun getQuestionType(type: String): QuestionType {

    QuestionType.values().forEach {
      if (it.name == type) {
        return it
      }
    }
    throw MooException("Not valid 'qType' value")
  }

  /**
   * comparator and value are copied unchanged; they are not checked against the referenced
   * question here.
   */
  private fun getQuestionDependency(dependency: QuestionsApi.QuestionDependency?): QuestionDependency? {
    return if (dependency != null) {
      QuestionDependency(
        questionId = dependency.questionId,
        comparator = dependency.comparator,
        value = dependency.value
      )
    } else
      null
  }

  /**
   * The branch uses the raw API qtype, not the converted domain type, to decide which answer field
   * to read. The other answer fields are ignored: a multichoice question reads multiAnswer and
   * never its answer string.
   */
  private fun getAnswer(question: QuestionsApi.Question): Answer? {
    return if (question.answer != null) {
      // The timestamp is taken from the raw answer regardless of type, so every non-null Answer
      // keeps it.
      val timestamp = question.answer.timestamp
      // The value's type depends on the branch (String?, List<String> or List<SubQuestionAnswer>),
      // so Answer.answer has to accept all three.
      val answer = when (question.qtype) {

        QuestionsApi.QuestionType.singlechoice,
        QuestionsApi.QuestionType.essay,
        QuestionsApi.QuestionType.starRating,
        QuestionsApi.QuestionType.rating,
        QuestionsApi.QuestionType.customRating -> getSimpleAnswer(question.answer)

        QuestionsApi.QuestionType.multichoice -> getMultiAnswer(question.answer)

        // Both matrix kinds share one branch, so single and multi matrices yield the same
        // per-sub-question answer list.
        QuestionsApi.QuestionType.multiMatrix,
        QuestionsApi.QuestionType.singleMatrix -> getMultiQuestionAnswer(question.answer)

        else -> throw MooException("Not valid 'qType'")
      }
      Answer(
        timestamp = timestamp,
        answer = answer
      )
    } else
      null

  }

  /**
   * Passes through the nullable string, so an answer with a timestamp but no text is kept with a
   * null value.
   */
  private fun getSimpleAnswer(answer: QuestionsApi.Answer): String? = answer.answer
  private fun getMultiAnswer(answer: QuestionsApi.Answer): List<String> = answer.multiAnswer
  private fun getMultiQuestionAnswer(answer: QuestionsApi.Answer): List<SubQuestionAnswer> =
    getSubQuestionAnswerList(answer.multiQuestionAnswer)

  /**
   * One entry per sub-question answer, in order; subQuestionId and answer are copied without a
   * lookup.
   */
  private fun getSubQuestionAnswerList(list: List<QuestionsApi.SubQuestionAnswer>): List<SubQuestionAnswer> {
    return list.map {
      getSubQuestionAnswer(it)
    }
  }

  private fun getSubQuestionAnswer(subQuestion: QuestionsApi.SubQuestionAnswer): SubQuestionAnswer =
    SubQuestionAnswer(
      subQuestionId = subQuestion.subQuestionId,
      answer = subQuestion.answer
    )


  /**
   * Counts and maxLength are copied without range checks. Only the options and subQuestions lists
   * are rebuilt element by element.
   */
  private fun getAnswerSettings(settings: QuestionsApi.AnswerSettings): AnswerSettings {
    return AnswerSettings(
      options = getOptions(settings.options),
      maxAnswers = settings.maxAnswers,
      minAnswers = settings.minAnswers,
      subQuestions = getSubQuestions(settings.subQuestions),
      maxLength = settings.maxLength
    )
  }


  private fun getOptions(list: List<QuestionsApi.Option>): List<Option> {
    return list.map {
      getOption(it)
    }
  }

  /**
   * An option's image and value are carried over untouched, whether or not the question type uses
   * them.
   */
  private fun getOption(option: QuestionsApi.Option): Option =
    Option(
      id = option.id,
      option = option.option,
      image = option.image,
      value = option.value
    )

  private fun getSubQuestions(list: List<QuestionsApi.SubQuestion>): List<SubQuestion> {
    return list.map {
      getSubQuestion(it)
    }
  }

  private fun getSubQuestion(subQuestion: QuestionsApi.SubQuestion): SubQuestion =
    SubQuestion(
      id = subQuestion.id,
      title = subQuestion.title
    )


}
