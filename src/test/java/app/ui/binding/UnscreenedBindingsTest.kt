/*
 * Runs under Robolectric with a Material Components theme. It inflates a set of layouts through
 * their generated binding classes and checks that each binding points at the views it claims:
 * children sit directly under the root, or the root is the expected view. Layouts that need a
 * parent are inflated into a host frame. A table of row layouts is inflated plainly and then
 * bound, and bind must hand back the same root. A second test binds a layout that lacks a required
 * view and expects the generated error naming that id.
 */
package app.ui.binding

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.test.core.app.ApplicationProvider
import com.dalteza.hosty.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The bindings whose screens are not in this code inflate and bind their layouts. */
@RunWith(RobolectricTestRunner::class)
class UnscreenedBindingsTest {
    /**
     * The themed context supplies the theme attributes these layouts read during inflation.
     */
    private val context = ContextThemeWrapper(
        ApplicationProvider.getApplicationContext(),
        R.style.Theme_MaterialComponents_Light_NoActionBar
    )
    private val inflater = LayoutInflater.from(context)
    private val parent = FrameLayout(context)

    /**
     * With attachToRoot false, the parent only supplies layout params, and the returned view is
     * the layout's own root.
     */
    private fun row(layout: Int): View = inflater.inflate(layout, parent, false)

    @Test
    fun layoutsInflateAndBind() {
        BookedSpaceDetailsBinding.inflate(inflater).run { assertSame(unlockBtn, root.findViewById<View>(R.id.unlockBtn)) }
        CheckoutBinding.inflate(inflater, parent, false).run { assertSame(root, listView.parent) }
        TsrRequestsBinding.inflate(inflater).run { assertSame(root, tsrRecyclerView.parent) }
        UploadProgressDialogBinding.inflate(inflater).run { assertSame(root, progressBar.parent) }
        // For this binding, the root view itself is the content layout.
        WarningDialogBinding.inflate(inflater, parent, false).run { assertSame(root, contentLayout) }

        val navHost = FrameLayout(context)
        // The two-argument inflate attaches the layout to the host, so the host becomes the text
        // view's parent.
        assertSame(navHost, NavItemBinding.inflate(inflater, navHost).navText.parent)
        val responseHost = FrameLayout(context)
        assertSame(responseHost, CustomFieldResponseBinding.inflate(inflater, responseHost).costLabel.parent)

        val rows = mapOf(
            R.layout.addon_option to { v: View -> AddonOptionBinding.bind(v).root },
            R.layout.custom_field_addon to { v: View -> CustomFieldAddonBinding.bind(v).root },
            R.layout.custom_field_cost to { v: View -> CustomFieldCostBinding.bind(v).root },
            R.layout.group_count to { v: View -> GroupCountBinding.bind(v).root },
            R.layout.labeled_text to { v: View -> LabeledTextBinding.bind(v).root },
            R.layout.linear_root to { v: View -> LinearRootBinding.bind(v).root },
            R.layout.mobile_access_error to { v: View -> MobileAccessErrorBinding.bind(v).root },
            R.layout.request_card to { v: View -> RequestCardBinding.bind(v).root },
        )
        // Each layout is inflated without its binding and then bound, so bind must find every
        // required view and return the inflated view as root.
        rows.forEach { (layout, bind) ->
            val view = row(layout)
            assertSame(view, bind(view))
        }
    }

    @Test
    fun bindNamesTheMissingView() {
        val error = assertThrows(NullPointerException::class.java) {
            // Binds the labeled text binding to the linear root layout, which has no amountLabel.
            LabeledTextBinding.bind(row(R.layout.linear_root))
        }
        // The message names the missing id by its full resource name: package, type and entry.
        assertEquals("Missing required view with ID: com.dalteza.hosty:id/amountLabel", error.message)
    }
}
