package listitem

/** One nutrition row of a product: its title and value. */
data class AttributeItem(val title: String, val value: String?)
