/*
 * Forwards a chosen category, which may be null, to the view model's category selection.
 */
package com.dratano

import com.dratano.ui.AppViewModel

internal class SelectCategoryAction(
    private val viewModel: AppViewModel,
) : (String?) -> Unit {
    override fun invoke(category: String?) {
        viewModel.selectCategory(category)
    }
}
