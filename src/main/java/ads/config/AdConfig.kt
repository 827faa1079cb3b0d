/*
 * Initializes the ad SDKs and holds the ad placement config, so callers can look up an ad unit ID,
 * show limit and ad type by company and position code. init starts the Audience Network and Mobile
 * Ads SDKs and logs which of a fixed set of social app packages are installed. It then reads the
 * advertising ID on a background thread into googleAAID. The config lives in adConfigData:
 * saveConfigJson sets it and stores it as JSON, and getConfigData reloads it from preferences.
 * Every query reads that field, so one of the two must run first or lookups give null, "" or NONE.
 */
package ads.config

import android.content.Context
import android.os.Bundle
import com.facebook.ads.AudienceNetworkAds
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.mibenia.lorveno.AdLoadHelper.AdType
import com.mibenia.lorveno.bean.AdConfigData
import com.mibenia.lorveno.bean.AdConfigData.AdConfigDetail
import com.mibenia.lorveno.bean.AdConfigData.ShowLimit
import ads.util.AdLimitChecker
import ads.util.InstalledApps
import ads.util.SharedPrefs

object AdConfig {

    private const val TAG = "AdConfig"

    // Google Test Ad IDs (used when debug mode is on)
    const val GOOGLE_TEST_BANNER = "ca-app-pub-3940256099942544/6300978111"
    const val GOOGLE_TEST_INTERSTITIAL = "ca-app-pub-3940256099942544/1033173712"
    const val GOOGLE_TEST_NATIVE = "ca-app-pub-3940256099942544/2247696110"
    const val GOOGLE_TEST_OPEN = "ca-app-pub-3940256099942544/3419835294"
    const val GOOGLE_TEST_REWARDED = "ca-app-pub-3940256099942544/5224354917"

    // Social / messenger packages to track (for analytics)
    private val facebookAboutList = listOf(
        "com.facebook.orca",
        "com.facebook.katana",
        "com.facebook.lite",
        "com.facebook.mlite",
        "com.instagram.android",
        "com.whatsapp"
    )

    /**
     * Read by getAdId to pick Google test IDs; setDebug also passes it to AdLimitChecker.
     */
    private var debug = false
    /**
     * Written by the thread started in init and read from other threads, so Volatile makes the new
     * value visible to them. It stays null until the lookup succeeds, and for good if it fails.
     */
    @Volatile
    var googleAAID: String? = null
    /**
     * Shared cache that every query reads; save and load each replace it whole.
     */
    var adConfigData: AdConfigData? = null

    enum class AdCompany {
        GOOGLE, FACEBOOK, TT, IS
    }

    /**
     * Sets both flags together so test IDs and limit checks follow one switch.
     */
    fun setDebug(isDebug: Boolean) {
        debug = isDebug
        AdLimitChecker.setDebug(isDebug)
    }

    fun init(context: Context) {
        // Each SDK start has its own try, so a failure in one does not stop the other or the
        // analytics step. Errors are dropped silently.
        try {
            AudienceNetworkAds.initialize(context)
        } catch (_: Throwable) {
        }

        try {
            val testDeviceIds = listOf(
                "33BE2250B43518CCDA7DE426D04EE231",
                "CE9BEF45F5675AFBAF2C4564774C2A55"
            )
            // The test device list is set before MobileAds.initialize so it applies from the first
            // request.
            val config = RequestConfiguration.Builder()
                .setTestDeviceIds(testDeviceIds)
                .build()
            MobileAds.setRequestConfiguration(config)
            MobileAds.initialize(context)
        } catch (_: Throwable) {
        }

        // Report installed social apps to analytics
        val analytics = FirebaseAnalytics.getInstance(context)
        val params = Bundle()
        // Only packages both installed and in facebookAboutList are kept. If com.whatsapp and
        // com.example are installed, app_list is ["com.whatsapp"]; if none match it is "[]".
        val installedSocialApps = InstalledApps.getInstallAppList(context)
            .filter { it in facebookAboutList }
        params.putString("app_list", Gson().toJson(installedSocialApps))
        analytics.logEvent("ad_facebook_app_install_list", params)

        // The advertising ID call blocks, so it runs off the calling thread. init returns before
        // googleAAID is set.
        Thread {
            fetchAdvertisingId(context)
        }.start()
    }

    private fun fetchAdvertisingId(context: Context) {
        try {
            googleAAID = AdvertisingIdClient.getAdvertisingIdInfo(context).id
        } catch (_: Exception) {
        }
    }

    // --- Config persistence ---

    fun saveConfigJson(context: Context, data: AdConfigData?) {
        // The memory cache is updated first, so queries in this process see the new data without a
        // reload.
        adConfigData = data
        val configStr = Gson().toJson(data)
        SharedPrefs.put(context, "sharedpreference_adconfig", configStr)
    }

    fun getConfigData(context: Context): AdConfigData? {
        // A missing key gives "", which Gson parses to null, so adConfigData becomes null and
        // every lookup misses.
        val configStr = SharedPrefs.get(context, "sharedpreference_adconfig", "") as String
        adConfigData = Gson().fromJson(configStr, AdConfigData::class.java)
        return adConfigData
    }

