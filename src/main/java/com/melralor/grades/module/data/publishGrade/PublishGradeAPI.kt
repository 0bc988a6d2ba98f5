/*
 * Describes the grade-publishing request to the grades/register endpoint for the MooApi base
 * class. The companion builds the request parameters. Entity and contract both deserialize into
 * PublishGrade, and PublishGradeDataMapper passes that object through unchanged. A canned success
 * JSON is supplied as the mock response.
 */
package com.melralor.grades.module.data.publishGrade

import com.melralor.core.datasources.MooApi
import com.melralor.core.datasources.MooEntity
import com.melralor.core.network.MockResponse
import com.melralor.core.utils.Mapper
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

class PublishGradeAPI : MooApi<PublishGradeAPI.PublishGrade, PublishGradeAPI.PublishGrade>() {
    companion object {
        /**
         * Produces a map with exactly three keys, mooSubjectToken, userToken and gradeValue, each
         * holding the argument of the same name.
         */
        fun setPublishGradeParams(
            mooSubjectToken: String,
            userToken: String,
            gradeValue: String
        ): Map<String, Any> {
            val params = mutableMapOf<String, Any>()
            params["mooSubjectToken"] = mooSubjectToken
            params["userToken"] = userToken
            params["gradeValue"] = gradeValue
            return params
        }
    }
    override val endpoint: String = "grades/register"
    @Serializable
    data class Error(
        val id: String,
        val message: String,
    ) : MooEntity
    /**
     * Only status is required; message and errors default to null when absent from the JSON.
     */
    @Serializable
    data class PublishGrade(
        val status: String,
        val message: String? = null,
        val errors: Error? = null
    ):MooEntity
    override val entity: KSerializer<PublishGrade> = PublishGrade.serializer()
    override val mapper: Mapper<PublishGrade, PublishGrade> = PublishGradeDataMapper()
    override val contract: KSerializer<PublishGrade> = PublishGrade.serializer()
    val response: String =
        "{\"response\":{\"data\":{\"status\":\"ok\",\"message\":\"Grades Updated Successfully\",\"errors\":null}}}"
    override val mockResponse: MockResponse = MockResponse(response)
}
