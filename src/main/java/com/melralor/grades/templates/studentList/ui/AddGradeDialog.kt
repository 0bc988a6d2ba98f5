/*
 * A dialog for entering or updating one student's grade for a component. It checks the typed text
 * against the format that gradeType selects, passes an accepted value to the owning
 * StudentListFragment, and reacts to the view model's results. The order of calls is: newInstance
 * sets the lateinit fields, onCreateView finds the views, and onViewCreated fills in the texts,
 * wires the listeners and observers, and then applies the theme. onResume sets the window size,
 * and the progress overlay stays up between a publish and the first result.
 */
package com.melralor.grades.templates.studentList.ui

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.lifecycle.Observer

import com.melralor.core.implementations.MooDialoFragment
import com.melralor.core.implementations.theme.MooEditTextView
import com.melralor.core.implementations.theme.MooResources
import com.melralor.core.implementations.theme.MooShape
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.implementations.theme.MooTheme
import com.melralor.core.utils.addAlpha
import com.melralor.grades.R
import com.melralor.grades.module.data.Component
import com.melralor.grades.module.data.Student
import com.melralor.grades.module.ui.GradeViewModel

/**
 * The constructor is private, so newInstance is the only way to build the dialog, and it must set
 * every public lateinit field before the view is created.
 */
class AddGradeDialog private constructor() : MooDialoFragment() {
    lateinit var studentListFragment: StudentListFragment
    lateinit var data: Component
    lateinit var student: Student
    lateinit var themes: MooTheme
    /**
     * This value is compared with the GradeType names, and the match decides both the keyboard
     * type and the regex used to check the input.
     */
    lateinit var gradeType: String
    lateinit var gradeViewModel: GradeViewModel
    private lateinit var cardView: CardView
    private lateinit var titleText: MooText
    private lateinit var activityText: MooText
    private lateinit var edGradeValue: MooEditTextView
    private lateinit var errorMessage: MooText
    private lateinit var weightValue: MooText
    private lateinit var weightKey: MooText
    private lateinit var continueButton: MooText
    private lateinit var cancelButton: MooText
    private lateinit var pgBar: ProgressBar
    private lateinit var pgBarLayout: FrameLayout
    private lateinit var separatorForEd: MooShape

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment
        val rootView = inflater.inflate(R.layout.add_participant_grade, container, false)
        findViews(rootView)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setOnClickListener below makes the view clickable again, so this line does not decide
        // the starting state; the showHideEmptyFieldValidation call further down does.
        continueButton.isClickable = false

        //START Text Field
        val titleDialog = MooResources.getMooString("grades_studentList_createGradeTitle")
        val updateGrade = MooResources.getMooString("grades_studentList_updateGrade")
        val publishGrade = MooResources.getMooString("grades_studentList_publishGrade")
        val cancelButtonStr = MooResources.getMooString("cancel")
        titleText.text = titleDialog
        cancelButton.text = cancelButtonStr
        // The button label depends on the component's partial grade, not on this student's grade.
        if (!data.partialGrade.grade.value.isNullOrEmpty()) {
            continueButton.text = updateGrade
        }else{
            continueButton.text = publishGrade
        }
        // The field is prefilled with the student's current grade, and the cursor goes to the end,
        // for example position 2 for "85".
        edGradeValue.setText(student.grade.value)
        student.grade.value?.let { edGradeValue.setSelection(it.length) }
        activityText.text = data.partialGrade.gradeTitle
        weightValue.text = data.partialGrade.optionalTextValue1 ?: ""
        weightKey.text = data.partialGrade.optionalTextLabel1 ?: ""
        //END Text Field
        cancelButton.setOnClickListener { dismiss() }
        continueButton.setOnClickListener {
            // This check only rejects an empty field. Format errors are blocked earlier because
            // disablePublishButton makes the button unclickable, so clicks never reach this
            // handler.
            if (showHideEmptyFieldValidation()) {
                // The overlay stays visible until one of the two observers below reacts, either by
                // dismissing the dialog or by hiding it again.
                pgBarLayout.visibility = View.VISIBLE
                studentListFragment.onClickPublishGrade(student, edGradeValue.text.toString().trim())
            }
        }
        //START New Grade Response
        gradeViewModel.observeUpdateGradeResult()
            .observe(this, Observer { result ->
                if (result.status == "ok") {
                    // On "ok" the student list is reloaded for the subject token and component id.
                    // If the id is null there is no reload, but the dialog still closes.
                    data.id?.let { gradeViewModel.getGradesStudentList(studentListFragment.subjectToken, it, true) }
                    dismiss()
                } else {
                    pgBarLayout.visibility = View.GONE
                    errorMessage.visibility = View.VISIBLE
                    errorMessage.text = result.message
                    // isEnabled is separate from the isClickable toggles, and nothing in this
                    // class sets it back to true. The button therefore stays disabled for the rest
                    // of this dialog's life.
                    continueButton.isEnabled = false
                }
            })
        //END New Grade Response
        gradeViewModel.observeAddGradeListError().observe(this, Observer {
            pgBarLayout.visibility = View.GONE
            Toast.makeText(context, it.message, Toast.LENGTH_SHORT).show()
            dismiss()
        })
        setKeyBoardType()
        // This runs before the text watcher is attached, so an empty prefill shows the required
        // message and an unclickable button right away.
        showHideEmptyFieldValidation()

