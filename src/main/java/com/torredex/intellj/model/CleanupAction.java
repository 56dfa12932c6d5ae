/*
 * Declares two constants and no fields or methods of its own.
 */
package com.torredex.intellj.model;

public enum CleanupAction {
	INTELLJ_CLEAN, INTELLJ_UNISTALL,
}
