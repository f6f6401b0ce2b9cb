/*
 * Rebuilds its rows from scratch on each setExternalLinks call, one TextView per link in list
 * order, coloured like a button and padded above and below by the shared spacing. Each row hands
 * its own link model to the listener rather than opening anything itself.
 */
package com.dalteza.fusionapplication.customview

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.dalteza.fusionapplication.data.model.ExternalLinks
import com.dalteza.fusionapplication.data.model.ExternalLinksFieldsModel
import com.dalteza.hosty.R

/** One tappable row per link, labelled with its title (or its address when untitled). */
class ExternalLinksView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    fun interface OnLinkClickListener {
        fun onLinkClicked(link: ExternalLinksFieldsModel)
    }

    init {
        orientation = VERTICAL
    }

    fun setExternalLinks(links: ExternalLinks?, listener: OnLinkClickListener) {
        removeAllViews()
        val padding = resources.getDimensionPixelSize(R.dimen.views_spacing)
        // A null ExternalLinks or a null list leaves the view empty once the old rows are removed.
        links?.links.orEmpty().forEach { link ->
            addView(TextView(context).apply {
                // A link with neither a title nor a url gets a row with no text that still takes
                // taps.
                text = link.title ?: link.url
                setTextColor(ContextCompat.getColor(context, R.color.views_button_fill))
                setPadding(0, padding, 0, padding)
                setOnClickListener { listener.onLinkClicked(link) }
            })
        }
    }
}
