package com.dratano.ui

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.dratano.BuildConfig
import com.dratano.data.AppRepository
import com.dratano.data.api.ApiResult
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class AppViewModel(app: Application) : AndroidViewModel(app) {
    private val repository = AppRepository(app, BuildConfig.API_BASE_URL)
    private val _state = MutableStateFlow(UiState())
    fun refreshAll() {
        viewModelScope.launch {
            _state.value = _state.value.copy(isLoading = true)
            // Holds the latest failure message. Each failing call, except the top-up one, replaces
            // any earlier message. It reaches the state only at the end, so one failure never
            // stops the remaining loads.
            var primaryError: String? = null
            when (val result = repository.wallet()) {
                is ApiResult.Ok -> _state.value = _state.value.copy(
                    balance = result.value.balance ?: 0L,
                    mutations = result.value.mutations ?: emptyList()
                )
                is ApiResult.Err -> primaryError = result.message
            }
            val selectedCategory = _state.value.selectedCategory
            when (val result = repository.products(category = selectedCategory)) {
                is ApiResult.Ok -> _state.value = _state.value.copy(products = result.value)
                is ApiResult.Err -> primaryError = result.message
            }
            // With no category, the list just loaded is already unfiltered, so it is reused and a
            // second request is skipped.
            if (selectedCategory == null) {
                _state.value = _state.value.copy(topupProducts = _state.value.products)
            } else {
                // With a category selected, the top-up list needs its own unfiltered request. This
                // failure is recorded only if nothing earlier failed, so it never hides an earlier
                // message.
                when (val result = repository.products()) {
                    is ApiResult.Ok -> _state.value = _state.value.copy(topupProducts = result.value)
                    is ApiResult.Err -> primaryError = primaryError ?: result.message
                }
            }
            when (val result = repository.categories()) {
                is ApiResult.Ok -> _state.value = _state.value.copy(categories = result.value)
                is ApiResult.Err -> primaryError = result.message
            }
            // Null stock counts as 0 and null active as not active, so an item with neither set is
            // hidden. A failure here leaves the previous list and sets no error.
            when (val result = repository.digitalProducts()) {
                is ApiResult.Ok -> _state.value = _state.value.copy(
                    // Hide items that are out of stock unless explicitly marked active
                    digitalProducts = result.value.filterNot { (it.availableStock ?: 0) <= 0 && it.active != true },
                )
                is ApiResult.Err -> Unit
            }
            when (val result = repository.paymentMethods()) {
                is ApiResult.Ok -> _state.value = _state.value.copy(paymentOptions = result.value.gateway ?: emptyList())
                is ApiResult.Err -> primaryError = result.message
            }
            // Banner, logo and unread-count failures are silent and keep the previous values.
            when (val result = repository.banners()) {
                is ApiResult.Ok -> _state.value = _state.value.copy(banners = result.value)
                is ApiResult.Err -> Unit
            }
            when (val result = repository.operatorLogos()) {
                is ApiResult.Ok -> _state.value = _state.value.copy(operatorLogos = result.value)
                is ApiResult.Err -> Unit
            }
            when (val result = repository.unreadNotifications()) {
                is ApiResult.Ok -> _state.value = _state.value.copy(unreadNotifications = result.value.count ?: 0)
                is ApiResult.Err -> Unit
            }
            _state.value = _state.value.copy(isLoading = false, error = primaryError)
        }
    }

    /** Opens a service category and loads its products and operator groups. */
    fun openService(category: String) {
        // Reset before launching, so products or operators from the previous category are never
        // shown with the new one.
        _state.value = _state.value.copy(
            activeServiceCategory = category,
            selectedServiceOperator = null,
            operatorGroups = emptyList(),
            activeServiceLoading = true,
            activeServiceProducts = emptyList()
        )
        viewModelScope.launch {
            when (val result = repository.products(category = category)) {
                is ApiResult.Ok -> _state.value = _state.value.copy(activeServiceProducts = result.value)
                is ApiResult.Err -> _state.value = _state.value.copy(error = result.message)
            }
            when (val result = repository.operatorGroups(category)) {
                is ApiResult.Ok -> _state.value = _state.value.copy(operatorGroups = result.value)
                is ApiResult.Err -> _state.value = _state.value.copy(error = result.message)
            }
            // Cleared even when either request failed.
            _state.value = _state.value.copy(activeServiceLoading = false)
        }
    }

    fun selectServiceOperator(operator: String?) {
        _state.value = _state.value.copy(selectedServiceOperator = operator)
    }

    fun closeService() {
        _state.value = _state.value.copy(
                activeServiceCategory = null,
                activeServiceProducts = emptyList(),
                selectedServiceOperator = null,
                operatorGroups = emptyList()
        )
    }

}
