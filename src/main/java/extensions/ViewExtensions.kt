/*
 * Binds text and images to views: text hides its view when it is empty, and images are loaded
 * through Picasso or cleared.
 */
package extensions

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.squareup.picasso.Picasso

/** Shows [text], or hides the view when there is none. */
fun TextView.bindText(text: String?) {
    this.text = text
    visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
}

/** Loads the image at [url] into this view; without a url the view is cleared. */
fun ImageView.loadImage(url: String?) {
    if (url.isNullOrBlank()) {
        // Cancels any pending load first, so an earlier request can't fill the view after it has
        // been cleared.
        Picasso.get().cancelRequest(this)
        setImageDrawable(null)
    } else {
        Picasso.get().load(url).into(this)
    }
}
