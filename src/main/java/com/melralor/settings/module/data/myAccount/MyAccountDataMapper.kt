/*
 * Converts the decoded DataZ response into Data by copying each RoleDataZ, in list order, into a
 * MyAccountData.
 */
package com.melralor.settings.module.data.myAccount

import com.melralor.core.ui.components.myaccount.Data
import com.melralor.core.ui.components.myaccount.MyAccountData
import com.melralor.core.utils.Mapper

class MyAccountDataMapper : Mapper<MyAccountAPI.DataZ, Data>() {
    override fun mapFrom(from: MyAccountAPI.DataZ): Data {
        return getList(from)
    }


    private fun getList(from: MyAccountAPI.DataZ): Data {
        return Data(
            list = from.list.map {
                // Arguments are positional, so this order must match MyAccountData's parameters;
                // swapping two String fields would still compile.
                MyAccountData(it.id, it.title, it.status, it.name, it.email, it.type, it.image)
            }
        )
    }
}
