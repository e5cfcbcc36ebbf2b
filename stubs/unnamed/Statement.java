// Stand-in for the database library's statement: its name, which errors of its run carry.
package unnamed;

public final class Statement {
    public final String name;

    public Statement(String name) {
        this.name = name;
    }
}
