/*
 * Converts a sync response contract into a Sync domain object, turning the contract's status and
 * each new answer's question type into the domain enums by matching their names. Each new answer's
 * payload is picked by its question type: a single string, a list of strings, or a list of
 * sub-question answers. Any name or type without a match stops the whole mapping with a
 * MooException.
 */
package com.melralor.survey.module.data.sync

import com.melralor.core.implementations.MooException
import com.melralor.core.utils.Mapper
import com.melralor.survey.module.data.Answer
import com.melralor.survey.module.data.NewAnswer
import com.melralor.survey.module.data.QuestionType
import com.melralor.survey.module.data.SubQuestionAnswer
import com.melralor.survey.module.data.Sync
import com.melralor.survey.module.data.SyncStatus

import kotlinx.serialization.json.JsonArray

class SyncMapper: Mapper<SyncApi.ResponseContract, Sync>() {

    override fun mapFrom(from: SyncApi.ResponseContract): Sync =
        Sync(getStatus(from.status.name), from.timestampLastUpdate, from.message, getNewAnswer(from.newAnswers))

    /**
     * Keeps the input order, and an empty input gives an empty list; the first answer that fails
     * to map throws, so no partial list is returned.
     */
    private fun getNewAnswer(list: List<SyncApi.NewAnswer>): MutableList<NewAnswer> {
        val result = mutableListOf<NewAnswer>()

        list.forEach {
            result.add(NewAnswer(it.questionId, getQuestionType(it.qtype.name), getAnswer(it)))
        }
        return result
    }

    /**
     * Rating, star rating, custom rating, single choice and essay answers yield the answer string,
     * multichoice yields the multiAnswer list, and both matrix types yield one SubQuestionAnswer
     * per sub-question.
     */
    private fun getAnswer(from: SyncApi.NewAnswer): Answer =
        Answer(from.answer.timestamp, when (from.qtype) {
            SyncApi.QuestionType.rating,
            SyncApi.QuestionType.starRating,
                SyncApi.QuestionType.customRating,
            SyncApi.QuestionType.singlechoice,
            SyncApi.QuestionType.essay -> getSimpleAnswer(from.answer)

            SyncApi.QuestionType.multichoice -> getMultiAnswer(from.answer)

            SyncApi.QuestionType.singleMatrix,
            SyncApi.QuestionType.multiMatrix -> getMultiQuestionAnswer(from.answer)

            else -> throw MooException("Not valid 'qType'")
        })

    /**
     * Matching is by exact, case-sensitive enum name, so a status maps only when it is spelled the
     * same as a SyncStatus constant.
     */
    private fun getStatus(status: String): SyncStatus =
        SyncStatus.values().find { it.name == status } ?: throw MooException("Not valid 'status' value")

    private fun getQuestionType(type: String): QuestionType =
        QuestionType.values().find { it.name == type } ?: throw MooException("Not valid 'qType' value")

    private fun getSimpleAnswer(from: SyncApi.Answer): String? = from.answer

    private fun getMultiAnswer(from: SyncApi.Answer): List<String>? = from.multiAnswer

    private fun getMultiQuestionAnswer(from: SyncApi.Answer): List<SubQuestionAnswer> =
        getSubQuestionAnswerList(from.multiQuestionAnswer)

    private fun getSubQuestionAnswerList(list: List<SyncApi.SubQuestionAnswer>): MutableList<SubQuestionAnswer> {
        val result = mutableListOf<SubQuestionAnswer>()

        list.forEach {
            result.add(getSubQuestionAnswer(it))
        }

        return result
    }

    private fun getSubQuestionAnswer(from: SyncApi.SubQuestionAnswer): SubQuestionAnswer =
        SubQuestionAnswer(from.subQuestionId, from.answer)

    private fun <T> JsonArray.toList(): List<T> = toList()
}
