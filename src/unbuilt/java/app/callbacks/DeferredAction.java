/*
 * Runnable that carries out one of two deferred actions chosen by mode. Its operands are kept in
 * untyped fields and cast only when it runs, so the fields must match the types the chosen mode
 * expects. Mode 0 hands two byte arrays to BluetoothHelper.createLocation for an
 * IOSBleGuideActivity. Any other mode forwards a throwable and a map to CrashlyticsCore.i.
 */
package app.callbacks;

import com.google.firebase.crashlytics.internal.common.CrashlyticsCore;
import com.dalnetro.anygoapp.activity.IOSBleGuideActivity;
import com.dalnetro.anygoapp.bean.ble.ServiceInfo;
import com.dalnetro.anygoapp.utils.BluetoothHelper;

import java.io.Serializable;
import java.util.Map;

public final class DeferredAction implements Runnable {
    public final int mode;
    public final Object extra;
    public final Serializable payload;
    public final Object target;

    public DeferredAction(Object target, Serializable payload, Object extra, int mode) {
        this.mode = mode;
        this.target = target;
        this.payload = payload;
        this.extra = extra;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                IOSBleGuideActivity iOSBleGuideActivity = (IOSBleGuideActivity) this.target;
                byte[] bArr = (byte[]) this.payload;
                byte[] bArr2 = (byte[]) this.extra;
                // keepLocationAlive is cleared before createLocation runs, whatever the call
                // returns.
                iOSBleGuideActivity.keepLocationAlive = false;
                // Each array is wrapped with its own length and passed with the activity's
                // socketFd. A nonzero result posts BleGuideStep with 0 to the UI thread; a zero
                // result does nothing more.
                if (BluetoothHelper.INSTANCE.createLocation(iOSBleGuideActivity.socketFd, new ServiceInfo(bArr, bArr.length), new ServiceInfo(bArr2, bArr2.length)) != 0) {
                    iOSBleGuideActivity.runOnUiThread(new BleGuideStep(iOSBleGuideActivity, 0));
                    return;
                }
                return;
            default:
                // Here target must be a CrashlyticsCore, payload a Throwable and extra a Map, or
                // the casts throw ClassCastException.
                CrashlyticsCore.i((CrashlyticsCore) this.target, (Throwable) this.payload, (Map) this.extra);
                return;
        }
    }
}
