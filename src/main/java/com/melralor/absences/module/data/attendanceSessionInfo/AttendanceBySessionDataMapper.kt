/*
 * Converts the session-attendance API payload into AttendanceBySessionInfoData. mapFrom is the
 * only entry point: it hands each top-level part to a private helper, and the list helpers call
 * per-item helpers. Mapping therefore runs from the whole response down to single students,
 * statistic entries and filter items. Optional sections come back as null when the API omits them
 * and are never filled with defaults: statistics, category data, and each student's attendance and
 * status. The mapper keeps no state, so one instance can serve any number of calls.
 */
package com.melralor.absences.module.data.attendanceSessionInfo

import com.melralor.absences.module.data.AttendanceBySessionInfoData
import com.melralor.absences.module.data.AttendanceStatus
import com.melralor.absences.module.data.AttendanceStudent
import com.melralor.absences.module.data.Statistics
import com.melralor.absences.module.data.StatisticsItem
import com.melralor.absences.module.data.Student
import com.melralor.core.ui.components.filter.FilterData
import com.melralor.core.ui.components.filter.FilterItem
import com.melralor.core.utils.Mapper

class AttendanceBySessionDataMapper : Mapper<AttendanceBySessionAPI.DetailDataZ, AttendanceBySessionInfoData>() {

    /**
     * The QR address is carried over unchanged.
     */
    override fun mapFrom(from: AttendanceBySessionAPI.DetailDataZ): AttendanceBySessionInfoData {
        return AttendanceBySessionInfoData(
            studentList = mapFromStudentList(from.studentList),
            statistics = mapFromStatistics(from.statistics),
            categoryData = mapFilterData(from.categoryData),
            qrUrl = from.qrUrl
        )
    }

    /**
     * A missing statistics block yields null, so callers must handle Statistics being absent;
     * total and attendees are copied unchanged.
     */
    private fun mapFromStatistics(from: AttendanceBySessionAPI.StatisticsZ?): Statistics? {
        if (from == null) return null
        return Statistics(
            list = mapFromStatisticsList(from.list),
            total = from.total,
            attendees = from.attendees,
        )
    }

    /**
     * Maps entry by entry, so the output keeps the API order, and an empty list gives an empty
     * list.
     */
    private fun mapFromStatisticsList(from: List<AttendanceBySessionAPI.StatisticsItemZ>): List<StatisticsItem> {
        return from.map {
            mapFromStatisticsItem(it)
        }
    }

    private fun mapFromStatisticsItem(from: AttendanceBySessionAPI.StatisticsItemZ): StatisticsItem {
        return StatisticsItem(
            value = from.value,
            color = from.color,
            keyLabel = from.keyLabel,
        )
    }

    private fun mapFromStudentList(from: List<AttendanceBySessionAPI.StudentZ>): List<Student> {
        return from.map {
            mapFromStudentItem(it)
        }
    }

    /**
     * Identity fields are copied directly, while attendance and attendanceStatus stay null when
     * the API sends none.
     */
    private fun mapFromStudentItem(from: AttendanceBySessionAPI.StudentZ): Student {
        return Student(
            studentToken = from.studentToken,
            name = from.name,
            image = from.image,
            email = from.email,
            attendance = if (from.attendance != null)
                mapFromAttendanceItem(from.attendance) else null,
            attendanceStatus = mapAttendanceStatus(from.attendanceStatus),
        )
    }

    /**
     * The API's style field becomes the AttendanceStudent color.
     */
    private fun mapFromAttendanceItem(
        from: AttendanceBySessionAPI.AttendanceZ
    ): AttendanceStudent {
        return AttendanceStudent(
            value = from.value,
            color = from.style
        )
    }

    /**
     * Null category data gives no FilterData at all; otherwise each entry of categoryList becomes
     * one FilterItem.
     */
    private fun mapFilterData(from: AttendanceBySessionAPI.FilterDataZ?): FilterData? {
        if (from == null) return null
        return FilterData(
            title = from.title,
            filters = mapFilterListItem(from.categoryList),
        )
    }

    private fun mapFilterListItem(from: List<AttendanceBySessionAPI.FilterItemZ>?): List<FilterItem> {
        return from!!.map {
            mapFilterItem(it)
        }
    }

    /**
     * Every category starts selected and flagged as a category, so three categories in the
     * response give three active filters at first; attendanceType supplies the name and
     * attendanceId the id.
     */
    private fun mapFilterItem(from: AttendanceBySessionAPI.FilterItemZ): FilterItem {
        return FilterItem(
            name = from.attendanceType,
            id = from.attendanceId,
            color = from.color,
            isSelected = true,
            isCategory = true
        )
    }

    private fun mapAttendanceStatus(from: AttendanceBySessionAPI.AttendanceStatusZ?): AttendanceStatus? {
        return if (from != null)
            AttendanceStatus(
                attendanceId = from.attendanceId,
                attendanceType = from.attendanceType,
                color = from.color,
                attendanceCount = from.attendanceCount
            )
        else null
    }
}
