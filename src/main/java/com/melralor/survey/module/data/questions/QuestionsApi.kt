/*
 * Describes the serializable shapes of a survey questions payload and plugs them into a MooApi
 * subclass. Raw data is read with the Contract serializer, QuestionsMapper turns that Contract
 * into a QuestionList, and the QuestionList serializer is exposed as the entity. The companion
 * object holds a canned JSON response, which feeds MockResponse, and a builder for the request
 * parameters.
 */
package com.melralor.survey.module.data.questions

import com.melralor.core.datasources.MooApi
import com.melralor.core.datasources.MooEntity
import com.melralor.core.network.MockResponse
import com.melralor.core.utils.Mapper
import com.melralor.survey.module.data.QuestionList
import kotlinx.serialization.Serializable

/**
 * The first type argument, QuestionList, is the mapped result; the second, Contract, is the raw
 * shape the payload is read into.
 */
class QuestionsApi : MooApi<QuestionList, QuestionsApi.Contract>() {
    /**
     * serverTimestamp is nullable and list defaults to empty, so a payload without a list decodes
     * to no questions instead of failing.
     */
    @Serializable
    data class Contract(val serverTimestamp: Int? = null, val list: MutableList<Question> = mutableListOf()) : MooEntity

    /**
     * Only id, qtype, questionStatement and mandatory must be present; dependency, answer and
     * answerSettings default to null when missing.
     */
    @Serializable
    data class Question(val id: String, val qtype: QuestionType, val questionStatement: String, val mandatory: Boolean, val dependency: QuestionDependency? = null, val answer: Answer? = null, val answerSettings: AnswerSettings? = null) : MooEntity

    /**
     * Constant names match the qtype strings in the JSON exactly, including case, such as
     * "singlechoice" and "starRating".
     */
    enum class QuestionType {singlechoice, multichoice, essay, rating, starRating, customRating, description, singleMatrix, multiMatrix}

    /**
     * Points at another question by questionId; in the canned response, question 003 carries
     * comparator "!=" and value 1 against question 006.
     */
    @Serializable
    data class QuestionDependency(val questionId: String, val comparator: String, val value: Int) : MooEntity

    /**
     * answer is a var for single-text replies, while multiAnswer holds option ids: the canned
     * multichoice answer ["01"] matches option id "01". Both lists default to empty.
     */
    @Serializable
    data class Answer(val timestamp: Int, var answer: String? = null, val multiAnswer: MutableList<String> = mutableListOf(), val multiQuestionAnswer: MutableList<SubQuestionAnswer> = mutableListOf()) :
        MooEntity

    /**
     * subQuestionId refers to a SubQuestion id in the same question's answerSettings.
     */
    @Serializable
    data class SubQuestionAnswer(val subQuestionId: String, var answer: String) : MooEntity

    /**
     * Combines every per-type settings field, all optional, so one class fits every qtype: the
     * canned essay sets only maxLength 200, and the rating sets only options.
     */
    @Serializable
    data class AnswerSettings(val options: List<Option> = emptyList(), val maxAnswers: Int? = null, val minAnswers: Int? = null, val subQuestions: List<SubQuestion> = emptyList(), val maxLength: Int? = null) :
        MooEntity

    /**
     * This and the following settings classes each carry a narrower subset of the AnswerSettings
     * fields for one kind of question.
     */
    @Serializable
    data class ChoiceSettings(val options: List<Option>) : MooEntity

    @Serializable
    data class MultichoiceSettings(val options: List<Option>, val maxAnswers: Int?, val minAnswers: Int?) : MooEntity

    @Serializable
    data class MatrixSettings(val options: List<Option>, val maxLength: Int) : MooEntity

    @Serializable
    data class EssaySettings(val maxLength: Int) : MooEntity

    /**
     * value is an Int kept apart from the string id and the display text; image may be absent.
     */
    @Serializable
    data class Option(val id: String, val option: String, val image: String? = null, val value: Int) : MooEntity

    @Serializable
    data class SubQuestion(val id: String, val title: String) : MooEntity


    /**
     * Relative path of the questions resource.
     */
    override val endpoint = "survey/questions"

