/*
 * Declares an empty marker interface with no members.
 */
package com.dalnetro.anygoapp.utils;

public interface Marker {
}
