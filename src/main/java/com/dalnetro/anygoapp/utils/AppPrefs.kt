/*
 * Wraps the default MMKV store with typed getters and setters, and derives licence, branding and
 * game-mode answers from stored keys. Register details are stored as parcelables under fixed keys.
 * saveRegisterInfo writes them along with a product code and a combo limit, and the product checks
 * read these back later. Licence state combines an e-mail registration that is present and not
 * expired with a stored purchase JSON. Branding comes from the app_name manifest meta-data, and
 * game mode is one string under key_go_mode.
 */
package com.dalnetro.anygoapp.utils

import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import app.util3.SystemUtils
import com.dalnetro.anygoapp.R
import com.dalnetro.anygoapp.bean.GoogleRegisterInfo
import com.dalnetro.anygoapp.bean.LdRegisterInfo
import com.dalnetro.anygoapp.bean.RegisterBean
import com.tencent.mmkv.MMKV
import java.util.Calendar
import org.json.JSONObject

object AppPrefs {
    /**
     * This runs when the object is first used, so the MMKV library has to be initialised before
     * any AppPrefs call.
     */
    val prefs: MMKV = MMKV.defaultMMKV()

    /**
     * When nothing is stored under the key, a fresh default instance is returned instead of null.
     */
    fun ldRegisterInfo(): LdRegisterInfo = prefs.decodeParcelable("key_register_info", LdRegisterInfo::class.java, LdRegisterInfo()) as LdRegisterInfo

    fun googleRegisterInfo(): GoogleRegisterInfo = prefs.decodeParcelable("key_google_register_info", GoogleRegisterInfo::class.java, GoogleRegisterInfo()) as GoogleRegisterInfo

    /**
     * The !! relies on decodeString returning the non-null default when the key is missing.
     */
    fun getString(key: String, def: String): String = prefs.decodeString(key, def)!!

    fun putString(key: String, value: String) { prefs.encode(key, value) }

    fun getBoolean(key: String, def: Boolean): Boolean = prefs.decodeBool(key, def)

    fun putBoolean(key: String, value: Boolean) { prefs.encode(key, value) }

    /**
     * The value comes before the key, unlike the other setters.
     */
    fun putInt(value: Int, key: String) { prefs.encode(key, value) }

    fun saveGoogleRegisterInfo(info: GoogleRegisterInfo) {
        prefs.encode("key_google_register_info", info)
    }

    // Cached Application, resolved through ActivityThread when not yet set
    private fun currentAppContext(): Context {
        if (AppUtils.application == null) {
            try {
                AppUtils.application = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Application
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return AppUtils.application!!
    }

    /**
     * Picks the label by which brand string the manifest name contains. In the second and fallback
     * cases, one word of the label is replaced with the brand name. An empty manifest name falls
     * through to the last branch.
     */
    fun appDisplayName(): String {
        val n = manifestAppName()
        return when {
            n.contains("AnyGo") -> currentAppContext().getString(R.string.ligo_label)
            n.contains("MocPOGO") -> currentAppContext().getString(R.string.ligo_label).replace("iToolab", "MocPOGO")
            else -> currentAppContext().getString(R.string.ligo_label).replace("iToolab", "FonesGo")
        }
    }

    /**
     * Same three-way choice as appDisplayName, tested in the same order.
     */
    fun appIconRes(): Int {
        val n = manifestAppName()
        return when {
            n.contains("AnyGo") -> R.drawable.boy80
            n.contains("MocPOGO") -> R.drawable.boy80moc
            else -> R.drawable.boy80fone
        }
    }

    fun appIconAltRes(): Int {
        val n = manifestAppName()
        return when {
            n.contains("AnyGo") -> R.drawable.app_icon_anygo
            n.contains("MocPOGO") -> R.drawable.app_icon_moc
            else -> R.drawable.app_icon_fonego
        }
    }

    fun manifestAppName(): String {
        try {
            // Reads app_name from the manifest meta-data. If the package is not found, or there is
            // no meta-data, the result is an empty string, which the brand checks treat as the
            // fallback case.
            val info = AppUtils.getContext()!!.packageManager.getApplicationInfo(AppUtils.getContext()!!.packageName, PackageManager.GET_META_DATA)
            val metaData = info.metaData
            if (metaData != null) {
                return metaData.getString("app_name")!!
            }
        } catch (e: PackageManager.NameNotFoundException) {
        }
        return ""
    }

    fun hasEmail(): Boolean {
        val info = ldRegisterInfo()
        // An e-mail counts only if it is non-empty and not the literal "example".
        return info.email != "example" && info.email.length > 0
    }

    fun setFirstRegisterTime() {
        // The date is written once: an existing value is kept, and nothing is stored while no
        // licence is active. Calendar months start at 0, hence the +1, so March is stored as 03.
        if (getString("key_first_register_time", "").isEmpty() && hasActiveLicense()) {
            val calendar = Calendar.getInstance()
            val firstTime = String.format(
                "%04d-%02d-%02d",
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH)
            )
            putString("key_first_register_time", firstTime)
        }
    }

    fun saveRegisterInfo(info: LdRegisterInfo, productCode: Int, bean: RegisterBean? = null, clean: Boolean = false) {
        // The info is encoded first because hasEmail below reads it back. Without an e-mail, the
        // product code and combo type are stored as -1, which isBasicProduct, isPreProduct and
        // hasComboOrder treat as no plan.
        prefs.encode("key_register_info", info)
        prefs.encode("key_product_code", if (hasEmail()) productCode else -1)
        prefs.encode("key_combo_type", if (hasEmail() && bean != null) bean.data.month_limit else -1)
        if (clean) {
            // When clean is set, the stored device set is also replaced with an empty one.
            prefs.encode("KEY_BLE_IOS_DEVICE", LinkedHashSet<String>())
        }
    }

    fun hasGoogleRegJson(): Boolean = googleRegisterInfo().googleRegJson.isNotEmpty()

    fun isLocationRemindDueToday(): Boolean {
        val calendar = Calendar.getInstance()
        val today = String.format("%04d-%02d-%02d", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH))
        return today == getString("key_ble_location_remind_me_later", "")
    }

