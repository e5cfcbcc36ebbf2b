// Stand-in for the codec library's options; the first commit only passes them on.
package unnamed;

public final class CodecOptions {
}
