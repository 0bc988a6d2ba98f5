/*
 * Loads banner widget data through a cached datasource and reports each outcome to a
 * WidgetRepositoryCommunication contract. The CachedDatasource is built lazily, with moduleId, on
 * first use and reused by later loads. Each load passes the key, WidgetApi.setWidgetParams() and
 * forceUpdate. Failures reach the contract wrapped in Error, and only the RETRYING state calls
 * passWidgetRetry.
 */
package com.melralor.banner.module.data

import com.melralor.banner.module.data.widget.WidgetApi
import com.melralor.banner.module.interfaces.WidgetRepositoryCommunication
import com.melralor.core.datasources.CachedDatasource
import com.melralor.core.datasources.LocalDatasource

class Repository(val moduleId: String) {

    val widgetListDataSource: CachedDatasource<BannerListData, WidgetApi.DataZ> by lazy {
        CachedDatasource<BannerListData, WidgetApi.DataZ>(null, WidgetApi(), moduleId)
    }


    fun loadMyServiceWidget(key: String, contract: WidgetRepositoryCommunication, forceUpdate: Boolean) {
        widgetListDataSource.getData(key = key, params = WidgetApi.setWidgetParams(), forceUpdate = forceUpdate, callback = object :
            CachedDatasource.ResponseHandler<BannerListData> {
            override fun onFailure(error: CachedDatasource.Error) {
                contract.passWidgetFailure(Error(error.message))
            }

            override fun onResponse(data: BannerListData?, metadata: LocalDatasource.Metadata?) {
                // A null response is dropped, so the contract gets no callback for it.
                if(data!=null) {
                    contract.passDataToWidget(data)
                }
            }

            override fun onUpdate(state: CachedDatasource.State) {
                when (state) {
                    CachedDatasource.State.RETRYING -> contract.passWidgetRetry()
                    else -> Unit
                }
            }
        })
    }
}
