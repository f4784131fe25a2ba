/*
 * Checks navigation between the bottom tabs and the routes reachable from Home, and the time and
 * currency formats in History. visit opens a route, waits for text on it, presses system Back and
 * waits for Home's balance label, so each route is checked to return to Home. The second test
 * fixes the default time zone to Asia/Jakarta, computes the expected local timestamp from the
 * top-up's server createdAt, and restores the zone afterwards.
 */
package com.dratano

import android.app.Application
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.dratano.data.AppRepository
import com.dratano.data.SessionStore
import com.dratano.data.api.ApiResult
import com.dratano.data.api.NetworkModule
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.robolectric.annotation.Config

@Config(qualifiers = "w411dp-h914dp")
class NavigationTest : AppTestBase() {
    private lateinit var app: ActivityScenario<MainActivity>

    private fun tab(label: String) =
        compose.onNode(hasText(label) and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab)).clickEnabled()
    /**
     * Scrolling fails for a node outside any scroll container, and runCatching lets the click
     * proceed anyway.
     */
    private fun click(text: String) = compose.onNodeWithText(text).apply { runCatching { performScrollTo() } }.clickEnabled()
    /**
     * Back is dispatched through the activity's OnBackPressedDispatcher, as the system Back key
     * would be.
     */
    private fun back() = app.onActivity { it.onBackPressedDispatcher.onBackPressed() }

    /** Opens a route with [open], waits for [shows] there, and goes Back to Home. */
    private fun visit(shows: String, open: () -> Unit) {
        open()
        waitForText(shows)
        back()
        waitForText("Saldo DrataNo")
    }

    @Test fun tabsAndEveryRouteOpenAndBackReturnsHome() {
        loggedIn(balance = 50_000)
        stub.announce("Promo Akhir Pekan", "Diskon pulsa 10%")
        app = launch()
        waitForText("Budi Santoso")
        tab("Riwayat")
        waitForText("Riwayat Transaksi")
        tab("Akun")
        waitForText("Akun Saya")
        tab("Beranda")
        waitForText("Saldo DrataNo")
        visit("Promo Akhir Pekan") { compose.onNodeWithContentDescription("Notifikasi").clickEnabled() }
        visit("Top Up Saldo") { click("Top Up") }
        // The transfer screen shows the account's 50,000 balance.
        visit("Saldo kamu: Rp50.000") { click("Transfer") }
        visit("Cari pulsa, data, listrik, game…") { click("Cari pulsa, paket data, token...") }
        visit("Pilih brand") {
            // The category tile may lie beyond the grid's viewport, so the grid is scrolled to it
            // before the click.
            compose.onAllNodes(hasScrollToNodeAction())[0].performScrollToNode(hasText("Pulsa"))
            click("Pulsa")
        }
    }

    @Test fun historyShowsServerTimesInLocalTimeAndRupiahWithDots() {
        val zone = TimeZone.getDefault()
        // The app formats times in the default zone, so that zone is forced; finally restores it
        // so later tests in the JVM see the original.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Jakarta"))
        try {
            loggedIn()
            val session = SessionStore(ApplicationProvider.getApplicationContext<Application>())
            NetworkModule.init(session)
            val topUp = runBlocking { (AppRepository(session).createTopUp(1_250_000, "qris") as ApiResult.Ok).value }
            stub.markPaid(topUp.refId!!)
            // The expected text converts the server instant to Jakarta time (UTC+7) with
            // Indonesian month abbreviations, so an instant at 03:30 UTC is shown as 10:30.
            val local = DateTimeFormatter.ofPattern("dd MMM yyyy HH:mm", Locale("id", "ID"))
                .format(Instant.parse(topUp.createdAt).atZone(ZoneId.of("Asia/Jakarta")))
            app = launch()
            waitForText("Budi Santoso")
            tab("Riwayat")
            waitForText(local)
            waitForText("Rp1.250.000") // the paid top-ups' total
        } finally {
            TimeZone.setDefault(zone)
        }
    }
}
