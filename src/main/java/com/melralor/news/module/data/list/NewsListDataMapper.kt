/*
 * Builds the module's NewsData from the list API response. mapFrom wraps the mapped items, and
 * mapNews copies each item's plain fields and rebuilds its nested parts as module types:
 * attachments, category with its subcategories, location with its position, social links, gallery
 * and main image.
 */
package com.melralor.news.module.data.list

import com.melralor.core.utils.Mapper
import com.melralor.news.module.data.Attachment
import com.melralor.news.module.data.Category
import com.melralor.news.module.data.Gallery
import com.melralor.news.module.data.Location
import com.melralor.news.module.data.MainImage
import com.melralor.news.module.data.NewsData
import com.melralor.news.module.data.NewsList
import com.melralor.news.module.data.Position
import com.melralor.news.module.data.Social
import com.melralor.news.module.data.Subcategory

/**
 * Converts the list response into NewsData, keeping the response order; nested parts are copied
 * field by field and nulls stay null.
 */
class NewsListDataMapper : Mapper<ListApi.NewsDataZ, NewsData>() {

    override fun mapFrom(from: ListApi.NewsDataZ): NewsData {
        // Each element of from.list becomes one NewsList through mapNews; an empty response list
        // gives NewsData with an empty list.
        return NewsData(from.list.map { mapNews(it) })
    }

    /**
     * Nested parts are new module instances, not the response's objects; only plain values such as
     * strings are passed along as they are.
     */
    private fun mapNews(from: ListApi.NewsListZ): NewsList {
        return NewsList(
            publishedBy = from.publishedBy,
            newsUrl = from.newsUrl,
            description = from.description,
            id = from.id,
            attachments = from.attachments?.map {
                // The arguments are positional, so they must follow Attachment's constructor
                // order: file name, extension, size, URL.
                Attachment(it.fileName, it.extension, it.fileSize, it.attachmentUrl)
            },
            publishedDate = from.publishedDate,
            phone = from.phone,
            email = from.email,
            category = from.category?.let { category ->
                Category(category.catName, category.catColor, category.catId,
                    category.subcategory?.map { Subcategory(it.parentId, it.subCatName, it.subCatId) })
            },
            title = from.title,
            descriptionWithHtml = from.descriptionWithHtml,
            location = from.location?.let { location ->
                Location(location.address, location.buildingName,
                    location.position?.let { Position(it.latitude, it.longitude) })
            },
            social = from.social?.map { Social(it.url, it.image) },
            gallery = from.gallery?.map { Gallery(it.tooltip, it.url) },
            mainImage = from.mainImage?.let { MainImage(it.tooltip, it.url) }
        )
    }
}
