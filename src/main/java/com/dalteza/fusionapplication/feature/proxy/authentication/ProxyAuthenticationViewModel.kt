/*
 * Submits a PIN for the injected user's email address through ProxyManager and exposes the outcome
 * as LiveData of Resource states.
 */
package com.dalteza.fusionapplication.feature.proxy.authentication

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dalteza.fusionapplication.data.model.UserModel
import com.dalteza.fusionapplication.feature.proxy.ProxyManager
import dagger.hilt.android.lifecycle.HiltViewModel
import resource.Resource
import javax.inject.Inject

/**
 * A ViewModel to handle submitting a proxy PIN for the current user.
 */
@HiltViewModel
class ProxyAuthenticationViewModel @Inject constructor(private val user: UserModel) : ViewModel() {
    private var _result = MutableLiveData<Resource<Unit>>()

    val result: LiveData<Resource<Unit>>
        get() = _result

    fun submitPin(pin: String) {
        // Loading is published before the call so the screen shows progress, and then one callback
        // sets Error or Success; setValue must run on the main thread.
        _result.value = Resource.Loading()
        ProxyManager.authenticate(
            user.emailAddress,
            pin,
            { _result.value = Resource.Error(it) },
            { _result.value = Resource.Success(Unit) }
        )
    }
}
