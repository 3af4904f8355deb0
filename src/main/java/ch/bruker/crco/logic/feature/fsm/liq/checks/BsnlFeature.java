/*
 * Base for the supervision parts: each subclass builds its checks from the configuration and
 * returns them as one check object, keyed in the observer by the enum.
 */
package ch.bruker.crco.logic.feature.fsm.liq.checks;

import ch.bruker.crco.logic.feature.AbstractFeature;
import ch.bruker.crco.logic.feature.error.CheckAction;
import ch.bruker.crco.logic.feature.error.CheckErrorIfc;
import ch.bruker.jac.config.Configuration;

public abstract class BsnlFeature extends AbstractFeature{

	
	public enum BsnlCheckFeatureEnum { 
		CRCO,
		POWER
		
	}
	
	public BsnlFeature(Configuration config){
		super(config);
	}

	public abstract CheckErrorIfc<CheckAction.CuxEmailHeader> getChecks();




}
