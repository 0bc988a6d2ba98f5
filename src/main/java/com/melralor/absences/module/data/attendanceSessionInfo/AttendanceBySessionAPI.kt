/*
 * Describes one attendance-by-session endpoint for the shared MooApi base and holds the
 * serializable wire model for its response. The overrides pair the endpoint path with two
 * serializers: one for the nested response model DetailDataZ (the contract) and one for the
 * app-side AttendanceBySessionInfoData (the entity). A mapper whose type parameters run from
 * DetailDataZ to AttendanceBySessionInfoData links the two shapes. The companion function builds
 * the request parameter map separately, so callers get the parameters from it rather than from an
 * instance.
 */
package com.melralor.absences.module.data.attendanceSessionInfo

import com.melralor.absences.module.data.AttendanceBySessionInfoData
import com.melralor.core.datasources.MooApi
import com.melralor.core.utils.Mapper
import kotlinx.serialization.Serializable

/**
 * The first type argument is the entity type and the second is the nested contract type, matching
 * the entity, contract and mapper overrides below.
 */
class AttendanceBySessionAPI : MooApi<AttendanceBySessionInfoData, AttendanceBySessionAPI.DetailDataZ>() {
    /**
     * Relative path only, with no leading slash; how it is combined with a base address is decided
     * outside this class.
     */
    override val endpoint: String = "attendance/sessionInfo"
    override val entity = AttendanceBySessionInfoData.serializer()
    /**
     * Per its type parameters, this mapper turns a decoded DetailDataZ into
     * AttendanceBySessionInfoData, so any field added to the nested classes below is dropped
     * unless this mapper handles it.
     */
    override val mapper: Mapper<DetailDataZ, AttendanceBySessionInfoData> = AttendanceBySessionDataMapper()
    /**
     * Serializer for the response shape as it arrives, as opposed to the entity serializer above.
     */
    override val contract = DetailDataZ.serializer()

    val response = """{"response":{"data":{"sessionInfo":{"title":"Block 1","date":"2019-09-27T17:15:00.000Z","subtitle":"08:32  - 10:20 hrs."},"studentList":[{"studentId":"01","name":"Alan Park","image":"https://i.picsum.photos/id/127/200/300.jpg?hmac=H0aErkmw8FxF1Tp7uFj4cV-aVMxDDjOVKTwGwS6REXw","email":"alan.park@mail.example","attendance":{"value":"65","style":"approved_grade"}},{"studentId":"02","name":"Ben Stone","image":"https://i.picsum.photos/id/127/200/300.jpg?hmac=H0aErkmw8FxF1Tp7uFj4cV-aVMxDDjOVKTwGwS6REXw","email":"abc@gmail.com","attendance":{"value":"65","style":"approved_grade"}},{"studentId":"03","name":"Ben Stone","image":"https://i.picsum.photos/id/127/200/300.jpg?hmac=H0aErkmw8FxF1Tp7uFj4cV-aVMxDDjOVKTwGwS6REXw","email":"abc@gmail.com","attendance":{"value":"65","style":"approved_grade"}},{"studentId":"04","name":"Ben Stone","image":"https://i.picsum.photos/id/127/200/300.jpg?hmac=H0aErkmw8FxF1Tp7uFj4cV-aVMxDDjOVKTwGwS6REXw","email":"abc@gmail.com","attendance":{"value":"65","style":"approved_grade"}},{"studentId":"05","name":"Ben Stone","image":"https://i.picsum.photos/id/127/200/300.jpg?hmac=H0aErkmw8FxF1Tp7uFj4cV-aVMxDDjOVKTwGwS6REXw","email":"abc@gmail.com","attendance":{"value":"65","style":"approved_grade"}},{"studentId":"06","name":"Ben Stone","image":"https://i.picsum.photos/id/127/200/300.jpg?hmac=H0aErkmw8FxF1Tp7uFj4cV-aVMxDDjOVKTwGwS6REXw","email":"abc@gmail.com","attendance":{"value":"65","style":"approved_grade"}},{"studentId":"07","name":"Ben Stone","image":"https://i.picsum.photos/id/127/200/300.jpg?hmac=H0aErkmw8FxF1Tp7uFj4cV-aVMxDDjOVKTwGwS6REXw","email":"abc@gmail.com","attendance":{"value":"65","style":"approved_grade"}}],"statistics":{"attendees":10,"total":32,"list":[{"color":"#00FF00","value":20,"keyLabel":"Present"},{"color":"#FF0000","value":10,"keyLabel":"Absent"},{"color":"#0000FF","value":10,"keyLabel":"Late"},{"color":"#DDDD00","value":60,"keyLabel":"Pending"}]}}}}"""

