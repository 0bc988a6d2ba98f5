/*
 * Converts a ListApi.DataZ response into the module's Data by copying each entry field by field
 * into a Child. Nested children are converted by recursing through getMapChild, so trees of any
 * depth are mapped the same way.
 */
package com.melralor.files.module.data.list

import com.melralor.core.utils.Mapper
import com.melralor.files.module.data.Child
import com.melralor.files.module.data.Data

class FilesListDataMapper : Mapper<ListApi.DataZ, Data>() {
    override fun mapFrom(from: ListApi.DataZ): Data {

        val filesList = mutableListOf<Child>()

        // A null list yields a Data holding an empty list rather than failing.
        from.list?.let { dataList ->
            for (i in 0 until dataList.size) {
                filesList.add(Child(
                    type = dataList[i].type,
                    name = dataList[i].name,
                    mode = dataList[i].mode,
                    url = dataList[i].url,
                    date = dataList[i].date,
                    size = dataList[i].size,
                    extension = dataList[i].extension,
                    children = getMapChild(dataList[i].children)
                ))
            }
        }

        return Data(filesList)
    }

    /**
     * Recurses once per nesting level, and a null children list becomes an empty one. Because of
     * this, every mapped Child has a non-null children list, even a leaf.
     */
    private fun getMapChild(from: List<ListApi.ChildZ>?): List<Child> {
        val children = mutableListOf<Child>()

        from?.let { childList ->
            for (i in 0 until childList.size) {
                children.add(
                    Child(
                        type = childList[i].type,
                        name = childList[i].name,
                        mode = childList[i].mode,
                        url = childList[i].url,
                        date = childList[i].date,
                        size = childList[i].size,
                        extension = childList[i].extension,
                        children = getMapChild(childList[i].children)
                    )
                )
            }
        }

        return children
    }
}
