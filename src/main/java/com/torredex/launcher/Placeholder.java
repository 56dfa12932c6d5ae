/*
 * Empty package-private class that declares no fields or methods.
 */
package com.torredex.launcher;

class Placeholder {
}
