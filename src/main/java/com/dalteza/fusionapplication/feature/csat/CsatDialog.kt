/*
 * A poll dialog driven by a CsatViewModel. The poll arrives in the arguments and is turned back
 * into an object in onCreate. After that, the dialog only forwards clicks to the view model and
 * mirrors its step, loading, message and event values in the views. The step switches between the
 * landing, rating and finish panels. Submit is enabled from the loading state and the current
 * rating, and close is labelled from the step.
 */
package com.dalteza.fusionapplication.feature.csat

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.RatingBar
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.dalteza.fusionapplication.data.ApiCallback
import com.dalteza.fusionapplication.data.model.response.poll.CsatQuestionResponse
import com.dalteza.fusionapplication.data.repository.PollRepository
import com.dalteza.fusionapplication.feature.csat.CsatViewModel.CsatStep
import com.dalteza.fusionapplication.utility.analytics.AnalyticsTracker
import com.dalteza.hosty.R
import com.google.gson.Gson
import network.ErrorResponse

/** The customer-satisfaction poll: landing, then rating and comment, then the server's answer. */
class CsatDialog : DialogFragment() {

    companion object {
        private const val TAG = "csat"
        private const val ARG_POLL = "poll"

        /**
         * The poll is passed as a Gson JSON string, so it need not be Parcelable or Serializable.
         * onCreate parses it back with Gson.
         */
        fun newInstance(poll: CsatQuestionResponse) =
            CsatDialog().apply { arguments = bundleOf(ARG_POLL to Gson().toJson(poll)) }

        /** Asks the server for pending polls and shows the first over [host], once. */
        fun showPending(host: Fragment) {
            PollRepository().getPendingPolls(object : ApiCallback<List<CsatQuestionResponse>> {
                override fun onSuccess(data: List<CsatQuestionResponse>?) {
                    // Only the first pending poll is shown; an empty or null list shows nothing.
                    val poll = data?.firstOrNull() ?: return
                    // A host that is no longer added shows nothing, because its
                    // childFragmentManager is used only while it is attached.
                    val fragmentManager = host.takeIf { it.isAdded }?.childFragmentManager ?: return
                    // Showing a dialog after state is saved would throw, and a fragment already
                    // under TAG means a poll is on screen. Returning in either case keeps at most
                    // one poll open at a time.
                    if (fragmentManager.isStateSaved || fragmentManager.findFragmentByTag(TAG) != null) return
                    newInstance(poll).show(fragmentManager, TAG)
                }

                // Errors are silent: no poll is shown and no message is given.
                override fun onError(errorResponse: ErrorResponse) {}
            })
        }
    }

    private lateinit var viewModel: CsatViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The poll is parsed on every onCreate, but ViewModelProvider returns the view model it
        // already holds for this fragment, so the factory runs only when none exists yet.
        val poll = Gson().fromJson(requireArguments().getString(ARG_POLL), CsatQuestionResponse::class.java)
        viewModel = ViewModelProvider(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>) = CsatViewModel(poll, PollRepository()) as T
        }).get(CsatViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.csat_dialog, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val rating = view.findViewById<RatingBar>(R.id.csatRating)
        val comment = view.findViewById<EditText>(R.id.csatComment)
        val submit = view.findViewById<Button>(R.id.csatSubmit)
        val close = view.findViewById<Button>(R.id.csatClose)
        val message = view.findViewById<TextView>(R.id.csatMessage)
        view.findViewById<TextView>(R.id.csatServiceName).text = viewModel.serviceName
        view.findViewById<TextView>(R.id.csatRequestDate).text = viewModel.serviceRequestDate
        view.findViewById<TextView>(R.id.csatQuestion).text = viewModel.question
        // Stars and maximum both equal the number of options, so a poll with five options shows
        // five stars.
        rating.numStars = viewModel.options.size
        rating.max = viewModel.options.size

        view.findViewById<View>(R.id.csatStart).setOnClickListener { viewModel.onStartRating() }
        // Submit is enabled only once a rating above zero is chosen.
        rating.setOnRatingBarChangeListener { _, value, _ -> submit.isEnabled = value > 0 }
        submit.setOnClickListener {
            // The rating and comment are copied into the view model only on submit, so until then
            // they exist only in the views.
            viewModel.rating.value = rating.rating
            viewModel.comment.value = comment.text.toString()
            viewModel.submit()
        }
        // onClose runs before dismiss, so the view model learns of the close before the dialog
        // goes away.
        close.setOnClickListener {
            viewModel.onClose()
            dismiss()
        }

        // Exactly one panel matches each step. The close button reads done on the finish step and
        // close otherwise.
        viewModel.step.observe(viewLifecycleOwner) { step ->
            view.findViewById<View>(R.id.csatLanding).visibility = if (step == CsatStep.LANDING) View.VISIBLE else View.GONE
            view.findViewById<View>(R.id.csatRatingStep).visibility = if (step == CsatStep.RATING) View.VISIBLE else View.GONE
            message.visibility = if (step == CsatStep.FINISH) View.VISIBLE else View.GONE
            close.setText(if (step == CsatStep.FINISH) R.string.csat_done else R.string.csat_close)
        }
        // Submit stays disabled while loading. Once loading ends, it re-enables only if a rating
        // above zero is set.
        viewModel.loading.observe(viewLifecycleOwner) { submit.isEnabled = !it && rating.rating > 0 }
        viewModel.message.observe(viewLifecycleOwner) { message.text = it }
        // A null event tracks nothing; otherwise its key is sent to AnalyticsTracker.
        viewModel.event.observe(viewLifecycleOwner) { event ->
            event?.let { AnalyticsTracker.trackEvent(context, it.key, null, null) }
        }
    }

    /**
     * Back or an outside tap cancels the dialog without pressing close, so onDismiss and then
     * onClose are called here. Dismissing through the close button does not reach this method.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        viewModel.onDismiss()
        viewModel.onClose()
    }
}
