/*
 * Renders the sign-in screen as one Compose function that switches among login, registration and
 * password-reset forms according to a saved mode value. AuthScreen keeps every input in
 * rememberSaveable state and passes the state objects themselves, not just their values, to helper
 * factories that build change handlers, the submit action and the button label. Nothing here talks
 * to a server: submissions leave through the onLogin, onRegister, onForgotRequest and
 * onForgotReset callbacks, and the caller reports progress back through busy, which disables the
 * buttons and swaps their labels for spinners. ForgotPasswordForm runs a two-step
 * request-then-reset flow, and AuthField gives every input the same labelled, translucent look.
 */
package com.dratano.ui.auth

import androidx.compose.foundation.background
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRow
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dratano.R
import com.dratano.ui.theme.AsnesiaBlue
import com.dratano.ui.theme.AsnesiaBlueDark
import com.dratano.ui.theme.AsnesiaCyan

// Konstanta lokal (tidak boleh dikonsumsi di luar).
private val AuthBg = Color(0xFF0B2A6B)
/**
 * Used as the text-field container color in both the focused and unfocused states, so a field's
 * fill does not change when it gains focus.
 */
private val FieldBg = Color.White.copy(alpha = 0.08f)
/**
 * Applies only to the unfocused border; a focused field uses a brighter white border defined
 * inside AuthField.
 */
private val FieldStroke = Color.White.copy(alpha = 0.22f)

