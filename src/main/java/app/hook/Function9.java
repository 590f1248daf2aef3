/*
 * Types a nine-argument function returning R, adding nothing to Function.
 */
package app.hook;

import kotlin.Function;

public interface Function9<P1, P2, P3, P4, P5, P6, P7, P8, R> extends Function<R> {
}
