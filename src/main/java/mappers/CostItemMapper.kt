/*
 * Turns one priced form answer into a single cost line with quantity 1.
 */
package mappers

import adapter.BindingItem
import com.dalteza.fusionapplication.feature.concierge.request.AdHocOrderCostItem
import costitems.CostLineItem

/** A priced registration answer as a cost line ("Lunch: Yes"). */
object CostItemMapper {
    /**
     * The "field" prefix plus id keeps these keys apart from other line kinds. A null title or
     * value is dropped from the name, so title "Lunch" with no value gives just "Lunch".
     */
    fun map(customFieldCost: AdHocOrderCostItem.CustomFieldCost, id: String, currencySymbol: String): BindingItem<*> =
        CostLineItem(
            kind = "field$id",
            name = listOfNotNull(customFieldCost.title, customFieldCost.value).joinToString(": "),
            quantity = 1,
            pricePerQuantity = customFieldCost.cost.toFloat(),
            currencySymbol = currencySymbol
        )
}
