/*
 * Describes the JSON contract for final grades per subject, and holds a canned reply body of the
 * same shape. The contract serializer decodes a Data tree, and GradeListDataMapper turns that into
 * the SubjectGradeList entity. All nested types are kotlinx.serialization classes whose property
 * names must match the JSON keys exactly.
 */
package com.melralor.grades.module.data.list

import com.melralor.core.datasources.MooApi
import com.melralor.core.network.MockResponse
import com.melralor.core.utils.Mapper
import com.melralor.grades.module.data.SubjectGradeList
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

/**
 * Binds the two type parameters: SubjectGradeList is the mapped entity, and the nested Data is the
 * wire contract.
 */
class SubjectsGradesListAPI : MooApi<SubjectGradeList, SubjectsGradesListAPI.Data>() {
    override val endpoint = "grades/finalgrades"
    override val entity: KSerializer<SubjectGradeList> = SubjectGradeList.serializer()
    /**
     * This mapper is the only bridge from contract types to the entity, so any renamed or added
     * contract field has to be handled there too.
     */
    override val mapper: Mapper<Data, SubjectGradeList> = GradeListDataMapper()
    override val contract: KSerializer<Data> = Data.serializer()

    companion object {
        // Builds an empty mutable map typed as a read-only Map, so callers get no query parameters
        // by default.
        fun setGradeSubjectsParams(): Map<String, Any> = mutableMapOf<String, Any>()
    }

    /**
     * The JSON wraps Data under response.data. It holds two subjects: one has three components and
     * the other has an empty componentList. Several optional fields are explicitly null, so
     * decoding of nullable fields is exercised.
     */
    override val mockResponse: MockResponse = MockResponse(
        "{" +
                "\"response\":{" +
                "\"data\":{" +
                "\"list\":[" +
                "{\"formula\":\"20%(PC2)+20%(LB2)+15%(PC2)+20%(TA1)+25%(EB1)\"," +
                "\"finalGrade\":{" +
                "\"gradeTitle\":\"Current Grade\"," +
                "\"optionalTextValue\":\"40%\"," +
                "\"optionalTextLabel\":\"from Final Grade\"," +
                "\"grade\":{" +
                "\"value\":\"64\"," +
                "\"style\":\"approved_grade\"}}," +
                "\"subjectContext\":{" +
                "\"name\":\"Art History\"," +
                "\"displayCode\":\"201910-ART01-1295\"," +
                "\"mooSubjectToken\":\"eyJpZCI6IjEyOTUiLCJ0ZXJtQ29kZSI6IjIwMTkxMCIsInNlY3Rpb25JZCI6IkFSVDAxIiwicHJvZ3JhbUlkIjoiR0Q5OUpVODkiLCJsbXNJZCI6Ijk5OTE4ODg4MSJ9\"," +
                "\"style\":\"course_type_square_online\"," +
                "\"modality\":\"ON LINE\"," +
                "\"programContext\":{" +
                "\"name\":\"Graphic Design\"," +
                "\"term\":\"2019-20\"," +
                "\"mooProgramToken\":\"eyJwcm9ncmFtSWQiOiJHRDk5SlU4OSIsInByb2dyYW1DdXJyZW50VGVybSI6IjIwMTkxMCIsInByb2dyYW1DcmVhdGlvblRlcm0iOiIyMDE2MDEifQ==\"}}," +
                "\"componentList\":[" +
                "{\"parentId\":null," +
                "\"id\":\"GRD01\"," +
                "\"partialGrade\":{" +
                "\"gradeTitle\":\"Practice\"," +
                "\"grade\":{" +
                "\"value\":\"65\"," +
                "\"style\":\"approved_grade\"}," +
                "\"optionalTextValue1\":\"20%\"," +
                "\"optionalTextLabel1\":null," +
                "\"optionalTextValue2\":null," +
                "\"optionalTextLabel2\":null}," +
                "\"moreInformation\":[]}," +
                "{\"parentId\":\"GRD01\"," +
                "\"id\":\"GRD0101\"," +
                "\"partialGrade\":{" +
                "\"gradeTitle\":\"Introduce Practice 1\"," +
                "\"grade\":{" +
                "\"value\":\"65\"," +
                "\"style\":\"rejected_grade\"}," +
                "\"optionalTextValue1\":\"10%\"," +
                "\"optionalTextLabel1\":\"Weight\"," +
                "\"optionalTextValue2\":\"Practice 20%\"," +
                "\"optionalTextLabel2\":null}," +
                "\"moreInformation\":[{\"key\":\"Date\",\"value\":\"04-05-2018\"},{\"key\":\"Attempt\",\"value\":\"4\"}]}," +
                "{\"parentId\":\"GRD01\"," +
                "\"id\":\"GRD0102\"," +
                "\"partialGrade\":{" +
                "\"gradeTitle\":\"Introduce Practice 2\"," +
                "\"grade\":{" +
                "\"value\":\"75\"," +
                "\"style\":\"approved_grade\"}," +
                "\"optionalTextValue1\":\"10%\"," +
                "\"optionalTextLabel1\":\"Weight\"," +
                "\"optionalTextValue2\":\"Practice 20%\"," +
                "\"optionalTextLabel2\":null}," +
                "\"moreInformation\":[{\"key\":\"Date\",\"value\":\"04-09-2018\"},{\"key\":\"Attempt\",\"value\":\"1\"}]}]}," +
                "{\"formula\":\"20%(PC2)+20%(LB2)+15%(PC2)+20%(TA1)+25%(EB1)\"," +
                "\"finalGrade\":{" +
                "\"gradeTitle\":\"Final Grade\"," +
                "\"optionalTextValue\":\"100%\"," +
                "\"optionalTextLabel\":null," +
                "\"grade\":{" +
                "\"value\":\"99\"," +
                "\"style\":\"approved_grade\"}}," +
                "\"subjectContext\":{" +
                "\"name\":\"Managment Of Science Technology And Innovation\"," +
                "\"displayCode\":\"201910-ART04-1495\"," +
                "\"mooSubjectToken\":\"eyJpZCI6IjE0OTUiLCJ0ZXJtQ29kZSI6IjIwMTkxMCIsInNlY3Rpb25JZCI6IkFSVDA0IiwicHJvZ3JhbUlkIjoiR0Q5OUpVODkiLCJsbXNJZCI6Ijk5OTE4ODg4MSJ9\"," +
                "\"style\":\"course_type_square_presential\"," +
                "\"modality\":\"PRESENTIAL\"," +
                "\"programContext\":{" +
                "\"name\":\"Graphic Design\"," +
                "\"term\":\"2019-20\"," +
                "\"mooProgramToken\":\"eyJwcm9ncmFtSWQiOiJHRDk5SlU4OSIsInByb2dyYW1DdXJyZW50VGVybSI6IjIwMTkxMCIsInByb2dyYW1DcmVhdGlvblRlcm0iOiIyMDE2MDEifQ==\"}}," +
                "\"componentList\":[]}" +
                "]}}}"
    )

