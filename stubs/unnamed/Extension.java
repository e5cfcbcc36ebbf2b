// Stand-in for the crash-reporting SDK's extension (kit) type, which is not served.
package unnamed;

public interface Extension {
}