    override val entity = QuestionList.serializer()
    override val mapper: Mapper<Contract, QuestionList> = QuestionsMapper()
    override val contract = Contract.serializer()
    /**
     * The companion init has already run when this initializer reads response, so the full JSON
     * string is passed in.
     */
    override val mockResponse = MockResponse(response)

    companion object {
        // private set means only the companion itself can replace this string.
        var response = ""
            private set

        init {
            response = """{"response":{"data":{"serverTimestamp":1575586494,"list":[{"id":"001","qtype":"description","questionStatement":"Description Question","mandatory":false,"dependency":null,"answer":null,"answerSettings":null},{"id":"5f6a12e83c295952bf40ec02","qtype":"rating","questionStatement":"Rating Question","mandatory":false,"dependency":null,"answer":null,"answerSettings":{"options":[{"id":"1","option":"1","value":1},{"id":"2","option":"2","value":2},{"id":"3","option":"3","value":3},{"id":"4","option":"4","value":4},{"id":"5","option":"5","value":5},{"id":"6","option":"6","value":6},{"id":"7","option":"7","value":7},{"id":"8","option":"8","value":8},{"id":"9","option":"9","value":9}]}},{"id":"0023","qtype":"starRating","questionStatement":"starRating Question","mandatory":false,"dependency":null,"answer":null,"answerSettings":{"options":[{"id":"1","option":"Option 1","value":1},{"id":"2","option":"Option 2","value":2},{"id":"3","option":"Option 3","value":3},{"id":"4","option":"Option 4","value":5},{"id":"5","option":"Option 5","value":5}]}},{"id":"0024","qtype":"customRating","questionStatement":"customRating Question","mandatory":false,"dependency":null,"answer":null,"answerSettings":{"options":[{"id":"1","option":"Option 1","image":"starOption","value":1},{"id":"2","option":"Option 2","image":"starOption","value":2},{"id":"1","option":"Option 3","image":"starOption","value":3}]}},{"id":"002","qtype":"essay","questionStatement":"1. <b>Lorem</b> ipsum <s>dolor</s> sit amet <u>consectetur</u>","mandatory":true,"dependency":null,"answer":{"timestamp":1575586364,"answer":"Essay answer","multiAnswer":[],"multiQuestionAnswer":[]},"answerSettings":{"options":[],"maxAnswers":null,"subQuestions":[],"maxLength":200}},{"id":"006","qtype":"multichoice","questionStatement":"<b>4.</b> <i>Lorem ipsum dolor sit amet consectetur</i>","mandatory":true,"dependency":null,"answer":{"timestamp":1575586454,"answer":null,"multiAnswer":["01"],"multiQuestionAnswer":[]},"answerSettings":{"options":[{"id":"01","option":"This is value 1","image":null,"value":1},{"id":"02","option":"This is value 2","image":null,"value":2},{"id":"03","option":"This is value 3","image":null,"value":3}],"maxAnswers":null,"minAnswers":null,"subQuestions":[],"maxLength":null}},{"id":"003","qtype":"essay","questionStatement":"<b>2. Lorem ipsum dolor sit amet consectetur</b>","mandatory":false,"dependency":{"questionId":"006","comparator":"!=","value":1},"answer":null,"answerSettings":null},{"id":"004","qtype":"description","questionStatement":"Description Question 2","mandatory":false,"dependency":null,"answer":null,"answerSettings":null},{"id":"005","qtype":"essay","questionStatement":"<b>3.</b> <i>Lorem ipsum dolor sit amet consectetur</i>","mandatory":true,"dependency":null,"answer":{"timestamp":1575586454,"answer":"Essay answer","multiAnswer":[],"multiQuestionAnswer":[]},"answerSettings":{"options":[],"maxAnswers":null,"minAnswers":null,"subQuestions":[],"maxLength":400}}]}}}"""
        }

        // Returns a mutable map with exactly the keys surveyId and questions, so callers can add
        // further entries; questions is passed through as a single String.
        fun getQuestionsParams(surveyId: String, questions: String): MutableMap<String, Any> {
            return mutableMapOf("surveyId" to surveyId, "questions" to questions)
        }
    }
}
