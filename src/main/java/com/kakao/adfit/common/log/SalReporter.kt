/*
 * Queues each non-blank text body as a JSON POST to a fixed endpoint. The code ignores the reply.
 * SalReporter builds a SalRequest and adds it to the shared request queue from RequestQueueHolder.
 * The request supplies the body, content type and retry policy.
 */
package com.kakao.adfit.common.log

import android.content.Context
import com.kakao.adfit.ads.RequestQueueHolder
import com.kakao.adfit.common.c.DefaultRetryPolicy
import com.kakao.adfit.common.c.NetworkResponse
import com.kakao.adfit.common.c.Request
import com.kakao.adfit.common.c.Response
import com.kakao.adfit.common.c.RetryPolicy
import com.kakao.adfit.common.c.a.HttpHeaderParser

class SalReporter(val context: Context) {

    fun send(body: String) {
        // Empty and whitespace-only bodies return here, so no request is created.
        if (body.isBlank()) return

        RequestQueueHolder.getRequestQueue(context).add(SalRequest(SAL_URL, body))
    }

    class SalRequest(
        url: String,
        private val body: String
    ) : Request<String>(Request.Method.POST, url, null) {

        /**
         * Built once per request, so every getRetryPolicy call returns this same instance.
         */
        private val retryPolicy = DefaultRetryPolicy(2500, 0, 1.0f)

        /**
         * The reply bytes are decoded with the platform default charset.
         */
        override fun parseNetworkResponse(response: NetworkResponse): Response<String> =
            Response.success(String(response.data), HttpHeaderParser.parseCacheHeaders(response))

        // The server's reply is not used.
        override fun deliverResponse(response: String) {
        }

        override fun getBodyContentType(): String = "application/json"

        /**
         * Kotlin's toByteArray encodes the text as UTF-8.
         */
        override fun getBody(): ByteArray = body.toByteArray()

        override fun getRetryPolicy(): RetryPolicy = retryPolicy

        fun getBodyText(): String = body
    }

    companion object {
        private const val DEV_SAL_URL = "https://logs-dev.example/sdk/sal"
        private const val SAL_URL = "https://logs.example/sdk/sal"
    }
}
