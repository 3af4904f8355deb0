package ch.bruker.crco.hal;

import ch.bruker.jac.config.EnumParameter;
import ch.bruker.jac.config.JacPublicDefinitions;
import ch.bruker.jac.config.Parameter;
import ch.bruker.sbsb.crco.Crco;

import java.lang.reflect.Method;
import java.util.TreeMap;

/**
 * CRCO supplied EnumParameter, accesses a method on the CRCO dependent on the value. (The CRCO method takes an
 * additional "number" as first argument.)
 *
 */
public class CrcoNumberedEnumParameter extends EnumParameter implements UpdatableParameterIfc<Integer> {
	private static final long serialVersionUID = -7857475869614573994L;

	/**
	 * Passed as the first argument of every CRCO call, ahead of the value; fixed per instance.
	 */
	private final int number;
	private final Method method;

	private final NodeHolderIfc nodeHolder;
	
	/**
	 * Set by an accepted setValue; while set, hardware reads are ignored so the unsent value is
	 * kept.
	 */
	private boolean updateRelatedObjectsPending = false;
	/**
	 * After a write, the next periodic hardware read is skipped once, as it may still report the
	 * old state.
	 */
	private boolean justUpdatedRelatedObjects = false;
	
	public CrcoNumberedEnumParameter(int number, int defaultValue, TreeMap<Integer, String> entries,
			Parameter.ParameterStorageClass storageClass, String format, Parameter.ParameterAccessLevel accessLevel,
			NodeHolderIfc nodeHolder, Method method) {
		super(defaultValue, entries, storageClass, format, accessLevel);
		this.number = number;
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
			// Cleared by any read while nothing is pending, so one write skips at most one read.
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
					error = (JacPublicDefinitions.ConfigurationError) method.invoke(crco, number, getValue()); // note: getValue(), not value
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return error;
	}
}
