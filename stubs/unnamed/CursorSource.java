// Stand-in for the cursor adapter side of a cursor filter (as CursorAdapter is to its filter):
// it runs the query and holds the cursor in use.
package unnamed;

import android.database.Cursor;

public interface CursorSource {
    CharSequence convertToString(Cursor cursor);

    Cursor runQuery(CharSequence constraint);

    Cursor getCursor();

    void changeCursor(Cursor cursor);
}
