/*
 * Declares the request to the "grades/byStudentDetail" endpoint that returns one student's grade
 * detail for a subject. It builds the request parameters, provides a canned JSON body as the mock
 * response, and decodes the payload into the nested Data classes.
 * SubjectsGradesStudentDetailMapper then turns Data into the SubjectGradesDetailByStudent entity.
 * The payload holds an optional final grade and a flat component list, where child components
 * point to their parent through parentId.
 */
package com.melralor.grades.module.data.gradesByStudentDetail

import com.melralor.core.datasources.MooApi
import com.melralor.core.network.MockResponse
import com.melralor.core.utils.Mapper
import com.melralor.grades.module.data.SubjectGradesDetailByStudent
import kotlinx.serialization.Serializable

class SubjectsGradesStudentDetailAPI : MooApi<SubjectGradesDetailByStudent, SubjectsGradesStudentDetailAPI.Data>() {

    companion object {
        /**
         * The body nests its payload under response.data. It has two top-level components
         * (parentId null), each with two children. The child ids GRD0101 and GRD0102 appear under
         * both parents, so only id together with parentId tells them apart. Any code can read this
         * value, but only the companion can reassign it.
         */
        var response = """{"response":{"data":{"componentList":[{"parentId":null,"id":"GRD01","partialGrade":{"gradeTitle":"Practice 1","grade":{"value":"65","style":"approved_grade"},"optionalTextValue1":"20%","optionalTextLabel1":"Weight","optionalTextValue2":"30%","optionalTextLabel2":null},"moreInformation":[{"key":"Date","value":"07-06-2020"},{"key":"Attempt","value":"4"}]},{"parentId":"GRD01","id":"GRD0101","partialGrade":{"gradeTitle":"Practice 2","grade":{"value":"45","style":"rejected_grade"},"optionalTextValue1":"10%","optionalTextLabel1":"Weight","optionalTextValue2":"Practice 20%","optionalTextLabel2":null},"moreInformation":[{"key":"Date","value":"04-05-2018"},{"key":"Attempt","value":"4"}]},{"parentId":"GRD01","id":"GRD0102","partialGrade":{"gradeTitle":"Practice 3","grade":{"value":"75","style":"approved_grade"},"optionalTextValue1":"20%","optionalTextLabel1":"Weight","optionalTextValue2":"Practice 30%","optionalTextLabel2":null},"moreInformation":[{"key":"Date","value":"04-09-2018"},{"key":"Attempt","value":"1"}]},{"parentId":null,"id":"GRD02","partialGrade":{"gradeTitle":"Practice 1","grade":{"value":"65","style":"approved_grade"},"optionalTextValue1":"20%","optionalTextLabel1":"Weight","optionalTextValue2":"30%","optionalTextLabel2":null},"moreInformation":[{"key":"Date","value":"07-06-2020"},{"key":"Attempt","value":"4"}]},{"parentId":"GRD02","id":"GRD0101","partialGrade":{"gradeTitle":"Practice 2","grade":{"value":"45","style":"rejected_grade"},"optionalTextValue1":"10%","optionalTextLabel1":"Weight","optionalTextValue2":"Practice 20%","optionalTextLabel2":null},"moreInformation":[{"key":"Date","value":"04-05-2018"},{"key":"Attempt","value":"4"}]},{"parentId":"GRD02","id":"GRD0102","partialGrade":{"gradeTitle":"Practice 3","grade":{"value":"75","style":"approved_grade"},"optionalTextValue1":"20%","optionalTextLabel1":"Weight","optionalTextValue2":"Practice 30%","optionalTextLabel2":null},"moreInformation":[{"key":"Date","value":"04-09-2018"},{"key":"Attempt","value":"1"}]}],"finalGrade":{"gradeTitle":"Current Grade","optionalTextValue":"20%","optionalTextLabel":"Weight","grade":{"value":"55","style":"approved_grade"}}}}}"""
            private set

        /**
         * Returns a two-entry map of the subject token and the user token under fixed keys. The
         * let block only returns the map it builds.
         */
        fun setListParams(mooSubjectToken: String, userToken: String): Map<String, Any> = let {
            mapOf(
                "mooSubjectToken" to mooSubjectToken,
                "userToken" to userToken
            )
        }
    }

    /**
     * Built once for each instance, from whatever response holds at construction time.
     */
    override val mockResponse = MockResponse(response)

    override val endpoint = "grades/byStudentDetail"

    override val entity = SubjectGradesDetailByStudent.serializer()

    /**
     * Converts the decoded Data into the entity type declared just above.
     */
    override val mapper: Mapper<Data, SubjectGradesDetailByStudent> = SubjectsGradesStudentDetailMapper()

    override val contract = Data.serializer()

    /**
     * Under default Json settings, finalGrade may be missing because it defaults to null.
     * componentList has no default, so its key must be present, even if its value is null.
     */
    @Serializable
    data class Data(
        var finalGrade: FinalGrade? = null,
        var componentList: List<ComponentList>?
    )

    /**
     * gradeTitle and grade are non-nullable, so a null in either fails decoding. This class has
     * one unnumbered value/label pair, while PartialGrade has two numbered pairs.
     */
    @Serializable
    data class FinalGrade(
        var gradeTitle: String,
        var optionalTextValue: String?,
        var optionalTextLabel: String?,
        var grade: Grade
    )

    @Serializable
    data class Grade(
        var value: String?,
        var style: String?
    )

    /**
     * One flat list entry; a null parentId marks a top-level component.
     */
    @Serializable
    data class ComponentList(
        var parentId: String?,
        var id: String?,
        var partialGrade: PartialGrade?,
        var moreInformation: List<MoreInformation>?
    )

    /**
     * A labelled fact, for example key "Attempt" with value "4". Both fields are required and
     * non-null.
     */
    @Serializable
    data class MoreInformation(
        var key: String,
        var value: String
    )

    /**
     * A value and its label can differ in nullness. In the mock, optionalTextValue2 is set while
     * optionalTextLabel2 is null.
     */
    @Serializable
    data class PartialGrade(
        var gradeTitle: String?,
        var grade: Grade?,
        var optionalTextValue1: String?,
        var optionalTextLabel1: String?,
        var optionalTextValue2: String?,
        var optionalTextLabel2: String?
    )
}
