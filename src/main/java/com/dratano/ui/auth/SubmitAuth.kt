/*
 * Sends the form's current values to a callback. In LOGIN mode it passes the trimmed identifier
 * and the password to onLogin. Any other mode passes the trimmed phone, name, username and email,
 * plus the password, to onRegister. The password is never trimmed, and each value is read when the
 * object is invoked, so the latest edits are sent.
 */
package com.dratano.ui.auth

import androidx.compose.runtime.MutableState

internal class SubmitAuth(
    private val onLogin: (String, String) -> Unit,
    private val onRegister: (String, String, String, String, String) -> Unit,
    private val mode: MutableState<AuthMode>,
    private val identifier: MutableState<String>,
    private val password: MutableState<String>,
    private val regPhone: MutableState<String>,
    private val regName: MutableState<String>,
    private val regUsername: MutableState<String>,
    private val regEmail: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        if (mode.value == AuthMode.LOGIN) onLogin(
            identifier.value.trim(), password.value
        )
        else onRegister(
            regPhone.value.trim(), regName.value.trim(),
            regUsername.value.trim(), regEmail.value.trim(),
            password.value
        )
    }
}
