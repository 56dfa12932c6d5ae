/*
 * Empty abstract base with no members.
 */
package com.torredex.skin.model;

public abstract class BaseTheme {
}
