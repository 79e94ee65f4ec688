/*
 * Guides the user through connecting an iPhone over classic Bluetooth and reports whether the
 * attempt succeeded. initData registers an ACL receiver and an adapter-state receiver, starts the
 * listener thread and builds three dialogs. When a bonded device's ACL link comes up, the receiver
 * calls startConnect. startConnect checks the socket fd, bleConnectState and a stored set of iOS
 * device addresses before showing the connecting dialog. The outcome arrives through the view
 * model's iosConnectResult, whose observer either finishes with connectResult 1 or routes to
 * showConnectFail. onDestroy turns connectResult into iosGuideResult, and the @Volatile flags are
 * the state shared by the receivers, the listener thread and the UI callbacks.
 */
package com.dalnetro.anygoapp.activity

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.viewModelScope
import androidx.viewbinding.ViewBindings
import com.dalnetro.anygoapp.AnyGoApp
import com.dalnetro.anygoapp.R
import com.dalnetro.anygoapp.base.BaseActivity
import com.dalnetro.anygoapp.utils.AnalyticsUtils
import com.dalnetro.anygoapp.utils.AppPrefs
import com.dalnetro.anygoapp.utils.AppUtils
import com.dalnetro.anygoapp.utils.BluetoothHelper
import com.dalnetro.anygoapp.utils.ListenerThread
import app.callbacks.BaseActionLambda
import app.binding.IosBleGuideBinding
import app.dialog.AppDialog
import app.dialog.LinkSpan
import app.db.TaskHolder
import kotlinx.coroutines.launch
import app.dispatch.ActionHolder
import app.viewmodel.AppViewModel

class IOSBleGuideActivity: BaseActivity<IosBleGuideBinding>() {

    override fun createBinding() = IosBleGuideBinding.inflate(layoutInflater)

    companion object {
        const val ZERO = 0
    }

    private var timestamp: Long = ZERO.toLong()
    /**
     * Only 1 counts as connected: startConnect, the ACL-disconnect handler and the adapter-off
     * handler act only when it is 1, the confirm button ignores taps while it is 0, and both loss
     * handlers reset it to 0.
     */
    @Volatile
    var bleConnectState = ZERO // 记录当前设备连接状态
    /**
     * Set true by startConnect when the address is new and five addresses are already stored.
     * While true, losing the link shows no Bluetooth-disconnected failure, and the confirm button
     * shows the limit failure instead.
     */
    @Volatile
    private var connectLimitReached = false // 检测是否超过连接设备限制
    /**
     * While true the confirm button does nothing; it is cleared whenever a result arrives or a
     * failure is shown.
     */
    @Volatile
    private var connectFailing = false
    /**
     * Name of the last bonded device whose ACL link came up; the disconnect handler ignores
     * devices with any other name.
     */
    var deviceName: String = ""
    /**
     * Key of that device in the stored iOS device set; if it stays empty, startConnect does not
     * record it.
     */
    private var macAddress: String = ""
    @Volatile
    private var socketFd = -1 // 记录当前Fd的值
    @Volatile
    private var connectResult = -1 // 最终连接结果: 1 成功, 0 失败
    @Volatile
    private var keepLocationAlive = true
    /**
     * All three dialogs are assigned in initData and used by the observer, the receivers and
     * onDestroy, so initData must run before any of those fire.
     */
    private lateinit var bleConnectDialog: AppDialog
    private lateinit var bleConnectFailDialog: AppDialog
    private lateinit var bleTipDialog: AppDialog
    private lateinit var mAppViewModel: AppViewModel


    /**
     * A true value dismisses the connecting dialog, sets connectResult to 1 and finishes. False or
     * null shows the network-error failure (type 1). Observing with this activity as owner ties
     * delivery to its lifecycle.
     */
    override fun initView() {
        AnalyticsUtils.logEvent("iOSMode", "iOSMode_ViewGuide", "")
        mAppViewModel = AnyGoApp.appViewModel
        mAppViewModel.iosConnectResult.observe(this) { connected ->
            connectFailing = false
            if (connected == true) {
                connectResult = 1
                bleConnectDialog.dismiss()
                finish()
            } else {
                showConnectFail(1)
            }
        }
    }

