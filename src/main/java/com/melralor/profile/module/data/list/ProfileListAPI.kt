/*
 * Describes the wire format of the profile/get response and wires it into the MooApi base class.
 * The nested Z classes mirror the JSON: sections of labelled fields, where a field may hold its
 * own child fields, plus a user block with an image. The class hands the base class its endpoint,
 * the serializers for the wire type and the domain type, and a mapper that turns ProfileListDataZ
 * into ProfileListData. It also supplies a canned JSON body through mockResponse and a builder for
 * the request parameters.
 */
package com.melralor.profile.module.data.list

import com.melralor.core.datasources.MooApi
import com.melralor.core.network.MockResponse
import com.melralor.core.utils.Mapper
import com.melralor.profile.module.data.ProfileListData
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

/**
 * The two type arguments pair the domain type ProfileListData with the wire type ProfileListDataZ.
 * The contract, mapper and entity overrides below must agree with that pairing, or the overrides
 * will not type-check.
 */
class ProfileListAPI : MooApi<ProfileListData, ProfileListAPI.ProfileListDataZ>() {
    /**
     * A relative path. How it is joined to a base URL is left to MooApi.
     */
    override val endpoint: String = "profile/get"

    override val entity: KSerializer<ProfileListData> = ProfileListData.serializer()

    /**
     * ProfileDataMapper is the only bridge from the Z types to ProfileListData. A field added to a
     * Z class reaches the domain model only if the mapper copies it.
     */
    override val mapper: Mapper<ProfileListDataZ, ProfileListData> = ProfileDataMapper()

    /**
     * This serializer decodes the raw payload. Required fields missing from the JSON make decoding
     * fail before the mapper runs.
     */
    override val contract: KSerializer<ProfileListDataZ> = ProfileListDataZ.serializer()

    /**
     * Wraps the companion's response constant, so the canned payload and the Z classes must stay
     * in step when either one changes.
     */
    override val mockResponse: MockResponse = MockResponse(
        response
    )

    /**
     * Both properties have no default, so a payload without profileInfo or user fails to decode.
     */
    @Serializable
    data class ProfileListDataZ(
        val profileInfo: List<ProfileInfoZ>,
        val user: UserZ
    )

    /**
     * The name, maxLines and list fields have no defaults and must be present. The id field falls
     * back to "" when absent. These are var, unlike the other Z classes, so a decoded section can
     * be changed in place.
     */
    @Serializable
    data class ProfileInfoZ(
        var id: String = "",
        var name: String,
        var isEditable: Boolean = false,
        var maxLines: Int,
        var isMultipleSection : Boolean = false,
        var list: List<ListDataZ>
    )
    /**
     * One entry inside a section. The entry refers to itself through list, so a "subcategory"
     * entry nests its own child entries, and leaves get an empty list by default. With default
     * decoding, a missing value becomes "", while an explicit JSON null stays null. In the canned
     * payload, nationality has no value and decodes to "", and lmsIntegrations has value null and
     * decodes to null. maxLines follows the same rule, so the address mainContact entry's
     * "maxLines":null gives null rather than 0.
     */
    @Serializable
    data class ListDataZ(
        val id: String,
        val name: String,
        val isDeletable: Boolean = false,
        val value: String? = "",
        val type: String,
        val isEditable: Boolean = false,
        val maxLines: Int? = 0,
        val editRules: EditRulesZ? = null,
        val list: List<ListDataZ> = arrayListOf()
    )

    /**
     * Every field is optional. A rule block that carries only values and optional, like the one
     * for gender in the canned payload, decodes with minLength 0, maxLength 0 and pattern "". This
     * means 0 and "" also stand for "not given". A value list that is absent decodes as empty, but
     * an explicit null stays null.
     */
    @Serializable
    data class EditRulesZ(
        val minLength: Int? = 0,
        val maxLength: Int? = 0,
        val pattern : String? = "",
        val optional: Boolean = false,
        val values: List<ValueZ>? = arrayListOf()
    )

    /**
     * One choice for a "list" type entry. The id is the choice's key, and the entry's value in the
     * payload holds the description text, not the id.
     */
    @Serializable
    data class ValueZ(
        val id: String,
        val description: String
    )

    /**
     * The image field is nullable but has no default, so the key must appear, though its value may
     * be null.
     */
    @Serializable
    data class UserZ(
        val name: String,
        val image: ImageZ?
    )

    /**
     * Only hasPendingApproval may be left out, and it then decodes as null, which differs from an
     * explicit false. The url and editRules fields are required whenever an image object is
     * present.
     */
    @Serializable
    data class ImageZ(
        val needsApproval: Boolean,
        val hasPendingApproval: Boolean? = null,
        val isEditable: Boolean,
        val url: String,
        val editRules: EditRulesZ1
    )

