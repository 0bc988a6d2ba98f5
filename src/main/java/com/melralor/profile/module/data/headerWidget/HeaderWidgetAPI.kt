/*
 * Declares the profile user-data API: the endpoint path, the kotlinx serializer for the nested
 * wire shape (ProfileDataZ with personal and role/program data), the serializer for
 * ProfileWidgetData, and HeaderWidgetDataMapper to convert the first into the second.
 */
package com.melralor.profile.module.data.headerWidget

import com.melralor.core.datasources.MooApi
import com.melralor.core.utils.Mapper
import com.melralor.profile.module.data.ProfileWidgetData
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import java.util.LinkedHashMap

class HeaderWidgetAPI : MooApi<ProfileWidgetData, HeaderWidgetAPI.ProfileDataZ>() {
    companion object {
        /**
         * Each call returns a new, empty, insertion-ordered map typed as read-only Map, so no
         * query parameters are sent unless a caller adds them.
         */
        fun setWidgetParams(): Map<String, Any> {
            return LinkedHashMap<String, Any>()
        }
    }

    override val endpoint = "profile/userData"
    override val entity: KSerializer<ProfileWidgetData> = ProfileWidgetData.serializer()
    override val mapper: Mapper<ProfileDataZ, ProfileWidgetData> = HeaderWidgetDataMapper()


    @Serializable
    data class ProfileDataZ (
        val personalInformation : PersonalInformationZ,
        val institutionalInformation : InstitutionalInformationZ
    )


    /**
     * Serializer for the raw response shape, which the mapper then receives as its input type.
     */
    override val contract = ProfileDataZ.serializer()

    /**
     * With kotlinx.serialization, fields without defaults must be present in the JSON or decoding
     * fails, while the nullable ones defaulting to null may be absent; image alone is var.
     */
    @Serializable
    data class PersonalInformationZ(
        val userId: String,
        val firstName: String,
        val middleName: String,
        val lastName: String,
        val personalEmail: String? = null,
        var image: String? = null,
        val imageDate: String? = null,
        val thumbnail: String? = null,
        val barcode: String,
        val lastLoginDate: String,
        val dueDate: String? = null,
        val name: String
    )

    @Serializable
    data class InstitutionalInformationZ (
        val roles : List<RoleZ>
        )

    /**
     * Each role carries its own list of programs, and both roleDescription and mooToken are
     * required.
     */
    @Serializable
    data class RoleZ(
        val roleId: String,
        val roleName: String? = null,
        val roleDescription : String,
        val institutionalEmail: String? = null,
        val mooToken : String,
        val programs : List<ProgramZ>

        )

    /**
     * Counts and scores such as gpa, semesters and credits are decoded as strings, not numbers.
     */
    @Serializable
    data class  ProgramZ(
        val enrollmentId: String,
        val campusId: String,
        val campusName: String,
        val schoolId: String,
        val schoolName: String? = null,
        val programId: String,
        val programName: String,
        val level: String? = null,
        val programCreationTerm: String? = null,
        val programCurrentTerm: String? = null,
        val status: String? = null,
        val programType: String,
        val enrollmentTerm: String,
        val semesters: String,
        val totalCredits: String? = null,
        val earnedCredits: String? = null,
        val extracurricularCredits: String? = null,
        val gpa: String,
        val modality: String? = null,
        val mooProgramToken: String
    )
}
