/*
 * Drives the ad manager through the AdTestSupport helpers under Robolectric and checks where each
 * banner or native ad ends up. showIn starts an activity from a config and loads placement P40
 * into a container twice under one uuid. It then checks that the ad text appears exactly once and
 * that the listener heard no NextState. Banner tests afterwards destroy that uuid and expect the
 * ad to be gone. The last test loads a Facebook native with no container and follows the splash
 * dialog's close countdown.
 */
package ads

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import ad.helper.SuperAdManager
import ads.AdTestSupport.config
import ads.AdTestSupport.dialogTexts
import ads.AdTestSupport.idle
import ads.AdTestSupport.idleFor
import ads.AdTestSupport.latestDialog
import ads.AdTestSupport.load
import ads.AdTestSupport.slot
import ads.AdTestSupport.start
import ads.AdTestSupport.states
import ads.AdTestSupport.texts
import com.facebook.ads.NativeAdLayout
import com.mibenia.lorveno.R
import com.mibenia.lorveno.bean.AdConfigData
import com.mibenia.lorveno.bean.AdNextInfo.NextState
import com.mibenia.lorveno.view.TemplateView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.UUID

/** Banners and native ads land in the given container; a Facebook native without one, in the splash dialog. */
@RunWith(RobolectricTestRunner::class)
class BannerAndNativeAdTest {

    /** Shows the slot's ad in a container, loads it again there, and for a banner leaves the screen. */
    private fun showIn(config: AdConfigData, expected: String, container: FrameLayout? = null,
                       google: Int = 0, facebook: Int = 0, tt: Int = 0, banner: Boolean = false): FrameLayout {
        // The container defaults to a plain FrameLayout and is set as the content view before
        // loading, so the ad is attached under the activity's window.
        val activity = start(config)
        val box = container ?: FrameLayout(activity)
        activity.setContentView(box)
        // Both loads share this uuid, which ties them to one slot; the reload check and
        // onDestroy(uuid) both rely on that.
        val uuid = UUID.randomUUID().toString()
        val heard = load(activity, "P40", box, googleLayout = google, facebookLayout = facebook, ttLayout = tt, uuid = uuid)
        idle()
        assertTrue(texts(box).toString(), texts(box).contains(expected))
        // A banner or native that shows reports no NextState to the listener, so heard stays empty
        // after the first load.
        assertEquals(emptyList<NextState>(), states(heard))
        load(activity, "P40", box, googleLayout = google, facebookLayout = facebook, ttLayout = tt, uuid = uuid)
        idle()
        // Exactly one copy of the text after the second load means the reload took the first ad's
        // place rather than adding a second ad beside it.
        assertEquals("the reload replaces the ad", 1, texts(box).count { it == expected })
        if (banner) {
            // onDestroy is given the slot's uuid, and the banner's views must leave the container
            // at once, without idling the looper.
            SuperAdManager.instance.onDestroy(uuid)
            assertFalse("a banner goes with its screen", texts(box).contains(expected))
        }
        return box
    }

    @Test
    fun googleBanner() { showIn(config(google = listOf(slot("P40", "g40", 3))), "Stand-in ad for g40", banner = true) }

    @Test
    fun googleAdaptiveBanner() { showIn(config(google = listOf(slot("P40", "g40", 7))), "Stand-in ad for g40", banner = true) }

    @Test
    fun facebookBanner() { showIn(config(facebook = listOf(slot("P40", "f40", 3))), "Stand-in ad for f40", banner = true) }

    @Test
    fun ttExpressBanner() { showIn(config(pangle = listOf(slot("P40", "t40", 3))), "Stand-in ad for t40", banner = true) }

    @Test
    fun ironSourceBanner() { showIn(config(ironsource = listOf(slot("P40", "i40", 3))), "Stand-in ad for i40", banner = true) }

    @Test
    fun googleNativeFillsTheTemplateOfItsLayout() {
        val box = showIn(config(google = listOf(slot("P40", "g40", 1))), "Stand-in ad for g40",
            google = R.layout.lorveno_native_google)
        // The native is inflated from lorveno_native_google as the container's single child, with
        // a TemplateView at native_banner_ad_container.
        assertEquals(1, box.childCount)
        assertTrue(box.findViewById<View>(R.id.native_banner_ad_container) is TemplateView)
    }

    @Test
    fun facebookNativeIsBoundToItsLayoutInTheContainer() {
        // This activity only supplies a Context for the NativeAdLayout; showIn starts its own
        // activity from the Facebook config.
        val activity = start(config())
        val box = showIn(config(facebook = listOf(slot("P40", "f40", 1))), "Stand-in ad for f40",
            container = NativeAdLayout(activity), facebook = R.layout.lorveno_splash_layout_2)
        // The ad's title is bound into native_ad_title of the layout that was passed in.
        assertEquals("Stand-in ad for f40", box.findViewById<TextView>(R.id.native_ad_title).text.toString())
    }

    @Test
    fun facebookNativeBanner() {
        showIn(config(facebook = listOf(slot("P40", "f40", 4))), "Stand-in ad for f40",
            facebook = R.layout.lorveno_splash_layout_2)
    }

    @Test
    fun ttFeedAdIsBoundToItsLayout() {
        showIn(config(pangle = listOf(slot("P40", "t40", 1))), "Stand-in ad for t40",
            tt = R.layout.lorveno_native_tt)
    }

    @Test
    fun facebookNativeWithoutAContainerShowsInTheSplashDialogClosableAfterSixSeconds() {
        val activity = start(config(facebook = listOf(slot("P30", "f30", 1))))
        val heard = load(activity, "P30", facebookLayout = R.layout.lorveno_splash_layout_2)
        idle()
        // With no container the ad shows in a dialog, which is the latest dialog Robolectric has
        // seen.
        val splash = latestDialog()!!
        assertTrue(dialogTexts().joinToString().contains("Stand-in ad for f30"))
        val close = splash.findViewById<TextView>(R.id.tv_close)
        idleFor(1000)
        // One second of looper time in, the label reads the countdown string plus (5), so the
        // countdown started at six.
        assertEquals(activity.getString(R.string.lorveno_splash_ad_countdown) + "(5)", close.text.toString())
        splash.findViewById<View>(R.id.ll_close_time).performClick()
        // A click during the countdown is ignored, and the dialog stays open.
        assertTrue(splash.isShowing)

        // Six seconds have now passed in all, so the label switches to the close hint and a click
        // dismisses the dialog.
        idleFor(5000)
        assertEquals(activity.getString(R.string.lorveno_hint_ad_close), close.text.toString())
        splash.findViewById<View>(R.id.ll_close_time).performClick()
        idle()
        assertFalse(splash.isShowing)
        // Closing the dialog is the only event the listener hears: a single CLOSE.
        assertEquals(listOf(NextState.CLOSE), states(heard))
    }
}
