/*
 * Runs the BSNL supervision. It owns a CrcoChecks and a BsnlPowerChecks and merges their checks
 * into one CheckErrorSet. On each enabled loop it turns the result into the error-text parameter,
 * emails and the alarm output. The constructor creates the parts and registers CUX_BSNL_ERROR_TEXT
 * and CUX_BSNL_SUPERVISION_ENABLED. initialize must run before loop, because it initializes the
 * parts and builds allChecks. Emails are tracked per error number, so a persisting error is mailed
 * again at most once per 24 hours.
 */
package ch.bruker.crco.logic.feature.fsm.liq.checks;

import ch.bruker.crco.config.CuxGuiGroupDefinitions;
import ch.bruker.crco.config.RetrofitCuPublicDefinitions;
import ch.bruker.crco.logic.feature.AbstractFeature;
import ch.bruker.crco.logic.feature.error.CheckAction;
import ch.bruker.crco.logic.feature.error.CheckCombinedAction;
import ch.bruker.crco.logic.feature.error.CheckErrorSet;
import ch.bruker.crco.logic.feature.error.CheckErrorText;
import ch.bruker.jac.config.BooleanParameter;
import ch.bruker.jac.config.Configuration;
import ch.bruker.jac.config.Parameter;
import ch.bruker.jac.config.RealTimeGmtParameter;
import ch.bruker.jac.config.SimpleBooleanParameter;
import ch.bruker.jac.config.StringParameter;
import ch.bruker.jac.hal.JacAlarmOutputParameter;
import ch.bruker.util.BUtil;
import ch.bruker.util.email.EmailSender;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

public final class CrcoObserver extends AbstractFeature {
	
	private final EmailSender emailSender;
	
	private final SystemStateTextParameter<CheckAction.CuxEmailHeader> systemErrorText;
	
	/**
	 * Maps each error number to the time its last email was sent, in milliseconds. Entries whose
	 * error has disappeared are dropped each cycle, so a returning error is mailed again at once.
	 */
	private final Map<String, Long> emailSentList = new TreeMap<String, Long>();
	
	/**
	 * Time shown with the no-error text. It starts at construction and moves forward on every
	 * cycle that reports errors, so after recovery it shows the time of the last error cycle.
	 */
	private long firstRunningTime = System.currentTimeMillis();
	
	
	private JacAlarmOutputParameter jacAlarmOutput;
	private StringParameter systemName;
	private BooleanParameter bsnlSupervisionEnabled; 	
	private CrcoChecks crcoChecks;
	private BsnlPowerChecks powerChecks;
	
	/**
	 * This is a HashMap, so the order in which parts are initialized, looped and added to
	 * allChecks is not fixed.
	 */
	private Map<BsnlFeature.BsnlCheckFeatureEnum, BsnlFeature> components;

	private CheckErrorSet<CheckAction.CuxEmailHeader> allChecks;
	
	public CrcoObserver(Configuration config, EmailSender emailSender) {
		super(config);
		
		this.crcoChecks = new CrcoChecks(config);
		this.powerChecks = new BsnlPowerChecks(config);
		this.components = new HashMap<BsnlFeature.BsnlCheckFeatureEnum, BsnlFeature>();
		components.put(BsnlFeature.BsnlCheckFeatureEnum.CRCO,crcoChecks);
		components.put(BsnlFeature.BsnlCheckFeatureEnum.POWER,powerChecks);
		
		this.emailSender = emailSender;
		
		RealTimeGmtParameter realGmtTimeParameter = (RealTimeGmtParameter)config.getParameter("REAL_TIME_GMT");
		StringParameter timeZoneParameter = (StringParameter)config.getParameter("TIME_ZONE");
		this.systemErrorText = new SystemStateTextParameter<CheckAction.CuxEmailHeader>(realGmtTimeParameter, timeZoneParameter);
		
		config.addParameter("CUX_BSNL_ERROR_TEXT", this.systemErrorText, "BSNL Error Text", "");

		
		// Sets the no-error text so the parameter has a value before the first loop.
		this.systemErrorText.setValue(firstRunningTime,RetrofitCuPublicDefinitions.CuxError.NO_ERROR.value, "No N2 level error", CheckAction.CuxEmailHeader.SYSTEM_ALIVE);

		// Off by default. It is stored non-volatile and added to the configuration through addto.
		bsnlSupervisionEnabled = new SimpleBooleanParameter(
				"CUX_BSNL_SUPERVISION_ENABLED",					
				CuxGuiGroupDefinitions.BsnlFSM.CUX_BSNL_SUP_ENA,									
				Parameter.IsDefaultSelected.NO,					
				"BNSL supervision",					
				new BooleanParameter.BooleanParameterRange(false, "enabled", "disabled"),		
				Parameter.ParameterStorageClass.NON_VOLATILE,					
				Parameter.ParameterAccessLevel.PAR_PROTECTED,					
				Parameter.ParameterLogType.EVENT_LOGGED					
		).addto(config);
		
	}

