/*
 * Defines the attendance-detail request for a single subject. It supplies the endpoint path, a
 * serializer for the wire contract and one for the app entity, a mapper between the two, and
 * canned JSON for mock mode. DetailDataZ and its nested classes match the object found under
 * response.data in the sample payloads; none of them models that outer envelope. A caller builds
 * query parameters with setAttendanceDetailParams. The reply is decoded with contract into
 * DetailDataZ and then turned into AttendanceDetailData through mapper.
 */
package com.melralor.absences.module.data.detail

import com.melralor.absences.module.data.AttendanceDetailData
import com.melralor.core.datasources.MooApi
import com.melralor.core.network.MockResponse
import com.melralor.core.utils.Mapper
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

/**
 * The first type argument is the entity type the app receives and the second is the decoded wire
 * type; the override pairs entity with mapper output and contract with mapper input, so both must
 * keep the same order.
 */
class AbsencesDetailAPI: MooApi<AttendanceDetailData, AbsencesDetailAPI.DetailDataZ>() {
    /**
     * Relative path only, with no leading slash; the base URL and HTTP method come from MooApi,
     * not from this class.
     */
    override val endpoint: String
        get() = "attendance/subject"

    /**
     * Each override in this class is a custom getter, so its expression runs again on every access
     * instead of being cached in a backing field.
     */
    override val entity: KSerializer<AttendanceDetailData>
        get() = AttendanceDetailData.serializer()

    /**
     * Builds a fresh AttendanceDetailDataMapper on every read of this property, so the mapper must
     * not rely on state kept between calls.
     */
    override val mapper: Mapper<DetailDataZ, AttendanceDetailData>
        get() = AttendanceDetailDataMapper()

    /**
     * Serializer for DetailDataZ; any key the backend adds or drops has to be mirrored in the
     * nested Z classes, or decoding will not match.
     */
    override val contract: KSerializer<DetailDataZ>
        get() = DetailDataZ.serializer()

    /**
     * Mock mode serves sampleResponse, not response or iOSSampleResponse, so changes to the mock
     * payload belong in that string.
     */
    override val mockResponse: MockResponse
        get() = MockResponse(sampleResponse)

    /**
     * A pretty-printed payload of the same shape as sampleResponse. It has no isCheckInAllowed,
     * isAllowedQR or isAllowedLocation keys and no sessionId, startDate or endDate on sessions,
     * and DetailDataZ and SessionsItemZ declare isCheckInAllowed and sessionId with no default.
     */
    val response = """{
    "response": {
        "data": {
            "alert": {
                "style": "attendance_alert_info",
                "message": "Remember that the minimum attendance percentage is 50%.",
                "infoUrl": "https://www.w3.org/WAI/ER/tests/xhtml/testfiles/resources/pdf/dummy.pdf"
            },
            "subjectContext": {
                "modality": "Presential",
                "programContext": {
                    "name": "Graphic Design",
                    "term": "2019-20",
                    "mooProgramToken": "eyJwcm9ncmFtSWQiOiJHRDAwRTAzIiwicHJvZ3JhbUN1cnJlbnRUZXJtIjoiMjAxOTIwIiwicHJvZ3JhbUNyZWF0aW9uVGVybSI6IjIwMTYxMCJ9"
                },
                "mooSubjectToken": "eyJpZCI6IkdSUzEyMCIsInRlcm1Db2RlIjoiMjAxOTEwIiwic2VjdGlvbklkIjoiQTExMSIsInByb2dyYW1JZCI6IkdEMDBFMDMiLCJsbXNJZCI6IjAifQ==",
                "name": "Graphic Design Studio I",
                "displayCode": "201910-A111-GRS120",
                "style": "course_type_square_presential"
            },
            "list": [
                {
                    "grouper": {
                        "color": "#00FF00",
                        "title": "SEPTEMBER",
                        "optionalLabel": "1/2"
                    },
                    "sessions": [
                        {
                            "color": "#00FF00",
                            "subtitle": "Block 1",
                            "title": "2019-09-27T17:15:00.000Z",
                            "moreInfo": [
                                {
                                    "value": "Jordan Sample",
                                    "key": "Professor"
                                },
                                {
                                    "value": "A3",
                                    "key": "Section"
                                }
                            ]
                        },
                        {
                            "color": "#FF0000",
                            "subtitle": "Block 2",
                            "title": "2019-09-27T17:15:00.000Z",
                            "moreInfo": [
                                {
                                    "value": "Jordan Sample",
                                    "key": "Professor"
                                },
                                {
                                    "value": "A3",
                                    "key": "Section"
                                }
                            ]
                        }
                    ]
                },
                {
                    "grouper": {
                        "color": "#00FF00",
                        "title": "OCTOBER",
                        "optionalLabel": "2/2"
                    },
                    "sessions": [
                        {
                            "color": "#0000FF",
                            "subtitle": "Block 1",
                            "title": "2019-10-05T17:15:00.000Z",
                            "moreInfo": [
                                {
                                    "value": "Jordan Sample",
                                    "key": "Professor"
                                },
                                {
                                    "value": "A3",
                                    "key": "Section"
                                }
                            ]
                        },
                        {
                            "color": "#00FF00",
                            "subtitle": "Block 2",
                            "title": "2019-10-05T17:15:00.000Z",
                            "moreInfo": [
                                {
                                    "value": "Jordan Sample",
                                    "key": "Professor"
                                },
                                {
                                    "value": "A3",
                                    "key": "Section"
                                }
                            ]
                        }
                    ]
                }
            ],
            "statistics": {
                "total": 10,
                "list": [
                    {
                        "color": "#00FF00",
                        "value": 20,
                        "keyLabel": "Present"
                    },
                    {
                        "color": "#FF0000",
                        "value": 10,
                        "keyLabel": "Absent"
                    },
                    {
                        "color": "#0000FF",
                        "value": 10,
                        "keyLabel": "Late"
                    },
                    {
                        "color": "#DDDD00",
                        "value": 60,
                        "keyLabel": "Pending"
                    }
                ]
            }
        }
    }
}"""

