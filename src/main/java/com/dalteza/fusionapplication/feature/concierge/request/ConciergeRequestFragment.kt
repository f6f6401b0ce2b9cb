/*
 * Reads the service list and a position from its arguments, shows that service's title,
 * description and price, and on continue packs a JSON request with payment flags into a Bundle for
 * CommonPaymentFragment. The service list and position are put back into that bundle, so the
 * payment screen works with the same selection.
 */
package com.dalteza.fusionapplication.feature.concierge.request

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.dalteza.fusionapplication.common.base.CbreFragment
import com.dalteza.fusionapplication.feature.concierge.ModelConcierge
import com.dalteza.fusionapplication.feature.payment.CommonPaymentFragment
import com.dalteza.fusionapplication.utility.StringUtils
import com.dalteza.hosty.R
import org.json.JSONObject

/**
 * The request form of one concierge service: comments (and, for a loan, the banner-board note),
 * then the payment screen with the options the service's price and frequency allow.
 */
class ConciergeRequestFragment : CbreFragment() {

    /**
     * Both getters read the arguments afresh on every access rather than caching. The !! makes a
     * missing service list throw at first use.
     */
    private val concierge get() = requireArguments().getParcelable<ModelConcierge>(ModelConcierge::class.java.name)!!
    private val position get() = requireArguments().getInt("position")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_concierge_request, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // position must be a valid index into listConcierge, or this throws
        // IndexOutOfBoundsException.
        val service = concierge.listConcierge[position]
        cbreToolbar.title = service.title
        cbreToolbar.setOnBackClickListener { onBackPressed() }
        view.findViewById<TextView>(R.id.tvRequestDescription).text = service.description
        // A price above zero shows the formatted price, followed by " / month" when frequency is
        // "month". With no frequency it shows the price alone, and a price of zero or less shows
        // the free label.
        view.findViewById<TextView>(R.id.tvRequestPrice).text = if (service.price > 0) {
            StringUtils.formatPrice(service.price.toFloat(), cbreConfig.buildingData.currencySymbol, true) +
                (service.frequency?.let { " / $it" } ?: "")
        } else {
            getString(R.string.concierge_request_free)
        }
        val note = view.findViewById<EditText>(R.id.etRequestNote)
        // The note field shows only for loans. For other services its text is still read on
        // continue, but openPayment does not use it.
        note.visibility = if (service.loan) View.VISIBLE else View.GONE
        view.findViewById<View>(R.id.btnRequestContinue).setOnClickListener {
            openPayment(service, view.findViewById<EditText>(R.id.etRequestComments).text.toString(), note.text.toString())
        }
    }

    private fun openPayment(service: ModelConcierge.Service, comments: String, note: String) {
        // Comments are sent even when empty. bannerBoardText is added only for loans, so other
        // requests never carry that key.
        val request = JSONObject().put("serviceId", service.serviceID).put("comments", comments)
        if (service.loan) request.put("bannerBoardText", note)
        // The flags fall into three cases. A free service sends pay_now 0, pay_later 1 and
        // subscribe 0. A priced service with no frequency sends 1, 1, 0. A priced service with a
        // frequency sends 0, 0, 1. A subscription requires a price, so a free service that has a
        // frequency is still treated as one-off.
        val priced = service.price > 0
        val subscription = priced && StringUtils.isNotEmpty(service.frequency)
        val bundle = Bundle().apply {
            putInt("position", position)
            putParcelable(ModelConcierge::class.java.name, concierge)
            putString("adhocConciergePayment", request.toString())
            // total_cost is the service's price as it stands, and frequency is passed along even
            // when null.
            putDouble("total_cost", service.price)
            putString("frequency", service.frequency)
            putString("pay_now", flag(priced && !subscription))
            putString("pay_later", flag(!subscription))
            putString("subscribe", flag(subscription))
        }
        // A loan is sent with the type concierge_loan, and anything else with concierge.
        CommonPaymentFragment.create(bundle, if (service.loan) "concierge_loan" else "concierge", false, null).display(activity)
    }

    /**
     * Payment flags travel as the strings "1" and "0", not as booleans.
     */
    private fun flag(on: Boolean) = if (on) "1" else "0"

    companion object {
        @JvmStatic
        fun newInstance(position: Int, concierge: ModelConcierge) = ConciergeRequestFragment().apply {
            arguments = Bundle().apply {
                putInt("position", position)
                putParcelable(ModelConcierge::class.java.name, concierge)
            }
        }
    }
}
