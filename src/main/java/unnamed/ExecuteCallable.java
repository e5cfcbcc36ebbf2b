/*
 * Wraps one statement execution as a Callable so it can run on another thread, holding the owner,
 * statement, SQL text and parameters until call().
 */
package unnamed;

import java.util.concurrent.Callable;

public final class ExecuteCallable implements Callable {
    public final String sql;
    public final String parameters;
    public final DatabaseOwner owner;
    public final Statement request;

    public ExecuteCallable(DatabaseOwner databaseOwner, Statement statement, String sql, String parameters) {
        this.owner = databaseOwner;
        this.request = statement;
        this.sql = sql;
        this.parameters = parameters;
    }

    @Override
    public final Object call() {
        // Opens the database before fetching its connection. The statement's name, SQL and
        // parameters are then passed to execute, and its result is returned.
        DatabaseOwner.databaseOf(this.owner).open();
        return DatabaseOwner.databaseOf(this.owner).connection().execute(this.request.name, this.sql, this.parameters);
    }
}
