/*
 * Starts the app against the stub server and reports what its first screen shows. When a user name
 * is given, that account is created and logged in with a balance of 150,000 before launch. It then
 * waits past the splash until either the login button text or Home's bottom-bar label appears,
 * prints every text in the unmerged semantics tree, and draws the activity's decor view into a
 * PNG. The texts helper walks the tree parent first, so the printed order follows the node order.
 */
package com.dratano

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.onRoot
import java.io.File
import org.junit.Test
import org.robolectric.annotation.GraphicsMode

/**
 * The README's start command (not part of the test run): the stub server, then MainActivity as the
 * launcher starts it; prints what the first screen shows and saves target/screenshots/start.png.
 * With -Ddratano.user=NAME an account of that name is made in the stub and its session stored first.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart : AppTestBase() {
    @Test fun start() {
        // A missing or blank property skips the login, so the stored session stays empty and the
        // login form is what shows.
        System.getProperty("dratano.user")?.takeIf { it.isNotBlank() }?.let { loggedIn(it, balance = 150_000) }
        val scenario = launch()
        // Past the splash: the login form or Home's bottom bar.
        compose.waitUntil(15_000) {
            // The unmerged tree exposes texts that merged nodes such as buttons would otherwise
            // fold into their parent.
            texts(compose.onRoot(useUnmergedTree = true).fetchSemanticsNode()).any { it == "Masuk Sekarang" || it == "Beranda" }
        }
        compose.waitForIdle()
        println("First screen shows:")
        texts(compose.onRoot(useUnmergedTree = true).fetchSemanticsNode()).forEach { println("  $it") }
        scenario.onActivity { activity ->
            val view = activity.window.decorView
            // The bitmap takes the decor view's laid-out size, and drawing into it captures what
            // the native graphics mode rendered.
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            val file = File(System.getProperty("user.dir"), "target/screenshots/start.png")
            // mkdirs creates target/screenshots under the working directory when it is missing;
            // PNG is lossless, so the quality of 100 has no effect.
            file.parentFile!!.mkdirs()
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Screenshot: $file")
        }
    }

    /**
     * Returns the node's own Text values, or none when it has no Text, followed by those of each
     * child, recursively.
     */
    private fun texts(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + node.children.flatMap { texts(it) }
}
