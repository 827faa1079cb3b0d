package app

import android.graphics.Rect
import android.os.Looper
import apistub.ApiServer
import ad.helper.SuperAdManager
import ads.config.AdConfig
import com.draranix.video.AdUnitIds
import com.draranix.video.App
import com.draranix.video.ui.activity.MainActivity
import org.robolectric.Robolectric
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Starts the API stand-in, waits for the app's background answers, and reads what a screen shows. */
object AppTestSupport {
    /**
     * Starts the API stand-in on port (0: a free one) and points the app's base URL setting at it.
     * What an earlier test's app left in this process (the held notice, the ad slots) is dropped.
     */
    fun startApi(port: Int = 0): ApiServer {
        App.notice = null
        listOf(AdUnitIds.splashAdId(), AdUnitIds.detailAdId(), AdUnitIds.videoPlayAdId()).forEach {
            SuperAdManager.instance.onDestroy(it)
        }
        // The property is set only after start, so baseUrl() holds the real port even when 0 asked
        // for a free one.
        return ApiServer.start(port).also { System.setProperty("video.api.url", it.baseUrl()) }
    }

    /** Runs the main looper, 10 ms of its clock a turn, until done() holds or ten seconds pass; returns done(). */
    fun waitFor(done: () -> Boolean): Boolean {
        // The deadline is wall-clock time; idleFor only moves the looper's own clock by 10 ms a
        // turn.
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            // done() is read again on return, so a condition that turns true at the deadline still
            // yields true.
            if (done() || System.currentTimeMillis() > end) return done()
            // The sleep gives background threads, such as network and database work, time to
            // answer.
            Thread.sleep(20)
        }
    }

    /** The texts of the TextViews under view that show on the screen, in layout order. */
    fun shownTexts(view: View?): List<String> = when {
        // getGlobalVisibleRect is false for clipped or zero-sized views, so rows scrolled out and
        // collapsed views give no text.
        view == null || !view.isShown || !view.getGlobalVisibleRect(Rect()) -> emptyList()
        // Blank texts, such as an empty label, are dropped.
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { shownTexts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Brings a list's row at position into view and clicks its child view id. */
    fun clickRow(list: RecyclerView, position: Int, id: Int) {
        list.scrollToPosition(position)
        // The scroll is laid out on the looper, so the holder exists only after waiting; if it
        // never appears, the !! below throws.
        waitFor { list.findViewHolderForAdapterPosition(position) != null }
        list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(id).performClick()
    }

    /** Starts MainActivity and waits until it has read and saved the app config, which starts the ads. */
    fun startWithConfig(): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The config is saved in the background; ad loads started before it would find none.
        waitFor { AdConfig.adConfigData != null }
        return main
    }
}
