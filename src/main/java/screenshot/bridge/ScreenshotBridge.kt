/*
 * Forwards screenshot requests, close notices, a config flag and banner details to the shared
 * AdScreenshoter instance, holding no state itself.
 */
package screenshot.bridge

import com.adscreenshot.AdScreenshoter
import ads.AdAdapter

object ScreenshotBridge {

    fun takeAdScreenshot2(adapter: AdAdapter){
        // Only the adapter's params tag is passed on.
        AdScreenshoter.instance().takeAdScreenshot(adapter.adParams().tag)
    }
    fun notifyClosed(){
        AdScreenshoter.instance().didClose()
    }
    fun isConfigScreenValue2(): Boolean {
        return AdScreenshoter.instance().isConfigScreenValue
    }
    fun setConfigScreenValue2(active: Boolean)     {
        // Sets the flag on the shared instance, which isConfigScreenValue2 reads back.
        AdScreenshoter.instance().isConfigScreenValue = active
    }
    fun addBannerInfo2(network: String,dspId:String?,bid_cid:String?,bid_crid:String?,bid_id:String?, nurl:String?, bannerHtml:String?, width:Int, height: Int) {

        AdScreenshoter.instance().addBannerInfo(network,dspId,bid_cid,bid_crid,bid_id,nurl,bannerHtml,width,height)
    }
}