	@Override
	public void initialize(Configuration config) {
		// Parts must be initialized before getChecks is called, since their check objects are
		// built in initialize.
		for (BsnlFeature comp : this.components.values() ) {
			comp.initialize(config);
		}

		jacAlarmOutput = (JacAlarmOutputParameter) config.getParameter("JAC_ALARM_OUTPUT");
		systemName = (StringParameter) config.getParameter("JAC_SYSTEM_NAME");
		
		allChecks = new CheckErrorSet <CheckAction.CuxEmailHeader>();
		for (BsnlFeature check: this.components.values()) {
			allChecks.add(check.getChecks());
		}
		
		BUtil.println("BSNL checks: ");
		BUtil.print(allChecks.printChecks(""));
	}

	@Override
	public void loop() {
		
		// When supervision is disabled, the parts' loops, the checks, the emails and the alarm
		// output are all skipped, and only the text is reset.
		if(this.bsnlSupervisionEnabled.getValue()) {
			
			for (BsnlFeature comp : this.components.values() ) {
				comp.loop();
			}
			
			// The combined action returned by check is itself added into a fresh combined action.
			CheckCombinedAction<CheckAction.CuxEmailHeader> finalAction = new CheckCombinedAction<CheckAction.CuxEmailHeader>();
			finalAction.addAction(check());
			handleFinalAction(finalAction);
		} else {
			this.systemErrorText.setValue(firstRunningTime,RetrofitCuPublicDefinitions.CuxError.NO_ERROR.value, "No N2 level error", CheckAction.CuxEmailHeader.SYSTEM_ALIVE);			
		}
	}

	/**
	 * Cycle counter passed to the check set and advanced once per call of check.
	 */
	private int loopId = 0;

	
	private CheckCombinedAction<CheckAction.CuxEmailHeader> check() {

		CheckCombinedAction<CheckAction.CuxEmailHeader> finalAction = new CheckCombinedAction<CheckAction.CuxEmailHeader>();
		
		CheckErrorSet<CheckAction.CuxEmailHeader> checks = allChecks;
		
		// resetIfUnused, update and check all receive the same loopId and run in this order within
		// one cycle.
		checks.resetIfUnused(this.loopId);
		checks.update(this.loopId);
		
		// An action is added only when the set fails, so a passing cycle returns an empty action.
		if (!checks.check(this.loopId) ) {
			finalAction.addAction(checks.getAction());
		}
		this.loopId++;							
		
		return finalAction;
	}
	
	
	private void handleFinalAction(CheckCombinedAction<CheckAction.CuxEmailHeader> finalAction) {
		// Any error text means at least one error was reported this cycle.
		if(finalAction.getErrorTexts().size() > 0) {
			this.systemErrorText.setValue(finalAction.getErrorTexts());
			
			// if an error occurs, the firstRunningTime is updated to the current one.
			this.firstRunningTime = System.currentTimeMillis();
		} else {
			this.systemErrorText.setValue(
					firstRunningTime,
					RetrofitCuPublicDefinitions.CuxError.NO_ERROR.value,
					"No BSNL system error",
					CheckAction.CuxEmailHeader.SYSTEM_ALIVE);				
		}
		
		// Cleaning runs before sending, so an error that cleared and came back counts as new and
		// is mailed.
		cleanEmailSentList(finalAction);
		
		// Always false on this path, so getEmailContent leaves out its MICS paragraph.
		boolean micsFailedToSendMail = false;
				 

		conditionalSendMail(finalAction, micsFailedToSendMail);
					
		// The output is logged and pushed again through setValueAndUpdate only when
		// hasChangedValue reports a change.
		jacAlarmOutput.setValue(finalAction.getAlarmOutputOn());
		if (jacAlarmOutput.hasChangedValue()) {
			BUtil.println("Alarm output, new: " + jacAlarmOutput.getValue());
			jacAlarmOutput.setValueAndUpdate(jacAlarmOutput.getValue());
		}

	}

