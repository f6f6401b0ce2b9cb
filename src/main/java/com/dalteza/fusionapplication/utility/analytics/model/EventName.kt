/*
 * Analytics event names with the key strings they are logged under.
 */
package com.dalteza.fusionapplication.utility.analytics.model

enum class EventName(val key: String) {
    CONCIERGE_TAPPED("concierge_tapped"),
    CONCIERGE_SUBMITTED("concierge_submitted"),
    CSAT_DISPLAYED("csat_displayed"),
    CSAT_CLOSED("csat_closed"),
    CSAT_DISMISSED("csat_dismissed"),
    CSAT_ANSWER("csat_answer"),
    CSAT_SUBMITTED("csat_submitted"),
    CSAT_COMMENT("csat_comment"),
    LOADING_BAYS_VIEWED("loading_bays_viewed"),
    LOADING_BAY_MY_REQUESTS_VIEWED("loading_bay_my_requests_viewed"),
    /**
     * The food and beverage keys carry no prefix: this entry logs as "remove_from_cart", in the
     * same style as ADD_TO_CART.
     */
    FOOD_AND_BEV_REMOVE_FROM_CART("remove_from_cart"),
    ADD_TO_CART("add_to_cart"),
    RE_ORDER_VIEWED("re_order_viewed"),
    FOOD_AND_BEV_VENDOR_TAPPED("vendor_tapped"),
    SERVICE_REQUEST_SUBMIT("service_request_submit")
}
