/*
 * Takes the selected ids and deliberately does nothing with them, so calling it has no effect.
 */
package com.welrenia.sahandafzar.ui.list

private fun ignoreCompareSelection(selectedIds: List<Int>) {
    // Intentionally no-op.
}
