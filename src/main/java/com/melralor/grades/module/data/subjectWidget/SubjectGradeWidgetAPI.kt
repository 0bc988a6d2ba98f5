/*
 * Describes the subject grade widget endpoint to the shared MooApi base by giving its path, the
 * serializers for the Data response contract and the SubjectGradeList entity, and a mapper typed
 * from Data to SubjectGradeList. The nested serializable classes form the response shape: each
 * list entry holds a subject context, an optional final grade and component partial grades. The
 * companion builds the query params that filter by subject token.
 */
package com.melralor.grades.module.data.subjectWidget

import com.melralor.core.datasources.MooApi
import com.melralor.core.utils.Mapper
import com.melralor.grades.module.data.SubjectGradeList
import kotlinx.serialization.Serializable

class SubjectGradeWidgetAPI : MooApi<SubjectGradeList, SubjectGradeWidgetAPI.Data>() {

    override val endpoint: String = "grades/subject/widget"
    override val entity = SubjectGradeList.serializer()
    override val mapper: Mapper<Data, SubjectGradeList> = SubjectGradeWidgetDataMapper()
    override val contract = Data.serializer()

    /**
     * list is nullable but has no default, so under default Json settings its key must be present
     * even when its value is null.
     */
    @Serializable
    data class Data(val list: List<ListData>?)

    /**
     * finalGrade and formula default to null and may be absent, while subjectContext and
     * componentList have no defaults and must be present.
     */
    @Serializable
    data class ListData(
        val finalGrade: FinalGrade? = null,
        val formula: String? = null,
        val subjectContext: SubjectContext,
        val componentList: List<ComponentList>
    )

    @Serializable
    data class FinalGrade(
        val gradeTitle:String?,
        val optionalTextValue: String? = null,
        val optionalTextLabel: String? = null,
        val grade: Grade
    )

    @Serializable
    data class PartialGrade(
        var gradeTitle: String,
        var grade: Grade,
        var optionalTextValue1: String?,
        var optionalTextLabel1: String?,
        var optionalTextValue2: String?,
        var optionalTextLabel2: String?
    )

    /**
     * parentId defaults to null, so a component may have no parent, while moreInformation needs
     * its key even when null.
     */
    @Serializable
    data class ComponentList(
        var parentId: String? = null,
        var id: String,
        var partialGrade: PartialGrade,
        var moreInformation: List<MoreInformation>?
    )

    @Serializable
    data class Grade(
        val value: String,
        val style: String
    )

    @Serializable
    data class MoreInformation(
        val key: String,
        val value: String
    )

    @Serializable
    data class ProgramContext(
        val name: String,
        val term: String,
        val mooProgramToken: String
    )

    @Serializable
    data class SubjectContext(
        val name: String,
        val displayCode: String,
        val mooSubjectToken: String,
        val style: String,
        val modality: String,
        val programContext: ProgramContext
    )

    companion object {
        /**
         * Provides a params map for the Subject Grade Widget API call to filter results by a subject
         *
         * @param subjectToken the subject's token
         * @return A String <PARAM, PARAM_VALUE> map
         */
        fun setSubjectWidgetParams(subjectToken: String): Map<String, Any> {
            // The key mirrors the mooSubjectToken field of SubjectContext, and the map returned is
            // mutable though typed as Map.
            return mutableMapOf("mooSubjectToken" to subjectToken)
        }
    }
}
