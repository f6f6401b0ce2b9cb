/*
 * Creates view models for a ViewModelProvider. create returns a new registration view model, cast
 * to the requested type, whatever class is passed.
 */
package viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.dalteza.fusionapplication.common.base.ResourceWrapper
import com.dalteza.fusionapplication.feature.gallagher.registration.GallagherRegistrationViewModel

@Suppress("UNUSED_PARAMETER")
class ViewModelFactory(resourceWrapper: ResourceWrapper) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = GallagherRegistrationViewModel() as T
}
