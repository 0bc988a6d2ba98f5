/*
 * Declares two compile-time key strings for item id and item category.
 */
package com.melralor.core.analytics

class AnalyticEventParam {
    companion object {
        const val ITEM_ID = "item_id"
        const val ITEM_CATEGORY = "item_category"
    }
}
