/*
 * Holds the app's per-channel links as process-wide mutable fields that stay empty until
 * loadChannelInfo fills them. That method reads a JSON list from assets and swaps the server base
 * URL in for every "{server}" marker. It then picks the entry whose channel equals
 * AppPrefs.currentChannel(), or a fallback entry, and copies its links. The per-language links go
 * through getLocalizedName, which chooses text by the default Locale. It finally sets featureIds
 * from the project name and a prefs flag, so the fields must be reloaded after the channel, the
 * server setting or the locale changes.
 */
package app.channel

import android.content.Context
import android.os.Environment
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dalnetro.anygoapp.bean.ChannelInfo
import com.dalnetro.anygoapp.bean.ChannelInfoFonesgo
import com.dalnetro.anygoapp.bean.Country
import com.dalnetro.anygoapp.utils.AppPrefs
import com.dalnetro.anygoapp.utils.AppUtils
import java.io.File
import java.io.IOException
import java.util.Locale

object ChannelConfig {
    // 当前构建的项目名
    private const val PROJECT_NAME = "AnyGo"

    var featureIds = ""// 特征ID，根据项目和渠道不同而不同，用分号;隔开
    /**
     * Each link field keeps whatever the last loadChannelInfo call wrote; changing prefs or the
     * locale afterwards leaves them as they were.
     */
    var downloadUrl = ""
    var purchaseUrl = ""
    var prePurchaseUrl = ""
    var supportUrl = ""
    var faqUrl = ""
    var coolTimeUrl = ""
    var iosVideoUrl = ""
    var pokemonGoDownloadUrl = ""
    var mhnDownloadUrl = ""
    var dqwDownloadUrl = ""
    var preMonthUrl = ""
    var preQuarterUrl = ""
    var preYearUrl = ""
    var preLifeUrl = ""
    var wactUrl = ""

    /**
     * The machine that serves the links: channel_info.json writes "{server}" where it goes. It is
     * the test-server setting "key_test_server_url" (this machine's port 8089 when unset).
     */
    fun serverBaseUrl(): String = AppPrefs.getString("key_test_server_url", "http://127.0.0.1:8089/").trimEnd('/')

    /**
     * Computed once, when ChannelConfig is first accessed, from the external storage root.
     */
    private val rootDir: String = Environment.getExternalStorageDirectory().absolutePath
    private val separator: String = File.separator

    /**
     * 根据当前系统语言，返回Country中对应语言的内容
     */
    fun getLocalizedName(country: Country): String {
        AppUtils.logDebug(this, "language:" + Locale.getDefault().language)
        // The country test comes first, so Taiwan gets zhtw whatever the language: zh_TW gives
        // zhtw, zh_CN gives zh, and a language missing from the list, such as nl, also falls back
        // to zh.
        if (Locale.getDefault().country == "TW") {
            return country.zhtw
        }
        // Java has long reported Indonesian as "in" rather than "id", so both codes map to the id
        // field.
        return when (Locale.getDefault().language) {
            "it" -> country.it
            "fr" -> country.fr
            "ja" -> country.jp
            "es" -> country.es
            "ko" -> country.ko
            "de" -> country.de
            "ru" -> country.ru
            "pt" -> country.pt
            "in", "id" -> country.id
            "zh" -> country.zh
            "TW" -> country.zhtw
            "en" -> country.en
            "vi" -> country.vi
            else -> country.zh
        }
    }

