/*
 * Holds one process-wide, in-memory list of policies behind a lazily created instance. refresh
 * replaces the list when the repository answers, and lookups pick the first policy whose vendorId
 * matches.
 */
package policy

import com.dalteza.fusionapplication.data.ApiCallback
import com.dalteza.fusionapplication.data.policy.Policy
import com.dalteza.fusionapplication.data.repository.PolicyRepository
import network.ErrorResponse

/** The T&C policies from the backend, kept in memory; vendors' terms are looked up by vendor id. */
class PolicyManager private constructor() {

    val policies = Policies()

    /** Fetches the policies again; the held ones stay until the answer comes. */
    fun refresh() {
        PolicyRepository().getPolicies(object : ApiCallback<List<Policy>> {
            override fun onSuccess(data: List<Policy>?) {
                // A null answer empties the list. An error leaves the held list untouched.
                policies.all = data.orEmpty()
            }

            override fun onError(errorResponse: ErrorResponse) = Unit
        })
    }

    class Policies {
        internal var all: List<Policy> = emptyList()

        /**
         * Returns null before the first successful refresh and when no policy has this vendor id.
         * If several match, the earliest one wins.
         */
        fun getPolicy(vendorId: String): Policy? = all.firstOrNull { it.vendorId == vendorId }
    }

    companion object {
        /**
         * by lazy is synchronized by default, so concurrent first calls still share one instance.
         */
        private val manager by lazy { PolicyManager() }

        @JvmStatic
        fun getInstance(): PolicyManager = manager
    }
}
