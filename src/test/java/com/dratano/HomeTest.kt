/*
 * Checks Home's content and shortcuts for a logged-in account. scrollTo retries scrolling the
 * first scrollable node, Home's grid, until an item with the text is composed, which also waits
 * for data still loading. The first test walks the balance, categories and a product, opens and
 * leaves Top Up and Transfer, hides the balance, and relaunches to show that the hidden state
 * persists. The second posts an announcement and checks that the bell's unread count clears after
 * the list is opened.
 */
package com.dratano

import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performScrollToNode
import org.junit.Test

class HomeTest : AppTestBase() {
    private fun has(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    private fun click(text: String) = compose.onNodeWithText(text).clickEnabled()
    /** Scrolls Home's grid until a node with this text is composed (waiting for it to load). */
    private fun scrollTo(text: String) = compose.waitUntil(10_000) {
        // performScrollToNode throws while no item matches yet, and runCatching turns that into a
        // false poll.
        runCatching { compose.onAllNodes(hasScrollToNodeAction())[0].performScrollToNode(hasText(text)) }.isSuccess
    }

    @Test fun homeShowsBalanceCatalogueAndShortcutsAndKeepsTheHiddenBalance() {
        loggedIn(balance = 75_000)
        val first = launch()
        waitForText("Budi Santoso")
        waitForText("Rp75.000")
        listOf("Pulsa", "Paket Data", "Token Listrik", "E-Wallet", "Voucher Game").forEach { scrollTo(it) }
        scrollTo("Netflix Premium 1 Bulan")
        waitForText("Rp45.000")
        scrollTo("Budi Santoso")
        click("Top Up")
        waitForText("Nominal top up")
        compose.onNodeWithContentDescription("Kembali").clickEnabled()
        waitForText("Transfer")
        click("Transfer")
        waitForText("Cek Penerima")
        compose.onNodeWithContentDescription("Kembali").clickEnabled()
        waitForText("Rp75.000")
        compose.onNodeWithContentDescription("Sembunyikan saldo").clickEnabled()
        // Hiding replaces the amount with a mask and flips the toggle's description to "Tampilkan
        // saldo".
        waitForText("Rp ••••••")
        compose.waitUntil { !has("Rp75.000") }
        compose.onNodeWithContentDescription("Tampilkan saldo").assertExists()
        // The activity is closed and launched again, so the mask seen afterwards must come from
        // stored state rather than memory.
        first.close()
        launch()
        waitForText("Rp ••••••")
    }

    @Test fun bellShowsUnreadCountAndNotificationsListClearsIt() {
        loggedIn()
        stub.announce("Promo Akhir Pekan", "Diskon pulsa 10%")
        launch()
        // A single announcement makes the bell's unread count read "1".
        waitForText("1")
        compose.onNodeWithContentDescription("Notifikasi").clickEnabled()
        waitForText("Promo Akhir Pekan")
        waitForText("Diskon pulsa 10%")
        waitForText("Pengumuman dari admin DrataNo")
        compose.onNodeWithContentDescription("Kembali").clickEnabled()
        waitForText("Budi Santoso")
        // After the list is viewed and left, no node reads "1", which means the badge is gone.
        compose.waitUntil(10_000) { !has("1") }
    }
}
