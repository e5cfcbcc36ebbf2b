// Stand-in for the library base class ExtendedBase extends; the first commit uses none of its members.
package unnamed;

public abstract class BaseType {
}
