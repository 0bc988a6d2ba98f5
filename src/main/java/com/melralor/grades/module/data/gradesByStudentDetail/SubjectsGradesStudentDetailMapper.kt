/*
 * Builds the per-student grade detail model, SubjectGradesDetailByStudent, from its API payload.
 * The final grade becomes a GradeComponent, and each component entry becomes a Component with its
 * partial grade and key/value extras. The mapGradeComponent overloads are picked by argument type:
 * the final-grade one accepts nulls and the partial-grade one does not. Unlike
 * GradeDetailDataMapper, it carries no formula and does not pass isStudentList.
 */
package com.melralor.grades.module.data.gradesByStudentDetail

import com.melralor.core.implementations.context.MoreInfo
import com.melralor.core.utils.Mapper
import com.melralor.grades.module.data.Component
import com.melralor.grades.module.data.Grade
import com.melralor.grades.module.data.GradeComponent
import com.melralor.grades.module.data.SubjectGradesDetailByStudent

/**
 * Module: Grades
 *
 * Mapper for grade detail
 */
class SubjectsGradesStudentDetailMapper :
    Mapper<SubjectsGradesStudentDetailAPI.Data, SubjectGradesDetailByStudent>() {

    override fun mapFrom(from: SubjectsGradesStudentDetailAPI.Data): SubjectGradesDetailByStudent {
        with(from) {
            return SubjectGradesDetailByStudent(
                mapGradeComponent(finalGrade),
                mapComponentList(componentList)
            )
        }
    }

    /**
     * A null final grade, or any null part of it, maps to null fields, and the second optional
     * label and value are fixed to empty strings.
     */
    private fun mapGradeComponent(from: SubjectsGradesStudentDetailAPI.FinalGrade?): GradeComponent {
        return GradeComponent(
            from?.gradeTitle,
            Grade(from?.grade?.value, from?.grade?.style),
            optionalTextLabel1 = from?.optionalTextLabel,
            optionalTextValue1 = from?.optionalTextValue,
            optionalTextLabel2 = "",
            optionalTextValue2 = ""
        )
    }

    /**
     * Builds one Component per entry in input order, and an empty list gives an empty result. A
     * null list, a null id or a null moreInformation throws NullPointerException.
     */
    private fun mapComponentList(from: List<SubjectsGradesStudentDetailAPI.ComponentList>?): List<Component> {
        val list: ArrayList<Component> = arrayListOf()
        from!!.indices.forEach { index ->
            val id = from[index].id!!
            val parentId = from[index].parentId
            val gradeComponent = mapGradeComponent(from[index].partialGrade)
            val moreInfo = mapMoreInfoList(from[index].moreInformation!!)
            list.add(Component(id, parentId, gradeComponent, moreInfo))
        }
        return list
    }

    /**
     * The partial grade, its title, its grade and the grade's value and style must each be
     * non-null, or a NullPointerException is thrown. All four optional texts are copied as-is,
     * nulls included.
     */
    private fun mapGradeComponent(from: SubjectsGradesStudentDetailAPI.PartialGrade?): GradeComponent {
        return GradeComponent(
            from!!.gradeTitle!!,
            Grade(from.grade!!.value!!, from.grade!!.style!!),
            optionalTextLabel1 = from.optionalTextLabel1,
            optionalTextValue1 = from.optionalTextValue1,
            optionalTextLabel2 = from.optionalTextLabel2,
            optionalTextValue2 = from.optionalTextValue2
        )
    }

    /**
     * Returns an empty list for null or empty input and keeps pair order otherwise.
     */
    private fun mapMoreInfoList(
        from: List<SubjectsGradesStudentDetailAPI.MoreInformation>?
    ): List<MoreInfo> {
        val list: ArrayList<MoreInfo> = arrayListOf()
        if (from != null && from.isNotEmpty()) {
            from.indices.forEach { index ->
                list.add(MoreInfo(from[index].key, from[index].value))
            }
        }
        return list
    }
}
