package ads.style

import android.graphics.Color

/** Colours a native ad template is drawn in. */
class AdStyle(val backgroundColor: Int = Color.WHITE, val textColor: Int = Color.BLACK) {
    class AdStyleBuilder {
        /**
         * The builder takes no settings, so it always builds white on black text.
         */
        fun build() = AdStyle()
    }
}
