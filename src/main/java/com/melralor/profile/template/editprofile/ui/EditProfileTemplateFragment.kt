/*
 * Edits one profile category and saves it back into the full profile. The fragment reads the
 * category list and the full profile from its arguments, shows the category in a RecyclerView
 * through EditProfileParentAdapter, and receives edits back through the OnEditProfileClick
 * callbacks getUpdatedData and removeData, which keep dataFinal as the current edited copy. Save
 * validates dataFinal and pushes the copy, now carrying per-field error flags and messages, back
 * into the adapter. Only when no field fails does it merge dataFinal into the full profile and ask
 * ProfileViewModel for an update. The shared moveBack flag lets the update observer close the
 * screen only after such a save.
 */
package com.melralor.profile.template.editprofile.ui

import android.app.ProgressDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.melralor.core.analytics.MooAnalyticEvent
import com.melralor.core.analytics.MooAnalytics
import com.melralor.core.analytics.MooAnalyticsParams
import com.melralor.core.implementations.AndroidApplication
import com.melralor.core.implementations.MooFragment
import com.melralor.core.ui.components.widget.MooImage
import com.melralor.core.ui.components.widget.MooText
import com.melralor.core.utils.getLocale
import com.melralor.profile.R
import com.melralor.profile.module.Templates
import com.melralor.profile.module.data.EditRules
import com.melralor.profile.module.data.ListData
import com.melralor.profile.module.data.ProfileInfo
import com.melralor.profile.module.data.ProfileListData
import com.melralor.profile.module.ui.ProfileViewModel
import com.melralor.profile.template.OnEditProfileClick

/**
 * Acts as both the screen and the adapter's edit listener, so the adapter's callbacks land in
 * getUpdatedData and removeData below.
 */
class EditProfileTemplateFragment : MooFragment(), OnEditProfileClick {
    private lateinit var bottomLayout: CardView
    private lateinit var addImageBlock: LinearLayout
    private lateinit var addImage: MooImage
    private lateinit var categoryName: MooText
    /**
     * Created at the end of onCreateView; the click listeners set in initView touch it only when
     * tapped, after it exists.
     */
    lateinit var adapter: EditProfileParentAdapter
    private lateinit var btnCancel: MooText
    private lateinit var btnSave: MooText
    private lateinit var profileRecyclerView: RecyclerView
    /**
     * Obtained from the activity's ViewModel store, so it is the same instance other fragments of
     * that activity get.
     */
    private var profileViewModel: ProfileViewModel? = null
    /**
     * The code here reads only element 0, so the arguments must supply at least one category; the
     * adapter receives the whole list.
     */
    private var profileCategory = mutableListOf<ProfileInfo>()
    private var profileListData: ProfileListData? = null
    /**
     * Stays null until getUpdatedData runs; Save does nothing while it is null, and the add block
     * dereferences it with !!.
     */
    private var dataFinal: ProfileInfo? = null
    private var progressDialog: ProgressDialog? = null
    /**
     * Holds the number that getNextCount computes for the newest record title.
     */
    var count = 0
    /**
     * tempList, finalList and mainList are scratch lists for getNewRecord, rebuilt on every call
     * after the first.
     */
    private var tempList = mutableListOf<ListData>()
    private var finalList = mutableListOf<ListData>()
    private var mainList : List<ListData> = mutableListOf()

    companion object {
        // Lives in the companion object, so every instance shares it; onCreateView clears it and
        // Save sets it once validation passes.
        var moveBack = false
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.profile_edit_profile_layout, container, false)
        // activity!! means the fragment must be attached when the view is created.
        profileViewModel = ViewModelProviders.of(activity!!).get(ProfileViewModel::class.java)
        arguments?.let {
            if (arguments!!.containsKey("ProfileCategory")) {
                @Suppress("UNCHECKED_CAST")
                profileCategory =
                        it.getSerializable("ProfileCategory") as MutableList<ProfileInfo>
            }
            if (arguments!!.containsKey("ProfileListData")) {
                profileListData = it.getSerializable("ProfileListData") as ProfileListData?
            }
        }
        // Clearing both here keeps an earlier visit's edits or save state from leaking into this
        // one.
        dataFinal = null
        moveBack = false
        // initView must run first, because setTextScreen, manageUI and applyTheme all write into
        // the views it looks up.
        initView(root)
        setTextScreen()
        manageUI()
        initProgressDialog()
        adapter = EditProfileParentAdapter(
                this,
                context!!,
                getTheme(),
                profileCategory,
                this
        )

