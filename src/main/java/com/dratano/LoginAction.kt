/*
 * Forwards identifier and password to the view model's login as a plain function.
 */
package com.dratano

import com.dratano.ui.AppViewModel

internal class LoginAction(private val viewModel: AppViewModel) : (String, String) -> Unit {
    override fun invoke(identifier: String, password: String) = viewModel.login(identifier, password)
}
