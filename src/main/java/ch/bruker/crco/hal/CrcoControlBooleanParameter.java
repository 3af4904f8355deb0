package ch.bruker.crco.hal;

import ch.bruker.jac.config.BooleanParameter;
import ch.bruker.jac.config.JacPublicDefinitions;
import ch.bruker.jac.config.Parameter;
import ch.bruker.sbsb.crco.Crco;

import java.lang.reflect.Method;

/**
 * CRCO supplied BooleanParameter, accesses a method (without arguments) on the CRCO whenever the value is set.
 *
 */
public class CrcoControlBooleanParameter extends BooleanParameter {
	private static final long serialVersionUID = -7857475869614573994L;

	private final Method method;

	private final NodeHolderIfc nodeHolder;

	/**
	 * Any setValue, true or false, marks pending, so each set leads to one CRCO call on the next
	 * update.
	 */
	private boolean updateRelatedObjectsPending = false;
	
	public CrcoControlBooleanParameter(boolean defaultValue, String trueValueDescription, String falseValueDescription,
			  Parameter.ParameterStorageClass storageClass, Parameter.ParameterAccessLevel accessLevel, NodeHolderIfc nodeHolder, Method method) {
		super(defaultValue, trueValueDescription, falseValueDescription, storageClass, accessLevel);
		this.nodeHolder = nodeHolder;
		this.method = method;
	}

	/**
	 * This method sets the value and defers the access to the CRCO until updateRelatedObjects() is called
	 * 
	 * @see ch.bruker.jac.config.Parameter#updateRelatedObjects()
	 */
	@Override
	public synchronized void setValue(boolean value) {
		super.setValue(value);
		updateRelatedObjectsPending = true;
	}

	/**
	 * used to update the CRCO on value changes
	 */
	@Override
	public synchronized JacPublicDefinitions.ConfigurationError updateRelatedObjects() {
		JacPublicDefinitions.ConfigurationError error = JacPublicDefinitions.ConfigurationError.JAC_DEF_OK;
		try {
			if (updateRelatedObjectsPending) {
				// Cleared before the call, so a failed call is not repeated.
				updateRelatedObjectsPending = false;

				// Returned when the CRCO is missing or the invocation throws.
				error = JacPublicDefinitions.ConfigurationError.JAC_DEF_PARAMETER_CMD_CURRENTLY_NOT_AVAILABLE;
				Crco crco = nodeHolder.getCrco();
				if (crco != null) {
					// The method takes no arguments, so the boolean value itself never reaches the
					// CRCO; only the fact that it was set does.
					error = (JacPublicDefinitions.ConfigurationError) method.invoke(crco);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return error;
	}
}
