/*
 * Chooses which legal document is shown and carries its screen title.
 */
package com.welrenia.sahandafzar.ui.legal

enum class LegalDocKind(val screenTitle: String) {
    PRIVACY_POLICY("حریم خصوصی"),
    TERMS("قوانین و مقررات استفاده"),
}
