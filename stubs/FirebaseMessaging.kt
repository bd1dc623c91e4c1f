// Stand-in for Firebase Messaging (an AAR; its tokens come from Google): a token made on the device.
package com.google.firebase.messaging

import com.google.android.gms.tasks.Task
import java.util.UUID

abstract class FirebaseMessagingService : android.app.Service() {
    open fun onNewToken(token: String) {}
    override fun onBind(intent: android.content.Intent?) = null
}

class FirebaseMessaging {
    val token = Task(UUID.randomUUID().toString())

    companion object {
        private val instance = FirebaseMessaging()
        fun getInstance() = instance
    }
}
