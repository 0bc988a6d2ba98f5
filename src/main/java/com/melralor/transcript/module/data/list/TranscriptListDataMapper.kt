/*
 * Converts a decoded TranscriptDataZ into the domain TranscriptData tree. Each program becomes a
 * ProgramData with its program fields, a summary and semesters, and each semester contains
 * subjects with a grade and MoreInfo pairs. Two overloads share the name mapFromProgram: one maps
 * the program list and the other maps a single ProgramZ, chosen by argument type. Null is
 * tolerated only for the program list, summary info and subject moreInfo, where it becomes an
 * empty list or null. The other lists are non-null in the contract and are iterated directly, and
 * source order is kept at every level.
 */
package com.melralor.transcript.module.data.list

import com.melralor.core.implementations.context.MoreInfo
import com.melralor.core.utils.Mapper
import com.melralor.transcript.module.data.Grade
import com.melralor.transcript.module.data.Info
import com.melralor.transcript.module.data.Program
import com.melralor.transcript.module.data.ProgramContextData
import com.melralor.transcript.module.data.ProgramData
import com.melralor.transcript.module.data.Semester
import com.melralor.transcript.module.data.SemesterData
import com.melralor.transcript.module.data.Subject
import com.melralor.transcript.module.data.Summary
import com.melralor.transcript.module.data.SummaryInfo
import com.melralor.transcript.module.data.TranscriptData
import com.melralor.transcript.module.data.list.TranscriptListApi.GradeZ
import com.melralor.transcript.module.data.list.TranscriptListApi.InfoZ
import com.melralor.transcript.module.data.list.TranscriptListApi.MoreInfoZ
import com.melralor.transcript.module.data.list.TranscriptListApi.ProgramContextDataZ
import com.melralor.transcript.module.data.list.TranscriptListApi.ProgramDataZ
import com.melralor.transcript.module.data.list.TranscriptListApi.ProgramZ
import com.melralor.transcript.module.data.list.TranscriptListApi.SemesterZ
import com.melralor.transcript.module.data.list.TranscriptListApi.SubjectZ
import com.melralor.transcript.module.data.list.TranscriptListApi.SummaryInfoZ
import com.melralor.transcript.module.data.list.TranscriptListApi.SummaryZ
import com.melralor.transcript.module.data.list.TranscriptListApi.TranscriptDataZ

class TranscriptListDataMapper : Mapper<TranscriptDataZ, TranscriptData>() {

    override fun mapFrom(from: TranscriptDataZ): TranscriptData {
        return TranscriptData(
                mapFromProgram(from.programs)
        )
    }

    /**
     * A null or empty program list gives a TranscriptData with no programs.
     */
    private fun mapFromProgram(from: List<ProgramDataZ>?): List<ProgramData> {
        val items = ArrayList<ProgramData>()

        if (from != null && from.isNotEmpty()) {
            for (item in from) {
                // item.program is a ProgramZ, so the single-program overload below is called, not
                // this list version.
                items.add(
                        ProgramData(
                                program = mapFromProgram(item.program),
                                summary = mapFromSummary(item.summary),
                                semesters = mapFromSemesterData(item.semesters)
                        )
                )
            }
        }

        return items
    }

    /**
     * gpa is copied as is, and info may end up null.
     */
    private fun mapFromSummary(from: SummaryZ): Summary {
        return Summary(
                info = mapFromInfo(from.info),
                gpa = from.gpa,
                summaryInfo = mapFromSummaryInfoList(from.summaryInfo)
        )
    }

    /**
     * An absent info block maps to null rather than an Info with empty fields.
     */
    private fun mapFromInfo(from: InfoZ?): Info? {
        if (from == null) {
            return null
        }

        return Info(
                url = from.url,
                mode = from.mode
        )
    }

    /**
     * Keeps programContext nested. This is the same Program type that getProgram in
     * TranscriptDetailApi later flattens for the detail request.
     */
    private fun mapFromProgram(from: ProgramZ) = Program(
            enrollmentId = from.enrollmentId,
            campusId = from.campusId,
            campusName = from.campusName,
            schoolId = from.schoolId,
            schoolName = from.schoolName,
            programId = from.programId,
            programName = from.programName,
            level = from.level,
            programCreationTerm = from.programCreationTerm,
            programCurrentTerm = from.programCurrentTerm,
            status = from.status,
            programType = from.programType,
            enrollmentTerm = from.enrollmentTerm,
            semesters = from.semesters,
            totalCredits = from.totalCredits,
            earnedCredits = from.earnedCredits,
            extracurricularCredits = from.extracurricularCredits,
            gpa = from.gpa,
            programContext = mapFromProgramContext(from.programContext)
    )

    /**
     * The arguments are positional, so their order must match ProgramContextData's constructor:
     * token, name, term.
     */
    private fun mapFromProgramContext(from: ProgramContextDataZ): ProgramContextData {
        return ProgramContextData(from.mooProgramToken, from.name, from.term)
    }

    private fun mapFromSummaryInfoList(from: List<SummaryInfoZ>): List<SummaryInfo> {
        val summaryInfoList = ArrayList<SummaryInfo>()

        for (item in from) {
            summaryInfoList.add(SummaryInfo(item.key, item.value))
        }

        return summaryInfoList
    }

    /**
     * An empty semester list still gives a SemesterData, holding an empty list.
     */
    private fun mapFromSemesterData(from: List<SemesterZ>): SemesterData {
        return SemesterData(
                semesters = mapFromSemesterList(from)
        )
    }

    private fun mapFromSemesterList(from: List<SemesterZ>): List<Semester> {
        val semesterList = ArrayList<Semester>()

        for (item in from) {
            semesterList.add(
                    Semester(
                            semester = item.semester,
                            semesterSubtitle = item.semesterSubtitle,
                            subjects = mapFromSubjectList(item.subjects)
                    )
            )
        }

        return semesterList
    }

    /**
     * Every subject must have a grade, because mapFromGrade takes a non-null GradeZ.
     */
    private fun mapFromSubjectList(from: List<SubjectZ>): List<Subject> {
        val subjectList = ArrayList<Subject>()

        for (item in from) {
            subjectList.add(
                    Subject(
                            name = item.name,
                            code = item.code,
                            subjectSubtitle = item.subjectSubtitle,
                            grade = mapFromGrade(item.grade),
                            moreInfo = mapFromMoreInfoList(item.moreInfo)
                    )
            )
        }

        return subjectList
    }

    private fun mapFromGrade(from: GradeZ): Grade {
        return Grade(from.value, from.style)
    }

    /**
     * A subject with null moreInfo gets an empty list.
     */
    private fun mapFromMoreInfoList(from: List<MoreInfoZ>?): List<MoreInfo> {
        val moreInfoList = ArrayList<MoreInfo>()

        if (from != null) {
            for (item in from) {
                moreInfoList.add(MoreInfo(item.key, item.value))
            }
        }

        return moreInfoList
    }
}
