/*
 * Renders one level of an edit-profile form in a RecyclerView, turning each ListData row into a
 * titled field chosen by its type: text, email, phone, date picker, spinner, a nested list driven
 * by this same adapter, or a hidden checkbox row. Every row inflates one layout, and binding shows
 * or hides its views by type, then applies error labels, length rules, keyboard type, change
 * listeners and theme styles in that order. When a field changes, its listener replaces that row
 * in the adapter's own list with a copy holding the new value and passes the whole list to one of
 * two callbacks, picked by isMultiSection. Holders are recycled, so each bind first clears the
 * listener, focus and click state that the previous row left behind.
 */
package com.melralor.profile.template.editprofile.ui

import android.app.DatePickerDialog
import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.text.method.DigitsKeyListener
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.EditText
import android.widget.Spinner

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.melralor.core.implementations.AndroidApplication
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.theme.MooTheme
import com.melralor.core.ui.components.widget.MooText
import com.melralor.core.utils.getDateToString
import com.melralor.core.utils.getLocale
import com.melralor.profile.R
import com.melralor.profile.module.data.ListData
import com.melralor.profile.module.data.Value
import com.melralor.profile.template.OnEditProfileAdapterClick
import com.melralor.profile.template.OnEditProfileClick

import java.util.Calendar

/**
 * The list is changed in place by manageChildListData. When isMultiSection is true, aPos goes
 * unchanged with every update and is handed to nested adapters, so an edit at any depth reports
 * the same section index.
 */
