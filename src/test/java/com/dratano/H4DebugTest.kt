package com.dratano

import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.printToString
import org.junit.Test

class H4DebugTest : AppTestBase() {
    @Test fun dbg() {
        loggedIn()
        launch()
        Thread.sleep(3000)
        compose.waitForIdle()
        Thread.sleep(2000)
        compose.waitForIdle()
        val roots = compose.onAllNodes(isRoot())
        println("H4DBG " + roots.printToString(maxDepth = 30))
    }
}
