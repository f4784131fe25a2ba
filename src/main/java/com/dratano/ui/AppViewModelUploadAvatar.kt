/*
 * Private object whose invoke takes a Boolean and returns Unit, doing nothing else.
 */
package com.dratano.ui

private object AppViewModelUploadAvatar {
    operator fun invoke(value: Boolean) = Unit
}
