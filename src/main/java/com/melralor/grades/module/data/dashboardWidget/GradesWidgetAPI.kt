/*
 * Describes the "grades/widget" endpoint for MooApi. The API object names the endpoint path, the
 * serializer for the decoded response Data, the serializer for SubjectGradeList, and a
 * GradesWidgetDataMapper typed as Mapper<Data, SubjectGradeList>. The nested serializable classes
 * mirror the response tree: Data holds ListData entries, each with a subject context, an optional
 * final grade and components that carry partial grades.
 */
package com.melralor.grades.module.data.dashboardWidget

import com.melralor.core.datasources.MooApi
import com.melralor.core.utils.Mapper
import com.melralor.grades.module.data.SubjectGradeList

class GradesWidgetAPI : MooApi<SubjectGradeList, GradesWidgetAPI.Data>() {
    companion object {
        /**
         * Returns a new, empty map on each call, so a caller can add entries without touching any
         * other caller's map.
         */
        fun setGradesWidgetParams(): MutableMap<String, Any> {
            val params = mutableMapOf<String, Any>()

            return params
        }
    }

    override val endpoint: String = "grades/widget"
    override val entity = SubjectGradeList.serializer()
    override val mapper: Mapper<Data, SubjectGradeList> = GradesWidgetDataMapper()
    override val contract = Data.serializer()

    @kotlinx.serialization.Serializable
    data class Data(
        val list: List<ListData>?
    )

    /**
     * finalGrade and formula have defaults, so they may be missing from the payload, while
     * subjectContext has none and must be present.
     */
    @kotlinx.serialization.Serializable
    data class ListData(
        val finalGrade: FinalGrade? = null,
        val formula: String? = null,
        val subjectContext: SubjectContext,
        val componentList: List<ComponentList>?
    )

    @kotlinx.serialization.Serializable
    data class FinalGrade(
        val gradeTitle: String?,
        val optionalTextValue: String? = null,
        val optionalTextLabel: String? = null,
        val grade: Grade
    )

    @kotlinx.serialization.Serializable
    data class PartialGrade(
        var gradeTitle: String,
        var grade: Grade,
        var optionalTextValue1: String?,
        var optionalTextLabel1: String?,
        var optionalTextValue2: String?,
        var optionalTextLabel2: String?
    )

    /**
     * Like PartialGrade, this class uses var properties, so decoded values can be reassigned. Only
     * parentId has a default, so only it may be omitted.
     */
    @kotlinx.serialization.Serializable
    data class ComponentList(
        var parentId: String? = null,
        var id: String,
        var partialGrade: PartialGrade,
        var moreInformation: List<MoreInformation>?
    )

    @kotlinx.serialization.Serializable
    data class Grade(
        val value: String,
        val style: String
    )

    @kotlinx.serialization.Serializable
    data class MoreInformation(
        val key: String,
        val value: String
    )

    @kotlinx.serialization.Serializable
    data class ProgramContext(
        val name: String,
        val term: String,
        val mooProgramToken: String
    )

    @kotlinx.serialization.Serializable
    data class SubjectContext(
        val name: String,
        val displayCode: String,
        val mooSubjectToken: String,
        val style: String,
        val modality: String,
        val programContext: ProgramContext
    )
}
