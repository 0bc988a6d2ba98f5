/*
 * Converts the list endpoint's DataZ response into AnnouncementListData. mapFrom walks each raw
 * announcement and hands nested parts to private helpers: attachments, social links, main image,
 * location with its position, category with its subcategories, and gallery. It then maps the
 * filter block into FilterData. The helpers hold no state, so one instance can map any number of
 * responses. Null optional objects stay null, while null lists become empty mutable lists, so
 * consumers never see a null list.
 */
package com.melralor.announcement.module.data.list

import com.melralor.announcement.module.data.Android
import com.melralor.announcement.module.data.AnnouncementList
import com.melralor.announcement.module.data.AnnouncementListData
import com.melralor.announcement.module.data.Attachment
import com.melralor.announcement.module.data.Category
import com.melralor.announcement.module.data.Gallery
import com.melralor.announcement.module.data.Ios
import com.melralor.announcement.module.data.Location
import com.melralor.announcement.module.data.MainImage
import com.melralor.announcement.module.data.Position
import com.melralor.announcement.module.data.Social
import com.melralor.announcement.module.data.Subcategory
import com.melralor.core.ui.components.filter.FilterData
import com.melralor.core.ui.components.filter.FilterItem
import com.melralor.core.utils.Mapper

class AnnouncementListDataMapper : Mapper<ListApi.DataZ, AnnouncementListData>() {

    /**
     * A null announcementList yields an empty list, not null. filterData is mapped on its own, so
     * a response can carry filters with no announcements.
     */
    override fun mapFrom(from: ListApi.DataZ): AnnouncementListData {
        val announcementList = mutableListOf<AnnouncementList>()
        if (from.announcementList != null) {
            // Output keeps source order: index i of the raw list becomes index i of the result.
            from.announcementList!!.indices.forEach { position ->
                val publishedBy = from.announcementList!!.get(position).publishedBy
                val announcementUrl = from.announcementList!!.get(position).announcementUrl
                val attachment = mapAttachment(from.announcementList!!.get(position).attachments)
                // The HTML variant is kept apart from the plain description and ends up in the
                // field spelled descriptionwithHtml.
                val descriptionWithHTML = from.announcementList!!.get(position).descriptionWithHtml
                val social = mapSocial(from.announcementList!!.get(position).social)
                val title = from.announcementList!!.get(position).title
                val description = from.announcementList!!.get(position).description
                val mainImage = mapMainImage(from.announcementList!!.get(position).mainImage)
                val phone = from.announcementList!!.get(position).phone
                val location = mapLocation(from.announcementList!!.get(position).location)
                val announcementID = from.announcementList!!.get(position).id
                val publishedDate = from.announcementList!!.get(position).publishedDate
                val category = mapCateogry(from.announcementList!!.get(position).category)
                val email = from.announcementList!!.get(position).email
                val gallery = mapGallery(from.announcementList!!.get(position).gallery)

                announcementList.add(

                    AnnouncementList(
                        publishedBy = publishedBy,
                        announcementUrl = announcementUrl,
                        description = description,
                        id = announcementID,
                        attachments = attachment,
                        publishedDate = publishedDate,
                        phone = phone,
                        email = email,
                        category = category,
                        title = title,
                        descriptionwithHtml = descriptionWithHTML,
                        location = location,
                        gallery = gallery,
                        social = social,
                        mainImage = mainImage
                    )
                )
            }
        }
        return AnnouncementListData(
            announcementList = announcementList,
            filterData = mapFilterData(from.filterData)
        )
    }

    /**
     * Copies tooltip and url by position into MainImage. No image in the source means no image in
     * the result.
     */
    private fun mapMainImage(from: ListApi.MainImageZ?): MainImage? {
        if (from != null) {
            return MainImage(from.tooltip, from.url)
        }
        return null
    }

    /**
     * Always returns a list, empty when the source is null. Each entry copies file name,
     * extension, URL and size one-to-one, with no checks on their values.
     */
    private fun mapAttachment(from: List<ListApi.AttachmentZ>?): MutableList<Attachment> {
        val mAttachment = mutableListOf<Attachment>()
        if (from != null) {
            from.indices.forEach { position ->
                mAttachment.add(
                    Attachment(
                        fileName = from.get(position).fileName,
                        extension = from.get(position).extension,
                        attachmentUrl = from.get(position).attachmentUrl,
                        fileSize = from.get(position).fileSize,
                    )
                )
            }
        }
        return mAttachment
    }

