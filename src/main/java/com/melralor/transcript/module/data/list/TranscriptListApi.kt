/*
 * Describes the transcript list call by overriding MooApi members: an endpoint path, a sample JSON
 * payload wrapped in MockResponse, a serializer for the wire shape, a serializer for the mapped
 * TranscriptData, and a TranscriptListDataMapper that converts the first into the second. The
 * nested Z classes mirror the payload from programs down to subjects and grades, and
 * kotlinx.serialization builds their decoders. The companion helper supplies request parameters,
 * which for this call are none.
 */
package com.melralor.transcript.module.data.list

import com.melralor.core.datasources.MooApi
import com.melralor.core.network.MockResponse
import com.melralor.core.utils.Mapper
import com.melralor.transcript.module.data.TranscriptData
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

/**
 * The type arguments list the mapped entity first and the wire contract second, the reverse of
 * mapper's Mapper<TranscriptDataZ, TranscriptData> order.
 */
class TranscriptListApi : MooApi<TranscriptData, TranscriptListApi.TranscriptDataZ>() {

    /**
     * Relative path only, with no query string.
     */
    override val endpoint = "transcript/list"

    /**
     * Sample payload of four programs nested under response.data; because TranscriptDataZ requires
     * programs at its top level, decoding this whole string directly with contract would fail
     * until the response and data layers are removed. Its four programs cover empty summaryInfo
     * with empty semesters, filled summaryInfo with one semester of one subject, empty summaryInfo
     * with one semester, and filled summaryInfo with no semesters. Every number is a quoted
     * string, matching the String fields below.
     */
    val dowloadresponse = "{\"response\":{\"data\":{\"programs\":[" + "{\"program\":{\"enrollmentId\":\"KLOK0045\"," + "\"campusId\":\"01\"," + "\"campusName\":\"Mumbai Centre\"," + "\"schoolId\":\"04\"," + "\"schoolName\":\"IT and Sciences\"," + "\"programId\":\"GD99JU89\"," + "\"programName\":\"Graphic Design\"," + "\"level\":\"PRE\"," + "\"programCreationTerm\":\"201601\"," + "\"programCurrentTerm\":\"201910\"," + "\"status\":\"INPROGRESS\"," + "\"programType\":\"UG\"," + "\"enrollmentTerm\":\"201702\"," + "\"semesters\":\"8\"," + "\"totalCredits\":\"60\"," + "\"earnedCredits\":\"30\"," + "\"extracurricularCredits\":\"8\"," + "\"gpa\":\"8\"," + "\"programContext\":{\"name\":\"Graphic Design\",\"mooProgramToken\":\"eyJwcm9ncmFtSWQiOiJHRDk5SlU4OSIsInByb2dyYW1DdXJyZW50VGVybSI6IjIwMTkxMCIsInByb2dyYW1DcmVhdGlvblRlcm0iOiIyMDE2MDEifQ==\",\"term\":\"201910\"}}," + "\"summary\":{\"info\":{\"url\":\"https://www.college.example/uploads/calendar.pdf\",\"mode\":\"BACKGROUND\"},\"summaryInfo\":[],\"gpa\":\"GPA summary\"}," + "\"semesters\":[]}," + "{\"program\":{\"enrollmentId\":\"KLOK0045\"," + "\"campusId\":\"01\"," + "\"campusName\":\"Mumbai Centre\"," + "\"schoolId\":\"04\"," + "\"schoolName\":\"IT and Sciences\"," + "\"programId\":\"GD99JU88\"," + "\"programName\":\"Applied Art and Science\"," + "\"level\":\"PRE\"," + "\"programCreationTerm\":\"201601\"," + "\"programCurrentTerm\":\"201910\"," + "\"status\":\"INPROGRESS\"," + "\"programType\":\"UG\"," + "\"enrollmentTerm\":\"201702\"," + "\"semesters\":\"8\"," + "\"totalCredits\":\"60\"," + "\"earnedCredits\":\"30\"," + "\"extracurricularCredits\":\"8\"," + "\"gpa\":\"8\"," + "\"programContext\":{\"name\":\"Applied Art and Science\",\"mooProgramToken\":\"eyJwcm9ncmFtSWQiOiJHRDk5SlU4OCIsInByb2dyYW1DdXJyZW50VGVybSI6IjIwMTkxMCIsInByb2dyYW1DcmVhdGlvblRlcm0iOiIyMDE2MDEifQ==\",\"term\":\"201910\"}}," + "\"summary\":{\"info\":{\"url\":\"https://www.college.example/uploads/calendar.pdf\",\"mode\":\"BACKGROUND\"},\"summaryInfo\":[{\"key\":\"NO OF SEMESTERS\"," + "\"value\":\"5\"}," + "{\"key\":\"CURRICULUM\"," + "\"value\":\"PICN\"}," + "{\"key\":\"GPA\"," + "\"value\":\"5.7\"}," + "{\"key\":\"TOTAL CREDITS\"," + "\"value\":\"50\"}," + "{\"key\":\"EARNED\"," + "\"value\":\"40\"}," + "{\"key\":\"EXTRACURRICULAR\"," + "\"value\":\"10\"}]," + "\"gpa\":\"GPA summary\"}," + "\"semesters\":[" + "{\"semester\":\"1-2019\"," + "\"semesterSubtitle\":\"CURRENT GRADE : 4.8\"," + "\"subjects\":[" + "{\"name\":\"Applied Art and Science\"," + "\"code\":\"BMC105-6\"," + "\"subjectSubtitle\":\"2019-09-30T08:38:02.495Z\"," + "\"grade\":{\"value\":\"3.3\"," + "\"style\":\"transcript_red_modality\"}," + "\"moreInfo\":[{\"key\":\"No of Attempts\"," + "\"value\":\"1\"}," + "{\"key\":\"Remaining Attempts\"," + "\"value\":\"1\"}]}]}]}," + "{\"program\":{\"enrollmentId\":\"KLOK0045\"," + "\"campusId\":\"01\"," + "\"campusName\":\"Mumbai Centre\"," + "\"schoolId\":\"04\"," + "\"schoolName\":\"IT and Sciences\"," + "\"programId\":\"GD99JU88\"," + "\"programName\":\"Political Science\"," + "\"level\":\"PRE\"," + "\"programCreationTerm\":\"201601\"," + "\"programCurrentTerm\":\"201910\"," + "\"status\":\"INPROGRESS\"," + "\"programType\":\"UG\"," + "\"enrollmentTerm\":\"201702\"," + "\"semesters\":\"8\"," + "\"totalCredits\":\"60\"," + "\"earnedCredits\":\"30\"," + "\"extracurricularCredits\":\"8\"," + "\"gpa\":\"8\"," + "\"programContext\":{\"name\":\"Applied Art and Science\",\"mooProgramToken\":\"eyJwcm9ncmFtSWQiOiJHRDk5SlU4OCIsInByb2dyYW1DdXJyZW50VGVybSI6IjIwMTkxMCIsInByb2dyYW1DcmVhdGlvblRlcm0iOiIyMDE2MDEifQ==\",\"term\":\"201910\"}}," + "\"summary\":{\"info\":{\"url\":\"https://www.college.example/uploads/calendar.pdf\",\"mode\":\"BACKGROUND\"},\"summaryInfo\":[],\"gpa\":\"GPA summary\"}," + "\"semesters\":[" + "{\"semester\":\"1-2019\"," + "\"semesterSubtitle\":\"CURRENT GRADE : 4.8\"," + "\"subjects\":[" + "{\"name\":\"Applied Art and Science\"," + "\"code\":\"BMC105-6\"," + "\"subjectSubtitle\":\"2019-09-30T08:38:02.495Z\"," + "\"grade\":{\"value\":\"3.3\"," + "\"style\":\"transcript_red_modality\"}," + "\"moreInfo\":[{\"key\":\"No of Attempts\"," + "\"value\":\"1\"}," + "{\"key\":\"Remaining Attempts\"," + "\"value\":\"1\"}]}]}]}," + "{\"program\":{\"enrollmentId\":\"KLOK0045\"," + "\"campusId\":\"01\"," + "\"campusName\":\"Mumbai Centre\"," + "\"schoolId\":\"04\"," + "\"schoolName\":\"IT and Sciences\"," + "\"programId\":\"GD99JU88\"," + "\"programName\":\"Law\"," + "\"level\":\"PRE\"," + "\"programCreationTerm\":\"201601\"," + "\"programCurrentTerm\":\"201910\"," + "\"status\":\"INPROGRESS\"," + "\"programType\":\"UG\"," + "\"enrollmentTerm\":\"201702\"," + "\"semesters\":\"8\"," + "\"totalCredits\":\"60\"," + "\"earnedCredits\":\"30\"," + "\"extracurricularCredits\":\"8\"," + "\"gpa\":\"8\"," + "\"programContext\":{\"name\":\"Law\",\"mooProgramToken\":\"eyJwcm9ncmFtSWQiOiJHRDk5SlU4OCIsInByb2dyYW1DdXJyZW50VGVybSI6IjIwMTkxMCIsInByb2dyYW1DcmVhdGlvblRlcm0iOiIyMDE2MDEifQ==\",\"term\":\"201910\"}}," + "\"summary\":{\"info\":{\"url\":\"https://www.college.example/uploads/calendar.pdf\",\"mode\":\"BACKGROUND\"},\"summaryInfo\":[{\"key\":\"NO OF SEMESTERS\"," + "\"value\":\"5\"}," + "{\"key\":\"CURRICULUM\"," + "\"value\":\"PICN\"}," + "{\"key\":\"GPA\"," + "\"value\":\"5.7\"}," + "{\"key\":\"TOTAL CREDITS\"," + "\"value\":\"50\"}," + "{\"key\":\"EARNED\"," + "\"value\":\"40\"}," + "{\"key\":\"EXTRACURRICULAR\"," + "\"value\":\"10\"}]," + "\"gpa\":\"GPA summary\"}," + "\"semesters\":[]}]}}}"

