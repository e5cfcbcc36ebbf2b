/*
 * Lookup contract in which hasAdapter tests a class and getAdapter returns its TypeInfo.
 */
package unnamed;

public interface TypeAdapterRegistry {
	TypeInfo getAdapter(Class<?> type);

	boolean hasAdapter(Class<?> type);
}
