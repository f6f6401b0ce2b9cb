// Stand-in for the Gallagher Mobile Access SDK (com.gallagher.security.mobileaccess), which no registry serves:
// redeems an invitation code at the backend (the cloud URL it is given) after asking for a second factor,
// and keeps the registered credentials for this process.
package com.gallagher.security.mobileaccess

import android.os.Handler
import android.os.Looper
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors

class MobileCredential(val id: String, val facilityName: String, val secondFactor: SecondFactorAuthenticationType)

class RegistrationException(val errorCode: String?, val isInvitationError: Boolean, message: String?) : Exception(message)

interface RegistrationListener {
    fun onSecondFactorRequired(select: (SecondFactorAuthenticationType) -> Unit)
    fun onRegistered(credential: MobileCredential)
    fun onFailed(error: RegistrationException)
}

object MobileAccess {
    private val executor = Executors.newSingleThreadExecutor()
    private val main = Handler(Looper.getMainLooper())
    private val registered = mutableListOf<MobileCredential>()

    val credentials: List<MobileCredential> get() = registered.toList()

    fun register(cloudUrl: String, invitationCode: String, listener: RegistrationListener) {
        val invitation = "${cloudUrl.trimEnd('/')}/gallagher/invitations/$invitationCode"
        call(invitation, null, listener) {
            listener.onSecondFactorRequired { type ->
                call("$invitation/redeem", JSONObject().put("secondFactor", type.name), listener) { body ->
                    val credential = MobileCredential(body.getString("credentialId"), body.optString("facilityName"), type)
                    registered.add(credential)
                    listener.onRegistered(credential)
                }
            }
        }
    }

    private fun call(url: String, body: JSONObject?, listener: RegistrationListener, onOk: (JSONObject) -> Unit) {
        executor.execute {
            val result = try {
                val connection = URL(url).openConnection() as HttpURLConnection
                if (body != null) {
                    connection.requestMethod = "POST"
                    connection.doOutput = true
                    connection.setRequestProperty("Content-Type", "application/json")
                    connection.outputStream.use { it.write(body.toString().toByteArray()) }
                }
                val status = connection.responseCode
                val stream = if (status < 400) connection.inputStream else connection.errorStream
                val json = JSONObject(stream?.bufferedReader()?.use { it.readText() }.orEmpty().ifBlank { "{}" })
                if (status < 400) Result.success(json)
                else Result.failure(RegistrationException(json.optString("errorCode").ifBlank { null }, status == 404 || status == 410, json.optString("message")))
            } catch (e: Exception) {
                Result.failure(RegistrationException(null, false, e.message))
            }
            main.post { result.fold(onOk) { listener.onFailed(it as RegistrationException) } }
        }
    }
}
