/*
 * Wraps the view model's bug report as a category-and-message callback.
 */
package com.dratano

import com.dratano.ui.AppViewModel

internal fun reportBugAction(viewModel: AppViewModel): (String, String) -> Unit = { category, message ->
    viewModel.reportBug(category, message)
}
