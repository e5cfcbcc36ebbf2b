/*
 * Exercises small library classes one at a time, each built directly with minimal collaborators:
 * an int list, a cursor filter, locale settings, byte strings, a database callable, enum lookup
 * and switch maps, worker runnables, a disabled codec and a view tag property. Robolectric hosts
 * the tests because several need Android classes such as MatrixCursor, View and a SQLite database.
 */
package unnamed;

import static org.junit.Assert.*;

import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.view.View;

import com.google.gson.stream.JsonToken;
import com.google.protobuf.WireFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.IntStream;

@RunWith(RobolectricTestRunner.class)
public class LibraryPiecesTest {
    /**
     * Used by setTag and by the property, so both refer to the same tag slot.
     */
    private static final int KEY = 0x7f0a0001;

    @Test
    public void intArrayListEditsCopiesComparesAndRefusesWhenImmutable() {
        // Capacity 1 with size 0 forces growth. Trace: add 1, add 3, insert 2 at 1 gives [1, 2,
        // 3]; set returns 2 leaving [1, 5, 3]; remove(0) returns 1; removing the object 3 leaves
        // [5]; adding the first two of {7, 8, 0} gives [5, 7, 8].
        IntArrayList list = new IntArrayList(new int[1], 0);
        list.addInt(1);
        list.addInt(3);
        list.add(1, 2);
        assertEquals(Arrays.asList(1, 2, 3), list);
        assertEquals(Arrays.asList(1, 2, 3).hashCode(), list.hashCode());
        assertEquals(Integer.valueOf(2), list.set(1, 5));
        assertEquals(Integer.valueOf(1), list.remove(0));
        assertTrue(list.remove(Integer.valueOf(3)));
        assertTrue(list.addAll(new IntArrayList(new int[] {7, 8, 0}, 2)));
        // Equality looks only at the first size entries, so trailing zeros in the backing array
        // don't count.
        assertEquals(new IntArrayList(new int[] {5, 7, 8, 0, 0}, 3), list);
        // The copy with capacity 10 must be independent: adding to it leaves the original
        // unchanged.
        IntArrayList copy = (IntArrayList) list.mutableCopy(10);
        copy.addInt(9);
        assertEquals(Arrays.asList(5, 7, 8), list);
        assertEquals(Arrays.asList(5, 7, 8, 9), copy);
        list.makeImmutable();
        assertThrows(UnsupportedOperationException.class, () -> list.addInt(4));
        assertThrows(UnsupportedOperationException.class, () -> list.set(0, 4));
        assertEquals(3, list.size());
    }

    @Test
    public void cursorFilterSwapsInOnlyANewCursor() {
        // The first query returns a new cursor, which must be swapped in; the second returns the
        // cursor already in use, which must not be passed to changeCursor.
        Cursor inUse = new MatrixCursor(new String[] {"v"});
        Cursor[] next = {new MatrixCursor(new String[] {"v"})};
        Cursor fresh = next[0];
        List<Cursor> changed = new ArrayList<>();
        CursorFilter filter = new CursorFilter(new CursorSource() {
            public CharSequence convertToString(Cursor cursor) { return null; }
            public Cursor runQuery(CharSequence constraint) { return next[0]; }
            public Cursor getCursor() { return inUse; }
            public void changeCursor(Cursor cursor) { changed.add(cursor); }
        });
        filter.publishResults("a", filter.performFiltering("a"));
        next[0] = inUse;
        filter.publishResults("b", filter.performFiltering("b"));
        assertEquals(Arrays.asList(fresh), changed);
    }

    @Test
    public void localeSettingsShareDefaultInstancesAndFollowLocale() {
        // The default locale is JVM-wide, so it is restored in finally. An RTL locale must give
        // the shared ENABLED instance, an LTR one the shared DISABLED, and mode 0 makes build
        // return a new instance with flags 0 and rtl false.
        Locale saved = Locale.getDefault();
        try {
            Locale.setDefault(Locale.forLanguageTag("ar"));
            assertSame(Settings.ENABLED, new LocaleSettings().build());
            Locale.setDefault(Locale.US);
            LocaleSettings ltr = new LocaleSettings();
            assertSame(Settings.DISABLED, ltr.build());
            ltr.mode = 0;
            Settings built = ltr.build();
            assertNotSame(Settings.DISABLED, built);
            assertEquals(0, built.flags);
            assertFalse(built.rtl);
        } finally {
            Locale.setDefault(saved);
        }
    }

    @Test
    public void byteStringsReadThroughAndEmptyValuesAreEmpty() {
        byte[] data = {4, 5};
        IteratingByteString bytes = new IteratingByteString() {
            public byte byteAt(int index) { return data[index]; }
            public int size() { return data.length; }
        };
        // The adapter reads size and bytes through the wrapped byte string; forEach visits bytes
        // in index order.
        ByteStringAdapter adapter = new ByteStringAdapter(bytes);
        assertEquals(2, adapter.size());
        assertEquals(5, adapter.byteAt(1));
        List<Byte> read = new ArrayList<>();
        bytes.forEach(read::add);
        assertEquals(Arrays.asList((byte) 4, (byte) 5), read);
        assertFalse(new EmptyIterable().iterator().hasNext());
        assertSame(ProtoMessage.emptyArray(), ProtoMessage.emptyArray());
        assertEquals(0, ProtoMessage.emptyArray().length);
    }

