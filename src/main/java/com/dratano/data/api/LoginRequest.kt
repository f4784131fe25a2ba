package com.dratano.data.api

data class LoginRequest(val identifier: String? = null, val password: String? = null, val deviceName: String? = null)
