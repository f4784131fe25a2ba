/*
 * Provides the shared Robolectric fixture for the UI and data tests. Before each test it resets
 * lifecycle's cached view-model factory, clears the stored session, installs a test WorkManager
 * and starts a stub server. After each test it closes any launched activity and then stops the
 * stub. loggedIn logs in over HTTP the way the app does and stores the resulting session, so a
 * test must call it before launch to start logged in. launch records the scenario for teardown and
 * blocks until AppViewModel is neither bootstrapping nor busy.
 */
package com.dratano

import android.content.Context
import android.os.Build
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.onAllNodesWithText
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.dratano.data.SessionStore
import com.dratano.data.api.AuthResponse
import com.dratano.data.api.LoginRequest
import com.dratano.ui.AppViewModel
import com.dratano.stub.StubServer
import com.google.gson.Gson
import java.net.URI
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Every test gets a fresh stub server (stubs/) on BuildConfig.API_BASE_URL's port and an empty
 * session; it starts the app with [launch] and drives its Compose UI through [compose].
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTestBase {
    /**
     * An empty compose rule hosts no content of its own; it finds the Compose hierarchy of
     * whatever activity launch starts.
     */
    @get:Rule val compose = createEmptyComposeRule()
    protected lateinit var stub: StubServer
    private val context: Context get() = ApplicationProvider.getApplicationContext()
    /**
     * Stays null until launch runs, so stopStub only closes an activity that a test actually
     * started.
     */
    private var scenario: ActivityScenario<MainActivity>? = null

    @Before fun startStub() {
        // Statics outlive a test in Robolectric's sandbox, while each test has a new Application:
        // lifecycle's cached AndroidViewModelFactory would hand AppViewModel the first test's one.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance")
            .apply { isAccessible = true }.set(null, null)
        // Clearing happens before any launch, so every test starts logged out unless it calls
        // loggedIn.
        SessionStore(context).clear()
        // The manifest's start-up provider does not run here; MainActivity schedules work on launch.
        androidx.work.testing.WorkManagerTestInitHelper.initializeTestWorkManager(context)
        // URI.port is -1 when the base URL names no port; takeIf turns any non-positive value into
        // null, which falls back to 8787.
        stub = StubServer(URI(BuildConfig.API_BASE_URL).port.takeIf { it > 0 } ?: 8787).apply { start() }
    }

    @After fun stopStub() {
        scenario?.close()
        stub.stop()
    }

    /**
     * Creates the account in the stub (the default one is Budi Santoso, budi@example.com,
     * 081234567890), logs it in through the stub and stores the session as a login does.
     */
    protected fun loggedIn(username: String = "budi", password: String = "rahasia123", balance: Long = 0): String {
        // The default user gets a fixed phone and name. Any other username gets "0813" plus eight
        // digits derived from its hash: floorMod keeps the remainder in 0..89,999,999, and adding
        // 10,000,000 gives 10,000,000..99,999,999. For example, a remainder of 5 yields
        // 081310000005. That user's display name is the username with its first letter uppercased.
        val budi = username == "budi"
        stub.createAccount(
            if (budi) "081234567890" else "0813" + (10_000_000 + Math.floorMod(username.hashCode(), 90_000_000)),
            if (budi) "Budi Santoso" else username.replaceFirstChar { it.uppercase() },
            username, "$username@example.com", password, balance,
        )
        // The device label is the manufacturer and model joined by a space, trimmed so an empty
        // part leaves no stray space.
        val login = Gson().toJson(LoginRequest(username, password, (Build.MANUFACTURER + " " + Build.MODEL).trim()))
        val request = Request.Builder().url(BuildConfig.API_BASE_URL + "api/v1/auth/login")
            .post(login.toRequestBody("application/json".toMediaType())).build()
        // The call blocks on the test thread; the !! on body, user and token make a refused login
        // throw here, before any session is written.
        val auth = OkHttpClient().newCall(request).execute().use { Gson().fromJson(it.body!!.string(), AuthResponse::class.java) }
        val user = auth.user!!
        SessionStore(context).apply {
            saveSession(auth.token!!, name = user.name, phone = user.phone, avatar = user.avatar)
            updateEmail(user.email, user.emailVerified)
        }
        return auth.token!!
    }

    /** Starts the app as the launcher does, and waits for its first loads (buttons stay disabled while busy). */
    protected fun launch(): ActivityScenario<MainActivity> =
        ActivityScenario.launch(MainActivity::class.java).also { scenario = it; settled(it) }

    /**
     * Polls until the condition holds and throws after 10 seconds; onActivity runs its block on
     * the main thread before returning, so loading is set before it is read.
     */
    private fun settled(app: ActivityScenario<MainActivity>) = compose.waitUntil(10_000) {
        var loading = true
        // ViewModelProvider on the activity returns the instance already held in its store, so
        // this reads the same state the screens render.
        app.onActivity { loading = ViewModelProvider(it)[AppViewModel::class.java].state.value.run { bootstrapping || busy } }
        !loading
    }

    /** Clicks once the node is enabled: buttons stay disabled while a load keeps the app busy. */
    protected fun SemanticsNodeInteraction.clickEnabled() = apply {
        // runCatching turns the assertion error for a still-disabled node into a false poll, so
        // the click happens only once the node is enabled.
        compose.waitUntil(10_000) { runCatching { assertIsEnabled() }.isSuccess }
    }.performClick()

    /** Waits until a node with exactly this text exists. */
    protected fun waitForText(text: String, timeoutMs: Long = 10_000) =
        compose.waitUntil(timeoutMs) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }
}
