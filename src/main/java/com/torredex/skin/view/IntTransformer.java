/*
 * Single-method mapping from one int to another, supplied by callers.
 */
package com.torredex.skin.view;

/**
 * Transforms an int value.
 */
public interface IntTransformer {
    int transform(int x);
}
