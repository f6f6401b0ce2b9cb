/*
 * The server's reply to putting a concierge service request: the request id and its status text.
 */
package com.dalteza.fusionapplication.data.model.response.qrscan

class PutServiceResponse(val requestId: String?, val status: String?)
