package com.dalnetro.anygoapp.activity

import app.mocklocation.HttpClients
import com.dalnetro.anygoapp.utils.AppPrefs
import standin.StandInServer
import java.io.File
import java.nio.file.Files

/**
 * One stand-in server for the about and update screen tests: HttpClients builds its update service
 * once, with the address set before its first use, so every test serves from the same server.
 */
object UpdateStandIn {
    private val dataDir: File = Files.createTempDirectory("standin").toFile()
    private val server: StandInServer by lazy { StandInServer.start(0, dataDir) }

    /** Serves an update JSON with this version code and points the test-server switch at it. */
    fun serve(versionCode: Int) {
        File(dataDir, "update.json").writeText(
            "{\"AnyGo\": {\"versionCode\": $versionCode, \"versionName\": \"2.0\", \"releaseNote\": \"Fixes.\"}}"
        )
        AppPrefs.putBoolean("key_test_server", true)
        AppPrefs.putString(HttpClients.KEY_TEST_SERVER_URL, server.url())
    }

    /** Turns the switch off again (the store outlives a test; the app's start-up reads it). */
    fun release() {
        AppPrefs.putBoolean("key_test_server", false)
        AppPrefs.putString(HttpClients.KEY_TEST_SERVER_URL, "http://127.0.0.1:8089/")
    }
}