    // --- Ad config queries ---

    fun getAdConfig(adCompany: AdCompany, posCode: String): AdConfigDetail? {
        // Each company has its own list: TT reads pangle and IS reads ironsource. The first entry
        // with a matching posCode wins and later duplicates are ignored. Returns null when there
        // is no config, no list or no match.
        when (adCompany) {
            AdCompany.GOOGLE -> {
                return adConfigData?.let { config ->
                    config.admob?.find { it.posCode == posCode }
                }
            }
            AdCompany.FACEBOOK -> {
                return adConfigData?.let { config ->
                    config.facebook?.find { it.posCode == posCode }
                }
            }
            AdCompany.TT -> {
                return adConfigData?.let { config ->
                    config.pangle?.find { it.posCode == posCode }
                }
            }
            AdCompany.IS -> {
                return adConfigData?.let { config ->
                    config.ironsource?.find { it.posCode == posCode }
                }
            }
            else -> return null
        }
    }

    /**
     * Returns "" when there is no entry or its adId is null. In debug mode, Google positions get
     * the test ID for their resolved type. For example, type 2 resolves to GOOGLE_INTERSTITIAL and
     * so to GOOGLE_TEST_INTERSTITIAL.
     */
    fun getAdId(adCompany: AdCompany, posCode: String): String {
        val config = getAdConfig(adCompany, posCode) ?: return ""
        if (config.adId == null) return ""
        // getAdType runs a second lookup for the same entry.
        val adType = getAdType(adCompany, posCode)
        var adId = config.adId ?: ""

        // Override with test ad unit IDs in debug mode (Google only)
        if (adCompany === AdCompany.GOOGLE && debug) {
            when (adType) {
                AdType.GOOGLE_BANNER, AdType.GOOGLE_AUTO_BANNER -> adId = GOOGLE_TEST_BANNER
                AdType.GOOGLE_INTERSTITIAL -> adId = GOOGLE_TEST_INTERSTITIAL
                AdType.GOOGLE_NATIVE, AdType.GOOGLE_NATIVE_BANNER -> adId = GOOGLE_TEST_NATIVE
                AdType.GOOGLE_OPEN -> adId = GOOGLE_TEST_OPEN
                AdType.GOOGLE_REWARDED -> adId = GOOGLE_TEST_REWARDED
                else -> {}
            }
        }
        return adId
    }

    /**
     * Returns null both when there is no entry and when the entry has no limit.
     */
    fun getAdShowLimit(adCompany: AdCompany, posCode: String): ShowLimit? {
        val config = getAdConfig(adCompany, posCode) ?: return null
        return config.showLimit
    }

    /**
     * Maps the numeric adType and company to an AdType. 1 is native, 2 is interstitial (full video
     * for TT) and 3 is banner. 4 is native banner for Google and Facebook only, while 5 open, 6
     * rewarded and 7 auto banner are Google only.
     */
    fun getAdType(adCompany: AdCompany, posCode: String): AdType {
        val config = getAdConfig(adCompany, posCode) ?: return AdType.NONE
        val adType = config.adType

        if (adType != null && adType == 1) {
            when (adCompany) {
                AdCompany.GOOGLE -> return AdType.GOOGLE_NATIVE
                AdCompany.FACEBOOK -> return AdType.FACEBOOK_NATIVE
                AdCompany.TT -> return AdType.TT_NATIVE
                else -> {}
            }
        }
        if (adType != null && adType == 2) {
            when (adCompany) {
                AdCompany.GOOGLE -> return AdType.GOOGLE_INTERSTITIAL
                AdCompany.FACEBOOK -> return AdType.FACEBOOK_INTERSTITIAL
                AdCompany.TT -> return AdType.TT_FULL_VIDEO
                AdCompany.IS -> return AdType.IS_INTERSTITIAL
            }
        }
        if (adType != null && adType == 3) {
            when (adCompany) {
                AdCompany.GOOGLE -> return AdType.GOOGLE_BANNER
                AdCompany.FACEBOOK -> return AdType.FACEBOOK_BANNER
                AdCompany.TT -> return AdType.TT_BANNER
                AdCompany.IS -> return AdType.IS_BANNER
            }
        }
        if (adType != null && adType == 4) {
            when (adCompany) {
                AdCompany.GOOGLE -> return AdType.GOOGLE_NATIVE_BANNER
                AdCompany.FACEBOOK -> return AdType.FACEBOOK_NATIVE_BANNER
                else -> {}
            }
        }
        if (adType != null && adType == 5) {
            when (adCompany) {
                AdCompany.GOOGLE -> return AdType.GOOGLE_OPEN
                else -> {}
            }
        }
        if (adType != null && adType == 6) {
            when (adCompany) {
                AdCompany.GOOGLE -> return AdType.GOOGLE_REWARDED
                else -> {}
            }
        }
        if (adType != null && adType == 7) {
            when (adCompany) {
                AdCompany.GOOGLE -> return AdType.GOOGLE_AUTO_BANNER
                else -> {}
            }
        }
        // Reached for a null adType, an unknown number or an unsupported pair such as IS with 1.
        // getAdId then keeps the configured ID even in debug mode.
        return AdType.NONE
    }
}
