package com.dratano.ui

import android.app.Application
import android.graphics.Bitmap
import android.graphics.ImageDecoder
import android.net.Uri
import android.util.Base64
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.dratano.data.AppRepository
import com.dratano.data.SessionStore
import com.dratano.data.api.ApiResult
import java.io.ByteArrayOutputStream
import java.util.Locale
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class AppViewModel(application: Application) : AndroidViewModel(application) {
    private val session = SessionStore(application)
    private val repository = AppRepository(application)

    private val _state = MutableStateFlow(UiState())

    fun uploadAvatar(uri: Uri, onDone: (Boolean) -> Unit = { _ -> }) {
        viewModelScope.launch {
            // Every path that follows, including a decode failure, sets this flag back to false.
            _state.value = _state.value.copy(avatarUploading = true)
            val dataUrl = runCatching {
                val source = ImageDecoder.createSource(getApplication<Application>().contentResolver, uri)
                val bitmap = ImageDecoder.decodeBitmap(source) { decoder, info, _ ->
                    decoder.allocator = ImageDecoder.ALLOCATOR_SOFTWARE
                    decoder.isMutableRequired = true
                    // Downscale large images already while decoding.
                    val maxSide = max(info.size.width, info.size.height)
                    if (maxSide > 1024) {
                        // Only the longer side is capped at 1024 and the aspect ratio is kept. For
                        // example, 4000x3000 gives a scale of 0.256, so it decodes at 1024x768.
                        val scale = 1024f / maxSide
                        // A very thin image would otherwise scale one side to 0. For example,
                        // 5000x2 becomes 1024x0 without the lower limit of 1.
                        decoder.setTargetSize((info.size.width * scale).toInt().coerceAtLeast(1), (info.size.height * scale).toInt().coerceAtLeast(1))
                    }
                }
                // Crop to a centered square before scaling to the avatar size.
                val side = min(bitmap.width, bitmap.height)
                // For example, 1024x768 gives side 768 and offsets (128, 0), which keeps the
                // middle 768x768.
                val square = Bitmap.createBitmap(bitmap, (bitmap.width - side) / 2, (bitmap.height - side) / 2, side, side)
                val resized = Bitmap.createScaledBitmap(square, 256, 256, true)
                // createBitmap and createScaledBitmap can return their input unchanged, so an
                // intermediate bitmap is recycled only when it is a separate object from the one
                // still in use.
                if (resized != square) square.recycle()
                if (resized != bitmap) bitmap.recycle()
                val bytes = ByteArrayOutputStream().use { out ->
                    resized.compress(Bitmap.CompressFormat.JPEG, 82, out)
                    out.toByteArray()
                }
                resized.recycle()
                "data:image/jpeg;base64,${Base64.encodeToString(bytes, Base64.NO_WRAP)}"
            }.getOrElse {
                _state.value = _state.value.copy(
                    avatarUploading = false,
                    error = "Gagal membaca gambar: ${it.message ?: "format tidak didukung"}",
                )
                onDone(false)
                return@launch
            }

            when (val out = repository.uploadAvatar(dataUrl)) {
                is ApiResult.Ok -> {
                    // The session keeps the new photo only after the server has accepted it.
                    session.updateAvatar(dataUrl)
                    _state.value = _state.value.copy(
                        avatarUploading = false,
                        avatarDataUrl = dataUrl,
                        popup = AppPopup(PopupKind.SUCCESS, "Foto Diperbarui", "Foto profil kamu sudah tersimpan."),
                    )
                    onDone(true)
                }
                is ApiResult.Err -> {
                    _state.value = _state.value.copy(
                        avatarUploading = false,
                        error = if (out.message.contains("terlalu besar", ignoreCase = true)) {
                            "Ukuran foto terlalu besar. Coba pilih foto lain."
                        } else {
                            out.message
                        },
                    )
                    onDone(false)
                }
            }
        }
    }

    fun deleteAvatar() {
        viewModelScope.launch {
            _state.value = _state.value.copy(avatarUploading = true)
            when (val out = repository.deleteAvatar()) {
                is ApiResult.Ok -> {
                    session.updateAvatar(null)
                    _state.value = _state.value.copy(avatarUploading = false, avatarDataUrl = null)
                }
                is ApiResult.Err -> _state.value = _state.value.copy(avatarUploading = false, error = out.message)
            }
        }
    }

    fun loadAccountInfo() {
        viewModelScope.launch {
            // If the session list fails to load, the previous list is kept, and the health check
            // still runs.
            when (val out = repository.sessions()) {
                is ApiResult.Ok -> _state.value = _state.value.copy(accountInfoSessions = out.value.sessions.orEmpty())
                is ApiResult.Err -> { }
            }
            when (val out = repository.health()) {
                is ApiResult.Ok -> _state.value = _state.value.copy(healthUp = out.value.status?.uppercase(Locale.ROOT) == "UP")
                is ApiResult.Err -> _state.value = _state.value.copy(healthUp = false)
            }
        }
    }

    fun showPopup(kind: PopupKind, title: String, message: String) {
        _state.value = _state.value.copy(popup = AppPopup(kind, title, message))
    }

    fun dismissPopup() {
        _state.value = _state.value.copy(popup = null)
    }

    fun clearError() {
        _state.value = _state.value.copy(error = null)
    }

}
