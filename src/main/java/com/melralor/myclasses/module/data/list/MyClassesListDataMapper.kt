/*
 * Builds a MyClassesData from the API payload by copying fields into module types: the weeks, the
 * grid configuration with its column and row headers, each class and the optional filter. Nullable
 * lists in the payload stay null rather than becoming empty. Each filter item is built with its
 * last flag set to true.
 */
package com.melralor.myclasses.module.data.list

import com.melralor.core.implementations.context.ProgramContext as ContextProgramContext
import com.melralor.core.implementations.context.SubjectContext
import com.melralor.core.ui.components.filter.FilterData
import com.melralor.core.ui.components.filter.FilterItem
import com.melralor.core.utils.Mapper
import com.melralor.myclasses.module.data.*

/**
 * Converts the class list payload into module data.
 */
class MyClassesListDataMapper : Mapper<MyClassesListApi.DataZ, MyClassesData>() {
    override fun mapFrom(from: MyClassesListApi.DataZ): MyClassesData {
        // weeks and configuration are read without null checks, while a missing list or filterData
        // gives null in the result.
        return MyClassesData(
            Weeks(from.weeks.previousWeek, from.weeks.currentWeek, from.weeks.nextWeek, from.weeks.week),
            mapConfiguration(from.configuration),
            from.list?.map { mapUserClass(it) },
            from.filterData?.let { data ->
                FilterData(data.title, data.categoryList.map { FilterItem(it.categoryName, it.categoryId, it.colorCode, true) })
            }
        )
    }

    private fun mapConfiguration(from: MyClassesListApi.ConfigurationZ): Configuration {
        // rowHeaders may be null, and so may each header's typeData, in which case that header's
        // label is null.
        return Configuration(
            from.columnsHeaderKeys.map { ColumnsHeaderKeys(it.label, it.value) },
            from.startTime,
            from.endTime,
            from.separators,
            from.rowHeaderType,
            from.rowHeaders?.map { Header(it.startTime, it.endTime, it.typeData?.label) }
        )
    }

    private fun mapUserClass(from: MyClassesListApi.UserClassZ): UserClass {
        // Read once and used twice: inside the SubjectContext as the core ProgramContext with
        // token, name, term, and on its own as the module's ProgramContext with name, term, token.
        val programContext = from.subjectContext.programContext
        // Colors takes background, separator, border and text in that order; alerts and
        // moreDetails stay null when absent.
        return UserClass(
            from.checkInAllowed,
            from.columnIndex,
            Colors(from.colors.background, from.colors.separator_color, from.colors.border_color, from.colors.text),
            from.startTime,
            from.endTime,
            from.day,
            from.type,
            from.location,
            from.context,
            from.section,
            from.message,
            from.alerts?.map { Alert(it.message, it.date) },
            from.events,
            from.moreDetails?.map { MoreDetail(it.key, it.value) },
            SubjectContext(
                from.subjectContext.mooSubjectToken,
                from.subjectContext.name,
                from.subjectContext.displayCode,
                from.subjectContext.style,
                from.subjectContext.modality,
                programContext?.let { ContextProgramContext(it.mooProgramToken, it.name, it.term) }
            ),
            programContext?.let { ProgramContext(it.name, it.term, it.mooProgramToken) },
            from.upComing,
            from.upComingDifference,
            from.typeId
        )
    }
}
