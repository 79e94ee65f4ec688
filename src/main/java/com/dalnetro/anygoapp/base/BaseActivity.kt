/*
 * Base for activities that use a view binding. onCreate gets the binding from the subclass's
 * createBinding and sets its root as the content view. It then styles the status bar, registers a
 * receiver for system locale changes, and calls initView and then initData. onDestroy unregisters
 * that receiver. It also clears InputMethodManager fields that still point at a view of this
 * activity. Each instance builds its own OkHttpClient.
 */
package com.dalnetro.anygoapp.base

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding
import com.dalnetro.anygoapp.reciver.LanguageChangeReceiver
import java.lang.reflect.Field
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient

abstract class BaseActivity<B:ViewBinding>: AppCompatActivity() {

      lateinit var binding: B
      lateinit var mReceiver:LanguageChangeReceiver
      /**
       * The connect, read and write timeouts are each 10 seconds, and every activity instance
       * builds its own client.
       */
      val httpClient = OkHttpClient.Builder()
        .connectTimeout(
            10,
            TimeUnit.SECONDS
        ) //设置连接超时时间
        .readTimeout(10, TimeUnit.SECONDS) //设置读取超时时间
        .writeTimeout(10, TimeUnit.SECONDS) //设置写的超时时长
        .build()

    /**
     * This is final, so subclasses set up through initView and initData instead. binding is
     * assigned before both, so they can use it; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = createBinding()
        setContentView(binding.root)
        //透明状态栏
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.getDecorView().systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT;
        //白色状态栏，文字设置为深色
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.statusBarColor = Color.WHITE;
        window.getDecorView().systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR

        mReceiver = LanguageChangeReceiver()
        val filter = IntentFilter()
        filter.addAction(Intent.ACTION_LOCALE_CHANGED)
        // This registration is paired with unregisterReceiver in onDestroy.
        registerReceiver(mReceiver, filter)
        initView()
        initData()
    }
     abstract fun createBinding(): B

     abstract fun initView()
     abstract fun initData()

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(mReceiver)
        // 修复输入法引起的内存泄漏：清除InputMethodManager对本界面View的引用
        val imm =
            this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        if (imm != null) {
            // These are private fields that vary by system version, so a missing one is caught and
            // skipped.
            val viewArray = arrayOf("mServedView", "mNextServedView", "mCurRootView")
            for (viewName in viewArray) {
                try {
                    val f: Field = imm.javaClass.getDeclaredField(viewName)
                    if (!f.isAccessible) {
                        f.isAccessible = true
                    }
                    val servedView: Any? = f.get(imm)
                    if (servedView is View) {
                        // Only views whose context is this activity are cleared, so views of other
                        // activities stay in place.
                        if (servedView.context === this) { // 被InputMethodManager持有引用的context是想要目标销毁的
                            // This is Kotlin's indexed form of Field.set(imm, null).
                            f[imm] = null // 置空，破坏掉path to gc节点
                        }
                    }
                } catch (t: NoSuchFieldException) {
                    // 该系统版本没有此字段，忽略
                } catch (t: IllegalAccessException) {
                    // 无法访问，忽略
                }
            }
        }

    }
}