/**
 * Stateless toward its caller apart from busy: the caller keeps busy true while a request runs,
 * and every submit button here reads it to block repeated taps.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AuthScreen(
    busy: Boolean,
    onLogin: (identifier: String, password: String) -> Unit,
    onRegister: (phone: String, name: String, username: String, email: String, password: String) -> Unit,
    onForgotRequest: (identifier: String) -> Unit,
    onForgotReset: (identifier: String, code: String, newPassword: String) -> Unit,
) {
    // The state object is kept alongside the delegated value because the segmented buttons,
    // SubmitAuth, authSubmitLabel and the forgot and back actions all receive modeState and may
    // need to change or read the mode.
    val modeState = rememberSaveable(init = ModeStateFactory)
    val mode by modeState
    // One identifier serves both the login tab and the reset form, so text typed on the login tab
    // is already filled in when the user opens the reset flow.
    val identifierState = rememberSaveable(init = IdentifierStateFactory)
    val identifier by identifierState
    // Only one password state exists for both the login and register tabs; there is no separate
    // registration password.
    val passwordState = rememberSaveable(init = PasswordStateFactory)
    val password by passwordState
    // Decides whether the main password field is masked; it is passed to AuthField together with a
    // toggle handler built from the same state.
    val showPasswordState = rememberSaveable(init = ShowPasswordStateFactory)
    val showPassword by showPasswordState

    // Field register
    val regPhoneState = rememberSaveable(init = RegPhoneStateFactory)
    val regPhone by regPhoneState
    // Registration fields are kept apart from the login identifier, so switching between tabs
    // keeps each tab's entries.
    val regNameState = rememberSaveable(init = RegNameStateFactory)
    val regName by regNameState
    val regUsernameState = rememberSaveable(init = RegUsernameStateFactory)
    val regUsername by regUsernameState
    val regEmailState = rememberSaveable(init = RegEmailStateFactory)
    val regEmail by regEmailState

    // Field forgot
    val resetCodeState = rememberSaveable(init = ResetCodeStateFactory)
    // Held here rather than inside ForgotPasswordForm, so the code and the new password outlive
    // that sub-form when it leaves composition on the way back to login.
    val resetCode by resetCodeState
    val resetPasswordState = rememberSaveable(init = ResetPasswordStateFactory)
    val resetPassword by resetPasswordState

    // Box draws its children in order, so the two decorative circles are painted first and the
    // scrolling form column is painted on top of them.
    Box(
        modifier =
            Modifier.fillMaxSize()
                .background(
                    Brush.verticalGradient(
                        listOf(AsnesiaBlue, AsnesiaBlueDark, AuthBg),
                    ),
                ),
    ) {
        // Ornamen dekoratif di background
        Box(
            modifier =
                Modifier
                    .size(240.dp)
                    .offset(x = 180.dp, y = (-40).dp)
                    .clip(CircleShape)
                    .background(Color.White.copy(alpha = 0.05f)),
        )
        // offset moves the drawing without changing layout size, so this circle may partly fall
        // outside the visible area on short screens without pushing any other content.
        Box(
            modifier =
                Modifier
                    .size(160.dp)
                    .offset(x = (-40).dp, y = 500.dp)
                    .clip(CircleShape)
                    .background(AsnesiaCyan.copy(alpha = 0.08f)),
        )

        // The column scrolls, so the taller register form and the keyboard do not cut off the
        // submit button on small screens; statusBarsPadding keeps the logo out from under the
        // status bar.
        Column(
            modifier =
                Modifier.fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .statusBarsPadding()
                    .padding(horizontal = 20.dp, vertical = 32.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Spacer(Modifier.height(24.dp))

            // Logo utama
            Surface(
                shape = RoundedCornerShape(22.dp),
                color = Color.White,
                shadowElevation = 6.dp,
            ) {
                Image(
                    painter = painterResource(id = R.drawable.ic_logo),
                    contentDescription = "Logo DrataNo",
                    modifier = Modifier.size(96.dp).padding(8.dp),
                    contentScale = ContentScale.Fit,
                )
            }

            Spacer(Modifier.height(16.dp))
            Text(
                text = "DrataNo",
                style = MaterialTheme.typography.headlineLarge,
                color = Color.White,
                fontWeight = FontWeight.ExtraBold,
                letterSpacing = (-0.5).sp,
            )
            Text(
                text = "Pulsa, Kuota, Game & PPOB — proses otomatis 24/7",
                style = MaterialTheme.typography.bodyMedium,
                color = Color.White.copy(alpha = 0.8f),
                textAlign = TextAlign.Center,
                modifier = Modifier.padding(top = 6.dp, bottom = 24.dp),
            )

            // Kartu form (glass)
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(24.dp),
                color = Color.White.copy(alpha = 0.08f),
                tonalElevation = 0.dp,
                border = BorderStroke(1.dp, Color.White.copy(alpha = 0.15f)),
            ) {
                // spacedBy(14.dp) puts the same gap between every child, so fields added to either
                // form are spaced without extra Spacers.
                Column(
                    modifier = Modifier.fillMaxWidth().padding(20.dp),
                    verticalArrangement = Arrangement.spacedBy(14.dp),
                ) {
                    // Login and register share one layout and differ only in their fields and
                    // rules; FORGOT replaces the whole card content with ForgotPasswordForm.
                    when (mode) {
                        AuthMode.LOGIN, AuthMode.REGISTER -> {
                            // Toggle segmented
                            SingleChoiceSegmentedButtonRow(Modifier.fillMaxWidth()) {
                                // Receives modeState instead of the mode value, which lets the
                                // segment buttons write the new tab back into saved state.
                                segmentedModeButtons(modeState)
                            }

                            // The login identifier field accepts email, username or phone in one
                            // text box; its IME action is Next so the keyboard moves on to the
                            // password field below.
                            if (mode == AuthMode.LOGIN) {
                                AuthField(
                                    value = identifier,
                                    onValueChange = identifierInput(identifierState),
                                    label = "Email, Username, atau Nomor HP",
                                    placeholder = "kamu@email.com / @username / 08xx",
                                    icon = R.drawable.ic_person,
                                    keyboard = KeyboardType.Text,
                                    imeAction = ImeAction.Next,
                                )
                            } else {
                                // The four register fields appear only on the register tab, each
                                // with the keyboard type that suits its content, such as the phone
                                // pad for the number and the email keyboard for the address.
                                AuthField(
                                    value = regPhone,
                                    onValueChange = RegPhoneChange(regPhoneState),
                                    label = "Nomor HP",
                                    placeholder = "08xxxxxxxxxx",
                                    icon = R.drawable.ic_person,
                                    keyboard = KeyboardType.Phone,
                                    imeAction = ImeAction.Next,
                                )
                                AuthField(
                                    value = regName,
                                    onValueChange = RegNameChange(regNameState),
                                    label = "Nama Lengkap",
                                    placeholder = "Nama tampil di profil",
                                    icon = R.drawable.ic_person_filled,
                                    keyboard = KeyboardType.Text,
                                    imeAction = ImeAction.Next,
                                )
                                AuthField(
                                    value = regUsername,
                                    onValueChange = RegUsernameChange(regUsernameState),
                                    label = "Username",
                                    placeholder = "mis. user_baru",
                                    icon = R.drawable.ic_person_filled,
                                    keyboard = KeyboardType.Text,
                                    imeAction = ImeAction.Next,
                                )
                                AuthField(
                                    value = regEmail,
                                    onValueChange = RegEmailChange(regEmailState),
                                    label = "Email",
                                    placeholder = "kamu@email.com",
                                    icon = R.drawable.ic_email,
                                    keyboard = KeyboardType.Email,
                                    imeAction = ImeAction.Next,
                                )
                            }

                            // Both tabs edit the single password state. regPasswordOrEmpty passes
                            // it through unchanged in register mode, so a password typed on one
                            // tab carries over to the other.
                            AuthField(
                                value = if (mode == AuthMode.LOGIN) password else regPasswordOrEmpty(password, mode),
                                onValueChange = PasswordChange(passwordState),
                                label = if (mode == AuthMode.LOGIN) "Sandi Akun" else "Buat Sandi (min. 8 karakter)",
                                placeholder = "Sandi Rahasia",
                                icon = R.drawable.ic_shield,
                                keyboard = KeyboardType.Password,
                                imeAction = ImeAction.Done,
                                isPassword = true,
                                passwordVisible = showPassword,
                                onTogglePassword = TogglePassword(showPasswordState),
                            )

                            // Only the tab on screen sets the rule; lengths are counted on the raw
                            // text as typed, before any trimming.
                            val enabled =
                                when (mode) {
                                    // Example: identifier "budi" and password "12345" (5
                                    // characters) keeps the button disabled; adding one more
                                    // character enables it unless busy is true.
                                    AuthMode.LOGIN -> !busy && identifier.isNotBlank() && password.length >= 6
                                    // Example: phone "0812345" has 7 characters and blocks the
                                    // button, as does username "ab"; the email check only looks
                                    // for an "@" anywhere in the text, so "a@" passes it.
                                    AuthMode.REGISTER ->
                                        !busy &&
                                            regPhone.length >= 8 &&
                                            regName.isNotBlank() &&
                                            regUsername.length >= 3 &&
                                            regEmail.contains("@") &&
                                            password.length >= 8
                                    // The when must give a value for every mode because it is used
                                    // as an expression; inside this branch the mode is LOGIN or
                                    // REGISTER, so this case always yields a disabled button.
                                    AuthMode.FORGOT -> false
                                }

                            // SubmitAuth trims every field but the password before onLogin or
                            // onRegister. The tab decides which callback fires, and enabled has
                            // already checked that tab's rules.
                            Button(
                                onClick = SubmitAuth(
                                    onLogin, onRegister, modeState, identifierState, passwordState,
                                    regPhoneState, regNameState, regUsernameState, regEmailState,
                                ),
                                enabled = enabled,
                                modifier = Modifier.fillMaxWidth().height(50.dp),
                                shape = RoundedCornerShape(16.dp),
                                colors = ButtonDefaults.buttonColors(containerColor = Color.White),
                            ) {
                                // Gets both busy and the mode state, so the button content can
                                // follow the current tab and the progress flag.
                                authSubmitLabel(busy, modeState)
                            }

                            // The reset entry point is offered only from the login tab;
                            // forgotPasswordAction receives modeState so it can switch the card to
                            // the reset form.
                            if (mode == AuthMode.LOGIN) {
                                TextButton(
                                    onClick = { forgotPasswordAction(modeState) },
                                    modifier = Modifier.fillMaxWidth(),
                                ) { Text("Lupa sandi?") }
                            }

                            // Shown on both the login and register tabs but not in the reset flow,
                            // since it sits inside the shared LOGIN/REGISTER branch.
                            Text(
                                text = "Dengan lanjut, kamu setuju pada syarat & ketentuan DrataNo.",
                                style = MaterialTheme.typography.labelSmall,
                                color = Color.White.copy(alpha = 0.55f),
                                textAlign = TextAlign.Center,
                                fontSize = 10.5.sp,
                            )
                        }
                        AuthMode.FORGOT -> {
                            // The handlers passed in write to AuthScreen's own states, so
                            // identifier, code and new password persist here while codeSent lives
                            // in the sub-form.
                            ForgotPasswordForm(
                                busy = busy,
                                identifier = identifier,
                                onIdentifierChange = identifierInput(identifierState),
                                code = resetCode,
                                onCodeChange = resetCodeInput(resetCodeState),
                                newPassword = resetPassword,
                                onNewPasswordChange = resetPasswordInput(resetPasswordState),
                                onRequest = onForgotRequest,
                                onReset = onForgotReset,
                                onBack = { backToLoginAction(modeState) },
                            )
                        }
                    }
                }
            }

            // The footer sits below the card inside the scrolling column, so it scrolls with the
            // form and shows under every mode.
            Spacer(Modifier.height(20.dp))
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(5.dp)) {
                Icon(
                    painter = painterResource(id = R.drawable.ic_shield),
                    contentDescription = null,
                    modifier = Modifier.size(13.dp),
                    tint = Color(0xFF6EE7B7),
                )
                Text(
                    text = "Aman & Terenkripsi · Server Resmi Asnesia",
                    color = Color.White.copy(alpha = 0.7f),
                    fontSize = 11.sp,
                    style = MaterialTheme.typography.labelSmall,
                )
            }
        }
    }
}

// Sandi untuk register; kosong di mode lain.
private fun regPasswordOrEmpty(value: String, mode: AuthMode): String =
    if (mode == AuthMode.REGISTER) value else ""

// Sub-form lupa sandi.
@Composable
private fun ForgotPasswordForm(
    busy: Boolean,
    identifier: String,
    onIdentifierChange: (String) -> Unit,
    code: String,
    onCodeChange: (String) -> Unit,
    newPassword: String,
    onNewPasswordChange: (String) -> Unit,
    onRequest: (String) -> Unit,
    onReset: (String, String, String) -> Unit,
    onBack: () -> Unit,
) {
    // Kept inside this form, so its saved value is dropped when the form leaves composition and is
    // recreated from CodeSentStateFactory on the next visit.
    var codeSent by rememberSaveable(init = CodeSentStateFactory)

    Text("Reset Sandi", style = MaterialTheme.typography.titleMedium, color = Color.White, fontWeight = FontWeight.Bold)
    // The hint text follows codeSent: before the request it asks for the account identifier, after
    // it asks for the six-digit code and a new password.
    Text(
        text = if (codeSent) "Masukkan 6 angka dari email + sandi barumu."
        else "Tulis email, username, atau nomor HP akunmu. Kode reset dikirim ke email yang terdaftar.",
        style = MaterialTheme.typography.bodySmall,
        color = Color.White.copy(alpha = 0.75f),
    )

    // Only one step is on screen at a time; the identifier field is hidden once a code has been
    // requested.
    if (!codeSent) {
        AuthField(
            value = identifier,
            onValueChange = onIdentifierChange,
            label = "Email / Username / Nomor HP",
            placeholder = "kamu@email.com",
            icon = R.drawable.ic_email,
            keyboard = KeyboardType.Text,
            imeAction = ImeAction.Done,
        )
        // codeSent is set before onRequest is called, so the form moves to the code step as soon
        // as the button is pressed; only the identifier is trimmed before it is sent.
        Button(
            onClick = { codeSent = true; onRequest(identifier.trim()) },
            enabled = !busy && identifier.isNotBlank(),
            modifier = Modifier.fillMaxWidth().height(50.dp),
            shape = RoundedCornerShape(16.dp),
            colors = ButtonDefaults.buttonColors(containerColor = Color.White),
        ) {
            // While busy, the spinner takes the label's place, so the button keeps its 50.dp
            // height and does not resize.
            if (busy) CircularProgressIndicator(Modifier.size(20.dp), color = AsnesiaBlue, strokeWidth = 2.dp)
            else Text("Kirim Kode Reset", color = AsnesiaBlue, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleSmall)
        }
    } else {
        // NumberPassword only selects the numeric keyboard; isPassword stays false, so the code is
        // shown in plain text.
        AuthField(
            value = code,
            onValueChange = onCodeChange,
            label = "Kode dari Email",
            placeholder = "6 angka",
            icon = R.drawable.ic_email,
            keyboard = KeyboardType.NumberPassword,
            imeAction = ImeAction.Next,
        )
        // isPassword is set without onTogglePassword, so AuthField shows no eye button and this
        // new password stays masked.
        AuthField(
            value = newPassword,
            onValueChange = onNewPasswordChange,
            label = "Sandi Baru",
            placeholder = "Minimal 8 karakter",
            icon = R.drawable.ic_shield,
            keyboard = KeyboardType.Password,
            imeAction = ImeAction.Done,
            isPassword = true,
        )
        // Example: code "12345" (5 digits) or a 7-character password keeps the button disabled;
        // exactly 6 code characters and at least 8 password characters are needed. The code and
        // password are passed as typed and only the identifier is trimmed.
        Button(
            onClick = { onReset(identifier.trim(), code, newPassword) },
            enabled = !busy && code.length == 6 && newPassword.length >= 8,
            modifier = Modifier.fillMaxWidth().height(50.dp),
            shape = RoundedCornerShape(16.dp),
            colors = ButtonDefaults.buttonColors(containerColor = Color.White),
        ) {
            if (busy) CircularProgressIndicator(Modifier.size(20.dp), color = AsnesiaBlue, strokeWidth = 2.dp)
            else Text("Simpan Sandi Baru", color = AsnesiaBlue, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleSmall)
        }
    }

    // Shown under both steps; onBack comes from AuthScreen, which changes the mode through
    // modeState.
    TextButton(onClick = onBack, modifier = Modifier.fillMaxWidth()) { Text("Kembali") }
}

/**
 * Puts a caption above an OutlinedTextField instead of using the field's floating label, and
 * applies the white-on-translucent colors shared by every input on this screen.
 */
