package ch.bruker.crco.hal;

import ch.bruker.jac.config.FloatParameter;
import ch.bruker.jac.config.JacPublicDefinitions;
import ch.bruker.jac.config.Parameter;
import ch.bruker.sbsb.crco.Crco;

import java.lang.reflect.Method;

/**
 * CRCO supplied FloatParameter, accesses a method on the CRCO (given a "number" as first argument).
 *
 */
public class CrcoNumberedFloatParameter extends FloatParameter implements UpdatableParameterIfc<Float> {
	private static final long serialVersionUID = -7857475869614573994L;

	/**
	 * Sent as the first argument of the CRCO method; the value follows it.
	 */
	private final int number;
	private final Method method;

	private final NodeHolderIfc nodeHolder;
	
	/**
	 * Set by an accepted setValue; while set, hardware reads are ignored so they cannot overwrite
	 * the unsent value.
	 */
	private boolean updateRelatedObjectsPending = false;
	/**
	 * After a write, the next periodic hardware read is skipped once, since it may still show the
	 * old state; non-periodic reads apply.
	 */
	private boolean justUpdatedRelatedObjects = false;
	
	public CrcoNumberedFloatParameter(int number, float defaultValue, float min, float max, float stepSize,
			Parameter.ParameterStorageClass storageClass, String format, Parameter.ParameterAccessLevel accessLevel,
			NodeHolderIfc nodeHolder, Method method) {
		super(defaultValue, min, max, stepSize, storageClass, format, accessLevel);
		this.number = number;
		this.nodeHolder = nodeHolder;
		this.method = method;
	}

	/** This method sets the value and defers the access to the CRCO until updateRelatedObjects() is called 
	 * @see ch.bruker.jac.config.Parameter#updateRelatedObjects()
	 */
	@Override
	public synchronized boolean setValue(float value) {
		boolean ret = super.setValue(value); 
		if (ret) {
			updateRelatedObjectsPending = true;
		}
		return ret;
	}

	/** Updates this parameter with the value read from the hardware 
	 * @see ch.bruker.crco.hal.UpdatableParameterIfc#updateFromHardware(T, boolean)
	 */
	@Override
	public synchronized void updateFromHardware(Float value, boolean periodicUpdate) {
		if (!updateRelatedObjectsPending) {
			if (!justUpdatedRelatedObjects || !periodicUpdate) {
				setValueBestEffort(value);
			}
			// Reset by any read while nothing is pending, so at most one read is skipped per
			// write.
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
					error = (JacPublicDefinitions.ConfigurationError) method.invoke(crco, number, getValue()); // note getValue(), not value!
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return error;
	}
}