    /**
     * The payload behind mockResponse, on one line. It fills every property DetailDataZ declares
     * and also the optional session fields. For example, the first group holds three sessions,
     * sessionId 1, 2 and 6, and the second holds sessionId 3, 4 and 5.
     */
    val sampleResponse = """{"response":{"data":{"isCheckInAllowed":true,"isAllowedQR":true,"isAllowedLocation":false,"alert":{"style":"attendance_alert_info","message":"Remember that the minimum attendance percentage is 50%.","infoUrl":"https://www.w3.org/WAI/ER/tests/xhtml/testfiles/resources/pdf/dummy.pdf"},"subjectContext":{"modality":"Presential","programContext":{"name":"Graphic Design","term":"2019-20","mooProgramToken":"eyJwcm9ncmFtSWQiOiJHRDAwRTAzIiwicHJvZ3JhbUN1cnJlbnRUZXJtIjoiMjAxOTIwIiwicHJvZ3JhbUNyZWF0aW9uVGVybSI6IjIwMTYxMCJ9"},"mooSubjectToken":"eyJpZCI6IkdSUzEyMCIsInRlcm1Db2RlIjoiMjAxOTEwIiwic2VjdGlvbklkIjoiQTExMSIsInByb2dyYW1JZCI6IkdEMDBFMDMiLCJsbXNJZCI6IjAifQ==","name":"Graphic Design Studio I","displayCode":"201910-A111-GRS120","style":"course_type_square_presential"},"list":[{"grouper":{"color":"#00FF00","title":"SEPTEMBER","optionalLabel":"1/2"},"sessions":[{"sessionId":"1","startDate":"2020-07-08T10:30:00.000Z","endDate":"2020-07-08T23:30:00.000Z","isStudentList":true,"checkInStatus":false,"color":"#00FF00","subtitle":"Block 1","title":"2019-09-27T17:15:00.000Z","moreInfo":[{"value":"Jordan Sample","key":"Professor"},{"value":"A3","key":"Section"}]},{"sessionId":"2","startDate":"2020-07-06T08:00:00.000Z","endDate":"2020-07-06T09:00:00.000Z","isStudentList":true,"checkInStatus":false,"color":"#FF0000","subtitle":"Block 2","title":"2019-09-27T17:15:00.000Z","moreInfo":[{"value":"Jordan Sample","key":"Professor"},{"value":"A3","key":"Section"}]},{"sessionId":"6","startDate":"2020-07-06T09:30:00.000Z","endDate":"2020-07-06T10:30:00.000Z","isStudentList":true,"color":"#00FF00","subtitle":"Block 2","title":"2019-10-05T17:15:00.000Z","moreInfo":[{"value":"Jordan Sample","key":"Professor"},{"value":"A3","key":"Section"}]}]},{"grouper":{"color":"#00FF00","title":"OCTOBER","optionalLabel":"2/2"},"sessions":[{"sessionId":"3","startDate":"2020-07-06T11:00:00.000Z","endDate":"2020-07-06T12:00:00.000Z","isStudentList":true,"color":"#0000FF","subtitle":"Block 1","title":"2019-10-05T17:15:00.000Z","moreInfo":[{"value":"Jordan Sample","key":"Professor"},{"value":"A3","key":"Section"}]},{"sessionId":"4","startDate":"2020-06-22T15:00:00.000Z","endDate":"2020-06-22T16:00:00.000Z","isStudentList":true,"color":"#00FF00","subtitle":"Block 2","title":"2019-10-05T17:15:00.000Z","moreInfo":[{"value":"Jordan Sample","key":"Professor"},{"value":"A3","key":"Section"}]},{"sessionId":"5","startDate":"2020-06-22T16:00:00.000Z","endDate":"2020-06-22T17:00:00.000Z","isStudentList":true,"color":"#00FF00","subtitle":"Block 2","title":"2019-10-05T17:15:00.000Z","moreInfo":[{"value":"Jordan Sample","key":"Professor"},{"value":"A3","key":"Section"}]}]}],"statistics":{"total":10,"list":[{"color":"#00FF00","value":20,"keyLabel":"Present"},{"color":"#FF0000","value":10,"keyLabel":"Absent"},{"color":"#0000FF","value":10,"keyLabel":"Late"},{"color":"#DDDD00","value":60,"keyLabel":"Pending"}]}}}}"""

