package ch.bruker.crco.hal;

import ch.bruker.jac.config.BooleanParameter;
import ch.bruker.jac.config.JacPublicDefinitions;
import ch.bruker.jac.config.Parameter;
import ch.bruker.sbsb.crco.Crco;

import java.lang.reflect.Method;

/**
 * CRCO supplied BooleanParameter, accesses a method on the CRCO (given a "number" as first argument).
 *
 */
public class CrcoNumberedBooleanParameter extends BooleanParameter {
	private static final long serialVersionUID = -7857475869614573994L;

	private final int number;
	private final Method method;

	private final NodeHolderIfc nodeHolder;
	
	/**
	 * Set by every setValue, even with an unchanged value; while set, hardware reads are ignored.
	 */
	private boolean updateRelatedObjectsPending = false;
	/**
	 * Set after a write; the next hardware read is then skipped and clears it.
	 */
	private boolean justUpdatedRelatedObjects = false;
	
	public CrcoNumberedBooleanParameter(int number, boolean defaultValue, String trueValueDescription, String falseValueDescription,
			  Parameter.ParameterStorageClass storageClass, Parameter.ParameterAccessLevel accessLevel, NodeHolderIfc nodeHolder, Method method) {
		super(defaultValue, trueValueDescription, falseValueDescription, storageClass, accessLevel);
		this.nodeHolder = nodeHolder;
		this.number = number;
		this.method = method;
	}

	/** This method sets the value and defers the access to the CRCO until updateRelatedObjects() is called 
	 * @see ch.bruker.jac.config.Parameter#updateRelatedObjects()
	 */
	@Override
	public synchronized void setValue(boolean value) {
		super.setValue(value);
		updateRelatedObjectsPending = true;
	}

	/** Updates this parameter with the value read from the hardware */
	public synchronized void updateFromHardware(boolean value) {
		if (!updateRelatedObjectsPending) {
			// There is no periodic flag here: any read right after a write is dropped, and this
			// flag stays set until such a read arrives.
			if (!justUpdatedRelatedObjects) {
				super.setValue(value);
			}
			else {
				justUpdatedRelatedObjects = false;
			}	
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

				error = JacPublicDefinitions.ConfigurationError.JAC_DEF_PARAMETER_CMD_CURRENTLY_NOT_AVAILABLE;
				Crco crco = nodeHolder.getCrco();
				if (crco != null) {
					// Sent as an int after the number: true is 1, false is 0.
					int val = getValue() ? 1 : 0;
					error = (JacPublicDefinitions.ConfigurationError) method.invoke(crco, number, val);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return error;
	}
}
