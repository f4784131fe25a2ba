/*
 * Exposes the view model's promo clearing as a no-argument callback.
 */
package com.dratano

import com.dratano.ui.AppViewModel

internal class ClearPromoAction(
    private val viewModel: AppViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.clearPromo()
    }
}
