/*
 * Adapts a CursorSource to the Android Filter contract. performFiltering asks the source for a
 * cursor matching the constraint, and publishResults hands a new cursor back to the source.
 */
package unnamed;

import android.database.Cursor;
import android.widget.Filter;

public class CursorFilter extends Filter {

    public CursorSource cursorSource;

    public CursorFilter(CursorSource cursorSource) {
        this.cursorSource = cursorSource;
    }

    @Override
    public CharSequence convertResultToString(Object obj) {
        return cursorSource.convertToString((Cursor) obj);
    }

    @Override
    public FilterResults performFiltering(CharSequence constraint) {
        // A null cursor is reported as zero results with no values.
        Cursor cursor = cursorSource.runQuery(constraint);
        FilterResults filterResults = new FilterResults();
        if (cursor != null) {
            filterResults.count = cursor.getCount();
            filterResults.values = cursor;
        } else {
            filterResults.count = 0;
            filterResults.values = null;
        }

        return filterResults;
    }

    @Override
    public void publishResults(CharSequence constraint, FilterResults results) {
        Cursor cursor = cursorSource.getCursor();

        // Skips the swap when filtering produced no cursor or returned the one already in use, so
        // the source is not told to change to itself.
        if (results.values != null && results.values != cursor) {
            cursorSource.changeCursor((Cursor) results.values);
        }
    }
}
