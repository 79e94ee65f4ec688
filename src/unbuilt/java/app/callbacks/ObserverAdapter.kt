package app.callbacks

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

// Wraps a function as a LiveData observer; equality and hash follow the wrapped function.
class ObserverAdapter(@JvmField val type: Int, @JvmField val function: Function1<Any?, Any?>) : Observer<Any?>,
    FunctionAdapter {

  /**
   * Type 7 marks a ValueChangeAction wrapper and type 4 a StateChangeAction wrapper. The type
   * plays no part in equality or hashing.
   */
  constructor(function: ValueChangeAction) : this(7, function)

  constructor(function: StateChangeAction) : this(4, function)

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