    /**
     * Every field is required here, unlike EditRulesZ, so an image rule block that leaves out any
     * of them fails to decode.
     */
    @Serializable
    data class EditRulesZ1(
        val width: Int,
        val height: Int,
        val jpegQuality: Int,
        val optional: Boolean
    )

    companion object {
        // The fields that ProfileListDataZ declares sit two levels down in this body, under
        // response and then data. The data object also carries isRequired, isApproval and info,
        // which have no matching properties. Each \$ in the regex patterns escapes the dollar
        // sign, so Kotlin keeps it as the end anchor instead of reading it as a string template.
        // Entries here exercise the decoding defaults: some omit value, one sets it to null, and
        // one sets maxLines to null.
        const val response =
            "{\"response\":{\"data\":{\"isRequired\":false,\"isApproval\":false,\"info\":null,\"profileInfo\":[{\"name\":\"personalInformation\",\"id\":\"personalInformation\",\"maxLines\":2,\"isEditable\":true,\"isMultipleSection\":false,\"list\":[{\"maxLines\":1,\"isEditable\":false,\"name\":\"personId\",\"editRules\":null,\"type\":\"text\",\"value\":\"20476209\",\"id\":\"personId\"},{\"maxLines\":1,\"isEditable\":false,\"name\":\"firstName\",\"editRules\":null,\"type\":\"text\",\"value\":\"Alex\",\"id\":\"firstName\"},{\"maxLines\":1,\"isEditable\":false,\"name\":\"middleName\",\"editRules\":null,\"type\":\"text\",\"value\":\"Jordan\",\"id\":\"middleName\"},{\"maxLines\":1,\"isEditable\":false,\"name\":\"lastName\",\"editRules\":null,\"type\":\"text\",\"value\":\"Sample\",\"id\":\"lastName\"},{\"maxLines\":1,\"isEditable\":false,\"name\":\"nationalIdNumber\",\"editRules\":null,\"type\":\"text\",\"value\":\"34321345\",\"id\":\"nationalIdNumber\"},{\"maxLines\":1,\"isEditable\":true,\"name\":\"gender\",\"editRules\":{\"values\":[{\"id\":\"1\",\"description\":\"Male\"},{\"id\":\"2\",\"description\":\"Female\"},{\"id\":\"3\",\"description\":\"Others\"}],\"optional\":false},\"type\":\"list\",\"value\":\"Male\",\"id\":\"gender\"},{\"maxLines\":1,\"isEditable\":false,\"name\":\"birthday\",\"editRules\":null,\"type\":\"date\",\"value\":\"08-21-2001\",\"id\":\"birthday\"},{\"maxLines\":1,\"isEditable\":true,\"name\":\"maritalStatus\",\"editRules\":{\"values\":[{\"id\":\"1\",\"description\":\"Single\"},{\"id\":\"2\",\"description\":\"Married\"},{\"id\":\"3\",\"description\":\"Divorced\"}],\"optional\":false},\"type\":\"list\",\"value\":\"Single\",\"id\":\"maritalStatus\"},{\"maxLines\":1,\"isEditable\":false,\"name\":\"passportId\",\"editRules\":null,\"type\":\"text\",\"value\":\"p0192373\",\"id\":\"passportId\"},{\"maxLines\":1,\"isEditable\":false,\"name\":\"nationality\",\"editRules\":null,\"type\":\"text\",\"id\":\"nationality\"}]},{\"name\":\"institutionalInformation\",\"isEditable\":false,\"id\":\"institutionalInformation\",\"maxLines\":2,\"isMultipleSection\":false,\"list\":[{\"id\":\"programName\",\"type\":\"subcategory\",\"maxLines\":2,\"value\":\"Graphic Design\",\"name\":\"programName\",\"list\":[{\"name\":\"enrollmentId\",\"id\":\"enrollmentId\",\"value\":\"KLOK0045\",\"type\":\"string\",\"maxLines\":2,\"isEditable\":false},{\"name\":\"lmsIntegrations\",\"id\":\"lmsIntegrations\",\"value\":null,\"type\":\"string\",\"maxLines\":2,\"isEditable\":false},{\"name\":\"campusId\",\"id\":\"campusId\",\"value\":\"01\",\"type\":\"string\",\"maxLines\":2,\"isEditable\":false},{\"name\":\"campusName\",\"id\":\"campusName\",\"value\":\"Mumbai Centre\",\"type\":\"string\",\"maxLines\":2,\"isEditable\":false},{\"name\":\"schoolId\",\"id\":\"schoolId\",\"value\":\"04\",\"type\":\"string\",\"maxLines\":2,\"isEditable\":false},{\"name\":\"schoolName\",\"id\":\"schoolName\",\"value\":\"IT and Sciences\",\"type\":\"string\",\"maxLines\":2,\"isEditable\":false},{\"name\":\"programId\",\"id\":\"programId\",\"value\":\"GD99JU89\",\"type\":\"string\",\"maxLines\":2,\"isEditable\":false},{\"name\":\"programName\",\"id\":\"programName\",\"value\":\"Graphic Design\",\"type\":\"string\",\"maxLines\":2,\"isEditable\":false},{\"name\":\"level\",\"id\":\"level\",\"value\":\"PRE\",\"type\":\"string\",\"maxLines\":2,\"isEditable\":false},{\"name\":\"programCreationTerm\",\"id\":\"programCreationTerm\",\"value\":\"201601\",\"type\":\"string\",\"maxLines\":2,\"isEditable\":false},{\"name\":\"programCurrentTerm\",\"id\":\"programCurrentTerm\",\"value\":\"201910\",\"type\":\"string\",\"maxLines\":2,\"isEditable\":false},{\"name\":\"openTerms\",\"id\":\"openTerms\",\"value\":null,\"type\":\"string\",\"maxLines\":2,\"isEditable\":false},{\"name\":\"status\",\"id\":\"status\",\"value\":\"INPROGRESS\",\"type\":\"string\",\"maxLines\":2,\"isEditable\":false},{\"name\":\"programType\",\"id\":\"programType\",\"value\":\"UG\",\"type\":\"string\",\"maxLines\":2,\"isEditable\":false},{\"name\":\"enrollmentTerm\",\"id\":\"enrollmentTerm\",\"value\":\"201702\",\"type\":\"string\",\"maxLines\":2,\"isEditable\":false},{\"name\":\"semesters\",\"id\":\"semesters\",\"value\":\"8\",\"type\":\"string\",\"maxLines\":2,\"isEditable\":false},{\"name\":\"totalCredits\",\"id\":\"totalCredits\",\"value\":\"60\",\"type\":\"string\",\"maxLines\":2,\"isEditable\":false},{\"name\":\"earnedCredits\",\"id\":\"earnedCredits\",\"value\":\"30\",\"type\":\"string\",\"maxLines\":2,\"isEditable\":false},{\"name\":\"extracurricularCredits\",\"id\":\"extracurricularCredits\",\"value\":\"8\",\"type\":\"string\",\"maxLines\":2,\"isEditable\":false},{\"name\":\"gpa\",\"id\":\"gpa\",\"value\":\"8\",\"type\":\"string\",\"maxLines\":2,\"isEditable\":false},{\"name\":\"modality\",\"id\":\"modality\",\"value\":\"Online\",\"type\":\"string\",\"maxLines\":2,\"isEditable\":false}]}]},{\"name\":\"contactInformation\",\"id\":\"contactInformation\",\"maxLines\":2,\"isEditable\":true,\"isMultipleSection\":true,\"list\":[{\"id\":\"5ed765489d5c650f09bb6ad5\",\"type\":\"subcategory\",\"maxLines\":1,\"value\":\"primaryContact\",\"name\":\"phoneNumber1\",\"isDeletable\":true,\"list\":[{\"isEditable\":true,\"id\":\"mobileNumber\",\"maxLines\":1,\"type\":\"phone\",\"value\":\"666666666\",\"name\":\"mobileNumber\",\"editRules\":{\"minLength\":6,\"maxLength\":9,\"optional\":false,\"pattern\":\"^[0-9]+\$\"}},{\"maxLines\":1,\"isEditable\":true,\"name\":\"areaCode\",\"editRules\":{\"values\":[{\"id\":\"1\",\"description\":\"+91\"},{\"id\":\"2\",\"description\":\"+51\"},{\"id\":\"4\",\"description\":\"+44\"}],\"optional\":false},\"type\":\"list\",\"value\":\"+91\",\"id\":\"areaCode\"},{\"isEditable\":true,\"id\":\"phone\",\"maxLines\":1,\"type\":\"phone\",\"value\":\"555555555\",\"name\":\"phone\",\"editRules\":{\"minLength\":6,\"maxLength\":9,\"optional\":false,\"pattern\":\"^[0-9]+\$\"}},{\"isEditable\":true,\"id\":\"personalEmail\",\"maxLines\":1,\"type\":\"email\",\"value\":\"alex@mail.example\",\"name\":\"personalEmail\",\"editRules\":{\"maxLength\":100,\"minLength\":10,\"optional\":false,\"pattern\":\"^[a-zA-Z0-9._-]+@[a-zA-Z0-9.-]+.[a-zA-Z]{2,4}\$\"}},{\"isEditable\":true,\"id\":\"mainContact\",\"maxLines\":1,\"type\":\"checkbox\",\"value\":\"true\",\"name\":\"mainContact\",\"editRules\":{\"optional\":true}}]}]},{\"name\":\"addressInformation\",\"id\":\"addressInformation\",\"maxLines\":2,\"isEditable\":true,\"isMultipleSection\":true,\"list\":[{\"id\":\"5ed765489d5c650f09bb6ad4\",\"type\":\"subcategory\",\"maxLines\":1,\"value\":\"primaryAddress\",\"name\":\"address1\",\"isDeletable\":true,\"list\":[{\"maxLines\":1,\"isEditable\":true,\"name\":\"addressType\",\"editRules\":{\"values\":[{\"id\":\"1\",\"description\":\"Home\"},{\"id\":\"2\",\"description\":\"Work\"}],\"optional\":false},\"type\":\"list\",\"value\":\"Home\",\"id\":\"addressType\"},{\"maxLines\":1,\"isEditable\":true,\"name\":\"city\",\"editRules\":{\"values\":[{\"id\":\"1\",\"description\":\"Delhi\"},{\"id\":\"2\",\"description\":\"Gurugram\"},{\"id\":\"3\",\"description\":\"Chennai\"}],\"optional\":false},\"type\":\"list\",\"value\":\"Delhi\",\"id\":\"city\"},{\"maxLines\":1,\"isEditable\":true,\"name\":\"state\",\"editRules\":{\"values\":[{\"id\":\"1\",\"description\":\"Delhi\"},{\"id\":\"2\",\"description\":\"Haryana\"},{\"id\":\"3\",\"description\":\"Punjab\"}],\"optional\":false},\"type\":\"list\",\"value\":\"Delhi\",\"id\":\"state\"},{\"maxLines\":1,\"isEditable\":true,\"name\":\"country\",\"editRules\":{\"values\":[{\"id\":\"1\",\"description\":\"India\"},{\"id\":\"2\",\"description\":\"Chile\"},{\"id\":\"3\",\"description\":\"USA\"}],\"optional\":false},\"type\":\"list\",\"value\":\"India\",\"id\":\"country\"},{\"isEditable\":true,\"id\":\"mainContact\",\"maxLines\":null,\"type\":\"checkbox\",\"value\":\"true\",\"name\":\"mainContact\",\"editRules\":{\"optional\":true}}]}]},{\"name\":\"emergencyContactInformation\",\"id\":\"emergencyContactInformation\",\"maxLines\":2,\"isEditable\":true,\"isMultipleSection\":true,\"list\":[{\"id\":\"5ed765489d5c650f09bb6ad6\",\"type\":\"subcategory\",\"maxLines\":1,\"value\":\"primaryEmergencyContact\",\"name\":\"contact1\",\"isDeletable\":true,\"list\":[{\"maxLines\":1,\"isEditable\":true,\"name\":\"relationship\",\"editRules\":{\"values\":[{\"id\":\"1\",\"description\":\"Brother\"},{\"id\":\"2\",\"description\":\"Father\"},{\"id\":\"3\",\"description\":\"Sister\"},{\"id\":\"4\",\"description\":\"Mother\"}],\"optional\":false},\"type\":\"list\",\"value\":\"Sister\",\"id\":\"relationship\"},{\"isEditable\":true,\"id\":\"contactNumber\",\"maxLines\":1,\"type\":\"phone\",\"value\":\"111111\",\"name\":\"contactNumber\",\"editRules\":{\"minLength\":6,\"maxLength\":9,\"optional\":false,\"pattern\":\"^[0-9]+\$\"}},{\"isEditable\":true,\"id\":\"homeNumber\",\"maxLines\":1,\"type\":\"phone\",\"value\":\"222222\",\"name\":\"homeNumber\",\"editRules\":{\"minLength\":6,\"maxLength\":9,\"optional\":false,\"pattern\":\"^[0-9]+\$\"}},{\"isEditable\":true,\"id\":\"contactName\",\"maxLines\":1,\"type\":\"text\",\"value\":\"Alex Sample\",\"name\":\"contactName\",\"editRules\":{\"minLength\":1,\"maxLength\":100,\"optional\":false,\"pattern\":\"\"}},{\"isEditable\":true,\"id\":\"mainContact\",\"maxLines\":1,\"type\":\"checkbox\",\"value\":\"true\",\"name\":\"mainContact\",\"editRules\":{\"optional\":true}}]}]}],\"user\":{\"name\":\"Alex Sample\",\"image\":{\"needsApproval\":true, \"hasPendingApproval\": false, \"url\":\"https://assets.example/anon.png\",\"isEditable\":true,\"editRules\":{\"width\":300,\"height\":300,\"jpegQuality\":50,\"optional\":false}}}}}}"

        // Builds a fresh mutable map on each call and returns it through the read-only Map type.
        // The apply block adds no entries, so the result is always empty.
        fun setProfileListParams(
        ): Map<String, Any> {
            return mapOf<String, Any>()
                .toMutableMap().apply {

                }
        }
    }


}
