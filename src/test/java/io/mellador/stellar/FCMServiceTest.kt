/*
 * Checks that FCMService posts its messaging token as JSON to a local server's /users/set-fcm,
 * first from onNewToken and then from launchService with an id added to the Authorization header.
 */
package io.mellador.stellar

import com.google.firebase.messaging.FirebaseMessaging
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit.SECONDS
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FCMServiceTest {
    @Test
    fun sendsTokenToLobby() {
        val requests = LinkedBlockingQueue<String>()
        // Port 0 asks the OS for a free port, which is read back to build the server URL.
        val lobby = HttpServer.create(InetSocketAddress(0), 0)
        lobby.createContext("/users/set-fcm") {
            // Header and body are joined by a space, so each request becomes one string to
            // compare.
            requests.add(it.requestHeaders.getFirst("Authorization") + " " + it.requestBody.reader().readText())
            it.sendResponseHeaders(200, -1)
            it.close()
        }
        lobby.start()
        System.setProperty("stellar.serverUrl", "http://localhost:${lobby.address.port}")
        val service = Robolectric.setupService(FCMService::class.java)
        service.onNewToken("t1")
        // poll returns null after 9 seconds with no request, which fails the comparison.
        assertEquals("Bearer {\"token\":\"t1\"}", requests.poll(9, SECONDS))
        service.launchService("a1")
        val token = FirebaseMessaging.getInstance().token.result
        assertEquals("Bearer a1 {\"token\":\"$token\"}", requests.poll(9, SECONDS))
        lobby.stop(0)
    }
}