        // Anonymous listener to interact with the layout on text changed
        edGradeValue.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            // use to handle the changes in the layout
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // showHideEmptyFieldValidation first enables the button for any non-empty text,
                // and then the format check may disable it again. A gradeType that matches no
                // branch leaves the button enabled for any text.
                if (s.length > 0) {
                    showHideEmptyFieldValidation()
                    if (gradeType == GradeType.integer.name) { // 1-100
                        if (s.matches(pattern2)){
                            enablePublishButton()
                        }else{
                            disablePublishButton()
                        }
                    }else if (gradeType == GradeType.decimal.name) { // 1.0 - 7.0
                        if (s.matches(pattern1)) {
                            enablePublishButton()
                        } else {
                            disablePublishButton()
                        }
                    }else if(gradeType == GradeType.percent.name){ // 0% - 100%
                        if (s.matches(pattern3)) {
                            enablePublishButton()
                        } else {
                            disablePublishButton()
                        }
                    }else if (gradeType == GradeType.alphabet.name){
                        if (s.matches(pattern4)){
                            enablePublishButton()
                        }else{
                            disablePublishButton()
                        }
                    }else if(gradeType == GradeType.all.name){
                        // The "all" type accepts any of the four formats, for example "6.5", "85",
                        // "85%" or "B+".
                        if (s.matches(pattern1) || s.matches(pattern2) || s.matches(pattern3) || s.matches(pattern4)){
                            enablePublishButton()
                        }else{
                            disablePublishButton()
                        }
                    }
                }else{
                    showHideEmptyFieldValidation()
                }
            }

            override fun afterTextChanged(s: Editable) {}
        })
        applyTheme()
    }

    /**
     * The "all" type and any unknown type get no inputType here, so they keep whatever input type
     * the layout defines.
     */
    private fun setKeyBoardType(){
        if (gradeType == GradeType.integer.name) { // 1-100
            edGradeValue.inputType = EditorInfo.TYPE_CLASS_NUMBER
        }else if (gradeType == GradeType.decimal.name) { // 1.0 - 7.0
            edGradeValue.inputType = EditorInfo.TYPE_CLASS_NUMBER or EditorInfo.TYPE_NUMBER_FLAG_DECIMAL
        }else if (gradeType == GradeType.percent.name) { // 0% - 100%
            edGradeValue.inputType = EditorInfo.TYPE_CLASS_TEXT
        }else if (gradeType == GradeType.alphabet.name){ // A, A-, B-D with optional +/-, F
            edGradeValue.inputType = EditorInfo.TYPE_CLASS_TEXT
        }
    }

    /**
     * Kotlin's matches() tests the whole string, so "4.5" and "7.0" pass, while "5" and "7.5"
     * fail.
     */
    val pattern1 = "^[1-6](\\.[0-9])|[7]\\.[0]?$".toRegex()
    /**
     * This accepts whole numbers from "1" to "100". "0", "05" and "101" fail.
     */
    val pattern2 = "^(100|[1-9][0-9]?)$".toRegex()
    /**
     * This accepts "0%" up to "100%". "05%" fails, and so does "85" without the percent sign.
     */
    val pattern3 = "^(100|[1-9]?[0-9])%$".toRegex()
    /**
     * Because the whole string must match, this accepts A, A-, B, C or D with an optional + or -,
     * and F. "A+" and "E" fail.
     */
    val pattern4 = "^A-?|[BCD][+-]?|F$".toRegex()

    /**
     * The style change is skipped if the theme has no such style, but the button still becomes
     * unclickable.
     */
    private fun disablePublishButton() {
        themes.getStyle("btnUpdateGradeDisable")?.let {
            continueButton.setStyle(it)
        }
        continueButton.isClickable = false
    }

    /**
     * This returns true for any non-empty text. It also changes the error label and the button
     * state, so calling it on a click re-enables the button.
     */
    private fun showHideEmptyFieldValidation():Boolean {
        // The !! operator assumes the edit text never returns null text.
        val length = edGradeValue.text!!.length
        return if (length == 0) {
            val erroMsg = MooResources.getMooString("errorRequiredValidation")
            errorMessage.visibility = View.VISIBLE
            errorMessage.text = erroMsg
            disablePublishButton()
            false
        }else{
            errorMessage.visibility = View.GONE
            // For non-empty text this re-enables the button without looking at the format, which
            // is why the watcher runs the regex check after it.
            enablePublishButton()
            true
        }
    }

    /**
     * Hiding the error message here also clears a failed-result message as soon as valid input is
     * typed.
     */
    private fun enablePublishButton() {
        themes.getStyle("btnUpdateGradeEnable")?.let {
            continueButton.setStyle(it)
        }
        continueButton.isClickable = true
        errorMessage.visibility = View.GONE
    }

    private fun findViews(rootView: View) {
        cardView = rootView.findViewById(R.id.cardView)
        titleText = rootView.findViewById(R.id.title_text)
        activityText = rootView.findViewById(R.id.activity_text)
        weightValue = rootView.findViewById(R.id.weight_value)
        weightKey = rootView.findViewById(R.id.weight_Key)
        edGradeValue = rootView.findViewById(R.id.ed_grade_value)
        separatorForEd = rootView.findViewById(R.id.ed_separator)
        errorMessage = rootView.findViewById(R.id.error_message)
        continueButton = rootView.findViewById(R.id.continue_button)
        cancelButton = rootView.findViewById(R.id.cancel_button)
        pgBarLayout = rootView.findViewById(R.id.pg_bar_layout)
        pgBar = rootView.findViewById(R.id.pg_bar)
    }

    private fun applyTheme() {
        themes.getStyle("createGradeDialogBg")?.let { style ->
            style.backgroundColor?.let {
                // When the theme gives no opacity, 100 is passed to addAlpha.
                cardView.setCardBackgroundColor(addAlpha(it, style.backgroundOpacity ?: 100))
            }
        }
        themes.getStyle("createGradeTitle")?.let {
            titleText.setStyle(it)
        }
        themes.getStyle("createGradeActivityTitle")?.let {
            activityText.setStyle(it)
        }
        themes.getStyle("createGradeActivityWeightValue")?.let {
            weightValue.setStyle(it)
        }
        themes.getStyle("createGradeActivityWeightKey")?.let {
            weightKey.setStyle(it)
        }
        themes.getStyle("createGradeValue")?.let {
            edGradeValue.setStyle(it)
        }
        themes.getStyle("btnCancelUpdateGrade")?.let {
            cancelButton.setStyle(it)
        }
        themes.getStyle("updateGradeEdSeparator")?.let {
            separatorForEd.setStyle(it)
        }
        themes.getStyle("updateGradeErrorLabel")?.let {
            errorMessage.setStyle(it)
        }
        themes.getStyle("PopupOpacBackground")?.let { style ->
            style.backgroundColor?.let {
                // Unlike the card background, no default opacity is supplied here.
                val opacity = addAlpha(it, style.backgroundOpacity)
                pgBarLayout.setBackgroundColor(opacity)
            }
        }
    }

    companion object {

        /**
         * Use this factory method to create a new instance of
         * this dialog using the provided parameters.
         *
         * @return A new instance of AddGradeDialog.
         */
        fun newInstance(studentListFragment: StudentListFragment, data:Component,student:Student,gradeType:String,gradeViewModel: GradeViewModel) =
            AddGradeDialog().apply {
                this.themes = studentListFragment.theme
                this.studentListFragment = studentListFragment
                this.data = data
                this.student = student
                this.gradeType = gradeType
                this.gradeViewModel = gradeViewModel
            }
    }

    override fun onResume() {
        super.onResume()
        // The transparent window background lets the rounded card show without the default dialog
        // frame behind it.
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)

        // The width is 90% of the screen, for example 972 px on a 1080 px screen, and the height
        // wraps the content.
        val width = (resources.displayMetrics.widthPixels * 0.90).toInt()
        dialog?.window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
