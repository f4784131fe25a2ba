/*
 * Checks the app's start and authentication flows through the UI. launch shows the login form,
 * recognised by "Lupa sandi?", or Home, recognised by the account's name, depending on the stored
 * session and the stub's answer. type fills form fields by their index among text-entry nodes, and
 * click scrolls when it can before clicking once the node is enabled. budi() creates the account
 * in the stub without storing a session, for tests that log in through the form.
 */
package com.dratano

import android.app.Application
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.dratano.data.SessionStore
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class StartAndAuthTest : AppTestBase() {
    /** Types into the i-th text field of the form shown, replacing what it holds. */
    private fun type(i: Int, text: String) = compose.onAllNodes(hasSetTextAction())[i].run {
        performTextClearance()
        performTextInput(text)
    }
    /** Clicks the node with this text, scrolled into view first when it sits in a scrolling form. */
    private fun click(text: String) = compose.onNodeWithText(text).apply { runCatching { performScrollTo() } }.clickEnabled()
    private fun budi() = stub.createAccount("081234567890", "Budi Santoso", "budi", "budi@example.com", "rahasia123", 0)

    @Test fun loggedOutStartShowsLogin() {
        launch()
        waitForText("Lupa sandi?")
    }

    @Test fun storedSessionOpensHomeWithTheUsersName() {
        loggedIn()
        launch()
        waitForText("Budi Santoso")
    }

    @Test fun refusedStoredTokenFallsBackToLogin() {
        val session = SessionStore(ApplicationProvider.getApplicationContext<Application>())
        // The stub does not recognise this token, so start-up must clear the session and fall back
        // to login.
        session.saveSession(token = "token-yang-ditolak", name = "Budi Santoso", phone = "081234567890")
        launch()
        waitForText("Lupa sandi?")
        assertFalse(session.isLoggedIn)
    }

    @Test fun offlineStartKeepsTheStoredSession() {
        loggedIn()
        stub.stop()
        launch()
        // With the stub stopped, the app shows the connection error but keeps the stored session
        // and opens Home.
        waitForText("Tidak dapat terhubung ke server. Periksa koneksi internetmu.")
        waitForText("Budi Santoso")
        assertTrue(SessionStore(ApplicationProvider.getApplicationContext<Application>()).isLoggedIn)
    }

    @Test fun loginRefusesBlankShowsServerMessageThenLogsIn() {
        budi()
        launch()
        waitForText("Lupa sandi?")
        // The login button stays disabled while the fields are empty.
        compose.onNodeWithText("Masuk Sekarang").assertIsNotEnabled()
        // The username keeps its surrounding spaces; the later successful login reuses this field
        // unchanged.
        type(0, " budi ")
        type(1, "sandi-salah")
        click("Masuk Sekarang")
        waitForText("Email/username/nomor HP atau sandi salah.")
        click("Mengerti")
        type(1, "rahasia123")
        click("Masuk Sekarang")
        waitForText("Budi Santoso")
    }

    @Test fun registerLogsInAndShowsAccountCreated() {
        launch()
        waitForText("Lupa sandi?")
        click("Daftar")
        // forEachIndexed(::type) types each value into the field at its index: phone, name,
        // username, email, password.
        listOf("089876543210", "Sari Dewi", "sari", "sari@example.com", "sandisari1").forEachIndexed(::type)
        click("Daftar Akun Baru")
        waitForText("Akun Dibuat")
    }

    @Test fun forgotPasswordResetsWithTheEmailedCode() {
        budi()
        launch()
        waitForText("Lupa sandi?")
        click("Lupa sandi?")
        type(0, "budi@example.com")
        click("Kirim Kode Reset")
        // The stub records the reset code for that email; this polls until the request has
        // produced one.
        compose.waitUntil(10_000) { stub.lastCode("budi@example.com") != null }
        type(0, stub.lastCode("budi@example.com")!!)
        type(1, "sandibaru99")
        click("Simpan Sandi Baru")
        waitForText("Sandi Direset")
        click("Oke")
        click("Kembali")
        // Back on the login form, only the password field at index 1 is retyped before logging in.
        type(1, "sandibaru99")
        click("Masuk Sekarang")
        waitForText("Budi Santoso")
    }
}
