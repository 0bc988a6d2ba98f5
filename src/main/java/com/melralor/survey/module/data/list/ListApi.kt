/*
 * Describes the survey list request: its endpoint, the serializers for the raw Contract and the
 * SurveyList result, and ListMapper between them. The companion builds the query parameters.
 */
package com.melralor.survey.module.data.list

import com.melralor.core.datasources.MooApi
import com.melralor.core.datasources.MooEntity
import com.melralor.core.implementations.context.MoreInfo
import com.melralor.core.utils.Mapper
import com.melralor.survey.module.data.SurveyList
import kotlinx.serialization.Serializable

class ListApi : MooApi<SurveyList, ListApi.Contract>() {
    /**
     * Both lists default to empty, so a response without list or categories still decodes.
     */
    @Serializable
    data class Contract(val list: List<Survey> = listOf(), val categories: List<SurveyCategory> = listOf()) : MooEntity

    /**
     * Fields with defaults may be absent from the JSON. id, name, publishedOn, mandatory,
     * category, description, userStatus and questions must be present.
     */
    @Serializable
    data class Survey(
        val id: String,
        val name: String,
        val closeOn: String? = null,
        val publishedOn: String,
        val mandatory: Boolean,
        val category: SurveyCategory,
        val description: String,
        val userStatus: SurveyStatus,
        val percentCompleted: String? = null,
        val moreInformation: List<MoreInfo> = listOf(),
        val url: String? = null,
        val questions: String,
        val subjectCode: String? = null,
        val professorName: String? = null,
        val hasResultPage: Boolean = false,
        val resultValidity: String? = null
    ) : MooEntity

    /**
     * Used both inside each survey and for the top-level category list.
     */
    @Serializable
    data class SurveyCategory(val id: String, val name: String) : MooEntity

    /**
     * Constants are matched to the JSON "userStatus" text exactly.
     */
    enum class SurveyStatus { answering, notAnswered, answered }

    override val endpoint = "survey/list"

    override val entity = SurveyList.serializer()
    override val mapper: Mapper<Contract, SurveyList> = ListMapper()
    override val contract = Contract.serializer()

    companion object {
        // The token, when given, asks for that one survey.
        fun getSurveyListParams(surveyToken: String?): Map<String, Any> {
            // Example: null gives an empty map, and a token t gives {surveyToken: t}.
            return surveyToken?.let { mapOf("surveyToken" to it) } ?: mapOf()
        }
    }
}
