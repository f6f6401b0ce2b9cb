/*
 * Inflates a layout whose cardsList container gets one text row per card, built from the card's
 * name and organization. The request starts once the view exists, and the loading state stays
 * until either callback hides it. An error shows its message.
 */
package com.dalteza.fusionapplication.feature.proxy.cards

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.dalteza.fusionapplication.common.base.CbreFragment
import com.dalteza.fusionapplication.feature.proxy.ProxyManager
import com.dalteza.hosty.R

/**
 * The signed-in user's Proxy access cards.
 */
class ProxyCardsFragment : CbreFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_proxy_cards, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showLoading()
        ProxyManager.getCards({ error ->
            hideLoading()
            showError(error.message)
        }) { cards ->
            hideLoading()
            // getView() is read when the reply arrives, so a reply that comes after the view is
            // gone adds nothing.
            val list = getView()?.findViewById<LinearLayout>(R.id.cardsList) ?: return@getCards
            cards.forEach { card ->
                list.addView(TextView(requireContext()).apply {
                    text = getString(R.string.proxy_card_row, card.name, card.organization)
                })
            }
        }
    }

    companion object {
        fun newInstance() = ProxyCardsFragment()
    }
}
