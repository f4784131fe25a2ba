package com.dratano.ui.service

// Default content type: every item yields null.
private val OperatorGridNoKey: (Any?) -> Any? = { null }