    /**
     * 读取assets中的渠道配置json，按当前渠道设置各链接
     */
    fun loadChannelInfo(context: Context) {
        // Typed as a list of Any so both asset formats can share it. It stays null if the asset
        // can't be opened or read, and the !! in the loop then throws NullPointerException.
        var channelInfoList: MutableList<out Any?>? = null
        // PROJECT_NAME is a compile-time constant naming one of these projects, so this branch is
        // the one that runs; the else branch reads the other asset format.
        if (PROJECT_NAME == "AnyGo" || PROJECT_NAME == "MocPOGO" || PROJECT_NAME == "iwherego") {
            try {
                val assetManager = context.assets
                val inputStream = assetManager.open("channel_info.json")
                val buffer = ByteArray(inputStream.available())
                inputStream.read(buffer)
                inputStream.close()
                // trimEnd in serverBaseUrl drops the trailing slash, so a JSON value written as
                // "{server}/buy" ends up with exactly one slash between host and path.
                val jsonString = String(buffer, Charsets.UTF_8).replace("{server}", serverBaseUrl())
                val type = object : TypeToken<MutableList<ChannelInfo>>() {}.type
                val gson = Gson()
                channelInfoList = gson.fromJson(jsonString, type)
            } catch (e: IOException) {
                e.printStackTrace()
            }
            var mChannelInfo: ChannelInfo? = null
            val curChannel = AppPrefs.currentChannel()
            // The first entry whose channel equals the stored channel wins, and later entries with
            // the same channel are ignored.
            for (item in channelInfoList!!) {
                val channelInfo = item as ChannelInfo
                if (channelInfo.channel == curChannel) {
                    mChannelInfo = channelInfo
                    break
                }
            }
            //兜底，未匹配到当前渠道时：AnyGo渠道为第一个，MocPOGO渠道为第五个，其他渠道按项目名选择
            if (mChannelInfo == null) {
                // Worked case: a stored channel that matches no entry and is neither named project
                // takes entry 0 under the current PROJECT_NAME. Choosing index 4 needs at least
                // five entries, or it throws IndexOutOfBoundsException.
                mChannelInfo = if (curChannel != "AnyGo" && curChannel != "MocPOGO") {
                    if (PROJECT_NAME == "AnyGo") {
                        channelInfoList[0] as ChannelInfo
                    } else {
                        channelInfoList[4] as ChannelInfo
                    }
                } else if (curChannel == "AnyGo") {
                    channelInfoList[0] as ChannelInfo
                } else {
                    channelInfoList[4] as ChannelInfo
                }
            }
            // down_url and the other plain-string links are copied as they are, while the
            // Country-typed links go through getLocalizedName, so their text depends on the Locale
            // at load time.
            downloadUrl = mChannelInfo.down_url
            purchaseUrl = getLocalizedName(mChannelInfo.purchase_url)
            prePurchaseUrl = getLocalizedName(mChannelInfo.pre_purchase_url)
            getLocalizedName(mChannelInfo.mhn_guide_url)
            wactUrl = getLocalizedName(mChannelInfo.guide_url)
            supportUrl = getLocalizedName(mChannelInfo.support_url)
            faqUrl = getLocalizedName(mChannelInfo.faq_url)
            coolTimeUrl = getLocalizedName(mChannelInfo.cooltime_url)
            iosVideoUrl = mChannelInfo.ios_video_url
            pokemonGoDownloadUrl = mChannelInfo.down_pokemongo_url
            mhnDownloadUrl = mChannelInfo.down_mhn_url
            dqwDownloadUrl = mChannelInfo.down_dqw_url
            preMonthUrl = mChannelInfo.pre_month_url
            preQuarterUrl = mChannelInfo.pre_quarter_url
            preYearUrl = mChannelInfo.pre_year_url
            preLifeUrl = mChannelInfo.pre_life_url
        } else {
            val file = "channel_info_fonesgo.json"
            try {
                val inputStream = context.assets.open(file)
                val buffer = ByteArray(inputStream.available())
                inputStream.read(buffer)
                inputStream.close()
                val json = String(buffer, Charsets.UTF_8).replace("{server}", serverBaseUrl())
                val type = object : TypeToken<MutableList<ChannelInfoFonesgo>>() {}.type
                channelInfoList = Gson().fromJson(json, type)
            } catch (e: IOException) {
                e.printStackTrace()
            }

            val curChannel = AppPrefs.currentChannel()
            var mChannelInfo: ChannelInfoFonesgo? = null
            for (item in channelInfoList!!) {
                val channelInfo = item as ChannelInfoFonesgo
                if (channelInfo.channel == curChannel) {
                    mChannelInfo = channelInfo
                    break
                }
            }
            //兜底，未匹配到当前渠道时取第一个
            if (mChannelInfo == null) {
                // Without a match the first entry is used, and an empty list makes this throw
                // IndexOutOfBoundsException.
                mChannelInfo = channelInfoList[0] as ChannelInfoFonesgo
            }
            downloadUrl = mChannelInfo!!.down_url
            purchaseUrl = getLocalizedName(mChannelInfo.purchase_url)
            prePurchaseUrl = getLocalizedName(mChannelInfo.pre_purchase_url)
            wactUrl = getLocalizedName(mChannelInfo.guide_url)
            supportUrl = getLocalizedName(mChannelInfo.support_url)
            faqUrl = getLocalizedName(mChannelInfo.faq_url)
            coolTimeUrl = getLocalizedName(mChannelInfo.cooltime_url)
            iosVideoUrl = mChannelInfo.ios_video_url
            pokemonGoDownloadUrl = mChannelInfo.down_pokemongo_url
            mhnDownloadUrl = mChannelInfo.down_mhn_url
            dqwDownloadUrl = mChannelInfo.down_dqw_url
            preMonthUrl = mChannelInfo.pre_month_url
            preQuarterUrl = mChannelInfo.pre_quarter_url
            preYearUrl = mChannelInfo.pre_year_url
            preLifeUrl = mChannelInfo.pre_life_url
        }
        // The first ID list applies under the current project name; for any other project,
        // useExtendedFeatureIds chooses between the two remaining lists.
        if (PROJECT_NAME == "AnyGo") {
            featureIds = "58;67;155;158"
        } else {
            if (AppPrefs.useExtendedFeatureIds()) {
                featureIds = "59;119;159;160"
            } else {
                featureIds = "121;161"
            }
        }
    }
}
