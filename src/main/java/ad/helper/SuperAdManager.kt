/*
 * Picks an ad network for a placement, loads through a per-caller AdLoadHelper, and reports
 * progress to the caller through an onNext callback. load reads the placement's ad id for each of
 * four networks from AdConfig and fetches or creates the helper stored under adUUID. It then hands
 * off to the first network whose id is non-empty. Each per-network loader fills a fresh
 * AdLoadInfo, may show a blocking loading dialog, and registers a listener that closes that dialog
 * and turns helper events into AdNextInfo states. One dialog field is shared by all requests, and
 * a helper stays in the map until onDestroy is called with its adUUID.
 */
package ad.helper

import android.app.Application
import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.mibenia.lorveno.AdLoadHelper
import com.mibenia.lorveno.R
import com.mibenia.lorveno.bean.AdNextInfo
import ads.config.AdConfig
import ads.config.AdConfig.AdCompany
import ads.config.AdLoadInfo
import com.mibenia.lorveno.listener.AdStatusSimpleListener

/**
 * Reached only through instance, so loadHelperMap and dialog are shared process-wide by every
 * caller.
 */
class SuperAdManager private constructor() {

    companion object {
        /**
         * SYNCHRONIZED mode means the first access from any thread builds the single instance, and
         * every later access returns that same object.
         */
        private val instanceLazy: Lazy<SuperAdManager> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { SuperAdManager() }

        val instance: SuperAdManager
            get() = instanceLazy.value
    }

    /**
     * An entry stays until onDestroy removes it for its adUUID. Until then the helper and the
     * context it was last given stay reachable from this singleton.
     */
    private val loadHelperMap = HashMap<String, AdLoadHelper>()

    /**
     * One slot for all requests: a listener from one adUUID that dismisses closes whatever dialog
     * is current, even one shown for another request.
     */
    private var dialog: Dialog? = null

    /**
     * Any exception from dismiss is swallowed, so listener callbacks, showLoadingDialog and
     * onDestroy can call this without their own guard.
     */
    private fun dismissDialog() {
        try {
            dialog?.dismiss()
            dialog = null
        } catch (ignored: Exception) {
        }
    }

    //获取广告对象 适用一个页面同一时间只有一个广告
    private fun getAdLoadHelper(
            context: Context, adUUID: String): AdLoadHelper {
        var adLoadHelper: AdLoadHelper? = null
        if (loadHelperMap.containsKey(adUUID)) {
            adLoadHelper = loadHelperMap[adUUID]
            // A reused helper is pointed at the newest caller's context, so it works with the
            // context of the latest load call for that adUUID.
            adLoadHelper?.context = context
        }
        // The map holds non-null values, so this branch runs only when adUUID has no entry yet;
        // the new helper is stored before it is returned.
        if (adLoadHelper == null) {
            adLoadHelper = AdLoadHelper(context)
            loadHelperMap[adUUID] = adLoadHelper
        }

        // The result is one helper per adUUID: a second load with the same adUUID calls init on
        // the same helper again with a new AdLoadInfo and listener.
        return adLoadHelper
    }

