/*
 * Mutable builder for Settings seeded from the default locale. It collapses to a shared constant
 * when mode and style are left untouched.
 */
package unnamed;

import java.util.Locale;

public final class LocaleSettings {
    public boolean enabled;
    public int mode;
    public Style style;

    public LocaleSettings() {
        setEnabled(Settings.fromLocale(Locale.getDefault()));
    }

    public final void setEnabled(boolean enabled) {
        // Also resets style and mode, so call it before changing them.
        this.enabled = enabled;
        this.style = Settings.DEFAULT_STYLE;
        this.mode = 2;
    }

    public static Settings fromBoolean(boolean enabled) {
        return enabled ? Settings.ENABLED : Settings.DISABLED;
    }

    public Settings build() {
        // With mode 2 and the default style, the result is the ENABLED or DISABLED constant; any
        // other combination builds a new Settings.
        if (mode == 2 && style == Settings.DEFAULT_STYLE) {
            return fromBoolean(enabled);
        }
        return new Settings(enabled, mode, style);
    }
}
