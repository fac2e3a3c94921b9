/*
 * Holds reusable composable slots for the review submit form, an icon with a content description
 * and a text-field label, both with fixed Persian text.
 */
package com.welrenia.sahandafzar.ui.sitereviews

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.RateReview
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import com.welrenia.sahandafzar.ui.common.Text

object SiteReviewsLabels {
    object SubmitReview {
        val submitReviewIcon: @Composable () -> Unit = {
            Icon(Icons.Filled.RateReview, "ثبت نظر")
        }

        val reviewTextLabel: @Composable () -> Unit = {
            Text("متن نظر (حداقل ۱۰ کاراکتر)")
        }
    }
}
