/*
 * Watches the 24 V supply, the super-cap voltage and the hub1 connection, and reports them as one
 * prioritized check. initialize must run before getChecks, because it creates the three CheckError
 * objects that getChecks puts into the priority vector. On each cycle, loop stores the result of
 * the power parameter's getAndResetDisconnectedEvent, and the outage check reads that value.
 * onBfbFirmwareDownload gives the hub1 error a temporary timeout of at least 60.
 */
package ch.bruker.crco.logic.feature.fsm.liq.checks;

import ch.bruker.crco.config.RetrofitCuPublicDefinitions;
import ch.bruker.crco.logic.feature.error.CheckAction;
import ch.bruker.crco.logic.feature.error.CheckDependentError;
import ch.bruker.crco.logic.feature.error.CheckError;
import ch.bruker.crco.logic.feature.error.CheckErrorCheckIfc;
import ch.bruker.crco.logic.feature.error.CheckErrorIfc;
import ch.bruker.crco.logic.feature.error.checks.SimpleBooleanCheck;
import ch.bruker.jac.config.BooleanParameter;
import ch.bruker.jac.config.Configuration;
import ch.bruker.jac.config.Int32Parameter;
import ch.bruker.jac.config.Parameter;
import ch.bruker.jac.config.SimpleInt32Parameter;
import ch.bruker.jac.logic.BoardConnectedBooleanParameter;

import java.util.Vector;

public final class BsnlPowerChecks extends BsnlFeature {

	/**
	 * Written by loop and read by PowerOutageCheck. When it is true, the outage check fails even
	 * while the 24 V flag reads ok.
	 */
	private boolean powerOutageEvent = false;
	private BoardConnectedBooleanParameter power24VOk;


	private CheckError<CheckAction.CuxEmailHeader> errorPowerOutage;
	private CheckError<CheckAction.CuxEmailHeader> errorShutdownPowerOutage;
	private CheckError<CheckAction.CuxEmailHeader> errorjacHub1ConnectionMissing;
	
	/**
	 * Read-only, volatile timeout shared by the hub1 error and onBfbFirmwareDownload, which uses
	 * its value in a Math.max with 60.
	 */
	SimpleInt32Parameter jacHub1ConnectionMissingTimeoutConst;

	public BsnlPowerChecks(Configuration config) {
		super(config);
	}

