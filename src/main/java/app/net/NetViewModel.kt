/*
 * Wraps each API call in a LiveData. request subscribes the call on the io scheduler and posts its
 * Resource, or an error Resource, into a fresh MutableLiveData. It also tracks each subscription
 * so that onCleared can end any request still running.
 */
package app.net

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.draranix.video.net.Resource
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/** The API's answers as LiveData; a failed request answers code -1 with the error's message. */
class NetViewModel : ViewModel() {
    private val api = Net.getService()
    private val disposables = CompositeDisposable()

    private fun <T> request(call: Observable<Resource<T>>): LiveData<Resource<T>> {
        val result = MutableLiveData<Resource<T>>()
        // postValue is needed because both callbacks run on an io thread; the LiveData then
        // delivers the value on the main thread.
        disposables.add(call.subscribeOn(Schedulers.io()).subscribe(
            { result.postValue(it) },
            { result.postValue(Resource(-1, it.message ?: it.toString())) }))
        return result
    }

    /**
     * Each call sends a new request and returns a new LiveData, so repeated calls share no
     * answers.
     */
    fun getAppConfig() = request(api.getAppConfig())

    fun getChannelList() = request(api.getChannelList())

    /** Asked once per view model; each page that observes it gets the same answer. */
    val hotwords by lazy { request(api.getHotwords()) }

    fun queryVideos(
        category: String?, channelId: Long?, keywords: String?, lang: String?, letter: String?,
        order: String?, orderField: String?, page: Int, pageSize: Int, region: String?, years: String?,
    ) = request(api.queryVideos(category, channelId, keywords, lang, letter, order, orderField, page, pageSize, region, years))

    fun getVideoDetail(videoId: String?) = request(api.getVideoDetail(videoId))

    fun getTvList() = request(api.getTvList())

    override fun onCleared() {
        // Clearing disposes the pending subscriptions, so no answer is posted once the view model
        // is cleared.
        disposables.clear()
    }
}
