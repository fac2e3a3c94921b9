/*
 * Stores one AerialApplicant in a private preferences file under fixed keys, which save and load
 * share; renaming a key in only one of them loses the saved value.
 */
package com.welrenia.sahandafzar.ui.aerial

import android.content.Context

/** Persists the applicant's personal details in device-local SharedPreferences. */
object AerialApplicantStore {
    private const val PREFS = "welrenia_aerial_applicant"

    fun load(context: Context): AerialApplicant {
        val p = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        // Missing keys fall back to empty strings, so the first load returns an applicant whose
        // isEmpty is true.
        return AerialApplicant(
            name = p.getString("name", "") ?: "",
            nationalCode = p.getString("national", "") ?: "",
            phone = p.getString("phone", "") ?: "",
            address = p.getString("address", "") ?: "",
        )
    }

    fun save(context: Context, applicant: AerialApplicant) {
        // apply writes in the background and reports no failure to the caller.
        context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
            .putString("name", applicant.name)
            .putString("national", applicant.nationalCode)
            .putString("phone", applicant.phone)
            .putString("address", applicant.address)
            .apply()
    }
}
