package com.draranix.video

import android.app.Application
import ad.background.BackgroundAdManager
import ad.helper.SuperAdManager
import ads.config.AdConfig
import ads.limit.AdClickLimit

/** Starts the ad library once an ad config exists. */
object AppInitializer {
    fun start(application: Application) {
        AdConfig.init(application)
        AdClickLimit.init(application, true, 2)
        // Coming back from the background shows the splash ad over the current activity.
        BackgroundAdManager.init(application) { activity ->
            activity?.let {
                SuperAdManager.instance.load(AdUnitIds.splashAdId(), it, "P30", false, 8000,
                    0, R.layout.lorveno_splash_layout_2, 0, null, true)
            }
        }
    }
}
