/*
 * Defines a serializable, mutable subject record combining its context, extra info, professors and
 * integrations.
 */
package com.melralor.messagescanvas.module.data

import com.melralor.core.datasources.MooEntity
import com.melralor.core.implementations.context.MoreInfo
import com.melralor.core.implementations.context.SubjectContext
import kotlinx.serialization.Serializable

/**
 * Every property type, list elements included, must also be serializable for the generated
 * serializer to compile.
 */
@Serializable
data class Subject(
    var id: String,
    var subjectContext: SubjectContext,
    var moreInfo: List<MoreInfo>,
    var professorList: List<ProfessorList>,
    var integrations: List<Integrations>
    ) :
    MooEntity
