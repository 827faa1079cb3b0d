/*
 * Checks MainActivity's start-up against the API. After launch, the config's ad ids and the raw
 * config are stored, ad start-up is logged once, and the welcome notice dialog appears. Leaving
 * takes two back presses. Each test launches through start(), which waits until the
 * "app_info_update" preference is written, so later assertions run after the config has been read.
 */
package app

import android.app.Activity
import app.AppTestSupport.waitFor
import ads.config.AdConfig
import ads.config.AdConfig.AdCompany
import ads.util.SharedPrefs
import com.draranix.video.R
import com.draranix.video.ui.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import ads.AdTestSupport.dialogTexts
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

class MainActivityTest : ApiTest() {

    /**
     * Counts analytics log lines for the ad start event. The log is cleared only once per test, so
     * if a second launch started the ads again the count would rise to 2.
     */
    private fun adStarts() = ShadowLog.getLogsForTag("FirebaseAnalytics").count { it.msg.contains("ad_facebook_app_install_list") }

    private fun start(): Activity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertTrue(waitFor { SharedPrefs.get(activity, "app_info_update", null) != null })
        return activity
    }

    @Test
    fun theConfigIsReadItsAdsSavedAndStartedOnceAndItsNoticeShown() {
        ShadowLog.clear()
        val activity = start()
        assertEquals("stand-in-google-detail-banner", AdConfig.getAdId(AdCompany.GOOGLE, "P40"))
        assertTrue((SharedPrefs.get(activity, "sharedpreference_adconfig", "") as String).contains("P30"))
        assertEquals(1, adStarts())
        assertEquals(listOf("Welcome", "New episodes every Friday.", "OK"), dialogTexts())

        start()
        assertEquals("the ads start only for the first config", 1, adStarts())
    }

    @Test
    fun oneBackPressOnlyToastsAndASecondWithinTwoSecondsLeaves() {
        val activity = start()
        activity.onBackPressed()
        assertEquals(activity.getString(R.string.double_click_out), ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }
}
