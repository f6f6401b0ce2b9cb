/*
 * Drives a Gallagher device registration for the UI through two LiveData streams: the registration
 * state (loading, success or a typed error), and a signal that the user must pick a second factor.
 * register starts the SDK call. If the SDK asks for a second factor, its selection callback is
 * parked here, and the UI answers through selectSecondFactor, which resumes the same registration.
 * Errors are split into invitation errors and generic ones, each carrying string resources for the
 * screen.
 */
package com.dalteza.fusionapplication.feature.gallagher.registration

import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dalteza.fusionapplication.common.base.ContextWrapper
import com.dalteza.fusionapplication.utility.UiUtils
import com.dalteza.hosty.R
import com.gallagher.security.mobileaccess.MobileAccess
import com.gallagher.security.mobileaccess.MobileCredential
import com.gallagher.security.mobileaccess.RegistrationException
import com.gallagher.security.mobileaccess.RegistrationListener
import com.gallagher.security.mobileaccess.SecondFactorAuthenticationType
import resource.Resource

/**
 * Registers this device with the Gallagher SDK using an invitation code, asking the user for the
 * second factor when the SDK needs it.
 */
class GallagherRegistrationViewModel : ViewModel() {
    private val registrationState = MutableLiveData<Resource<Unit>>()
    private val secondFactorRequest = MutableLiveData<Unit>()
    /**
     * The SDK's pending callback, held only between a second-factor request and the user's answer.
     */
    private var secondFactorSelection: ((SecondFactorAuthenticationType) -> Unit)? = null

    fun registrationState(): LiveData<Resource<Unit>> = registrationState

    fun secondFactorRequest(): LiveData<Unit> = secondFactorRequest

    fun register(invitationCode: String) {
        // The UI sees Loading before the SDK is contacted.
        registrationState.value = Resource.Loading()
        // The cloud URL given to the SDK is the app's configured base URL.
        val cloudUrl = UiUtils.getCbreConfig(ContextWrapper.getInstance().appContext).baseUrl
        MobileAccess.register(cloudUrl, invitationCode, object : RegistrationListener {
            override fun onSecondFactorRequired(select: (SecondFactorAuthenticationType) -> Unit) {
                // The callback is stored before the UI is signalled, so it is already in place
                // when the UI answers.
                secondFactorSelection = select
                secondFactorRequest.value = Unit
            }

            override fun onRegistered(credential: MobileCredential) {
                registrationState.value = Resource.Success(Unit)
            }

            override fun onFailed(error: RegistrationException) {
                // Invitation errors carry only a message; any other failure carries a message and
                // a title, and both keep the SDK error code.
                registrationState.value = Resource.Error(
                    if (error.isInvitationError) GallagherRegistrationError.InvitationError(error.errorCode, R.string.gallagher_invalid_invitation)
                    else GallagherRegistrationError.GenericError(error.errorCode, R.string.gallagher_registration_error, R.string.gallagher_registration_error_title)
                )
            }
        })
    }

    fun selectSecondFactor(type: SecondFactorAuthenticationType) {
        // With no pending request, or one already answered, the call does nothing.
        val select = secondFactorSelection ?: return
        // Cleared before use, so a second tap cannot resume the registration twice.
        secondFactorSelection = null
        // Loading is shown again while the SDK continues after the choice.
        registrationState.value = Resource.Loading()
        select(type)
    }

    sealed class GallagherRegistrationError : Exception() {
        class GenericError(val errorCode: String?, @StringRes val messageRes: Int, @StringRes val titleRes: Int) : GallagherRegistrationError()
        class InvitationError(val errorCode: String?, @StringRes val messageRes: Int) : GallagherRegistrationError()
    }
}
