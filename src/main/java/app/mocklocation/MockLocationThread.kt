/*
 * Pushes one latitude/longitude pair again and again from a background thread to one of three
 * sinks: a Bluetooth helper when iosMode is set, Android GPS and network test providers in social
 * mode, or a local ZeroMQ REQ server otherwise. Callers set context, the coordinate strings and
 * the flags, then call chooseLoopCount to fix how many passes run, then start the thread. The
 * volatile fields can be changed while it runs, so each pass sends the latest values. Each branch
 * stops early on interrupt or on a mode change read from AppPrefs, and the iOS and server branches
 * also stop on a failed send.
 */
package app.mocklocation

import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.location.LocationProvider
import android.location.provider.ProviderProperties
import android.os.Build
import android.os.SystemClock
import android.util.Log
import com.dalnetro.anygoapp.AnyGoApp
import com.dalnetro.anygoapp.utils.AppPrefs
import com.dalnetro.anygoapp.utils.BluetoothHelper
import org.zeromq.SocketType
import org.zeromq.ZContext
import org.zeromq.ZMQ
import java.util.Locale

//虚拟线程类
class MockLocationThread : Thread() {
    /**
     * Read only in the social-mode branch, where it must be assigned before start or lateinit
     * access throws.
     */
    lateinit var context: Context
    @Volatile
    var latitude: String = ""
    @Volatile
    var longitude: String = ""
    /**
     * Reassigned from the context's system service on every Android pass.
     */
    lateinit var locationManager: LocationManager
    /**
     * Bound for every loop in run; it stays 0 unless chooseLoopCount runs first, and with 0 no
     * pass is made at all.
     */
    var loopCount = 0
    @Volatile
    var checkVendor = false //是否需要检查设备维护者信息
    @Volatile
    var iosMode = false //是否是ios模式

    /**
     * Call after setting iosMode and checkVendor and before start. Example: not iOS, not social,
     * checkVendor true on a "Samsung" device gives "samsung" and one pass; an unlisted maker gives
     * Integer.MAX_VALUE, in practice until interrupted; checkVendor false gives three passes.
     */
    fun chooseLoopCount(){
        if (iosMode){
            loopCount = Integer.MAX_VALUE
        }else{
            if (AppPrefs.isNotSocialMode()){
                if (checkVendor){
                    // A null or empty manufacturer becomes "", which matches no listed name and so
                    // gets Integer.MAX_VALUE.
                    val vendorName = Build.MANUFACTURER?.takeIf { it.isNotEmpty() }?.lowercase(Locale.getDefault()) ?: ""
                    loopCount = when (vendorName) {
                        "oppo", "vivo", "samsung", "xiaomi", "asus","realme", "lge", "honor", "google", "huawei", "oneplus" -> {
                            1
                        }
                        else ->{
                            Integer.MAX_VALUE
                        }
                    }
                }else{
                    loopCount = 3
                }
            }else{
                // Social mode is bounded only by Integer.MAX_VALUE, so it in practice runs until
                // interrupted or the mode changes.
                loopCount = Integer.MAX_VALUE
            }
        }
    }

