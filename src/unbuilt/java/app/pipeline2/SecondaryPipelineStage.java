/*
 * Pipeline stage over RawSocket that keeps keys in a RoundRobinQueue and decides selection per
 * listener. The variant sets the base class flag, the capacity, and whether invalid listeners are
 * rejected before the queue sees them.
 */
package app.pipeline2;

import app.channel.Key;

import app.pipeline.RoundRobinQueue;

import app.core.AnalyticsTracker;
import app.core.RegisterFlowListener;
import app.core.RawSocket;

public final class SecondaryPipelineStage extends RawSocket {
   public final int variant;
   public final RoundRobinQueue helper;

   public SecondaryPipelineStage(AnalyticsTracker tracker, int firstValue, int secondValue, int variant) {
      super(tracker, firstValue, secondValue, variant == 1);
      this.variant = variant;
      if (variant == 1) {
         this.config.capacity = 19;
      } else {
         this.config.capacity = 8;
      }

      this.helper = new RoundRobinQueue();
   }

   @Override
   public final void registerKey(Key key, boolean flag, boolean otherFlag) {
      // A new key starts inactive, is appended directly to the queue's item list and is then
      // marked idle, the same state refreshKey puts it in.
      key.active = false;
      this.helper.items.add(key);
      this.helper.markIdle(key);
   }

   @Override
   public final void unregisterKey(Key key) {
      this.helper.remove(key);
   }

   @Override
   public final boolean selectFor(RegisterFlowListener listener) {
      if (this.variant == 0) {
         return this.helper.select(listener, super.errno, null);
      }

      // For other variants, an invalid listener sets error code 22 on the inherited errno and
      // returns false without consulting the queue.
      boolean invalid = listener.isInvalid();
      boolean selected = false;
      if (invalid) {
         super.errno.set(22);
      } else {
         selected = this.helper.select(listener, super.errno, null);
      }

      return selected;
   }

   @Override
   public final void refreshKey(Key key) {
      this.helper.markIdle(key);
   }
}
