package app

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import com.draranix.video.R
import com.draranix.video.ui.activity.MainActivity
import com.draranix.video.ui.page.HomeFragment
import com.draranix.video.ui.view.MultiStatusView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The app's start in its host, Robolectric, against the API stand-in (on the port of the system
 * property api.port, else a free one): App, then MainActivity. Prints what the first page shows and
 * saves a screenshot to target/start.png. Run by README's start command, not by the tests.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val api = AppTestSupport.startApi(System.getProperty("api.port", "0").toInt())
        println("API stand-in: " + api.baseUrl())
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val home = activity.supportFragmentManager.fragments.first { it is HomeFragment }.requireView()
        // Waits until the home status view shows something, so the printout and screenshot do not
        // capture an empty first frame.
        AppTestSupport.waitFor { AppTestSupport.shownTexts(home.findViewById<MultiStatusView>(R.id.mMultiStatusView)).isNotEmpty() }
        println("First page shows: " + AppTestSupport.shownTexts(home))
        // Drawing the decor view captures the whole window. Real pixels need the NATIVE graphics
        // mode set above.
        val root: View = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: target/start.png")
        api.stop()
    }
}
