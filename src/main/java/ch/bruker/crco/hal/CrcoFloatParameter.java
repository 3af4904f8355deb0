package ch.bruker.crco.hal;

import ch.bruker.jac.config.FloatParameter;
import ch.bruker.jac.config.JacPublicDefinitions;
import ch.bruker.jac.config.Parameter;
import ch.bruker.sbsb.crco.Crco;

import java.lang.reflect.Method;

/**
 * CRCO supplied FloatParameter, accesses a method on the CRCO.
 *
 */
public class CrcoFloatParameter extends FloatParameter implements UpdatableParameterIfc<Float> {
	private static final long serialVersionUID = -7857475869614573994L;

	private final Method method;

	private final NodeHolderIfc nodeHolder;
	
	/**
	 * Set by an accepted setValue and cleared by updateRelatedObjects; while set, hardware reads
	 * are ignored so they cannot overwrite the value still to be sent.
	 */
	private boolean updateRelatedObjectsPending = false;
	/**
	 * Makes the first periodic hardware read after a write be skipped, as it may predate the
	 * write; a non-periodic read is applied.
	 */
	private boolean justUpdatedRelatedObjects = false;
	
	public CrcoFloatParameter(float defaultValue, float min, float max, float stepSize,
			Parameter.ParameterStorageClass storageClass, String format, Parameter.ParameterAccessLevel accessLevel,
			NodeHolderIfc nodeHolder, Method method) {
		super(defaultValue, min, max, stepSize, storageClass, format, accessLevel);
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
			// Reset on every read while nothing is pending, so at most one read is skipped per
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

				// Left as the result if the CRCO is missing or the invocation throws.
				error = JacPublicDefinitions.ConfigurationError.JAC_DEF_PARAMETER_CMD_CURRENTLY_NOT_AVAILABLE;
				Crco crco = nodeHolder.getCrco();
				if (crco != null) {
					error = (JacPublicDefinitions.ConfigurationError) method.invoke(crco, getValue()); // note getValue(), not value!
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return error;
	}
}
