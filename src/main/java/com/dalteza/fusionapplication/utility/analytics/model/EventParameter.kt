/*
 * Keys for analytics event parameters, such as product and vendor names and ids.
 */
package com.dalteza.fusionapplication.utility.analytics.model

enum class EventParameter(val key: String) {
    SERVICE_TITLE("service_title"),
    CONCIERGE_SERVICES("concierge_services"),
    PRODUCT_NAME("product_name"),
    PRODUCT_ID("product_id"),
    RE_ORDER("re_order"),
    VENDOR_ID("vendor_id"),
    VENDOR_NAME("vendor_name"),
    VENDOR("vendor"),
    CATEGORY("category"),
    SUB_CATEGORY("sub_category")
}
