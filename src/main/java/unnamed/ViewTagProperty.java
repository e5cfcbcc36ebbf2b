/*
 * Reads a typed value from a View: directly on new enough SDK levels, and otherwise from a view
 * tag.
 */
package unnamed;

import android.os.Build;
import android.view.View;

public abstract class ViewTagProperty<T> {
    public final int minSdk;
    public final Class<T> valueType;
    public final int tagKey;

    public ViewTagProperty(int tagKey, Class<T> valueType, int minSdk) {
        this(tagKey, valueType, 0, minSdk);
    }

    // The third argument is accepted but not stored.
    public ViewTagProperty(int tagKey, Class<T> valueType, int reserved, int minSdk) {
        this.tagKey = tagKey;
        this.valueType = valueType;
        this.minSdk = minSdk;
    }

    public final boolean isTagKeySupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public abstract T readFromView(View view);

    public T getValue(View view) {
        // At or above minSdk, the subclass reads the value directly. Below it, on KitKat or later,
        // the tag stored under tagKey is returned only if it is a valueType instance. For example,
        // minSdk 28 on SDK 24 takes the tag path, and below KitKat the result is null.
        if (isSdkSupported()) {
            return readFromView(view);
        }
        if (!isTagKeySupported()) {
            return null;
        }
        Object tag = view.getTag(this.tagKey);
        if (this.valueType.isInstance(tag)) {
            return (T) tag;
        }
        return null;
    }

    public final boolean isSdkSupported() {
        return Build.VERSION.SDK_INT >= this.minSdk;
    }
}
