/*
 * Analytics event categories with the key strings they are logged under.
 */
package com.dalteza.fusionapplication.utility.analytics.model

enum class EventCategory(val key: String) {
    CONCIERGE("concierge"),
    FOOD_AND_BEV("food_and_beverage"),
    LOADING_BAY("loading_bay")
}