    val sampleResponse = """{"response":{"data":{"studentList":[{"studentToken":"01","name":"Alan Park","image":"https://i.picsum.photos/id/127/200/300.jpg?hmac=H0aErkmw8FxF1Tp7uFj4cV-aVMxDDjOVKTwGwS6REXw","email":"alan.park@mail.example","attendance":{"value":"65","style":"approved_grade"},"attendanceStatus":{"attendanceType":"Present","color":"#800000","attendanceId":"F10GFD"}},{"studentToken":"02","name":"Ben Stone","image":"https://i.picsum.photos/id/127/200/300.jpg?hmac=H0aErkmw8FxF1Tp7uFj4cV-aVMxDDjOVKTwGwS6REXw","email":"abc@gmail.com","attendance":{"value":"65","style":"approved_grade"},"attendanceStatus":{"attendanceType":"Absence","color":"#800000","attendanceId":"1XUI24"}},{"studentToken":"03","name":"Carl Reed","image":"https://i.picsum.photos/id/127/200/300.jpg?hmac=H0aErkmw8FxF1Tp7uFj4cV-aVMxDDjOVKTwGwS6REXw","email":"abc@gmail.com","attendance":{"value":"65","style":"approved_grade"},"attendanceStatus":{"attendanceType":"Excused","color":"#800000","attendanceId":"F133LKJ"}},{"studentToken":"04","name":"Dean Hale","image":"https://i.picsum.photos/id/127/200/300.jpg?hmac=H0aErkmw8FxF1Tp7uFj4cV-aVMxDDjOVKTwGwS6REXw","email":"abc@gmail.com","attendance":{"value":"65","style":"approved_grade"},"attendanceStatus":{"attendanceType":"Present","color":"#800000","attendanceId":"F10GFD"}},{"studentToken":"05","name":"Evan Ross","image":"https://i.picsum.photos/id/127/200/300.jpg?hmac=H0aErkmw8FxF1Tp7uFj4cV-aVMxDDjOVKTwGwS6REXw","email":"abc@gmail.com","attendance":{"value":"65","style":"approved_grade"},"attendanceStatus":{"attendanceType":"Excused","color":"#800000","attendanceId":"F133LKJ"}},{"studentToken":"06","name":"Finn Ward","image":"https://i.picsum.photos/id/127/200/300.jpg?hmac=H0aErkmw8FxF1Tp7uFj4cV-aVMxDDjOVKTwGwS6REXw","email":"abc@gmail.com","attendance":{"value":"65","style":"approved_grade"},"attendanceStatus":{"attendanceType":"Absence","color":"#800000","attendanceId":"1XUI24"}},{"studentToken":"07","name":"Glen Hart","image":"https://i.picsum.photos/id/127/200/300.jpg?hmac=H0aErkmw8FxF1Tp7uFj4cV-aVMxDDjOVKTwGwS6REXw","email":"abc@gmail.com","attendance":{"value":"65","style":"approved_grade"},"attendanceStatus":{"attendanceType":"Excused","color":"#800000","attendanceId":"F133LKJ"}}],"statistics":{"attendees":10,"total":32,"list":[{"color":"#00FF00","value":20,"keyLabel":"Present"},{"color":"#FF0000","value":10,"keyLabel":"Absent"},{"color":"#0000FF","value":10,"keyLabel":"Late"},{"color":"#DDDD00","value":60,"keyLabel":"Pending"}]},"categoryData":{"title":"Attendance Category","categoryList":[{"color":"#800000","attendanceType":"Present","attendanceId":"F10GFD"},{"color":"#800000","attendanceType":"Absence","attendanceId":"1XUI24"},{"color":"#800000","attendanceType":"Exscused","attendanceId":"F133LKJ"}]}}}}"""

