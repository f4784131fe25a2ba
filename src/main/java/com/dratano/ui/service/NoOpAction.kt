/*
 * A callback with no arguments that does nothing when invoked.
 */
package com.dratano.ui.service

private object NoOpAction : () -> Unit {
    override fun invoke() = Unit
}