@Composable
private fun AuthField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    placeholder: String,
    icon: Int,
    keyboard: KeyboardType,
    imeAction: ImeAction,
    isPassword: Boolean = false,
    passwordVisible: Boolean = false,
    onTogglePassword: (() -> Unit)? = null,
) {
    // The caption sits outside the text field, so it stays visible and fixed whether the field is
    // empty, filled or focused.
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        Text(
            text = label,
            style = MaterialTheme.typography.labelMedium,
            color = Color.White.copy(alpha = 0.85f),
            fontWeight = FontWeight.SemiBold,
        )
        androidx.compose.foundation.layout.Spacer(Modifier.height(6.dp))
        // singleLine keeps Enter from adding new lines, so the IME action passed in (Next or Done)
        // is what the keyboard's action key shows.
        OutlinedTextField(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier.fillMaxWidth(),
            placeholder = {
                Text(placeholder, color = Color.White.copy(alpha = 0.4f), style = MaterialTheme.typography.bodyMedium)
            },
            leadingIcon = {
                Icon(
                    painter = painterResource(id = icon),
                    contentDescription = null,
                    modifier = Modifier.size(19.dp),
                    tint = Color.White.copy(alpha = 0.7f),
                )
            },
            trailingIcon = {
                if (isPassword && onTogglePassword != null) {
                    // The eye button appears only when both isPassword and a toggle handler are
                    // given; passwordVisible sets the icon here and, in visualTransformation
                    // below, whether the text is masked.
                    IconButton(onClick = onTogglePassword) {
                        passwordToggleIcon(passwordVisible)
                    }
                }
            },
            singleLine = true,
            shape = RoundedCornerShape(14.dp),
            visualTransformation = if (isPassword && !passwordVisible) PasswordVisualTransformation() else VisualTransformation.None,
            keyboardOptions = KeyboardOptions(keyboardType = keyboard, imeAction = imeAction),
            colors = OutlinedTextFieldDefaults.colors(
                focusedTextColor = Color.White,
                unfocusedTextColor = Color.White,
                focusedContainerColor = FieldBg,
                unfocusedContainerColor = FieldBg,
                cursorColor = Color.White,
                focusedBorderColor = Color.White.copy(alpha = 0.5f),
                unfocusedBorderColor = FieldStroke,
            ),
        )
    }
}
