/*
 * Bridges a no-argument UI callback to SavedSearchViewModel.openCreateSheet, using the view model
 * reference it holds.
 */
package com.welrenia.sahandafzar.ui.savedsearch

internal class OpenCreateSheet(
                private val viewModel: SavedSearchViewModel,
            ) : () -> Unit {
                override fun invoke() {
                    viewModel.openCreateSheet()
                }
            }
