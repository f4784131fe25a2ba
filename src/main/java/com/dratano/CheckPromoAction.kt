/*
 * Wraps the view model's promo check as a two-string callback, always passing 1 between them.
 */
package com.dratano

import com.dratano.ui.AppViewModel

internal class CheckPromoAction(
    private val viewModel: AppViewModel,
) : (String, String) -> Unit {
    override fun invoke(
        code: String,
        promo: String,
    ) {
        viewModel.checkPromo(code, 1, promo)
    }
}
