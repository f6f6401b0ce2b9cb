/*
 * Builds the shared Retrofit HostApi on first use and adapts its Calls to ApiCallback. deliverTo
 * enqueues a call, maps a successful body and turns failures into an ErrorResponse. The client's
 * executor posts every callback to the main looper.
 */
package com.dalteza.fusionapplication.data

import android.os.Handler
import android.os.Looper
import com.dalteza.fusionapplication.common.CbreConfig
import com.dalteza.fusionapplication.common.base.ContextWrapper
import com.google.gson.Gson
import network.ErrorResponse
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** Holds the one HostApi; Hilt provides this instance too (HostApiModule). */
object ApiClient {
    @JvmStatic
    val hostApi: HostApi by lazy {
        // The base URL is read once, at first access, so later configuration changes do not reach
        // this instance.
        val baseUrl = CbreConfig.getInstance(ContextWrapper.getInstance().appContext).getBaseUrl()
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(OkHttpClient())
            .addConverterFactory(GsonConverterFactory.create())
            .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
            .build()
            .create(HostApi::class.java)
    }
}

/** Answers on the main thread: a 2xx body (null when empty) to onSuccess, anything else to onError. */
fun <T> Call<T>.deliverTo(callback: ApiCallback<T>) = deliverTo(callback) { it }

fun <T, R> Call<T>.deliverTo(callback: ApiCallback<R>, map: (T?) -> R?) {
    enqueue(object : Callback<T> {
        override fun onResponse(call: Call<T>, response: Response<T>) {
            if (response.isSuccessful) {
                callback.onSuccess(map(response.body()))
            } else {
                // An error body that is missing, empty or unparseable gives null, and the HTTP
                // status then fills the code; for example, a 404 with an HTML body yields message
                // null and code 404.
                val error = runCatching {
                    Gson().fromJson(response.errorBody()?.charStream(), ErrorResponse::class.java)
                }.getOrNull()
                callback.onError(ErrorResponse(error?.message, error?.code ?: response.code(), error?.errorCode))
            }
        }

        override fun onFailure(call: Call<T>, t: Throwable) {
            // Transport failures carry only the throwable's message.
            callback.onError(ErrorResponse(t.message))
        }
    })
}
