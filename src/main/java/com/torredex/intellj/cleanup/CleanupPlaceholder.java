/*
 * Empty package-private class with no fields or methods.
 */
package com.torredex.intellj.cleanup;

class CleanupPlaceholder {
}
