package app.db.migration;

import kotlin.jvm.functions.Function0;

public final class InvokeTask implements Runnable {
   // Variant selector; every variant runs the action the same way.
   public final int kind;
   public final Function0 action;

   public InvokeTask(Function0 action, int kind) {
      super();
      this.kind = kind;
      this.action = action;
   }

   /**
    * Runs the action regardless of kind.
    */
   public final void run() {
      this.action.invoke();
   }
}
