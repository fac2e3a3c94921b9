package com.welrenia.sahandafzar

import android.app.Application
import coil.ImageLoader
import coil.ImageLoaderFactory
import coil.disk.DiskCache
import coil.memory.MemoryCache
import com.welrenia.sahandafzar.data.referral.InstallReferrerStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Application subclass making AppContextHolder available app-wide.
 */
class Melk365App : Application(), ImageLoaderFactory {
    override fun onCreate() {
        super.onCreate()
        // Runs before anything else so AppContextHolder.appContext is set when AdNetworkCache or
        // later startup steps read it.
        AppContextHolder.init(this)

        // Make sure uncaught JVM crashes (on any thread) are captured.
        CrashHandler.install(this)

        // Capture the install_referrer once (best-effort, non-blocking).
        CoroutineScope(SupervisorJob() + Dispatchers.IO).launch {
            // runCatching drops any failure, so a referrer error never crashes startup; the scope
            // is never cancelled here.
            runCatching { InstallReferrerStore.collectOnce(this@Melk365App) }
        }
    }

    /**
     * Global async image loader for Coil, with memory and disk caches.
     * Crossfade is enabled so the placeholder boxes don't pop.
     */
    override fun newImageLoader(): ImageLoader =
        ImageLoader.Builder(this)
            .crossfade(true)
            .crossfade(220)
            // ~25% of available memory for bitmaps.
            .memoryCache {
                MemoryCache.Builder(this)
                    .maxSizePercent(0.25)
                    .build()
            }
            // 200 MB on-disk image cache so cached thumbnails survive app restarts.
            .diskCache {
                // 200L * 1024 * 1024 = 209,715,200 bytes, kept in the app cache directory, which
                // the system may clear.
                DiskCache.Builder()
                    .directory(cacheDir.resolve("image_cache"))
                    .maxSizeBytes(200L * 1024 * 1024)
                    .build()
            }
            .build()
}