class EditProfileSubChildAdapter(
    val context: Context,
    val theme: MooTheme,
    val list: MutableList<ListData>,
    val isMultiSection: Boolean,
    val onEditProfileClick: OnEditProfileClick,
    val onEditProfileAdapterClick: OnEditProfileAdapterClick,
    val aPos: Int,
    val mooFragment: MooFragment
):
    RecyclerView.Adapter<EditProfileSubChildAdapter.ViewHolder>() {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: MooText = itemView.findViewById(R.id.title)
        val textView: MooText = itemView.findViewById(R.id.text)
        val editText : EditText = itemView.findViewById(R.id.edittext)
        val spinner : Spinner = itemView.findViewById(R.id.spinner)
        val recyclerView : RecyclerView = itemView.findViewById(R.id.recyclerView)
        val errorEditText : MooText = itemView.findViewById(R.id.edittext_error)
        val errorSpinner : MooText = itemView.findViewById(R.id.spinner_error)
        /**
         * Holds the watcher attached during the latest bind so the next bind of this recycled
         * holder can detach it.
         */
        var textWatcher: TextWatcher? = null
    }


    /**
     * All field types share one row layout; manageUi picks which of its views are visible.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.profile_edit_subchild_row,
            parent, false
        )
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * manageUi sets the field text before manageData attaches this bind's watcher, so the initial
     * value is not reported back as an edit by that watcher. All five helpers get data.type
     * lowercased.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = list[position]
        // Without this, the watcher from the row this holder showed before would keep firing and
        // write edits into that row's position.
        holder.textWatcher?.let { holder.editText.removeTextChangedListener(it) }
        holder.textWatcher = null
        // Date rows turn focus off and add a click listener, so both are restored here before a
        // non-date row can reuse the holder.
        holder.editText.isFocusable = true
        holder.editText.isFocusableInTouchMode = true
        holder.editText.setOnClickListener(null)
        // The plain name is the default title; manageUi may replace it with the name plus a " (*)"
        // marker.
        holder.title.setText(mooFragment.getString(data.name))
        (data.type.toLowerCase(getLocale(AndroidApplication.applicationContext()))).let { manageUi(it,holder,data) }
        (data.type.toLowerCase(getLocale(AndroidApplication.applicationContext()))).let { manageError(it,holder,data) }
        (data.type.toLowerCase(getLocale(AndroidApplication.applicationContext()))).let { setEditRule(it,holder,data) }
        data.type?.let { manageKeyboard(it.toLowerCase(getLocale(AndroidApplication.applicationContext())),holder) }
        data.type?.let { manageData(it.toLowerCase(getLocale(AndroidApplication.applicationContext())),holder,data,position) }
        applyTheme(holder)
    }
    private fun manageError(type: String,holder: ViewHolder, data: ListData){
        // Types not listed here, such as "subcategory" and "checkbox", leave both error views as
        // they were.
        when(type){
            "date","string","text","email","phone" -> if(data.isShowEditTextError){
                holder.errorEditText.visibility = View.VISIBLE
                holder.errorEditText.text = data.editTextError
            }else{
                holder.errorEditText.visibility = View.GONE
            }
            "list" -> if(data.isShowSpinnerError){
                holder.errorSpinner.visibility = View.VISIBLE
                holder.errorSpinner.text = data.spinnerError
            }else{
                holder.errorSpinner.visibility = View.GONE
            }
        }
    }

    /**
     * Only text, email, phone, date and list rows get a change listener here; string, subcategory
     * and checkbox rows attach nothing, and nested subcategory rows report through their own
     * adapter.
     */
    private fun manageData(type: String,holder: ViewHolder,data: ListData,pos: Int){
        when(type){
            "text","email","phone" -> {
                holder.textWatcher = object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

                    }
                    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                    }
                    override fun afterTextChanged(s: Editable) {
                        // Runs on every change, not just on focus loss; typing "ab" into row 2
                        // replaces list[2] twice, first with value "a" and then with "ab", and
                        // sends the list both times.
                        val tempList = manageChildListData(s.toString(),data,pos)
                        if(isMultiSection){
                            onEditProfileAdapterClick.getUpdatedAdapterData(tempList,aPos)
                        }else{
                            onEditProfileClick.getUpdatedData(tempList)
                        }
                    }
                }.also { holder.editText.addTextChangedListener(it) }
            }
            "date" -> {
                // Date rows cannot be typed into, so this fires when the picker's setText writes
                // the chosen date.
                holder.textWatcher = object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

                    }
                    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                    }
                    override fun afterTextChanged(s: Editable) {
                        val tempList = manageChildListData(s.toString(),data,pos)
                        if(isMultiSection){
                            onEditProfileAdapterClick.getUpdatedAdapterData(tempList,aPos)
                        }else{
                            onEditProfileClick.getUpdatedData(tempList)
                        }
                    }
                }.also { holder.editText.addTextChangedListener(it) }
            }
            "list" -> {
                // The listener is set after manageUi has set the adapter and the selection.
                // Spinner commonly reports its starting selection through onItemSelected as well,
                // so the preselected value can be sent once with no user action.
                holder.spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener{
                    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                        val item = parent?.getItemAtPosition(position) as Value
                        val tempList = manageChildListData(item.description,data,pos)
                        if(isMultiSection){
                            onEditProfileAdapterClick.getUpdatedAdapterData(tempList,aPos)
                        }else{
                            onEditProfileClick.getUpdatedData(tempList)
                        }
                    }

                    override fun onNothingSelected(parent: AdapterView<*>?) {

                    }

                }
            }
        }
    }

    // Replaces the item at [count] with a copy of [data] holding the new value
    fun manageChildListData(from: String,data: ListData,count: Int): MutableList<ListData>{
        // The copy keeps every field of the bound data except value, which becomes from. For
        // example, with three rows, count 1 and from "abc", list[1] becomes a copy whose value is
        // "abc", and rows 0 and 2 stay the same objects.
        list.set(count,
            ListData(data.id,data.name,data.isDeletable,from,data.type,data.isEditable,data.maxLines,data.editRules,data.list,data.isShowEditTextError,data.isShowSpinnerError,data.isShowCheckBoxError,data.editTextError,data.spinnerError,data.checkBoxError)
        )
        // The adapter's own list is returned, not a copy, so the callback receiver gets a
        // reference to it. A nested adapter holds its own copy of data.list, so its callbacks
        // receive that child list rather than the parent's.
        return list
    }

    /**
     * The else branch also covers date, list and other types, and it resets the input type of a
     * holder that last showed a phone or email row.
     */
    private fun manageKeyboard(type: String,holder: ViewHolder){
        when(type){
            "phone" -> {
                holder.editText.keyListener = DigitsKeyListener.getInstance("0123456789")
                holder.editText.inputType = InputType.TYPE_CLASS_PHONE
            }
            "email" -> {
                holder.editText.inputType = InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            }
            else -> {
                holder.editText.inputType = InputType.TYPE_CLASS_TEXT
            }
        }
    }

    /**
     * Editable string, text, email, phone and date rows show the EditText. Read-only ones show the
     * text view instead, and list, subcategory and checkbox rows use neither.
     */
    fun manageUi(tag: String, holder: ViewHolder, data: ListData){
        when(tag){
            "string" -> {
                if(data.isEditable){
                    holder.textView.visibility = View.GONE
                    holder.editText.visibility = View.VISIBLE
                    holder.editText.setText(data.value)
                }else{
                    holder.textView.visibility = View.VISIBLE
                    holder.editText.visibility = View.GONE
                    if(data.value.isNullOrEmpty()){
                        // Read-only rows show "- -" when the value is null or empty, so the row is
                        // never blank.
                        holder.textView.text = "- -"
                    }else{
                        holder.textView.text = data.value
                    }
                }
                holder.spinner.visibility = View.GONE
                holder.recyclerView.visibility = View.GONE
                data.value?.let {
                    holder.editText.setText(it)
                }
                // The " (*)" marker is added only when edit rules exist and are not optional; with
                // no rules, the plain title set in onBindViewHolder stays.
                data.editRules?.let {
                    if(it.optional){
                        holder.title.setText(mooFragment.getString(data.name))
                    }else{
                        holder.title.setText((mooFragment.getString(data.name) + " (*)"))
                    }
                }
                holder.title.gravity = Gravity.START

            }
            "text" -> {
                // Unlike string, email and phone, text rows never add the required marker to the
                // title.
                holder.title.visibility = View.VISIBLE
                if(data.isEditable){
                    holder.textView.visibility = View.GONE
                    holder.editText.visibility = View.VISIBLE
                    holder.editText.setText(data.value)
                }else{
                    holder.textView.visibility = View.VISIBLE
                    holder.editText.visibility = View.GONE
                    if(data.value.isNullOrEmpty()){
                        holder.textView.text = "- -"
                    }else{
                        holder.textView.text = data.value
                    }
                }
                holder.spinner.visibility = View.GONE
                holder.recyclerView.visibility = View.GONE
                holder.title.gravity = Gravity.START
            }
            "email" -> {
                if(data.isEditable){
                    holder.textView.visibility = View.GONE
                    holder.editText.visibility = View.VISIBLE
                    holder.editText.setText(data.value)
                }else{
                    holder.textView.visibility = View.VISIBLE
                    holder.editText.visibility = View.GONE
                    if(data.value.isNullOrEmpty()){
                        holder.textView.text = "- -"
                    }else{
                        holder.textView.text = data.value
                    }
                }
                holder.spinner.visibility = View.GONE
                holder.recyclerView.visibility = View.GONE
                data.value?.let {
                    holder.editText.setText(it)
                }
                data.editRules?.let {
                    if(it.optional){
                        holder.title.setText(mooFragment.getString(data.name))
                    }else{
                        holder.title.setText(mooFragment.getString(data.name) + " (*)")
                    }
                }
                holder.title.gravity = Gravity.START
            }
            "phone" -> {
                if(data.isEditable){
                    holder.textView.visibility = View.GONE
                    holder.editText.visibility = View.VISIBLE
                    holder.editText.setText(data.value)
                }else{
                    holder.textView.visibility = View.VISIBLE
                    holder.editText.visibility = View.GONE
                    if(data.value.isNullOrEmpty()){
                        holder.textView.text = "- -"
                    }else{
                        holder.textView.text = data.value
                    }
                }
                holder.spinner.visibility = View.GONE
                holder.recyclerView.visibility = View.GONE
                data.value?.let {
                    holder.editText.setText(it)
                }
                data.editRules?.let {
                    if(it.optional){
                        holder.title.setText(mooFragment.getString(data.name))
                    }else{
                        holder.title.setText(mooFragment.getString(data.name) + " (*)")
                    }
                }
                holder.title.gravity = Gravity.START
            }
            "date" -> {
                if(data.isEditable){
                    holder.textView.visibility = View.GONE
                    holder.editText.visibility = View.VISIBLE
                    holder.editText.setText(data.value)
                    // With focus off, a tap reaches the click listener below instead of opening
                    // the soft keyboard.
                    holder.editText.isFocusable = false
                    holder.editText.isClickable = true
                }else{
                    holder.textView.visibility = View.VISIBLE
                    holder.editText.visibility = View.GONE
                    if(data.value.isNullOrEmpty()){
                        holder.textView.text = "- -"
                    }else{
                        holder.textView.text = data.value
                    }
                }
                holder.spinner.visibility = View.GONE
                holder.recyclerView.visibility = View.GONE
                holder.editText.setOnClickListener {
                    // The picker opens on the current date each time, not on the date already in
                    // the field.
                    val cal = Calendar.getInstance()
                    val dateSetListener = DatePickerDialog.OnDateSetListener {
                            view, year, month, dayOfMonth ->
                        cal[Calendar.YEAR] = year
                        // Calendar and DatePickerDialog both count months from zero, so month is
                        // passed through unchanged.
                        cal[Calendar.MONTH] = month
                        cal[Calendar.DAY_OF_MONTH] = dayOfMonth
                        val simpleDateFormat = getDateToString(cal.time,"MM/dd/yyyy")
                        // This setText triggers the date watcher from manageData, which stores the
                        // formatted string in the list and reports it.
                        holder.editText.setText(simpleDateFormat)
                    }
                    val dialog = DatePickerDialog(
                        context, dateSetListener,
                        cal[Calendar.YEAR],
                        cal[Calendar.MONTH],
                        cal[Calendar.DAY_OF_MONTH]
                    )
                    // Dates later than now cannot be chosen.
                    dialog.datePicker.maxDate = System.currentTimeMillis()
                    dialog.show()
                }
                holder.title.gravity = Gravity.START
            }
            "list" -> {
                holder.title.visibility = View.VISIBLE
                holder.textView.visibility = View.GONE
                holder.editText.visibility = View.GONE
                holder.spinner.visibility = View.VISIBLE
                holder.recyclerView.visibility = View.GONE
                // The spinner's choices are the rule's values; these are the same Value objects
                // that onItemSelected reads back through getItemAtPosition.
                holder.spinner.adapter = EditProfileSpinnerAdapter(context, data.editRules?.values, theme)
                data.editRules?.let {
                    if(it.optional){
                        holder.title.setText(mooFragment.getString(data.name))
                    }else{
                        holder.title.setText(mooFragment.getString(data.name) + " (*)")
                    }
                }
                // The selection is matched by description against the stored value; see
                // getSelection for the fallback.
                holder.spinner.setSelection(getSelection(data.editRules?.values,data.value))
                holder.title.gravity = Gravity.START
            }
            "subcategory" -> {
                holder.title.visibility = View.GONE
                holder.textView.visibility = View.GONE
                holder.editText.visibility = View.GONE
                holder.spinner.visibility = View.GONE
                holder.recyclerView.visibility = View.VISIBLE
                holder.recyclerView.layoutManager = LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false)
                // A fresh adapter and layout manager are built on every bind, from a copy of
                // data.list, with the same callbacks and aPos as this adapter.
                holder.recyclerView.adapter = EditProfileSubChildAdapter(
                    context, theme,
                    data.list.toMutableList(),isMultiSection,
                    onEditProfileClick,onEditProfileAdapterClick,aPos,mooFragment)
                holder.title.gravity = Gravity.START
            }
            "checkbox" -> {
                // Checkbox rows show none of the field views, and manageError leaves their error
                // labels as they were.
                holder.title.visibility = View.GONE
                holder.textView.visibility = View.GONE
                holder.editText.visibility = View.GONE
                holder.spinner.visibility = View.GONE
                holder.recyclerView.visibility = View.GONE
            }
        }
    }
    /**
     * Returns the index of the first value whose description equals value, or 0 when nothing
     * matches or either argument is null. For example, descriptions [A, B, C] with value "B" give
     * 1, while "Z" gives 0, the same index as A.
     */
    private fun getSelection(list: List<Value>?,value: String?): Int{
        var selection = 0
        if(list == null) return 0
        if(value == null) return 0
        for ((index, data) in list.withIndex()){
            if (data.description == value) {
                selection = index
                break
            }
        }
        return selection
    }

    private fun setEditRule(tag: String, holder: ViewHolder, data: ListData){
        when(tag){
            "string","text","phone" -> {
                data.editRules?.minLength?.let {
                    // minLength is applied as a minimum width in ems, not as a minimum character
                    // count.
                    holder.textView.minEms = it
                    holder.editText.minEms = it
                }
                data.editRules?.maxLength?.let {
                    setMooTextMaxLength(holder.textView, it)
                    setEditTextMaxLength(holder.editText, it)
                }
            }
            "email" -> {
                data.editRules?.maxLength?.let {
                    setMooTextMaxLength(holder.textView, it)
                    setEditTextMaxLength(holder.editText, it)
                }
            }
        }
    }

    private fun setEditTextMaxLength(editText: EditText, maxLength: Int) {
        // Assigning a new array replaces every filter the field had before, including any set in
        // the layout. LengthFilter also applies to later setText calls, so a longer stored value
        // is shortened when shown.
        editText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength))
    }

    private fun setMooTextMaxLength(mooText: MooText, maxLength: Int) {
        mooText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength))
    }

    /**
     * Each style is applied only when the theme has that key; for a missing key the view keeps its
     * current style.
     */
    fun applyTheme(holder: ViewHolder) {
        theme.getStyle("infoTitleLabel")?.let {
            holder.title.setStyle(it)
        }
        theme.getStyle("infoValueLabel")?.let {
            holder.textView.setStyle(it)
        }
        theme.getStyle("errorLabel")?.let {
            holder.errorEditText.setStyle(it)
            holder.errorSpinner.setStyle(it)
        }
    }
}
