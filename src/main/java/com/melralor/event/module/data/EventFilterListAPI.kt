/*
 * Describes the event-category list request: it hands MooApi a serializer for the DataFZ contract,
 * one for the DataF entity and an EventFilterDataMapper between them, while FList, ChooseDateVO
 * and FilterVO only hold filter choices.
 */
package com.melralor.event.module.data

import com.melralor.core.datasources.MooApi
import com.melralor.core.datasources.MooEntity
import com.melralor.core.utils.Mapper
import java.util.Date
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

class EventFilterListAPI:MooApi<EventFilterListAPI.DataF,EventFilterListAPI.DataFZ>() {

    /**
     * Holds the same three category fields as CategoryF, plus a mutable isSelected flag.
     */
    data class FList(var categoryId:String,var categoryColor:String,var categoryName:String,var isSelected: Boolean)
    /**
     * Either bound may be null.
     */
    data class ChooseDateVO(var starDate: Date?, var endDate: Date?)

    data class FilterVO(var title:String?,
                        var date : ChooseDateVO,
                          var categoryList: List<FList>)


    override val endpoint: String = "events/categoryList"
    override val contract: KSerializer<DataFZ> = DataFZ.serializer()
    override val entity: KSerializer<DataF> = DataF.serializer()
    override val mapper: Mapper<DataFZ,  DataF> = EventFilterDataMapper()

    /**
     * The list field is eventCategories here but categories in DataF, so the mapper must carry it
     * across by type.
     */
    @Serializable
    class DataFZ(var eventCategories: List<CategoryFZ>)

    @Serializable
    class CategoryFZ(var catId: String, var catColor: String, var catName: String)

    @Serializable
    data class Error(val message: String):MooEntity

    @Serializable
    class DataF(var categories: List<CategoryF>):MooEntity

    @Serializable
    class CategoryF(var catId: String, var catColor: String, var catName: String):MooEntity

    companion object{
        /**
         * Each call returns a new empty mutable map, so no request parameters are set here.
         */
        fun setEventFilterListParams():Map<String,Any>{
            val map = mutableMapOf<String, Any>()
            return map
        }
    }
}
