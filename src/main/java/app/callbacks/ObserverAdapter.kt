package app.callbacks

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

// Wraps a function as a LiveData observer; equality and hash follow the wrapped function.
class ObserverAdapter(@JvmField val type: Int, @JvmField val function: Function1<Any?, Any?>) : Observer<Any?>,
    FunctionAdapter {

  override fun onChanged(value: Any?) {
    function.invoke(value)
  }

  /**
   * Any observer that is also a FunctionAdapter is equal when it wraps the same function, so a new
   * wrapper matches one already registered.
   */
  override fun equals(other: Any?): Boolean {
    if (other is Observer<*> && other is FunctionAdapter) {
      return getFunctionDelegate() == other.getFunctionDelegate()
    }
    return false
  }

  override fun getFunctionDelegate(): Function<*> {
    return function
  }

  override fun hashCode(): Int {
    return getFunctionDelegate().hashCode()
  }
}
