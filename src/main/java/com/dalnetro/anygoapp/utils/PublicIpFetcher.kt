/*
 * Fetches the device's public IP address as plain text from a public echo service, on the IO
 * dispatcher.
 */
package com.dalnetro.anygoapp.utils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL

object PublicIpFetcher {
    suspend fun fetch(): String? = withContext(Dispatchers.IO) {
        val conn = URL("https://api.ipify.org").openConnection() as HttpURLConnection
        conn.requestMethod = "GET"
        // Returns only the first line of the response, or null if the body is empty. Network
        // errors reach the caller as exceptions.
        conn.inputStream.use { input ->
            BufferedReader(InputStreamReader(input)).use { reader -> reader.readLine() }
        }
    }
}
