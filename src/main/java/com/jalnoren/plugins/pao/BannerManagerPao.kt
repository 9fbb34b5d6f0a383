/*
 * Fetches the plugin registered under the banner plugin name and forwards banner view creation to
 * it, giving null when that plugin cannot be obtained.
 */
package com.jalnoren.plugins.pao

import android.view.View
import com.jalnoren.bean.AdConfigItemBean
import com.jalnoren.listeners.BBAdListener
import com.jalnoren.plugins.interfaces.IBannerManager
import com.jalnoren.utils.PluginUtil

object BannerManagerPao {
    private const val PLUGIN_NAME = "BannerManager"

    fun getPlugin(): IBannerManager? {
        return try {
            // A plugin of another type makes this cast throw, which the catch turns into null like
            // any lookup failure.
            PluginUtil.getPlugin(PLUGIN_NAME) as IBannerManager?
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun initAd(adConfigItemList: List<AdConfigItemBean>) {
    }

    fun isInternationalAdLoad(): Boolean {
        return false
    }

    fun createBannerView(listener: BBAdListener): View? {
        return getPlugin()?.createBannerView(listener)
    }
}
