/*
 * Supervises the CRCO connection and the N2 level and reports them as one prioritized check. The
 * constructor registers three editable timeout parameters in the configuration. initialize then
 * builds the three errors that use them and puts them into one CheckDependentError, ordered
 * connection, sensor, level. getChecks returns that same object on every call, and returns null
 * before initialize has run. loop and onBfbFirmwareDownload do nothing here.
 */
package ch.bruker.crco.logic.feature.fsm.liq.checks;

import ch.bruker.crco.config.CuxGuiGroupDefinitions;
import ch.bruker.crco.config.RetrofitCuPublicDefinitions;
import ch.bruker.crco.logic.feature.error.CheckAction;
import ch.bruker.crco.logic.feature.error.CheckDependentError;
import ch.bruker.crco.logic.feature.error.CheckError;
import ch.bruker.crco.logic.feature.error.CheckErrorCheckIfc;
import ch.bruker.crco.logic.feature.error.CheckErrorIfc;
import ch.bruker.crco.logic.feature.error.checks.CrcoLoopRunningCheck;
import ch.bruker.crco.logic.feature.error.checks.SimpleBooleanCheck;
import ch.bruker.crco.logic.feature.error.checks.SimpleFloatCheck;
import ch.bruker.jac.config.BooleanParameter;
import ch.bruker.jac.config.Configuration;
import ch.bruker.jac.config.EnumParameter;
import ch.bruker.jac.config.FloatParameter;
import ch.bruker.jac.config.Parameter;
import ch.bruker.jac.config.SimpleInt32Parameter;

import java.util.Vector;

public class CrcoChecks extends BsnlFeature {

	private CheckError<CheckAction.CuxEmailHeader> errorCrcoConnectionMissing;

	/**
	 * Created at field initialization, which happens before the constructor body registers it
	 * under CUX_CRCO_CONNECTION_MISSING_TIMEOUT. It is non-volatile and protected.
	 */
	private SimpleInt32Parameter crcoConnectionMissingTimeout =  new SimpleInt32Parameter(
				600,0,60000,1,
				Parameter.ParameterStorageClass.NON_VOLATILE,"",Parameter.ParameterAccessLevel.PAR_PROTECTED);

	private SimpleInt32Parameter n2LevelLimitMinTimeout;
	private CheckError<CheckAction.CuxEmailHeader> errorN2LevelBelowLimit;

	private SimpleInt32Parameter n2LevelSensorMissingTimeout;
	private CheckError<CheckAction.CuxEmailHeader> errorN2LevelSensorMissing;

	/**
	 * Built once in initialize and shared by every getChecks call, so all callers see the same
	 * check state.
	 */
	private CheckDependentError<CheckAction.CuxEmailHeader> ln2LevelErrors;


	public CrcoChecks(Configuration config) {
		super(config);

		//Connection missing
		crcoConnectionMissingTimeout.setLogHeaderInfo(CuxGuiGroupDefinitions.CuxSupervision.CUX_CRCO_CONNECTION_MISSING_TIMEOUT, Parameter.ParameterLogType.EVENT_LOGGED);
		// Registering in the constructor puts the timeout in the configuration before any
		// initialize call runs.
		config.addParameter("CUX_CRCO_CONNECTION_MISSING_TIMEOUT", crcoConnectionMissingTimeout, "CRCO connection timeout", "s");

		//N2 Level Sensor missing timeout
		n2LevelSensorMissingTimeout =  new SimpleInt32Parameter(
				60,0,60000,1,
				Parameter.ParameterStorageClass.NON_VOLATILE,"",Parameter.ParameterAccessLevel.PAR_PROTECTED);
		// The sensor timeout has the same upper bound, 60000, as the connection timeout but starts
		// lower.
		n2LevelSensorMissingTimeout.setLogHeaderInfo(CuxGuiGroupDefinitions.CuxSupervision.CUX_N2_LEVEL_SENSOR_MISSING_TIMEOUT, Parameter.ParameterLogType.EVENT_LOGGED);
		config.addParameter("CUX_N2_LEVEL_SENSOR_MISSING_TIMEOUT", n2LevelSensorMissingTimeout, "N2 level sensor missing timeout", "s");

		//N2 Level below limit delay
		n2LevelLimitMinTimeout =  new SimpleInt32Parameter(
				20,0,1000,1,
				Parameter.ParameterStorageClass.NON_VOLATILE,"",Parameter.ParameterAccessLevel.PAR_PROTECTED);
		// This timeout has a smaller upper bound, 1000, than the other two.
		n2LevelLimitMinTimeout.setLogHeaderInfo(CuxGuiGroupDefinitions.CuxSupervision.CUX_N2_LEVEL_LIMIT_MIN_TIMEOUT , Parameter.ParameterLogType.EVENT_LOGGED);
		config.addParameter("CUX_N2_LEVEL_LIMIT_MIN_TIMEOUT", n2LevelLimitMinTimeout, "N2 level below limit timeout", "s");

	}