	private void conditionalSendMail(CheckCombinedAction<CheckAction.CuxEmailHeader> finalAction, boolean micsFailedToSendMail) {
			
		// conditionally send email
		for(CheckErrorText<CheckAction.CuxEmailHeader> e : finalAction.getErrorTexts()) {		

			boolean sendMail = false;
			// NO_ERROR entries never cause an email.
			if ( e.errorNumber != RetrofitCuPublicDefinitions.CuxError.NO_ERROR.value ) {		
				Long time = emailSentList.get(e.errorNumber);
				if (time == null) {
					sendMail = true;
				} else {
					// 24 * 60 * 60 * 1000 = 86,400,000 ms, which fits in an int. A mail last sent
					// at time t is repeated on the first cycle after t + 86,400,000 ms if the
					// error is still present.
					long lastSentTime = time;
					
					// send email only the first time and then after 24 hours
					if (System.currentTimeMillis() - lastSentTime > 24 * 60 * 60 * 1000 ) {
						sendMail = true;
					}
				}
			}

			// send mail
			if (sendMail) {				
				// The body is built from systemErrorText, which handleFinalAction has already
				// updated for this cycle.
				emailSentList.put(e.errorNumber, System.currentTimeMillis());
				this.emailSender.sendMail(systemName.getValue() + ": " + e.getEmailHeader().toString(), getEmailContent(e.getEmailHeader(), micsFailedToSendMail),			true,false);
			}					
		}		
		
	}
	

	
	private void cleanEmailSentList(CheckCombinedAction<CheckAction.CuxEmailHeader> finalAction) {
		// clean the email sent list
		Vector<String> keysToRemove = new Vector<String>(1);
		// Keys are collected first and removed afterwards, because removing entries from the
		// TreeMap while iterating its key set would throw ConcurrentModificationException.
		for (String errorNumber : emailSentList.keySet()) {
			if (!finalAction.contains(errorNumber)) {
				keysToRemove.add(errorNumber);
			}
		}
		for (String errorNumber : keysToRemove) {
			emailSentList.remove(errorNumber);
		}		
	}

	private String getEmailContent(CheckAction.CuxEmailHeader emailHeader, boolean micsFailedToSendMail) {
		// The HTML body holds the warning header, the system name, an optional MICS note and the
		// formatted error text.
		String text = "" +
			"<html>\n" +
			"<head>\n" +
			"<meta http-equiv=\"Content-Type\" content=\"text/html; charset=iso-8859-1\">\n" +
			"</head>\n" +
			"<font face=\"Arial\"><h4><b>" +
			"Warning: " + emailHeader + "</b></h4><br>" +
			"<h4>System: " +
			systemName.getValue() +
			"</h4><br>" ;
		
		if (micsFailedToSendMail) {
			text += "<h4>Message from CU/5 because MICS failed to send message</h4><br>";
		}
		
		text += 
			systemErrorText.getValueEmailFormatted() +
			"<br>" +
			"<h6><i>[this is an automatically generated message]</i></h6>" +
			"</font>" +
			"</html>";
		return text;
	}

	@Override
	public void onBfbFirmwareDownload(){
		// Forwards the firmware download to each part. Of the two parts, only the power checks act
		// on it.
		for (BsnlFeature comp : this.components.values() ) {
			comp.onBfbFirmwareDownload();
		}
	}

}
