/*
 * One floor plan from the server: whether it is the default or a custom plan, plus an optional
 * name and image link.
 */
package com.dalteza.fusionapplication.data.model.response.floorplans

data class FloorPlanResponse(val type: FloorPlanType, val name: String?, val imageurl: String?)

enum class FloorPlanType { DEFAULT, CUSTOM }
