/*
 * Requests one banner-type feed ad from the TTAdSdk ad manager and renders it into a container
 * using the layout in adLoadInfo.ttNativeLayoutId. startLoadAd checks the listener and
 * AdLimitChecker before calling loadFeedAd, and the first returned ad is stored in nativeAd.
 * showAd then inflates the layout, and setAdData fills in the text, images and creative button and
 * registers the views for the SDK's click and show callbacks. nativeAd is the state shared between
 * loading and showing, so showAd returns false until a load has succeeded. The lifecycle overrides
 * log and print info, and most of them also send a Firebase Analytics event.
 */
package com.example.adcore.toutiao

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.bytedance.sdk.openadsdk.TTImage
import com.bytedance.sdk.openadsdk.TTNativeAd
import ads.config.AdLoadInfo
import ad.base.BaseAdLoad
import ads.limit.AdClickLimit
import ads.listener.AdStatusListener
import ads.util.AdLimitChecker
import com.google.firebase.analytics.FirebaseAnalytics
import com.mibenia.lorveno.R
import com.bumptech.glide.Glide

class TTNativeLoader(context: Context, adLoadInfo: AdLoadInfo, listener: AdStatusListener)
    : BaseAdLoad(context, adLoadInfo, listener) {

    private var nativeAd : TTNativeAd? = null

    companion object {
        /**
         * Wraps construction so that any Exception thrown while building the loader is reported to
         * the listener with code -1 and turned into a null result instead of propagating to the
         * caller.
         */
        fun getInstance(context: Context, adLoadInfo: AdLoadInfo, listener: AdStatusListener): TTNativeLoader? {
            try {
                return TTNativeLoader(context, adLoadInfo, listener)
            } catch (e: Exception) {
                e.printStackTrace()
                listener.onAdLoadError(-1, "ad loader initialization failure. maybe no sdk or no resource")
            }

            return null
        }
    }

    private fun bindDislikeAction(ad: TTNativeAd, dislikeView:View) {
        // The cast requires context to be an Activity, and any other Context throws
        // ClassCastException here. If getDislikeDialog returns null, no callback is set and
        // clicking the dislike view does nothing.
        val dialog: TTAdDislike? = ad.getDislikeDialog(context as Activity)
        dialog?.setDislikeInteractionCallback(object :TTAdDislike.DislikeInteractionCallback{
            // Choosing any dislike reason empties the adLoadInfo container, which removes the ad.
            // Cancel and refuse leave it in place.
            override fun onSelected(position: Int, value: String) {
                //可以用来移除广告
                adLoadInfo.adContainer?.removeAllViews()
            }

            override fun onCancel() {

            }

            override fun onRefuse() {

            }
        })



        dislikeView.setOnClickListener {
            showDislikeDialog(dialog, it)
        }


    }

    private fun showDislikeDialog(dialog: TTAdDislike?, view: View?) {
        dialog?.showDislikeDialog()
    }

    private fun inflateStyle(parentView : ViewGroup?, layoutId : Int){
        // Passing parentView with attachToRoot false gives the view the parent's layout params
        // without attaching it. The old children are then cleared, so the container holds only
        // this ad view.
        val adView = LayoutInflater.from(context).inflate(layoutId, parentView, false)
        parentView?.removeAllViews()
        parentView?.addView(adView)
        // nativeAd!! depends on showAd having checked for null first, so calling this before a
        // successful load throws.
        setAdData(adView,nativeAd!!)
    }

    private fun setAdData(nativeView : View, ad : TTNativeAd){
        nativeView.findViewById<TextView>(R.id.tv_native_ad_title).text=ad.title
        nativeView.findViewById<TextView>(R.id.tv_native_ad_desc).text=ad.description

        val iconDislike = nativeView.findViewById<ImageView>(R.id.img_native_dislike)
        bindDislikeAction(ad, iconDislike) //关闭按钮的点击事件

        // Only the first image of imageList is loaded, and only if it reports isValid. Otherwise
        // the image view keeps whatever the layout gives it, and the icon below follows the same
        // rule.
        if(ad.imageList != null && ad.imageList.isNotEmpty()){
            val adImage: TTImage? = ad.imageList[0]
            if(adImage != null && adImage.isValid){
                val ivImage = nativeView.findViewById<ImageView>(R.id.iv_native_image)
                Glide.with(context).load(adImage.imageUrl).into(ivImage)
            }
        }
        val adIcon = ad.icon
        if (adIcon != null && adIcon.isValid) {
            val ivIcon = nativeView.findViewById<ImageView>(R.id.iv_native_icon)
            Glide.with(context).load(adIcon.imageUrl).into(ivIcon)
        }

        val btnCreative = nativeView.findViewById<Button>(R.id.btn_native_creative)

        // 按交互类型设置创意按钮的文案
        when (ad.interactionType) {
            // Types 2 and 3 share the tt_native_banner_view text, while 4 and 5 each get their own
            // string. Any other value sets the button to GONE, so it takes no space in the layout.
            2, 3 -> {
                btnCreative.visibility = View.VISIBLE
                btnCreative.text = context.getString(R.string.tt_native_banner_view)

            }
            4 -> {
                btnCreative.visibility = View.VISIBLE
                btnCreative.text = context.getString(R.string.tt_native_banner_download)

            }
            5 -> {
                btnCreative.visibility = View.VISIBLE
                btnCreative.text = context.getString(R.string.tt_native_banner_call)

            }
            else -> {
                btnCreative.visibility = View.GONE

            }
        }
        // 可以被点击的view, 也可以把nativeView放进来意味着整个广告区域可被点击
        val clickViewList = ArrayList<View>()
        clickViewList.add(nativeView)
        // 触发创意广告的view
        val creativeViewList = ArrayList<View>()
        creativeViewList.add(btnCreative)

        // Casting nativeView requires the layout root to be a ViewGroup. The whole ad view is
        // registered as clickable and btnCreative as the creative view, so a tap on the button
        // arrives as onAdCreativeClick and a tap elsewhere as onAdClicked. Both are forwarded to
        // listener.onAdClick.
        ad.registerViewForInteraction(nativeView as ViewGroup, clickViewList, creativeViewList, iconDislike, object : TTNativeAd.AdInteractionListener {
            override fun onAdCreativeClick(view: View, ad: TTNativeAd?) {
                listener?.onAdClick()
            }

            override fun onAdShow(ad: TTNativeAd?) {
                listener?.onAdShow()

            }

            override fun onAdClicked(view: View, ad: TTNativeAd?) {
                listener?.onAdClick()
            }
        })
    }




    override fun startLoadAd(isPreload: Boolean) {
        // A load proceeds only when there is no listener or its onAdStartLoad returns true, and
        // then only if AdLimitChecker allows it for the application context. Any refusal falls
        // through to the limit error at the end.
        if(listener == null || listener!!.onAdStartLoad()) {
            val appContext = context.applicationContext
            if (AdLimitChecker.canLoadAd(appContext)) {
                val adNative = TTAdSdk.getAdManager().createAdNative(context)
                //step4:创建广告请求参数AdSlot,具体参数含义参考文档
                val adSlot: AdSlot = AdSlot.Builder()
                        .setCodeId(adLoadInfo.adId)
                        .setImageAcceptedSize(600, 257)
                        .setNativeAdType(AdSlot.TYPE_BANNER)
                        .setAdCount(1) //请求广告数量为1条
                        .build()

                //step5:请求广告，调用feed广告异步请求接口，加载到广告后，拿到广告素材自定义渲染
                adNative.loadFeedAd(adSlot, object : TTAdNative.FeedAdListener {
                    override fun onError(code: Int, message: String?) {
                        listener?.onAdLoadError(code, message)
                    }

                    override fun onFeedAdLoad(list: MutableList<TTFeedAd>?) {
                        // An empty or null result, or a null first item, is reported as a load error.
                        if(list.isNullOrEmpty() || list[0]==null){
                            listener?.onAdLoadError(-1, "no ad loaded")
                            return
                        }
                        // Only the first ad is kept, and a later successful load replaces the
                        // previous one.
                        nativeAd = list[0]
                        listener?.onAdLoaded()
                        // When isLoadedShowImmediately is set, the ad is rendered into
                        // adLoadInfo.adContainer right away. Otherwise the caller must call showAd
                        // later.
                        if (adLoadInfo.isLoadedShowImmediately) {
                            showAd(adLoadInfo.adContainer)
                        }
                    }


                })

                // Returning here means the limit error below is reported only when a check fails.
                // The SDK's result arrives later through the FeedAdListener.
                return
            }
        }

        listener?.onAdLoadError(-1, "startLoadAd but is limit")
    }

    /**
     * Calls super first, then sends ad_tt_native_failed with the code and message as strings. A
     * null code or message is sent as the text "null" because of string templating.
     */
    override fun onAdLoadError(errorCode: Int?, errorMessage: String?) {
        super.onAdLoadError(errorCode, errorMessage)
        TAG.d { "onAdLoadError = ${errorCode}__${errorMessage}" }
        printInfo(nativeAd, adLoadInfo)

        FirebaseAnalytics.getInstance(context).logEvent("ad_tt_native_failed", Bundle().apply {
            getCommonFirebaseParam(this)
            putString("error_code", "$errorCode")
            putString("error_msg", "$errorMessage")
        })
    }

    override fun onAdClick() {
        super.onAdClick()
        TAG.d { "" }
        printInfo(nativeAd, adLoadInfo)

        FirebaseAnalytics.getInstance(context).logEvent("ad_tt_native_click", Bundle().apply {
            getCommonFirebaseParam(this)
        })

        // Each click is also recorded with AdClickLimit, in addition to the Firebase event.
        AdClickLimit.onAdClick()
    }

    override fun onAdDestroy() {
        super.onAdDestroy()
        TAG.d { "" }
        printInfo(nativeAd, adLoadInfo)
    }

    /**
     * Always returns true, whatever super returns, after sending is_ad_can_show.
     */
    override fun onAdStartLoad(): Boolean {
        super.onAdStartLoad()
        TAG.d { "" }
        printInfo(nativeAd, adLoadInfo)

        FirebaseAnalytics.getInstance(context).logEvent("is_ad_can_show", Bundle().apply {
            getCommonFirebaseParam(this)
        })
        return true
    }

    /**
     * Only notifies the listener, so nativeAd stays set after this call.
     */
    override fun destroyAd() {
        listener?.onAdDestroy()

    }

    override fun onAdClose() {
        super.onAdClose()
        TAG.d { "" }
        printInfo(nativeAd, adLoadInfo)
    }

    override fun onAdLoaded() {
        super.onAdLoaded()
        TAG.d { "" }
        printInfo(nativeAd, adLoadInfo)

        FirebaseAnalytics.getInstance(context).logEvent("ad_tt_native_loaded", Bundle().apply {
            getCommonFirebaseParam(this)
        })
    }

    override fun onAdShow() {
        super.onAdShow()
        TAG.d { "" }
        printInfo(nativeAd, adLoadInfo)

        FirebaseAnalytics.getInstance(context).logEvent("ad_tt_native_show", Bundle().apply {
            getCommonFirebaseParam(this)
        })
    }

    override fun showAd(parentView: ViewGroup?): Boolean {
        // If isAdTimeOver reports true or no ad has loaded yet, the method returns false and
        // parentView is left untouched.
        if(isAdTimeOver()){
            return false
        }

        if (nativeAd==null) {
            return false
        }
        inflateStyle(parentView, adLoadInfo.ttNativeLayoutId)

        return true
    }

}
