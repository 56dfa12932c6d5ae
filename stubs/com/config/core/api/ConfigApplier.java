package com.config.core.api;

/**
 * Stand-in for the outside config SDK that applies a {@link ConfigSource}. The SDK is not served
 * by any registry; a source carries no settings here, so there is nothing to apply.
 */
public final class ConfigApplier {
    private ConfigApplier() {
    }

    public static void apply(ConfigSource source) {
        if (source == null) {
            throw new IllegalArgumentException("no config source");
        }
    }
}
