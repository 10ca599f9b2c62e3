/*
 * Declares an empty abstract class with no members of any kind.
 */
package org.quavavo.nl.utils;

public abstract class AbstractSupport {
}
