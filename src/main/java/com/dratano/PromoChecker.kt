/*
 * Callable wrapper that forwards a code and a promo string to the view model's promo check.
 */
package com.dratano

import com.dratano.ui.AppViewModel

internal class PromoChecker(private val viewModel: AppViewModel) : Function2<String, String, Unit> {
    override fun invoke(code: String, promo: String) {
        viewModel.checkPromo(code, 1, promo)
    }
}
