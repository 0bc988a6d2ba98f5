/*
 * Converts the subject grade widget API payload into a SubjectGradeList for the domain layer. For
 * each list entry, mapFrom builds a SubjectContext and a ProgramContext from the nested subject
 * context. It turns the final grade and each component's partial grade into GradeComponent values
 * and gathers each component's key/value extras as MoreInfo. The private helpers keep no state,
 * and mapFrom calls them once per entry and component.
 */
package com.melralor.grades.module.data.subjectWidget

import com.melralor.core.implementations.context.MoreInfo
import com.melralor.core.implementations.context.ProgramContext
import com.melralor.core.implementations.context.SubjectContext
import com.melralor.core.utils.Mapper
import com.melralor.grades.module.data.Component
import com.melralor.grades.module.data.Grade
import com.melralor.grades.module.data.GradeComponent
import com.melralor.grades.module.data.SubjectGrade
import com.melralor.grades.module.data.SubjectGradeList

class SubjectGradeWidgetDataMapper :
    Mapper<SubjectGradeWidgetAPI.Data, SubjectGradeList>() {

    /**
     * Produces one SubjectGrade per entry, in input order, so an empty list yields an empty
     * SubjectGradeList. A null list throws a NullPointerException at the !! below.
     */
    override fun mapFrom(from: SubjectGradeWidgetAPI.Data): SubjectGradeList {
        var subjectGradesList: MutableList<SubjectGrade> = mutableListOf()
        val n = from.list!!.size
        for (i in 0 until n) {
            // The wire field mooSubjectToken becomes the context's token. The other four fields
            // are copied by name.
            val subjectContext = SubjectContext(
                token = from.list!![i].subjectContext.mooSubjectToken,
                name = from.list!![i].subjectContext.name,
                displayCode = from.list!![i].subjectContext.displayCode,
                style = from.list!![i].subjectContext.style,
                modality = from.list!![i].subjectContext.modality
            )

            val programContext = ProgramContext(
                token = from.list!![i].subjectContext.programContext.mooProgramToken,
                name = from.list!![i].subjectContext.programContext.name,
                term = from.list!![i].subjectContext.programContext.term
            )
            // Each entry's componentList must be non-null, because mapComponentList dereferences
            // it with !!. A single null aborts the mapping of the whole payload.
            var positionDetails: List<com.melralor.grades.module.data.Component> =
                mapComponentList(from.list!![i].componentList)

            // The arguments are positional, so their order (final grade, subject context, program
            // context, components, formula) must follow the SubjectGrade constructor.
            val subjectComponent = SubjectGrade(
                mapFromGradeComponent(from.list!![i].finalGrade),
                subjectContext,
                programContext,
                positionDetails,
                from.list!![i].formula
            )

            subjectGradesList.add(subjectComponent)
        }
        return SubjectGradeList(subjectGradesList)
    }

    /**
     * Tolerates a missing final grade. With a null input, every field is null, and the Grade holds
     * a null value and a null style instead of throwing.
     */
    private fun mapFromGradeComponent(from: SubjectGradeWidgetAPI.FinalGrade?): GradeComponent {
        val grade = Grade(from?.grade?.value, from?.grade?.style)
        val gradeTitle = from?.gradeTitle
        val optionalTextLabel = from?.optionalTextLabel
        val optionalTextValue = from?.optionalTextValue
        // A final grade carries only one optional label/value pair, so the second pair is always
        // filled with empty strings.
        val optionalTextLabel2 = ""
        val optionalTextValue2 = ""
        return GradeComponent(
            gradeTitle = gradeTitle,
            grade = grade,
            optionalTextLabel1 = optionalTextLabel,
            optionalTextValue1 = optionalTextValue,
            optionalTextLabel2 = optionalTextLabel2,
            optionalTextValue2 = optionalTextValue2
        )
    }

    /**
     * Uses no safe calls, so partialGrade and its nested grade must be non-null. Unlike the final
     * grade, both optional label/value pairs are copied from the source.
     */
    private fun mapGradeComponent(from: SubjectGradeWidgetAPI.PartialGrade): GradeComponent {
        val grade = Grade(from.grade.value, from.grade.style)
        val gradeTitle = from.gradeTitle
        val optionalTextLabel = from.optionalTextLabel1
        val optionalTextValue = from.optionalTextValue1
        val optionalTextLabel2 = from.optionalTextLabel2
        val optionalTextValue2 = from.optionalTextValue2
        return GradeComponent(
            gradeTitle = gradeTitle,
            grade = grade,
            optionalTextLabel1 = optionalTextLabel,
            optionalTextValue1 = optionalTextValue,
            optionalTextLabel2 = optionalTextLabel2,
            optionalTextValue2 = optionalTextValue2
        )
    }

    /**
     * Null and empty input both give an empty list. Otherwise, each entry becomes one MoreInfo
     * with its key and value, in the same order.
     */
    private fun mapMoreInfoList(from: List<SubjectGradeWidgetAPI.MoreInformation>?): List<MoreInfo> {
        var moreInfoList: MutableList<MoreInfo> = mutableListOf()
        if (from != null && from.isNotEmpty()) {
            val n = from.size
            for (i in 0 until n) {
                val key = from[i].key
                val value = from[i].value
                val moreInfo = MoreInfo(
                    key, value
                )
                moreInfoList.add(moreInfo)
            }
        }
        return moreInfoList
    }

    /**
     * Copies parentId and id unchanged, so any parent links between components survive the
     * mapping. For example, three input components produce three Component objects in the same
     * order.
     */
    private fun mapComponentList(from: List<SubjectGradeWidgetAPI.ComponentList>?): List<com.melralor.grades.module.data.Component> {
        var componentsList: MutableList<com.melralor.grades.module.data.Component> = mutableListOf()
        // componentList must be non-null here. A null moreInformation is handled by
        // mapMoreInfoList's own null check.
        val n = from!!.size
        for (i in 0 until n) {
            componentsList.add(
                com.melralor.grades.module.data.Component(
                    parentId = from[i].parentId,
                    id = from[i].id,
                    partialGrade = mapGradeComponent(from[i].partialGrade),
                    moreInfo = mapMoreInfoList(from[i].moreInformation)
                )
            )
        }
        return componentsList
    }

}