    val iOSSampleResponse = """{"response":{"data":{"statistics":{"attendees":5,"total":20,"list":[{"color":"#00FF00","value":58,"keyLabel":"Present"},{"color":"#FF0000","value":50,"keyLabel":"Absent"},{"color":"#00FF00","value":60,"keyLabel":"Absent"}]},"categoryData":{"title":"Category","categoryList":[{"attendanceType":"Present","attendanceId":"present","color":"00FF00"},{"attendanceType":"Absent","attendanceId":"absent","color":"FF0000"},{"attendanceType":"Excused","attendanceId":"excused","color":"999999"}]},"studentList":[{"studentId":"1","name":"Alex","image":"https://i.pravatar.cc/600","email":"alex.lane@school.example","attendanceStatus":{"attendanceId":"Present","attendanceType":"Present","color":"00FF00"}},{"studentId":"2","name":"Nite","image":"https://i.pravatar.cc/600","email":"alex.lane@school.example","attendanceStatus":{"attendanceId":"Absent","attendanceType":"Absent","color":"FF0000"}},{"studentId":"3","name":"Kite","image":"https://i.pravatar.cc/600","email":"alex.lane@school.example","attendanceStatus":{"attendanceId":"Present","attendanceType":"Present","color":"00FF00"}},{"studentId":"4","name":"Alex","image":"https://i.pravatar.cc/600","email":"alex.lane@school.example","attendanceStatus":{"attendanceId":"Absent","attendanceType":"Absent","color":"FF0000"}}]}}}"""

    /**
     * Only studentList has no default, so with kotlinx.serialization decoding fails when that key
     * is absent, while missing statistics, categoryData or qrUrl just become null.
     */
    @Serializable
    data class DetailDataZ(
        val studentList: List<StudentZ>,
        val statistics: StatisticsZ? = null,
        val categoryData: FilterDataZ? = null,
        val qrUrl: String? = null
    )

    /**
     * title and subtitle may be null but have no default, so under default Json settings their
     * keys must still be present; date is both required and non-null.
     */
    @Serializable
    data class SessionInfoZ(
        val title: String?, val subtitle: String?,
        val date: String
    )

    /**
     * name and studentToken are the required keys here; attendanceStatus is a var, so a decoded
     * student's status can be replaced in place without copying.
     */
    @Serializable
    data class StudentZ(
        val email: String? = null,
        val attendance: AttendanceZ? = null,
        val image: String? = null,
        val name: String,
        val studentToken: String,
        var attendanceStatus: AttendanceStatusZ? = null
    )

    /**
     * value is kept as a string, not a number, so any numeric use has to parse it.
     */
    @Serializable
    data class AttendanceZ(
        val value: String,
        val style: String
    )

    /**
     * total and attendees are Ints, so a fractional or quoted number in the response fails
     * decoding rather than being coerced.
     */
    @Serializable
    data class StatisticsZ(
        val list: List<StatisticsItemZ>,
        val total: Int,
        val attendees: Int
    )

    /**
     * color defaults to null when absent, but keyLabel has no default, so its key must appear even
     * when its value is null.
     */
    @Serializable
    data class StatisticsItemZ(
        val value: Int,
        val color: String?=null,
        val keyLabel: String?
    )

    /**
     * A plain class rather than a data class, so instances have no generated equals, hashCode or
     * copy, and two equal-looking values compare by identity.
     */
    @Serializable
    class FilterDataZ(val title: String, val categoryList: List<FilterItemZ>)

    /**
     * attendanceType and attendanceId must be present and non-null; color may be null but, lacking
     * a default, its key must still appear under default settings.
     */
    @Serializable
    data class FilterItemZ(
        val attendanceType: String, val attendanceId: String,
        val color: String?
    )

    /**
     * All four properties are nullable vars with no defaults, so with default Json settings every
     * key must appear, though any value may be null, and each can be reassigned after decoding.
     */
    @Serializable
    data class AttendanceStatusZ(
        var attendanceId: String?,
        var attendanceType: String?,
        var color: String?,
        var attendanceCount: String?
    )

    companion object {
        /**
         * Builds a fresh map on each call, so callers never share state; for example, ("s1", "42")
         * yields {mooSubjectToken=s1, sessionId=42} in that insertion order. The returned object
         * is still a MutableMap behind the read-only Map type.
         */
        fun setAttendanceBySessionParams(subjectContext: String, sessionId: String): Map<String, Any> =
            mutableMapOf<String, Any>().apply {
                // The request key differs from the parameter name, so renaming subjectContext does
                // not change the wire key.
                put("mooSubjectToken", subjectContext)
                put("sessionId", sessionId)
            }
    }
}
