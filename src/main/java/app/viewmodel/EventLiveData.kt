package app.viewmodel

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.callbacks.DispatchLambda
import app.callbacks.ObserverAdapter
import java.util.concurrent.atomic.AtomicBoolean

// LiveData whose observers are wrapped so that delivery depends on the flag set by setValue.
class EventLiveData<T> : MutableLiveData<T>() {
    val dispatched = AtomicBoolean(false)

    /**
     * Each observer is wrapped, so removing the original observer later will not match it.
     */
    public override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        super.observe(owner, ObserverAdapter(5, DispatchLambda(5, this, observer)))
    }

    public override fun setValue(value: T) {
        // The flag is raised before super.setValue because active observers are notified inside
        // that call.
        this.dispatched.set(true)
        super.setValue(value)
    }
}
