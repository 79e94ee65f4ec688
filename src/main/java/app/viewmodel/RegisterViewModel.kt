/*
 * Holds registration state that RegisterBlock fills: the returned ActiveBean in bean, exposed
 * read-only as result, plus public error and loading LiveData.
 */
package app.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.network.LicenseRepository
import com.dalnetro.anygoapp.bean.ActiveBean

class RegisterViewModel(val registerRepository: LicenseRepository) : ViewModel() {
    val bean = MutableLiveData<ActiveBean>()
    val result: LiveData<ActiveBean> = bean

    val error = MutableLiveData<String?>()
    val loading = MutableLiveData<Boolean>()
}
