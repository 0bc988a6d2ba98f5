/*
 * Converts the grade-detail API payload into the SubjectGradesDetail UI model. mapFrom passes the
 * formula through unchanged, turns the final grade into a GradeComponent, and turns each component
 * entry into a Component that carries its partial grade and its key/value extras. Two
 * mapGradeComponent overloads are chosen by argument type: the final-grade one accepts nulls and
 * the partial-grade one does not.
 */
package com.melralor.grades.module.data.detail

import com.melralor.core.implementations.context.MoreInfo
import com.melralor.core.utils.Mapper
import com.melralor.grades.module.data.Component
import com.melralor.grades.module.data.Grade
import com.melralor.grades.module.data.GradeComponent
import com.melralor.grades.module.data.SubjectGradesDetail

/**
 * Module: Grades
 *
 *
 * Mapper for grade's detail.
 * Mapper to transform the data for the Grade detail to UI model.
 */
class GradeDetailDataMapper : Mapper<GradesDetailAPI.Data, SubjectGradesDetail>() {

    override fun mapFrom(from: GradesDetailAPI.Data): SubjectGradesDetail {
        with(from) {
            return SubjectGradesDetail(formula, mapGradeComponent(finalGrade), mapComponentList(componentList))
        }
    }

    /**
     * Safe calls let a missing final grade, or any missing part of it, map to a null title, a null
     * grade and a null first optional pair, and the second optional pair is always empty strings.
     */
    private fun mapGradeComponent(from: GradesDetailAPI.FinalGrade?): GradeComponent {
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
     * Output order matches input order, and an empty list yields an empty result. A null list, a
     * null id or a null moreInformation throws NullPointerException.
     */
    private fun mapComponentList(from: List<GradesDetailAPI.ComponentList>?): List<Component> {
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
     * The partial grade, its title, its grade and the grade's value and style must all be
     * non-null, or a NullPointerException is thrown. Unlike the final-grade overload, this one
     * also copies isStudentList and all four optional texts.
     */
    private fun mapGradeComponent(from: GradesDetailAPI.PartialGrade?): GradeComponent {
        return GradeComponent(
            from!!.gradeTitle!!,
            Grade(from.grade!!.value!!, from.grade!!.style!!),
            from.isStudentList,
            optionalTextLabel1 = from.optionalTextLabel1,
            optionalTextValue1 = from.optionalTextValue1,
            optionalTextLabel2 = from.optionalTextLabel2,
            optionalTextValue2 = from.optionalTextValue2
        )
    }

    /**
     * Null or empty input returns an empty list, never null, and pairs are copied in order.
     */
    private fun mapMoreInfoList(from: List<GradesDetailAPI.MoreInformation>?): List<MoreInfo> {
        val list: ArrayList<MoreInfo> = arrayListOf()
        if (from != null && from.isNotEmpty()) {
            from.indices.forEach { index ->
                list.add(MoreInfo(from[index].key, from[index].value))
            }
        }
        return list
    }
}
