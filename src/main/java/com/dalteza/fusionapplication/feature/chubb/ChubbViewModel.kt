/*
 * Builds the card list for a screen with a user card for the current user and building tenant.
 * While NFC is reported off, a warning card goes in front of the user card. nfcCallback stores the
 * NFC state and rebuilds the whole list, then publishes it to itemsState as Resource.Success. The
 * warning card's two callbacks either drop the card and republish the list, or fire the one-shot
 * nfcEvent. Every publish hands out the same mutable items instance.
 */
package com.dalteza.fusionapplication.feature.chubb

import adapter.BindingItem
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dalteza.fusionapplication.common.base.ContextWrapper
import com.dalteza.fusionapplication.common.base.ResourceWrapper
import com.dalteza.fusionapplication.data.model.UserModel
import com.dalteza.fusionapplication.feature.mobileaccess.model.State
import com.dalteza.fusionapplication.utility.UiUtils
import resource.Resource
import usercard.UserCardItem
import util.isWarningItem
import warning.WarningItem

class ChubbViewModel(
    private val resourceWrapper: ResourceWrapper,
    contextWrapper: ContextWrapper
) : ViewModel() {

    private val itemsState = MutableLiveData<Resource<List<BindingItem<*>>>>()
    private val nfcEvent = MutableLiveData<Unit?>()

    private val items = mutableListOf<BindingItem<*>>()

    /**
     * user and tenant are read once when the view model is built, so later config changes only
     * show after it is recreated.
     */
    private val user: UserModel = UiUtils.getCbreConfig(contextWrapper.appContext).currentUser()
    private val tenant: String = UiUtils.getCbreConfig(contextWrapper.appContext).buildingData.tenant

    /**
     * The state starts as STATE_ON, but nothing is published until the first nfcCallback call.
     */
    private var nfcState = State.STATE_ON

    fun getNfcEvent(): LiveData<Unit?> = nfcEvent

    fun getItemsState(): LiveData<Resource<List<BindingItem<*>>>> = itemsState

    /**
     * Each NFC state change replaces the whole list instead of patching it.
     */
    fun nfcCallback(state: State) {
        nfcState = state
        refreshItems()
    }

    private fun dismissNfcWarning() {
        // Only the first warning item is removed, and the list is republished with setValue, so
        // this must run on the main thread.
        items.firstOrNull { it.isWarningItem() }?.let { items.remove(it) }
        itemsState.value = Resource.Success(items)
    }

    /**
     * The event is cleared once delivered, so an observer added later (after a rotation) does not
     * get it again.
     */
    private fun openNfcSettings() {
        nfcEvent.value = Unit
        nfcEvent.value = null
    }

    private fun refreshItems() {
        // Clearing first means the result depends only on nfcState. STATE_OFF gives [warning, user
        // card], and STATE_ON or any other state gives [user card].
        items.clear()

        when(nfcState) {
            State.STATE_ON -> items.firstOrNull { it.isWarningItem() }?.let { items.remove(it) }
            State.STATE_OFF -> {
                // While NFC is off, the warning card goes first in the list
                if (items.none { it.isWarningItem() }) {
                    items.add(0,
                        WarningItem.create(
                            resourceWrapper,
                            ::dismissNfcWarning,
                            ::openNfcSettings
                        )
                    )
                }
            }
            else -> {}
        }

        // The user card always comes last. For example, "Ann Lee" with the tenant string shown
        // below it.
        items.add(UserCardItem("${user.firstName} ${user.lastName}", tenant))
        // postValue can be called from any thread, unlike the setValue used in dismissNfcWarning.
        itemsState.postValue(Resource.Success(items))
    }
}
