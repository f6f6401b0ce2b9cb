/*
 * Keeps one process-wide cart in a Kotlin object, with static accessors for Java callers.
 * setCartProducts replaces the cart lines as a whole, copying the list and tying the cart id to
 * it. A non-empty cart gets a random UUID once, and an empty one triggers clearCart. clearCart
 * resets the vendor, id, delivery choice and category warning flag but leaves selectedVendor, so
 * the open menu survives an emptied cart.
 */
package cart

import com.dalteza.fusionapplication.data.model.response.ordering.OrderDeliveryTimesModel
import com.dalteza.fusionapplication.data.model.response.ordering.Vendor
import com.dalteza.fusionapplication.feature.ordering.model.CartProduct
import java.util.UUID

/**
 * The one in-memory cart: the vendor whose menu is open, the vendor owning the cart lines, the lines,
 * the cart id and the chosen delivery location and slot.
 */
object CartManager {
    private var selectedVendor: Vendor? = null
    private var vendor: Vendor? = null
    private var cartProducts = ArrayList<CartProduct>()
    private var cartId: String? = null
    private var deliveryTime: OrderDeliveryTimesModel? = null
    private var deliveryLocation: String? = null
    private var categoryWarningShown = false

    @JvmStatic fun getSelectedVendor(): Vendor? = selectedVendor

    @JvmStatic fun setSelectedVendor(vendor: Vendor?) {
        selectedVendor = vendor
    }

    @JvmStatic fun getVendor(): Vendor? = vendor

    @JvmStatic fun setVendor(vendor: Vendor?) {
        this.vendor = vendor
    }

    /**
     * Returns the live list, not a copy. Changing it directly skips the id and clearing logic in
     * setCartProducts.
     */
    @JvmStatic fun getCartProducts(): ArrayList<CartProduct> = cartProducts

    @JvmStatic fun setCartProducts(products: List<CartProduct>) {
        cartProducts = ArrayList(products)
        // Example: setting an empty list on a cart with id X nulls X and the vendor. Adding one
        // line afterwards creates a fresh id, and further additions keep it.
        if (cartProducts.isEmpty()) clearCart() else if (cartId == null) cartId = UUID.randomUUID().toString()
    }

    /**
     * cartProducts + product builds a new list, which setCartProducts then copies again.
     */
    @JvmStatic fun addToCart(product: CartProduct) = setCartProducts(cartProducts + product)

    @JvmStatic fun clearCart() {
        cartProducts = ArrayList()
        vendor = null
        cartId = null
        deliveryTime = null
        deliveryLocation = null
        categoryWarningShown = false
    }

    @JvmStatic fun isCategoryWarningShown() = categoryWarningShown

    @JvmStatic fun setCategoryWarningShown(shown: Boolean) {
        categoryWarningShown = shown
    }

    @JvmStatic fun getCartId(): String? = cartId

    @JvmStatic fun setDeliveryTime(time: OrderDeliveryTimesModel?) {
        deliveryTime = time
    }

    @JvmStatic fun setDeliveryLocation(location: String?) {
        deliveryLocation = location
    }

    @JvmStatic fun getDeliveryLocation(): String? = deliveryLocation

    @JvmStatic fun getDeliveryDate(): String? = deliveryTime?.deliveryDate

    @JvmStatic fun getStartTime(): String? = deliveryTime?.startTime

    @JvmStatic fun getEndTime(): String? = deliveryTime?.endTime
}
