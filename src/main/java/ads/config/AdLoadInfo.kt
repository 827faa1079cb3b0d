package ads.config

import android.view.ViewGroup
import androidx.annotation.LayoutRes
import ads.config.AdConfig.AdCompany
import com.mibenia.lorveno.AdLoadHelper.AdType
import com.mibenia.lorveno.bean.AdNextInfo

/** One ad request: the slot, the company's id and type, where and how it shows. */
class AdLoadInfo {
    /**
     * All fields start null, zero or false until the caller fills what the request needs.
     */
    var adId: String? = null
    var adType: AdType? = null
    var adCompany: AdCompany? = null
    /** The slot's code in the ad config, e.g. "P30". */
    var placementId: String? = null
    /**
     * 0, the default, is no valid layout id.
     */
    @LayoutRes var googleNativeLayoutId: Int = 0
    @LayoutRes var facebookNativeLayoutId: Int = 0
    @LayoutRes var ttNativeLayoutId: Int = 0
    var isLoadedShowImmediately: Boolean = true
    var adContainer: ViewGroup? = null
    /** Load timeout in milliseconds; 0 means none. */
    var loadingTime: Long = 0L
    var onNext: ((info: AdNextInfo) -> Unit)? = null
    var preloadTime: Long = 0L
    var isPreloaded: Boolean = false
}
