/*
 * Supplies base URLs; the server URL honours the stellar.serverUrl system property first.
 */
package io.mellador.stellar

class Constants {
    fun frontendUrl(): String {
        return "https://www.app.example"
    }

    fun serverUrl(): String {
        return System.getProperty("stellar.serverUrl") ?: "https://lobby.app.example"
    }
}
