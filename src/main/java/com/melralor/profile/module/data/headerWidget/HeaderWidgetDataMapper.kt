/*
 * Turns the header widget response into ProfileWidgetData by walking its nesting: mapFrom splits
 * it into personal and institutional parts, the institutional part holds roles, and each role
 * holds programs, each level handled by its own helper. Values are carried over unchanged; only
 * the types change. Every list keeps its input order and size, so an empty roles or programs list
 * maps to an empty list.
 */
package com.melralor.profile.module.data.headerWidget

import com.melralor.core.utils.Mapper
import com.melralor.profile.module.data.InstitutionalInformation
import com.melralor.profile.module.data.PersonalInformation
import com.melralor.profile.module.data.ProfileWidgetData
import com.melralor.profile.module.data.Program
import com.melralor.profile.module.data.Role

/**
 * Converts the header widget API response into profile domain data, field by field under the same
 * names.
 */
class HeaderWidgetDataMapper: Mapper<HeaderWidgetAPI.ProfileDataZ, ProfileWidgetData>() {
    /**
     * Both parts are mapped eagerly in one pass, so each nested helper runs once per call.
     */
    override fun mapFrom(from: HeaderWidgetAPI.ProfileDataZ): ProfileWidgetData {
        return ProfileWidgetData(
            personalInformation = mapFromPersonalInformation(from.personalInformation),
            institutionalInformation = mapFromInstitutionalInformation(from.institutionalInformation)
        )
    }

    /**
     * Copies the personal fields one to one.
     */
    private fun mapFromPersonalInformation(personalInformation: HeaderWidgetAPI.PersonalInformationZ):
            PersonalInformation{
        return PersonalInformation(
            userId = personalInformation.userId,
            firstName = personalInformation.firstName,
            middleName = personalInformation.middleName,
            lastName = personalInformation.lastName,
            personalEmail = personalInformation.personalEmail,
            image = personalInformation.image,
            imageDate = personalInformation.imageDate,
            thumbnail = personalInformation.thumbnail,
            barcode = personalInformation.barcode,
            dueDate = personalInformation.dueDate,
            name = personalInformation.name
        )
    }

    /**
     * Roles are the only institutional field read here, so any other field on the response type is
     * not carried into the domain object.
     */
    private fun mapFromInstitutionalInformation(institutionalInformation: HeaderWidgetAPI.InstitutionalInformationZ): InstitutionalInformation {
        return InstitutionalInformation(roles = mapFromRolesList(institutionalInformation.roles))
    }

    /**
     * Collects into a working mutable list and returns a separate read-only copy via toList. For
     * example, three API roles give three Role entries in the same order.
     */
    private fun mapFromRolesList(rolesList: List<HeaderWidgetAPI.RoleZ>): List<Role> {
        val mappedList = mutableListOf<Role>()
        rolesList.forEach {
            mappedList.add(mapFromRole(it))
        }
        return mappedList.toList()
    }

    /**
     * The role's programs are mapped in their original order.
     */
    private fun mapFromRole(role: HeaderWidgetAPI.RoleZ): Role {
        // Each role's mooToken is copied as is, and its programs go through mapFromProgramList, so
        // a role with no programs gets an empty list.
        return Role(
            roleId = role.roleId,
            roleName = role.roleName,
            roleDescription = role.roleDescription,
            institutionalEmail = role.institutionalEmail,
            mooToken = role.mooToken,
            programs = mapFromProgramList(role.programs)
        )
    }

    /**
     * Uses the same collect-then-copy pattern as mapFromRolesList: one Program per input entry, in
     * input order.
     */
    private fun mapFromProgramList(programs: List<HeaderWidgetAPI.ProgramZ>): List<Program> {
        val mappedList = mutableListOf<Program>()
        programs.forEach {
            mappedList.add(mapFromProgram(it))
        }
        return mappedList.toList()
    }

    /**
     * The program's mooProgramToken is separate from the role's mooToken.
     */
    private fun mapFromProgram(program: HeaderWidgetAPI.ProgramZ): Program {
        // Term, credit and gpa fields are copied without any conversion or validation, so their
        // types must match between the API and domain Program.
        return Program(
            enrollmentId = program.enrollmentId,
            campusId = program.campusId,
            campusName = program.campusName,
            schoolId = program.schoolId,
            schoolName = program.schoolName,
            programId = program.programId,
            programName = program.programName,
            level = program.level,
            programCreationTerm = program.programCreationTerm,
            programCurrentTerm = program.programCurrentTerm,
            status = program.status,
            programType = program.programType,
            enrollmentTerm = program.enrollmentTerm,
            semesters = program.semesters,
            totalCredits = program.totalCredits,
            earnedCredits = program.earnedCredits,
            extracurricularCredits = program.extracurricularCredits,
            gpa = program.gpa,
            modality = program.modality,
            mooProgramToken = program.mooProgramToken
        )
    }
}
