package ad.background

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Tells the app's move to the background (its last started activity stopped) and back, and keeps
 * the activity last started or resumed. An activity started before registration counts once it
 * resumes, or is simply stopped.
 */
class ForegroundCallbacks(application: Application) : Application.ActivityLifecycleCallbacks {
    interface Listener {
        fun onBecameForeground()
        fun onBecameBackground()
    }

    private val listeners = mutableListOf<Listener>()
    private val started = mutableSetOf<Activity>()
    private var currentActivity: Activity? = null

    init {
        application.registerActivityLifecycleCallbacks(this)
    }

    fun addListener(listener: Listener) {
        listeners.add(listener)
    }

    fun getCurrentActivity(): Activity? = currentActivity

    override fun onActivityStarted(activity: Activity) {
        currentActivity = activity
        // Checked before the add: only a start on an empty set means the app came to the
        // foreground, so later starts never report it again.
        val wasBackground = started.isEmpty()
        started.add(activity)
        if (wasBackground) listeners.forEach { it.onBecameForeground() }
    }

    override fun onActivityResumed(activity: Activity) {
        currentActivity = activity
        // Adding on resume counts an activity that started before registration, so its stop can
        // still empty the set.
        started.add(activity)
    }

    override fun onActivityStopped(activity: Activity) {
        started.remove(activity)
        // Any stop that leaves the set empty reports background, even when that activity was never
        // in the set.
        if (started.isEmpty()) listeners.forEach { it.onBecameBackground() }
    }

    override fun onActivityDestroyed(activity: Activity) {
        // Cleared only when the destroyed activity is the one held, so a newer current activity
        // stays.
        if (currentActivity === activity) currentActivity = null
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
