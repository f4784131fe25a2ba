/*
 * Forwards the identifier, reset code and new password, in that order, to the view model's reset
 * call.
 */
package com.dratano

import com.dratano.ui.AppViewModel

internal class ResetPasswordAction(private val viewModel: AppViewModel) : (String, String, String) -> Unit {
    override fun invoke(identifier: String, code: String, newPassword: String) =
        viewModel.resetPassword(identifier, code, newPassword)
}