    // 为加载广告做准备
    private fun loadFacebookAd(adLoadHelper: AdLoadHelper, facebookCode: String,
                               facebookId: String, adContainer: ViewGroup?, loadingTime: Long,
                               @LayoutRes googleNativeLayoutId: Int, @LayoutRes facebookNativeLayoutId: Int,
                               @LayoutRes ttNativeLayoutId: Int, context: Context, needLoadingDialog: Boolean, isLoadedShowImmediately: Boolean = true, onNext: ((info: AdNextInfo) -> Unit)?) {

        val adCompany = AdCompany.FACEBOOK
        // The ad type is looked up from the network and the placement code. The placement code
        // goes into placementId, and the Facebook-specific id goes into adId.
        val adType = AdConfig.getAdType(adCompany, facebookCode)

        val adLoadInfo = AdLoadInfo()

        adLoadInfo.adId = facebookId
        adLoadInfo.adType = adType
        adLoadInfo.placementId = facebookCode
        adLoadInfo.googleNativeLayoutId = googleNativeLayoutId
        adLoadInfo.facebookNativeLayoutId = facebookNativeLayoutId
        adLoadInfo.ttNativeLayoutId = ttNativeLayoutId
        adLoadInfo.isLoadedShowImmediately = isLoadedShowImmediately
        adLoadInfo.adContainer = adContainer
        adLoadInfo.adCompany = adCompany
        adLoadInfo.loadingTime = loadingTime
        adLoadInfo.onNext = onNext
        // Unlike the Google, TT and IS loaders, this one shows the dialog after AdLoadInfo is
        // filled. In every loader the dialog appears before init and the load call.
        if (needLoadingDialog) {
            showLoadingDialog(context)
        }

        // Events map as follows: error gives ERROR, close gives CLOSE, and show only closes the
        // dialog. A load reports LOADED only when isLoadedShowImmediately is false, meaning the
        // caller shows the ad later. With the default true, the caller hears nothing until CLOSE
        // or ERROR.
        val listener = object : AdStatusSimpleListener {
            override fun onAdLoadError() {
                if (needLoadingDialog) {
                    dismissDialog()
                }
                // onNext is read from adLoadInfo when the event fires, not captured at setup, so
                // whatever value that field holds at that moment is the one called.
                adLoadInfo.onNext?.invoke(AdNextInfo(adLoadInfo, AdNextInfo.NextState.ERROR))
            }

            override fun onAdClose() {
                if (needLoadingDialog) {
                    dismissDialog()
                }
                adLoadInfo.onNext?.invoke(AdNextInfo(adLoadInfo, AdNextInfo.NextState.CLOSE))
            }

            override fun onAdLoaded() {
                // 广告加载成功
                if (!isLoadedShowImmediately) {
                    adLoadInfo.onNext?.invoke(AdNextInfo(adLoadInfo, AdNextInfo.NextState.LOADED))
                }
            }

            override fun onAdShow() {
                // 广告成功显示,将dialog的显示关闭
                if (needLoadingDialog) {
                    dismissDialog()
                }
            }
        }

        // init comes first so the helper has this request's AdLoadInfo and listener before the
        // Facebook load begins.
        adLoadHelper.init(adLoadInfo, listener)
        adLoadHelper.loadFacebookAd()

    }

    /**
     * Same flow and event mapping as the Facebook loader, except that the dialog is shown before
     * AdLoadInfo is built.
     */
    private fun loadGoogleAd(adLoadHelper: AdLoadHelper, needLoadingDialog: Boolean, context: Context, googleCode: String, googleId: String, adContainer: ViewGroup?, loadingTime: Long, @LayoutRes googleNativeLayoutId: Int, @LayoutRes facebookNativeLayoutId: Int, @LayoutRes ttNativeLayoutId: Int, isLoadedShowImmediately: Boolean = true, onNext: ((info: AdNextInfo) -> Unit)?) {

        if (needLoadingDialog) {
            showLoadingDialog(context)
        }

        val adCompany = AdCompany.GOOGLE
        val adType = AdConfig.getAdType(adCompany, googleCode)

        val adLoadInfo = AdLoadInfo()

        adLoadInfo.adId = googleId
        adLoadInfo.adType = adType
        adLoadInfo.placementId = googleCode
        adLoadInfo.googleNativeLayoutId = googleNativeLayoutId
        adLoadInfo.facebookNativeLayoutId = facebookNativeLayoutId
        adLoadInfo.ttNativeLayoutId = ttNativeLayoutId
        adLoadInfo.isLoadedShowImmediately = isLoadedShowImmediately
        adLoadInfo.adContainer = adContainer
        adLoadInfo.adCompany = adCompany
        adLoadInfo.loadingTime = loadingTime
        adLoadInfo.onNext = onNext

        val listener = object : AdStatusSimpleListener {
            override fun onAdLoadError() {
                if (needLoadingDialog) {
                    dismissDialog()
                }
                adLoadInfo.onNext?.invoke(AdNextInfo(adLoadInfo, AdNextInfo.NextState.ERROR))
            }

            override fun onAdClose() {
                if (needLoadingDialog) {
                    dismissDialog()
                }
                adLoadInfo.onNext?.invoke(AdNextInfo(adLoadInfo, AdNextInfo.NextState.CLOSE))
            }

            override fun onAdLoaded() {
                // 广告加载成功
                if (!isLoadedShowImmediately) {
                    adLoadInfo.onNext?.invoke(AdNextInfo(adLoadInfo, AdNextInfo.NextState.LOADED))
                }
            }

            override fun onAdShow() {
                // 广告成功显示,将dialog的显示关闭
                if (needLoadingDialog) {
                    dismissDialog()
                }
            }
        }
        adLoadHelper.init(adLoadInfo, listener)
        adLoadHelper.loadGoogleAd()
    }
    /**
     * The IS loader takes no native layout ids, so googleNativeLayoutId, facebookNativeLayoutId
     * and ttNativeLayoutId keep whatever AdLoadInfo holds by default.
     */
    private fun loadISAd(adLoadHelper: AdLoadHelper, needLoadingDialog: Boolean, context: Context, ironSourceCode: String, ironSourceId: String, adContainer: ViewGroup?, loadingTime: Long, isLoadedShowImmediately: Boolean = true, onNext: ((info: AdNextInfo) -> Unit)?) {

        if (needLoadingDialog) {
            showLoadingDialog(context)
        }

        val adCompany = AdCompany.IS
        val adType = AdConfig.getAdType(adCompany, ironSourceCode)

        val adLoadInfo = AdLoadInfo()

        adLoadInfo.adId = ironSourceId
        adLoadInfo.adType = adType
        adLoadInfo.placementId = ironSourceCode
        adLoadInfo.isLoadedShowImmediately = isLoadedShowImmediately
        adLoadInfo.adContainer = adContainer
        adLoadInfo.adCompany = adCompany
        adLoadInfo.loadingTime = loadingTime
        adLoadInfo.onNext = onNext
        val listener = object : AdStatusSimpleListener {
            override fun onAdLoadError() {
                if (needLoadingDialog) {
                    dismissDialog()
                }
                adLoadInfo.onNext?.invoke(AdNextInfo(adLoadInfo, AdNextInfo.NextState.ERROR))
            }

            override fun onAdClose() {
                if (needLoadingDialog) {
                    dismissDialog()
                }
                adLoadInfo.onNext?.invoke(AdNextInfo(adLoadInfo, AdNextInfo.NextState.CLOSE))
            }

            override fun onAdLoaded() {
                // 广告加载成功
                if (!isLoadedShowImmediately) {
                    adLoadInfo.onNext?.invoke(AdNextInfo(adLoadInfo, AdNextInfo.NextState.LOADED))
                }
            }

            override fun onAdShow() {
                // 广告成功显示,将dialog的显示关闭
                if (needLoadingDialog) {
                    dismissDialog()
                }
            }
        }
        adLoadHelper.init(adLoadInfo, listener)
        adLoadHelper.loadISAd()
    }



