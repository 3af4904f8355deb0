/*
 * Supplies the Crco instance that each parameter's updateRelatedObjects() invokes its reflected
 * method on.
 */
package ch.bruker.crco.hal;

import ch.bruker.sbsb.crco.Crco;

public interface NodeHolderIfc {
	/**
	 * May return null; callers then return JAC_DEF_PARAMETER_CMD_CURRENTLY_NOT_AVAILABLE without
	 * invoking the method.
	 */
	Crco getCrco();
}
