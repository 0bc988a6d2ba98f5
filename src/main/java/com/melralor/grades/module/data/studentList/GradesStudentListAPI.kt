/*
 * Configures the student-list endpoint for the shared MooApi base. It supplies the relative
 * endpoint path, one serializer used as both entity and contract, an identity mapper, and a canned
 * JSON payload served as the mock response. The companion object holds that payload and also
 * builds the parameter map for a list request.
 */
package com.melralor.grades.module.data.studentList

import com.melralor.core.datasources.MooApi
import com.melralor.core.network.MockResponse
import com.melralor.core.utils.Mapper
import com.melralor.grades.module.data.GradeStudentData
import kotlinx.serialization.KSerializer

class GradesStudentListAPI : MooApi<GradeStudentData, GradeStudentData>() {

    override val endpoint = "grades/students/list"
    /**
     * The same serializer also serves as the contract below, so the request and response payloads
     * share the GradeStudentData shape.
     */
    override val entity = GradeStudentData.serializer()

    /**
     * The identity mapper means decoded data reaches callers exactly as it was deserialized.
     */
    override val mapper: Mapper<GradeStudentData, GradeStudentData> =
        GradeStudentListMapper()

    override val contract: KSerializer<GradeStudentData> = GradeStudentData.serializer()

    /**
     * The mock response is built once, when the instance is constructed, from whatever the
     * companion's response holds at that moment.
     */
    override val mockResponse: MockResponse = MockResponse(response)

    companion object {
        // Sample payload served as the mock response
        var response = """{"response":{"data":{"studentList":[{"name":"Alex Morgan","image":"https://encrypted-tbn0.gstatic.com/images?q=tbn:ANd9GcT5UlFEIt0EcuWavDKpn3Y-0WxpvYnlVNfLPHPypgUiYj6_jdqhFg","email":"alex.morgan@school.example","userToken":"eyJ1c2VySWQiOiIyMDQ3NjIwOSJ9","grade":{"value":"65","style":"approved_grade"}},{"name":"Sam Taylor","image":"https://encrypted-tbn0.gstatic.com/images?q=tbn:ANd9GcSeA5oQdV0P1ro7m07uqlQfG3xes59EImVKDL82QOgb802oZrk3","email":"sam.taylor@school.example","userToken":"eyJ1c2VySWQiOiIyMDQ3NjIwOSJ9","grade":{"value":"32","style":"rejected_grade"}},{"name":"Sam Taylor","image":"https://encrypted-tbn0.gstatic.com/images?q=tbn:ANd9GcSeA5oQdV0P1ro7m07uqlQfG3xes59EImVKDL82QOgb802oZrk3","email":"sam.taylor@school.example","userToken":"eyJ1c2VySWQiOiIyMDQ3NjIwOSJ9","grade":{"value":"32","style":"rejected_grade"}},{"name":"Sam Taylor","image":"https://encrypted-tbn0.gstatic.com/images?q=tbn:ANd9GcSeA5oQdV0P1ro7m07uqlQfG3xes59EImVKDL82QOgb802oZrk3","email":"sam.taylor@school.example","userToken":"eyJ1c2VySWQiOiIyMDQ3NjIwOSJ9","grade":{"value":"32","style":"rejected_grade"}},{"name":"Sam Taylor","image":"https://encrypted-tbn0.gstatic.com/images?q=tbn:ANd9GcSeA5oQdV0P1ro7m07uqlQfG3xes59EImVKDL82QOgb802oZrk3","email":"sam.taylor@school.example","userToken":"eyJ1c2VySWQiOiIyMDQ3NjIwOSJ9","grade":{"value":"32","style":"rejected_grade"}},{"name":"Sam Taylor","image":"https://encrypted-tbn0.gstatic.com/images?q=tbn:ANd9GcSeA5oQdV0P1ro7m07uqlQfG3xes59EImVKDL82QOgb802oZrk3","email":"sam.taylor@school.example","userToken":"eyJ1c2VySWQiOiIyMDQ3NjIwOSJ9","grade":{"value":"32","style":"rejected_grade"}}]}}}"""
            // Only code inside this class can reassign the payload. Callers can read it but cannot
            // swap it.
            private set

        // Returns the two request parameters in a LinkedHashMap, so iteration order is always
        // mooSubjectToken and then id. Both values are stored exactly as passed, including empty
        // strings.
        fun setListParams(mooSubjectToken: String, id: String): Map<String, Any> {
            val params: MutableMap<String, Any> = LinkedHashMap()
            params.put("mooSubjectToken", mooSubjectToken)
            params.put("id", id)
            return params
        }
    }
}