    override val mapper: Mapper<TranscriptDataZ, TranscriptData> = TranscriptListDataMapper()

    /**
     * Property initializers run in declaration order, so dowloadresponse is already set here;
     * moving this line above it would hand MockResponse a null string.
     */
    override val mockResponse: MockResponse = MockResponse(dowloadresponse)

    /**
     * Serializer for the raw wire shape that mapper takes as input.
     */
    override val contract: KSerializer<TranscriptDataZ> = TranscriptDataZ.serializer()

    override val entity: KSerializer<TranscriptData> = TranscriptData.serializer()

    companion object{
        // Builds a new empty map on each call, so callers never share one instance; the list
        // request carries no parameters.
        fun setTranscriptListParams(): Map<String, Any> {
            val params = mutableMapOf<String, Any>()
            return params
        }
    }
    /**
     * programs has no default, so a missing key fails decoding, while an empty array gives an
     * empty list.
     */
    @Serializable
    data class TranscriptDataZ(
        val programs: List<ProgramDataZ>
    )

    /**
     * This semesters is the list of semester records, unlike ProgramZ.semesters, which is a count
     * held as a string such as "8".
     */
    @Serializable
    data class ProgramDataZ(
        val program: ProgramZ,
        val summary: SummaryZ,
        val semesters: List<SemesterZ>
    )

