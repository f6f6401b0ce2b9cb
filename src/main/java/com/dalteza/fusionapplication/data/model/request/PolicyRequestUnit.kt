/*
 * Carries only the policy's id, taken at construction, for acceptPolicies.
 */
package com.dalteza.fusionapplication.data.model.request

import com.dalteza.fusionapplication.data.policy.Policy

class PolicyRequestUnit(policy: Policy) {
    val policyId: String = policy.id
}
