// Stand-in for the codec library's output writer; the first commit only passes it on.
package unnamed;

public interface Writer {
}
