/*
 * Checks each input rule by driving the real screens with Compose test actions. The tests type bad
 * values, wait for the refusal message in the error popup, and close it with "Mengerti". They then
 * read the stub's balances and the stored session to show the refusal changed nothing. The helpers
 * find fields in two ways: type by position among editable nodes, field by the text a node shows.
 */
package com.dratano

import android.app.Application
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.dratano.data.SessionStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The view model's own input rules, each met through the screen that feeds it. */
class ViewModelRulesTest : AppTestBase() {
    /**
     * A getter, so every read builds a new SessionStore from the application context instead of
     * holding one instance across the test.
     */
    private val session get() = SessionStore(ApplicationProvider.getApplicationContext<Application>())
    /**
     * Index i counts the editable nodes on the current screen in semantics order. Clearing first
     * replaces any text already in the field.
     */
    private fun type(i: Int, text: String) = compose.onAllNodes(hasSetTextAction())[i].run {
        performTextClearance()
        performTextInput(text)
    }
    /**
     * Matches the editable node whose text contains the label, then appends without clearing.
     */
    private fun field(label: String, text: String) =
        compose.onNode(hasSetTextAction() and hasText(label)).performScrollTo().performTextInput(text)
    /**
     * Takes the first of the exact matches, so it works when the same text shows on more than one
     * node.
     */
    private fun click(text: String) = compose.onAllNodesWithText(text)[0].clickEnabled()
    /**
     * onNodeWithText fails unless exactly one node matches; scrolling first brings buttons below
     * the fold into reach.
     */
    private fun tap(text: String) = compose.onNodeWithText(text).performScrollTo().clickEnabled()
    /** Waits for the error popup with this message and closes it. */
    private fun refused(message: String) {
        waitForText(message)
        click("Mengerti")
    }

    @Test fun blankLoginAndRegisterAreRefusedWithoutARequest() {
        launch()
        waitForText("Lupa sandi?")
        type(0, "budi")
        // A password of spaces alone must count as empty, although its length is six.
        type(1, "      ")
        tap("Masuk Sekarang")
        refused("Identitas dan sandi wajib diisi.")
        click("Daftar")
        // The five values fill the registration fields in on-screen order, and the last one, the
        // password, is only spaces.
        listOf("089876543210", "Sari Dewi", "sari", "sari@example.com", "        ").forEachIndexed(::type)
        tap("Daftar Akun Baru")
        refused("Semua data pendaftaran wajib diisi.")
        // Reading Sari's balance must fail, which shows that no account was created for her.
        assertTrue(runCatching { stub.balanceOf("sari") }.isFailure)
        assertFalse(session.isLoggedIn)
    }

    @Test fun accountFormRulesThenLogoutClearsTheSession() {
        // Stores a signed-in session before launch, so the app opens on Home as Budi.
        loggedIn()
        launch()
        waitForText("Budi Santoso")
        click("Akun")
        waitForText("Akun Saya")
        // Five digits, one short of the six the rule asks for.
        field("Kode Verifikasi", "12345")
        tap("Verifikasi")
        refused("Kode verifikasi harus 6 angka.")
        tap("Ganti Sandi")
        field("Sandi Lama", "rahasia123")
        // The two new passwords match and are 7 characters long, so only the 8-character minimum
        // can refuse them.
        field("Sandi Baru", "pendek1")
        field("Ulangi Sandi Baru", "pendek1")
        tap("Simpan Sandi")
        refused("Sandi baru minimal 8 karakter.")
        tap("Laporkan Masalah")
        // The raw text is 11 characters long but only 5 once trimmed, so the 10-character rule
        // must measure the trimmed text.
        field("Ceritakan masalahnya", "  rusak    ")
        tap("Kirim Laporan")
        refused("Ceritakan masalahnya minimal 10 karakter.")
        // The three refusals must leave the session in place.
        assertTrue(session.isLoggedIn)
        tap("Keluar")
        click("Ya, Keluar")
        waitForText("Lupa sandi?")
        assertFalse(session.isLoggedIn)
    }

    @Test fun transferNeedsARecipientAndTheMinimum() {
        // Siti must exist so that the second lookup finds her.
        stub.createAccount("081377778888", "Siti Aminah", "siti", "siti@example.com", "rahasia123")
        loggedIn(balance = 50_000)
        launch()
        waitForText("Budi Santoso")
        click("Transfer")
        waitForText("Transfer Saldo")
        // An empty recipient is refused before any lookup.
        tap("Cek Penerima")
        refused("Isi username, email, atau nomor HP tujuan.")
        field("Username, email, atau nomor HP", "siti")
        tap("Cek Penerima")
        waitForText("@siti")
        // Rp9.999, one rupiah under the Rp10.000 minimum.
        field("Nominal transfer", "9999")
        tap("Kirim Sekarang")
        waitForText("Minimal transfer Rp10.000.")
        // Neither balance moved: Budi keeps 50,000 and Siti stays at 0.
        assertEquals(50_000L, stub.balanceOf("budi"))
        assertEquals(0L, stub.balanceOf("siti"))
    }
}
