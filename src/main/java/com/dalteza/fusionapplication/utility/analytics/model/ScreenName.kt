/*
 * Screen names with the key strings that screen views are logged under.
 */
package com.dalteza.fusionapplication.utility.analytics.model

enum class ScreenName(val key: String) {
    CONCIERGE_BROWSE("concierge_browse"),
    /**
     * The key splits the words that the enum name joins.
     */
    CONCIERGE_MYREQUESTS("concierge_my_requests"),
    EVENTS("events"),
    EVENTS_MY_BOOKINGS("events_my_bookings"),
    F_B_ORDER_PLACED("f_b_order_placed"),
    F_B_ORDER_SUMMARY("f_b_order_summary"),
    F_B_MENU_PRODUCT_OPTIONS("f_b_menu_product_options"),
    F_B_MENU_PRODUCT_LIST("f_b_menu_product_list"),
    F_B_MENU_VENDOR_LIST("f_b_menu_vendor_list"),
    SERVICE_REQUESTS("service_requests")
}
