/*
 * Holds the app's small stateless helpers. validateMechanism checks AuthOptions against a numeric
 * mechanism code and throws one exception that lists every missing piece. The others add two ints
 * to the result of a library call, or append a RecyclerView's exception label to a builder.
 */
package app.util

import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.internal.measurement.zzll
import com.google.android.gms.internal.play_billing.zzby
import app.auth.AuthOptions

/**
 * Stateless helpers for string building, integer and float arithmetic, and auth mechanism checks.
 */
object Helpers {

    fun sumWithPrefixSize(prefix: Int, base: Int, delta: Int): Int {
        // Only prefix goes through zzby.s; base and delta are added unchanged, and the Int sum
        // wraps silently on overflow.
        return zzby.s(prefix) + base + delta
    }

    /**
     * Returns normally when the options suit the mechanism, otherwise throws. Mechanism 1 accepts
     * any options.
     */
    fun validateMechanism(mechanism: Int, authOptions: AuthOptions) {
        // Code 1 always passes. Code 2 checks the user name and password, for clients only. Code 3
        // checks 32-byte keys for clients and servers alike. Every other code throws.
        when (mechanism) {
            1 -> {
                // NULL mechanism has no required data
            }
            2 -> {
                if (!authOptions.isServer) {
                    // Every failed check is collected so one exception lists them all. The set has
                    // no fixed order, so the listed order can vary.
                    val errors = HashSet<String>(2)

                    // A null name fails, and so does any name of 256 or more characters, so 255 is
                    // the longest accepted. Server options skip both checks.
                    if (authOptions.userName == null || authOptions.userName!!.length >= 256) {
                        errors.add("user name invalid")
                    }

                    // The password follows the same rule as the user name, so a 300-character
                    // password adds "password is invalid" even when the user name is fine.
                    if (authOptions.password == null || authOptions.password.length >= 256) {
                        errors.add("password is invalid")
                    }

                    if (!errors.isEmpty()) {
                        // With both checks failing, the message reads "Plain mechanism definition
                        // incomplete: [user name invalid, password is invalid]", with the two
                        // entries in either order.
                        throw IllegalStateException("Plain mechanism definition incomplete: $errors")
                    }
                }
            }
            3 -> {
                // Sized for the three checks below, which may all fail together.
                val errors = HashSet<String>(3)

                // Each key must be exactly 32 bytes, so 31 or 33 bytes fails just as null does.
                if (authOptions.publicKey == null || authOptions.publicKey.size != 32) {
                    errors.add("public key is invalid")
                }

                if (authOptions.secretKey == null || authOptions.secretKey.size != 32) {
                    errors.add("secret key is invalid")
                }

                // Only a client needs the server's public key. A server passes with it null.
                if (!authOptions.isServer && (authOptions.serverPublicKey == null || authOptions.serverPublicKey.size != 32)) {
                    errors.add("not a server and no server public key given")
                }

                if (!errors.isEmpty()) {
                    throw IllegalStateException("Curve mechanism definition incomplete: $errors")
                }
            }
            else -> {
                // This branch covers 4 and every out-of-range code alike.
                throw UnsupportedOperationException("GSSAPI mechanism is not yet implemented")
            }
        }
    }

    fun sizedSum(size: Int, base: Int, delta: Int): Int {
        // As in sumWithPrefixSize, only size goes through the library call. base and delta are
        // added unchanged, and the Int sum wraps on overflow.
        return zzll.C(size) + base + delta
    }

    fun appendExceptionLabel(view: RecyclerView, builder: StringBuilder): String {
        // Mutates the caller's builder. The result includes whatever it already held.
        builder.append(view.exceptionLabel())
        return builder.toString()
    }
}
