package app.datacollection;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import app.options.RuntimeOptions;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Holds the default data-collection flag. It is read once at construction: first from a stored
 * preference, otherwise from manifest metadata, otherwise true.
 */
public class DataCollectionConfigStorage {
    private final AtomicBoolean collectionEnabled;
    private final Context appContext;
    private final SharedPreferences preferences;

    public DataCollectionConfigStorage(Context context, String persistenceKey, RuntimeOptions runtimeOptions) {
        appContext = getStorageContext(context);
        // Each persistenceKey gets its own private file, e.g. key "a" opens
        // "com.google.firebase.common.prefs:a". Preferences use the caller's context, while
        // metadata uses appContext.
        preferences =
                context.getSharedPreferences("com.google.firebase.common.prefs:" + persistenceKey, Context.MODE_PRIVATE);
        collectionEnabled = new AtomicBoolean(readDefaultCollectionSetting());
    }

    private static Context getStorageContext(Context context) {
        // Below API 24 the given context is used as is. Otherwise a context that is not already
        // device-protected storage is swapped for its device-protected counterpart.
        return (Build.VERSION.SDK_INT < Build.VERSION_CODES.N || ContextCompat.isDeviceProtectedStorage(context)) ? context : ContextCompat.createDeviceProtectedStorageContext(context);
    }

    private boolean readDefaultCollectionSetting() {
        // A stored preference takes precedence over the manifest value.
        if (preferences.contains("firebase_data_collection_default_enabled")) {
            return preferences.getBoolean("firebase_data_collection_default_enabled", true);
        }
        try {
            PackageManager packageManager = appContext.getPackageManager();
            if (packageManager == null) {
                return true;
            }
            // Without GET_META_DATA, metaData comes back null and the
            // manifest key is never seen.
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(appContext.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (applicationInfo == null || applicationInfo.metaData == null ||
                    !applicationInfo.metaData.containsKey("firebase_data_collection_default_enabled")) {
                // Any absent piece (package info, metadata bundle or key) falls back to enabled.
                return true;
            }
            // Bundle.getBoolean reads false when the key holds a non-boolean value.
            return applicationInfo.metaData.getBoolean("firebase_data_collection_default_enabled");
        } catch (PackageManager.NameNotFoundException e) {
            return true;
        }
    }

    /**
     * Returns the value captured in the constructor. Later preference or manifest changes are not
     * reread.
     */
    public boolean isDataCollectionEnabled() {
        return collectionEnabled.get();
    }
}
