/*
 * Checks each full-screen ad kind through one shared flow. showAndClose loads placement P70, waits
 * for the ad's dialog, closes it and expects a single CLOSE, then loads the same slot again under
 * the same uuid. The preloads flag says whether the second load finds an ad already loaded, which
 * shows its dialog before the looper runs.
 */
package ads

import ads.AdTestSupport.closeAd
import ads.AdTestSupport.config
import ads.AdTestSupport.dialogTexts
import ads.AdTestSupport.idle
import ads.AdTestSupport.latestDialog
import ads.AdTestSupport.load
import ads.AdTestSupport.slot
import ads.AdTestSupport.start
import ads.AdTestSupport.states
import android.widget.FrameLayout
import com.mibenia.lorveno.bean.AdConfigData
import com.mibenia.lorveno.bean.AdNextInfo.NextState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.util.UUID

/** Each full-screen loader: load, show over the activity, close; then a repeat load of the slot. */
@RunWith(RobolectricTestRunner::class)
class FullScreenAdTest {

    /**
     * When banner is given, it is a placement loaded first into a throwaway container, as
     * ironSourceInterstitial does with P40.
     */
    private fun showAndClose(config: AdConfigData, text: String, preloads: Boolean, banner: String? = null) {
        val activity = start(config)
        val uuid = UUID.randomUUID().toString()
        if (banner != null) load(activity, banner, container = FrameLayout(activity))
        val first = load(activity, "P70", uuid = uuid)
        idle()
        assertTrue(dialogTexts().toString(), dialogTexts().contains(text))
        closeAd()
        assertEquals(listOf(NextState.CLOSE), states(first))
        assertFalse(latestDialog()!!.isShowing)

        // The preloaded next ad waits for the next load, which then shows it at once.
        ShadowDialog.reset()
        val second = load(activity, "P70", uuid = uuid)
        // Without a preloaded ad, latestDialog is null right after the reset, so the comparison
        // yields false; the rewarded test expects that.
        assertEquals(preloads, latestDialog()?.isShowing == true)
        // Idling lets a load that was not preloaded finish and show its dialog.
        idle()
        assertTrue(dialogTexts().contains(text))
        closeAd()
        assertEquals(listOf(NextState.CLOSE), states(second))
    }

    @Test
    fun googleInterstitial() = showAndClose(config(google = listOf(slot("P70", "g70", 2))), "Stand-in ad for g70", true)

    @Test
    fun googleAppOpen() = showAndClose(config(google = listOf(slot("P70", "g70", 5))), "Stand-in ad for g70", true)

    @Test
    fun googleRewarded() = showAndClose(config(google = listOf(slot("P70", "g70", 6))), "Stand-in ad for g70", false)

    @Test
    fun facebookInterstitial() = showAndClose(config(facebook = listOf(slot("P70", "f70", 2))), "Stand-in ad for f70", true)

    @Test
    fun ttFullScreenVideo() = showAndClose(config(pangle = listOf(slot("P70", "t70", 2))), "Stand-in ad for t70", true)

    /**
     * The ironSource interstitial is shown after a P40 banner slot from the same company has been
     * loaded into a container.
     */
    @Test
    fun ironSourceInterstitial() =
        showAndClose(config(ironsource = listOf(slot("P70", "i70", 2), slot("P40", "i40", 3))), "Stand-in ad for i70", true, "P40")
}
