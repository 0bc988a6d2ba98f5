/*
 * Turns a grades-widget API response into a SubjectGradeList, one SubjectGrade per response item,
 * in the same order. For each item, mapFrom builds the subject and program contexts, maps the
 * nullable final grade through mapFromGradeComponent, and hands the component list to
 * mapComponentList. That helper maps each entry's partial grade with mapGradeComponent and its
 * extra key/value pairs with mapMoreInfoList. The mapper keeps no state: every call builds fresh
 * lists.
 */
package com.melralor.grades.module.data.dashboardWidget

import com.melralor.core.implementations.context.MoreInfo
import com.melralor.core.implementations.context.ProgramContext
import com.melralor.core.implementations.context.SubjectContext
import com.melralor.core.utils.Mapper
import com.melralor.grades.module.data.Component
import com.melralor.grades.module.data.Grade
import com.melralor.grades.module.data.GradeComponent
import com.melralor.grades.module.data.SubjectGrade
import com.melralor.grades.module.data.SubjectGradeList

class GradesWidgetDataMapper : Mapper<GradesWidgetAPI.Data, SubjectGradeList>() {

    override fun mapFrom(from: GradesWidgetAPI.Data): SubjectGradeList {

        val subjectList = mutableListOf<SubjectGrade>()

        // A null response list, as for a student with no subjects, gives an empty result.
        for (item in from.list.orEmpty()) {
            // The subject token comes from mooSubjectToken; the other subject fields are copied
            // across unchanged.
            val subjectContext = SubjectContext(token = item.subjectContext.mooSubjectToken,
                name = item.subjectContext.name,
                displayCode = item.subjectContext.displayCode,
                style = item.subjectContext.style,
                modality = item.subjectContext.modality)

            val programContext = ProgramContext(token = item.subjectContext.programContext.mooProgramToken,
                name = item.subjectContext.programContext.name,
                term = item.subjectContext.programContext.term)

            // If any item has a null componentList, mapComponentList throws, and the whole mapping
            // fails rather than just that subject.
            subjectList.add(SubjectGrade(grade = mapFromGradeComponent(item.finalGrade),
                subjectContext = subjectContext,
                programContext = programContext,
                list = mapComponentList(item.componentList),
                formula = item.formula))
        }

        return SubjectGradeList(subjectList)
    }

    /**
     * A final grade has only one optional label/value pair, so the second pair is filled with
     * empty strings to match the four-field shape of partial grades. A null final grade maps to
     * null, not to an empty component.
     */
    private fun mapFromGradeComponent(from: GradesWidgetAPI.FinalGrade?): GradeComponent? {
        return if (from != null) {
            GradeComponent(
                gradeTitle = from.gradeTitle,
                grade = Grade(
                    value = from.grade.value,
                    style = from.grade.style
                ),
                optionalTextLabel1 = from.optionalTextLabel,
                optionalTextValue1 = from.optionalTextValue,
                optionalTextLabel2 = "",
                optionalTextValue2 = ""
            )
        } else
            null
    }

    /**
     * Copies all four optional text fields as they are; the parameter is non-null, so each
     * component entry must carry a partial grade.
     */
    private fun mapGradeComponent(from: GradesWidgetAPI.PartialGrade): GradeComponent {
        return GradeComponent(
            gradeTitle = from.gradeTitle,
            grade = Grade(
                value = from.grade.value,
                style = from.grade.style
            ),
            optionalTextLabel1 = from.optionalTextLabel1,
            optionalTextValue1 = from.optionalTextValue1,
            optionalTextLabel2 = from.optionalTextLabel2,
            optionalTextValue2 = from.optionalTextValue2
        )
    }

    /**
     * A null list and an empty list both give a new empty list. Otherwise each entry becomes a
     * MoreInfo in index order, so three entries give three MoreInfo items.
     */
    private fun mapMoreInfoList(from: List<GradesWidgetAPI.MoreInformation>?) : List<MoreInfo> {
        val mappedMoreInfoList = mutableListOf<MoreInfo>()
        from?.apply {
            if (this.isNotEmpty()) {
                for (i in from.indices) {
                    mappedMoreInfoList.add(
                        MoreInfo(
                            key = from[i].key, value = from[i].value
                        )
                    )
                }
            }
        }

        return mappedMoreInfoList
    }

    /**
     * The list must be non-null, or this throws. An entry with null moreInformation gets an
     * empty more-info list.
     */
    private fun mapComponentList(from: List<GradesWidgetAPI.ComponentList>?): List<Component> {
        val mappedItems = mutableListOf<Component>()
        for (i in from!!.indices) {
            // id and parentId are copied unchanged, so the flat result keeps whatever parent links
            // the response had.
            mappedItems.add(
                Component(
                    id = from[i].id,
                    parentId = from[i].parentId,
                    partialGrade = mapGradeComponent(from[i].partialGrade),
                    moreInfo = mapMoreInfoList(from[i].moreInformation)
                )
            )
        }

        return mappedItems
    }
}
