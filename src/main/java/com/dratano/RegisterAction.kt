/*
 * Hands five String registration fields to the view model in order; swapped arguments would still
 * compile.
 */
package com.dratano

import com.dratano.ui.AppViewModel

internal class RegisterAction(private val viewModel: AppViewModel) : (String, String, String, String, String) -> Unit {
    override fun invoke(phone: String, name: String, username: String, email: String, password: String) =
        viewModel.register(phone, name, username, email, password)
}
