/*
 * Lets Hilt inject HostApi by handing out ApiClient's lazily built instance, so injected and
 * static callers share one client.
 */
package com.dalteza.fusionapplication.data.di

import com.dalteza.fusionapplication.data.ApiClient
import com.dalteza.fusionapplication.data.HostApi
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

@Module
@InstallIn(SingletonComponent::class)
object HostApiModule {
    @Provides
    fun provideHostApi(): HostApi = ApiClient.hostApi
}
