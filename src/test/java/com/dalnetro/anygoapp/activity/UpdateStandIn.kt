/*
 * Writes an update.json into a temporary directory that one StandInServer serves, points the
 * test-server preferences at that server, and resets the HttpClients services so they are built
 * again for its address. serve must run before the screen makes its first request. release only
 * resets the services again, so they are rebuilt from whatever settings are in place at their next
 * use.
 */
package com.dalnetro.anygoapp.activity

import app.callbacks.SingletonProvider
import app.mocklocation.HttpClients
import com.dalnetro.anygoapp.utils.AppPrefs
import standin.StandInServer
import java.io.File
import java.nio.file.Files

/**
 * One stand-in server for the about and update screen tests. HttpClients builds its services once a
 * process, for the address of the first test that uses them: these tests have them built again, for
 * this server, and again after them, so that no later test reaches it.
 */
object UpdateStandIn {
    private val dataDir: File = Files.createTempDirectory("standin").toFile()
    /**
     * Started on the first serve and then kept for the rest of the process.
     */
    private val server: StandInServer by lazy { StandInServer.start(0, dataDir) }

    /** Serves an update JSON with this version code and points the test-server switch at it. */
    fun serve(versionCode: Int) {
        File(dataDir, "update.json").writeText(
            "{\"AnyGo\": {\"versionCode\": $versionCode, \"versionName\": \"2.0\", \"releaseNote\": \"Fixes.\"}}"
        )
        AppPrefs.putBoolean("key_test_server", true)
        AppPrefs.putString(HttpClients.KEY_TEST_SERVER_URL, server.url())
        rebuildHttpServices()
    }

    fun release() = rebuildHttpServices()

    /** The next use of each HttpClients service builds it again, from the settings of that time. */
    private fun rebuildHttpServices() {
        // Each service is paired with the kind number that is passed to SingletonProvider to make
        // its new lazy.
        for ((service, kind) in listOf(HttpClients.updateService to 19, HttpClients.configService to 20,
                HttpClients.registerService to 21, HttpClients.trailService to 22)) {
            val fresh = lazy(SingletonProvider(kind))
            // Copying initializer and _value, the fields Kotlin's lazy implementation keeps, from
            // a fresh lazy that has not run yet resets the existing delegate in place. Code that
            // holds that delegate then builds the service again on its next access.
            for (name in listOf("initializer", "_value")) {
                val field = service.javaClass.getDeclaredField(name).apply { isAccessible = true }
                field.set(service, field.get(fresh))
            }
        }
    }
}
