/*
 * A final class with no fields or methods.
 */
package com.torredex.launcher;

public final class EmptyHolder{}
