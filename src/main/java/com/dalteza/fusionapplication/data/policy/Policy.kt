/*
 * A policy shown to the user, optionally tied to a vendor, and flagged when it is mandatory.
 */
package com.dalteza.fusionapplication.data.policy

import java.io.Serializable

class Policy(
    val id: String,
    val vendorId: String?,
    val title: String?,
    val content: String?,
    val isMandatory: Boolean,
) : Serializable
