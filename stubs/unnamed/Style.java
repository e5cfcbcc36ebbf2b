// Stand-in for the bidi formatter's text direction style; its callers only pass it on.
package unnamed;

public final class Style {
}
