package com.dratano.push

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * While it runs, checks every 60 s for new notifications: the cheap latest id first, and the full
 * check (posting each new one once) only when that id changed.
 */
class NotificationPollService : Service() {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    override fun onCreate() {
        super.onCreate()
        scope.launch {
            var lastId: String? = null
            while (isActive) {
                val latest = PushChecker.latestId(this@NotificationPollService)
                if (latest != null && latest != lastId) {
                    PushChecker.checkAndPost(this@NotificationPollService)
                    lastId = latest
                }
                delay(60_000)
            }
        }
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }

    companion object {
        fun start(context: Context) {
            context.startService(Intent(context, NotificationPollService::class.java))
        }
    }
}
