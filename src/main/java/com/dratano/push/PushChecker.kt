package com.dratano.push

import android.content.Context
import com.dratano.data.SessionStore
import com.dratano.data.api.ApiResult
import com.dratano.data.api.ApiService
import com.dratano.data.api.NetworkModuleSafe
import com.dratano.data.api.NotificationsDto
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Polls notifications and raises a notification bar (status bar) notification for
 * any new, unread ones since the last check. Tracks shown ids so each is notified
 * at most once.
 *
 * No-op when not logged in or when notifications can't be posted.
 */
object PushChecker {
    private const val PREFS = "notif_seen"
    private const val KEY_IDS = "ids"

    /**
     * Returns the newest known notification id WITHOUT posting anything.
     * Null when not logged in or on any failure.
     */
    suspend fun latestId(context: Context): String? = withContext(Dispatchers.IO) {
        if (!SessionStore(context).isLoggedIn) return@withContext null
        val api = NetworkModuleSafe.api(context) ?: return@withContext null
        try {
            val r = api.latestNotification()
            if (r.isSuccessful) r.body()?.id else null
        } catch (_: Exception) { null }
    }

    /**
     * Returns how many were posted. Returns 0 when logged out, when the fetch fails, when nothing
     * is new, or when posting isn't allowed.
     */
    suspend fun checkAndPost(context: Context): Int = withContext(Dispatchers.IO) {
        if (!SessionStore(context).isLoggedIn) return@withContext 0
        val api = NetworkModuleSafe.api(context) ?: return@withContext 0
        val repo = Repo(api)
        val res = repo.notifications()
        if (res !is ApiResult.Ok) return@withContext 0

        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val seen = prefs.getStringSet(KEY_IDS, emptySet()) ?: emptySet()
        // A null read flag counts as unread. Entries without an id are dropped.
        val fresh = (res.value.notifications ?: emptyList())
            .filter { it.id != null && !seen.contains(it.id) && it.read != true }
        if (fresh.isEmpty()) return@withContext 0

        // Only post if the user allows notifications.
        if (!Notifier.canPost(context)) return@withContext 0

        for (n in fresh) {
            val id = n.id ?: continue
            Notifier.show(context, n)
            // Mark read server-side so it won't re-notify.
            repo.markRead(id)
        }
        // Records the union with the earlier ids, so a notification stays suppressed locally even
        // if markRead failed. A new set is built instead of changing the one getStringSet
        // returned.
        prefs.edit().putStringSet(KEY_IDS, seen + fresh.mapNotNull { it.id }.toSet()).apply()
        fresh.size
    }

    /** Minimal fetch + markRead against the API. */
    private class Repo(private val api: ApiService) {
        suspend fun notifications(): ApiResult<NotificationsDto> = try {
            val r = api.notifications()
            // A successful response with no body is treated as an error.
            if (r.isSuccessful && r.body() != null) ApiResult.Ok(r.body()!!)
            else ApiResult.Err("HTTP ${r.code()}")
        } catch (e: Exception) { ApiResult.Err(e.message ?: "network_error") }

        suspend fun markRead(id: String) {
            try { api.markNotificationRead(mapOf("id" to id)) } catch (_: Exception) { /* best-effort */ }
        }
    }
}
