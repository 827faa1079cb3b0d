package ads.util

import android.content.Context

/**
 * Flags 0 asks for no extra package details; only the names are kept.
 */
object InstalledApps {
    /** Package names of the apps installed on the device. */
    fun getInstallAppList(context: Context): List<String> =
        context.packageManager.getInstalledPackages(0).map { it.packageName }
}
