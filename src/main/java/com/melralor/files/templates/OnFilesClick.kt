/*
 * Callbacks the list adapter uses to report empty results, download taps and folder taps.
 */
package com.melralor.files.templates

import com.melralor.files.module.data.Child

interface OnFilesClick {
    fun onEmptyData(isEmpty: Boolean, list: List<Child>)
    fun onFilesDownloadClickListener(data: Child)
    fun onFilesItemClickListener(data: Child)
}
