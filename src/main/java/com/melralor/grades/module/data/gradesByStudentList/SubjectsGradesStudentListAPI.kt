/*
 * Declares the remote call that returns a subject's student list, with each student's grade, plus
 * the subject's final grade, decoded as SubjectGradeStudentData. The decoded type is also the
 * result type, so SubjectsGradesStudentListMapper hands the object back unchanged. A canned JSON
 * payload backs the mock response, and setListParams builds the parameter map that holds the
 * subject token.
 */
package com.melralor.grades.module.data.gradesByStudentList

import com.melralor.core.datasources.MooApi
import com.melralor.core.network.MockResponse
import com.melralor.core.utils.Mapper
import com.melralor.grades.module.data.SubjectGradeStudentData
import kotlinx.serialization.KSerializer

/**
 * Module: Grades
 *
 * API to get list of student from a subject and final grade.
 */
class SubjectsGradesStudentListAPI :
    MooApi<SubjectGradeStudentData, SubjectGradeStudentData>() {

    override val endpoint: String = "grades/byStudentList"

    /**
     * The same serializer is used for entity and contract, which matches the input and output
     * types being identical.
     */
    override val entity: KSerializer<SubjectGradeStudentData> = SubjectGradeStudentData.serializer()

    /**
     * The mapper is an identity mapper: its mapFrom returns its input unchanged.
     */
    override val mapper: Mapper<SubjectGradeStudentData, SubjectGradeStudentData> =
        SubjectsGradesStudentListMapper()

    override val contract: KSerializer<SubjectGradeStudentData> = SubjectGradeStudentData.serializer()

    /**
     * Wraps the companion's JSON string, so the mock shares the shape the serializers expect.
     */
    override val mockResponse: MockResponse = MockResponse(response)

    companion object {
        // Nested as response.data, the payload holds a studentList of four entries and a
        // finalGrade. Each student entry has a name, userToken, image, email and a grade with
        // string value and style. The finalGrade has a title, an optional label and value, and a
        // grade.
        val response: String =
            "{\"response\":{\"data\":{\"studentList\":[{\"name\":\"Alex Brooks Moran\",\"userToken\":\"eyJuYW1lIjoiRHVrZSBLZW5uZWR5IFdhdGtpbnMifQ==\",\"image\":\"https://encrypted-tbn0.gstatic.com/images?q=tbn:ANd9GcT5UlFEIt0EcuWavDKpn3Y-0WxpvYnlVNfLPHPypgUiYj6_jdqhFg\",\"email\":\"alex.brooksm@school.example\",\"grade\":{\"value\":\"45\",\"style\":\"rejected_grade\"}},{\"name\":\"Jamie Lane Porter\",\"userToken\":\"eyJuYW1lIjoiVGF5bG9yIE5vcnRoIENvcnJpZ2FuIn0=\",\"image\":\"https://encrypted-tbn0.gstatic.com/images?q=tbn:ANd9GcQ2r16mLWoyLeMdITLhwPdbNTRThQZaGOa1IAkcsCDUCN7iTbp\",\"email\":\"jamie.lanep@school.example\",\"grade\":{\"value\":\"65\",\"style\":\"approved_grade\"}},{\"name\":\"Morgan Ellis\",\"userToken\":\"eyJuYW1lIjoiRGFycmVsIFN0ZXBoZW5zb24ifQ==\",\"image\":\"https://encrypted-tbn0.gstatic.com/images?q=tbn:ANd9GcSeA5oQdV0P1ro7m07uqlQfG3xes59EImVKDL82QOgb802oZrk3\",\"email\":\"morgan.ellis@school.example\",\"grade\":{\"value\":\"40\",\"style\":\"rejected_grade\"}},{\"name\":\"Casey Rowan\",\"userToken\":\"eyJuYW1lIjoiTGF1cmVsIEhvcnRvbiJ9\",\"image\":\"https://encrypted-tbn0.gstatic.com/images?q=tbn:ANd9GcTuJTEMqh31Wz7bvdWsQXAkxaGJTd5p0nqAxqTYxCRMt1lRIZboRQ\",\"email\":\"casey.rowan@school.example\",\"grade\":{\"value\":\"75\",\"style\":\"approved_grade\"}}],\"finalGrade\":{\"gradeTitle\":\"Current Grade\",\"optionalTextValue\":\"40%\",\"optionalTextLabel\":\"From Final Grade\",\"grade\":{\"value\":\"65\",\"style\":\"approved_grade\"}}}}}"

        // Each call returns a new mutable map with the single key mooSubjectToken mapped to the
        // given token.
        fun setListParams(mooSubjectToken: String): MutableMap<String, Any> {
            return mutableMapOf("mooSubjectToken" to mooSubjectToken)
        }
    }
}
