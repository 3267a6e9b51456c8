// Stand-in for the launcher badge library badge.core: sets the app icon's unread count through the
// launcher badge broadcast (android.intent.action.BADGE_COUNT_UPDATE) and answers whether a
// launcher takes it.
package badge.core.api;

import android.content.Context;
import android.content.Intent;

public class BadgeCounter {

    public static boolean setCount(Context context, int count) {
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launchIntent == null || launchIntent.getComponent() == null) {
            return false;
        }
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", launchIntent.getComponent().getClassName());
        if (context.getPackageManager().queryBroadcastReceivers(intent, 0).isEmpty()) {
            return false;
        }
        context.sendBroadcast(intent);
        return true;
    }

    public static boolean clearCount(Context context) {
        return setCount(context, 0);
    }
}
