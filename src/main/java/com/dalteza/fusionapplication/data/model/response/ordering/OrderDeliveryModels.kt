/*
 * Delivery choices for an order: named locations with an optional cost, and titled time slots with
 * an optional date and times.
 */
package com.dalteza.fusionapplication.data.model.response.ordering

class OrderDeliveryLocationModel(val name: String, val cost: Float?)

class OrderDeliveryTimesModel(val title: String, val deliveryDate: String?, val startTime: String?, val endTime: String?)