    /**
     * A null list is accepted as well as an empty one, so mapping code has to handle both cases.
     */
    @Serializable
    data class Data(val list: List<ListData>?)

    /**
     * formula and finalGrade have defaults and may be absent from the JSON. subjectContext is
     * non-null with no default, so a missing or null value makes decoding fail.
     */
    @Serializable
    data class ListData(var formula: String? = null,
                        var finalGrade: FinalGrade? = null,
                        var subjectContext: SubjectContext,
                        var componentList: List<ComponentList>?)

    /**
     * value is kept as text, for example "64", not as a number. style carries a key such as
     * approved_grade or rejected_grade.
     */
    @Serializable
    data class Grade(var value: String, var style: String)

    /**
     * optionalTextValue pairs with optionalTextLabel. In the sample, "40%" is labelled "from Final
     * Grade", while "100%" has a null label.
     */
    @Serializable
    data class FinalGrade(var gradeTitle: String?,
                          var optionalTextValue: String? = null,
                          var optionalTextLabel: String? = null,
                          var grade: Grade)

    /**
     * Every property is non-null and has no default, so each key must be present with a non-null
     * value.
     */
    @Serializable
    data class SubjectContext(
        val name: String,
        val displayCode: String,
        val mooSubjectToken: String,
        val style: String,
        val modality: String,
        val programContext: ProgramContext)

    @Serializable
    data class ProgramContext(
        val name: String,
        val term: String,
        val mooProgramToken: String)

    /**
     * The two value and label pairs are independent and each may be null. In the sample, value1
     * "10%" has the label "Weight", and value2 "Practice 20%" has no label.
     */
    @Serializable
    data class PartialGrade(
        var gradeTitle: String,
        var grade: Grade,
        var optionalTextValue1: String? = null,
        var optionalTextLabel1: String? = null,
        var optionalTextValue2: String? = null,
        var optionalTextLabel2: String? = null)

    /**
     * Holds free-form key and value text, such as key Date or key Attempt with value "4", shown as
     * given.
     */
    @Serializable
    data class MoreInformation(var key: String, var value: String)

    /**
     * Components arrive as a flat list that forms a tree through parentId. In the sample, GRD01
     * has a null parentId, and GRD0101 and GRD0102 both have parentId GRD01, which marks them as
     * its children.
     */
    @Serializable
    data class ComponentList(var parentId: String? = null,
                             var id: String,
                             var partialGrade: PartialGrade,
                             var moreInformation: List<MoreInformation>?)
}
