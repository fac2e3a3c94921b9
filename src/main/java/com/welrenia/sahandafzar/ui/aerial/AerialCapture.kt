/*
 * Turns a captured sheet bitmap into a content URI in the shared cache, then either decodes it
 * back into the gallery or sends it through the system share chooser. cacheUri has to run first,
 * because the other two calls take the URI it returns.
 */
package com.welrenia.sahandafzar.ui.aerial

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import com.welrenia.sahandafzar.ui.sketch.SketchImages

/** The captured sheet as a file: in the shared cache, then saved to the gallery or shared. */
internal object AerialCapture {
    /**
     * The millisecond timestamp in the name keeps captures taken at different moments from
     * overwriting one another's file.
     */
    fun cacheUri(context: Context, bitmap: Bitmap): Uri =
        SketchImages.cacheUri(context, bitmap, "aerial_${System.currentTimeMillis()}.png")

    /** Copies the sheet at [uri] into the gallery; false when it can't be read or written. */
    fun saveToGallery(context: Context, uri: Uri): Boolean = runCatching {
        // The !! throws when the resolver returns no stream; runCatching turns that, like a decode
        // or write failure, into false.
        val bitmap = context.contentResolver.openInputStream(uri)!!.use(BitmapFactory::decodeStream)
        // Falls back to aerial.png when the URI has no last path segment; success means the
        // gallery helper returned a non-null result.
        SketchImages.saveToGallery(context, bitmap, uri.lastPathSegment ?: "aerial.png") != null
    }.getOrDefault(false)

    /** Opens the share sheet for the image, with the place searched for as its text when there is one. */
    fun share(context: Context, uri: Uri, label: String?) {
        val send = Intent(Intent.ACTION_SEND).apply {
            type = "image/png"
            putExtra(Intent.EXTRA_STREAM, uri)
            // A null or blank label adds no EXTRA_TEXT, so only the image is sent.
            label?.takeIf { it.isNotBlank() }?.let { putExtra(Intent.EXTRA_TEXT, it) }
            // Without this read grant the app picked in the chooser could not open the cached
            // content URI.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        context.startActivity(Intent.createChooser(send, "اشتراک‌گذاریِ عکسِ هوایی"))
    }
}
