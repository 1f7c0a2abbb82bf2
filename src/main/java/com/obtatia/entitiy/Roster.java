package com.obtatia.entitiy;

/**
 * Roster entry type named by AdapterCallback.getChildCount; no member of it is used.
 */
public class Roster {
}
