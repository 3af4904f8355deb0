/*
 * Declares what a feature provides: initialization from a configuration, a loop step and a
 * firmware-download handler.
 */
package ch.bruker.crco.logic.feature;

import ch.bruker.jac.config.Configuration;

public interface FeatureIfc {
    void initialize(Configuration config);

    void loop();
    void onBfbFirmwareDownload();
}
