/*
 * Registers this device's Firebase messaging token with the server by posting it as JSON to the
 * server URL plus /users/set-fcm. The system calls onNewToken when the token is refreshed, while
 * launchService fetches the current token and sends it with the given auth token. Both paths end
 * in sendRegistrationToServer, which does the request in a GlobalScope coroutine so the caller is
 * never blocked.
 */
package io.mellador.stellar

import android.util.Log
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.FirebaseMessagingService
import io.ktor.client.HttpClient
import io.ktor.client.engine.cio.CIO
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.util.KtorExperimentalAPI
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject

class FCMService : FirebaseMessagingService() {

    @KtorExperimentalAPI
    override fun onNewToken(token: String) {
        Log.d("FCMService", "Refreshed token: $token")

        sendRegistrationToServer(token, "")
    }

    @KtorExperimentalAPI
    fun launchService(authToken: String) {
        Log.d("FCMService", "Launching service...")

        FirebaseMessaging.getInstance().token.addOnCompleteListener(OnCompleteListener { task ->
            if (task.isSuccessful) {
                sendRegistrationToServer(task.result, authToken)
            }
        })
    }

    @KtorExperimentalAPI
    private fun sendRegistrationToServer(token: String, authToken: String) {
        val url = "${Constants().serverUrl()}/users/set-fcm"

        GlobalScope.launch {
            try {
                val jsonObj = JSONObject()
                jsonObj.put("token", token)

                // Each send makes its own client, and use closes it once the post returns or
                // throws.
                val client = HttpClient(CIO)
                val jsonVal = client.use { it.post<String>(url) {
                    header("content-type", "application/json")
                    header("Authorization", "Bearer $authToken")
                    body = jsonObj.toString()
                } }
                Log.d("FCMService", jsonVal)
            } catch (t : Throwable) {
                Log.e("FCMService", "Registration failed", t)
            }

        }
    }
}