    /**
     * TT path: same AdLoadInfo fields and listener as the Google loader, finished by loadTTAd on
     * the shared helper.
     */
    private fun loadTTAd(adLoadHelper: AdLoadHelper, needLoadingDialog: Boolean, context: Context, ttCode: String, ttId: String, adContainer: ViewGroup?, loadingTime: Long, @LayoutRes googleNativeLayoutId: Int, @LayoutRes facebookNativeLayoutId: Int, @LayoutRes ttNativeLayoutId: Int, isLoadedShowImmediately: Boolean = true, onNext: ((info: AdNextInfo) -> Unit)?) {

        if (needLoadingDialog) {
            showLoadingDialog(context)
        }

        val adCompany = AdCompany.TT
        val adType = AdConfig.getAdType(adCompany, ttCode)

        val adLoadInfo = AdLoadInfo()

        adLoadInfo.adId = ttId
        adLoadInfo.adType = adType
        adLoadInfo.placementId = ttCode
        adLoadInfo.googleNativeLayoutId = googleNativeLayoutId
        adLoadInfo.facebookNativeLayoutId = facebookNativeLayoutId
        adLoadInfo.isLoadedShowImmediately = isLoadedShowImmediately
        adLoadInfo.ttNativeLayoutId = ttNativeLayoutId
        adLoadInfo.adContainer = adContainer
        adLoadInfo.adCompany = adCompany
        adLoadInfo.loadingTime = loadingTime
        adLoadInfo.onNext = onNext
        val listener = object : AdStatusSimpleListener {
            override fun onAdLoadError() {
                if (needLoadingDialog) {
                    dismissDialog()
                }
                adLoadInfo.onNext?.invoke(AdNextInfo(adLoadInfo, AdNextInfo.NextState.ERROR))
            }

            override fun onAdClose() {
                if (needLoadingDialog) {
                    dismissDialog()
                }
                adLoadInfo.onNext?.invoke(AdNextInfo(adLoadInfo, AdNextInfo.NextState.CLOSE))
            }

            override fun onAdLoaded() {
                // 广告加载成功
                if (!isLoadedShowImmediately) {
                    adLoadInfo.onNext?.invoke(AdNextInfo(adLoadInfo, AdNextInfo.NextState.LOADED))
                }
            }

            override fun onAdShow() {
                // 广告成功显示,将dialog的显示关闭
                if (needLoadingDialog) {
                    dismissDialog()
                }
            }
        }
        adLoadHelper.init(adLoadInfo, listener)
        adLoadHelper.loadTTAd()
    }

