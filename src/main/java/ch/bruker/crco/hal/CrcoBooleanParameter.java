package ch.bruker.crco.hal;

import ch.bruker.jac.config.BooleanParameter;
import ch.bruker.jac.config.JacPublicDefinitions;
import ch.bruker.jac.config.Parameter;
import ch.bruker.sbsb.crco.Crco;

import java.lang.reflect.Method;

/**
 * CRCO supplied BooleanParameter, accesses a method on the CRCO.
 *
 */
public class CrcoBooleanParameter extends BooleanParameter implements UpdatableParameterIfc<Boolean> {
	private static final long serialVersionUID = -7857475869614573994L;

	private final Method method;

	private final NodeHolderIfc nodeHolder;
	
	/**
	 * Set by setValue, cleared only by updateRelatedObjects; while set, hardware reads are dropped
	 * so an unsent value is not overwritten.
	 */
	private boolean updateRelatedObjectsPending = false;
	/**
	 * Skips the first periodic hardware read after a write, which may still show the old state;
	 * non-periodic reads still apply.
	 */
	private boolean justUpdatedRelatedObjects = false;
	
	public CrcoBooleanParameter(boolean defaultValue, String trueValueDescription, String falseValueDescription,
			  Parameter.ParameterStorageClass storageClass, Parameter.ParameterAccessLevel accessLevel, NodeHolderIfc nodeHolder,
			  Method method) {
		super(defaultValue, trueValueDescription, falseValueDescription, storageClass, accessLevel);
		this.nodeHolder = nodeHolder;
		this.method = method;
	}
	
	/** This method sets the value and defers the access to the CRCO until updateRelatedObjects() is called 
	 * @see ch.bruker.jac.config.Parameter#updateRelatedObjects()
	 */
	@Override
	public synchronized void setValue(boolean value) {
		super.setValue(value);
		// Pending even if unchanged, so every set causes one CRCO call.
		updateRelatedObjectsPending = true;
	}
	
	/** Updates this parameter with the value read from the hardware 
	 * @see ch.bruker.crco.hal.UpdatableParameterIfc#updateFromHardware(T, boolean)
	 */
	@Override
	public synchronized void updateFromHardware(Boolean value, boolean periodicUpdate) {
		if (!updateRelatedObjectsPending) {
			if (!justUpdatedRelatedObjects || !periodicUpdate) {
				super.setValue(value);
			}
			justUpdatedRelatedObjects = false;
		}
	}
	
	/** used to update the CRCO on value changes */
	@Override
	public synchronized JacPublicDefinitions.ConfigurationError updateRelatedObjects() {
		JacPublicDefinitions.ConfigurationError error = JacPublicDefinitions.ConfigurationError.JAC_DEF_OK;
		try {
			if (updateRelatedObjectsPending) {
				updateRelatedObjectsPending = false;
				justUpdatedRelatedObjects = true;
				// Returned when the CRCO is missing or the invocation throws.
				error = JacPublicDefinitions.ConfigurationError.JAC_DEF_PARAMETER_CMD_CURRENTLY_NOT_AVAILABLE;
				Crco crco = nodeHolder.getCrco();
				if (crco != null) {
					// Sent as an int: true is 1, false is 0.
					int val = getValue() ? 1 : 0;
					error = (JacPublicDefinitions.ConfigurationError) method.invoke(crco, val);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return error;
	}
	
}
