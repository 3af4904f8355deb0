/*
 * Abstract base for feature classes; its constructor ignores the configuration it is given.
 */
package ch.bruker.crco.logic.feature;

import ch.bruker.jac.config.Configuration;

public abstract class AbstractFeature implements FeatureIfc {

    public AbstractFeature(Configuration config) {

    }

}
