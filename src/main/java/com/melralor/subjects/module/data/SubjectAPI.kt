/*
 * Describes the subjects list call for MooApi. The nested serializable Z classes form the DataZ
 * contract shape, and the overrides supply the endpoint path, the serializers for DataZ and Data,
 * and a mapper typed from DataZ to Data. The Z classes only hold fields and do no conversion
 * themselves.
 */
package com.melralor.subjects.module.data

import com.melralor.core.datasources.MooApi
import com.melralor.core.implementations.context.MoreInfo
import com.melralor.core.utils.Mapper
import com.melralor.subjects.module.data.entities.Data
import com.melralor.subjects.module.data.entities.SubjectListDataMapper
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

class SubjectAPI: MooApi<Data, SubjectAPI.DataZ>() {

/**
 * Root of the contract shape; its generated serializer is the one returned by contract.
 */
@Serializable
data class DataZ(var list: List<SubjectZ>, var groupKeys: List<String>)

@Serializable
data class SubjectZ(
    var id: String,
    var subjectContext: SubjectContextZ,
    var moreInfo: List<MoreInfo>,
    var professorList: List<ProfessorListZ>,
    var integrations: List<IntegrationsZ>)

@Serializable
data class SubjectContextZ(
    val name: String,
    val displayCode: String,
    val mooSubjectToken: String,
    val modality: String,
    val programContext: ProgramContextZ,
    val style: String
)

@Serializable
data class ProgramContextZ(
    var name: String,
    var term: String,
    var mooProgramToken: String
)

/**
 * image is nullable, so a professor entry may arrive without a picture.
 */
@Serializable
data class ProfessorListZ(
    var name: String,
    var email: String,
    var image: String?,
    var type: String,
    var isMain: Boolean)

/**
 * Every field except name is nullable; isDefault is Boolean? so an explicit null stays distinct
 * from false.
 */
@Serializable
data class IntegrationsZ(
    var deepLinkUrl: String?,
    var systemName: String?,
    var isDefault: Boolean?,
    var name: String)

companion object{
    fun getSubjectList(): Map<String, Any> {
        val m = LinkedHashMap<String, Any>()

        return m
    }
}


override val endpoint: String = "subjects/list"

override val entity: KSerializer<Data> = Data.serializer()
/**
 * Its type arguments must line up with MooApi<Data, DataZ>, turning the contract type into the
 * entity type.
 */
override val mapper: Mapper<DataZ, Data> = SubjectListDataMapper()
override val contract: KSerializer<DataZ> = DataZ.serializer()
}