    /**
     * Reached only through mapCateogry. A category whose subcategory list is null gets subcategory
     * = [] instead of null.
     */
    private fun mapSubCateogry(from: List<ListApi.SubcategoryZ>?): MutableList<Subcategory> {
        val mSubCateogry = mutableListOf<Subcategory>()
        if (from != null) {
            from.indices.forEach { position ->
                mSubCateogry.add(
                    Subcategory(
                        subCatName = from.get(position).subCatName,
                        subCatId = from.get(position).subCatId,
                        parentId = from.get(position).parentId
                    )
                )
            }
        }
        return mSubCateogry
    }

    private fun mapAndroid(from: ListApi.AndroidZ): Android {
        return Android(
            scheme = from.scheme
        )
    }

    private fun mapIos(from: ListApi.IosZ): Ios {
        return Ios(scheme = from.scheme)
    }

    /**
     * Returns null for a missing category. Otherwise it copies id, color and name and maps the
     * subcategories in their original order.
     */
    private fun mapCateogry(from: ListApi.CategoryZ?): Category? {
        if (from != null) {
            return Category(
                catId = from.catId,
                catColor = from.catColor,
                catName = from.catName,
                subcategory = mapSubCateogry(from.subcategory)
            )
        }
        return null
    }

    /**
     * Unlike its siblings, this builds the result list only when the source is non-null. The
     * outcome is the same: a null source yields a new empty list.
     */
    private fun mapGallery(from: List<ListApi.GalleryZ>?): MutableList<Gallery> {
        if (from != null) {
            val gallery = mutableListOf<Gallery>()
            from.indices.forEach { position ->
                gallery.add(
                    Gallery(
                        tooltip = from[position].tooltip, url = from[position].url
                    )
                )
            }
            return gallery
        }
        return mutableListOf()
    }

    /**
     * Calls mapPosition, so a location without coordinates keeps its address and buildingName with
     * position set to null.
     */
    private fun mapLocation(from: ListApi.LocationZ?): Location? {
        if (from != null) {
            return Location(
                address = from.address,
                position = mapPosition(from.position),
                buildingName = from.buildingName
            )
        }
        return null
    }

    /**
     * Same shape as mapAttachment: a null source gives an empty list, and each entry copies image
     * and url.
     */
    private fun mapSocial(from: List<ListApi.SocialZ>?): MutableList<Social> {
        val social = mutableListOf<Social>()
        if (from != null) {
            from.indices.forEach { position ->
                social.add(
                    Social(
                        image = from.get(position).image,
                        url = from.get(position).url
                    )
                )
            }
        }
        return social
    }
    /**
     * A missing filter block gives null FilterData. categoryList is not null-checked because its
     * declared type is non-null.
     */
    private fun mapFilterData(from: ListApi.FilterDataZ?): FilterData? {
        if (from == null) return null
        return FilterData(
        title = from.title,
        filters = mapFilterListItem(from.categoryList)
        )
    }
    /**
     * Preserves order, so n categories produce n FilterItems.
     */
    private fun mapFilterListItem(from: List<ListApi.FilterItemZ>): List<FilterItem> {
        val filterItems = mutableListOf<FilterItem>()
        from.forEach {
            filterItems.add(mapFilterItem(it))
        }
        return filterItems
    }

    /**
     * Every filter item here is built from a category, so isCategory is fixed to true.
     * categoryName, categoryId and colorCode become name, id and color.
     */
    private fun mapFilterItem(from: ListApi.FilterItemZ): FilterItem {
        return FilterItem(
            name = from.categoryName,
            id = from.categoryId,
            color = from.colorCode,
            isCategory = true
        )
    }

    /**
     * Latitude and longitude are copied as they are, with no range checks.
     */
    private fun mapPosition(from: ListApi.PositionZ?): Position? {
        if (from != null) {
            return Position(latitude = from.latitude, longitude = from.longitude)
        }
        return null
    }

}
