package com.dratano.ui

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.dratano.data.AppRepository
import com.dratano.data.api.ApiResult
import com.dratano.data.api.OrderDto
import com.dratano.data.api.ProductDto
import com.dratano.data.api.TopUpDto
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class AppViewModel(application: Application) : AndroidViewModel(application) {

    private val repository = AppRepository(AppGraph.apiClient(application), AppGraph.sessionStore)
    private val _state = MutableStateFlow(UiState())

    /** Minta produk dibuka; dibersihkan lagi lewat `consumeOpenProduct()`. */
    fun requestProduct(product: ProductDto) { _state.value = _state.value.copy(pendingProduct = product) }

    fun consumeOpenProduct() { _state.value = _state.value.copy(pendingProduct = null) }

    /** Ganti kategori produk aktif + muat ulang daftar produknya. */
    fun selectCategory(category: String?) {
        // The selection updates at once. On error the product list is kept as it was and only
        // globalError is set.
        _state.value = _state.value.copy(selectedCategory = category)
        viewModelScope.launch {
            when (val result = repository.products(category)) {
                is ApiResult.Ok -> _state.value = _state.value.copy(products = result.value)
                is ApiResult.Err -> _state.value = _state.value.copy(globalError = result.message)
            }
        }
    }

    /** Kirim order baru. `destination` adalah nomor/ID tujuan. */
    fun createOrder(
        productCode: String,
        destination: String,
        quantity: Int,
        paymentMethod: String,
        promoCode: String? = null,
        onFinished: (OrderDto?) -> Unit = {},
    ) {
        // A blank destination fails before any request, yet onFinished still gets called with
        // null, so the caller is notified on every path.
        if (destination.isBlank()) {
            _state.value = _state.value.copy(globalError = "Nomor tujuan wajib diisi.")
            onFinished(null)
            return
        }
        viewModelScope.launch {
            // This clears any old error so it does not stay on screen while the new order is in
            // progress.
            _state.value = _state.value.copy(placingOrder = true, globalError = null)
            when (val result = repository.createOrder(productCode, destination, quantity, paymentMethod, promoCode)) {
                is ApiResult.Ok -> {
                    // A successful order clears all promo state, so a validated promo does not
                    // carry over to the next order.
                    _state.value = _state.value.copy(
                        placingOrder = false,
                        promoValidation = null,
                        promoLoading = false,
                        promoError = null,
                    )
                    refreshAll()
                    onFinished(result.value)
                }
                is ApiResult.Err -> {
                    _state.value = _state.value.copy(placingOrder = false, globalError = result.message)
                    onFinished(null)
                }
            }
        }
    }

    fun checkPromo(productCode: String, quantity: Int, promoCode: String) {
        // Trimming makes a whitespace-only code count as empty, and the trimmed code is what gets
        // sent.
        val cleanCode = promoCode.trim()
        if (cleanCode.isEmpty()) {
            _state.value = _state.value.copy(promoValidation = null, promoError = "Isi dulu kode promonya.")
            return
        }
        viewModelScope.launch {
            // Earlier validation is cleared first. On error it stays null, so a stale result never
            // appears next to a new code.
            _state.value = _state.value.copy(promoValidation = null, promoLoading = true, promoError = null)
            when (val result = repository.validatePromo(productCode, quantity, cleanCode)) {
                is ApiResult.Ok -> _state.value = _state.value.copy(
                    promoLoading = false,
                    promoValidation = result.value,
                    promoError = null,
                )
                is ApiResult.Err -> _state.value = _state.value.copy(
                    promoLoading = false,
                    promoError = result.message,
                )
            }
        }
    }

    fun clearPromo() {
        _state.value = _state.value.copy(promoValidation = null, promoLoading = false, promoError = null)
    }

    fun createTopUp(amount: Long, method: String, onFinished: (TopUpDto?) -> Unit) {
        viewModelScope.launch {
            // Top-up shares the placingOrder flag with orders, so one busy indicator covers both.
            _state.value = _state.value.copy(placingOrder = true, globalError = null)
            when (val result = repository.createTopUp(amount, method)) {
                is ApiResult.Ok -> {
                    _state.value = _state.value.copy(placingOrder = false)
                    onFinished(result.value)
                }
                is ApiResult.Err -> {
                    _state.value = _state.value.copy(placingOrder = false, globalError = result.message)
                    onFinished(null)
                }
            }
        }
    }
}
