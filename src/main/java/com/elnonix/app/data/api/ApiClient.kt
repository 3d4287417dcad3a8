/*
 * Holds the shared HTTP setup: a mutable base URL, a bearer token, a per-host cookie store and a
 * cached Retrofit instance. Every request goes through one interceptor that adds headers and, on a
 * 401 or 403, fires onLogout once. Changing baseUrl makes the next api read rebuild Retrofit with
 * a new OkHttpClient that keeps the same cookie store and interceptor.
 */
package com.elnonix.app.data.api

import java.net.URI
import java.util.Locale
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ApiClient {
    val DEFAULT_LOCAL_URL: String = System.getProperty("api.base_url") ?: "http://203.0.113.1/api/"

    var baseUrl: String = DEFAULT_LOCAL_URL

    private var _authToken: String? = null
    var authToken: String?
        get() = _authToken
        set(value) {
            _authToken = value
            // Setting a non-null token re-arms onLogout so the next 401 or 403 can fire it again;
            // setting null leaves the flag unchanged.
            if (value != null) {
                isLoggingOut.set(false)
            }
        }

    var onLogout: (() -> Unit)? = null
    private val isLoggingOut = AtomicBoolean(false)

    private val authInterceptor = Interceptor { chain ->
        val requestBuilder = chain.request().newBuilder()
        authToken?.let { token ->
            requestBuilder.header("Authorization", "Bearer $token")
        }
        // Language header
        requestBuilder.header("Accept-Language", Locale.getDefault().language ?: "en")

        requestBuilder.header("User-Agent", "FreenetApp/1.0.15 (Android)")
        requestBuilder.header("Accept", "application/json")

        val response = chain.proceed(requestBuilder.build())
        if (response.code == 403 || response.code == 401) {
            // compareAndSet lets only the first failing response fire onLogout when several fail
            // at once; the response is still returned either way.
            if (isLoggingOut.compareAndSet(false, true)) {
                onLogout?.invoke()
            }
        }
        response
    }

    private val cookieJar = object : CookieJar {
        private val cookieStore = mutableMapOf<String, List<Cookie>>()

        override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
            // Each response replaces all cookies stored for its host; unknown hosts get an empty
            // list.
            cookieStore[url.host] = cookies
        }

        override fun loadForRequest(url: HttpUrl): List<Cookie> {
            return cookieStore[url.host] ?: mutableListOf()
        }
    }

    private fun getClient(): OkHttpClient =
        OkHttpClient.Builder()
            .cookieJar(cookieJar)
            .addInterceptor(authInterceptor)
            .addInterceptor(
                HttpLoggingInterceptor().apply {
                    level = HttpLoggingInterceptor.Level.BASIC
                }
            )
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build()

    private var retrofit: Retrofit? = null

    val api: ApiService
        get() {
            // Retrofit is rebuilt only when absent or when its base URL text differs from baseUrl;
            // a new service proxy is still created on every read.
            if (retrofit == null || retrofit?.baseUrl()?.toString() != baseUrl) {
                retrofit = Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(getClient())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
            }
            return retrofit!!.create(ApiService::class.java)
        }

    fun setDynamicBaseUrl(url: String) {
        // Retrofit rejects a base URL without a trailing slash, so "api" becomes "api/"; clearing
        // retrofit forces a rebuild on the next api read.
        baseUrl = if (url.endsWith("/")) url else "$url/"
        retrofit = null
    }

    /**
     * Resolves image URLs dynamically so that they can load over local custom base paths.
     */
    fun resolveImageUrl(url: String?): String? {
        if (url.isNullOrEmpty()) return null
        // Keeps the image's path, query and fragment but takes scheme, host and port from baseUrl
        // and drops the base path, so a relative "img/a.png" gets "/img/a.png" on the base host.
        // Unparsable input or a URI with no path is returned unchanged.
        return try {
            val imgUri = URI(url)
            val baseUri = URI(baseUrl)
            val path = imgUri.path ?: return url

            val schemeStr = baseUri.scheme ?: "http"
            val hostStr = baseUri.host ?: "127.0.0.1"
            val portStr = if (baseUri.port != -1) ":${baseUri.port}" else ""
            val prefixedPath = if (path.startsWith("/")) path else "/$path"

            "$schemeStr://$hostStr$portStr$prefixedPath" + (imgUri.rawQuery?.let { "?$it" } ?: "") + (imgUri.rawFragment?.let { "#$it" } ?: "")
        } catch (_: Exception) {
            url
        }
    }
}