    /**
     * A second payload that exercises the nullable paths: optionalLabel and moreInfo sent as
     * explicit null, alert without infoUrl, a group whose sessions array is empty, and a session
     * carrying value and isStudentList null. Its statistics also repeat the same keyLabel across
     * several entries.
     */
    val iOSSampleResponse = """{"response":{"data":{"alert":{"style":"attendance_alert_warning","message":"Want to notify parents when students were absent for a single period or send notifications about tardies Need to send multiple attendance broadcasts during the day (i.e. for morning and afternoon classes or per period)? SchoolMessenger integrates with more than 130 data sources, (including many SIS and attendance software programs) to make sending attendance notifications effortless, even in complex situations."},"isCheckInAllowed":true,"isAllowedQR":true,"isAllowedLocation":true,"subjectContext":{"modality":"ONLINE","programContext":{"name":"Graphic Design","term":"2019-20","mooProgramToken":"eyJwcm9ncmFtSWQiOiJHRDk5SlU4OSIsInByb2dyYW1DdXJyZW50VGVybSI6IjIwMTkyMCIsInByb2dyYW1DcmVhdGlvblRlcm0iOiIyMDE5MTAifQ=="},"mooSubjectToken":"eyJpZCI6IjEyOTUiLCJ0ZXJtQ29kZSI6IjIwMTkxMCIsInNlY3Rpb25JZCI6IkFSVDAxIiwicHJvZ3JhbUlkIjoiR0Q5OUpVODkiLCJsbXNJZCI6Ijk5OTE4ODg4MSJ9","name":"Art History","displayCode":"201910-ART01-1295","style":"course_type_square_online"},"list":[{"grouper":{"color":"#FF4500","title":"JANUARY","optionalLabel":null},"sessions":[{"sessionId":"1","color":"#00FFFF","subtitle":"16:12","title":"2019-07-02T06:48:00.000Z","startDate":"2020-07-02T06:48:00.000Z","endDate":"2020-07-04T13:48:00.000Z","moreInfo":null},{"sessionId":"2","color":"#FF4500","subtitle":"16:12","title":"2019-08-04T16:12:413Z","startDate":"2020-06-16T01:12:00.000Z","endDate":"2020-07-02T01:12:00.000Z","moreInfo":[{"key":"Auto Enrolled","value":"true"},{"key":"Enrollment Date","value":"29/01/2019"}]},{"sessionId":"3","color":"#F67500","subtitle":"16:13","title":"2019-09-06T16:12:413Z","startDate":"2020-06-17T01:12:00.000Z","endDate":"2020-07-02T01:12:00.000Z","moreInfo":null},{"sessionId":"4","color":"#00FFFF","subtitle":"16:13","title":"2019-09-07T16:12:413Z","startDate":"2020-06-15T01:12:00.000Z","endDate":"2020-07-02T01:12:00.000Z","moreInfo":null}]},{"grouper":{"color":"#FF4500","title":"FEBRUARY","optionalLabel":null},"sessions":[{"sessionId":"5","color":"#00FFFF","subtitle":"17:12","title":"2019-08-02T17:12:413Z","startDate":"2020-06-12T01:12:00.000Z","endDate":"2020-07-02T01:12:00.000Z","moreInfo":null},{"sessionId":"6","color":"#FF4500","subtitle":"16:12","title":"2019-08-01T16:12:413Z","startDate":"2020-06-13T01:12:00.000Z","endDate":"2020-07-02T01:12:00.000Z","moreInfo":null}]},{"grouper":{"color":"#FF4500","title":"MARCH","optionalLabel":null},"sessions":[]},{"grouper":{"color":"#FF4500","title":"APRIL","optionalLabel":null},"sessions":[{"sessionId":"7","color":"#00FFFF","subtitle":"Long String Long String Long String Long String Long String Long String Long String Long String Long String Long String Long String Long String Long String ","value":"50%","isStudentList":true,"checkInStatus":true,"title":"2020-06-24T06:48:00.000Z","startDate":"2020-06-24T06:48:00.000Z","endDate":"2020-07-02T06:48:00.000Z","moreInfo":null},{"sessionId":"2","color":"#FF4500","subtitle":"Long String Long String Long String Long String Long String Long String Long String Long String Long String Long String Long String Long String Long String Long String ","value":null,"isStudentList":null,"title":"2019-08-01T16:12:413Z","startDate":"2020-06-16T01:12:00.000Z","endDate":"2020-06-17T01:12:00.000Z","moreInfo":[{"key":"Auto Enrolled","value":"true"},{"key":"Enrollment Date","value":"29/01/2019"}]}]}],"statistics":{"total":20,"list":[{"color":"#00FF00","value":58,"keyLabel":"Present"},{"color":"#FF0000","value":50,"keyLabel":"Absent"},{"color":"#00FF00","value":60,"keyLabel":"Absent"},{"color":"#00FF00","value":50,"keyLabel":"Present"},{"color":"#00FF00","value":50,"keyLabel":"Present"}]}}}}"""

