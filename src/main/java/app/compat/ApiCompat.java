/*
 * Static helpers, most of which forward one platform call: a one-shot vibration at the default
 * amplitude, a language range, the autofill flag on a view and the legacy flag on a BLE scan
 * settings builder.
 */
package app.compat;

import ui.AutofillView;

import android.bluetooth.le.ScanSettings;
import android.os.VibrationEffect;
import android.view.View;

import java.util.Locale;

public abstract class ApiCompat {

    public static VibrationEffect createOneShot(long time) {
        return VibrationEffect.createOneShot(time, VibrationEffect.DEFAULT_AMPLITUDE);
    }

    /**
     * Wrapper for the LanguageRange constructor.
     */
    public static Locale.LanguageRange newLanguageRange(String range) {
        return new Locale.LanguageRange(range);
    }

    public static void doNothing() {

    }

    /**
     * Always sets the YES mode; callers cannot pass another value.
     */
    public static void setImportantForAutofill(AutofillView decorView) {
        decorView.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_YES);
    }

    public static void setLegacyMode(ScanSettings.Builder scanSettingsBuilder, boolean legacy) {
        scanSettingsBuilder.setLegacy(legacy);
    }

}
