/*
 * Serializable data holder for one subject, combining its id, subject context, extra info entries,
 * professors and integrations, and typed as a MooEntity.
 */
package com.melralor.subjects.module.data.entities

import com.melralor.core.datasources.MooEntity
import com.melralor.core.implementations.context.MoreInfo
import com.melralor.core.implementations.context.SubjectContext
import kotlinx.serialization.Serializable

@Serializable
data class Subject(
        var id: String,
        var subjectContext: SubjectContext,
        var moreInfo: List<MoreInfo>,
        var professorList: List<ProfessorList>,
        var integrations: List<Integrations>
) : MooEntity
