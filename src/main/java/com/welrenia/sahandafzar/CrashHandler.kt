package com.welrenia.sahandafzar

import android.content.Context
import android.content.SharedPreferences
import java.io.PrintWriter
import java.io.StringWriter
import java.util.Date

/**
 * Saves uncaught exceptions to SharedPreferences so that they can be
 * read back on the next launch.
 */
object CrashHandler {

    private const val PREFS_NAME = "welrenia_crash_log"
    private const val KEY_LAST_CRASH = "last_crash"

    fun install(context: Context) {
        // The handler lives for the whole process, so it holds only the application context, not
        // the caller's.
        val app = context.applicationContext
        // Captured before the replacement so the crash still reaches the previous handler and ends
        // the process as before.
        val defaultHandler = Thread.getDefaultUncaughtExceptionHandler()

        Thread.setDefaultUncaughtExceptionHandler { thread, error ->
            try {
                val sw = StringWriter()
                error.printStackTrace(PrintWriter(sw))

                val report = buildString {
                    append("زمان: ${Date()}").append('\n')
                    append("پیام: ${error.message}").append('\n')
                    append('\n')
                    append(sw.toString())
                }

                prefs(app).edit().putString(KEY_LAST_CRASH, report).commit()
            } catch (_: Exception) {
                // Ignore secondary errors.
            }

            // Pass the exception on to the previous default handler.
            defaultHandler?.uncaughtException(thread, error)
        }
    }

    /** Returns the last saved crash report and clears it, or null if there is none. */
    fun consumeLastCrash(context: Context): String? {
        val prefs = prefs(context)
        val crash = prefs.getString(KEY_LAST_CRASH, null)
        if (crash != null) {
            // Cleared on read so each report is returned only once.
            prefs.edit().remove(KEY_LAST_CRASH).apply()
        }
        return crash
    }

    private fun prefs(context: Context): SharedPreferences {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }
}
