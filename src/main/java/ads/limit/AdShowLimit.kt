/*
 * Decides per load whether a placement is held back, using a show probability, a minimum gap in
 * minutes since its last show, or both, as set in AdConfig. init stores the verdict in one flag
 * that isLimit reads, so it must run before each check. onAdShow records show times per placement
 * id, in memory only.
 */
package ads.limit

import ads.config.AdLoadInfo
import ads.config.AdConfig
import ads.util.ProbabilityUtil
import android.util.Log
import java.util.HashMap

object AdShowLimit {
    private const val TAG = "AdShowLimit"

    private var adShowTimeMap = HashMap<String, Long>()

    private var limited = false
    private var enabled = true

    fun init(adLoadInfo: AdLoadInfo) {
        // Cleared first, so missing ids, missing config or a probability of 1 or less leave the ad
        // unlimited.
        limited = false

        val adCompany = adLoadInfo.adCompany;
        val positionId = adLoadInfo.placementId;
        Log.d(TAG, "init" + adCompany?.name + "__" + positionId);
        if (adCompany == null || positionId == null) {
            return
        }
        val limit = AdConfig.getAdShowLimit(adCompany, positionId)
        Log.d(TAG, "is begin running " + limit?.interval + "__" + limit?.probability)
        if (limit?.probability != null && limit.probability!! > 1 && limit.interval == null) {
            limited = !ProbabilityUtil.isHit(limit.probability!!)
            Log.d(TAG, "is probability running " + isLimit)
        } else if (limit?.interval != null && limit.interval!! > 0 && limit.probability == null) {
            val lastTime = adShowTimeMap.get(positionId)
            // Interval 5 gives 300000 ms: a show 4 minutes ago limits, one 6 minutes ago or none
            // at all does not.
            limited = lastTime != null && (System.currentTimeMillis() - lastTime <= limit.interval!! * 1000 * 60)
            Log.d(TAG, "is interval running " + isLimit)
        } else if (limit?.probability != null && limit.probability!! > 1 && limit.interval != null && limit.interval!! > 0) {
            val lastTime = adShowTimeMap.get(positionId)
            // With both rules, the ad is held back only when the probability check misses and the
            // last show is within the interval.
            limited = !ProbabilityUtil.isHit(limit.probability!!) && lastTime != null && (System.currentTimeMillis() - lastTime <= limit.interval!! * 1000 * 60)
            Log.d(TAG, "is all limit running " + isLimit)
        }
    }

    val isLimit: Boolean
        get() = if (!enabled) false else limited

    fun onAdShow(adLoadInfo: AdLoadInfo) {
        val positionId = adLoadInfo.placementId
        if (positionId != null) {
            adShowTimeMap.put(positionId, System.currentTimeMillis())
        }
    }
}