    /**
     * Compares fixed literals, so the answer never changes at runtime.
     */
    fun isMocChannel(): Boolean = "AnyGo".contains("MocPOGO") || "AnyGo".contains("iwherego")

    fun isGoogleChannel(): Boolean = "AnyGo".lowercase().contains("google")

    /**
     * The stored channel wins. Only an empty stored value falls through to the literal checks, and
     * the first of those holds for this literal.
     */
    fun currentChannel(): String = getString("key_current_channel", "AnyGo").ifEmpty { if ("AnyGo".contains("AnyGo")) "AnyGo" else if (isMocChannel()) "MocPOGO" else "FonesGo" }

    fun isExpired(): Boolean = hasEmail() && ldRegisterInfo().isExpire == "true"

    /**
     * A stored purchase JSON counts as active even when the e-mail licence is expired or absent.
     */
    fun hasActiveLicense(): Boolean = (hasEmail() && !isExpired()) || hasGoogleRegJson()

    fun isDebugBuild(): Boolean = manifestAppName().lowercase().contains("debug")

    fun isBasicProduct(): Boolean {
        // A stored purchase JSON takes precedence: whether its productId contains "basic" decides,
        // and the stored code is ignored. Otherwise an e-mail licence that is not expired is
        // needed, and the stored code (-1 if missing) must be matched by SystemUtils.containsInt
        // against one of three code strings.
        if (hasGoogleRegJson()) return JSONObject(googleRegisterInfo().googleRegJson).optString("productId").contains("basic")
        return hasEmail() && (SystemUtils.containsInt(prefs.decodeInt("key_product_code", -1), "58;67") ||
                SystemUtils.containsInt(prefs.decodeInt("key_product_code", -1), "59;119") ||
                SystemUtils.containsInt(prefs.decodeInt("key_product_code", -1), "121")) && !isExpired()
    }

    fun isPreProduct(): Boolean {
        // Same rule as isBasicProduct, but with "pre" and a different set of code strings.
        if (hasGoogleRegJson()) return JSONObject(googleRegisterInfo().googleRegJson).optString("productId").contains("pre")
        return hasEmail() && (SystemUtils.containsInt(prefs.decodeInt("key_product_code", -1), "155;158") ||
                SystemUtils.containsInt(prefs.decodeInt("key_product_code", -1), "159;160") ||
                SystemUtils.containsInt(prefs.decodeInt("key_product_code", -1), "161")) && !isExpired()
    }

    /**
     * Every mode check reads key_go_mode with default SOCIAL, so an unset mode counts as social
     * and isNotSocialMode returns false.
     */
    fun isPogoMode(): Boolean = prefs.decodeString("key_go_mode", "SOCIAL") == "POGO"

    fun isNotSocialMode(): Boolean = prefs.decodeString("key_go_mode", "SOCIAL") != "SOCIAL"

    fun isMhnMode(): Boolean = prefs.decodeString("key_go_mode", "SOCIAL") == "MHN"

    fun setDialogOpenGameNeedShow(show: Boolean) { prefs.encode("flag_dialog_open_game_need_show", show) }

    fun isDqwMode(): Boolean = prefs.decodeString("key_go_mode", "SOCIAL") == "DQW"

    /** Description of the app on the About screen. */
    fun getDescription(): String = currentAppContext().getString(R.string.about_description)

    /** A combo plan was bought with the e-mail licence (its month limit is stored). */
    fun hasComboOrder(): Boolean = prefs.decodeInt("key_combo_type", -1) != -1

    // Switches kept in the store; each is off until something stores true.
    fun isTestServer(): Boolean = getBoolean("key_test_server", false)

    fun isMinuteTestMode(): Boolean = getBoolean("key_minute_test_mode", false)

    fun isGameReady(): Boolean = getBoolean("key_game_ready", false)

    fun isRetryEnabled(): Boolean = getBoolean("key_retry_enabled", false)

    fun isIosAutoConnect(): Boolean = getBoolean("key_ios_auto_connect", false)

    fun isComboActivated(): Boolean = getBoolean("key_combo_activated", false)

    fun isTrial(): Boolean = getBoolean("key_is_trial", false)

    fun useGameDescription(): Boolean = getBoolean("key_use_game_description", false)

    fun useSecondVrDescription(): Boolean = getBoolean("key_use_second_vr_description", false)

    fun useExtendedFeatureIds(): Boolean = getBoolean("key_use_extended_feature_ids", false)

    /** Whether the current game mode uses the cool-time window. */
    fun setCooldownRequired(required: Boolean) { putBoolean("key_cool_time_supported", required) }

    /**
     * Reads the key that setCooldownRequired writes, and is false until that is called.
     */
    fun isCoolTimeSupported(): Boolean = getBoolean("key_cool_time_supported", false)
}
