package com.melralor.event.module.data

import com.melralor.core.ui.components.filter.FilterData
import com.melralor.core.ui.components.filter.FilterItem
import com.melralor.core.utils.Mapper

/**
 * Converts the events response into the domain Data. Events keep the server's order, and each
 * nested part goes through its own helper below.
 */
internal class EventListDataMapper : Mapper<EventListAPI.DataZ, Data>() {
    override fun mapFrom(from: EventListAPI.DataZ): Data {
        val evntlist = arrayListOf<EventList>()
        with(from) {
            // Adds one EventList per API entry with no filtering or de-duplication, so repeated
            // ids pass through unchanged.
            eventList.forEach {
                evntlist.add(
                    EventList(
                        description = it.description,
                        id = it.id,
                        publishedBy = it.publishedBy,
                        endDate = it.endDate,
                        registered = it.isRegistered,
                        slotAvailable = it.isSlotAvailable,
                        allowSubscription = it.allowSubscription,
                        descriptionWithHtml = it.descriptionWithHtml,
                        title = it.title,
                        email = it.email,
                        broadcastUrl = it.brodcastUrl,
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
            // filterData may be null, and then Data carries a null FilterData.
            return Data(evntlist,mapFilterData(filterData))
        }
    }

    /**
     * Single nested objects (image, category, location, position) map null to null. The list
     * helpers map null to an empty list, so the mapped lists are never null.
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

    private fun mapCategory(from: EventListAPI.CategoryZ?): Category? {
        with(from) {
            if (this != null) {
                return Category(
                    catId = from.catId,
                    catName = from.catName,
                    catColor = catColor,
                    subCategory = mapSubcategory(subCategory)
                )
            }
            return null
        }
    }

    /**
     * A null attachment list gives an empty list. attachmentUrl and fileSize are stored as url and
     * size.
     */
    private fun mapAttachment(from: MutableList<EventListAPI.AttachmentsZ>?): List<Attachment> {
        val attachment = arrayListOf<Attachment>()
        with(from) {
            if (this != null) {
                for (i in from.indices) {
                    attachment.add(
                        Attachment(
                            fileName = from[i].fileName,
                            extension = from[i].extension,
                            url = from[i].attachmentUrl,
                            size = from[i].fileSize
                        )
                    )
                }
            }
            return attachment
        }
    }

    private fun mapGallery(from: MutableList<EventListAPI.GalleryZ>?): List<Gallery> {
        val gallery = arrayListOf<Gallery>()
        with(from) {
            if (this != null) {
                for (i in indices) {
                    gallery.add(
                        Gallery(
                            tooltip = from[i].tooltip,
                            url = from[i].url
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

    private fun mapSocial(from: MutableList<EventListAPI.SocialZ>?): List<Social> {
        val social = arrayListOf<Social>()
        with(from) {
            if (this != null) {
                for (i in this.indices) {
                    social.add(
                        Social(
                            image = from[i].image,
                            url = from[i].url
                        )
                    )
                }
            }
            return social
        }
    }

    /**
     * Fields are renamed here: subCatName becomes catName, subCatId becomes catId, and parentId
     * becomes parentCatID.
     */
    private fun mapSubcategory(from: MutableList<EventListAPI.SubcategoryZ>?): List<Subcategory> {
        val subcategory = arrayListOf<Subcategory>()
        with(from) {
            if (this != null) {
                for (i in from.indices) {
                    subcategory.add(
                        Subcategory(
                            catName = from[i].subCatName,
                            catId = from[i].subCatId,
                            parentCatID = from[i].parentId
                        )
                    )
                }
            }

            return subcategory
        }
    }
    /**
     * Inside with(from) the receiver is FilterDataZ, so the list helper is called through the
     * qualified this of the mapper.
     */
    private fun mapFilterData(from: EventListAPI.FilterDataZ?) : FilterData?{
        with(from){
            if (this != null) {
                return FilterData(
                    title = this.title,
                    categoryList = this@EventListDataMapper.mapFilterListItem(
                        from.categoryList
                    )
                )
            }else{
                return null
            }
        }
    }
    /**
     * categoryList must be non-null here. The items keep their incoming order.
     */
    private fun mapFilterListItem(from: MutableList<EventListAPI.FilterItemZ>) : List<FilterItem>{
        val list = arrayListOf<FilterItem>()
        from.forEach {
            list.add(this.mapFilterItem(it))
        }
        return list
    }
    /**
     * Every filter item starts checked, so a new filter shows all categories selected.
     */
    private fun mapFilterItem(from: EventListAPI.FilterItemZ) : FilterItem {
        with(from){
            return FilterItem(
                categoryName = this.categoryName,
                colorCode = this.colorCode,
                id = this.categoryId,
                isChecked = true
            )
        }
    }


    /**
     * Returns null when a location has no position, so Location.position can be null.
     */
    private fun mapPosition(from: EventListAPI.PositionZ?): Position? {
        with(from) {
            if (this != null) {
                return Position(
                    latitude = from.latitude,
                    longitude = from.longitude
                )
            } else {
                return null
            }
        }
    }
}
