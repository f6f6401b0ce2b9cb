/*
 * Satisfaction-poll calls: fetching pending polls, dismissing one by id, and submitting its rating
 * with an optional comment. Dismiss and submit both answer with a ToastResponse.
 */
package com.dalteza.fusionapplication.data.repository

import com.dalteza.fusionapplication.data.ApiCallback
import com.dalteza.fusionapplication.data.ApiClient
import com.dalteza.fusionapplication.data.deliverTo
import com.dalteza.fusionapplication.data.model.response.poll.CsatQuestionResponse
import model.ToastResponse

class PollRepository {
    fun getPendingPolls(callback: ApiCallback<List<CsatQuestionResponse>>) =
        ApiClient.hostApi.getPendingPolls().deliverTo(callback)

    fun dismissCsat(id: String, callback: ApiCallback<ToastResponse>) =
        ApiClient.hostApi.dismissCsat(id).deliverTo(callback)

    /**
     * rating is sent as text. A null comment still produces the "comment" key, mapped to null,
     * rather than leaving the key out.
     */
    fun submitCsat(id: String, rating: String, comment: String?, callback: ApiCallback<ToastResponse>) =
        ApiClient.hostApi.submitCsat(id, mapOf("rating" to rating, "comment" to comment)).deliverTo(callback)
}
