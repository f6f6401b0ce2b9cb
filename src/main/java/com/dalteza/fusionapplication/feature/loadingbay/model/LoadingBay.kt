/*
 * Two read-only value holders: each id and the bay's name are required, and every other field may
 * be null.
 */
package com.dalteza.fusionapplication.feature.loadingbay.model

class LoadingBay(val id: String, val name: String, val location: String?, val vehicle: String?)

class BayRequest(val requestId: String, val bayName: String?, val status: String?)
