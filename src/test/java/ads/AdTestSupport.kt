/*
 * Tests call start, then load, then idle or idleFor, so callbacks on the Robolectric main looper
 * run. closeAd ends a full-screen show, and states turns what onNext heard into a list of
 * NextState. slot and config build AdConfigData in memory; texts and dialogTexts read what the
 * latest dialog shows.
 */
package ads

import android.app.Activity
import android.app.Dialog
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import ad.background.BackgroundAdManager
import ad.helper.SuperAdManager
import ads.config.AdConfig
import ads.limit.AdClickLimit
import androidx.test.core.app.ApplicationProvider
import com.mibenia.lorveno.bean.AdConfigData
import com.mibenia.lorveno.bean.AdNextInfo
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import java.util.UUID

/** Shared setup of the ad tests: a config, a started activity, and the ad library's own entry. */
object AdTestSupport {
    /**
     * A getter, so each read returns the current test's application, since Robolectric creates a
     * new one per test.
     */
    val app: android.app.Application get() = ApplicationProvider.getApplicationContext()

    fun slot(posCode: String, adId: String?, adType: Int, interval: Int? = null, probability: Int? = null) =
        AdConfigData.AdConfigDetail().apply {
            this.posCode = posCode
            this.adId = adId
            this.adType = adType
            // showLimit is set only when an interval or probability is given. A plain slot keeps
            // it null, the case AdLimitTest checks as unlimited.
            if (interval != null || probability != null) showLimit = AdConfigData.ShowLimit().apply {
                this.interval = interval
                this.probability = probability
            }
        }

    /**
     * Absent companies get empty lists, not null.
     */
    fun config(
        google: List<AdConfigData.AdConfigDetail> = emptyList(),
        facebook: List<AdConfigData.AdConfigDetail> = emptyList(),
        pangle: List<AdConfigData.AdConfigDetail> = emptyList(),
        ironsource: List<AdConfigData.AdConfigDetail> = emptyList(),
    ) = AdConfigData().apply {
        admob = google
        this.facebook = facebook
        this.pangle = pangle
        this.ironsource = ironsource
    }

    /** Resets the library's app-wide state, saves the config and starts an activity to show over. */
    fun start(config: AdConfigData): Activity {
        // Debug is off and the click limiter is re-inited with false, so state left by earlier
        // tests does not carry over. The config is saved before BackgroundAdManager.init, and the
        // activity is built last.
        AdConfig.setDebug(false)
        AdClickLimit.init(app, false, 2)
        AdConfig.saveConfigJson(app, config)
        BackgroundAdManager.init(app, null)
        // setup() takes the activity through create, start and resume.
        return Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    /** Loads placement through SuperAdManager as the app does; returns the states onNext heard. */
    fun load(
        context: android.content.Context, placement: String, container: ViewGroup? = null,
        dialog: Boolean = false, showNow: Boolean = true, loadingTime: Long = 8000L,
        googleLayout: Int = 0, facebookLayout: Int = 0, ttLayout: Int = 0,
        uuid: String = UUID.randomUUID().toString(),
    ): MutableList<AdNextInfo> {
        // Filled later by the callback as the looper runs, so callers read it after idle or
        // idleFor.
        val heard = mutableListOf<AdNextInfo>()
        // Arguments follow HistoryRvAdapter's order. The default random uuid gives each load its
        // own key.
        SuperAdManager.instance.load(uuid, context, placement, dialog, loadingTime,
            googleLayout, facebookLayout, ttLayout, container, showNow) { heard.add(it) }
        return heard
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Moves the looper clock forward and runs the tasks due in that span, as the timeout test
     * needs.
     */
    fun idleFor(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    fun latestDialog(): Dialog? = ShadowDialog.getLatestDialog()

    /**
     * Collects text depth-first in child order; views that are neither TextView nor ViewGroup give
     * nothing.
     */
    fun texts(view: View?): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    fun dialogTexts(): List<String> = texts(latestDialog()?.window?.decorView)

    /** Clicks the stand-in full-screen ad's Close button. */
    fun closeAd() {
        // Returns the first Button labelled Close, searching depth-first.
        fun find(v: View): Button? = when (v) {
            is Button -> v.takeIf { it.text == "Close" }
            is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
            else -> null
        }
        // The non-null asserts throw if no dialog or button exists, failing the test. idle then
        // lets the close callbacks run before states are read.
        find(latestDialog()!!.window!!.decorView)!!.performClick()
        idle()
    }

    fun states(heard: List<AdNextInfo>) = heard.map { it.onNextState }
}
