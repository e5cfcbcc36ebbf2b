// Stand-in for the database library's owner: it keeps one database on Android's SQLite (in memory
// when the path is null), opened on demand; its connection runs statements with bound values.
package unnamed;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

public class DatabaseOwner {
    public final Database database;

    public DatabaseOwner(String path) {
        this.database = new Database(path);
    }

    public static Database databaseOf(DatabaseOwner owner) {
        return owner.database;
    }

    public static final class Database {
        final String path;
        SQLiteDatabase db;

        Database(String path) {
            this.path = path;
        }

        public synchronized void open() {
            if (db == null || !db.isOpen()) {
                db = path == null ? SQLiteDatabase.create(null) : SQLiteDatabase.openOrCreateDatabase(path, null);
            }
        }

        public synchronized Connection connection() {
            if (db == null || !db.isOpen()) {
                throw new IllegalStateException("Database not open");
            }
            return new Connection(db);
        }
    }

    public static final class Connection {
        final SQLiteDatabase db;

        Connection(SQLiteDatabase db) {
            this.db = db;
        }

        /** Runs sql with parameters bound as its argument (never put into the SQL); gives the rows changed. */
        public int execute(String name, String sql, String parameters) {
            try (SQLiteStatement statement = db.compileStatement(sql)) {
                if (parameters != null) {
                    statement.bindString(1, parameters);
                }
                return statement.executeUpdateDelete();
            } catch (SQLException e) {
                throw new SQLException(name + ": " + e.getMessage(), e);
            }
        }
    }
}
