package ch.bruker.crco.hal;

import ch.bruker.jac.config.EnumParameter;
import ch.bruker.jac.config.JacPublicDefinitions;
import ch.bruker.jac.config.Parameter;
import ch.bruker.sbsb.crco.Crco;

import java.lang.reflect.Method;
import java.util.TreeMap;

/**
 * CRCO supplied EnumParameter, accesses a method on the CRCO dependent on the value.
 *
 */
public class CrcoEnumParameter extends EnumParameter implements UpdatableParameterIfc<Integer> {
	private static final long serialVersionUID = -7857475869614573994L;

	private final Method method;

	private final NodeHolderIfc nodeHolder;
	
	/**
	 * Set by an accepted setValue, cleared by updateRelatedObjects; while set, hardware reads are
	 * ignored so an unsent value survives.
	 */
	private boolean updateRelatedObjectsPending = false;
	/**
	 * After a write, skips the next periodic hardware read once, since it may still show the old
	 * state; non-periodic reads still apply.
	 */
	private boolean justUpdatedRelatedObjects = false;
	
	public CrcoEnumParameter(int defaultValue, TreeMap<Integer, String> entries,
			Parameter.ParameterStorageClass storageClass, String format, Parameter.ParameterAccessLevel accessLevel,
			NodeHolderIfc nodeHolder, Method method) {
		super(defaultValue, entries, storageClass, format, accessLevel);
		this.nodeHolder = nodeHolder;
		this.method = method;
	}

	/** This method sets the value and defers the access to the CRCO until updateRelatedObjects() is called 
	 * @see ch.bruker.jac.config.Parameter#updateRelatedObjects()
	 */
	@Override
	public synchronized boolean setValue(int value) {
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
	public synchronized void updateFromHardware(Integer value, boolean periodicUpdate) {
		if (!updateRelatedObjectsPending) {
			if (!justUpdatedRelatedObjects || !periodicUpdate) {
				setValueBestEffort(value);
			}
			// Cleared by any hardware read, applied or skipped, so at most one read is skipped per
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
					error = (JacPublicDefinitions.ConfigurationError) method.invoke(crco, getValue()); // note getValue(), not value!
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return error;
	}
}
