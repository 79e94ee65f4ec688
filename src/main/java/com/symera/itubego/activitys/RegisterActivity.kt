/*
 * Shows a licence activation form with email and licence fields, a confirm button and a buy link,
 * and offers a static verify that checks a licence through the native library loaded when the
 * class initializes. createBinding inflates the form and fails on any missing child; initData then
 * fills the app name and icon, assigns the lateinit field references and attaches listeners, so
 * those fields cannot be used before it runs. verify returns -1 whenever the native check cannot
 * run.
 */
package com.symera.itubego.activitys

import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBindings
import com.google.gson.Gson
import com.dalnetro.anygoapp.AnyGoApp
import com.dalnetro.anygoapp.base.BaseActivity
import com.dalnetro.anygoapp.utils.AppPrefs
import com.dalnetro.anygoapp.view.TitleView
import app.binding.FormBinding
import register.RegisterClickListener
import app.dialog.AppDialog
import app.dialog.InputWatcher
import app.viewmodel.AppViewModel

class RegisterActivity : BaseActivity<FormBinding>(){
    private var countError = initialCount
    lateinit var email: EditText
    lateinit var license: EditText
    lateinit var button: Button
    private lateinit var buyLink: TextView


    lateinit var mProgressDialog: AppDialog
    lateinit var mRegisterDialog: AppDialog
    lateinit var mAppViewModel: AppViewModel
    val gson = Gson()
    /** Product id of the licence being activated, as decoded by the native check. */
    var statusCode = 0

    companion object {
        const val initialCount = 0


        /** Whether the native licence decoder was found when the class initialized. */
        private var libraryLoaded = false

        // The library loads when the class initializes, before snveryJNI can be called. If it is
        // absent, no licence can be decoded: verify then answers the check's failure value.
        init {
            // A SecurityException from the loader is treated like a missing library: libraryLoaded
            // stays false.
            try {
                System.loadLibrary("reger")
                libraryLoaded = true
            } catch (e: UnsatisfiedLinkError) {
            } catch (e: SecurityException) {
            }
        }

        /**
         * snveryJNI through the native library; without the library every licence fails (-1), so
         * callers show their own verification failure.
         */
        @JvmStatic
        fun verify(email: String?, licence: String?, out: StringBuffer?): Int {
            if (!libraryLoaded) return -1
            return try {
                // snveryJNI is an instance method, so a throwaway RegisterActivity is built only
                // as its receiver; an UnsatisfiedLinkError here, from a loaded library lacking the
                // symbol, also yields -1.
                RegisterActivity().snveryJNI(email, licence, out)
            } catch (e: UnsatisfiedLinkError) {
                -1
            }
        }
    }



    override fun createBinding(): FormBinding {
        val view = layoutInflater.inflate(2131492904, null, false)

        // 依次查找子视图，缺少任何一个都抛出异常
        fun missingView(id: Int) = NullPointerException(
            "Missing required view with ID: " + view.resources.getResourceName(id)
        )
        val registerButton = ViewBindings.findChildViewById<Button>(view, 2131297002)
            ?: throw missingView(2131297002)
        val emailEdit = ViewBindings.findChildViewById<EditText>(view, 2131297003)
            ?: throw missingView(2131297003)
        val licenseEdit = ViewBindings.findChildViewById<EditText>(view, 2131297004)
            ?: throw missingView(2131297004)
        val appIconImage = ViewBindings.findChildViewById<ImageView>(view, 2131297005)
            ?: throw missingView(2131297005)
        // The title view is only checked for presence; FormBinding does not hold it.
        ViewBindings.findChildViewById<TitleView>(view, 2131297006) ?: throw missingView(2131297006)
        val buyLinkText = ViewBindings.findChildViewById<TextView>(view, 2131297007)
            ?: throw missingView(2131297007)
        val appNameText = ViewBindings.findChildViewById<TextView>(view, 2131297008)
            ?: throw missingView(2131297008)
        // The root must be a LinearLayout or the cast throws ClassCastException.
        return FormBinding(
            view as LinearLayout,
            registerButton,
            emailEdit,
            licenseEdit,
            appIconImage,
            buyLinkText,
            appNameText
        )
    }

    override fun initData() {
        binding.labelUsername.text = AppPrefs.appDisplayName()
        binding.ivAvatar.setImageResource(AppPrefs.appIconAltRes())

        // Here tvUsername is used as the email field, etPassword as the licence field and
        // labelPassword as the buy link.
        email = binding.tvUsername
        license = binding.etPassword
        button = binding.btnConfirm
        buyLink = binding.labelPassword

        mProgressDialog = AppDialog(this, 8)
        mRegisterDialog = AppDialog(this, 9)

        // One InputWatcher instance serves both fields.
        val inputValue = InputWatcher(this, 1)
        email.addTextChangedListener(inputValue)
        license.addTextChangedListener(inputValue)


        // Both views use RegisterClickListener, told apart by the integer argument: 0 for the
        // confirm button, 1 for the buy link.
        button.setOnClickListener(RegisterClickListener(this, 0))
        buyLink.setOnClickListener(RegisterClickListener(this, 1))
    }

    override fun initView() {
       val appViewModel = AnyGoApp.appViewModel
        mAppViewModel = AnyGoApp.appViewModel
    }

    /**
     * Implemented in the reger library; verify passes it the email, the licence and an output
     * buffer, and it throws UnsatisfiedLinkError if the library or symbol is unavailable.
     */
    external fun  snveryJNI(param1: String?, param2: String?, param3: StringBuffer?): Int

}
