/*
 * Keeps a single sketch draft as Gson JSON under one key in app-private SharedPreferences, so each
 * save replaces the earlier draft. All three functions swallow exceptions, and load gives null
 * instead of throwing.
 */
package com.welrenia.sahandafzar.ui.sketch

import android.content.Context

import com.google.gson.Gson

/** ذخیرهٔ پیش‌نویس طرح */
object SketchDraftStore {
    private const val PREFS = "welrenia_sketch_draft"
    private const val KEY = "draft_v1"
    private val gson = Gson()

    fun load(context: Context): SketchDraft? =
        runCatching {
            val raw = context.applicationContext
                .getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getString(KEY, null)
            // Because runCatching is inline, this return exits load itself with null, so missing
            // or blank text counts as no draft.
            if (raw.isNullOrBlank()) return null
            gson.fromJson(raw, SketchDraft::class.java)
        }.getOrNull()?.takeIf { it.hasContent }

    fun save(context: Context, draft: SketchDraft) {
        val prefs = context.applicationContext
            .getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        runCatching {
            // A draft with no content deletes the stored key instead of being written, so an empty
            // draft is never kept.
            if (!draft.hasContent) {
                prefs.edit().remove(KEY).apply()
                return@runCatching
            }
            prefs.edit().putString(KEY, gson.toJson(draft)).apply()
        }
    }

    fun clear(context: Context) {
        runCatching {
            context.applicationContext
                .getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .edit()
                .remove(KEY)
                .apply()
        }
    }
}
