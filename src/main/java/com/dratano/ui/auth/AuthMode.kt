/*
 * Defines three authentication modes, LOGIN, REGISTER and FORGOT, each a single shared enum
 * instance that can be compared by identity.
 */
package com.dratano.ui.auth

enum class AuthMode { LOGIN, REGISTER, FORGOT }