    /**
     * Properties without a default must be present or decoding fails; the nullable terms, credit
     * figures and gpa become null when absent. Terms arrive as digit strings such as "201910" and
     * are not parsed here.
     */
    @Serializable
    data class ProgramZ(
        val enrollmentId: String,
        val campusId: String,
        val campusName: String,
        val schoolId: String,
        val schoolName: String,
        val programId: String,
        val programName: String,
        val level: String,
        val programCreationTerm: String? = null,
        val programCurrentTerm: String? = null,
        val status: String,
        val programType: String,
        val enrollmentTerm: String,
        val semesters: String? = null,
        val totalCredits: String? = null,
        val earnedCredits: String? = null,
        val extracurricularCredits: String? = null,
        val gpa: String? = null,
        val programContext: ProgramContextDataZ
    )
    /**
     * All three properties are required, so every program must carry a complete context object.
     */
    @Serializable
    data class ProgramContextDataZ(
        val mooProgramToken : String,
        val name: String,
        val term: String

    )

    /**
     * summaryInfo is required but may be empty, as in the first sample program; a missing info or
     * gpa becomes null.
     */
    @Serializable
    data class SummaryZ(
        val gpa: String? = null,
        val info: InfoZ? = null,
        val summaryInfo: List<SummaryInfoZ>
    )

    /**
     * Both properties are required whenever an info object is present.
     */
    @Serializable
    data class InfoZ(
        val url: String,
        val mode: String
    )

    /**
     * Label and value pairs such as "GPA" to "5.7", both kept as text.
     */
    @Serializable
    data class SummaryInfoZ(
        val key: String,
        val value: String
    )

    /**
     * subjects is required; a missing semesterSubtitle becomes null.
     */
    @Serializable
    data class SemesterZ(
        val semester: String,
        val semesterSubtitle: String? = null,
        val subjects: List<SubjectZ>
    )

    /**
     * A missing moreInfo gives null, not an empty list, so code reading it has to handle both null
     * and an empty list.
     */
    @Serializable
    data class SubjectZ(
        val name: String,
        val code: String,
        val subjectSubtitle: String? = null,
        val grade: GradeZ,
        val moreInfo: List<MoreInfoZ>? = null
    )

    /**
     * value stays a string such as "3.3", and style is passed through as text, for example
     * "transcript_red_modality".
     */
    @Serializable
    data class GradeZ(
        val value: String,
        val style: String
    )

    /**
     * Same shape as SummaryInfoZ but a separate type, holding per-subject pairs such as "No of
     * Attempts" to "1".
     */
    @Serializable
    data class MoreInfoZ(
        val key: String,
        val value: String
    )

}
