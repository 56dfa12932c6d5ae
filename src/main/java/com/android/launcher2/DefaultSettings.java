/*
 * Declares an empty public class with no fields or methods.
 */
package com.android.launcher2;

public class DefaultSettings {
}
