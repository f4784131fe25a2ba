/*
 * Persists the login session, profile fields and two display preferences in one private
 * SharedPreferences file. Every property reads straight from the preferences on each access, so
 * nothing is cached in this class. Session and profile properties have private setters, so outside
 * code changes them only through saveSession, the update methods and clear, while theme and
 * balanceHidden can be set directly. Writes use apply(), which updates the in-memory preferences
 * at once and saves to disk in the background.
 */
package com.dratano.data

import android.content.Context

class SessionStore(context: Context) {
    /**
     * Uses the application context so that holding this store does not keep an Activity alive.
     */
    private val prefs = context.applicationContext
        .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    var token: String?
        get() = prefs.getString(KEY_TOKEN, null)
        private set(value) = prefs.edit().putString(KEY_TOKEN, value).apply()

    var userName: String?
        get() = prefs.getString(KEY_NAME, null)
        private set(value) = prefs.edit().putString(KEY_NAME, value).apply()

    var userPhone: String?
        get() = prefs.getString(KEY_PHONE, null)
        private set(value) = prefs.edit().putString(KEY_PHONE, value).apply()

    var userEmail: String?
        get() = prefs.getString(KEY_EMAIL, null)
        private set(value) = prefs.edit().putString(KEY_EMAIL, value).apply()

    var userEmailVerified: Boolean
        get() = prefs.getBoolean(KEY_EMAIL_VERIFIED, false)
        private set(value) = prefs.edit().putBoolean(KEY_EMAIL_VERIFIED, value).apply()

    var avatar: String?
        get() = prefs.getString(KEY_AVATAR, null)
        private set(value) = prefs.edit().putString(KEY_AVATAR, value).apply()

    /** Theme pilihan user: "system" / "light" / "dark". */
    var theme: String
        get() = prefs.getString(KEY_THEME, THEME_SYSTEM) ?: THEME_SYSTEM
        set(value) = prefs.edit().putString(KEY_THEME, value).apply()

    /** Saldo di-hide / di-show. Disimpan permanen. */
    var balanceHidden: Boolean
        get() = prefs.getBoolean(KEY_BALANCE_HIDDEN, false)
        set(value) = prefs.edit().putBoolean(KEY_BALANCE_HIDDEN, value).apply()

    /**
     * Treats a missing, empty or whitespace-only token as logged out.
     */
    val isLoggedIn: Boolean get() = !token.isNullOrBlank()

    /**
     * Writes all four keys in one edit; a null name, phone or avatar removes that key, so an
     * earlier user's value does not survive a new login.
     */
    fun saveSession(token: String, name: String?, phone: String?, avatar: String? = null) {
        prefs.edit().putString(KEY_TOKEN, token).putString(KEY_NAME, name)
            .putString(KEY_PHONE, phone).putString(KEY_AVATAR, avatar).apply()
    }

    /**
     * A null avatar leaves the stored avatar as it is, while a null name or phone removes that
     * key.
     */
    fun updateProfile(name: String?, phone: String?, avatar: String? = null) {
        prefs.edit().putString(KEY_NAME, name).putString(KEY_PHONE, phone).apply()
        if (avatar != null) prefs.edit().putString(KEY_AVATAR, avatar).apply()
    }

    /**
     * Passing null for verified keeps the previous verification flag.
     */
    fun updateEmail(email: String?, verified: Boolean?) {
        prefs.edit().putString(KEY_EMAIL, email).apply()
        if (verified != null) prefs.edit().putBoolean(KEY_EMAIL_VERIFIED, verified).apply()
    }

    fun updateAvatar(dataUrl: String?) {
        prefs.edit().putString(KEY_AVATAR, dataUrl).apply()
    }

    /**
     * Also wipes theme and balanceHidden, so they read back as "system" and false.
     */
    fun clear() {
        prefs.edit().clear().apply()
    }

    companion object {
        private const val PREFS_NAME = "dratano_session"
        private const val KEY_TOKEN = "token"
        private const val KEY_NAME = "name"
        private const val KEY_PHONE = "phone"
        private const val KEY_EMAIL = "email"
        private const val KEY_EMAIL_VERIFIED = "email_verified"
        private const val KEY_AVATAR = "avatar"
        private const val KEY_THEME = "theme"
        private const val KEY_BALANCE_HIDDEN = "balance_hidden"

        const val THEME_SYSTEM = "system"
        const val THEME_LIGHT = "light"
        const val THEME_DARK = "dark"
    }
}
