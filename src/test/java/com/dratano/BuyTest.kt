/*
 * Drives purchase flows through the UI and checks the server side through the stub. Small helpers
 * find nodes by text and wait for them to appear. home logs the default account in with a given
 * balance, launches the app and taps a Home entry. openTelkomsel10 and buyTelkomsel10 build on
 * home to reach the pulsa buy sheet and pay, by balance or by QRIS. balanceOf and markPaid read or
 * move the stub's state, and refShown reads the order reference shown on screen so the stub can
 * mark that same order paid.
 */
package com.dratano

import android.app.Application
import android.content.ClipboardManager
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The tall window keeps lower list entries composed, since off-screen lazy items have no semantics
 * node to find.
 */
@Config(qualifiers = "w400dp-h1400dp")
class BuyTest : AppTestBase() {
    private val context get() = ApplicationProvider.getApplicationContext<Application>()
    private lateinit var app: ActivityScenario<MainActivity>

    /**
     * With substring set, a node matches when its text contains the argument; otherwise the text
     * must equal it exactly.
     */
    private fun has(text: String, substring: Boolean = false) =
        compose.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty()
    private fun waitFor(text: String, substring: Boolean = false) = compose.waitUntil(10_000) { has(text, substring) }
    private fun click(text: String) = compose.onNodeWithText(text).clickEnabled()
    private fun clickScrolled(text: String) = compose.onNodeWithText(text).performScrollTo().clickEnabled()
    private fun back() = app.onActivity { it.onBackPressedDispatcher.onBackPressed() }
    /**
     * Indexes count only nodes with a set-text action, in tree order, so 0 is the sheet's
     * destination field and 1 its promo field; type clears the field first so earlier text never
     * accumulates.
     */
    private fun field(i: Int): SemanticsNodeInteraction = compose.onAllNodes(hasSetTextAction())[i]
    private fun type(i: Int, text: String) = field(i).run { performTextClearance(); performTextInput(text) }
    /**
     * The top edge in root coordinates lets a test compare the on-screen order of two list
     * entries.
     */
    private fun top(text: String) = compose.onNodeWithText(text).fetchSemanticsNode().boundsInRoot.top

    /** Logs Budi in with this balance and opens a Home entry (a category tile or product). */
    private fun home(balance: Long, entry: String) {
        loggedIn(balance = balance)
        app = launch()
        waitFor("Budi Santoso")
        waitFor(entry)
        click(entry)
    }

    /** Pulsa → Telkomsel → "Telkomsel 10.000" (Rp10.500): the buy sheet, destination 081234567890 typed. */
    private fun openTelkomsel10(balance: Long) {
        home(balance, "Pulsa")
        waitFor("Telkomsel")
        click("Telkomsel")
        waitFor("Telkomsel 10.000")
        click("Telkomsel 10.000")
        waitFor("Nomor Handphone")
        type(0, "081234567890")
    }

    private fun buyTelkomsel10(balance: Long, qris: Boolean) {
        openTelkomsel10(balance)
        if (qris) clickScrolled("QRIS")
        click("Bayar Rp10.500")
    }

    /**
     * Reads the first Text of the single node containing "Ref: " and strips that prefix; it throws
     * when no node or more than one matches.
     */
    private fun refShown(): String = compose.onNode(hasText("Ref: ", substring = true)).fetchSemanticsNode()
        .config[SemanticsProperties.Text].first().text.removePrefix("Ref: ")

    @Test fun serviceListsOperatorsNarrowsToOneAndBackClearsThenCloses() {
        home(0, "Pulsa")
        waitFor("Telkomsel")
        // The operator's name is passed as the assertion message, so a failure says which one is
        // missing.
        listOf("Telkomsel", "XL", "Indosat", "Tri").forEach { assertTrue(it, has(it)) }
        click("Telkomsel")
        waitFor("Telkomsel 25.000")
        // After a brand is picked, only that brand's products remain, so another brand's XL 10.000
        // is absent.
        assertTrue(has("Ganti Brand") && !has("XL 10.000"))
        // The first Back only clears the brand choice and returns to the brand picker; the second
        // leaves the screen for Home.
        back()
        waitFor("Pilih brand")
        assertTrue(has("XL"))
        back()
        compose.waitUntil(10_000) { !has("Pilih brand") && has("Pulsa") }
    }

    @Test fun catalogueSearchChipsAndSortChangeTheList() {
        home(0, "Cari pulsa, paket data, token...")
        // The full catalogue counts 18 products; searching "pln" narrows it to 3, and the E-Wallet
        // chip, after the search is cleared, also shows 3.
        waitFor("18 produk siap dibeli")
        type(0, "pln")
        waitFor("3 hasil untuk \"pln\"")
        field(0).performTextClearance()
        clickScrolled("E-Wallet (3)")
        waitFor("3 produk siap dibeli")
        // By default OVO 20.000 sits above GoPay 50.000; "Termahal" sorts the most expensive
        // first, so the order flips.
        assertTrue(top("OVO 20.000") < top("GoPay 50.000"))
        click("Termahal")
        compose.waitUntil(5_000) { top("GoPay 50.000") < top("OVO 20.000") }
    }

