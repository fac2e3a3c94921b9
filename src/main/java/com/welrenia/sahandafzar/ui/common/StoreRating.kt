package com.welrenia.sahandafzar.ui.common

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import com.welrenia.sahandafzar.ui.payment.StoreConfig

/**
 * Rates/reviews this app in the currently-relevant store via a direct deep link to
 * the store's review/comment page, falling back to the store's web page.
 *
 * **Store selection rule:** when `StoreConfig.isBazaar` is true, rate on Bazaar.
 * Otherwise detect whichever store installed the app (Bazaar/Myket/Play), via
 * [detectStore].
 */
object StoreRating {

    private const val BAZAAR_PKG = "com.farsitel.bazaar"
    private const val MYKET_PKG = "ir.mservices.market"
    private const val PLAY_PKG = "com.android.vending"

    enum class Store(val label: String) {
        BAZAAR("کافه‌بازار"),
        MYKET("مایکت"),
        PLAY("گوگل‌پلی");
    }

    /** The store to rate on, or null if the installing store is unknown (e.g. a sideload). */
    fun detectStore(context: Context): Store? {
        // A Bazaar build always rates on Bazaar, whatever store actually installed the app.
        if (StoreConfig.isBazaar) return Store.BAZAAR
        return when (installerPackage(context)) {
            BAZAAR_PKG -> Store.BAZAAR
            PLAY_PKG -> Store.PLAY
            MYKET_PKG -> Store.MYKET
            else -> null
        }
    }

    private fun installerPackage(context: Context): String? = try {
        val pm = context.packageManager
        // getInstallSourceInfo exists from API 30; older releases only have the deprecated call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            pm.getInstallSourceInfo(context.packageName).installingPackageName
        } else {
            @Suppress("DEPRECATION")
            pm.getInstallerPackageName(context.packageName)
        }
    } catch (e: Exception) {
        null
    }

    /**
     * Fires the in-store review intent for [store]; if the store app can't open it,
     * opens [webUrl] (or the store's public app page) instead.
     * Returns true once something was launched.
     */
    fun openRating(context: Context, store: Store, webUrl: String? = null): Boolean {
        val pkg = context.packageName
        val native = when (store) {
            // Each intent is pinned to its store's package, so if that store isn't installed the
            // launch fails and the web page is used.
            Store.BAZAAR -> Intent(Intent.ACTION_EDIT, Uri.parse("bazaar://details?id=$pkg"))
                .setPackage(BAZAAR_PKG)
            Store.MYKET -> Intent(Intent.ACTION_VIEW, Uri.parse("myket://comment?id=$pkg"))
                .setPackage(MYKET_PKG)
            Store.PLAY -> Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$pkg"))
                .setPackage(PLAY_PKG)
        }
        // Fallback web page: a non-blank [webUrl] wins, else the store's app page.
        val web = webUrl?.takeIf { it.isNotBlank() }
            ?: when (store) {
                Store.BAZAAR -> "https://cafebazaar.ir/app/$pkg"
                Store.MYKET -> "https://myket.ir/app/$pkg"
                Store.PLAY -> "https://play.google.com/store/apps/details?id=$pkg"
            }
        // The web page is tried only if the store intent fails; false means neither could start.
        return start(context, native) || start(context, Intent(Intent.ACTION_VIEW, Uri.parse(web)))
    }

    private fun start(context: Context, intent: Intent): Boolean = try {
        // NEW_TASK lets this launch from a non-Activity context such as the application context.
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        true
    } catch (e: ActivityNotFoundException) {
        false
    } catch (e: SecurityException) {
        false
    }
}
