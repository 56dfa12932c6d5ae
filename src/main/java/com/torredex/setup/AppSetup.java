package com.torredex.setup;

import android.content.Context;

import com.config.core.api.ConfigApplier;
import com.config.core.api.ConfigSource;

/**
 * Hands a config source to {@link ConfigApplier}.
 */

public class AppSetup {
    /**
     * Applies the given config source; the context is not used.
     */ 
	public static void init(ConfigSource configSource, Context context) {
	    // Exceptions from ConfigApplier.apply are not caught here and reach the caller.
	    ConfigApplier.apply(configSource);
	    
    }		
}
