package com.dratano.ui.service

// Default content type: every item yields null.
internal val ProductGridNoContentType: (Any?) -> Any? = { null }
