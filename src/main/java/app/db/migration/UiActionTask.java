/*
 * Runnable that performs an action on whichever thread runs it and then posts a completion action
 * to the activity's UI thread.
 */
package app.db.migration;

import android.app.Activity;

import kotlin.jvm.functions.Function0;

public final class UiActionTask implements Runnable {
   public final int kind;
   public final Function0 action;
   public final Activity activity;
   public final Function0 onDone;

   public UiActionTask(Function0 action, Activity activity, Function0 onDone, int kind) {
      super();
      this.kind = kind;
      this.action = action;
      this.activity = activity;
      this.onDone = onDone;
   }

   public final void run() {
      // Both branches run the action first and then hand onDone to runOnUiThread; kind 0 wraps it
      // in an InvokeTask of kind 0, and any other kind wraps it in one of kind 1.
      switch (this.kind) {
         case 0:
            this.action.invoke();
            this.activity.runOnUiThread(new InvokeTask(this.onDone, 0));
            return;
         default:
            this.action.invoke();
            this.activity.runOnUiThread(new InvokeTask(this.onDone, 1));
            return;
      }
   }
}
