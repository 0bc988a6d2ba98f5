/*
 * Forwards every call to the repository and keeps no state. The calls form five groups: subject
 * list, subject detail, list by student, detail by student and student list. Each group offers a
 * data stream, a last-update Timestamp stream, error, refreshing and retry streams, and one get
 * call that loads into them. A last pair adds or updates a grade and reports the result or an
 * error.
 */
package com.melralor.grades.module.ui

import androidx.lifecycle.LiveData
import com.melralor.core.implementations.MooViewModel
import com.melralor.grades.module.data.Error
import com.melralor.grades.module.data.GradeStudentData
import com.melralor.grades.module.data.Repository
import com.melralor.grades.module.data.SubjectGradeList
import com.melralor.grades.module.data.SubjectGradeStudentData
import com.melralor.grades.module.data.SubjectGradesDetail
import com.melralor.grades.module.data.SubjectGradesDetailByStudent
import com.melralor.grades.module.data.publishGrade.PublishGradeAPI
import java.sql.Timestamp

/**
 * Shared by the grades fragments of one activity. Requests go to the repository and results come
 * back through the repository's LiveData.
 */
class GradeViewModel(private val repository: Repository) : MooViewModel() {

    /**
     * The list stream carries a SubjectGradeList directly, not a Pair like the streams of the
     * other groups.
     */
    fun observeGradeList(): LiveData<SubjectGradeList> = repository.observeGradesList()
    fun observeLastUpdateList(): LiveData<Timestamp> = repository.observeLastUpdateList()
    fun observeListError(): LiveData<Error> = repository.observeListError()
    fun observeListRefreshing(): LiveData<Boolean> = repository.observeListRefreshing()
    fun observeListRetry(): LiveData<Boolean> = repository.observeListRetry()
    /**
     * forceUpdate is passed as given; whether cached data is reused is up to the repository.
     */
    fun getGradesList(key: String, forceUpdate: Boolean) = repository.getGradesList(key, forceUpdate)

    /**
     * The detail arrives as a Pair of a String and the detail itself; the by-student and student
     * list streams use the same shape.
     */
    fun observeGradeDetail(): LiveData<Pair<String, SubjectGradesDetail>> = repository.observeGradesDetail()
    fun observeLastUpdateDetail(): LiveData<Timestamp> = repository.observeLastUpdateDetail()
    fun observeDetailError(): LiveData<Error> = repository.observeDetailError()
    fun observeDetailRefreshing(): LiveData<Boolean> = repository.observeDetailRefreshing()
    fun observeDetailRetry(): LiveData<Boolean> = repository.observeDetailRetry()
    /**
     * Mind the argument order: forceUpdate comes first here, while getGradesList and
     * getGradesStudentList take it last.
     */
    fun getGradesDetails(forceUpdate: Boolean, subjectToken: String) = repository.getGradesDetail(forceUpdate, subjectToken)

    fun observeGradeListByStudent(): LiveData<Pair<String, SubjectGradeStudentData>> = repository.observeGradesListByStudent()
    fun observeLastUpdateListByStudent(): LiveData<Timestamp> = repository.observeLastUpdateByStudentList()
    fun observeListByStudentError(): LiveData<Error> = repository.observeListByStudentError()
    fun observeListByStudentRefreshing(): LiveData<Boolean> = repository.observeListByStudentRefreshing()
    fun observeListByStudentRetry(): LiveData<Boolean> = repository.observeListByStudentRetry()
    fun getGradesListByStudent(forceUpdate: Boolean, subjectToken: String) = repository.getGradesListByStudent(forceUpdate, subjectToken)

    fun observeGradeDetailByStudent(): LiveData<Pair<String, SubjectGradesDetailByStudent>> = repository.observeGradesDetailByStudent()
    fun observeLastUpdateDetailByStudent(): LiveData<Timestamp> = repository.observeLastUpdateByStudentDetail()
    fun observeDetailByStudentError(): LiveData<Error> = repository.observeDetailByStudentError()
    fun observeDetailByStudentRefreshing(): LiveData<Boolean> = repository.observeDetailByStudentRefreshing()
    fun observeDetailByStudentRetry(): LiveData<Boolean> = repository.observeDetailByStudentRetry()
    /**
     * Takes the subject token and then the user token, and passes both unchanged in that order.
     */
    fun getGradesDetailsByStudent(forceUpdate: Boolean, subjectToken: String, userToken: String) =
        repository.getGradesDetailByStudent(forceUpdate, subjectToken, userToken)

    fun observeGradeStudentList(): LiveData<Pair<String, GradeStudentData>> = repository.observeGradeStudentList()
    fun observeLastUpdateGradeStudentList(): LiveData<Timestamp> = repository.observeLastUpdateGradeStudentList()
    fun observeGradeStudentListError(): LiveData<Error> = repository.observeGradeStudentListError()
    fun observeGradeStudentListRefreshing(): LiveData<Boolean> = repository.observeGradeStudentListRefreshing()
    fun observeGradeStudentListRetry(): LiveData<Boolean> = repository.observeGradeStudentListRetry()
    /**
     * Takes the subject token, then an id, then forceUpdate, and passes them on in that order.
     */
    fun getGradesStudentList(subjectToken: String, id: String, forceUpdate: Boolean) =
        repository.getGradesStudentList(subjectToken, id, forceUpdate)

    /**
     * Its error stream is observeAddGradeListError; this group has no refreshing, retry or
     * last-update stream.
     */
    fun observeUpdateGradeResult(): LiveData<PublishGradeAPI.PublishGrade> = repository.observeUpdateGradeResult()
    fun observeAddGradeListError(): LiveData<Error> = repository.observeAddGradeListError()
    /**
     * gradeValue is a String and goes to the repository without any checking here.
     */
    fun addOrUpdateGrade(subjectToken: String, userToken: String, gradeValue: String, forceUpdate: Boolean) =
        repository.addOrUpdateGrade(subjectToken, userToken, gradeValue, forceUpdate)
}
