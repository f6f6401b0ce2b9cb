/*
 * Declares a single callback that takes no arguments and returns nothing; the implementing page
 * decides what a filter press does.
 */
package filter

/** A tab page with a filter; the loading-bay toolbar's filter icon calls it. */
interface Filterable {
    fun onFilterPressed()
}
