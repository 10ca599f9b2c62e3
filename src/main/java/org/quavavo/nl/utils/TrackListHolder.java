/*
 * Holds one raw static List, shared app-wide without creating instances.
 */
package org.quavavo.nl.utils;

import java.util.List;

public abstract class TrackListHolder {

    public static List items;

}
