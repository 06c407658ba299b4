/*
 * An empty interface with no methods, usable only as a type tag.
 */
package com.fenvezo.union;

public interface AdMarker {
}
