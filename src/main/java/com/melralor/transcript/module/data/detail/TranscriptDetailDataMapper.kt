/*
 * Converts a decoded SummaryDataZ into the domain SummaryData. The title is passed through,
 * primary student information is copied entry by entry, secondary information is collapsed into at
 * most one StudentInformation2 holding MoreInfo pairs, and each summary entry keeps its list and
 * optional footer. Every helper fills a new ArrayList in source order. Null or empty inputs give
 * empty lists, and a missing footer stays null.
 */
package com.melralor.transcript.module.data.detail

import com.melralor.core.implementations.context.MoreInfo
import com.melralor.core.utils.Mapper
import com.melralor.transcript.module.data.StudentInformation
import com.melralor.transcript.module.data.StudentInformation2
import com.melralor.transcript.module.data.SummaryData
import com.melralor.transcript.module.data.SummaryInfoDetail
import com.melralor.transcript.module.data.detail.TranscriptDetailApi.MoreInfoZ
import com.melralor.transcript.module.data.detail.TranscriptDetailApi.StudentInformation2Z
import com.melralor.transcript.module.data.detail.TranscriptDetailApi.StudentInformationZ
import com.melralor.transcript.module.data.detail.TranscriptDetailApi.SummaryDataZ
import com.melralor.transcript.module.data.detail.TranscriptDetailApi.SummaryInfoZ

class TranscriptDetailDataMapper : Mapper<SummaryDataZ, SummaryData>() {

    override fun mapFrom(from: SummaryDataZ): SummaryData {
        return SummaryData(
                from.title,
                mapFromStudentInformation(from.studentInformation),
                mapFromStudentInformationMain2(from.studentInformation2),
                mapFromSummaryInfoList(from.summaryInfo)
        )
    }

    /**
     * A null or empty input yields an empty list rather than null.
     */
    private fun mapFromStudentInformation(from: List<StudentInformationZ>?): List<StudentInformation> {
        val items = ArrayList<StudentInformation>()

        if (from != null && from.isNotEmpty()) {
            for (item in from) {
                items.add(StudentInformation(item.key, item.value))
            }
        }

        return items
    }

    // Wraps all secondary student information entries into a single StudentInformation2
    private fun mapFromStudentInformationMain2(from: List<StudentInformation2Z>?): List<StudentInformation2> {
        val items = ArrayList<StudentInformation2>()

        // An empty input gives an empty list, not a wrapper with no entries. For example, the
        // four-entry studentInformation2 in the mock gives one element holding four MoreInfo.
        if (from != null && from.isNotEmpty()) {
            items.add(StudentInformation2(mapFromStudentInformation2(from)))
        }

        return items
    }

    private fun mapFromStudentInformation2(from: List<StudentInformation2Z>?): List<MoreInfo> {
        val items = ArrayList<MoreInfo>()

        if (from != null && from.isNotEmpty()) {
            for (item in from) {
                items.add(MoreInfo(item.key, item.value))
            }
        }

        return items
    }

    /**
     * No null check is needed because summaryInfo is non-null in the contract. In the mock, two
     * entries give two SummaryInfoDetail, with 3 and 4 MoreInfo items.
     */
    private fun mapFromSummaryInfoList(from: List<SummaryInfoZ>): List<SummaryInfoDetail> {
        val summaryInfoList = ArrayList<SummaryInfoDetail>()

        for (item in from) {
            summaryInfoList.add(SummaryInfoDetail(mapFromMoreInfoList(item.list), mapFromFooter(item.footer), item.key, item.value))
        }

        return summaryInfoList
    }

    /**
     * A null footer stays null so callers can tell an absent footer from an empty one.
     */
    private fun mapFromFooter(from: MoreInfoZ?): MoreInfo? {
        if (from != null) {
            return MoreInfo(from.key, from.value)
        }

        return null
    }

    /**
     * A null list gives an empty list. The key/value copy is the same one used for footers.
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
