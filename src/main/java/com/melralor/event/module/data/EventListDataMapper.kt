/*
 * Turns the event-list response model EventListAPI.DataZ into the app-side Data object, which
 * holds the events and an optional filter block. mapFrom walks the events in order and copies each
 * plain field across. It hands every nested part to a private helper, and some helpers call
 * another, as category does for subcategories and location does for position. A single nested
 * object that is absent comes back as null, while a null nested list comes back empty. The mapper
 * keeps no state, so every call builds fresh lists.
 */
package com.melralor.event.module.data

import com.melralor.core.ui.components.filter.FilterData
import com.melralor.core.ui.components.filter.FilterItem
import com.melralor.core.utils.Mapper

/**
 * Serves as the mapper for EventSubjectListAPI and EventSubjectWidgetAPI.
 */
internal class EventListDataMapper : Mapper<EventListAPI.DataZ, Data>() {
    override fun mapFrom(from: EventListAPI.DataZ): Data {
        val evntlist = arrayListOf<EventList>()
        with(from) {
            // Output order matches the response order; an empty eventList yields a Data with an
            // empty list rather than an error.
            eventList.forEach {
                evntlist.add(
                    EventList(
                        description = it.description,
                        id = it.id,
                        publishedBy = it.publishedBy,
                        endDate = it.endDate,
                        isRegistered = it.isRegistered,
                        isSlotAvailable = it.isSlotAvailable,
                        allowSubscription = it.allowSubscription,
                        descriptionwithHtml = it.descriptionWithHtml,
                        title = it.title,
                        email = it.email,
                        brodcastUrl = it.brodcastUrl,
                        gallery = mapGallery(it.gallery),
                        social = mapSocial(it.social),
                        mainImage = mapMainImage(it.mainImage),
                        eventUrl = it.eventUrl,
                        phone = it.phone,
                        location = mapLocation(it.location),
                        publishedDate = it.publishedDate,
                        category = mapCategory(it.category),
                        startDate = it.startDate,
                        attachments = mapAttachment(it.attachments),
                    )
                )
            }
            // The filter block is mapped separately and may be null, so Data can carry events with
            // no filters at all.
            return Data(evntlist,mapFilterData(filterData))
        }
    }

    /**
     * A missing main image stays null rather than becoming an empty object, so consumers must
     * check for it.
     */
    private fun mapMainImage(from: EventListAPI.MainImageZ?): MainImage? {
        with(from) {
            if (this != null) {
                return MainImage(
                    tooltip = this.tooltip,
                    url = this.url
                )
            }
            return null
        }
    }

    /**
     * A null category gives null; otherwise its subcategories are mapped too and never come back
     * null, only empty.
     */
    private fun mapCategory(from: EventListAPI.CategoryZ?): Category? {
        with(from) {
            if (this != null) {
                return Category(
                    catId = this.catId,
                    catName = this.catName,
                    catColor = catColor,
                    subCategory = mapSubcategory(subCategory)
                )
            }
            return null
        }
    }

    /**
     * A null attachment list gives an empty list.
     */
    private fun mapAttachment(from: MutableList<EventListAPI.AttachmentsZ>?): List<Attachment> {
        // Entries are copied field by field in index order, so the nth attachment in the response
        // stays the nth in the result.
        val attachment = arrayListOf<Attachment>()
        with(from) {
            if (this != null) {
                for (i in this.indices) {
                    attachment.add(
                        Attachment(
                            fileName = this[i].fileName,
                            extension = this[i].extension,
                            attachmentUrl = this[i].attachmentUrl,
                            fileSize = this[i].fileSize
                        )
                    )
                }
            }
            return attachment
        }
    }

    /**
     * A null gallery gives an empty list, and image order is kept.
     */
    private fun mapGallery(from: MutableList<EventListAPI.GalleryZ>?): List<Gallery> {
        val gallery = arrayListOf<Gallery>()
        with(from) {
            if (this != null) {
                for (i in indices) {
                    gallery.add(
                        Gallery(
                            tooltip = this[i].tooltip,
                            url = this[i].url
                        )
                    )
                }
            }
            return gallery
        }
    }

    private fun mapIos(from: EventListAPI.IosZ): Ios {
        with(from) {
            return Ios(
                scheme = from.scheme
            )
        }
    }

    /**
     * A null location gives null, and a present location may still carry a null position from
     * mapPosition.
     */
    private fun mapLocation(from: EventListAPI.LocationZ?): Location? {
        with(from) {
            if (this != null) {
                return Location(
                    buildingName = buildingName,
                    address = address,
                    position = mapPosition(position)
                )
            }
            return null
        }
    }

    /**
     * A null social list gives an empty list; each entry keeps only image and url.
     */
    private fun mapSocial(from: MutableList<EventListAPI.SocialZ>?): List<Social> {
        val social = arrayListOf<Social>()
        with(from) {
            if (this != null) {
                for (i in this.indices) {
                    social.add(
                        Social(
                            image = this[i].image,
                            url = this[i].url
                        )
                    )
                }
            }
            return social
        }
    }

    /**
     * Fields keep their names: subCatName, subCatId and parentId.
     */
    private fun mapSubcategory(from: List<EventListAPI.SubcategoryZ>?): List<Subcategory> {
        // A null input yields an empty list, so mapCategory always has a list to hand to Category.
        val subcategory = arrayListOf<Subcategory>()
        with(from) {
            if (this != null) {
                for (i in this.indices) {
                    subcategory.add(
                        Subcategory(
                            subCatName = this[i].subCatName,
                            subCatId = this[i].subCatId,
                            parentId = this[i].parentId
                        )
                    )
                }
            }

            return subcategory
        }
    }
    /**
     * Null filter data gives null; otherwise the title is copied and each category entry becomes a
     * FilterItem.
     */
    private fun mapFilterData(from: EventListAPI.FilterDataZ?) : FilterData?{
        with(from){
            if (this != null) {
                // Inside with, a plain this means the FilterDataZ, so the call is qualified with
                // this@EventListDataMapper to reach the mapper's own private function.
                return FilterData(
                    title = this.title,
                    filters = this@EventListDataMapper.mapFilterListItem(
                        this.categoryList
                    )
                )
            }else{
                return null
            }
        }
    }
    /**
     * The input must be non-null here; an empty category list yields an empty filter list, and
     * order is kept.
     */
    private fun mapFilterListItem(from: List<EventListAPI.FilterItemZ>) : List<FilterItem>{
        val list = arrayListOf<FilterItem>()
        from.forEach {
            list.add(this.mapFilterItem(it))
        }
        return list
    }
    /**
     * Every item is built with isSelected and isCategory set to true, so all filters start
     * switched on; name, color and id come from categoryName, colorCode and categoryId.
     */
    private fun mapFilterItem(from: EventListAPI.FilterItemZ) : FilterItem {
        with(from){
            return FilterItem(
                name = this.categoryName,
                color = this.colorCode,
                id = this.categoryId,
                isSelected = true,
                isCategory = true
            )
        }
    }


    /**
     * Latitude and longitude are copied as they are, with no range check; a missing position stays
     * null.
     */
    private fun mapPosition(from: EventListAPI.PositionZ?): Position? {
        with(from) {
            if (this != null) {
                return Position(
                    latitude = this.latitude,
                    longitude = this.longitude
                )
            } else {
                return null
            }
        }
    }
}
