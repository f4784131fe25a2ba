/*
 * Registers a 15-minute periodic WorkManager job that runs the push check on the IO dispatcher,
 * and starts a separate polling service at the same time.
 */
package com.dratano.push

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Periodic worker that runs PushChecker.checkAndPost in the background; failures are ignored. */
class NotifyWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {

    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        try {
            PushChecker.checkAndPost(applicationContext)
        } catch (e: Exception) {
        }
        // Because success is returned even after a caught exception, WorkManager never retries or
        // backs off a failed check.
        Result.success()
    }

    companion object {
        fun schedule(context: Context) {
            val req = PeriodicWorkRequest.Builder(NotifyWorker::class.java, 15L, TimeUnit.MINUTES).build()
            // KEEP leaves an already enqueued "asnesia_notify" job in place, so repeated schedule
            // calls don't reset its period.
            WorkManager.getInstance(context).enqueueUniquePeriodicWork(
                "asnesia_notify", ExistingPeriodicWorkPolicy.KEEP, req
            )
            // Also start the polling service.
            NotificationPollService.start(context)
        }
    }
}
