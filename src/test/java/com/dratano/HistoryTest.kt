/*
 * Seeds four records through the repository before launching: a delivered order paid by balance, a
 * QRIS order still awaiting payment, a paid top-up, and a transfer to a second account. It then
 * checks History's month header, summary totals, tab counts, tab filters, search, status chip, and
 * the opening and cancelling of entries. shown() requires the listed titles to be present and the
 * other titles of the four to be absent, so every wait checks both what is included and what is
 * excluded.
 */
package com.dratano

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import com.dratano.data.AppRepository
import com.dratano.data.SessionStore
import com.dratano.data.api.ApiResult
import com.dratano.data.api.NetworkModule
import com.dratano.util.formatRupiah
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config

@Config(qualifiers = "w411dp-h1600dp")
class HistoryTest : AppTestBase() {
    private fun has(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    /**
     * has(it) == it in texts holds only when a title is present exactly when it is listed.
     */
    private fun shown(vararg texts: String) = listOf("Telkomsel 10.000", "XL 10.000", "Top Up Saldo", "Transfer Keluar")
        .all { has(it) == it in texts }
    /**
     * onFirst is used because a label such as a tab name can also appear on other nodes.
     */
    private fun click(text: String) = compose.onAllNodesWithText(text).onFirst().clickEnabled()
    private fun <T> ok(r: ApiResult<T>) = (r as ApiResult.Ok).value

    @Test fun historyListsFiltersOpensAndCancels() {
        loggedIn(balance = 200_000)
        stub.createAccount("081299998888", "Siti Aminah", "siti", "siti@example.com", "rahasia123")
        val session = SessionStore(ApplicationProvider.getApplicationContext())
        NetworkModule.init(session)
        val repo = AppRepository(session)
        // The 200,000 balance pays TSEL10 immediately, while the qris method leaves XL10 waiting.
        val delivered = runBlocking { ok(repo.createOrder("TSEL10", "081211112222", 1, "balance")) }
        runBlocking { ok(repo.createOrder("XL10", "081933334444", 1, "qris")) } // waits for QRIS payment
        val topUp = runBlocking { ok(repo.createTopUp(50_000, "qris")) }
        // Marking the top-up paid is what makes it count in the summary.
        stub.markPaid(topUp.refId!!)
        runBlocking { ok(repo.transfer("siti", 20_000, null)) }

        launch()
        waitForText("Budi Santoso")
        click("Riwayat")
        compose.waitUntil(10_000) { shown("Telkomsel 10.000", "XL 10.000", "Top Up Saldo", "Transfer Keluar") }
        // The month name is formatted in Indonesian in UTC; all four records are created moments
        // earlier, so exactly one month header is expected.
        val month = SimpleDateFormat("MMMM yyyy", Locale("id", "ID")).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date())
        assertEquals(1, compose.onAllNodesWithText(month).fetchSemanticsNodes().size)
        // Summary: paid/delivered orders, paid top-ups, sent transfers.
        listOf(delivered.totalPayment!!, 50_000L, 20_000L).forEach { assertTrue(has(formatRupiah(it))) }

        // Tabs and their counts.
        listOf("Semua" to "4", "Pembelian" to "2", "Top Up" to "1", "Transfer" to "1").forEach { (tab, count) ->
            compose.onNode(hasText(tab) and hasText(count)).assertExists()
        }
        click("Pembelian")
        compose.waitUntil(5_000) { shown("Telkomsel 10.000", "XL 10.000") }
        click("Top Up")
        compose.waitUntil(5_000) { shown("Top Up Saldo") }
        click("Transfer")
        compose.waitUntil(5_000) { shown("Transfer Keluar") }
        click("Semua")

        // Search by product, destination number and reference.
        val search = compose.onNode(hasSetTextAction())
        search.performTextReplacement("telkomsel")
        compose.waitUntil(5_000) { shown("Telkomsel 10.000") }
        // The query matches the pending order's destination 081933334444 by its leading digits.
        search.performTextReplacement("0819333")
        compose.waitUntil(5_000) { shown("XL 10.000") }
        search.performTextReplacement(topUp.refId!!)
        compose.waitUntil(5_000) { shown("Top Up Saldo") }
        search.performTextReplacement("")

        // Status chip: only what waits for payment; tapping it again clears it.
        click("Menunggu")
        compose.waitUntil(5_000) { shown("XL 10.000") }
        click("Menunggu")
        compose.waitUntil(5_000) { shown("Telkomsel 10.000", "XL 10.000", "Top Up Saldo", "Transfer Keluar") }

        // The pending order reopens its payment result, the delivered one its receipt.
        click("XL 10.000")
        waitForText("Cek Pembayaran")
        click("Tutup")
        compose.waitUntil(5_000) { !has("Cek Pembayaran") }
        click("Telkomsel 10.000")
        waitForText("Bukti Pembayaran Resmi DrataNo")
        click("Selesai")
        compose.waitUntil(5_000) { !has("Bukti Pembayaran Resmi DrataNo") }

        // Cancelling the pending order marks it cancelled.
        click("Batalkan")
        waitForText("Pesanan Dibatalkan")
        waitForText("Dibatalkan")
        assertTrue(!has("Batalkan"))
    }
}
