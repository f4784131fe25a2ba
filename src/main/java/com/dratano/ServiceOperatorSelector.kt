package com.dratano

import com.dratano.ui.AppViewModel

/**
 * Callable wrapper that passes a chosen operator name (null clears it) to the view model.
 */
internal class ServiceOperatorSelector(private val viewModel: AppViewModel) : Function1<String?, Unit> {
    override fun invoke(operatorName: String?) {
        viewModel.selectServiceOperator(operatorName)
    }
}
