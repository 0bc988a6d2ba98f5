/*
 * Describes the subject grade-detail request for MooApi by supplying an endpoint path, serializers
 * for the raw contract Data and the mapped SubjectGradesDetail entity, and GradeDetailDataMapper
 * to convert one into the other. The nested serializable classes mirror the JSON payload shape. A
 * canned JSON string is exposed as mockResponse, and the companion builds the request parameters
 * from a subject token.
 */
package com.melralor.grades.module.data.detail

import com.melralor.core.datasources.MooApi
import com.melralor.core.network.MockResponse
import com.melralor.core.utils.Mapper
import com.melralor.grades.module.data.SubjectGradesDetail
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

class GradesDetailAPI : MooApi<SubjectGradesDetail, GradesDetailAPI.Data>() {

    override val endpoint: String =  "grades/subject/list"

    override val entity: KSerializer<SubjectGradesDetail> = SubjectGradesDetail.serializer()

    override val mapper: Mapper<Data, SubjectGradesDetail> =
        GradeDetailDataMapper()

    override val contract: KSerializer<Data> = Data.serializer()

    /**
     * In this sample, the payload sits under response.data, and the components form a tree through
     * parentId: GRD01 has a null parentId, and GRD0101 and GRD0102 point to it, while a grade
     * value and style may be empty strings.
     */
    val response: String = "{\"response\":{\"data\":{\"formula\":\"20%(PC2)+20%(LB2)+15%(PC2)+20%(TA1)+25%(EB1)\",\"finalGrade\":{\"gradeTitle\":\"Current Grade\",\"optionalTextValue\":\"40%\",\"optionalTextLabel\":\"from Final Grade\",\"grade\":{\"value\":\"249 / 310\",\"style\":\"approved_grade\"}},\"componentList\":[{\"parentId\":null,\"id\":\"GRD01\",\"moreInformation\":[],\"partialGrade\":{\"gradeTitle\":\"Practice\",\"grade\":{\"value\":\"\",\"style\":\"\"},\"isStudentList\":false,\"optionalTextValue1\":null,\"optionalTextLabel1\":null,\"optionalTextValue2\":null,\"optionalTextLabel2\":null}},{\"parentId\":\"GRD01\",\"id\":\"GRD0101\",\"moreInformation\":[],\"partialGrade\":{\"gradeTitle\":\"Introduce Practice 1\",\"grade\":{\"value\":\"8.57 / 10\",\"style\":\"approved_grade\"},\"isStudentList\":true,\"optionalTextValue1\":\"\",\"optionalTextLabel1\":\"\",\"optionalTextValue2\":null,\"optionalTextLabel2\":null}},{\"parentId\":\"GRD01\",\"id\":\"GRD0102\",\"moreInformation\":[],\"partialGrade\":{\"gradeTitle\":\"Introduce Practice 2\",\"grade\":{\"value\":\"8.57 / 10\",\"style\":\"approved_grade\"},\"isStudentList\":false,\"optionalTextValue1\":\"\",\"optionalTextLabel1\":\"\",\"optionalTextValue2\":\"Practice 20%\",\"optionalTextLabel2\":null}}]}}}"

    override val mockResponse: MockResponse? = MockResponse(response)

    companion object {
        // Returns a new map on each call holding only the token under "mooSubjectToken", so
        // callers can add entries without affecting other requests.
        fun setGradesDetailParams(subjectToken: String): MutableMap<String, Any> {
            val map: MutableMap<String, Any> = mutableMapOf()
            map.put("mooSubjectToken", subjectToken)
            return map
        }
    }

    /**
     * With default Json settings, componentList has no default value, so the key must appear in
     * the payload, even as null.
     */
    @Serializable
    data class Data(
        var formula: String? = null,
        var finalGrade: FinalGrade? = null,
        var componentList: List<ComponentList>?
    )

    /**
     * Because gradeTitle and grade are non-null with no default, a payload missing either one
     * fails to decode.
     */
    @Serializable
    data class FinalGrade(
        var gradeTitle: String,
        var optionalTextValue: String? = null,
        var optionalTextLabel: String? = null,
        var grade: Grade,
    )

    @Serializable
    data class Grade(
        var value: String?,
        var style: String?
    )

    /**
     * Components arrive as a flat list, and a hierarchy is only expressed by parentId matching
     * another entry's id.
     */
    @Serializable
    data class ComponentList(
        var parentId: String? = null,
        var id: String?,
        var partialGrade: PartialGrade?,
        var moreInformation: List<MoreInformation>?
    )

    @Serializable
    data class MoreInformation(
        var key: String,
        var value: String
    )

    /**
     * isStudentList is a required Boolean, so a null or missing value fails decoding.
     */
    @Serializable
    data class PartialGrade(
        var gradeTitle: String?,
        var grade: Grade?,
        var isStudentList: Boolean,
        var optionalTextValue1: String? = null,
        var optionalTextLabel1: String? = null,
        var optionalTextValue2: String? = null,
        var optionalTextLabel2: String? = null
    )
}
