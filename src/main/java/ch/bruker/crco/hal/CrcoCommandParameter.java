package ch.bruker.crco.hal;

import ch.bruker.jac.config.JacPublicDefinitions;
import ch.bruker.jac.config.Parameter;
import ch.bruker.jac.config.SimpleTimeDiscreteControlParameter;
import ch.bruker.sbsb.crco.Crco;

import java.lang.reflect.Method;
import java.util.TreeMap;

/**
 * CRCO supplied TimeDiscreteControlParameter, accesses a method on the CRCO dependent on the value.
 *
 */
public class CrcoCommandParameter extends SimpleTimeDiscreteControlParameter {
	private static final long serialVersionUID = -7857475869614573994L;

	private final Method method;

	private final NodeHolderIfc nodeHolder;
	
	private boolean updateRelatedObjectsPending = false;
	
	public CrcoCommandParameter(int noCommandValue, TreeMap<Integer, String> entries,
			Parameter.ParameterStorageClass storageClass, String format, Parameter.ParameterAccessLevel accessLevel,
			NodeHolderIfc nodeHolder, Method method) {
		super(noCommandValue, entries, storageClass, format, accessLevel);
		this.nodeHolder = nodeHolder;
		this.method = method;
	}

	/** 
	 * Sets the value and, if it was accepted, defers the access to the CRCO until updateRelatedObjects() is called
	 */
	@Override
	public synchronized boolean setValue(int value) {
		boolean ret = super.setValue(value); 
		if (ret) {
			updateRelatedObjectsPending = true;
		}
		return ret;
	}

	/** used to update the CRCO on value changes */
	@Override
	public synchronized JacPublicDefinitions.ConfigurationError updateRelatedObjects() {
		JacPublicDefinitions.ConfigurationError error = JacPublicDefinitions.ConfigurationError.JAC_DEF_OK;
		try {
			if (updateRelatedObjectsPending) {
				updateRelatedObjectsPending = false;

				// Returned when the CRCO is missing or the invocation throws; the pending flag is
				// already cleared, so the command is not resent.
				error = JacPublicDefinitions.ConfigurationError.JAC_DEF_PARAMETER_CMD_CURRENTLY_NOT_AVAILABLE;
				Crco crco = nodeHolder.getCrco();
				if (crco != null) {
					// Only the last value set before this call is sent; earlier sets in the same
					// interval never reach the CRCO.
					error = (JacPublicDefinitions.ConfigurationError) method.invoke(crco, getValue());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs on every call, whether anything was pending or the invocation failed.
		setToNoOperation(getValue());
		return error;
	}

}
