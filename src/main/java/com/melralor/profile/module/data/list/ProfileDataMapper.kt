/*
 * Converts the profile list response into ProfileListData. Each profile section becomes a
 * ProfileInfo, and the user becomes a User with an optional image. Sections flagged
 * isMultipleSection go through toMultiSectionList, which drops entries whose value is null and
 * gives non-main-contact entries a localized label, numbered when there are several. Other
 * sections are copied recursively as they are. Null edit rules stay null, and null value lists
 * become empty lists.
 */
package com.melralor.profile.module.data.list

import com.melralor.core.implementations.AndroidApplication
import com.melralor.core.implementations.theme.MooResources
import com.melralor.core.utils.Mapper
import com.melralor.core.utils.getLocale
import com.melralor.profile.module.data.EditRules
import com.melralor.profile.module.data.EditRules1
import com.melralor.profile.module.data.Image
import com.melralor.profile.module.data.ListData
import com.melralor.profile.module.data.ProfileInfo
import com.melralor.profile.module.data.ProfileListData
import com.melralor.profile.module.data.User
import com.melralor.profile.module.data.Value

class ProfileDataMapper: Mapper<ProfileListAPI.ProfileListDataZ, ProfileListData>() {
    override fun mapFrom(from: ProfileListAPI.ProfileListDataZ): ProfileListData {
        return ProfileListData(
            profileInfo = from.profileInfo.map { toProfileInfo(it) },
            user = toUser(from.user)
        )
    }

    private fun toProfileInfo(from: ProfileListAPI.ProfileInfoZ): ProfileInfo {
        var subcategory = "${from.id}Subcategory"
        // The flag picks the mapping: multi-section lists are filtered and relabelled, while plain
        // lists keep every entry and its original id, name and value.
        val listDomain = if(from.isMultipleSection) {
            toMultiSectionList(from.list, subcategory)
        } else {
            mapListDataList(from.list)
        }

        return ProfileInfo(
            id = from.id,
            name = from.name,
            isEditable = from.isEditable,
            maxLines = from.maxLines,
            isMultipleSection = from.isMultipleSection,
            list = listDomain
        )
    }

    /**
     * Recurses into each entry's nested list, so the output depth matches the input depth. An
     * empty list returns an empty list.
     */
    private fun mapListDataList(from: List<ProfileListAPI.ListDataZ>): List<ListData> {
        val listDataList = mutableListOf<ListData>()
        from.map {
            listDataList.add(
                ListData(
                    id = it.id,
                    name = it.name,
                    isDeletable = it.isDeletable,
                    value = it.value,
                    type = it.type,
                    isEditable = it.isEditable,
                    maxLines = it.maxLines,
                    editRules = mapEditRule(it.editRules),
                    list = mapListDataList(it.list)
                )
            )
        }
        return listDataList
    }

    private fun toMultiSectionList(from: List<ProfileListAPI.ListDataZ>, subcategory :String ): List<ListData> {
        val listDataList = mutableListOf<ListData>()
        // The index is kept because it is used for the label number below.
        for (i in from.indices) {
            val it = from[i]
            // Whether an entry is the main contact is read from its child entries, not from the
            // entry itself.
            val isMainContact = getMain(it.list)
            // Entries with a null value are skipped, but they still count in i and from.size. For
            // example, with three entries where the first has a null value, the others are
            // numbered 2 and 3.
            it.value?.let { _ ->
                if (isMainContact) {
                    // The main contact entry keeps its original id, name and value.
                    listDataList.add(
                        ListData(
                            id = it.id,
                            name = it.name,
                            isDeletable = it.isDeletable,
                            value = it.value,
                            type = it.type,
                            isEditable = it.isEditable,
                            maxLines = it.maxLines,
                            editRules = mapEditRule(it.editRules),
                            list = mapListDataList(it.list)
                        )
                    )
                } else {
                    // Non-main entries get a localized label, numbered when there are several
                    val name = if (from.size == 1) {
                        // The entry's name is used as a resource key. With a single entry, the
                        // label has no number.
                        MooResources.getString(it.name)
                    } else {
                        // Numbering is 1-based by position. For example, if the key resolves to
                        // "Phone", index 1 gives "Phone2".
                        MooResources.getString(it.name) + (i + 1)
                    }
                    // The label replaces id, name and value alike, so the entry's original value
                    // is not kept.
                    listDataList.add(
                        ListData(
                            id = name,
                            name = name,
                            isDeletable = it.isDeletable,
                            value = name,
                            type = it.type,
                            isEditable = it.isEditable,
                            maxLines = it.maxLines,
                            editRules = mapEditRule(it.editRules),
                            list = mapListDataList(it.list)
                        )
                    )
                }
            }

        }
        return listDataList
    }

    /**
     * Returns true only if a child's id, lowercased with the app locale, is "maincontact" and its
     * value is exactly "true". A value of "True" or null counts as false, and so does an empty
     * list.
     */
    private fun getMain(list: List<ProfileListAPI.ListDataZ>): Boolean {
        list.forEach{
            val propertyName = it.id
            if (propertyName.toLowerCase(
                    getLocale(AndroidApplication.applicationContext())) == "maincontact"
            ) {
                if ((it.value).equals("true")){
                    return true
                }
            }
        }
        return false
    }

    private fun mapList(from: List<ProfileListAPI.ListDataZ>): List<ListData> {
        return from.map {
            toListData(it)
        }
    }

    /**
     * Makes the same field copy as mapListDataList, but builds it with map, and nested lists
     * recurse through mapList.
     */
    private fun toListData(from: ProfileListAPI.ListDataZ): ListData {
        return ListData(
            id = from.id,
            name = from.name,
            isDeletable = from.isDeletable,
            value = from.value,
            type = from.type,
            isEditable = from.isEditable,
            maxLines = from.maxLines,
            editRules = mapEditRule(from.editRules),
            list = mapList(from.list)
        )
    }

    /**
     * A null rules object stays null. Otherwise its values list goes through mapValues.
     */
    private fun mapEditRule(from: ProfileListAPI.EditRulesZ?) = from?.let {
        EditRules(
            minLength = from.minLength,
            maxLength = from.maxLength,
            pattern = from.pattern,
            optional = from.optional,
            values = mapValues(from.values)
        )
    }

    private fun mapValues(from: List<ProfileListAPI.ValueZ>?): List<Value>? {
        // Although the return type is nullable, a null input becomes an empty list, so this never
        // returns null.
        return from?.map { toValue(it) } ?: listOf()
    }

    private fun toValue(from: ProfileListAPI.ValueZ) = Value(
        id = from.id,
        description = from.description
    )

    /**
     * The user's name is copied as is, and the image may be absent.
     */
    private fun toUser(from: ProfileListAPI.UserZ) = User(
        name = from.name,
        image = mapUserImage(from.image)
    )

    /**
     * A missing image gives a null Image, not a default one.
     */
    private fun mapUserImage(from: ProfileListAPI.ImageZ?) = from?.let {
        Image(
            needsApproval = from.needsApproval,
            hasPendingApproval = from.hasPendingApproval,
            isEditable = from.isEditable,
            url = from.url,
            editRules = mapUserEditRule(from.editRules)
        )
    }

    /**
     * The parameter is non-null, so any image that is present must carry its edit rules.
     */
    private fun mapUserEditRule(from: ProfileListAPI.EditRulesZ1) = EditRules1(
        width = from.width,
        height = from.height,
        jpegQuality = from.jpegQuality,
        optional = from.optional
    )
}
