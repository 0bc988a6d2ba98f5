/*
 * Builds the request parameters for the survey sync endpoint and declares the serializable types
 * exchanged with it. SyncApi plugs the endpoint, serializers, SyncMapper and a canned mock
 * response into MooApi. setSyncParams walks the survey's questions and turns each answered one
 * into an Answer shaped by its type. It wraps each Answer in a NewAnswer and converts it to a
 * JsonElement under the "answers" key.
 */
package com.melralor.survey.module.data.sync

import com.melralor.core.datasources.MooApi
import com.melralor.core.datasources.MooEntity
import com.melralor.core.implementations.MooException
import com.melralor.core.network.MockResponse
import com.melralor.core.utils.Mapper
import com.melralor.core.utils.toJsonElement
import com.melralor.survey.module.data.QuestionType as SurveyQuestionType
import com.melralor.survey.module.data.Survey
import com.melralor.survey.module.data.SurveyStatus
import com.melralor.survey.module.data.Sync
import com.melralor.survey.module.engine.isAnswered

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

class SyncApi : MooApi<Sync, SyncApi.ResponseContract>() {
    override val endpoint: String = "survey/sync"
    override val entity: KSerializer<Sync> = Sync.serializer()
    override val mapper: Mapper<ResponseContract, Sync> = SyncMapper()
    override val contract: KSerializer<ResponseContract> = ResponseContract.serializer()
    /**
     * The mock replays testResponse, whose status is upToDate and whose newAnswers list is empty.
     */
    override val mockResponse: MockResponse = MockResponse(testResponse, 1)

    companion object {

        const val testResponse =
            "{\"response\":{\"data\":{\"status\":\"upToDate\",\"timestampLastUpdate\":1234,\"newAnswers\":[]}}}"

        // Status, timestamps and force are fixed constants here; only surveyId and answers vary
        // with the survey. Unanswered questions are left out entirely, so a survey with none
        // answered sends an empty list.
        fun setSyncParams(survey: Survey): MutableMap<String, Any> {
            val params = mutableMapOf<String, Any>()
            params["surveyId"] = survey.id
            params["surveyStatus"] = SurveyStatus.answered
            params["serverTimestamp"] = 0
            params["previousClientTS"] = 0
            params["actualClientTS"] = 0
            params["force"] = "NONE"
            val answers = mutableListOf<JsonElement>()
            for (question in survey.questionList) {
                if (question.isAnswered()) {
                    // Each branch fills just one payload field and leaves the others at their
                    // Answer defaults. A multichoice question yields multiAnswer, while every
                    // other non-matrix type yields the single answer string.
                    val answer: Answer = when (question.qtype) {
                        SurveyQuestionType.multichoice -> {
                            Answer(
                                question.answer!!.timestamp,
                                multiAnswer = question.answer!!.answer as List<String>
                            )
                        }
                        SurveyQuestionType.singleMatrix, SurveyQuestionType.multiMatrix -> {
                            // Matrix answers are sent with empty answer lists
                            Answer(
                                question.answer!!.timestamp,
                                multiAnswer = listOf(),
                                multiQuestionAnswer = listOf()
                            )
                        }
                        else -> {
                            // The cast throws ClassCastException if a stored answer is a non-null
                            // non-String, for example a List.
                            Answer(
                                question.answer!!.timestamp,
                                answer = question.answer!!.answer as String?
                            )
                        }
                    }
                    // The type is matched by enum name, so a local type with no same-named
                    // constant here makes getQuestionType throw. That aborts the whole parameter
                    // build.
                    answers.add(
                        NewAnswer(
                            question.id,
                            getQuestionType(question.qtype.name),
                            answer
                        ).toJsonElement(NewAnswer.serializer())
                    )
                }
            }

            params["answers"] = answers
            return params
        }

        // This is a linear name lookup like valueOf, but it fails with MooException instead of
        // IllegalArgumentException.
        private fun getQuestionType(type: String): QuestionType {
            for (qtType in QuestionType.values()) {
                if (qtType.name == type) {
                    return qtType
                }
            }
            throw MooException("Not valid 'qType' value")
        }
    }

    /**
     * It mirrors the "data" object of the reply; in the test JSON, status "upToDate" and
     * timestampLastUpdate 1234 map straight onto these fields.
     */
    @Serializable
    data class ResponseContract(
        val status: SyncStatus,
        val timestampLastUpdate: Int,
        val newAnswers: List<NewAnswer>,
        val message: String?
    ) : MooEntity

    enum class SyncStatus {
        upToDate,
        syncToClient,
        surveyChanged,
        surveyClosed,
        surveyUnsync,
        surveyNotAvailable,
    }

    @Serializable
    data class NewAnswer(
        val questionId: String,
        val qtype: QuestionType,
        val answer: Answer
    ) : MooEntity

    /**
     * A multichoice answer of ["a"] at timestamp 5 serializes with answer null and an empty
     * multiQuestionAnswer.
     */
    @Serializable
    data class Answer(
        val timestamp: Int,
        val answer: String? = null,
        val multiAnswer: List<String> = listOf(),
        val multiQuestionAnswer: List<SubQuestionAnswer> = listOf()
    ) : MooEntity

    @Serializable
    data class SubQuestionAnswer(
        val subQuestionId: String,
        val answer: String
    ) : MooEntity

    /**
     * Constant names must equal the local question type names, because getQuestionType compares
     * them as strings.
     */
    enum class QuestionType {
        singlechoice,
        multichoice,
        essay,
        rating,
        starRating,
        customRating,
        description,
        singleMatrix,
        multiMatrix
    }
}
