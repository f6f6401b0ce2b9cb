/*
 * Builds a Bundle from key-value pairs by delegating to bundleOf.
 */
package bundle

import android.os.Bundle
import androidx.core.os.bundleOf

object BundleBuilder {
    fun build(vararg pairs: Pair<String, Any?>): Bundle = bundleOf(*pairs)
}