    override fun run() {
        //ios模拟定位
        if (iosMode){
            var passCount = 0
            while (passCount < loopCount) {
                if (Thread.currentThread().isInterrupted) {
                    return // 响应中断
                }
                try {
                    // iosMode is volatile, so another thread clearing it stops the loop at the
                    // next pass.
                    if (!iosMode) return // 检查是否需要停止
                    // Any nonzero result counts as failure; the flag is posted to the view model
                    // for observers and the thread ends.
                    val ok: Int = BluetoothHelper.setLocation(latitude.toFloat(), longitude.toFloat())
                    if (ok != 0) {
                        AnyGoApp.appViewModel.setLocationFailed.postValue(true)
                        return
                    }
                    Log.i("a", "发送IOS位置lat : " + latitude + "   lng : " + longitude)
                } catch (e: Exception) {
                    AnyGoApp.appViewModel.setLocationFailed.postValue(true)
                    return
                }
                try {
                    Thread.sleep(2500) // 等待一段时间再重试
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                    // An interrupt during sleep arrives as this exception and clears the
                    // interrupted flag, so returning here is what ends the loop; the check at the
                    // top of the loop only sees interrupts that land between sleeps.
                    return
                }
                passCount++
            }
            return
        }
        //安卓虚拟定位
        if (!AppPrefs.isNotSocialMode()) {
            for (i in 0 until loopCount) {
                if (Thread.currentThread().isInterrupted) {
                    break // 响应中断
                }
                if (AppPrefs.isNotSocialMode()) {
                    return
                }
                //设置虚拟位置
                locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
                // Test providers are registered and enabled only when a real GPS or network
                // provider is on. Otherwise the pass still tries to push locations, and any
                // exception from that is swallowed below.
                if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                    locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    try {
                        // On API 29, existing test providers are removed before being added again;
                        // IllegalArgumentException, for example when none is registered yet, is
                        // ignored.
                        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {  //Android 10特殊处理
                            try{
                                locationManager.removeTestProvider(LocationManager.GPS_PROVIDER)
                                locationManager.removeTestProvider(LocationManager.NETWORK_PROVIDER)
                            }catch (_: IllegalArgumentException){ // 忽略异常
                            }
                        }
                        // From API 31 both providers are built from fixed ProviderProperties
                        // constants. Below that, the real providers' properties are copied, and a
                        // missing provider makes !! throw into the outer catch, which skips the
                        // enable and status steps for this pass.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) { //Android 12
                            locationManager.addTestProvider(
                                LocationManager.GPS_PROVIDER, false, false, false, false,
                                true, true, true,
                                ProviderProperties.POWER_USAGE_LOW, ProviderProperties.ACCURACY_FINE //精准定位
                            )
                            locationManager.addTestProvider(
                                LocationManager.NETWORK_PROVIDER, false, false,false, false,
                                true, true, true,
                                ProviderProperties.POWER_USAGE_LOW, ProviderProperties.ACCURACY_FINE
                            )

                        } else {
                            val provider =
                                locationManager.getProvider(LocationManager.GPS_PROVIDER)!!
                            locationManager.addTestProvider(
                                provider.name, provider.requiresNetwork(), provider.requiresSatellite(),
                                provider.requiresCell(), provider.hasMonetaryCost(),
                                provider.supportsAltitude(), provider.supportsSpeed(), provider.supportsBearing(),
                                provider.powerRequirement, provider.accuracy
                            )
                            val networkProvider =
                                locationManager.getProvider(LocationManager.NETWORK_PROVIDER)!!
                            locationManager.addTestProvider(
                                networkProvider.name, networkProvider.requiresNetwork(), networkProvider.requiresSatellite(),
                                networkProvider.requiresCell(), networkProvider.hasMonetaryCost(),
                                networkProvider.supportsAltitude(), networkProvider.supportsSpeed(), networkProvider.supportsBearing(),
                                networkProvider.powerRequirement, networkProvider.accuracy
                            )
                        }
                        // If enabling GPS throws IllegalArgumentException, GPS is added again as a
                        // test provider, but no second enable call follows in this pass.
                        try{
                            locationManager.setTestProviderEnabled(LocationManager.GPS_PROVIDER, true)
                        }catch (_: IllegalArgumentException){
                            locationManager.addTestProvider(LocationManager.GPS_PROVIDER, false, false, false,
                                false, false, true, true,
                                ProviderProperties.POWER_USAGE_LOW, ProviderProperties.ACCURACY_FINE)
                        }
                        locationManager.setTestProviderStatus(LocationManager.GPS_PROVIDER, LocationProvider.AVAILABLE, null, System.currentTimeMillis())
                        locationManager.setTestProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
                        locationManager.setTestProviderStatus(LocationManager.NETWORK_PROVIDER, LocationProvider.AVAILABLE, null, System.currentTimeMillis())

                    } catch (_: Exception) {
                        // 忽略异常
                    }
                }
                try {
                    // setTestProviderLocation rejects a Location without accuracy, time and
                    // elapsedRealtimeNanos, so all three are set. Both providers get the same fix.
                    val mockLocation = Location(LocationManager.GPS_PROVIDER)
                    mockLocation.latitude = latitude.toDouble()   // 纬度
                    mockLocation.longitude = longitude.toDouble()   // 经度
                    mockLocation.accuracy = 1f // 精度
                    mockLocation.altitude = 0.0 // 高度
                    mockLocation.bearing = 0f // 方向
                    mockLocation.speed = 60f // 速度
                    mockLocation.time = System.currentTimeMillis() // 时间
                    mockLocation.elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos() // 时间
                    locationManager.setTestProviderLocation(LocationManager.GPS_PROVIDER, mockLocation)

                    //虚拟网络定位
                    val networkLocation = Location(LocationManager.NETWORK_PROVIDER)
                    networkLocation.latitude = latitude.toDouble()   // 纬度
                    networkLocation.longitude = longitude.toDouble()   // 经度
                    networkLocation.accuracy = 1f // 精度
                    networkLocation.altitude = 0.0 // 高度
                    networkLocation.bearing = 0f // 方向
                    networkLocation.speed = 60f // 速度
                    networkLocation.time = System.currentTimeMillis() // 时间
                    networkLocation.elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos() // 时间
                    locationManager.setTestProviderLocation(LocationManager.NETWORK_PROVIDER, networkLocation)

                    Log.i("a", "发送虚拟位置lat : " + latitude + "   lng : " + longitude)
                } catch (_: Exception) {
                    // 忽略异常
                }
                try {
                    // Passes repeat every 500 ms, and an interrupt during this wait ends the loop.
                    sleep(500) // 等待一段时间再重试
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                    break
                }
            }
        }else {
            //初始化上下文
            try {
                // use closes the context and the sockets it created when the block exits,
                // including by exception.
                ZContext().use { ctx ->
                    Log.i("a", "Connecting to hello world server")
                    // createSocket sets the context's high-water marks and keeps the socket for close.
                    val socket = ctx.createSocket(SocketType.REQ)
                    // Linger 0 lets closing skip waiting on unsent messages.
                    socket.setLinger(0)
                    // Test server gives 7888; otherwise key_go_mode equal to "DQW" gives 7898; any
                    // other value, including the "SOCIAL" default, keeps 7878.
                    var port = "7878"
                    if (AppPrefs.isTestServer()) {
                        port = "7888"
                    } else if (AppPrefs.prefs.getString("key_go_mode", "SOCIAL") == "DQW") {
                        port = "7898"
                    }
                    val url =  "tcp" + "://" + "localhost" + ":" + port
                    socket.connect(url)
                    socket.setSendTimeOut(5000)
                    socket.setReceiveTimeOut(5000)
                    for (i in 0 until loopCount) {
                        if (Thread.currentThread().isInterrupted) {
                            break // 响应中断
                        }
                        // Leaves once prefs switch to social mode, which the Android test-provider
                        // branch handles.
                        if (!AppPrefs.isNotSocialMode()) {
                            break
                        }
                        Log.i("a", "Sending  $i")
                        Log.i("a", "Sending  lat : " + latitude + "   lng : " + longitude)
                        // The strings go in verbatim as JSON string values, e.g. latitude "35.1"
                        // and longitude "139.7" give
                        // {"Action":"SendPosition","data":{"Lat":"35.1","Lng":"139.7"}}.
                        val str = "{\"Action\":\"SendPosition\",\"data\":{\"Lat\":\"" + latitude + "\",\"Lng\":\"" + longitude + "\"}}"
                        socket.send(str.toByteArray(ZMQ.CHARSET), 0)
                        // Each send waits for one reply before the next. A failure here leaves the
                        // loop through the outer catch.
                        // No reply within the timeout gives null, a failure like any other.
                        val data = socket.recv(0) ?: throw IllegalStateException("no reply from $url")
                        Log.i("a", "Received " + String(data, ZMQ.CHARSET) + " $i")
                        try {
                            // Between exchanges there is this 1500 ms pause, on top of a reply
                            // wait of up to 5000 ms.
                            sleep(1500) // 等待一段时间再重试
                        } catch (e: InterruptedException) {
                            e.printStackTrace()
                            break
                        }
                    }
                }
            } catch (e: Exception) {
                // Any failure, including a missing reply, ends the thread after the stack trace.
                // Unlike the iOS branch, no failure flag is posted.
                e.printStackTrace()
            }
        }
    }
}
