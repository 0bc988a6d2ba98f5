/*
 * Describes the transcript detail endpoint to MooApi: the endpoint path, the serializer of the
 * domain SummaryData, the serializer of the wire contract SummaryDataZ, and
 * TranscriptDetailDataMapper, which turns the contract into the domain type. The nested Z classes
 * mirror the JSON field names one to one, so renaming a property changes what is read from the
 * payload. A canned JSON string is exposed as the mock response. The companion builds the request
 * parameters: getProgram flattens a data-layer Program into this package's Program, which is then
 * encoded under the "program" key.
 */
package com.melralor.transcript.module.data.detail

import com.melralor.core.datasources.MooApi
import com.melralor.core.network.MockResponse
import com.melralor.core.utils.Mapper
import com.melralor.core.utils.toJsonElement
import com.melralor.transcript.module.data.SummaryData
import com.melralor.transcript.module.data.Program as DataProgram
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

class TranscriptDetailApi : MooApi<SummaryData, TranscriptDetailApi.SummaryDataZ>() {
    override val endpoint: String = "transcript/detail"
    override val entity: KSerializer<SummaryData> = SummaryData.serializer()
    override val mapper: Mapper<SummaryDataZ, SummaryData> = TranscriptDetailDataMapper()
    override val contract: KSerializer<SummaryDataZ> = SummaryDataZ.serializer()
    /**
     * Sample payload nested under response.data in the SummaryDataZ shape; each summaryInfo entry
     * carries its own list and a footer.
     */
    private val response: String =
        "{\"response\":{\"data\":{\"title\":\"User Name\",\"studentInformation\":[{\"key\":\"ProgramName\",\"value\":\"GraphicDesign\"}],\"studentInformation2\":[{\"key\":\"programId\",\"value\":\"GD99JU89\"},{\"key\":\"Campus\",\"value\":\"MumbaiCentre\"},{\"key\":\"level\",\"value\":\"PRE\"},{\"key\":\"AcademicType\",\"value\":\"UG\"}],\"summaryInfo\":[{\"key\":\"CurricularSummary\",\"value\":\"87\",\"list\":[{\"key\":\"approvedSubject\",\"value\":\"999999\"},{\"key\":\"approvedSubject\",\"value\":\"999999\"},{\"key\":\"studentGrade\",\"value\":\"5.6\"}],\"footer\":{\"key\":\"footerValue\",\"value\":\"999999\"}},{\"key\":\"AcademicGradeAvarage\",\"value\":\"541\",\"list\":[{\"key\":\"studentGrade\",\"value\":\"5.6\"},{\"key\":\"studentGrade\",\"value\":\"5.6\"},{\"key\":\"approvedSubject\",\"value\":\"999999\"},{\"key\":\"approvedSubject\",\"value\":\"999999\"}],\"footer\":{\"key\":\"footerValue\",\"value\":\"999999\"}}]}}}"
    override val mockResponse: MockResponse = MockResponse(response)

    /**
     * title and studentInformation2 have defaults, so they may be absent from the JSON;
     * studentInformation and summaryInfo have none, so kotlinx.serialization fails decoding when
     * either is missing.
     */
    @Serializable
    data class SummaryDataZ(
        val title: String? = "",
        val studentInformation: List<StudentInformationZ>,
        val studentInformation2: List<StudentInformation2Z>? = emptyList(),
        val summaryInfo: List<SummaryInfoZ>
    )

    @Serializable
    data class StudentInformationZ(
        val key: String,
        val value: String
    )

    @Serializable
    data class StudentInformation2Z(
        val key: String,
        val value: String
    )

    /**
     * footer defaults to null when absent, while list, key and value must always be present.
     */
    @Serializable
    data class SummaryInfoZ(
        val list: List<MoreInfoZ>,
        val footer: MoreInfoZ? = null,
        val key: String,
        val value: String
    )

    @Serializable
    class MoreInfoZ(
        val key: String,
        val value: String
    )

    companion object {
        // Returns a one-entry map keyed "program". LinkedHashMap keeps insertion order if more
        // keys are added.
        fun setTranscriptDetailParams(program: com.melralor.transcript.module.data.Program): Map<String, Any> {
            val map: MutableMap<String, Any> = LinkedHashMap()
            map["program"] = getProgram(program).toJsonElement(Program.serializer())
            return map
        }
    }
}

/**
 * Copies every scalar field unchanged and lifts mooProgramToken, name and term out of
 * programContext to top-level fields, so the request carries one flat object.
 */
internal fun getProgram(from: DataProgram) = Program(
        enrollmentId = from.enrollmentId,
        campusId = from.campusId,
        campusName = from.campusName,
        schoolId = from.schoolId,
        schoolName = from.schoolName,
        programId = from.programId,
        programName = from.programName,
        level = from.level,
        programCreationTerm = from.programCreationTerm,
        programCurrentTerm = from.programCurrentTerm,
        status = from.status,
        programType = from.programType,
        enrollmentTerm = from.enrollmentTerm,
        semesters = from.semesters,
        totalCredits = from.totalCredits,
        earnedCredits = from.earnedCredits,
        extracurricularCredits = from.extracurricularCredits,
        gpa = from.gpa,
        mooProgramToken = from.programContext.mooProgramToken,
        name = from.programContext.name,
        term = from.programContext.term
)
