/*
 * Holds one static Boolean shared by the program; it is null until some code assigns it.
 */
package app.device;

public final class CachedFlag {
	public static Boolean cachedFlag;
}
