/*
 * Exposes the view model's open-product consumption as a no-argument callback.
 */
package com.dratano

import com.dratano.ui.AppViewModel

internal class ConsumeOpenProductAction(
    private val viewModel: AppViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.consumeOpenProduct()
    }
}
