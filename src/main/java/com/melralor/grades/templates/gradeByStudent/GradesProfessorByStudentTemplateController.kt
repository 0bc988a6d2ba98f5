/*
 * Creates one GradeByStudentFragment and gives it a Bundle holding the configuration's id under
 * "templateId". showGradeDetailByStudent adds the subject context, the student and two group block
 * settings from the configuration's custom map to that same bundle, then pushes the fragment
 * through Navigator. The init block must run first: every later put uses arguments?., so without a
 * bundle the values would be dropped without error.
 */
package com.melralor.grades.templates.gradeByStudent

import android.os.Bundle
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.core.implementations.context.SubjectContext
import com.melralor.grades.module.data.Student
import com.melralor.grades.module.interfaces.GradesTemplate
import com.melralor.grades.templates.gradeByStudent.ui.GradeByStudentFragment

class GradesProfessorByStudentTemplateController(val configuration: TemplateConfiguration): MooTemplateController(configuration), GradesTemplate {
    override var view: MooFragment = GradeByStudentFragment()
        protected set

    init {
        val defaultBundle = Bundle()
        defaultBundle.putString("templateId", configuration.id)
        view.arguments = defaultBundle
    }

    override fun showGradeDetailByStudent(subjectContext: SubjectContext, student: Student) {
        view.arguments?.putSerializable("subjectContext", subjectContext)
        view.arguments?.putSerializable("studentData", student)
        // Null when custom is null or lacks the key; the key is then written with a null value.
        val groupBlockType = this.configuration.custom?.get("groupBlockType")
        // The cast throws ClassCastException if the custom value is present but not a String.
        view.arguments?.putString("groupBlockType", groupBlockType as String?)
        val groupBlockTypeForGradeValue = this.configuration.custom?.get("groupBlockTypeForGradeValue")
        view.arguments?.putString("groupBlockTypeForGradeValue", groupBlockTypeForGradeValue as String?)

        Navigator.push(view)

    }
}
