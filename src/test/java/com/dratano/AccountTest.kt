package com.dratano

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

class AccountTest : AppTestBase() {
    private fun click(text: String) = compose.onNodeWithText(text).clickEnabled()
    /** Clicks an entry of the (scrolling) account screen. */
    private fun scroll(text: String) = compose.onNodeWithText(text).performScrollTo().clickEnabled()
    private fun field(label: String, text: String) =
        compose.onNode(hasSetTextAction() and hasText(label)).performScrollTo().run { performTextClearance(); performTextInput(text) }
    private fun gone(text: String) = compose.waitUntil(10_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isEmpty() }
    private fun openAccount() = launch().also {
        waitForText("Akun")
        compose.onNode(hasText("Akun") and isSelectable()).clickEnabled()
        waitForText("Akun Saya")
    }

    @Test fun profileSessionsServerAndNameEditShownOnHome() {
        loggedIn()
        openAccount()
        listOf("Budi Santoso", "@budi", "081234567890", "budi@example.com", "Online", "Perangkat Aktif (1)").forEach { waitForText(it) }
        scroll("Edit Profil")
        field("Nama Lengkap", "Budi Baru")
        scroll("Simpan")
        waitForText("Profil Diperbarui")
        click("Oke")
        compose.onNodeWithText("Beranda").clickEnabled()
        waitForText("Budi Baru")
    }

    @Test fun changedPasswordLogsOutAndLogsInAgain() {
        loggedIn()
        openAccount()
        scroll("Ganti Sandi")
        field("Sandi Lama", "rahasia123")
        field("Sandi Baru", "sandibaru99")
        field("Ulangi Sandi Baru", "sandibaru99")
        scroll("Simpan Sandi")
        waitForText("Sandi Berhasil Diganti")
        click("Oke")
        waitForText("Lupa sandi?")
        compose.onAllNodes(hasSetTextAction())[0].performTextInput("budi")
        compose.onAllNodes(hasSetTextAction())[1].performTextInput("sandibaru99")
        scroll("Masuk Sekarang")
        waitForText("Berhasil Masuk")
    }

    @Test fun emailedCodeVerifiesEmail() {
        loggedIn()
        openAccount()
        waitForText("Email Belum Terverifikasi")
        scroll("Kirim Kode")
        waitForText("Kode Terkirim")
        click("Oke")
        field("Kode Verifikasi", stub.lastCode("budi@example.com")!!)
        scroll("Verifikasi")
        waitForText("Email Terverifikasi")
        gone("Email Belum Terverifikasi")
    }

    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test fun pickedImageBecomesAvatarAndDeleteRemovesIt() {
        loggedIn()
        val scenario = openAccount()
        scroll("Ganti Foto")
        val png = File.createTempFile("avatar", ".png").apply {
            outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        scenario.onActivity {
            val picker = shadowOf(it).nextStartedActivityForResult
            assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.action)
            shadowOf(it).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(png)))
        }
        waitForText("Foto Diperbarui")
        click("Oke")
        assertEquals(1, compose.onAllNodesWithContentDescription("Foto profil").fetchSemanticsNodes().size)
        scroll("Hapus Foto")
        gone("Hapus Foto")
        assertTrue(compose.onAllNodesWithContentDescription("Foto profil").fetchSemanticsNodes().isEmpty())
    }

    /** The colour drawn at the screen's left edge, halfway down: the app's background. */
    private fun background(scenario: ActivityScenario<MainActivity>): Int {
        var pixel = 0
        compose.waitForIdle()
        scenario.onActivity {
            val view = it.window.decorView
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            pixel = bitmap.getPixel(2, view.height / 2)
        }
        return pixel
    }

    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test fun darkThemeAppliesAndStaysAfterRestartThenLogoutConfirms() {
        loggedIn()
        val first = openAccount()
        val light = background(first)
        scroll("Tema Tampilan")
        scroll("Gelap")
        assertTrue(Color.luminance(background(first)) < Color.luminance(light))
        first.close()
        openAccount()
        scroll("Tema Tampilan")
        compose.onNodeWithText("Gelap").assertIsSelected()
        scroll("Keluar")
        waitForText("Keluar dari Akun?")
        click("Ya, Keluar")
        waitForText("Lupa sandi?")
    }

    @Test fun shortBugReportRefusedLongerOneSent() {
        loggedIn()
        openAccount()
        scroll("Laporkan Masalah")
        field("Ceritakan masalahnya", "rusak")
        scroll("Kirim Laporan")
        waitForText("Ceritakan masalahnya minimal 10 karakter.")
        click("Mengerti")
        field("Ceritakan masalahnya", "Saldo tidak bertambah setelah top up")
        scroll("Kirim Laporan")
        waitForText("Laporan Terkirim")
    }
}
