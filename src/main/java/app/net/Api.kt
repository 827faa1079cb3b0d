/*
 * Declares the video API's GET endpoints for Retrofit with RxJava. Each method returns an
 * Observable of a Resource wrapping its body, and the request is sent only when a caller such as
 * NetViewModel subscribes.
 */
package app.net

import com.draranix.video.bean.AppConfigInfo
import com.draranix.video.bean.ChannelListInfo
import com.draranix.video.bean.TvInfo
import com.draranix.video.bean.VideoDetailInfo
import com.draranix.video.bean.VideoQueryInfo
import com.draranix.video.net.Resource
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

/** The video API; a null query value is left out of the request. */
interface Api {
    /**
     * The paths have no leading slash, so Retrofit resolves each one against the base URL's path
     * rather than the host root.
     */
    @GET("api/app/config")
    fun getAppConfig(): Observable<Resource<AppConfigInfo>>

    @GET("api/channel/list")
    fun getChannelList(): Observable<Resource<List<ChannelListInfo>>>

    @GET("api/search/hotwords")
    fun getHotwords(): Observable<Resource<List<String>>>

    /**
     * page and pageSize are non-null Ints, so they are always sent; every filter beside them is
     * optional.
     */
    @GET("api/video/query")
    fun queryVideos(
        @Query("category") category: String?, @Query("channelId") channelId: Long?,
        @Query("keywords") keywords: String?, @Query("lang") lang: String?,
        @Query("letter") letter: String?, @Query("order") order: String?,
        @Query("orderField") orderField: String?, @Query("page") page: Int,
        @Query("pageSize") pageSize: Int, @Query("region") region: String?,
        @Query("years") years: String?,
    ): Observable<Resource<VideoQueryInfo>>

    @GET("api/video/detail")
    fun getVideoDetail(@Query("videoId") videoId: String?): Observable<Resource<VideoDetailInfo>>

    @GET("api/tv/list")
    fun getTvList(): Observable<Resource<List<TvInfo>>>
}
