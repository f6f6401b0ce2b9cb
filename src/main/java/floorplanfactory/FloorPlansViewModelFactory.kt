/*
 * Lets a ViewModelProvider build FloorPlansViewModel around the given repository. create ignores
 * modelClass and casts the result, so this factory serves only that one view model.
 */
package floorplanfactory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.dalteza.fusionapplication.data.repository.FloorPlanRepository
import com.dalteza.fusionapplication.feature.buildinginfo.floorplans.FloorPlansViewModel

class FloorPlansViewModelFactory(private val repository: FloorPlanRepository) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = FloorPlansViewModel(repository) as T
}
