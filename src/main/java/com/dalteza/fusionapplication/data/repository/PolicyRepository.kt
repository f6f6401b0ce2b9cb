/*
 * Loads the policies and sends back the user's acceptances as a list of PolicyRequestUnit. The
 * server's reply to an acceptance arrives as a String.
 */
package com.dalteza.fusionapplication.data.repository

import com.dalteza.fusionapplication.data.ApiCallback
import com.dalteza.fusionapplication.data.ApiClient
import com.dalteza.fusionapplication.data.deliverTo
import com.dalteza.fusionapplication.data.model.request.PolicyRequestUnit
import com.dalteza.fusionapplication.data.policy.Policy

class PolicyRepository {
    fun getPolicies(callback: ApiCallback<List<Policy>>) =
        ApiClient.hostApi.getPolicies().deliverTo(callback)

    fun acceptPolicies(units: ArrayList<PolicyRequestUnit>, callback: ApiCallback<String>) =
        ApiClient.hostApi.acceptPolicies(units).deliverTo(callback)
}
