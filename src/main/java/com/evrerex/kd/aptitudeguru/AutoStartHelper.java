/*
 * Looks up the auto-start settings activity for the phone's maker from Build.MANUFACTURER, then
 * either opens it or checks that its package is installed. Both public methods use the single
 * lookup in getAutoStartComponent(), so for an unmatched maker getAutoStartPermission() does
 * nothing and isPackageExists() returns false. A successful open is saved through PrefUtils. The
 * helper keeps no state of its own beyond the lazily created shared instance.
 */
package com.evrerex.kd.aptitudeguru;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

/**
 * Some phone makers stop apps from starting in the background unless the user allows it in the
 * maker's own security app. This opens that app's auto-start screen, for the makers known here.
 */
public class AutoStartHelper {
    static final String PREF_KEY_APP_AUTO_START = "PREF_KEY_APP_AUTO_START";

    private static AutoStartHelper instance;

    /**
     * The instance is created on the first call; because the constructor is private, this is the
     * only way to get one.
     */
    public static AutoStartHelper getInstance() {
        if (instance == null) {
            instance = new AutoStartHelper();
        }
        return instance;
    }

    private AutoStartHelper() {
    }

    /**
     * The auto-start settings screen of this phone's maker, or null for a maker not known here.
     */
    private static ComponentName getAutoStartComponent() {
        // The name is lower-cased so that the lower-case case labels below also match a maker name
        // reported in mixed case.
        String manufacturer = Build.MANUFACTURER.toLowerCase();
        switch (manufacturer) {
            case "xiaomi":
                return new ComponentName("com.miui.securitycenter",
                        "com.miui.permcenter.autostart.AutoStartManagementActivity");
            case "oppo":
                return new ComponentName("com.coloros.safecenter",
                        "com.coloros.safecenter.permission.startup.StartupAppListActivity");
            case "vivo":
                return new ComponentName("com.vivo.permissionmanager",
                        "com.vivo.permissionmanager.activity.BgStartUpManagerActivity");
            case "letv":
                return new ComponentName("com.letv.android.letvsafe",
                        "com.letv.android.letvsafe.AutobootManageActivity");
            // Both maker names use the same security app, so the two labels fall through to one
            // component.
            case "honor":
            case "huawei":
                return new ComponentName("com.huawei.systemmanager",
                        "com.huawei.systemmanager.optimize.process.ProtectActivity");
            default:
                return null;
        }
    }

    /**
     * Opens the maker's auto-start screen and records PREF_KEY_APP_AUTO_START, so the request is
     * not shown again. Nothing is recorded when the screen cannot be opened.
     */
    public void getAutoStartPermission(Activity activity) {
        // An unmatched maker returns before any intent is built, so the preference stays
        // unwritten.
        ComponentName componentName = getAutoStartComponent();
        if (componentName == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setComponent(componentName);
        try {
            // If the component is missing or not exported, startActivity throws (for example
            // ActivityNotFoundException or SecurityException), and the PrefUtils write after it is
            // skipped.
            activity.startActivity(intent);
            PrefUtils.setBoolean(activity, PREF_KEY_APP_AUTO_START, true);
        } catch (Exception e) {
            Log.e("AutoStartHelper", "Could not open the auto-start settings", e);
        }
    }

    /**
     * True when this phone's maker is known here and its security app is installed.
     */
    public static boolean isPackageExists(Context context) {
        ComponentName componentName = getAutoStartComponent();
        if (componentName == null) {
            return false;
        }
        try {
            // Only the package is looked up, not the activity, so true means the security app is
            // installed even if that particular screen does not exist in it.
            context.getPackageManager().getPackageInfo(componentName.getPackageName(), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
