/*
 * Hilt provides the UserModel to objects in the ViewModel component by asking the app config for
 * its current user. The provider has no scope, so each injection reads the config again.
 */
package com.dalteza.fusionapplication.feature.proxy.authentication

import android.content.Context
import com.dalteza.fusionapplication.data.model.UserModel
import com.dalteza.fusionapplication.utility.UiUtils
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.components.ViewModelComponent
import dagger.hilt.android.qualifiers.ApplicationContext

/**
 * The signed-in user from the app config, for ProxyAuthenticationViewModel.
 */
@Module
@InstallIn(ViewModelComponent::class)
object ProxyUserModule {
    @Provides
    fun user(@ApplicationContext context: Context): UserModel = UiUtils.getCbreConfig(context).currentUser()
}