    /**
     * Root of the decoded contract; subjectContext, list and isCheckInAllowed must be present,
     * while alert, statistics and the two isAllowed flags fall back to null when the key is
     * missing.
     */
    @Serializable
    data class DetailDataZ(
        val subjectContext: SubjectContextZ,
        val alert: AlertZ? = null,
        val statistics: StatisticsZ? = null,
        val list: List<AttendanceItemZ>,
        val isCheckInAllowed: Boolean,
        val isAllowedQR: Boolean? = null,
        val isAllowedLocation: Boolean? = null
    )


    /**
     * Both fields are required; the code here does not check total against the sum of the item
     * values.
     */
    @Serializable
    data class StatisticsZ(val list: List<StatisticsItemZ>, val total: Int)

    /**
     * Under kotlinx's default Json settings a nullable property with no default still needs its
     * key to be present, even though the value may be null; only value must be a non-null integer.
     */
    @Serializable
    data class StatisticsItemZ(
        val value: Int,
        val color: String?,
        val keyLabel: String?
    )

    /**
     * message and style are required; infoUrl defaults to null, which is why iOSSampleResponse can
     * leave it out.
     */
    @Serializable
    data class AlertZ(
        val message: String,
        val style: String,
        val infoUrl: String?= null
    )


    /**
     * One block of the list, such as a month. grouper may be absent, and sessions must be present
     * but may be an empty array, as in the MARCH entry of iOSSampleResponse.
     */
    @Serializable
    data class AttendanceItemZ(
        val grouper: GrouperZ? = null,
        val sessions: List<SessionsItemZ>
    )


    /**
     * title is mandatory; color and optionalLabel accept null but have no default, so the samples
     * send optionalLabel either as a string like "1/2" or as an explicit null.
     */
    @Serializable
    data class GrouperZ(
        val title: String,
        val color: String?,
        val optionalLabel: String?
    )

    /**
     * Only title and sessionId must be non-null; subtitle has to appear but may be null, and every
     * other field defaults to null. title, startDate and endDate are kept as raw strings, so any
     * date parsing happens after decoding.
     */
    @Serializable
    data class SessionsItemZ(
        val title: String,
        val subtitle: String?,
        val color: String? = null,
        val moreInfo: List<MoreInfoZ>? = null,
        val sessionId: String,
        val startDate: String? = null,
        val endDate: String? = null,
        val value: String? = null,
        val isStudentList: Boolean? = null,
        val checkInStatus: Boolean? = null
    )

    /**
     * Both sides are non-null strings; the samples send even a flag like "true" as text, so a JSON
     * boolean or null here would fail to decode.
     */
    @Serializable
    data class MoreInfoZ(
        val key: String,
        val value: String
    )

    /**
     * Every field is required and non-null; mooSubjectToken is carried as an opaque string and is
     * not interpreted here.
     */
    @Serializable
    data class SubjectContextZ(
        val name: String,
        val displayCode: String,
        val mooSubjectToken: String,
        val style: String,
        val modality: String,
        val programContext: ProgramContextZ
    )

    /**
     * Same rule as SubjectContextZ: all three fields must be present and non-null for the
     * enclosing DetailDataZ to decode.
     */
    @Serializable
    data class ProgramContextZ(
        val name: String,
        val term: String,
        val mooProgramToken: String
    )

    companion object {
        // Wraps the given string in a one-entry map under the key mooSubjectToken, the same name
        // the response uses in SubjectContextZ. The map is built mutable but returned as
        // Map<String, Any>, so callers see a read-only view. Each call returns a new map.
        fun setAttendanceDetailParams(
            subjectContext: String
        ): Map<String, Any> = mutableMapOf<String, Any>("mooSubjectToken" to subjectContext)
    }
}
