package com.config.core.api;

/**
 * Stand-in for the outside config SDK's source of settings: AppSetup only passes it on to
 * {@link ConfigApplier}, so it carries no members.
 */
public interface ConfigSource {
}
