/*
 * Robolectric tests of AdConfig's static API. They check that a saved config is read back and
 * mapped per company and placement to ids and AdTypes, and that debug mode swaps Google ids for
 * test units. They also check that an empty store reads as no config, and that init logs only
 * known social apps that are installed. Configs are built with AdTestSupport's slot and config
 * helpers.
 */
package ads

import android.content.pm.PackageInfo
import ads.AdTestSupport.app
import ads.AdTestSupport.config
import ads.AdTestSupport.slot
import ads.config.AdConfig
import ads.config.AdConfig.AdCompany
import com.mibenia.lorveno.AdLoadHelper.AdType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class AdConfigTest {

    @Test
    fun savedConfigIsReadBackWithEachCompanysIdsAndTypes() {
        // Each code serves as both placement suffix and adType, so slot P3 has adType 3 in every
        // company.
        val codes = (1..7).toList()
        AdConfig.setDebug(false)
        AdConfig.saveConfigJson(app, config(
            google = codes.map { slot("P$it", "g$it", it) },
            facebook = codes.map { slot("P$it", "f$it", it) },
            pangle = codes.map { slot("P$it", "t$it", it) },
            ironsource = codes.map { slot("P$it", "i$it", it) }))
        // Dropping the cached data makes the next getConfigData read the saved JSON, so the checks
        // run on the stored copy.
        AdConfig.adConfigData = null

        assertEquals(7, AdConfig.getConfigData(app)!!.admob!!.size)
        assertEquals("f3", AdConfig.getAdId(AdCompany.FACEBOOK, "P3"))
        assertEquals("i2", AdConfig.getAdId(AdCompany.IS, "P2"))
        // A placement missing from the config yields an empty id rather than null.
        assertEquals("", AdConfig.getAdId(AdCompany.GOOGLE, "P9"))
        // Lists are indexed by adType 1 to 7. TT maps only 1 to 3, IS only 2 and 3, and Facebook 1
        // to 4, with the rest NONE; for example Facebook's type 5 slot is NONE.
        val expected = mapOf(
            AdCompany.GOOGLE to listOf(AdType.GOOGLE_NATIVE, AdType.GOOGLE_INTERSTITIAL, AdType.GOOGLE_BANNER,
                AdType.GOOGLE_NATIVE_BANNER, AdType.GOOGLE_OPEN, AdType.GOOGLE_REWARDED, AdType.GOOGLE_AUTO_BANNER),
            AdCompany.FACEBOOK to listOf(AdType.FACEBOOK_NATIVE, AdType.FACEBOOK_INTERSTITIAL, AdType.FACEBOOK_BANNER,
                AdType.FACEBOOK_NATIVE_BANNER, AdType.NONE, AdType.NONE, AdType.NONE),
            AdCompany.TT to listOf(AdType.TT_NATIVE, AdType.TT_FULL_VIDEO, AdType.TT_BANNER,
                AdType.NONE, AdType.NONE, AdType.NONE, AdType.NONE),
            AdCompany.IS to listOf(AdType.NONE, AdType.IS_INTERSTITIAL, AdType.IS_BANNER,
                AdType.NONE, AdType.NONE, AdType.NONE, AdType.NONE))
        expected.forEach { (company, types) ->
            assertEquals(company.name, types, codes.map { AdConfig.getAdType(company, "P$it") })
        }
    }

    @Test
    fun debugSwapsOnlyGoogleIdsForTheTestUnitOfTheirType() {
        AdConfig.saveConfigJson(app, config(
            google = listOf(slot("P1", "g1", 3), slot("P2", "g2", 2), slot("P3", "g3", 5)),
            facebook = listOf(slot("P1", "f1", 3))))
        // Debug mode picks the Google test unit by adType: 3 gives the banner unit, 2 the
        // interstitial, 5 the open one; the Facebook id is unchanged.
        AdConfig.setDebug(true)
        try {
            assertEquals(AdConfig.GOOGLE_TEST_BANNER, AdConfig.getAdId(AdCompany.GOOGLE, "P1"))
            assertEquals(AdConfig.GOOGLE_TEST_INTERSTITIAL, AdConfig.getAdId(AdCompany.GOOGLE, "P2"))
            assertEquals(AdConfig.GOOGLE_TEST_OPEN, AdConfig.getAdId(AdCompany.GOOGLE, "P3"))
            assertEquals("f1", AdConfig.getAdId(AdCompany.FACEBOOK, "P1"))
        } finally {
            // Reset in finally so a failed assert cannot leave debug on for later tests.
            AdConfig.setDebug(false)
        }
        // With debug off the saved id comes back, so debug mode changes lookups without touching
        // the stored config.
        assertEquals("g1", AdConfig.getAdId(AdCompany.GOOGLE, "P1"))
    }

    @Test
    fun nothingSavedReadsAsNoConfig() {
        // Clearing the share_data preferences leaves nothing saved; getConfigData then returns
        // null and the type lookup falls back to NONE.
        app.getSharedPreferences("share_data", 0).edit().clear().commit()
        assertNull(AdConfig.getConfigData(app))
        assertEquals(AdType.NONE, AdConfig.getAdType(AdCompany.GOOGLE, "P1"))
    }

    @Test
    fun initReportsTheInstalledSocialAppsOnly() {
        listOf("com.whatsapp", "org.example.other").forEach {
            // Both packages are installed, but only com.whatsapp should appear, so the report
            // covers known apps, not all installed ones.
            shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = it })
        }
        // Cleared so that single() sees only what init logs; single() also fails if init logs more
        // than one FirebaseAnalytics line.
        ShadowLog.clear()
        AdConfig.init(app)
        val event = ShadowLog.getLogsForTag("FirebaseAnalytics").single().msg
        assertTrue(event, event.contains("ad_facebook_app_install_list") && event.contains("com.whatsapp"))
        assertTrue(event, !event.contains("org.example.other"))
    }
}
