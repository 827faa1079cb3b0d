/*
 * Builds its tree in code: a NativeAdView wrapping a vertical LinearLayout of four TextViews, all
 * inside this frame. setStyles colours the background and every text. setNativeAd writes the four
 * ad texts in the order the TextViews were added, then hands the ad to the NativeAdView.
 */
package com.mibenia.lorveno.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import ads.style.AdStyle
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView

/** A plain template for a Google native ad: its advertiser, headline, body and call to action. */
class TemplateView(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private val adView = NativeAdView(context)
    private val content = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    /**
     * Creation order is display order: advertiser, headline, body, call to action, top to bottom.
     */
    private val texts = List(4) { TextView(context).also { content.addView(it) } }

    init {
        adView.addView(content)
        addView(adView)
    }

    fun setStyles(styles: AdStyle) {
        content.setBackgroundColor(styles.backgroundColor)
        texts.forEach { it.setTextColor(styles.textColor) }
    }

    fun setNativeAd(nativeAd: NativeAd) {
        // A null asset gives that TextView no text.
        listOf(nativeAd.advertiser, nativeAd.headline, nativeAd.body, nativeAd.callToAction)
            .forEachIndexed { i, text -> texts[i].text = text }
        // Done after the texts are filled, so the view holds its text when the ad is attached.
        adView.setNativeAd(nativeAd)
    }
}
