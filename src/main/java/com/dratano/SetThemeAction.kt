/*
 * Exposes the view model's theme setter as a callback taking a theme string.
 */
package com.dratano

import com.dratano.ui.AppViewModel

internal fun setThemeAction(viewModel: AppViewModel): (String) -> Unit = viewModel::setTheme
