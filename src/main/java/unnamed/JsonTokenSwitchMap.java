/*
 * Maps Gson JsonToken constants to case numbers 1 to 10 for switching on
 * tokenMap[token.ordinal()]; unlisted tokens read as 0.
 */
package unnamed;

import com.google.gson.stream.JsonToken;

public abstract class JsonTokenSwitchMap {
    public static final int[] tokenMap = new int[JsonToken.values().length];
    static {
        // Each entry is guarded separately, so a constant absent from the runtime JsonToken leaves
        // only its own slot at 0. NUMBER, when present, maps to 1.
        try { tokenMap[JsonToken.NUMBER.ordinal()] = 1; } catch (NoSuchFieldError ignored) {}
        try { tokenMap[JsonToken.BOOLEAN.ordinal()] = 2; } catch (NoSuchFieldError ignored) {}
        try { tokenMap[JsonToken.STRING.ordinal()] = 3; } catch (NoSuchFieldError ignored) {}
        try { tokenMap[JsonToken.NULL.ordinal()] = 4; } catch (NoSuchFieldError ignored) {}
        try { tokenMap[JsonToken.BEGIN_ARRAY.ordinal()] = 5; } catch (NoSuchFieldError ignored) {}
        try { tokenMap[JsonToken.BEGIN_OBJECT.ordinal()] = 6; } catch (NoSuchFieldError ignored) {}
        try { tokenMap[JsonToken.END_DOCUMENT.ordinal()] = 7; } catch (NoSuchFieldError ignored) {}
        try { tokenMap[JsonToken.NAME.ordinal()] = 8; } catch (NoSuchFieldError ignored) {}
        try { tokenMap[JsonToken.END_OBJECT.ordinal()] = 9; } catch (NoSuchFieldError ignored) {}
        try { tokenMap[JsonToken.END_ARRAY.ordinal()] = 10; } catch (NoSuchFieldError ignored) {}
    }
}
