package th.lanvifen.kodi.boot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered for BOOT_COMPLETED: starts AutoStartService, which applies the boot choices.
 */
public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, AutoStartService.class));
    }
}
