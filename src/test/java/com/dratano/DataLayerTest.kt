/*
 * Calls AppRepository directly against the stub, with no UI involved. repository() points
 * NetworkModule at the current SessionStore before building the repository, so requests carry
 * whatever token that store holds at the time. The tests check that a stored token is accepted and
 * refused after a local logout, that a wrong password returns the server's message, and that a
 * stopped server yields the "network" error code.
 */
package com.dratano

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.dratano.data.AppRepository
import com.dratano.data.SessionStore
import com.dratano.data.api.ApiResult
import com.dratano.data.api.NetworkModule
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class DataLayerTest : AppTestBase() {
    private fun repository(): AppRepository {
        val session = SessionStore(ApplicationProvider.getApplicationContext<Application>())
        NetworkModule.init(session)
        return AppRepository(session)
    }

    @Test fun storedTokenIsSentAndRefusedWithout() = runBlocking {
        loggedIn()
        val repository = repository()
        assertEquals("Budi Santoso", (repository.me() as ApiResult.Ok).value.name)
        // After the local logout, the same repository sends its next request without a token, and
        // the stub refuses it.
        repository.logoutLocally()
        assertTrue(repository.me() is ApiResult.Err)
    }

    @Test fun wrongPasswordGivesTheServersMessage() = runBlocking {
        loggedIn()
        val err = repository().login("budi", "salah-sandi") as ApiResult.Err
        assertEquals("Email/username/nomor HP atau sandi salah.", err.message)
    }

    @Test fun serverDownGivesNetworkCode() = runBlocking {
        loggedIn()
        // Stopping the stub makes the connection itself fail, rather than producing an HTTP error
        // reply.
        stub.stop()
        val err = repository().me() as ApiResult.Err
        assertEquals("network", err.code)
    }
}
