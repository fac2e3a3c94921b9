package com.welrenia.sahandafzar.ui.detail

// Empty default callback for PropertyDetailScreen.
internal object NoOpAction : Function0<Unit> {
  /**
   * Deliberately empty. It holds no state, so one instance serves every caller.
   */
  override fun invoke() {
  }
}
