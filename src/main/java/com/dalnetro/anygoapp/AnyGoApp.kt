/*
 * Brings up process-wide services when the app starts. It publishes the Application through the
 * companion and AppUtils, opens MMKV and builds a shared AppViewModel. It then sets up a
 * file-backed log pipeline, logs device details and starts Firebase, the Play in-app review
 * request and channel loading. The companion's lateinit fields throw
 * UninitializedPropertyAccessException if read before onCreate assigns them.
 */
package com.dalnetro.anygoapp

import android.app.Application
import android.content.Context
import android.os.Build
import androidx.lifecycle.ViewModelProvider
import app.channel.ChannelConfig
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.firebase.FirebaseApp
import com.dalnetro.anygoapp.utils.AppUtils
import com.dalnetro.anygoapp.utils.ReviewHelper
import com.tencent.mmkv.MMKV
import crash.UncaughtCrashHandler
import app.dispatch.ActionHolder
import app.log.FileLogger
import app.log.LogHelper
import app.log.LogSink
import app.viewmodel.AppViewModel

class AnyGoApp : Application(){
  companion object{
    /**
     * Built directly by AndroidViewModelFactory.create rather than through a ViewModelStore, so it
     * lives as long as the process and belongs to no Activity.
     */
    lateinit var appViewModel: AppViewModel

    /**
     * The running Application, set first thing in onCreate.
     */
    lateinit var instance: AnyGoApp

    /**
     * Java-facing accessor for instance; like the field, it throws if called before onCreate has
     * run.
     */
    @JvmStatic
    fun getAppInstance(): AnyGoApp = instance
  }

  // 缓存时间：7天
  val cacheDuration = 7L * 24 * 60 * 60 * 1000

  /**
   * initializeLogger runs before logDeviceAndAppInfo, so ActionHolder.instance is already set when
   * the first LogHelper.log call is made.
   */
  override fun onCreate() {
    super.onCreate()
    // Set first, before any later step that reads the companion or AppUtils.
    instance = this
    AppUtils.application = this
    // 初始化 MMKV
    MMKV.initialize(this)

    // 初始化应用全局的 AppViewModel
    appViewModel = ViewModelProvider.AndroidViewModelFactory(this).create(AppViewModel::class.java)
    // 初始化日志系统
    initializeLogger()

    // 检查和记录设备与应用版本信息
    logDeviceAndAppInfo()

    // 配置未捕获异常处理
    Thread.currentThread().uncaughtExceptionHandler = UncaughtCrashHandler()

    // 初始化 Firebase
    FirebaseApp.initializeApp(this)

    // 初始化应用内评价管理器
    initReviewManager()

    // 初始化通道信息
    ChannelConfig.loadChannelInfo(this)
  }

  /**
   * 初始化日志记录器 FileLogger，并配置全局日志管道
   */
  private fun initializeLogger() {
    // 确定日志存储路径
    val logPath = if (applicationContext.externalCacheDir != null) {
      "${applicationContext.externalCacheDir!!.absolutePath}/aglog"
    } else {
      "${applicationContext.dataDir.absolutePath}/aglog"
    }

    // 初始化本地日志文件（单例）
    synchronized(FileLogger::class.java) {
      if (FileLogger.instance == null) {
        // Only created when no FileLogger is assigned yet; cacheDuration is 7 × 24 × 60 × 60 ×
        // 1000 = 604,800,000 ms.
        FileLogger.instance = FileLogger(logPath, cacheDuration)
      }
    }
    val localLogs = arrayOf<LogSink?>(FileLogger.instance)

    // 配置日志处理管道（并将这个管道配置为项目的全局单例）
    val logger = ActionHolder(7, false)
    // The sinks list holds just FileLogger.instance, and ActionHolder.instance is published last,
    // after the list is filled.
    val sinks = ArrayList<LogSink?>()
    logger.sinks = sinks
    sinks.addAll(localLogs)
    ActionHolder.instance = logger
  }

  /**
   * 负责检查并记录设备与应用版本信息
   */
  private fun logDeviceAndAppInfo() {
    // The !! on AppUtils.getContext() throws if it returns null.
    LogHelper.log(
      "设备名称：${Build.DEVICE}    设备型号：${Build.MODEL}    产品名称：${Build.PRODUCT}    " +
              "Android版本号：${Build.VERSION.RELEASE}    Android SDK版本号：${Build.VERSION.SDK_INT}    " +
              "版本号：${AppUtils.getContext()!!.packageManager.getPackageInfo(AppUtils.getContext()!!.packageName, 0).versionCode}"
    )
  }

  /**
   * 初始化应用内评价管理器，并请求评价流程
   */
  private fun initReviewManager() {
    val appContext = applicationContext
    // Falls back to the Application itself when applicationContext is null.
    val reviewContext: Context = appContext ?: this
    val reviewManager = ReviewManagerFactory.create(reviewContext)
    ReviewHelper.reviewManager = reviewManager //全局唯一
    // requestReviewFlow completes later; on failure only a log line is written and
    // ReviewHelper.reviewInfo keeps whatever value it had.
    val reviewInfo = reviewManager.requestReviewFlow()
    reviewInfo.addOnCompleteListener { task ->
      if (task.isSuccessful) {
        ReviewHelper.reviewInfo = task.result as ReviewInfo
        AppUtils.logInfo(ReviewHelper, "init: get reviewInfo sucess")
      } else {
        AppUtils.logInfo(ReviewHelper, "init: get reviewInfo failed")
      }
    }
  }
}