	@Override
	public void initialize(Configuration config) {

		
		power24VOk =  (BoardConnectedBooleanParameter)config.getParameter("JAC_24V_POWER_OK");
		
		// Its displayed unit is s, and it is never registered in the configuration, so nothing
		// outside this class can reach it.
		jacHub1ConnectionMissingTimeoutConst =   new SimpleInt32Parameter(110,0,1000,1,
				Parameter.ParameterStorageClass.VOLATILE,"4",Parameter.ParameterAccessLevel.PAR_READ_ONLY);
		jacHub1ConnectionMissingTimeoutConst.setDisplayedNameAndUnit("", "s");
		
		// The hub1 error tests JAC_HUB1_AVAILABLE and reports the internal JAC error code with the
		// alarm output on.
		errorjacHub1ConnectionMissing = new CheckError<CheckAction.CuxEmailHeader> (
				new SimpleBooleanCheck((BooleanParameter)config.getParameter("JAC_HUB1_AVAILABLE")), 
				new CheckAction(
						CheckAction.CuxEmailHeader.INTERNAL_CONN,
						CheckAction.AlarmOutput.ON
				),
				jacHub1ConnectionMissingTimeoutConst,
				"Internal error: Retrofit-JAC hub1 connection missing",
				RetrofitCuPublicDefinitions.CuxError.ERROR_JAC_INTERNAL.value
		);
		

		// A single timeout object is shared by both power errors. Unlike the hub1 timeout, it
		// starts at 0.
		SimpleInt32Parameter powerOutageTimeoutConst =   new SimpleInt32Parameter(0,0,1000,1,
				Parameter.ParameterStorageClass.VOLATILE,"4",Parameter.ParameterAccessLevel.PAR_READ_ONLY);
		powerOutageTimeoutConst.setDisplayedNameAndUnit("", "s");
		
		class PowerOutageCheck implements CheckErrorCheckIfc {
			
			public PowerOutageCheck() {
				
			}
			
			@Override
			public boolean checkOk(ErrorState lastState) {
				// Passes only when the 24 V flag is set and the last loop stored no disconnect
				// event. Either one alone makes it fail.
				if (power24VOk.getValue() && !powerOutageEvent) {
					return true;
				} else {
					return false;
				}
				
			}

			@Override
			public String getExactReason() {
				return "";
			}

			@Override
			public String getCheckString() {
				return "Check: 24V ok";
			}
			
		}
				
		errorPowerOutage = new CheckError<CheckAction.CuxEmailHeader> (
				new PowerOutageCheck(), 
				new CheckAction(
						CheckAction.CuxEmailHeader.POWER_FAILURE,
						CheckAction.AlarmOutput.ON
				),
				powerOutageTimeoutConst,
				"JAC power failure",
				RetrofitCuPublicDefinitions.CuxError.ERROR_NO_24V_POWER.value
		);
		
		class ShutdownPowerOutageCheck implements CheckErrorCheckIfc {

			private final Int32Parameter superCapVoltage;
			
			public ShutdownPowerOutageCheck(Int32Parameter superCapVoltage) {
				this.superCapVoltage = superCapVoltage;
			}
			
			@Override
			public boolean checkOk(ErrorState lastState) {
				// Fails only when the super-cap reading is below 16 and 24 V is also gone. For
				// example, 15 without 24 V fails, 15 with 24 V passes, and 20 without 24 V passes.
				if (superCapVoltage.getValue() < 16 && !power24VOk.getValue()) {
					return false;
				} else {
					return true;
				}
				
			}

			@Override
			public String getExactReason() {
				// Value and unit are joined with no space, so a value of 15 with unit "V" gives
				// "Supercap voltage: 15V".
				return "Supercap voltage: " + superCapVoltage.getValue() + superCapVoltage.getUnit();
			}

			@Override
			public String getCheckString() {
				return "Check: 24V ok, super-cap voltage >= 16V";
			}
			
		}
		
		// Uses the same email header and error number as errorPowerOutage and differs only in its
		// text.
		errorShutdownPowerOutage = new CheckError<CheckAction.CuxEmailHeader> (
				new ShutdownPowerOutageCheck((Int32Parameter)config.getParameter("JAC_SUPERCAP_VOLTAGE")), 
				new CheckAction(
						CheckAction.CuxEmailHeader.POWER_FAILURE,
						CheckAction.AlarmOutput.ON
				),
				powerOutageTimeoutConst,
				"Serious power failure on 24V",
				RetrofitCuPublicDefinitions.CuxError.ERROR_NO_24V_POWER.value
		);
		
	}

	@Override
	public CheckErrorIfc<CheckAction.CuxEmailHeader> getChecks() {

		// The order in this vector is the priority order given to CheckDependentError: hub1
		// connection first, then the shutdown power outage, then power outage. The shutdown check
		// fails only while the outage check fails too, so it has to stand before it to be seen.
		// Each call builds a new wrapper, so call it once.
		Vector<CheckErrorIfc<CheckAction.CuxEmailHeader>> powerErrorPriorityVector = new Vector<CheckErrorIfc<CheckAction.CuxEmailHeader>>();
		powerErrorPriorityVector.add(errorjacHub1ConnectionMissing);
		powerErrorPriorityVector.add(errorShutdownPowerOutage);
		powerErrorPriorityVector.add(errorPowerOutage);

		CheckDependentError<CheckAction.CuxEmailHeader> powerErrors = new CheckDependentError<CheckAction.CuxEmailHeader>(powerErrorPriorityVector);

		return powerErrors;
	}

	@Override
	public void loop() {	
		// Overwrites the flag on every cycle instead of latching it, so a failure caused by one
		// event lasts only until the next loop.
		powerOutageEvent = power24VOk.getAndResetDisconnectedEvent();
	}

	@Override
	public void onBfbFirmwareDownload() {
		// Math.max sets a floor of 60: with the value 110 the temporary timeout is 110, and a
		// value of 30 would give 60.
		this.errorjacHub1ConnectionMissing.setTemporaryTimeout(Math.max(jacHub1ConnectionMissingTimeoutConst.getValue(),60));
		
	}

}
