/*
 * Runs the wallet flows end to end through the UI against the stub backend: a top-up paid from
 * outside, the top-up and transfer minimums, a successful transfer, and an unknown recipient. Each
 * test signs Budi in with a chosen balance, opens a Home shortcut through open, and waits for text
 * on screen. It then checks the outcome against the stub's balances. transferTo creates Siti,
 * looks her up and sends the amount, so the transfer tests differ only in the amount and what they
 * expect after it.
 */
package com.dratano

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import org.junit.Assert.assertEquals
import org.junit.Test

class WalletTest : AppTestBase() {
    /**
     * fetchSemanticsNodes does not fail when nothing matches, so has can be polled inside
     * waitUntil.
     */
    private fun has(text: String, substring: Boolean = false) = compose.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty()
    private fun click(text: String) = compose.onNodeWithText(text).clickEnabled()
    /**
     * Appends without clearing; index 0 is the first editable node on the screen as it is at that
     * moment.
     */
    private fun type(i: Int, text: String) = compose.onAllNodes(hasSetTextAction())[i].performTextInput(text)
    /**
     * The node must be the only one containing the prefix; its first Text value is returned whole,
     * prefix included.
     */
    private fun textStarting(prefix: String) = compose.onNode(hasText(prefix, substring = true)).fetchSemanticsNode()
        .config[SemanticsProperties.Text].first().text

    /** Budi (with this balance) on Home, then the shortcut [screen] opened. */
    private fun open(screen: String, balance: Long = 0) {
        loggedIn(balance = balance)
        launch()
        waitForText("Budi Santoso")
        click(screen)
    }

    /** Siti as recipient, looked up by username. */
    private fun transferTo(amount: String) {
        // Siti starts at 0, so her balance after a transfer equals exactly what she received.
        stub.createAccount("089876543210", "Siti Aminah", "siti", "siti@example.com", "rahasia123", 0)
        open("Transfer", balance = 50_000)
        waitForText("Cek Penerima")
        type(0, "siti")
        click("Cek Penerima")
        waitForText("Siti Aminah")
        // Once the recipient is shown, index 0 must be the amount field.
        type(0, amount)
        click("Kirim Sekarang")
    }

    @Test fun topUpShowsPaymentCodeThenPaidByPollingAndHomeBalanceGrows() {
        open("Top Up")
        waitForText("BNI Virtual Account")
        type(0, "50000")
        click("BNI Virtual Account")
        click("Buat Top Up")
        waitForText("Menunggu Pembayaran")
        // The virtual-account number on screen starts with 8808 and must be 16 characters long.
        val code = textStarting("8808")
        assertEquals(16, code.length)
        // Marks the order paid on the stub from outside the app, using the reference shown after
        // "Ref: ". The app has to notice the payment by itself, hence the 20-second wait.
        stub.markPaid(textStarting("Ref: ").removePrefix("Ref: "))
        waitForText("Top Up Berhasil", 20_000)
        click("Selesai")
        compose.onNodeWithContentDescription("Kembali").clickEnabled()
        // Waits until Home shows the new balance and the success screen has gone, so the check
        // does not pass while that screen is still showing.
        compose.waitUntil(10_000) { has("Rp50.000") && !has("Top Up Berhasil") }
        assertEquals(50_000, stub.balanceOf("budi"))
    }

    @Test fun topUpBelowMinimumIsRefused() {
        open("Top Up")
        waitForText("QRIS")
        // Rp500 is under the Rp1.000 minimum.
        type(0, "500")
        click("QRIS")
        waitForText("Minimal top up Rp1.000")
        // The refusal happens on the screen itself: the button stays disabled, so no top-up
        // request can be sent.
        compose.onNodeWithText("Buat Top Up").assertIsNotEnabled()
    }

    @Test fun transferMovesBalanceBetweenAccountsAndShowsTheResult() {
        // Rp10.000, exactly the minimum, so the transfer goes through.
        transferTo("10000")
        waitForText("Transfer Berhasil!")
        // 50,000 − 10,000 = 40,000, the sender's balance after the transfer.
        waitForText("Rp40.000")
        assertEquals(40_000, stub.balanceOf("budi"))
        assertEquals(10_000, stub.balanceOf("siti"))
        compose.onNodeWithText("Selesai").performScrollTo().clickEnabled()
        waitForText("Budi Santoso")
    }

    @Test fun unknownRecipientShowsTheServerMessage() {
        open("Transfer")
        waitForText("Cek Penerima")
        type(0, "tidakada")
        click("Cek Penerima")
        // The exact text shows that the app displays the server's error message unchanged.
        waitForText("Penerima tidak ditemukan. Cek lagi username, email, atau nomor HP.")
    }

    @Test fun transferUnderMinimumIsRefused() {
        // Rp5.000 is half the minimum, so the transfer fails.
        transferTo("5000")
        waitForText("Transfer Gagal")
        waitForText("Minimal transfer Rp10.000.")
        // The failed transfer leaves Budi's 50,000 untouched.
        assertEquals(50_000, stub.balanceOf("budi"))
        // Coba Lagi must lead back to the filled form.
        compose.onNodeWithText("Coba Lagi").performScrollTo().clickEnabled()
        waitForText("Kirim Sekarang")
    }
}
