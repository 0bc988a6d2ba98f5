/*
 * Identity mapper for PublishGrade: mapFrom returns the very instance it receives, without
 * copying.
 */
package com.melralor.grades.module.data.publishGrade

import com.melralor.core.utils.Mapper

internal class PublishGradeDataMapper() :
    Mapper<PublishGradeAPI.PublishGrade, PublishGradeAPI.PublishGrade>() {
    override fun mapFrom(from: PublishGradeAPI.PublishGrade): PublishGradeAPI.PublishGrade {
        return from
    }
}
