/*
 * Converts DataSettingsZ into DataSettings by passing role, email, userName and lastLoginDate
 * positionally, so their order must match the constructor's parameter order.
 */
package com.melralor.settings.module.data.list

import com.melralor.core.utils.Mapper
import com.melralor.settings.module.data.DataSettings

class ListDataMapper() : Mapper<ListAPI.DataSettingsZ, DataSettings>() {

    override fun mapFrom(from: ListAPI.DataSettingsZ): DataSettings {

        return DataSettings(
            from.role,
            from.email,
            from.userName,
            from.lastLoginDate
        )
    }

}
