/*
 * Builds Retrofit service proxies. Each getService call creates a new OkHttpClient and Retrofit
 * pair with 30-second timeouts, Gson conversion and RxJava2 call adapters. An interceptor appends
 * every headMap entry to the request URL as a query parameter. When DEBUG is true, a body-level
 * logging interceptor is added too; its lines go through logHttpMessage, which drops common header
 * lines. DEBUG is read only while a client is being built, so it must be set before getService is
 * called.
 */
package com.core.base.net

import com.app.logger.AppLogger
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 *describe: Retrofit 单例
 */
object RetrofitClient {

    private const val TAG = "RetrofitHelper"

    private const val READ_TIMEOUT = 30L
    private const val CONNECT_TIMEOUT = 30L
    private const val WRITE_TIMEOUT = 30L

    /**
     * Services that already exist keep the logging choice that was in effect when they were
     * created.
     */
    var DEBUG = false


    /**
     *  创建Retrofit
     */
    private fun createRetrofit(url: String, headMap: Map<String, String>? = null): Retrofit {

        val httpClient = OkHttpClient().newBuilder().apply {
            connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
            readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
            writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS)

            // This interceptor is added before the logging one, so logged requests already show
            // the appended query parameters.
            addInterceptor {
                addQueryParams(headMap, it)
            }

            if (DEBUG) {
                addInterceptor(HttpLoggingInterceptor {
                    logHttpMessage(it)

                }.apply { level = HttpLoggingInterceptor.Level.BODY })
            }
        }.build()

        return Retrofit.Builder().apply {
            baseUrl(url)
            client(httpClient)
            addConverterFactory(GsonConverterFactory.create())
            addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        }.build()
    }


    /**
     * 把 headMap 中的键值作为查询参数附加到请求地址上
     */
    private fun addQueryParams(headMap: Map<String, String>?, chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val originalUrl = originalRequest.url()

        val newUrl = originalUrl.newBuilder().apply {
            headMap?.forEach {
                addQueryParameter(it.key, it.value)
            }
        }.build()

        val newRequest = originalRequest.newBuilder().apply {
            url(newUrl)
        }.build()

        return chain.proceed(newRequest)
    }

    /**
     * OkHttp 打印日志
     */
    private fun logHttpMessage(message: String) {
        // The "Content" prefix also covers Content-Type and Content-Length. Lines starting with
        // "{" are printed as JSON, and any line no branch matches is logged at debug level.
        when {
            (message.startsWith("Content")) -> Unit
            (message.startsWith("Empty")) -> Unit
            (message.startsWith("Transfer")) -> Unit
            (message.startsWith("Date")) -> Unit
            (message.startsWith("Server")) -> Unit
            (message.startsWith("{")) -> AppLogger.json(message)
            (message.startsWith("Set-Cookie")) -> Unit
            (message.startsWith("Vary")) -> Unit
            (message.startsWith("Keep-Alive")) -> Unit
            (message.startsWith("Connection")) -> Unit
            (message.isEmpty()) -> Unit
            else -> AppLogger.d(message)
        }
    }


    /**
     * Despite its name, headMap is sent as query parameters, not as HTTP headers.
     */
    fun <T> getService(url: String, headMap: Map<String, String>?, service: Class<T>): T {
        return createRetrofit(url, headMap).create(service)
    }


}
