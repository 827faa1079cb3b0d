package ads

import android.app.Activity
import ad.background.BackgroundAdManager
import ads.AdTestSupport.app
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BackgroundAdManagerTest {

    @Test
    fun onlyAReturnAfterLongerThanTheIntervalCallsTheListenerWithTheCurrentActivity() {
        val seen = mutableListOf<Activity?>()
        BackgroundAdManager.init(app) { seen.add(it) }
        BackgroundAdManager.setShowTime(100)
        val controller = Robolectric.buildActivity(Activity::class.java).setup()
        assertEquals("a first start is no return", 0, seen.size)

        controller.pause().stop()
        Thread.sleep(150)
        controller.restart().resume()
        assertEquals(1, seen.size)
        assertSame(controller.get(), seen[0])

        BackgroundAdManager.setShowTime(60_000)
        controller.pause().stop()
        controller.restart().resume()
        assertEquals("a shorter stay shows nothing", 1, seen.size)
    }
}
