/*
 * Pipeline stage over RawSocket that keeps registered keys in a ChannelQueue and hands out ready
 * listeners from it. The variant sets the base class flag (true only for 1), the configured
 * capacity, and whether pollReady skips invalid listeners.
 */
package app.pipeline2;

import app.channel.Key;

import app.pipeline.ChannelQueue;
import app.util2.Errno;

import app.core.AnalyticsTracker;
import app.core.RegisterFlowListener;
import app.core.RawSocket;

public final class PrimaryPipelineStage extends RawSocket {
   public final int variant;
   public final ChannelQueue helper;

   public PrimaryPipelineStage(AnalyticsTracker tracker, int firstValue, int secondValue, int variant) {
      super(tracker, firstValue, secondValue, variant == 1);
      this.variant = variant;
      if (variant == 1) {
         this.config.capacity = 20;
      } else {
         this.config.capacity = 7;
      }

      this.helper = new ChannelQueue();
   }

   @Override
   public final void registerKey(Key key, boolean flag, boolean otherFlag) {
      this.helper.add(key);
   }

   @Override
   public final void unregisterKey(Key key) {
      this.helper.remove(key);
   }

   @Override
   public final void markKeyIdle(Key key) {
      this.helper.markIdle(key);
   }

   @Override
   public final RegisterFlowListener pollReady() {
      ChannelQueue queue = this.helper;
      Errno errno = super.errno;
      // Variant 0 returns the first queue entry as is, whether valid or not.
      if (this.variant == 0) {
         return queue.nextReady(errno, null);
      }

      // For other variants, invalid results are skipped until the queue yields a valid one or
      // null; inside the loop, a non-null result left after the inner skip is replaced by the next
      // queue entry before the outer test.
      RegisterFlowListener result = queue.nextReady(errno, null);

      while(result != null && result.isInvalid()) {
         result = queue.nextReady(errno, null);

         while(result != null && result.isInvalid()) {
            result = queue.nextReady(errno, null);
         }

         if (result != null) {
            result = queue.nextReady(errno, null);
         }
      }

      return result;
   }
}
