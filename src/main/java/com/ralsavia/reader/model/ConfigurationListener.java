/*
 * Callback that receives the configuration singleton after a new configuration loads.
 */
package com.ralsavia.reader.model;

public interface ConfigurationListener {
    void onAppConfigurationChanged(AppConfiguration config);
}
