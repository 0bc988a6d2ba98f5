/*
 * Converts the grades-list API payload into the module's SubjectGradeList. mapFrom walks each
 * subject entry and builds a SubjectContext and a ProgramContext from its nested subject context.
 * It then assembles a SubjectGrade from the final grade, the mapped component list and the
 * formula. Components go through mapComponentList, which maps each partial grade and its
 * more-information key/value pairs. Output order follows the input order, and the mapper keeps no
 * state between calls.
 */
package com.melralor.grades.module.data.list

import com.melralor.core.implementations.context.MoreInfo
import com.melralor.core.implementations.context.ProgramContext
import com.melralor.core.implementations.context.SubjectContext
import com.melralor.core.utils.Mapper
import com.melralor.grades.module.data.Component
import com.melralor.grades.module.data.Grade
import com.melralor.grades.module.data.GradeComponent
import com.melralor.grades.module.data.SubjectGrade
import com.melralor.grades.module.data.SubjectGradeList

internal class GradeListDataMapper() :
    Mapper<SubjectsGradesListAPI.Data, SubjectGradeList>() {
    override fun mapFrom(from: SubjectsGradesListAPI.Data): SubjectGradeList {

        val list: MutableList<SubjectGrade> = mutableListOf()
        // from.list must be non-null, since the `!!` throws NullPointerException when the payload
        // has no list; an empty list yields an empty SubjectGradeList.
        for (i in 0 until from.list!!.size) {

            val subjectContext = SubjectContext(
                token = from.list[i].subjectContext.mooSubjectToken,
                name = from.list[i].subjectContext.name,
                displayCode = from.list[i].subjectContext.displayCode,
                style = from.list[i].subjectContext.style,
                modality = from.list[i].subjectContext.modality
            )
            // The program context is read from inside each entry's subject context, so every
            // subject carries its own program token, name and term.
            val programContext = ProgramContext(
                token = from.list[i].subjectContext.programContext.mooProgramToken,
                name = from.list[i].subjectContext.programContext.name,
                term = from.list[i].subjectContext.programContext.term
            )
            list.add(
                SubjectGrade(
                    grade = mapFromGradeComponent(from.list[i].finalGrade),
                    subjectContext = subjectContext,
                    programContext = programContext,
                    list = mapComponentList(from.list[i].componentList),
                    formula = from.list[i].formula
                )
            )
        }
        return SubjectGradeList(list)
    }

    /**
     * A null final grade still yields a GradeComponent, with a null title, null text and a Grade
     * built from two nulls. The second label/value pair is always empty strings because the final
     * grade supplies only one optional text pair.
     */
    private fun mapFromGradeComponent(from: SubjectsGradesListAPI.FinalGrade?): GradeComponent {
        return GradeComponent(
            gradeTitle = from?.gradeTitle,
            grade = Grade(from?.grade?.value, from?.grade?.style),
            optionalTextLabel1 = from?.optionalTextLabel,
            optionalTextValue1 = from?.optionalTextValue,
            optionalTextLabel2 = "",
            optionalTextValue2 = ""
        )
    }

    private fun mapGradeComponent(from: SubjectsGradesListAPI.PartialGrade): GradeComponent {
        return GradeComponent(
            gradeTitle = from.gradeTitle,
            grade = Grade(from.grade.value, from.grade.style),
            optionalTextLabel1 = from.optionalTextLabel1,
            optionalTextValue1 = from.optionalTextValue1,
            optionalTextLabel2 = from.optionalTextLabel2,
            optionalTextValue2 = from.optionalTextValue2
        )
    }

    /**
     * Returns an empty list for null or empty input, otherwise one MoreInfo per entry, in the same
     * order.
     */
    private fun mapMoreInfoList(from: List<SubjectsGradesListAPI.MoreInformation>?): List<MoreInfo>{
        val moreInfoList: MutableList<MoreInfo> = mutableListOf()
       if(from != null && from.isNotEmpty()){
           for (i in 0 until from.size){
               moreInfoList.add(
                   MoreInfo(
                       key = from[i].key,
                       value = from[i].value
                   )
               )
           }
       }
        return moreInfoList
    }

    private fun mapComponentList(from: List<SubjectsGradesListAPI.ComponentList>?): List<Component> {
        val list: MutableList<Component> = mutableListOf()
        // Both the component list and each entry's moreInformation must be non-null, or the `!!`
        // throws; id and parentId are copied through unchanged.
        for (i in from!!.indices) {
            list.add(
                Component(
                    id = from[i].id,
                    parentId = from[i].parentId,
                    partialGrade = mapGradeComponent(from[i].partialGrade),
                    moreInfo = mapMoreInfoList(from[i].moreInformation!!)
                )
            )

        }
        return list
    }
}
