/*
 * Checks the notification paths against the stub: the scheduled NotifyWorker, a worker run
 * directly, and NotificationPollService. Before each test, notification permission is granted and
 * WorkManager is reinitialised with a synchronous executor. Because CoroutineWorker still runs off
 * that executor, waitForPosted polls until something is posted. The tests expect an announcement
 * to be posted once, nothing to be posted without a session, and the poll service to post the
 * announcement's text.
 */
package com.dratano

import android.Manifest
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.TestListenableWorkerBuilder
import androidx.work.testing.WorkManagerTestInitHelper
import com.dratano.data.SessionStore
import com.dratano.push.NotificationPollService
import com.dratano.push.NotifyWorker
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class PushTest : AppTestBase() {
    private val app get() = ApplicationProvider.getApplicationContext<Application>()
    private val posted get() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    @Before fun allowNotifications() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // This replaces the test WorkManager the base class installed, now with a synchronous
        // executor.
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
    }

    /**
     * Builds a fresh worker and runs it directly on the test thread, outside WorkManager.
     */
    private fun runWorker() = runBlocking { TestListenableWorkerBuilder<NotifyWorker>(app).build().doWork() }

    /** Until something is posted and [done] (CoroutineWorker ignores the test executor). */
    private fun waitForPosted(done: () -> Boolean = { true }) {
        val deadline = System.currentTimeMillis() + 10_000
        // The loop checks every 20 ms and idles the main looper so queued work can post; at the
        // 10-second deadline it returns quietly and the assertions report the failure.
        while ((posted.isEmpty() || !done()) && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Test fun scheduledWorkerPostsANewNotificationOnce() {
        loggedIn()
        stub.announce("Promo Akhir Pekan", "Diskon pulsa 10%")
        NotifyWorker.schedule(app)
        val workManager = WorkManager.getInstance(app)
        // single() requires exactly one work item under that unique name; waiting for ENQUEUED
        // after the post lets its run finish first.
        waitForPosted { workManager.getWorkInfosForUniqueWork("asnesia_notify").get().single().state == WorkInfo.State.ENQUEUED }
        assertEquals("Promo Akhir Pekan", posted.single().extras.getString(Notification.EXTRA_TITLE))
        // Scheduling also started the poll service, as the next started service shows.
        assertEquals(NotificationPollService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        runWorker()
        // A second run against the same announcement posts nothing new, so the count stays at 1.
        assertEquals(1, posted.size)
    }

    @Test fun loggedOutNothingIsPosted() {
        loggedIn()
        stub.announce("Promo Akhir Pekan", "Diskon pulsa 10%")
        // The session is cleared after the announcement exists, so only the missing login keeps
        // the worker from posting.
        SessionStore(app).clear()
        runWorker()
        assertTrue(posted.isEmpty())
    }

    @Test fun pollServicePostsANewNotificationOnce() {
        loggedIn()
        stub.announce("Promo Akhir Pekan", "Diskon pulsa 10%")
        val service = Robolectric.buildService(NotificationPollService::class.java).create()
        waitForPosted()
        // The service is destroyed before the assertion so its polling stops.
        service.destroy()
        assertEquals("Diskon pulsa 10%", posted.single().extras.getString(Notification.EXTRA_TEXT))
    }
}
