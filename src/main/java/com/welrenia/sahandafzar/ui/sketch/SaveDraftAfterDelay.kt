package com.welrenia.sahandafzar.ui.sketch

import android.content.Context
import kotlinx.coroutines.delay

/** ذخیره‌ی پیش‌نویس پس از ۵۰۰ میلی‌ثانیه تأخیر (debounce). */
internal suspend fun saveDraftAfterDelay(context: Context, draft: SketchDraft) {
    delay(500)
    // This runs only if the 500 ms wait was not cancelled.
    SketchDraftStore.save(context, draft)
}
