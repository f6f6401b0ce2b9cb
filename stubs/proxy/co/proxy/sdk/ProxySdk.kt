// Stand-in for the Proxy access SDK (co.proxy.sdk), which no registry serves: signs a user in with the
// 4-character PIN at the backend (the URL it is given) and lists that user's access cards.
package co.proxy.sdk

import android.os.Handler
import android.os.Looper
import org.json.JSONArray
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors

class ProxyCard(val id: String, val name: String, val organization: String)

class ProxyException(val errorCode: String?, message: String?) : Exception(message)

object ProxySdk {
    private val executor = Executors.newSingleThreadExecutor()
    private val main = Handler(Looper.getMainLooper())
    private var session: Pair<String, String>? = null

    fun signIn(baseUrl: String, email: String, pin: String, callback: (ProxyException?) -> Unit) {
        val body = JSONObject().put("email", email).put("pin", pin).toString()
        call("${baseUrl.trimEnd('/')}/proxy/authenticate", body, null, { callback(it) }) { text ->
            session = baseUrl to JSONObject(text).getString("token")
            callback(null)
        }
    }

    fun getCards(onError: (ProxyException) -> Unit, onCards: (List<ProxyCard>) -> Unit) {
        val (baseUrl, token) = session ?: return onError(ProxyException("NOT_SIGNED_IN", null))
        call("${baseUrl.trimEnd('/')}/proxy/cards", null, token, onError) { text ->
            val cards = JSONArray(text)
            onCards((0 until cards.length()).map { i ->
                cards.getJSONObject(i).let { ProxyCard(it.getString("id"), it.getString("name"), it.optString("organization")) }
            })
        }
    }

    private fun call(url: String, body: String?, token: String?, onError: (ProxyException) -> Unit, onOk: (String) -> Unit) {
        executor.execute {
            val result = try {
                val connection = URL(url).openConnection() as HttpURLConnection
                token?.let { connection.setRequestProperty("Authorization", "Bearer $it") }
                if (body != null) {
                    connection.requestMethod = "POST"
                    connection.doOutput = true
                    connection.setRequestProperty("Content-Type", "application/json")
                    connection.outputStream.use { it.write(body.toByteArray()) }
                }
                val status = connection.responseCode
                val text = (if (status < 400) connection.inputStream else connection.errorStream)?.bufferedReader()?.use { it.readText() }.orEmpty()
                if (status < 400) Result.success(text)
                else JSONObject(text.ifBlank { "{}" }).let { Result.failure(ProxyException(it.optString("errorCode").ifBlank { null }, it.optString("message"))) }
            } catch (e: Exception) {
                Result.failure(ProxyException(null, e.message))
            }
            main.post { result.fold(onOk) { onError(it as ProxyException) } }
        }
    }
}
