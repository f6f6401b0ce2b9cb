/*
 * Read-only screen for a Policy passed in the intent. Its title becomes both the window title and
 * the header text, and its content is rendered from HTML.
 */
package com.dalteza.fusionapplication.feature.legal

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.core.text.HtmlCompat
import com.dalteza.fusionapplication.common.base.CbreActivity
import com.dalteza.fusionapplication.data.policy.Policy
import com.dalteza.hosty.R

/**
 * Shows a vendor's terms: the policy's title and its (HTML) content.
 */
class ActivityTerms : CbreActivity() {

    enum class Mode { READ }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_terms)
        // A missing extra, or one that is not a Policy, gives null. The titles then stay empty and
        // the content blank instead of failing.
        val policy = intent.getSerializableExtra(EXTRA_POLICY) as? Policy
        title = policy?.title
        findViewById<TextView>(R.id.terms_title).text = policy?.title
        // Null content becomes an empty string before parsing. Legacy mode separates block
        // elements with blank lines.
        findViewById<TextView>(R.id.terms_content).text =
            HtmlCompat.fromHtml(policy?.content.orEmpty(), HtmlCompat.FROM_HTML_MODE_LEGACY)
    }

    companion object {
        private const val EXTRA_POLICY = "policy"
        private const val EXTRA_MODE = "mode"

        fun createIntent(context: Context, policy: Policy?, mode: Mode): Intent =
            Intent(context, ActivityTerms::class.java)
                .putExtra(EXTRA_POLICY, policy)
                .putExtra(EXTRA_MODE, mode)
    }
}