    /**
     * The tip dialog is shown 500 ms later through the showTip runnable. Each required child view
     * is checked up front, so a layout missing one fails here with a NullPointerException rather
     * than later in showConnectFail.
     */
    override fun initData() {
        val intentFilter = IntentFilter().apply {
            addAction(BluetoothDevice.ACTION_ACL_CONNECTED)
            addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED)
        }
        registerReceiver(bluetoothReceiver, intentFilter)
        val stateIntentFilter = IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED)
        registerReceiver(bleStateReceiver, stateIntentFilter)
        // Waits for the iPhone's RFCOMM connection; its answer sets bleConnectState.
        ListenerThread(BaseActionLambda(this, 4)).start()
        binding.titleText.text = getString(R.string.guide_page_title)
        // The adapter's name replaces the XXX placeholder; with no adapter or no name it is
        // replaced by an empty string.
        binding.deviceNameText.text = getString(R.string.guide_page_tips)
            .replace("XXX", BluetoothAdapter.getDefaultAdapter()?.name.orEmpty())
        binding.subtitleText.text = getString(R.string.guide_page_subtitle)
        binding.firstTipText.text = getString(R.string.guide_page_tip_1)
        binding.secondTipText.text = getString(R.string.guide_page_tip_2)
        binding.rootView.postDelayed(showTip, 500)

        // 连接中弹窗
        val connectDialog = AppDialog(this, 0, false)
        val connectView = LayoutInflater.from(this).inflate(R.layout.dialog_ble_connecting, null, false)
        // The progress bar is looked up only to fail fast if the layout lacks it; the same holds
        // for the other lookups whose result is not kept.
        ViewBindings.findChildViewById<ProgressBar>(connectView, R.id.dialog_connecting_progress)
            ?: throw NullPointerException("Missing required view with ID: " +
                connectView.resources.getResourceName(R.id.dialog_connecting_progress))
        val connectTitle = ViewBindings.findChildViewById<TextView>(connectView, R.id.dialog_connecting_title)
            ?: throw NullPointerException("Missing required view with ID: " +
                connectView.resources.getResourceName(R.id.dialog_connecting_title))
        val connectContent = ViewBindings.findChildViewById<TextView>(connectView, R.id.dialog_connecting_content)
            ?: throw NullPointerException("Missing required view with ID: " +
                connectView.resources.getResourceName(R.id.dialog_connecting_content))
        connectDialog.binding = TaskHolder(connectView as LinearLayout, connectTitle, connectContent, 5)
        bleConnectDialog = connectDialog

        // 连接失败弹窗
        val failDialog = AppDialog(this, 1, false)
        val failView = LayoutInflater.from(this).inflate(R.layout.dialog_ble_connect_fail, null, false)
        val failButton = ViewBindings.findChildViewById<Button>(failView, R.id.dialog_fail_button)
            ?: throw NullPointerException("Missing required view with ID: " +
                failView.resources.getResourceName(R.id.dialog_fail_button))
        val failContent = ViewBindings.findChildViewById<TextView>(failView, R.id.dialog_fail_content)
            ?: throw NullPointerException("Missing required view with ID: " +
                failView.resources.getResourceName(R.id.dialog_fail_content))
        ViewBindings.findChildViewById<TextView>(failView, R.id.dialog_fail_title)
            ?: throw NullPointerException("Missing required view with ID: " +
                failView.resources.getResourceName(R.id.dialog_fail_title))
        ViewBindings.findChildViewById<ImageView>(failView, R.id.dialog_fail_image)
            ?: throw NullPointerException("Missing required view with ID: " +
                failView.resources.getResourceName(R.id.dialog_fail_image))
        // showConnectFail casts this binding back to TaskHolder and reads second as the OK button
        // and third as the content text, so the button-then-content order here must be kept.
        failDialog.binding = TaskHolder(failView as LinearLayout, failButton, failContent, 6)
        bleConnectFailDialog = failDialog

        // 提示弹窗
        val tipDialog = AppDialog(this, 2, false)
        val tipView = LayoutInflater.from(this).inflate(R.layout.dialog_ble_tip, null, false)
        val tipButton = ViewBindings.findChildViewById<Button>(tipView, R.id.dialog_tip_button)
            ?: throw NullPointerException("Missing required view with ID: " +
                tipView.resources.getResourceName(R.id.dialog_tip_button))
        ViewBindings.findChildViewById<TextView>(tipView, R.id.dialog_tip_title)
            ?: throw NullPointerException("Missing required view with ID: " +
                tipView.resources.getResourceName(R.id.dialog_tip_title))
        ViewBindings.findChildViewById<TextView>(tipView, R.id.dialog_tip_content)
            ?: throw NullPointerException("Missing required view with ID: " +
                tipView.resources.getResourceName(R.id.dialog_tip_content))
        tipDialog.binding = ActionHolder(4, tipView as LinearLayout, tipButton)
        bleTipDialog = tipDialog

        // 确认按钮
        binding.confirmButton.setOnClickListener {
            // Checks run in order: state 0 or a failure in progress does nothing, a reached limit
            // shows the blacklist failure, and anything else shows the connecting dialog. Example:
            // state 1, not failing, limit reached leads to showConnectFail(2).
            when {
                bleConnectState == 0 -> {
                    return@setOnClickListener
                }
                connectFailing -> {
                    return@setOnClickListener
                }
                connectLimitReached -> {
                    showDeviceLimitFail()
                    return@setOnClickListener
                }
            }
            showConnecting()
        }
    }

    /**
     * Kept as a single Runnable instance so that removeCallbacks in onDestroy can cancel the
     * pending 500 ms post.
     */
    private val showTip = Runnable { showTipDialog() }

    private fun showTipDialog() {
        bleTipDialog.show()
    }

    /**
     * Records the start time and shows the connecting dialog, then posts false. postValue delivers
     * it on the main thread, where the initView observer shows the network-error failure, and that
     * in turn dismisses this dialog.
     */
    private fun showConnecting() {
        timestamp = System.currentTimeMillis()
        bleConnectDialog.show()
        // The server's check of the registration that would follow is not in this tree (README);
        // as a licence server it refuses.
        mAppViewModel.iosConnectResult.postValue(false)
    }

    /**
     * Type 2 selects the blacklist text with its tappable span.
     */
    private fun showDeviceLimitFail() {
        showConnectFail(2)
    }

    /**
     * On connect, a bonded device's name and address are stored and startConnect runs. On
     * disconnect, the event counts only for the same named device, on BR/EDR transport, while
     * bleConnectState is 1.
     */
    private val bluetoothReceiver = object : BroadcastReceiver() {
        @SuppressLint("MissingPermission")
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                BluetoothDevice.ACTION_ACL_CONNECTED -> {
                    val device: BluetoothDevice? =
                        intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE)
                    device ?: return
                    // Unbonded devices are ignored, so deviceName and macAddress only come from
                    // bonded devices.
                    if (device.bondState == BluetoothDevice.BOND_BONDED) {
                        deviceName = device.name.orEmpty()
                        AppUtils.logDebug(this, "已连接设备: $deviceName")
                        if (device.address != null) {
                            macAddress = device.address.toString()
                        }
                        // The name is saved only when non-empty, so a nameless device leaves the
                        // previously saved name in place.
                        if (deviceName.isNotEmpty()) {
                            AppPrefs.putString("ble_device_name", deviceName)
                        }
                        startConnect()
                    }
                }
                BluetoothDevice.ACTION_ACL_DISCONNECTED -> {
                    val device: BluetoothDevice? =
                        intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE)
                    device ?: return
                    // From API 33 the transport comes from the broadcast extra, with BR/EDR as the
                    // default. Earlier versions treat a classic-only device as BR/EDR and every
                    // other type as AUTO, which the filter below rejects. Example: a dual-mode
                    // device on API 31 yields AUTO, so its disconnect is ignored.
                    val transport = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        intent.getIntExtra(
                            "android.bluetooth.device.extra.TRANSPORT",
                            BluetoothDevice.TRANSPORT_BREDR
                        )
                    } else {
                        if (device.type == BluetoothDevice.DEVICE_TYPE_CLASSIC) {
                            BluetoothDevice.TRANSPORT_BREDR
                        } else {
                            BluetoothDevice.TRANSPORT_AUTO
                        }
                    }
                    AppUtils.logDebug(
                        this,
                        "设备断开连接: ${device.name}, ${
                            BluetoothHelper.getTransportStr(
                                transport
                            )
                        }"
                    )
                    // 只处理经典蓝牙连接的断开事件
                    if (device.name.isNullOrEmpty() ||
                        device.name != deviceName ||
                        transport != BluetoothDevice.TRANSPORT_BREDR ||
                        bleConnectState != 1
                    ) {
                        return
                    }
                    // After the reset, further disconnect or adapter-off events for this link do
                    // nothing, and the confirm button is blocked.
                    bleConnectState = ZERO
                    // When the limit was reached, startConnect has already shown the limit
                    // failure, so no second dialog is stacked on it.
                    if (!connectLimitReached) {
                        showConnectFail(3)
                    }
                }
            }

        }
    }

    /**
     * Only STATE_OFF is handled, and only while bleConnectState is 1. It is reported the same way
     * as a classic disconnect. Int.MIN_VALUE matches no state, so a broadcast without the extra is
     * ignored.
     */
    private val bleStateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                BluetoothAdapter.ACTION_STATE_CHANGED -> {
                    when (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, Int.MIN_VALUE)) {
                        BluetoothAdapter.STATE_OFF -> {
                            if (bleConnectState != 1) {
                                return
                            }
                            AppUtils.logDebug(this, "设备蓝牙关闭")
                            bleConnectState = ZERO
                            if (!connectLimitReached) {
                                showConnectFail(3)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 显示连接失败弹窗
     * 1: 网络错误
     * 2: 黑名单
     * 3: 蓝牙断开
     */
    private fun showConnectFail(errorType: Int) {
        // Builds the analytics label; type 4 has its own text below but is logged as other.
        val showType = when (errorType) {
            1 -> "netwrong"
            2 -> "blacklist"
            3 -> "Bltdisconnected"
            else -> "other"
        }
        AppUtils.logDebug(this, "showConnectFail errorType: $showType")
        AnalyticsUtils.logEvent("iOSMode", "iOSMode_Serverfail", showType)
        val callback = {}
        mAppViewModel.viewModelScope.launch { callback() }
        connectFailing = false
        // Setting 0 here makes onDestroy post iosGuideResult false unless a later true result sets
        // it back to 1.
        connectResult = ZERO
        // Receivers and the observer can fire after destruction, and a dialog cannot be shown on a
        // destroyed activity. Analytics and connectResult are still recorded.
        if (!isDestroyed) {
            bleConnectDialog.dismiss()
            // The casts rely on the TaskHolder built in initData.
            val failBinding = bleConnectFailDialog.binding as TaskHolder
            // An errorType outside 1 to 4 sets no text, so the dialog keeps whatever text the
            // previous call left.
            when (errorType) {
                1 -> (failBinding.third as TextView).text =
                    bleConnectFailDialog.context.getString(R.string.connect_fail_network_wrong)
                // The click phrase is underlined and made a red LinkSpan. LinkMovementMethod makes
                // it tappable, and the transparent highlight hides the press colour. The full text
                // must contain the phrase, because indexOf would give -1 and setSpan would then
                // reject the range.
                2 -> {
                    val clickText =
                        bleConnectFailDialog.context.getString(R.string.connect_fail_black_click)
                    val fullText = bleConnectFailDialog.context.getString(R.string.ble_connect_fail_black_tips)
                    val spannableString = SpannableString(fullText)
                    val startIndex = fullText.indexOf(clickText)
                    val endIndex = startIndex + clickText.length
                    spannableString.setSpan(UnderlineSpan(), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    val color = bleConnectFailDialog.context.getColor(R.color.red)
                    spannableString.setSpan(LinkSpan(bleConnectFailDialog, color, 0), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    (failBinding.third as TextView).movementMethod = LinkMovementMethod.getInstance()
                    (failBinding.third as TextView).highlightColor = bleConnectFailDialog.context.getColor(R.color.transparent)
                    (failBinding.third as TextView).text = spannableString
                }
                3 -> (failBinding.third as TextView).text =
                    bleConnectFailDialog.context.getString(R.string.connect_fail_ble_wrong)
                4 -> (failBinding.third as TextView).text =
                    bleConnectFailDialog.context.getString(R.string.connect_fail_location_off)
            }
            // Each call replaces the button's listener, so only one finish-then-dismiss handler is
            // ever attached.
            val okClick = { finish() }
            ((bleConnectFailDialog.binding as TaskHolder).second as Button).setOnClickListener {
                okClick()
                bleConnectFailDialog.dismiss()
            }
            bleConnectFailDialog.show()
        }
        if (!keepLocationAlive) {
            BluetoothHelper.releaseLocation()
        }
    }

    /**
     * Proceeds only with a valid fd and bleConnectState 1. A stored address always passes; a new
     * one passes while fewer than five are stored and is then added. Example: four stored plus a
     * new address passes and becomes the fifth, while five stored plus a new address sets
     * connectLimitReached and shows the limit failure.
     */
    fun startConnect() {
        socketFd = BluetoothHelper.getSocketFd()
        AppUtils.logDebug(this, "startConnect curFdValue: $socketFd, isBleConnect: $bleConnectState")
        if (socketFd == -1 || bleConnectState != 1) {
            return
        }
        val mmkv = AppPrefs.prefs
        val iosDevices = mmkv.decodeStringSet("KEY_BLE_IOS_DEVICE", LinkedHashSet<String>())!!
        AppUtils.logDebug(this, "ble connect verify, ios device count: ${iosDevices.size}")
        if (iosDevices.contains(macAddress)) {
            connectLimitReached = false
        } else {
            if (iosDevices.size < 5) {
                connectLimitReached = false
            } else {
                connectLimitReached = true
                runOnUiThread(::showDeviceLimitFail)
                return
            }
        }
        if (macAddress.isNotEmpty()) {
            val savedDevices = mmkv.decodeStringSet("KEY_BLE_IOS_DEVICE", LinkedHashSet<String>())
            if (savedDevices != null) {
                savedDevices.add(macAddress)
                // The set is re-read and written back with the address added; an address already
                // present leaves its size unchanged.
                mmkv.encode("KEY_BLE_IOS_DEVICE", savedDevices)
                AppUtils.logDebug(AppPrefs, "ble: the ${savedDevices.size} ios device, Mac address: $macAddress")
            } else {
                AppUtils.logError(AppPrefs, "saveIosDevices 设备信息保存失败")
            }
        }
        // runOnUiThread runs the call at once when already on the main thread and posts it
        // otherwise.
        runOnUiThread(::showConnecting)
    }

    @SuppressLint("MissingPermission")
    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(bluetoothReceiver)
        unregisterReceiver(bleStateReceiver)
        binding.rootView.removeCallbacks(showTip)
        bleConnectDialog.dismiss()
        bleConnectFailDialog.dismiss()
        bleTipDialog.dismiss()
        if (connectResult == 1) {
            mAppViewModel.iosGuideResult.postValue(true)
        } else if (connectResult == 0) {
            mAppViewModel.iosGuideResult.postValue(false)
        }
    }

}
