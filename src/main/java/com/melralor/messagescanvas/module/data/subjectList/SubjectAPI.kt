/*
 * Describes the subject-list endpoint for a MooApi base class: its path, the serializer for the
 * SubjectData entity, the serializer for the DataZ contract, and a mapper from DataZ to
 * SubjectData. The nested serializable classes form the contract's shape: DataZ holds SubjectZ
 * items, and each SubjectZ holds a SubjectContextZ with its ProgramContextZ, plus professor and
 * integration lists.
 */
package com.melralor.messagescanvas.module.data.subjectList

import com.melralor.core.datasources.MooApi
import com.melralor.core.implementations.context.MoreInfo
import com.melralor.core.utils.Mapper
import com.melralor.messagescanvas.module.data.SubjectData
import kotlinx.serialization.Serializable

class SubjectAPI : MooApi<SubjectData, SubjectAPI.DataZ>() {

    override val endpoint = "subjects/list"

    override val entity = SubjectData.serializer()
    /**
     * The mapper is typed from DataZ to SubjectData, so one decoded contract value becomes one
     * SubjectData.
     */
    override val mapper: Mapper<DataZ, SubjectData> = SubjectListDataMapper()
    override val contract = DataZ.serializer()


    companion object {
        // Returns a new, empty mutable map on every call; nothing is ever put into it here.
        fun getSubjectList(): Map<String, Any> {

            return mutableMapOf()
        }
    }

    @Serializable
    data class DataZ(
        var list: List<SubjectZ>,
        var groupKeys: List<String>
    )


    @Serializable
    data class SubjectZ(
        var id: String,
        var subjectContext: SubjectContextZ,
        var moreInfo: List<MoreInfo>,
        var professorList: List<ProfessorListZ>, 
        var integrations: List<IntegrationsZ>
    )

    @Serializable
    data class SubjectContextZ (
        val name: String,
        val displayCode: String,
        val mooSubjectToken: String,
        val modality: String,
        val programContext: ProgramContextZ,
        val style: String
    )

    @Serializable
    data class ProgramContextZ (
        var name: String,
        var term: String,
        var mooProgramToken: String
    )

    /**
     * Only image is nullable; every other professor field must hold a value.
     */
    @Serializable
    data class ProfessorListZ (
        var name: String,
        var email: String,
        var image: String?,
        var type: String,
        var isMain: Boolean
    )

    /**
     * Only name is non-null; deepLinkUrl, systemName and isDefault may each be null.
     */
    @Serializable
    data class IntegrationsZ (
        var deepLinkUrl: String?,
        var systemName: String?,
        var isDefault: Boolean?,
        var name: String
    )
    
}
