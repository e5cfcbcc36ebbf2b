// Stand-in for the bidi formatter's settings (as androidx BidiFormatter): right-to-left context,
// flags and text direction style; ENABLED and DISABLED are the shared RTL and LTR instances.
package unnamed;

import android.text.TextUtils;
import android.view.View;

import java.util.Locale;

public final class Settings {
    public static final Style DEFAULT_STYLE = new Style();
    public static final Settings ENABLED = new Settings(true, 2, DEFAULT_STYLE);
    public static final Settings DISABLED = new Settings(false, 2, DEFAULT_STYLE);

    public final boolean rtl;
    public final int flags;
    public final Style style;

    public Settings(boolean rtl, int flags, Style style) {
        this.rtl = rtl;
        this.flags = flags;
        this.style = style;
    }

    /** True when text in the locale runs right to left. */
    public static boolean fromLocale(Locale locale) {
        return TextUtils.getLayoutDirectionFromLocale(locale) == View.LAYOUT_DIRECTION_RTL;
    }
}
