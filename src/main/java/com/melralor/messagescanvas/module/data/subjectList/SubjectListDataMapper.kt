/*
 * Converts the subject-list reply into SubjectData, passing groupKeys through unchanged. Each
 * SubjectZ becomes a Subject carrying its id, a SubjectContext with its mapped ProgramContext,
 * moreInfo, and its professor and integration lists. Each nested transfer object goes through its
 * own private helper, and all of them are reached from mapSubjectListy.
 */
package com.melralor.messagescanvas.module.data.subjectList

import com.melralor.core.implementations.context.ProgramContext
import com.melralor.core.implementations.context.SubjectContext
import com.melralor.core.utils.Mapper
import com.melralor.messagescanvas.module.data.Integrations
import com.melralor.messagescanvas.module.data.ProfessorList
import com.melralor.messagescanvas.module.data.Subject
import com.melralor.messagescanvas.module.data.SubjectData

internal class SubjectListDataMapper :Mapper<SubjectAPI.DataZ, SubjectData>(){
    override fun mapFrom(from: SubjectAPI.DataZ): SubjectData {
        return SubjectData(mapSubjectListy(from.list),from.groupKeys)
    }

    /**
     * The input list must be non-null; the result keeps its order.
     */
    private fun mapSubjectListy(from: List<SubjectAPI.SubjectZ>): List<Subject>{
        return from.map {
            Subject(it.id,mapSubjectContext(it.subjectContext),it.moreInfo,mapProfessorList(it.professorList),mapIntegration(it.integrations))
        }
    }

    /**
     * The program context is mapped first and passed as the sixth argument, so
     * subjectContext.programContext must be non-null.
     */
    private fun mapSubjectContext(subjectContext: SubjectAPI.SubjectContextZ): SubjectContext {
       val programContext = mapProgramContext( subjectContext.programContext)
        return SubjectContext(subjectContext.mooSubjectToken,subjectContext.name,subjectContext.displayCode,subjectContext.style,subjectContext.modality,programContext)
    }

    /**
     * Null and empty input both give an empty mutable list; otherwise there is one Integrations
     * per entry, in order.
     */
    private fun mapIntegration(integrations: List<SubjectAPI.IntegrationsZ>?): List<Integrations> {
        var list = mutableListOf<Integrations>()
        if (integrations != null) {
            if (integrations.isNotEmpty()){
                integrations.forEach {
                    // Arguments follow the Integrations constructor order: deepLinkUrl,
                    // systemName, isDefault, then name.
                    list.add( Integrations(it.deepLinkUrl, it.systemName,it.isDefault, it.name ))
                }
            }
        }
        return list
    }

    /**
     * Follows the same rule as mapIntegration: null or empty input gives an empty list, and
     * otherwise there is one ProfessorList per entry.
     */
    private fun mapProfessorList(professorList: List<SubjectAPI.ProfessorListZ>?): List<ProfessorList> {
        val list = mutableListOf<ProfessorList>()
        if (professorList != null) {
            if (professorList.isNotEmpty()){
                professorList.forEach {
                  list.add(  ProfessorList(it.name,it.email,it.image,it.type,it.isMain))
                }
            }
        }
        return list
    }

    private fun mapProgramContext(programContext: SubjectAPI.ProgramContextZ): ProgramContext {
        return ProgramContext(programContext.mooProgramToken,programContext.name,programContext.term)
    }

}
