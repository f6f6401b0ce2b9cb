/*
 * Holds one floor plan's name and the URL of its image.
 */
package floorplan

data class FloorPlanItem(val name: String, val imageUrl: String)