    private fun showLoadingDialog(context: Context) {
        //Application context 不能用来生成dialog
        try {
            // With an Application context nothing is shown. The listener still calls dismissDialog
            // on error, close or show, which then closes any dialog left from an earlier request.
            if (context !is Application) {
                // An earlier dialog is dismissed first, so at most one loading dialog is
                // referenced at a time.
                dismissDialog()
                dialog = Dialog(context, R.style.LorveNo_CommonDialogStyle)
                dialog?.setContentView(R.layout.lorveno_dialog_ad_show_hint)
                val textView: TextView? = dialog?.findViewById(R.id.tv_content)
                textView?.text = context.getString(R.string.lorveno_hint_ad_show)
                // With back-press and outside-touch cancelling both disabled, the dialog stays
                // until a listener event or onDestroy dismisses it.
                dialog?.setCancelable(false)
                dialog?.setCanceledOnTouchOutside(false)
                dialog?.show()
            }
        } catch (ignored: Exception) {
        }
    }


    /**
     *
     * @param adUUID 广告uuid
     * @param context 上下文
     * @param placementId adconfig 群组名
     * @param needLoadingDialog 是否需要显示加载对话
     * @param loadingTime 加载时长
     * @param googleNativeLayoutId 谷歌原生广告view
     * @param facebookNativeLayoutId  facebook 原生广告view
     * @param ttNativeLayoutId tt 原生广告view
     * @param adContainer 广告容器
     * @param isLoadedShowImmediately 是否加载完就显示
     */

    fun load(adUUID: String, context: Context, placementId: String, needLoadingDialog: Boolean, loadingTime: Long,
             @LayoutRes googleNativeLayoutId: Int, @LayoutRes facebookNativeLayoutId: Int, @LayoutRes ttNativeLayoutId: Int,
             adContainer: ViewGroup?, isLoadedShowImmediately: Boolean = true, onNext: ((info: AdNextInfo) -> Unit)? = null) {
        // All four ids are read up front. Only the first non-empty one in the when below is used,
        // and the rest are ignored.
        val facebookAdId = AdConfig.getAdId(AdCompany.FACEBOOK, placementId)
        val googleAdId = AdConfig.getAdId(AdCompany.GOOGLE, placementId)
        val ttAdId = AdConfig.getAdId(AdCompany.TT, placementId)
        val ironSourceAdId = AdConfig.getAdId(AdCompany.IS, placementId)
        // The helper is fetched or created before a network is chosen. Even when no network has an
        // id, adUUID gets a map entry that lasts until onDestroy.
        val helper = getAdLoadHelper(context, adUUID)
        // TextUtils.isEmpty treats null and "" alike. Example: an empty Facebook id with Google id
        // "g1" and TT id "t1" loads Google only; TT is never tried, even if Google later reports
        // an error.
        when {
            //如果facebook 有广告跳转到facebook 如果没有广告就跳转到googel广告
            !TextUtils.isEmpty(facebookAdId) -> loadFacebookAd(helper, placementId, facebookAdId, adContainer, loadingTime,
                    googleNativeLayoutId, facebookNativeLayoutId, ttNativeLayoutId, context, needLoadingDialog, isLoadedShowImmediately, onNext)
            !TextUtils.isEmpty(googleAdId) -> loadGoogleAd(helper, needLoadingDialog, context, placementId,
                    googleAdId, adContainer, loadingTime, googleNativeLayoutId, facebookNativeLayoutId, ttNativeLayoutId, isLoadedShowImmediately, onNext)
            !TextUtils.isEmpty(ttAdId) -> loadTTAd(helper, needLoadingDialog, context, placementId,
                    ttAdId, adContainer, loadingTime, googleNativeLayoutId, facebookNativeLayoutId, ttNativeLayoutId, isLoadedShowImmediately, onNext)
            !TextUtils.isEmpty(ironSourceAdId) -> loadISAd(helper, needLoadingDialog, context, placementId,
                    ironSourceAdId,adContainer, loadingTime, isLoadedShowImmediately, onNext)
            // With no id for any network, the caller gets NOAD with a null AdLoadInfo. If onNext
            // is null too, load returns having done nothing beyond creating the helper.
            onNext != null -> onNext.invoke(AdNextInfo(null, AdNextInfo.NextState.NOAD))
        }
    }

    fun onDestroy(adUUID: String, needDialog:Boolean = true) {
        // remove both fetches and drops the entry. An unknown adUUID gives null, so no destroyAd
        // runs and only the dialog step below can have an effect.
        val helper: AdLoadHelper? = loadHelperMap.remove(adUUID)
        if (helper != null) {
            helper.destroyAd()
        }
        //关闭对话框
        if (needDialog) {
            dismissDialog()
        }
    }
}
