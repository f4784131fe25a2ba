/*
 * No-argument callable that has the view model clear the promo.
 */
package com.dratano

import com.dratano.ui.AppViewModel

internal class PromoClearer(private val viewModel: AppViewModel) : Function0<Unit> {
    override fun invoke() {
        viewModel.clearPromo()
    }
}
