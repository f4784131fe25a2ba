/*
 * Suspends while the view model loads account info, so callers need a coroutine.
 */
package com.dratano

import com.dratano.ui.AppViewModel

internal suspend fun loadAccountInfoAction(viewModel: AppViewModel) {
    viewModel.loadAccountInfo()
}
