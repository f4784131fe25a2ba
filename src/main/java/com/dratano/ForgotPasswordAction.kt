/*
 * Lets password recovery be passed around as a plain one-argument function.
 */
package com.dratano

import com.dratano.ui.AppViewModel

internal class ForgotPasswordAction(private val viewModel: AppViewModel) : (String) -> Unit {
    override fun invoke(identifier: String) = viewModel.forgotPassword(identifier)
}
