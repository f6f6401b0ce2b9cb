/*
 * Runs a satisfaction survey through the steps LANDING, RATING and FINISH. It copies the display
 * fields of a CsatQuestionResponse and exposes LiveData that the UI reads, and that it writes for
 * rating and comment. Each user action updates step and sets an analytics EventName on event.
 * Closing before FINISH reports a dismissal to PollRepository. submit sends the rating and
 * comment, and the step moves to FINISH whether the request succeeds or fails.
 */
package com.dalteza.fusionapplication.feature.csat

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dalteza.fusionapplication.data.ApiCallback
import com.dalteza.fusionapplication.data.model.response.poll.CsatOption
import com.dalteza.fusionapplication.data.model.response.poll.CsatQuestionResponse
import com.dalteza.fusionapplication.data.repository.PollRepository
import com.dalteza.fusionapplication.utility.analytics.model.EventName
import model.ToastResponse
import network.ErrorResponse

class CsatViewModel(
    response: CsatQuestionResponse,
    private val repository: PollRepository
) : ViewModel() {

    enum class CsatStep {
        LANDING, RATING, FINISH
    }

    /**
     * Kept only for its id, which both repository calls send as a string.
     */
    private val _response = response
    val image: String?
    val serviceName: String
    val serviceRequestDate: String?

    val question: String
    val options: List<CsatOption>
    val responseId: String

    val step = MutableLiveData<CsatStep>()
    val submitting = MutableLiveData<Boolean>()
    val loading = MutableLiveData<Boolean>()
    val rating = MutableLiveData<Float>()
    val comment = MutableLiveData<String>("")
    val message = MutableLiveData<String>()
    val event = MutableLiveData<EventName?>()
    val dismissed = MutableLiveData<Boolean?>()

    /**
     * This is set when submit starts and never reset, so isSubmitted stays true even if the
     * request failed.
     */
    private var submitted = false
    val isSubmitted get() = submitted

    init {
        // init references
        image = response.image
        serviceName = response.serviceName
        serviceRequestDate = response.serviceRequestDateHuman
        question = response.question
        options = response.options
        responseId = response.id.toString()

        // Every new instance starts on LANDING and records CSAT_DISPLAYED before any observer is
        // attached.
        setStep(CsatStep.LANDING)
        event.value = EventName.CSAT_DISPLAYED
    }

    private fun notifyDismissal() {
        // Both outcomes of the dismissal call are ignored, so the UI gets no feedback from it.
        repository.dismissCsat(_response.id.toString(), object : ApiCallback<ToastResponse> {
            override fun onSuccess(result: ToastResponse?) { }
            override fun onError(errorResponse: ErrorResponse) { }
        })
    }

    private fun setStep(value: CsatStep) {
        step.value = value
    }

    fun onClose() {
        // A dismissal is reported only before FINISH, so closing after a submit sends no
        // dismissal.
        if (step.value == CsatStep.LANDING || step.value == CsatStep.RATING) {
            notifyDismissal()
        }

        // After onDismiss has set dismissed to true, closing emits no CSAT_CLOSED, so only
        // CSAT_DISMISSED is recorded.
        if (dismissed.value != true) {
            event.value = EventName.CSAT_CLOSED
        }
    }

    fun onDismiss() {
        dismissed.value = true
        event.value = EventName.CSAT_DISMISSED
    }

    fun onStartRating() {
        setStep(CsatStep.RATING)
        event.value = EventName.CSAT_ANSWER
    }

    fun submit() {
        submitting.value = true
        submitted = true
        loading.value = true

        // The rating goes as Float text; for example, 4 stars is sent as "4.0".
        repository.submitCsat(
            _response.id.toString(),
            rating.value.toString(),
            comment.value,
            object : ApiCallback<ToastResponse> {
                override fun onSuccess(result: ToastResponse?) {
                    loading.value = false
                    // A null result or message leaves an empty string.
                    message.value = result?.message ?: ""
                    setStep(CsatStep.FINISH)
                }

                // Errors still end on FINISH, but message keeps its previous value.
                override fun onError(errorResponse: ErrorResponse) {
                    loading.value = false
                    setStep(CsatStep.FINISH)
                }
            }
        )

        // These events fire as soon as the request is sent, not on its result. A non-empty comment
        // replaces CSAT_SUBMITTED with CSAT_COMMENT right away.
        event.value = EventName.CSAT_SUBMITTED
        if (!comment.value.isNullOrEmpty()) event.value = EventName.CSAT_COMMENT
    }
}