        profileRecyclerView.adapter = adapter
        return root
    }

    /**
     * The add-record block appears only for a multi-section category, the only kind that holds
     * repeatable records.
     */
    private fun manageUI() {
        if(profileCategory[0].isMultipleSection)
            addImageBlock.visibility = View.VISIBLE
        else
            addImageBlock.visibility = View.GONE
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val param = HashMap<String, String>()
        // Sends a view-interaction analytics event keyed by the category id.
        param[MooAnalyticsParams.ITEM_ID] =profileCategory[0].id
        MooAnalytics.sentEvent(
            MooAnalyticEvent.VIEW_INTERACTION,param)
        categoryName.setText(getString(profileCategory[0].name))
        // The second argument is true when the category holds more than one entry; the same rule
        // is applied at every refresh below.
        adapter.setRefreshItems(profileCategory,profileCategory[0].list.size>1)
        adapter.notifyDataSetChanged()
    }

    private fun initView(view: View) {
        bottomLayout = view.findViewById(R.id.bottom_layout)
        addImageBlock = view.findViewById(R.id.add_image_block)
        addImage = view.findViewById(R.id.add_image)
        categoryName = view.findViewById(R.id.category_name)
        btnCancel = view.findViewById(R.id.btn_cancel)
        btnSave = view.findViewById(R.id.btn_save)
        profileRecyclerView = view.findViewById(R.id.recyclerView)
        profileRecyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        // A result of 0 means no image was found, so the layout's own image is kept.
        val addImageRes = getImage("add")
        if (addImageRes != 0) {
            addImage.setImage(addImageRes)
        }
        // Builds the category plus one blank record and shows it; dataFinal is not changed here.
        addImageBlock.setOnClickListener{
            val listData=getNewRecord()
            adapter.setRefreshItems(listData,listData[0].list.size>1)
            adapter.notifyDataSetChanged()
        }
        btnCancel.setOnClickListener {
            activity?.onBackPressed()
        }
        // Observed with the fragment as lifecycle owner. It leaves the screen only on an "OK"
        // status after this screen's own save, and it dismisses the progress dialog for every
        // result.
        profileViewModel?.observeProfileUpdate()?.observe(this, Observer {
            if (it.status == "OK" && moveBack) {
                if (!it.message.isNullOrBlank())
                    Toast.makeText(activity, it.message, Toast.LENGTH_LONG).show()
                activity?.onBackPressed()
            }
            dismissProgressDialog()
        })

        profileViewModel?.observeProfileUpdateError()?.observe(this, Observer {
            dismissProgressDialog()
        })
        // Validation always redraws the list so error messages appear. The update is sent only
        // when no field failed; if the full profile was never passed in, getParameter returns null
        // and nothing is sent even though moveBack is already set.
        btnSave.setOnClickListener {
            dataFinal?.let {
                val data = validateData(it)
                adapter.setRefreshItems(data.first,data.first[0].list.size>1)
                adapter.notifyDataSetChanged()
                if (!data.second) {
                    moveBack = true
                    getParameter()?.profileInfo?.let {
                        profileViewModel?.profileUpdate(it, Templates.edit.name)
                        showProgressDialog()
                    }
                }
            }
        }
        applyTheme()
    }

    // Replaces the category with the same name in the full profile by the edited one.
    private fun getParameter(): ProfileListData? {
        // The as-cast does not copy, so the replacement below writes into profileListData's own
        // list. Every category whose name matches is replaced, and the result wraps that list with
        // the same user.
        var list: MutableList<ProfileInfo>? = null
        val name = dataFinal?.name
        profileListData?.let {
            list = it.profileInfo as MutableList<ProfileInfo>
            for (i in list!!.indices) {
                if (name == list!![i].name) {
                    dataFinal?.let { it1 -> list!![i] = it1 }
                }
            }
            return ProfileListData(list!!, it.user)
        }
        return null
    }

    /**
     * Returns a one-element copy of the category with every field rebuilt by getListData. The
     * Boolean is true when at least one field failed, despite the name isValide. A null input
     * gives an empty list and false.
     */
    private fun validateData(profileInfo: ProfileInfo?): Pair<MutableList<ProfileInfo>, Boolean> {
        var isValide = false
        var profileParent: MutableList<ProfileInfo> = mutableListOf()
        var childListData:MutableList<ListData> = mutableListOf()
        var profileChild: MutableList<ListData> = mutableListOf()
        profileInfo?.let {
            // The shape is chosen from profileCategory[0], not from the passed category.
            // Multi-section data is two levels deep, records holding fields, and only the fields
            // are validated.
            if (profileCategory[0].isMultipleSection) {
                for (childInfo in it.list) {
                    val innerChild: MutableList<ListData> = mutableListOf()
                    for (child in childInfo.list) {
                        // Example: an email field whose value misses the pattern returns true
                        // here, becomes EDITTEXT, and is rebuilt with isShowEditTextError set and
                        // a pattern message.
                        val isDisplayError = manageValidation(child)
                        innerChild.add(
                                getListData(
                                        child,
                                        getDataType(isDisplayError, child.type)
                                )
                        )
                        if (isDisplayError) isValide = true
                    }
                    // The record wrapper keeps its own flags and messages and gets only the
                    // rebuilt fields.
                    childListData.add(getChildListData(childInfo, innerChild))
                }

                profileParent.add(
                        ProfileInfo(
                                it.id,
                                it.name,
                                it.isEditable,
                                it.maxLines,
                                it.isMultipleSection,
                                childListData
                        )
                )
                return Pair(profileParent, isValide)
            } else {
                for (child in it.list) {
                    val isDisplayError = manageValidation(child)
                    profileChild.add(
                            getListData(
                                    child,
                                    getDataType(isDisplayError, child.type)
                            )
                    )
                    if (isDisplayError) isValide = true
                }

                profileParent.add(
                        ProfileInfo(
                                it.id,
                                it.name,
                                it.isEditable,
                                it.maxLines,
                                it.isMultipleSection,
                                profileChild
                        )
                )
                return Pair(profileParent, isValide)
            }
        }
        return Pair(profileParent, isValide)
    }

    /**
     * Picks the widget that shows a failing field's error: string, text, email and phone use the
     * text box, list the spinner, checkbox the check box. Passing fields and unknown types give
     * NONE.
     */
    private fun getDataType(isDisplayError: Boolean, elementType: String): TYPE {
        when (elementType) {
            "string", "text" -> {
                return if (isDisplayError) TYPE.EDITTEXT else TYPE.NONE
            }
            "email" -> {
                return if (isDisplayError) TYPE.EDITTEXT else TYPE.NONE
            }
            "list" -> {
                return if (isDisplayError) TYPE.SPINNER else TYPE.NONE
            }
            "checkbox" -> {
                return if (isDisplayError) TYPE.CHECKBOX else TYPE.NONE
            }
            "phone" -> {
                return if (isDisplayError) TYPE.EDITTEXT else TYPE.NONE
            }
        }
        return TYPE.NONE
    }

    /**
     * At most one of the three show-flags is set, and only the matching message can be filled,
     * because getMessage gets a false flag for the other two and returns "" for them.
     */
    private fun getListData(listInfo: ListData, isDisplayError: TYPE = TYPE.NONE): ListData {
        return ListData(
                listInfo.id,
                listInfo.name,
                listInfo.isDeletable,
                listInfo.value,
                listInfo.type,
                listInfo.isEditable,
                listInfo.maxLines,
                listInfo.editRules,
                listInfo.list,
                isDisplayError == TYPE.EDITTEXT,
                isDisplayError == TYPE.SPINNER,
                isDisplayError == TYPE.CHECKBOX,
                getMessage(isDisplayError == TYPE.EDITTEXT, isDisplayError, listInfo),
                getMessage(isDisplayError == TYPE.SPINNER, isDisplayError, listInfo),
                getMessage(isDisplayError == TYPE.CHECKBOX, isDisplayError, listInfo)
        )
    }

    /**
     * Text-box and check-box messages also need the field to be editable; spinner messages do not.
     */
    private fun getMessage(flag: Boolean, isDisplayError: TYPE, listInfo: ListData): String {
        when (isDisplayError) {
            TYPE.EDITTEXT -> {
                return if (flag && listInfo.isEditable) getLocaliseString(listInfo, isDisplayError) else ""
            }
            TYPE.SPINNER -> {
                return if (flag) getLocaliseString(listInfo, isDisplayError) else ""
            }
            TYPE.CHECKBOX -> {
                return if (flag && listInfo.isEditable) getLocaliseString(listInfo, isDisplayError) else ""
            }
            TYPE.NONE -> {
                return ""
            }
        }
    }

    /**
     * Returns "" when the field has no edit rules or no check below fails. Each message is a
     * localised template prefixed with "*" and formatted with either the field's localised name or
     * a length limit.
     */
    private fun getLocaliseString(data: ListData, type: TYPE): String {
        val rule = data.editRules
        rule?.let {
            when (type) {
                TYPE.CHECKBOX -> {
                    if (data.value == "") return String.format(
                            "*" + getString("errorRequiredValidation"),
                            getString(data.name)
                    )
                }
                // Checks run in order: empty value, then trimmed length above the maximum, then
                // the email pattern, or for phones the minimum length and then the pattern. The
                // first failure wins.
                TYPE.EDITTEXT -> {
                    val element = data.value
                    if(element.isNullOrEmpty()) return String.format(
                        "*" + getString("errorRequiredValidation"),
                       getString(data.name)
                    )
                    // A missing limit counts as 0, so without maxLength any non-empty value gets
                    // the max-length message.
                    val minLenght = rule.minLength ?: 0
                    val maxLenght = rule.maxLength ?: 0
                    if(element.trim().length > maxLenght) return String.format(
                            "*"+getString("errorMaxLenghtValidation"),
                            maxLenght
                    )
                    if (data.type == "email") {
                        if (!isValidEmail(element.trim(), rule)) return String.format(
                                "*"+getString("errorPatternValidation"),
                                getString(data.name)
                        )
                    } else if (data.type == "phone") {
                        // Example: rule minLength 8, maxLength 12 and value "12345": 5 does not
                        // exceed 12 but is below 8, so the message is formatted with 8.
                        if(element.trim().length < minLenght) return String.format(
                                "*"+getString("errorMinLenghtValidation"),
                                minLenght
                        )
                        if (!isValidPhone(element.trim(), rule)) return String.format(
                                "*"+getString("errorPatternValidation"),
                                getString(data.name)
                        )
                    }
                }
            }
        }
        return ""
    }

    /**
     * Called by the adapter with the category's current fields. It wraps them in
     * profileCategory[0]'s id, name and flags to form the new dataFinal, which Save and the add
     * block then read.
     */
    override fun getUpdatedData(data: MutableList<ListData>,refreshAdapter:Boolean) {
        dataFinal = getProfileInfo(profileCategory[0], data)
        if(refreshAdapter) {
            var listData = mutableListOf<ProfileInfo>()
            listData.add(dataFinal!!)
            adapter.setRefreshItems(listData, listData[0].list.size > 1)
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Runs on every resume, not only the first, so the header menu is removed again after
     * returning from another screen.
     */
    override fun onResume() {
        super.onResume()
        removeSubtitleHeaderMenu()
    }

    /**
     * Each style key is optional; a missing key leaves that view as the layout drew it.
     */
    fun applyTheme() {
        getTheme().getStyle("headerTitleLabel")?.let {
            categoryName.setStyle(it)
        }
        getTheme().getStyle("headerTitleBgView")?.let {
            it.backgroundColor?.let { it1 ->  categoryName.setBackgroundColor(it1)}
        }
        getTheme().getStyle("saveButton")?.let {
            btnSave.setStyle(it)
        }
        getTheme().getStyle("cancelButton")?.let {
            btnCancel.setStyle(it)
        }
        getTheme().getStyle("bottomView")?.let {
            it.backgroundColor?.let { it1 ->  bottomLayout.setCardBackgroundColor(it1)}
            // The opacity is a percentage: 80 gives an alpha of 0.8.
            it.backgroundOpacity?.let { it1 -> bottomLayout.alpha = it1.toFloat()/100 }
        }
    }

    private fun setTextScreen() {
        btnSave.text = getString("save")
        btnCancel.text = getString("cancel")
    }

    /**
     * Drops the record whose id matches, renumbers the rest and redraws them. If nothing is left,
     * the adapter is not refreshed, and dataFinal itself is not reassigned here.
     */
    override fun removeData(data: ListData) {
        val profileInfoList = mutableListOf<ProfileInfo>()
        var childList = dataFinal?.list?.filter { it.id != data.id } as MutableList<ListData>
       childList =  reNameDataID(childList)
        if(childList.size>0) {
            profileInfoList.add(getProfileInfo(dataFinal!!, childList))
            adapter.setRefreshItems(profileInfoList,childList.size>1)
            adapter.notifyDataSetChanged()
        }
    }

    // True when the "maincontact" checkbox of the record is checked.
    private fun isMainRecord(childListData: List<ListData>):Boolean{
        for(listInfo in childListData){
            // Ids must be non-null. Id, type and value are compared ignoring case, and the first
            // "maincontact" checkbox decides the result.
            if(listInfo.id!!.toLowerCase() == "maincontact"){
                if(listInfo.type.toLowerCase() == "checkbox"){
                    return (listInfo.value?.toLowerCase() == "true")
                }
            }
        }
        return false
    }

    /**
     * Unlike isMainRecord, this ignores the field type, lowercases with the app locale, and
     * accepts only the exact value "true".
     */
    private fun getMain(childListData: List<ListData>):Boolean{
        for(listInfo in childListData){
            if(listInfo.id!!.toLowerCase(getLocale(AndroidApplication.applicationContext())) == "maincontact" && listInfo.value.equals("true")){
                return true
            }
        }
        return false
    }

    // Renumbers the titles of the remaining non-main records after one was removed.
    private fun reNameDataID(finalList:MutableList<ListData>):MutableList<ListData>{
        // A lone main record keeps its title and error messages untouched.
        if(finalList.size ==  1 && isMainRecord(finalList[0].list))
        {
            return finalList
        }else {
            val finalListData = mutableListOf<ListData>()
            for (i in 0 until finalList.size) {
                val listData = finalList[i]
                val isMain = getMain(listData.list)
                // Records with a null value are left out of the result.
                listData.value?.let {
                    // Main records keep their title but lose every error flag and message; other
                    // records lose the flags but keep their messages.
                    if (isMain) {
                        finalListData.add(
                                ListData(
                                        listData.id,
                                        listData.name,
                                        listData.isDeletable,
                                        listData.value,
                                        listData.type,
                                        listData.isEditable,
                                        listData.maxLines,
                                        listData.editRules,
                                        listData.list,
                                        false,
                                        false,
                                        false,
                                        "",
                                        "",
                                        ""
                                )
                        )
                    } else {
                        // The number counts every position, main records included: with records
                        // main, A, B, record A becomes label+2 and B becomes label+3. The title is
                        // stored as both name and value.
                        val title = getString(
                                getCurrent(profileCategory[0].id)
                        ) + (i + 1)
                        finalListData.add(
                                ListData(
                                        listData.id,
                                        title,
                                        listData.isDeletable,
                                        title,
                                        listData.type,
                                        listData.isEditable,
                                        listData.maxLines,
                                        listData.editRules,
                                        listData.list,
                                        false,
                                        false,
                                        false,
                                        listData.editTextError,
                                        listData.spinnerError,
                                        listData.checkBoxError
                                )
                        )
                    }
                }
            }
            return finalListData
        }
    }

    // Reads the number after "#" in the last record's value and returns the next one with the subcategory title.
    private fun getNextCount(finalList: List<ListData>): Pair<Int,String> {
        val listData = mutableListOf<String>()
        // The last record's value must be non-null, or listData stays empty and listData[0] fails.
        finalList[finalList.size-1].value?.let {
            listData.addAll(it.split("#"))
        }
        val title = getCurrent(profileCategory[0].id)
        // A value whose first "#" piece contains "primary" gives count 2.
        return if(listData[0].contains("primary")){
            count = 1
            count++
            return Pair(count,getString(title))
        }else{
            // Otherwise the piece after the first "#" must parse as an integer: "x#3" gives 4.
            count = listData[1].toInt()
            count++
            return Pair(count,getString(title))

        }
    }

    /**
     * Maps a category id to the string key of its record label; any other id gives "", which
     * leaves the numbered titles as bare numbers.
     */
    private fun getCurrent(id:String):String{
       return when(id){
            "contactInformation" -> {
                "contactInformationSubcategory"
            }
           "addressInformation" -> {
               "addressInformationSubcategory"
           }
           "emergencyContactInformation" -> {
               "emergencyContactInformationSubcategory"
           }
           else -> {
               return ""
           }
        }
    }

    private fun getNewRecord(): MutableList<ProfileInfo> {
        val data = mutableListOf<ProfileInfo>()
        // Needs getUpdatedData to have run first, since dataFinal is dereferenced with !!.
        val profileInfo = dataFinal!!
        // Both branches end in the same state: finalList holds dataFinal's records plus exactly
        // one new record. Repeated taps therefore add one record beyond dataFinal until
        // getUpdatedData replaces it.
        if(tempList.size == 0) {
            mainList = profileInfo.list
            tempList.add(getNewListData(mainList))
            finalList.addAll(mainList)
            finalList.addAll(tempList)
        }else{
            mainList = profileInfo.list
            finalList  = mutableListOf()
            tempList = mutableListOf()
            tempList.add(getNewListData(mainList))
            finalList.addAll(mainList)
            finalList.addAll(tempList)
        }
        data.add(getProfileInfo(profileInfo, finalList))
        return data
    }

    /**
     * Copies the category's id, name and flags around a new field list, leaving the source object
     * unchanged.
     */
    private fun getProfileInfo(profileInfo: ProfileInfo,finalList:MutableList<ListData>):ProfileInfo{
        return  ProfileInfo(
                profileInfo.id,
                profileInfo.name,
                profileInfo.isEditable,
                profileInfo.maxLines,
                profileInfo.isMultipleSection,
                finalList
        )
    }
    /**
     * The template record sits at index count-2: count 2 from a "primary" value reads index 0, and
     * count 4 from "#3" reads index 2. The new record copies its settings and error messages but
     * has cleared child fields.
     */
    private fun getNewListData(list:List<ListData>):ListData{
        val countTitle = getNextCount(list)
        return ListData(
                countTitle.second+countTitle.first,
                (countTitle.second+countTitle.first).trim(),
                list[countTitle.first-2].isDeletable,
                countTitle.second+countTitle.first,
                list[countTitle.first-2].type,
                list[countTitle.first-2].isEditable,
                list[countTitle.first-2].maxLines,
                list[countTitle.first-2].editRules, clearValue(list[countTitle.first-2].list),
                false,false,false,list[countTitle.first-2].editTextError,list[countTitle.first-2].spinnerError,list[countTitle.first-2].checkBoxError)
    }
    /**
     * Rebuilds a record around new children while keeping all of the record's own flags and
     * messages.
     */
    private fun getChildListData(
            profileParent: ListData,
            profileChild: MutableList<ListData>
    ): ListData {
        return ListData(
                profileParent.id,
                profileParent.name,
                profileParent.isDeletable,
                profileParent.value,
                profileParent.type,
                profileParent.isEditable,
                profileParent.maxLines,
                profileParent.editRules,
                profileChild,
                profileParent.isShowEditTextError,
                profileParent.isShowSpinnerError,
                profileParent.isShowCheckBoxError,
                profileParent.editTextError,
                profileParent.spinnerError,
                profileParent.checkBoxError )
    }
    /**
     * Blank copies for a new record: checkboxes get "false" and every other field "". The
     * show-error flags are cleared, but the messages are copied as they were.
     */
    private fun clearValue(list:List<ListData>):MutableList<ListData>{
        val resultList =  mutableListOf<ListData>()
        for (i in 0 until list.size)
            resultList.add(
                    ListData(
                            list[i].id,
                            list[i].name,
                            list[i].isDeletable,
                            if (list[i].type == "checkbox")"false" else "",
                            list[i].type,
                            list[i].isEditable,
                            list[i].maxLines,
                            list[i].editRules,
                            list[i].list,false,false,false,list[i].editTextError,list[i].spinnerError,list[i].checkBoxError
                    )
            )
        return resultList
    }
    /**
     * Returns true when the field fails. Fields without rules, optional fields, non-editable
     * fields, and types other than string, text, email and phone always pass.
     */
    private fun manageValidation(listInfo: ListData): Boolean {
        val rule = listInfo.editRules ?: return false
        val optional = rule.optional
        if (optional) return false
        when (listInfo.type) {
            "string", "text" -> {
                return if (listInfo.isEditable)
                    // A null text value is checked as "", so it fails whenever minLength is above
                    // 0.
                    !isValidateStringText(listInfo.value ?: "", rule)
                else
                    false
            }
            "email" -> {
                return if (listInfo.isEditable)
                    !isValidEmail(listInfo.value, rule)
                else
                    false
            }
            "phone" -> {
                return if (listInfo.isEditable)
                    !isValidPhone(listInfo.value, rule)
                else
                    false
            }
            else -> return false
        }
    }
    /**
     * Both bounds are inclusive. Example: min 2, max 10 passes "abc" and fails "a"; a missing max
     * of 0 passes only "".
     */
    private fun isValidateStringText(from: String, editRule: EditRules): Boolean {
        val minLength = editRule.minLength ?: 0
        val maxLength = editRule.maxLength ?: 0
        if (minLength <= from.length && maxLength >= from.length)
            return true
        return false
    }
    /**
     * A null value fails. The pattern is checked first, then the same inclusive length bounds as
     * text.
     */
    private fun isValidPhone(from: String?, editRule: EditRules): Boolean {
        if (from == null) return false
        val minLength = editRule.minLength ?: 0
        val maxLength = editRule.maxLength ?: 0
        if (patternValidation(from, editRule.pattern))
            if (minLength <= from.length && maxLength >= from.length)
                return true
        return false
    }
    /**
     * Empty values fail. Only the pattern is checked; length rules are not applied to email here.
     */
    private fun isValidEmail(from: String?, editRule: EditRules): Boolean {
        if (from.isNullOrEmpty()) return false
        return patternValidation(from, editRule.pattern)
    }
    /**
     * A missing or empty pattern accepts everything. Regex.matches needs the whole string to
     * match: "[0-9]+" accepts "123" but not "12a".
     */
    private fun patternValidation(from: String?, regexPattern: String?): Boolean {
        if (regexPattern.isNullOrEmpty()) return true
        if (from.isNullOrEmpty()) return false
        val regex = Regex(regexPattern)
        return regex.matches(from)
    }
    /**
     * Names the widget whose error is shown for a field; NONE means no error is shown.
     */
    enum class TYPE {
        EDITTEXT, SPINNER, CHECKBOX, NONE
    }
    /**
     * Built once per view. It cannot be cancelled by the user, so only the two update observers
     * close it.
     */
    private fun initProgressDialog() {
        progressDialog = ProgressDialog(context)
        progressDialog?.setMessage("Loading..")
        progressDialog?.setCancelable(false)
        progressDialog?.isIndeterminate = false
    }

    private fun showProgressDialog() {
        progressDialog?.show()
    }

    private fun dismissProgressDialog() {
        progressDialog?.dismiss()
    }
}
