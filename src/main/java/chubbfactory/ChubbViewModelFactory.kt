/*
 * Whatever ViewModel class the provider asks for, it builds a ChubbViewModel from the two wrappers
 * it was constructed with.
 */
package chubbfactory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.dalteza.fusionapplication.common.base.ContextWrapper
import com.dalteza.fusionapplication.common.base.ResourceWrapper
import com.dalteza.fusionapplication.feature.chubb.ChubbViewModel

class ChubbViewModelFactory(
    private val resourceWrapper: ResourceWrapper,
    private val contextWrapper: ContextWrapper
) : ViewModelProvider.Factory {
    /**
     * modelClass is never consulted, so the result is always a ChubbViewModel cast to T.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = ChubbViewModel(resourceWrapper, contextWrapper) as T
}
