package ads.util

import kotlin.random.Random

/**
 * nextInt(100) is 0 to 99, so 0 or less never hits and 100 or more always hits.
 */
object ProbabilityUtil {
    /** True when a draw out of 100 falls under probability, e.g. 30 hits about 30 times in 100. */
    fun isHit(probability: Int): Boolean = Random.nextInt(100) < probability
}
