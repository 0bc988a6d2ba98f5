/*
 * Turns the absences-detail API payload into AttendanceDetailData for one subject. mapFrom fans
 * out to private helpers for the subject context, alert, statistics, the grouped attendance list
 * and the program context. It then copies the three check-in flags straight across. The program
 * context is read from inside the subject context, so both contexts come from one nested object in
 * the response. Each attendance entry becomes an optional grouper plus its sessions, and each
 * session carries its own key/value more-info list.
 */
package com.melralor.absences.module.data.detail

import com.melralor.absences.module.data.AttendanceAlert
import com.melralor.absences.module.data.AttendanceDetailData
import com.melralor.absences.module.data.AttendanceItem
import com.melralor.absences.module.data.Grouper
import com.melralor.absences.module.data.SessionItem
import com.melralor.absences.module.data.StatisticsDetail
import com.melralor.absences.module.data.StatisticsItem
import com.melralor.core.implementations.context.MoreInfo
import com.melralor.core.implementations.context.ProgramContext
import com.melralor.core.implementations.context.SubjectContext
import com.melralor.core.utils.Mapper

class AttendanceDetailDataMapper : Mapper<AbsencesDetailAPI.DetailDataZ, AttendanceDetailData>() {

    override fun mapFrom(from: AbsencesDetailAPI.DetailDataZ): AttendanceDetailData {
        return AttendanceDetailData(
            subjectContext = mapFromSubjectContext(from.subjectContext),
            attendanceAlert = mapFromAlerts(from.alert),
            statistics = mapFromStatistics(from.statistics),
            attendanceList = mapFromAttendanceList(from.list),
            programContext = mapFromProgramContext(from.subjectContext.programContext),
            isCheckInAllowed = from.isCheckInAllowed,
            isAllowedQR = from.isAllowedQR,
            isAllowedLocation = from.isAllowedLocation,
        )
    }

    /**
     * The API's mooSubjectToken becomes the SubjectContext token; name, display code, style and
     * modality are copied as given.
     */
    private fun mapFromSubjectContext(from: AbsencesDetailAPI.SubjectContextZ): SubjectContext {
        return SubjectContext(
            token = from.mooSubjectToken,
            name = from.name,
            displayCode = from.displayCode,
            style = from.style,
            modality = from.modality,
        )
    }

    /**
     * mooProgramToken becomes the token; name and term are copied as given.
     */
    private fun mapFromProgramContext(
        from: AbsencesDetailAPI.ProgramContextZ
    ): ProgramContext {
        return ProgramContext(
            token = from.mooProgramToken,
            name = from.name,
            term = from.term,
        )
    }

    /**
     * An absent alert gives null, so AttendanceDetailData then carries no alert.
     */
    private fun mapFromAlerts(from: AbsencesDetailAPI.AlertZ?): AttendanceAlert? {
        if (from == null) return null
        return AttendanceAlert(
            message = from.message,
            style = from.style,
            infoUrl = from.infoUrl,
        )
    }

    /**
     * Unlike the session mapper's Statistics, StatisticsDetail keeps only the item list and total,
     * with no attendee count.
     */
    private fun mapFromStatistics(from: AbsencesDetailAPI.StatisticsZ?): StatisticsDetail? {
        if (from == null) return null
        return StatisticsDetail(
            list = mapFromStatisticsList(from.list),
            total = from.total,
        )
    }

    private fun mapFromStatisticsList(
        from: List<AbsencesDetailAPI.StatisticsItemZ>
    ): List<StatisticsItem> {
        return from.map {
            mapFromStatisticsItem(it)
        }
    }

    /**
     * Builds the same StatisticsItem type that the session mapper builds, with value, color and
     * key label copied unchanged.
     */
    private fun mapFromStatisticsItem(
        from: AbsencesDetailAPI.StatisticsItemZ
    ): StatisticsItem {
        return StatisticsItem(
            value = from.value,
            color = from.color,
            keyLabel = from.keyLabel,
        )
    }

    /**
     * Each entry maps in turn, so the grouping order from the API is kept.
     */
    private fun mapFromAttendanceList(
        from: List<AbsencesDetailAPI.AttendanceItemZ>
    ): List<AttendanceItem> {
        return from.map {
            mapFromAttendanceItem(it)
        }
    }

    private fun mapFromAttendanceItem(from: AbsencesDetailAPI.AttendanceItemZ): AttendanceItem {
        return AttendanceItem(
            grouper = mapFromGrouper(from.grouper),
            sessions = mapFromSessionsList(from.sessions),
        )
    }

    /**
     * A null grouper stays null, leaving that AttendanceItem with sessions but no Grouper.
     */
    private fun mapFromGrouper(
        from: AbsencesDetailAPI.GrouperZ?
    ): Grouper? {
        if (from == null) return null
        return Grouper(
            title = from.title,
            color = from.color,
            optionalLabel = from.optionalLabel,
        )
    }

    private fun mapFromSessionsList(
        from: List<AbsencesDetailAPI.SessionsItemZ>
    ): List<SessionItem> {
        return from.map {
            mapFromSessionItem(it)
        }
    }

    /**
     * Every session field is copied one to one except moreInfo, which goes through a helper and so
     * is never null here.
     */
    private fun mapFromSessionItem(
        from: AbsencesDetailAPI.SessionsItemZ
    ): SessionItem {
        return SessionItem(
            title = from.title,
            subtitle = from.subtitle,
            color = from.color,
            moreInfo = mapFromMoreInfoList(from.moreInfo),
            sessionId = from.sessionId,
            startDate = from.startDate,
            endDate = from.endDate,
            isStudentList = from.isStudentList,
            checkInStatus = from.checkInStatus,
            value = from.value,
        )
    }

    /**
     * Unlike the other nullable inputs, a null list yields an empty list rather than null. For
     * example, null gives [], and two entries give two MoreInfo objects in the same order.
     */
    private fun mapFromMoreInfoList(
        from: List<AbsencesDetailAPI.MoreInfoZ>?
    ): List<MoreInfo> {
        val list = mutableListOf<MoreInfo>()
        if (from != null) for (item in from)
            list.add(
                mapFromMoreInfo(item)
            )
        return list
    }

    /**
     * Key and value are copied unchanged.
     */
    private fun mapFromMoreInfo(
        from: AbsencesDetailAPI.MoreInfoZ
    ): MoreInfo {
        return MoreInfo(
            key = from.key,
            value = from.value,
        )
    }
}