    @Test fun buyWithBalanceAndPromoDeliversAndCharges() {
        openTelkomsel10(50_000)
        // An unknown code gives the not-found message. HEMAT10 then takes 10% off 10,500, which is
        // 1,050, so the button reads 10,500 − 1,050 = 9,450.
        type(1, "ngasal")
        clickScrolled("Cek")
        waitFor("Kode promo tidak ditemukan.")
        type(1, "hemat10")
        clickScrolled("Cek")
        waitFor("Bayar Rp9.450")
        assertTrue(has("✓ HEMAT10 — diskon Rp1.050"))
        click("Bayar Rp9.450")
        waitFor("Pembelian Berhasil", substring = true)
        assertTrue(has("Token / Serial Number"))
        // The stub is charged exactly the discounted total: 50,000 − 9,450 leaves 40,550.
        assertEquals(50_000L - 9_450L, stub.balanceOf("budi"))
    }

    @Test fun digitalProductFromHomeIsBoughtWithBalance() {
        home(100_000, "Netflix Premium 1 Bulan")
        waitFor("Stok tersedia: 5")
        click("Beli Sekarang")
        waitFor("Pembelian Berhasil", substring = true)
        assertTrue(has("AKUN-", substring = true))
        // The balance drops from 100,000 to 55,000, a charge of 45,000.
        assertEquals(55_000L, stub.balanceOf("budi"))
    }

    @Test fun qrisOrderShowsQrUntilPaidThenDelivered() {
        // With a zero balance and QRIS, the order waits for payment and shows the QR until the
        // stub marks it paid and the user checks.
        buyTelkomsel10(0, qris = true)
        waitFor("Cek Pembayaran")
        assertTrue(compose.onAllNodesWithContentDescription("Kode QRIS").fetchSemanticsNodes().isNotEmpty())
        stub.markPaid(refShown())
        click("Cek Pembayaran")
        waitFor("Pembelian Berhasil", substring = true)
        assertTrue(compose.onAllNodesWithContentDescription("Kode QRIS").fetchSemanticsNodes().isEmpty())
        assertTrue(has("Token / Serial Number"))
    }

    @Test fun cancellingUnpaidOrderMarksItCancelled() {
        buyTelkomsel10(0, qris = true)
        waitFor("Batalkan Pesanan")
        // enabled once the reload after the order is done
        compose.waitUntil(10_000) { SemanticsProperties.Disabled !in compose.onNodeWithText("Batalkan Pesanan").fetchSemanticsNode().config }
        click("Batalkan Pesanan")
        waitFor("Ya, Batalkan")
        click("Ya, Batalkan")
        waitFor("Dibatalkan")
        assertTrue(!has("Cek Pembayaran"))
        // The cancelled order was never paid, so the zero balance stays untouched.
        assertEquals(0L, stub.balanceOf("budi"))
    }

    @Test fun receiptCopiesTextAndExportsPdf() {
        // A balance of 20,000 covers the 10,500 price, so paying by balance delivers at once and
        // the receipt becomes available.
        buyTelkomsel10(20_000, qris = false)
        waitFor("Lihat Struk")
        click("Lihat Struk")
        waitFor("Transaksi Berhasil")
        click("Salin")
        waitFor("Disalin")
        val clip = context.getSystemService(ClipboardManager::class.java)!!.primaryClip!!.getItemAt(0).text.toString()
        // The clipboard text is the assertion message, so a failure prints what was actually
        // copied.
        assertTrue(clip, clip.startsWith("BUKTI PEMBELIAN PRODUK RESMI") && "Telkomsel 10.000" in clip)
        click("Buat PDF")
        waitFor("Buka PDF")
        click("Buka PDF")
        // The viewer gets a content:// Uri that the app's own FileProvider serves.
        val uri = shadowOf(context).nextStartedActivity.data!!
        assertEquals("content://com.dratano.fileprovider", "${uri.scheme}://${uri.authority}")
        // The reference is taken from the copied receipt's "No. Referensi" line, as the text after
        // ": ".
        val ref = clip.lines().first { it.startsWith("No. Referensi") }.substringAfter(": ")
        // ISO-8859-1 maps every byte to one character, so binary PDF content decodes without
        // errors and the ASCII reference can be searched for as plain bytes.
        val pdfText = context.contentResolver.openInputStream(uri)!!.use { String(it.readBytes(), Charsets.ISO_8859_1) }
        assertTrue(pdfText.startsWith("%PDF-") && ref in pdfText)
    }
}