    @Test
    public void executeCallableOpensDatabaseThenBindsValues() throws Exception {
        // The first call must open the owner's database before running CREATE.
        DatabaseOwner owner = new DatabaseOwner(null);
        new ExecuteCallable(owner, new Statement("create"), "CREATE TABLE t (v TEXT)", null).call();
        // The value holds a quote, a semicolon and a comment marker; reading it back unchanged,
        // with the table still there, shows it was bound as a parameter rather than spliced into
        // the SQL.
        String value = "x'); DROP TABLE t; --";
        assertEquals(1, new ExecuteCallable(owner, new Statement("insert"), "INSERT INTO t VALUES (?)", value).call());
        try (Cursor cursor = DatabaseOwner.databaseOf(owner).db.rawQuery("SELECT v FROM t", null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals(value, cursor.getString(0));
        }
    }

    @Test
    public void enumLookupFindsByNumberAndSwitchMapsAreFilled() {
        // Number 0 maps to UNSPECIFIED; an unknown number gives null rather than throwing.
        assertSame(EnumLiteLookup.UNSPECIFIED, new EnumLiteMapFactory().findValueByNumber(0));
        assertNull(new EnumLiteMapFactory().findValueByNumber(7));
        assertFilled(FieldTypeSwitchMap.typeMap);
        assertEquals(18, FieldTypeSwitchMap.typeMap[WireFormat.FieldType.ENUM.ordinal()]);
        assertFilled(JsonTokenSwitchMap.tokenMap);
        assertEquals(10, JsonTokenSwitchMap.tokenMap[JsonToken.END_ARRAY.ordinal()]);
        assertFilled(MethodToInvokeSwitchMap.methodMap);
    }

    /**
     * A map must hold every number from 1 to its length exactly once: [2, 1, 3] sorts to [1, 2, 3]
     * and passes, while a 0 or a duplicate fails.
     */
    private static void assertFilled(int[] map) {
        assertArrayEquals(IntStream.rangeClosed(1, map.length).toArray(), IntStream.of(map).sorted().toArray());
    }

    @Test
    public void workerRunnablesRunTheTaskAndWakeTheWaiterWhenFetchThrows() throws Exception {
        ForwardingStarter worker = new ForwardingStarter(() -> new Intent("sync"), Intent::getAction);
        // BooleanTaskRunnable must set the worker's flag; SyncResultRunnable must store the fetch
        // result, here the intent's action.
        new BooleanTaskRunnable(worker, true).run();
        assertTrue(worker.flag);
        AtomicReference<Object> result = new AtomicReference<>();
        new SyncResultRunnable(worker, result).run();
        assertEquals("sync", result.get());

        ForwardingStarter failing = new ForwardingStarter(() -> new Intent("sync"), intent -> {
            throw new IllegalStateException("offline");
        });
        AtomicReference<Object> none = new AtomicReference<>();
        long start = System.nanoTime();
        // Holding the lock before the thread starts keeps its notify from coming before wait
        // releases the lock. The wait allows 10 seconds but the check demands under 5, so the
        // runnable must notify even when fetch throws, leaving the result null.
        synchronized (none) {
            Thread thread = new Thread(new SyncResultRunnable(failing, none));
            thread.setUncaughtExceptionHandler((t, e) -> { });
            thread.start();
            none.wait(10_000);
        }
        assertTrue(System.nanoTime() - start < 5_000_000_000L);
        assertNull(none.get());
    }

    @Test
    public void disabledCodecIsUnavailable() {
        // A disabled codec must report itself unavailable and refuse to serialize with
        // IllegalStateException.
        DisabledCodecBridge codec = new DisabledCodecBridge(new CodecOptions());
        assertFalse(codec.isAvailable());
        assertThrows(IllegalStateException.class, () -> codec.serialize(null, "x"));
    }

    @Test
    public void viewTagPropertyReadsViewOrTagBelowMinSdk() {
        View view = new View(RuntimeEnvironment.getApplication());
        view.setContentDescription("view");
        view.setTag(KEY, "tag");
        // With minSdk 1 the value comes from the view, here its content description; with 99,
        // above the running SDK, it comes from the tag under KEY, and a tag of another type gives
        // null.
        assertEquals("view", property(1).getValue(view));
        assertEquals("tag", property(99).getValue(view));
        view.setTag(KEY, 3);
        assertNull(property(99).getValue(view));
    }

    private static ViewTagProperty<String> property(int minSdk) {
        return new ViewTagProperty<String>(KEY, String.class, minSdk) {
            public String readFromView(View view) { return view.getContentDescription().toString(); }
        };
    }
}
