/*
 * Converts a SubjectAPI.DataZ response into a Data value by rebuilding each subject from API types
 * into entity types. mapFrom hands the subject list to mapSubjectListy and passes groupKeys
 * through unchanged. For each subject, the context, professors and integrations go through their
 * own helper, while moreInfo is reused as is. Null or empty professor and integration lists become
 * empty lists, so a mapped Subject holds empty lists rather than null for them. The helpers keep
 * no state between calls.
 */
package com.melralor.subjects.module.data.entities

import com.melralor.core.implementations.context.ProgramContext
import com.melralor.core.implementations.context.SubjectContext
import com.melralor.core.utils.Mapper
import com.melralor.subjects.module.data.SubjectAPI

class SubjectListDataMapper : Mapper<SubjectAPI.DataZ, Data>() {

    override fun mapFrom(from: SubjectAPI.DataZ): Data {
        return Data(
                mapSubjectListy(from.list),
                from.groupKeys
        )
    }

    /**
     * Builds a new list in input order with one Subject per SubjectZ, so an empty input yields an
     * empty list.
     */
    private fun mapSubjectListy(from: List<SubjectAPI.SubjectZ>): List<Subject> {
        val list = arrayListOf<Subject>()
        from.forEach { subject ->
            list.add(
                    Subject(
                            subject.id,
                            mapSubjectContext(subject.subjectContext),
                            subject.moreInfo,
                            mapProfessorList(subject.professorList),
                            mapIntegration(subject.integrations)
                    )
            )
        }
        return list
    }

    /**
     * Copies the fields by name and nests the ProgramContext built by mapProgramContext; the API's
     * mooSubjectToken is stored as the token field.
     */
    private fun mapSubjectContext(subjectContext: SubjectAPI.SubjectContextZ): SubjectContext {
        val programContext = mapProgramContext(subjectContext.programContext)
        val name = subjectContext.name
        val displayCode = subjectContext.displayCode
        val mooSubjectToken = subjectContext.mooSubjectToken
        val style = subjectContext.style
        val modality = subjectContext.modality
        return SubjectContext(
                token = mooSubjectToken,
                name = name,
                displayCode = displayCode,
                style = style,
                modality = modality,
                programContext = programContext
        )
    }

    /**
     * Null and empty input both return a fresh empty list; for example, null gives an empty list,
     * and two integrations give two Integrations in the same order.
     */
    private fun mapIntegration(integrations: List<SubjectAPI.IntegrationsZ>?): List<Integrations> {
        val list = arrayListOf<Integrations>()
        if (!integrations.isNullOrEmpty()) {
            integrations.forEach { integration ->
                list.add(
                        Integrations(
                                integration.deepLinkUrl,
                                integration.systemName,
                                integration.isDefault,
                                integration.name
                        )
                )
            }
        }
        return list
    }

    /**
     * Handles null and empty input the same way as mapIntegration; the five professor fields are
     * passed by position, so their order must match the ProfessorList constructor.
     */
    private fun mapProfessorList(professorList: List<SubjectAPI.ProfessorListZ>?): List<ProfessorList> {
        val list = arrayListOf<ProfessorList>()
        if (!professorList.isNullOrEmpty()) {
            professorList.forEach { professor ->
                list.add(
                        ProfessorList(
                                professor.name,
                                professor.email,
                                professor.image,
                                professor.type,
                                professor.isMain
                        )
                )
            }
        }
        return list
    }

    /**
     * Passes mooProgramToken, name and term by position with the token first, so this order must
     * follow ProgramContext's constructor.
     */
    private fun mapProgramContext(programContext: SubjectAPI.ProgramContextZ): ProgramContext {
        val name = programContext.name
        val term = programContext.term
        val mooProgramToken = programContext.mooProgramToken
        return ProgramContext(
                mooProgramToken,
                name,
                term
        )
    }
}
