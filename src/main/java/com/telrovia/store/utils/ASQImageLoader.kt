package com.telrovia.store.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.util.LruCache
import android.widget.ImageView
import com.telrovia.store.network.ASQRetrofitClient
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException
import java.util.WeakHashMap
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * Downloads images with OkHttp on two worker threads, decodes them no larger than MAX_SIZE pixels
 * on a side and keeps the decoded bitmaps in a memory cache. A recycled ImageView shows only the
 * image of the last URL asked for it. With the system property telrovia.backend set, scheme, host
 * and port of every image URL are replaced by it, as for the app's other HTTP calls.
 */
internal object ASQImageLoader {

    private const val MAX_SIZE = 1080

    private val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(20, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .addInterceptor(ASQRetrofitClient.backendInterceptor)
            .build()
    }

    private val executor = Executors.newFixedThreadPool(2)

    private val mainHandler = Handler(Looper.getMainLooper())

    // Sized in kilobytes: an eighth of the heap.
    private val cache = object : LruCache<String, Bitmap>((Runtime.getRuntime().maxMemory() / 8192).toInt()) {
        override fun sizeOf(key: String, value: Bitmap): Int = value.byteCount / 1024
    }

    private val requests = WeakHashMap<ImageView, String>()

    /**
     * Calls onResult on the main thread with true once the image is shown, false when it could
     * not be loaded.
     */
    fun load(imageView: ImageView, url: String?, onResult: ((Boolean) -> Unit)? = null) {
        val httpUrl = url?.trim()?.let { HttpUrl.parse(it) }
        if (httpUrl == null) {
            synchronized(requests) { requests.remove(imageView) }
            onResult?.invoke(false)
            return
        }
        val key = httpUrl.toString()
        cache.get(key)?.let {
            synchronized(requests) { requests.remove(imageView) }
            imageView.setImageBitmap(it)
            onResult?.invoke(true)
            return
        }
        synchronized(requests) { requests[imageView] = key }
        executor.execute {
            val bitmap = download(httpUrl)
            bitmap?.let { cache.put(key, it) }
            mainHandler.post {
                val current = synchronized(requests) { requests[imageView] }
                if (current == key) {
                    synchronized(requests) { requests.remove(imageView) }
                    bitmap?.let { imageView.setImageBitmap(it) }
                    onResult?.invoke(bitmap != null)
                }
            }
        }
    }

    private fun download(url: HttpUrl): Bitmap? {
        return try {
            client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                val bytes = response.body()?.bytes()
                if (!response.isSuccessful || bytes == null) null else decode(bytes)
            }
        } catch (e: IOException) {
            null
        }
    }

    private fun decode(bytes: ByteArray): Bitmap? {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeByteArray(bytes, 0, bytes.size, bounds)
        var sampleSize = 1
        while (bounds.outWidth / (sampleSize * 2) >= MAX_SIZE || bounds.outHeight / (sampleSize * 2) >= MAX_SIZE) {
            sampleSize *= 2
        }
        val options = BitmapFactory.Options().apply { inSampleSize = sampleSize }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size, options)
    }
}
