package com.draranix.video

import android.app.Application
import ads.config.AdConfig
import com.core.base.ToastManager
import com.draranix.video.bean.AppConfigInfo
import org.litepal.LitePal

class App : Application() {
    companion object {
        lateinit var instance: App
            private set

        /** The forced notice of the app config: while it is held, it is shown in place of playback. */
        var notice: AppConfigInfo.Notice? = null
    }

    override fun onCreate() {
        super.onCreate()
        // Set first, so code reached from the later steps can read App.instance.
        instance = this
        LitePal.initialize(this)
        // The application context, which outlives any activity the toast shows over.
        ToastManager.context = this
        // MainActivity starts the ads only when the first config arrives; a saved one starts them here.
        if (AdConfig.getConfigData(this) != null) {
            AppInitializer.start(this)
        }
    }
}