	@Override
	public void initialize(Configuration config) {
		// Checks CUX_JAC_STATE through CrcoLoopRunningCheck. It is added first to the vector, so
		// it ranks above both level errors.
		errorCrcoConnectionMissing = new CheckError<CheckAction.CuxEmailHeader> (
			new CrcoLoopRunningCheck((EnumParameter)config.getParameter("CUX_JAC_STATE")),
			new CheckAction(
				CheckAction.CuxEmailHeader.NO_CRCO_CONN,
				CheckAction.AlarmOutput.ON
			),
			crcoConnectionMissingTimeout,
			"CRCO connection missing",
			RetrofitCuPublicDefinitions.CuxError.ERROR_CRCO_CONNECTION_MISSING.value
		);


		// The sensor error tests CUX_N2_LEVEL with the ORDINARY_NUMBER operation and uses its own
		// timeout.
		errorN2LevelSensorMissing = new CheckError<CheckAction.CuxEmailHeader> (
			new SimpleFloatCheck((FloatParameter)config.getParameter("CUX_N2_LEVEL"), CheckErrorCheckIfc.OkOperation.ORDINARY_NUMBER),
			new CheckAction(
				CheckAction.CuxEmailHeader.NO_LN2_SENS,
				CheckAction.AlarmOutput.ON
			),
			n2LevelSensorMissingTimeout,
			"Resistive N2 level sensor missing",
			RetrofitCuPublicDefinitions.CuxError.ERROR_LN2_LEVEL_SENSOR_MISSING.value
		);

		// The level error reads CUX_N2_LEVEL_OK through the two-argument SimpleBooleanCheck with
		// true.
		errorN2LevelBelowLimit = new CheckError<CheckAction.CuxEmailHeader> (
			new SimpleBooleanCheck((BooleanParameter)config.getParameter("CUX_N2_LEVEL_OK"),true),
			new CheckAction(
				CheckAction.CuxEmailHeader.LN2_NEEDED,
				CheckAction.AlarmOutput.ON
			),
			n2LevelLimitMinTimeout,
			"N2 level below limit",
			RetrofitCuPublicDefinitions.CuxError.ERROR_LN2_LEVEL_TOO_LOW.value
		);

		// Vector order is the priority order: connection missing, sensor missing, then level below
		// limit.
		Vector<CheckErrorIfc<CheckAction.CuxEmailHeader> > ln2LevelErrorPriorityVector = new Vector<CheckErrorIfc<CheckAction.CuxEmailHeader> >();
		ln2LevelErrorPriorityVector.add(errorCrcoConnectionMissing);
		ln2LevelErrorPriorityVector.add(errorN2LevelSensorMissing);
		ln2LevelErrorPriorityVector.add(errorN2LevelBelowLimit);

		ln2LevelErrors = new CheckDependentError<CheckAction.CuxEmailHeader>(ln2LevelErrorPriorityVector);
	}
	@Override
	public void loop() {	
	}
	
	@Override
	public CheckErrorIfc<CheckAction.CuxEmailHeader> getChecks() {
		return ln2LevelErrors;
	}

	@Override
	public void onBfbFirmwareDownload() {
	}
	
}
