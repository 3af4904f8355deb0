package ch.bruker.crco.hal;

import ch.bruker.crco.config.CuPublicCommon.BsnlCommand;
import ch.bruker.crco.config.CuxGuiGroupDefinitions;
import ch.bruker.crco.config.RetrofitCuPublicDefinitions.CuCommand;
import ch.bruker.crco.config.RetrofitCuPublicDefinitions.CuxProbeType;
import ch.bruker.crco.config.RetrofitCuPublicDefinitions.SensorCurve;
import ch.bruker.jac.config.Configuration;
import ch.bruker.jac.config.EnumParameter;
import ch.bruker.jac.config.Parameter;
import ch.bruker.sbsb.crco.Crco;

import java.util.TreeMap;

/**
 * Final holder that exposes the current Crco through getCrco and keeps package-level references to
 * the numbered parameters that later log lines update.
 */
public final class HardwareAbstraction implements NodeHolderIfc {
	/**
	 * Only Method handles are resolved here, never a Crco instance, so the whole parameter set can
	 * be built before setCrco is called. getMethod matches the exact parameter types, so a setter
	 * declared with float where int.class is passed is not found.
	 */
	public HardwareAbstraction(Configuration config) {
		this.config = config;

		// Created before the try block, so the status handler exists even if a reflective lookup
		// below fails and cuts the rest of the registration short.
		crcoStatusMessageHandler = new CrcoStatusMessageHandler(config, this);
		
		// One try covers every lookup. An exception at any getMethod skips every parameter after
		// it, so registration order decides which keys exist after a single bad method name.
		try {
			////////////////////////////////////////////////////////////////////////////////////
			/// Valves
			int i;
			
			// i is both the array slot and the hardware number given to the parameter, so
			// valves[n] always carries number n; slot 0 stays null.
			i = 1;
			// Arguments are number, start value false, the label pair for the two states, VOLATILE
			// storage and PAR_PROTECTED access, then this holder and setValve looked up with two
			// int parameters.
			valves[i] = new CrcoNumberedBooleanParameter(
					i, false, "open", "closed",
					Parameter.ParameterStorageClass.VOLATILE,
					Parameter.ParameterAccessLevel.PAR_PROTECTED,
					this, Crco.class.getMethod("setValve", int.class, int.class));
			// Ties the valve to its entry in CuxGuiGroupDefinitions.Valves. The reserved valves
			// 16, 18 and 19 skip this call.
			valves[i].setLogHeaderInfo(CuxGuiGroupDefinitions.Valves.V1);
			// Key built by concatenation, so i = 1 gives "CUX_VALVE_1". The third argument is the
			// display text and the fourth the unit, which is empty for valves.
			config.addParameter("CUX_VALVE_"+i, valves[i], "V1: Warmup Supply Flow", "");
			
			i = 2;
			valves[i] = new CrcoNumberedBooleanParameter(
					i, false, "open", "closed",
					Parameter.ParameterStorageClass.VOLATILE,
					Parameter.ParameterAccessLevel.PAR_PROTECTED,
					this, Crco.class.getMethod("setValve", int.class, int.class));
			valves[i].setLogHeaderInfo(CuxGuiGroupDefinitions.Valves.V2);
			config.addParameter("CUX_VALVE_"+i, valves[i], "V2: Cooling Supply Flow", "");

			i = 3;
			valves[i] = new CrcoNumberedBooleanParameter(
					i, false, "open", "closed",
					Parameter.ParameterStorageClass.VOLATILE,
					Parameter.ParameterAccessLevel.PAR_PROTECTED,
					this, Crco.class.getMethod("setValve", int.class, int.class));
			valves[i].setLogHeaderInfo(CuxGuiGroupDefinitions.Valves.V3);
			config.addParameter("CUX_VALVE_"+i, valves[i], "V3: Cooling Return Flow", "");

			i = 4;
			// The label pair is "closed","open", the reverse of most valves, so the same stored
			// boolean shows the opposite word for V4. V8 and V17 use this order as well.
			valves[i] = new CrcoNumberedBooleanParameter(
					i, false, "closed", "open",
					Parameter.ParameterStorageClass.VOLATILE,
					Parameter.ParameterAccessLevel.PAR_PROTECTED,
					this, Crco.class.getMethod("setValve", int.class, int.class));
			valves[i].setLogHeaderInfo(CuxGuiGroupDefinitions.Valves.V4);
			config.addParameter("CUX_VALVE_"+i, valves[i], "V4: Warmup Return Flow", "");

			i = 5;
			valves[i] = new CrcoNumberedBooleanParameter(
					i, false, "open", "closed",
					Parameter.ParameterStorageClass.VOLATILE,
					Parameter.ParameterAccessLevel.PAR_PROTECTED,
					this, Crco.class.getMethod("setValve", int.class, int.class));
			valves[i].setLogHeaderInfo(CuxGuiGroupDefinitions.Valves.V5);
			config.addParameter("CUX_VALVE_"+i, valves[i], "V5: Helium Supply", "");

			i = 6;
			valves[i] = new CrcoNumberedBooleanParameter(
					i, false, "open", "closed",
					Parameter.ParameterStorageClass.VOLATILE,
					Parameter.ParameterAccessLevel.PAR_PROTECTED,
					this, Crco.class.getMethod("setValve", int.class, int.class));
			valves[i].setLogHeaderInfo(CuxGuiGroupDefinitions.Valves.V6);
			config.addParameter("CUX_VALVE_"+i, valves[i], "V6: Compressor Supply", "");

			i = 7;
			valves[i] = new CrcoNumberedBooleanParameter(
					i, false, "open", "closed",
					Parameter.ParameterStorageClass.VOLATILE,
					Parameter.ParameterAccessLevel.PAR_PROTECTED,
					this, Crco.class.getMethod("setValve", int.class, int.class));
			valves[i].setLogHeaderInfo(CuxGuiGroupDefinitions.Valves.V7);
			config.addParameter("CUX_VALVE_"+i, valves[i], "V7: Compressor Return", "");

			i = 8;
			// Same reversed label order as V4, so a false value reads differently here than on V5
			// or V7.
			valves[i] = new CrcoNumberedBooleanParameter(
					i, false, "closed", "open",
					Parameter.ParameterStorageClass.VOLATILE,
					Parameter.ParameterAccessLevel.PAR_PROTECTED,
					this, Crco.class.getMethod("setValve", int.class, int.class));
			valves[i].setLogHeaderInfo(CuxGuiGroupDefinitions.Valves.V8);
			config.addParameter("CUX_VALVE_"+i, valves[i], "V8: Helium Dump", "");

			i = 9;
			valves[i] = new CrcoNumberedBooleanParameter(
					i, false, "open", "closed",
					Parameter.ParameterStorageClass.VOLATILE,
					Parameter.ParameterAccessLevel.PAR_PROTECTED,
					this, Crco.class.getMethod("setValve", int.class, int.class));
			valves[i].setLogHeaderInfo(CuxGuiGroupDefinitions.Valves.V9);
			config.addParameter("CUX_VALVE_"+i, valves[i], "V9: Warmkup Bypass", "");

			i = 10;
			valves[i] = new CrcoNumberedBooleanParameter(
					i, false, "open", "closed",
					Parameter.ParameterStorageClass.VOLATILE,
					Parameter.ParameterAccessLevel.PAR_PROTECTED,
					this, Crco.class.getMethod("setValve", int.class, int.class));
			valves[i].setLogHeaderInfo(CuxGuiGroupDefinitions.Valves.V10);
			config.addParameter("CUX_VALVE_"+i, valves[i], "V10: Cooldown Bypass", "");

			i = 11;
			valves[i] = new CrcoNumberedBooleanParameter(
					i, false, "open", "closed",
					Parameter.ParameterStorageClass.VOLATILE,
					Parameter.ParameterAccessLevel.PAR_PROTECTED,
					this, Crco.class.getMethod("setValve", int.class, int.class));
			valves[i].setLogHeaderInfo(CuxGuiGroupDefinitions.Valves.V11);
			config.addParameter("CUX_VALVE_"+i, valves[i], "V11: Probe Vacuum", "");

			i = 12;
			valves[i] = new CrcoNumberedBooleanParameter(
					i, false, "open", "closed",
					Parameter.ParameterStorageClass.VOLATILE,
					Parameter.ParameterAccessLevel.PAR_PROTECTED,
					this, Crco.class.getMethod("setValve", int.class, int.class));
			valves[i].setLogHeaderInfo(CuxGuiGroupDefinitions.Valves.V12);
			config.addParameter("CUX_VALVE_"+i, valves[i], "V12: Coldbox Vacuum", "");

			i = 13;
			valves[i] = new CrcoNumberedBooleanParameter(
					i, false, "open", "closed",
					Parameter.ParameterStorageClass.VOLATILE,
					Parameter.ParameterAccessLevel.PAR_PROTECTED,
					this, Crco.class.getMethod("setValve", int.class, int.class));
			valves[i].setLogHeaderInfo(CuxGuiGroupDefinitions.Valves.V13);
			config.addParameter("CUX_VALVE_"+i, valves[i], "V13: Emerg.Lift/T-off", "");

			i = 14;
			valves[i] = new CrcoNumberedBooleanParameter(
					i, false, "open", "closed",
					Parameter.ParameterStorageClass.VOLATILE,
					Parameter.ParameterAccessLevel.PAR_PROTECTED,
					this, Crco.class.getMethod("setValve", int.class, int.class));
			valves[i].setLogHeaderInfo(CuxGuiGroupDefinitions.Valves.V14);
			config.addParameter("CUX_VALVE_"+i, valves[i], "V14: Emerg. T-off", "");

			i = 15;
			valves[i] = new CrcoNumberedBooleanParameter(
					i, false, "open", "closed",
					Parameter.ParameterStorageClass.VOLATILE,
					Parameter.ParameterAccessLevel.PAR_PROTECTED,
					this, Crco.class.getMethod("setValve", int.class, int.class));
			valves[i].setLogHeaderInfo(CuxGuiGroupDefinitions.Valves.V15);
			config.addParameter("CUX_VALVE_"+i, valves[i], "V15: CRP Vac. Joint", "");

			i = 16;
			valves[i] = new CrcoNumberedBooleanParameter(
					i, false, "open", "closed",
					Parameter.ParameterStorageClass.VOLATILE,
					Parameter.ParameterAccessLevel.PAR_PROTECTED,
					this, Crco.class.getMethod("setValve", int.class, int.class));
			// Reserved valve: registered under its key but given no log header info.
			config.addParameter("CUX_VALVE_"+i, valves[i], "V16: Res", "");
			
			//####################################################################
			i = 17;	// "Bsnl Supply"
			// The label order is reversed here as well, so it matches V4 and V8 rather than the
			// neighbouring reserved valves.
			valves[i] = new CrcoNumberedBooleanParameter(
					i, false, "closed", "open",	// sic!
					Parameter.ParameterStorageClass.VOLATILE,
					Parameter.ParameterAccessLevel.PAR_PROTECTED,
					this, Crco.class.getMethod("setValve", int.class, int.class));
			valves[i].setLogHeaderInfo(CuxGuiGroupDefinitions.Valves.V17);
			config.addParameter("CUX_VALVE_"+i, valves[i], "V17: BSNL ", "");

			i = 18;
			valves[i] = new CrcoNumberedBooleanParameter(
					i, false, "open", "closed",
					Parameter.ParameterStorageClass.VOLATILE,
					Parameter.ParameterAccessLevel.PAR_PROTECTED,
					this, Crco.class.getMethod("setValve", int.class, int.class));
			// Reserved, registered without log header info, like V16.
			config.addParameter("CUX_VALVE_"+i, valves[i], "V18: Res", "");

			i = 19;
			valves[i] = new CrcoNumberedBooleanParameter(
					i, false, "open", "closed",
					Parameter.ParameterStorageClass.VOLATILE,
					Parameter.ParameterAccessLevel.PAR_PROTECTED,
					this, Crco.class.getMethod("setValve", int.class, int.class));
			// Last valve; index 19 is the highest slot the 20-element valves array allows.
			config.addParameter("CUX_VALVE_"+i, valves[i], "V19: Res", "");
			//####################################################################

			
			////////////////////////////////////////////////////////////////////////////////////
			/// Switches
			i = 1;
			// Switch numbering restarts at 1 in its own array, with setSwitch also looked up with
			// two int parameters. Most switches use the "on","off" label pair.
			switches[i] = new CrcoNumberedBooleanParameter(
					i, false, "on", "off",
					Parameter.ParameterStorageClass.VOLATILE,
					Parameter.ParameterAccessLevel.PAR_PROTECTED,
					this, Crco.class.getMethod("setSwitch", int.class, int.class));
			switches[i].setLogHeaderInfo(CuxGuiGroupDefinitions.DigitalOutputs.SW1);
			config.addParameter("CUX_SWITCH_"+i, switches[i], "SW1: Support (air, water cooling, time)", "");
			
			i = 2;
			switches[i] = new CrcoNumberedBooleanParameter(
					i, false, "on", "off",
					Parameter.ParameterStorageClass.VOLATILE,
					Parameter.ParameterAccessLevel.PAR_PROTECTED,
					this, Crco.class.getMethod("setSwitch", int.class, int.class));
			switches[i].setLogHeaderInfo(CuxGuiGroupDefinitions.DigitalOutputs.SW2);
			config.addParameter("CUX_SWITCH_"+i, switches[i], "SW2: RP On/Off", "");

			i = 3;
			switches[i] = new CrcoNumberedBooleanParameter(
					i, false, "on", "off",
					Parameter.ParameterStorageClass.VOLATILE,
					Parameter.ParameterAccessLevel.PAR_PROTECTED,
					this, Crco.class.getMethod("setSwitch", int.class, int.class));
			switches[i].setLogHeaderInfo(CuxGuiGroupDefinitions.DigitalOutputs.SW3);
			config.addParameter("CUX_SWITCH_"+i, switches[i], "SW3: TP On/Off", "");

			i = 4;
			switches[i] = new CrcoNumberedBooleanParameter(
					i, false, "on", "off",
					Parameter.ParameterStorageClass.VOLATILE,
					Parameter.ParameterAccessLevel.PAR_PROTECTED,
					this, Crco.class.getMethod("setSwitch", int.class, int.class));
			switches[i].setLogHeaderInfo(CuxGuiGroupDefinitions.DigitalOutputs.SW4);
			config.addParameter("CUX_SWITCH_"+i, switches[i], "SW4: H3+H4/HQ", "");

			i = 5;
			switches[i] = new CrcoNumberedBooleanParameter(
					i, false, "on", "off",
					Parameter.ParameterStorageClass.VOLATILE,
					Parameter.ParameterAccessLevel.PAR_PROTECTED,
					this, Crco.class.getMethod("setSwitch", int.class, int.class));
			switches[i].setLogHeaderInfo(CuxGuiGroupDefinitions.DigitalOutputs.SW5);
			config.addParameter("CUX_SWITCH_"+i, switches[i], "SW5: H6'", "");

			i = 6;
			// SW6 lists "disabled" first, the opposite of SW10 and SW17, which list "enabled"
			// first. Check which word sits in the first slot before changing a pair.
			switches[i] = new CrcoNumberedBooleanParameter(
					i, false, "disabled", "enabled",
					Parameter.ParameterStorageClass.VOLATILE,
					Parameter.ParameterAccessLevel.PAR_PROTECTED,
					this, Crco.class.getMethod("setSwitch", int.class, int.class));
			switches[i].setLogHeaderInfo(CuxGuiGroupDefinitions.DigitalOutputs.SW6);
			config.addParameter("CUX_SWITCH_"+i, switches[i], "SW6: Preamp Supply", "");

			i = 7;
			switches[i] = new CrcoNumberedBooleanParameter(
					i, false, "on", "off",
					Parameter.ParameterStorageClass.VOLATILE,
					Parameter.ParameterAccessLevel.PAR_PROTECTED,
					this, Crco.class.getMethod("setSwitch", int.class, int.class));
			switches[i].setLogHeaderInfo(CuxGuiGroupDefinitions.DigitalOutputs.SW7);
			config.addParameter("CUX_SWITCH_"+i, switches[i], "SW7: Compressor On/Off", "");

			i = 8;
			switches[i] = new CrcoNumberedBooleanParameter(
					i, false, "on", "off",
					Parameter.ParameterStorageClass.VOLATILE,
					Parameter.ParameterAccessLevel.PAR_PROTECTED,
					this, Crco.class.getMethod("setSwitch", int.class, int.class));
			switches[i].setLogHeaderInfo(CuxGuiGroupDefinitions.DigitalOutputs.SW8);
			config.addParameter("CUX_SWITCH_"+i, switches[i], "SW8: Liquefier", "");

			i = 9;
			switches[i] = new CrcoNumberedBooleanParameter(
					i, false, "on", "off",
					Parameter.ParameterStorageClass.VOLATILE,
					Parameter.ParameterAccessLevel.PAR_PROTECTED,
					this, Crco.class.getMethod("setSwitch", int.class, int.class));
			switches[i].setLogHeaderInfo(CuxGuiGroupDefinitions.DigitalOutputs.SW9);
			config.addParameter("CUX_SWITCH_"+i, switches[i], "SW9: H1/H2/HX", "");

			i = 10;
			// "enabled" comes first here, unlike SW6 and SW14.
			switches[i] = new CrcoNumberedBooleanParameter(
					i, false, "enabled", "disabled",
					Parameter.ParameterStorageClass.VOLATILE,
					Parameter.ParameterAccessLevel.PAR_PROTECTED,
					this, Crco.class.getMethod("setSwitch", int.class, int.class));
			switches[i].setLogHeaderInfo(CuxGuiGroupDefinitions.DigitalOutputs.SW10);
			config.addParameter("CUX_SWITCH_"+i, switches[i], "SW10: Enable BVT", "");

			i = 11;
			switches[i] = new CrcoNumberedBooleanParameter(
					i, false, "on", "off",
					Parameter.ParameterStorageClass.VOLATILE,
					Parameter.ParameterAccessLevel.PAR_PROTECTED,
					this, Crco.class.getMethod("setSwitch", int.class, int.class));
			switches[i].setLogHeaderInfo(CuxGuiGroupDefinitions.DigitalOutputs.SW11);
			// Unlike the reserved valves, the reserved switches SW11 to SW13 still get log header
			// entries.
			config.addParameter("CUX_SWITCH_"+i, switches[i], "SW11: Res", "");

			i = 12;
			switches[i] = new CrcoNumberedBooleanParameter(
					i, false, "on", "off",
					Parameter.ParameterStorageClass.VOLATILE,
					Parameter.ParameterAccessLevel.PAR_PROTECTED,
					this, Crco.class.getMethod("setSwitch", int.class, int.class));
			switches[i].setLogHeaderInfo(CuxGuiGroupDefinitions.DigitalOutputs.SW12);
			config.addParameter("CUX_SWITCH_"+i, switches[i], "SW12: Res", "");

			i = 13;
			switches[i] = new CrcoNumberedBooleanParameter(
					i, false, "on", "off",
					Parameter.ParameterStorageClass.VOLATILE,
					Parameter.ParameterAccessLevel.PAR_PROTECTED,
					this, Crco.class.getMethod("setSwitch", int.class, int.class));
			switches[i].setLogHeaderInfo(CuxGuiGroupDefinitions.DigitalOutputs.SW13);
			config.addParameter("CUX_SWITCH_"+i, switches[i], "SW13: Res. (24V)", "");

			i = 14;
			// Same "disabled","enabled" order as SW6.
			switches[i] = new CrcoNumberedBooleanParameter(
					i, false, "disabled", "enabled",
					Parameter.ParameterStorageClass.VOLATILE,
					Parameter.ParameterAccessLevel.PAR_PROTECTED,
					this, Crco.class.getMethod("setSwitch", int.class, int.class));
			switches[i].setLogHeaderInfo(CuxGuiGroupDefinitions.DigitalOutputs.SW14);
			config.addParameter("CUX_SWITCH_"+i, switches[i], "SW14: Coldhead Disable/Enable", "");

			i = 15;
			switches[i] = new CrcoNumberedBooleanParameter(
					i, false, "on", "off",
					Parameter.ParameterStorageClass.VOLATILE,
					Parameter.ParameterAccessLevel.PAR_PROTECTED,
					this, Crco.class.getMethod("setSwitch", int.class, int.class));
			switches[i].setLogHeaderInfo(CuxGuiGroupDefinitions.DigitalOutputs.SW15);
			config.addParameter("CUX_SWITCH_"+i, switches[i], "SW15: H1 Warmup", "");

			i = 16;
			switches[i] = new CrcoNumberedBooleanParameter(
					i, false, "on", "off",
					Parameter.ParameterStorageClass.VOLATILE,
					Parameter.ParameterAccessLevel.PAR_PROTECTED,
					this, Crco.class.getMethod("setSwitch", int.class, int.class));
			switches[i].setLogHeaderInfo(CuxGuiGroupDefinitions.DigitalOutputs.SW16);
			config.addParameter("CUX_SWITCH_"+i, switches[i], "SW16: H2 Warmup", "");

			i = 17;
			// Highest switch; index 17 is the last slot the 18-element switches array allows.
			switches[i] = new CrcoNumberedBooleanParameter(
					i, false, "enabled", "disabled",
					Parameter.ParameterStorageClass.VOLATILE,
					Parameter.ParameterAccessLevel.PAR_PROTECTED,
					this, Crco.class.getMethod("setSwitch", int.class, int.class));
			switches[i].setLogHeaderInfo(CuxGuiGroupDefinitions.DigitalOutputs.SW17);
			config.addParameter("CUX_SWITCH_"+i, switches[i], "SW17: LN2 Levelsensor enable", "");

			
			
			////////////////////////////////////////////////////////////////////////////////////
			/// Controllers
			/// Enable
			i = 1;
			// Each controller channel 1–6 gets six parameters under the same i: enable, setpoint,
			// P, I, sensor ADC and heater set value. This makes controllerP[n] and controllerI[n]
			// always belong to channel n. Enable is a boolean bound to
			// setControllerEnable(int,int).
			controllerEnable[i] = new CrcoNumberedBooleanParameter(
					i, false, "enabled", "disabled",
					Parameter.ParameterStorageClass.VOLATILE,
					Parameter.ParameterAccessLevel.PAR_PROTECTED,
					this, Crco.class.getMethod("setControllerEnable", int.class, int.class));
			// Channel 1 is logged under the TeCoPreamp group.
			controllerEnable[i].setLogHeaderInfo(CuxGuiGroupDefinitions.TeCoPreamp.ENABLED);
			// The display texts "State", "Setpoint", "P" and so on repeat for every channel, so
			// only the key suffix tells channels apart.
			config.addParameter("CUX_TECOENA_"+i, controllerEnable[i], "State", "");
			/// Setpoint
			setpoints[i] = new CrcoNumberedFloatParameter(
					i, Float.NaN, 0, 400, 0.1f,
					Parameter.ParameterStorageClass.VOLATILE, "3.1",
					Parameter.ParameterAccessLevel.PAR_PROTECTED,
					this, Crco.class.getMethod("setSetpoint", int.class, float.class));
			// The setpoint starts at NaN rather than a value inside its 0 to 400 range. It uses
			// step 0.1 and format "3.1" and is bound to setSetpoint(int,float).
			setpoints[i].setLogHeaderInfo(CuxGuiGroupDefinitions.TeCoPreamp.SETPOINT);
			config.addParameter("CUX_SETPOINT_"+i, setpoints[i], "Setpoint", "K");
			/// PVal
			controllerP[i] = new CrcoNumberedFloatParameter(
					i, Float.NaN, 1, 60000, 1,
					Parameter.ParameterStorageClass.VOLATILE, "5.0",
					Parameter.ParameterAccessLevel.PAR_PROTECTED,
					this, Crco.class.getMethod("setPVal", int.class, float.class));
			controllerP[i].setLogHeaderInfo(CuxGuiGroupDefinitions.TeCoPreamp.PVAL);
			config.addParameter("CUX_PVAL_"+i, controllerP[i], "P", "");
			/// IVal
			controllerI[i] = new CrcoNumberedFloatParameter(
					i, Float.NaN, 1, 60000, 1,
					Parameter.ParameterStorageClass.VOLATILE, "5.0",
					Parameter.ParameterAccessLevel.PAR_PROTECTED,
					this, Crco.class.getMethod("setIVal", int.class, float.class));
			controllerI[i].setLogHeaderInfo(CuxGuiGroupDefinitions.TeCoPreamp.IVAL);
			config.addParameter("CUX_IVAL_"+i, controllerI[i], "I", "");
			/// ADC
			controllerAdc[i] = new CrcoNumberedInt32Parameter(
					i, 0, 0, 250, 1,
					Parameter.ParameterStorageClass.VOLATILE, "5",
					Parameter.ParameterAccessLevel.PAR_PROTECTED,
					this, Crco.class.getMethod("setControllerSensor", int.class, int.class));
			// The sensor selector is an Int32 parameter from 0 to 250, bound to
			// setControllerSensor(int,int). For channels 1–4 it is overwritten from "SenSet1-4:"
			// log lines.
			controllerAdc[i].setLogHeaderInfo(CuxGuiGroupDefinitions.TeCoPreamp.ADC);
			config.addParameter("CUX_TECOADC_"+i, controllerAdc[i], "Adc", "");
			/// PWM Voltage
			heaterVoltageSet[i] = new CrcoNumberedFloatParameter(
					i, Float.NaN, 0, 4095, 1,
					Parameter.ParameterStorageClass.VOLATILE, "3.0",
					Parameter.ParameterAccessLevel.PAR_PROTECTED,
					this, Crco.class.getMethod("setHeater", int.class, float.class));
			// The heater set value is a float with step 1, range 0 to 4095 and unit "Bit", bound
			// to setHeater(int,float).
			heaterVoltageSet[i].setLogHeaderInfo(CuxGuiGroupDefinitions.TeCoPreamp.HEATERV);
			config.addParameter("CUX_SETHEATERVOLT_"+i, heaterVoltageSet[i], "H6 Preamp Heater Volt", "Bit");
			
			
			// Channel 2 repeats channel 1's layout, with TeCoInsert log headers.
			i = 2;
			/// Enable
			controllerEnable[i] = new CrcoNumberedBooleanParameter(
					i, false, "enabled", "disabled",
					Parameter.ParameterStorageClass.VOLATILE,
					Parameter.ParameterAccessLevel.PAR_PROTECTED,
					this, Crco.class.getMethod("setControllerEnable", int.class, int.class));
			controllerEnable[i].setLogHeaderInfo(CuxGuiGroupDefinitions.TeCoInsert.ENABLED);
			config.addParameter("CUX_TECOENA_"+i, controllerEnable[i], "State", "");
			/// Setpoint
			setpoints[i] = new CrcoNumberedFloatParameter(
					i, Float.NaN, 0, 400, 0.1f,
					Parameter.ParameterStorageClass.VOLATILE, "3.1",
					Parameter.ParameterAccessLevel.PAR_PROTECTED,
					this, Crco.class.getMethod("setSetpoint", int.class, float.class));
			setpoints[i].setLogHeaderInfo(CuxGuiGroupDefinitions.TeCoInsert.SETPOINT);
			config.addParameter("CUX_SETPOINT_"+i, setpoints[i], "Setpoint", "K");
			/// PVal
			controllerP[i] = new CrcoNumberedFloatParameter(
					i, Float.NaN, 1, 60000, 1,
					Parameter.ParameterStorageClass.VOLATILE, "5.0",
					Parameter.ParameterAccessLevel.PAR_PROTECTED,
					this, Crco.class.getMethod("setPVal", int.class, float.class));
			controllerP[i].setLogHeaderInfo(CuxGuiGroupDefinitions.TeCoInsert.PVAL);
			config.addParameter("CUX_PVAL_"+i, controllerP[i], "P", "");
			/// IVal
			controllerI[i] = new CrcoNumberedFloatParameter(
					i, Float.NaN, 1, 60000, 1,
					Parameter.ParameterStorageClass.VOLATILE, "5.0",
					Parameter.ParameterAccessLevel.PAR_PROTECTED,
					this, Crco.class.getMethod("setIVal", int.class, float.class));
			controllerI[i].setLogHeaderInfo(CuxGuiGroupDefinitions.TeCoInsert.IVAL);
			config.addParameter("CUX_IVAL_"+i, controllerI[i], "I", "");
			/// ADC
			controllerAdc[i] = new CrcoNumberedInt32Parameter(
					i, 0, 0, 250, 1,
					Parameter.ParameterStorageClass.VOLATILE, "5",
					Parameter.ParameterAccessLevel.PAR_PROTECTED,
					this, Crco.class.getMethod("setControllerSensor", int.class, int.class));
			controllerAdc[i].setLogHeaderInfo(CuxGuiGroupDefinitions.TeCoInsert.ADC);
			config.addParameter("CUX_TECOADC_"+i, controllerAdc[i], "Adc", "");
			/// PWM Voltage
			heaterVoltageSet[i] = new CrcoNumberedFloatParameter(
					i, Float.NaN, 0, 4095, 1,
					Parameter.ParameterStorageClass.VOLATILE, "3.0",
					Parameter.ParameterAccessLevel.PAR_PROTECTED,
					this, Crco.class.getMethod("setHeater", int.class, float.class));
			heaterVoltageSet[i].setLogHeaderInfo(CuxGuiGroupDefinitions.TeCoInsert.HEATERV);
			// The display name is the only per-channel text; the key suffix carries the channel
			// number.
			config.addParameter("CUX_SETHEATERVOLT_"+i, heaterVoltageSet[i], "H5 NMR Coil Heater Volt", "Bit");
			
			
			// Channel 3 repeats the layout with TeCoBottom log headers.
			i = 3;
			/// Enable
			controllerEnable[i] = new CrcoNumberedBooleanParameter(
					i, false, "enabled", "disabled",
					Parameter.ParameterStorageClass.VOLATILE,
					Parameter.ParameterAccessLevel.PAR_PROTECTED,
					this, Crco.class.getMethod("setControllerEnable", int.class, int.class));
			controllerEnable[i].setLogHeaderInfo(CuxGuiGroupDefinitions.TeCoBottom.ENABLED);
			config.addParameter("CUX_TECOENA_"+i, controllerEnable[i], "State", "");
			/// Setpoint
			setpoints[i] = new CrcoNumberedFloatParameter(
					i, Float.NaN, 0, 400, 0.1f,
					Parameter.ParameterStorageClass.VOLATILE, "3.1",
					Parameter.ParameterAccessLevel.PAR_PROTECTED,
					this, Crco.class.getMethod("setSetpoint", int.class, float.class));
			setpoints[i].setLogHeaderInfo(CuxGuiGroupDefinitions.TeCoBottom.SETPOINT);
			config.addParameter("CUX_SETPOINT_"+i, setpoints[i], "Setpoint", "K");
			/// PVal
			controllerP[i] = new CrcoNumberedFloatParameter(
					i, Float.NaN, 1, 60000, 1,
					Parameter.ParameterStorageClass.VOLATILE, "5.0",
					Parameter.ParameterAccessLevel.PAR_PROTECTED,
					this, Crco.class.getMethod("setPVal", int.class, float.class));
			controllerP[i].setLogHeaderInfo(CuxGuiGroupDefinitions.TeCoBottom.PVAL);
			config.addParameter("CUX_PVAL_"+i, controllerP[i], "P", "");
			/// IVal
			controllerI[i] = new CrcoNumberedFloatParameter(
					i, Float.NaN, 1, 60000, 1,
					Parameter.ParameterStorageClass.VOLATILE, "5.0",
					Parameter.ParameterAccessLevel.PAR_PROTECTED,
					this, Crco.class.getMethod("setIVal", int.class, float.class));
			controllerI[i].setLogHeaderInfo(CuxGuiGroupDefinitions.TeCoBottom.IVAL);
			config.addParameter("CUX_IVAL_"+i, controllerI[i], "I", "");
			/// ADC
			controllerAdc[i] = new CrcoNumberedInt32Parameter(
					i, 0, 0, 250, 1,
					Parameter.ParameterStorageClass.VOLATILE, "5",
					Parameter.ParameterAccessLevel.PAR_PROTECTED,
					this, Crco.class.getMethod("setControllerSensor", int.class, int.class));
			controllerAdc[i].setLogHeaderInfo(CuxGuiGroupDefinitions.TeCoBottom.ADC);
			config.addParameter("CUX_TECOADC_"+i, controllerAdc[i], "Adc", "");
			/// PWM Voltage
			heaterVoltageSet[i] = new CrcoNumberedFloatParameter(
					i, Float.NaN, 0, 4095, 1,
					Parameter.ParameterStorageClass.VOLATILE, "3.0",
					Parameter.ParameterAccessLevel.PAR_PROTECTED,
					this, Crco.class.getMethod("setHeater", int.class, float.class));
			heaterVoltageSet[i].setLogHeaderInfo(CuxGuiGroupDefinitions.TeCoBottom.HEATERV);
			config.addParameter("CUX_SETHEATERVOLT_"+i, heaterVoltageSet[i], "H7 Bottom Heater Volt", "Bit");
			
			
			// Channel 4 gets all six parameters but no log header calls. It is still updated by
			// logMessageReceived, whose loops cover indices 1 to 4.
			i = 4;
			/// Enable
			controllerEnable[i] = new CrcoNumberedBooleanParameter(
					i, false, "enabled", "disabled",
					Parameter.ParameterStorageClass.VOLATILE,
					Parameter.ParameterAccessLevel.PAR_PROTECTED,
					this, Crco.class.getMethod("setControllerEnable", int.class, int.class));
			config.addParameter("CUX_TECOENA_"+i, controllerEnable[i], "State", "");
			/// Setpoint
			setpoints[i] = new CrcoNumberedFloatParameter(
					i, Float.NaN, 0, 400, 0.1f,
					Parameter.ParameterStorageClass.VOLATILE, "3.1",
					Parameter.ParameterAccessLevel.PAR_PROTECTED,
					this, Crco.class.getMethod("setSetpoint", int.class, float.class));
			config.addParameter("CUX_SETPOINT_"+i, setpoints[i], "Setpoint", "K");
			/// PVal
			controllerP[i] = new CrcoNumberedFloatParameter(
					i, Float.NaN, 1, 60000, 1,
					Parameter.ParameterStorageClass.VOLATILE, "5.0",
					Parameter.ParameterAccessLevel.PAR_PROTECTED,
					this, Crco.class.getMethod("setPVal", int.class, float.class));
			config.addParameter("CUX_PVAL_"+i, controllerP[i], "P", "");
			/// IVal
			controllerI[i] = new CrcoNumberedFloatParameter(
					i, Float.NaN, 1, 60000, 1,
					Parameter.ParameterStorageClass.VOLATILE, "5.0",
					Parameter.ParameterAccessLevel.PAR_PROTECTED,
					this, Crco.class.getMethod("setIVal", int.class, float.class));
			config.addParameter("CUX_IVAL_"+i, controllerI[i], "I", "");
			/// ADC
			controllerAdc[i] = new CrcoNumberedInt32Parameter(
					i, 0, 0, 250, 1,
					Parameter.ParameterStorageClass.VOLATILE, "5",
					Parameter.ParameterAccessLevel.PAR_PROTECTED,
					this, Crco.class.getMethod("setControllerSensor", int.class, int.class));
			config.addParameter("CUX_TECOADC_"+i, controllerAdc[i], "Adc", "");
			/// PWM Voltage
			heaterVoltageSet[i] = new CrcoNumberedFloatParameter(
					i, Float.NaN, 0, 4095, 1,
					Parameter.ParameterStorageClass.VOLATILE, "3.0",
					Parameter.ParameterAccessLevel.PAR_PROTECTED,
					this, Crco.class.getMethod("setHeater", int.class, float.class));
			config.addParameter("CUX_SETHEATERVOLT_"+i, heaterVoltageSet[i], "Res. Heater Volt", "Bit");
			
			/// BSNL 
			//####################################################################			
 			i = 5;
			/// Enable
			controllerEnable[i] = new CrcoNumberedBooleanParameter(
					i, false, "enabled", "disabled",
					Parameter.ParameterStorageClass.VOLATILE,
					Parameter.ParameterAccessLevel.PAR_PROTECTED,
					this, Crco.class.getMethod("setControllerEnable", int.class, int.class));
			// Channel 5 is logged under TeCoBsnl.
			controllerEnable[i].setLogHeaderInfo(CuxGuiGroupDefinitions.TeCoBsnl.ENABLED);
			config.addParameter("CUX_TECOENA_"+i, controllerEnable[i], "State", "");
			/// Setpoint
			setpoints[i] = new CrcoNumberedFloatParameter(
					i, Float.NaN, 0, 400, 0.1f,
					Parameter.ParameterStorageClass.VOLATILE, "3.1",
					Parameter.ParameterAccessLevel.PAR_PROTECTED,
					this, Crco.class.getMethod("setSetpoint", int.class, float.class));
			setpoints[i].setLogHeaderInfo(CuxGuiGroupDefinitions.TeCoBsnl.SETPOINT);
			// The unit here is "K/mbar", while the range and step match the other channels'
			// setpoints.
			config.addParameter("CUX_SETPOINT_"+i, setpoints[i], "Setpoint", "K/mbar");
			/// PVal
			controllerP[i] = new CrcoNumberedFloatParameter(
					i, Float.NaN, 1, 60000, 1,
					Parameter.ParameterStorageClass.VOLATILE, "5.0",
					Parameter.ParameterAccessLevel.PAR_PROTECTED,
					this, Crco.class.getMethod("setPVal", int.class, float.class));
			controllerP[i].setLogHeaderInfo(CuxGuiGroupDefinitions.TeCoBsnl.PVAL);
			config.addParameter("CUX_PVAL_"+i, controllerP[i], "P", "");
			/// IVal
			controllerI[i] = new CrcoNumberedFloatParameter(
					i, Float.NaN, 1, 60000, 1,
					Parameter.ParameterStorageClass.VOLATILE, "5.0",
					Parameter.ParameterAccessLevel.PAR_PROTECTED,
					this, Crco.class.getMethod("setIVal", int.class, float.class));
			controllerI[i].setLogHeaderInfo(CuxGuiGroupDefinitions.TeCoBsnl.IVAL);
			config.addParameter("CUX_IVAL_"+i, controllerI[i], "I", "");
			/// ADC
			controllerAdc[i] = new CrcoNumberedInt32Parameter(
					i, 0, 0, 250, 1,
					Parameter.ParameterStorageClass.VOLATILE, "5",
					Parameter.ParameterAccessLevel.PAR_PROTECTED,
					this, Crco.class.getMethod("setControllerSensor", int.class, int.class));
			controllerAdc[i].setLogHeaderInfo(CuxGuiGroupDefinitions.TeCoBsnl.ADC);
			config.addParameter("CUX_TECOADC_"+i, controllerAdc[i], "Adc", "");
			/// PWM Voltage
			heaterVoltageSet[i] = new CrcoNumberedFloatParameter(
					i, Float.NaN, 0, 4095, 1,
					Parameter.ParameterStorageClass.VOLATILE, "3.0",
					Parameter.ParameterAccessLevel.PAR_PROTECTED,
					this, Crco.class.getMethod("setHeater", int.class, float.class));
			heaterVoltageSet[i].setLogHeaderInfo(CuxGuiGroupDefinitions.TeCoBsnl.HEATERV);
			config.addParameter("CUX_SETHEATERVOLT_"+i, heaterVoltageSet[i], "H9 BSNL Heater Volt", "Bit");

			//####################################################################

			i = 6;
			/// Enable
			controllerEnable[i] = new CrcoNumberedBooleanParameter(
					i, false, "enabled", "disabled",
					Parameter.ParameterStorageClass.VOLATILE,
					Parameter.ParameterAccessLevel.PAR_PROTECTED,
					this, Crco.class.getMethod("setControllerEnable", int.class, int.class));
			// Like channel 4, channel 6 has no log headers. Unlike channel 4, it is not reached by
			// either log parsing loop, which stops at index 4.
			config.addParameter("CUX_TECOENA_"+i, controllerEnable[i], "State", "");
			/// Setpoint
			setpoints[i] = new CrcoNumberedFloatParameter(
					i, Float.NaN, 0, 400, 0.1f,
					Parameter.ParameterStorageClass.VOLATILE, "3.1",
					Parameter.ParameterAccessLevel.PAR_PROTECTED,
					this, Crco.class.getMethod("setSetpoint", int.class, float.class));
			config.addParameter("CUX_SETPOINT_"+i, setpoints[i], "Setpoint", "K");
			/// PVal
			controllerP[i] = new CrcoNumberedFloatParameter(
					i, Float.NaN, 1, 60000, 1,
					Parameter.ParameterStorageClass.VOLATILE, "5.0",
					Parameter.ParameterAccessLevel.PAR_PROTECTED,
					this, Crco.class.getMethod("setPVal", int.class, float.class));
			config.addParameter("CUX_PVAL_"+i, controllerP[i], "P", "");
			/// IVal
			controllerI[i] = new CrcoNumberedFloatParameter(
					i, Float.NaN, 1, 60000, 1,
					Parameter.ParameterStorageClass.VOLATILE, "5.0",
					Parameter.ParameterAccessLevel.PAR_PROTECTED,
					this, Crco.class.getMethod("setIVal", int.class, float.class));
			config.addParameter("CUX_IVAL_"+i, controllerI[i], "I", "");
			/// ADC
			controllerAdc[i] = new CrcoNumberedInt32Parameter(
					i, 0, 0, 250, 1,
					Parameter.ParameterStorageClass.VOLATILE, "5",
					Parameter.ParameterAccessLevel.PAR_PROTECTED,
					this, Crco.class.getMethod("setControllerSensor", int.class, int.class));
			config.addParameter("CUX_TECOADC_"+i, controllerAdc[i], "Adc", "");
			/// PWM Voltage
			heaterVoltageSet[i] = new CrcoNumberedFloatParameter(
					i, Float.NaN, 0, 4095, 1,
					Parameter.ParameterStorageClass.VOLATILE, "3.0",
					Parameter.ParameterAccessLevel.PAR_PROTECTED,
					this, Crco.class.getMethod("setHeater", int.class, float.class));
			// Last channel parameter; index 6 is the highest slot the 7-element controller arrays
			// allow.
			config.addParameter("CUX_SETHEATERVOLT_"+i, heaterVoltageSet[i], "Res2 Heater Volt", "Bit");
			
			
			////////////////////////////////////////////////////////////////////////////////////
			/// Commands
			TreeMap<Integer, String> commands = new TreeMap<Integer, String>();
			// Keys are CuCommand numeric values, kept sorted by value in the TreeMap. NO_COMMAND,
			// the start value below, is not one of the keys.
			commands.put(CuCommand.WARMUP.value, "Warmup");
			commands.put(CuCommand.COOLDOWN.value, "Cooldown");
			commands.put(CuCommand.UNPLUG.value, "Unplug");
			// Public command choice bound to sendCommand(int), with PAR_PUBLIC access.
			command = new CrcoCommandParameter(
					CuCommand.NO_COMMAND.value, commands,
					Parameter.ParameterStorageClass.VOLATILE, "",
					Parameter.ParameterAccessLevel.PAR_PUBLIC,
					this, Crco.class.getMethod("sendCommand", int.class));
			config.addParameter("CUX_COMMAND", command, "Command", "");

			// Repeats the three public entries and adds two more. It uses the same sendCommand
			// method but PAR_PROTECTED access, so the extra commands sit behind the protected
			// level.
			TreeMap<Integer, String> serviceCommands = new TreeMap<Integer, String>();
			serviceCommands.put(CuCommand.WARMUP.value, "Warmup");
			serviceCommands.put(CuCommand.COOLDOWN.value, "Cooldown");
			serviceCommands.put(CuCommand.UNPLUG.value, "Unplug");
			serviceCommands.put(CuCommand.NOFLUSH_COOLDOWN.value, "No Flush Cooldown");
			serviceCommands.put(CuCommand.DEBUG_HALT.value, "Debug halt");
			serviceCommand = new CrcoCommandParameter(
					CuCommand.NO_COMMAND.value, serviceCommands,
					Parameter.ParameterStorageClass.VOLATILE, "",
					Parameter.ParameterAccessLevel.PAR_PROTECTED,
					this, Crco.class.getMethod("sendCommand", int.class));
			config.addParameter("CUX_SERVICE_COMMAND", serviceCommand, "Sercive Command", "");

			////////////////////////////////////////////////////////////////////////////////////
			/// Bsnl Commands
			TreeMap<Integer, String> ltm = new TreeMap<Integer, String>();
			// BSNL choices are keyed by BsnlCommand values and routed to bsnlCommand(int).
			ltm.put(BsnlCommand.ENABLE.value, "Enable BSNL");
			ltm.put(BsnlCommand.DISABLE.value, "Disable BSNL");
			bsnlCommand = new CrcoCommandParameter(
					BsnlCommand.NO_COMMAND.value, ltm,
					Parameter.ParameterStorageClass.VOLATILE, "",
					Parameter.ParameterAccessLevel.PAR_PUBLIC,
					this, Crco.class.getMethod("bsnlCommand", int.class));
			config.addParameter("CUX_BSNL_COMMAND",bsnlCommand, "BSNL Command", "");

			// This variant offers only DISABLE, yet shares the Crco method and public access.
			// Enabling is therefore only offered through CUX_BSNL_COMMAND.
			TreeMap<Integer, String> ltm2 = new TreeMap<Integer, String>();
			ltm2.put(BsnlCommand.DISABLE.value, "Disable BSNL");
			bsnlHmiCommand = new CrcoCommandParameter(
					BsnlCommand.NO_COMMAND.value, ltm2,
					Parameter.ParameterStorageClass.VOLATILE, "",
					Parameter.ParameterAccessLevel.PAR_PUBLIC,
					this, Crco.class.getMethod("bsnlCommand", int.class));
			config.addParameter("CUX_BSNL_HMI_COMMAND",bsnlHmiCommand, "BSNL Hmi Command", "");
			
			
			// Unnumbered boolean with "yes","no" labels, bound to setBsnlSystem looked up with one
			// int parameter, so no index is passed.
			serviceDefineBsnlSystem = new CrcoBooleanParameter(false, "yes", "no",
					Parameter.ParameterStorageClass.VOLATILE,
					Parameter.ParameterAccessLevel.PAR_PROTECTED,
					this, Crco.class.getMethod("setBsnlSystem", int.class));
			config.addParameter("CUX_DEFINE_BSNL_SYSTEM", serviceDefineBsnlSystem, "Define BSNL System", "");
			
			
			// Empty labels give no displayed state text. The parameter is public and bound to a
			// one-int Crco method.
			resetInsertHeaterPowerCommand = new CrcoBooleanParameter(false, "", "",
					Parameter.ParameterStorageClass.VOLATILE,
					Parameter.ParameterAccessLevel.PAR_PUBLIC,
					this, Crco.class.getMethod("resetInsertHeaterPowerCommand", int.class));
			config.addParameter("CUX_RESET_INS_HP", resetInsertHeaterPowerCommand, "Reset NMR coil heater power", "");

			////////////////////////////////////////////////////////////////////////////////////
			/// Probe type
			TreeMap<Integer, String> probeTypes = new TreeMap<Integer, String>();
			// Probe type keys come from CuxProbeType values. THREE_MM keeps its key with a "Do not
			// use" label, so a stored value of that kind still maps to text.
			probeTypes.put(CuxProbeType.UNDEFINED.value, "Undefined");
			probeTypes.put(CuxProbeType.STANDARD.value, "Standard");
			probeTypes.put(CuxProbeType.THREE_MM.value, "Do not use (earlier 3mm)");
			probeTypes.put(CuxProbeType.ET.value, "ET; elevated temperature");
			probeTypes.put(CuxProbeType.LT.value, "LT; low temperature");
			probeTypes.put(CuxProbeType.RF_CP.value, "RF-CP");
			probeTypes.put(CuxProbeType.XT.value, "XT; extended temperature");
			// Held only in a local variable, so after construction it is reachable only through
			// the CUX_PROBE_TYPE key.
			CrcoEnumParameter probeType = new CrcoEnumParameter(
					CuxProbeType.UNDEFINED.value, probeTypes,
					Parameter.ParameterStorageClass.VOLATILE, "",
					Parameter.ParameterAccessLevel.PAR_PUBLIC,
					this, Crco.class.getMethod("setProbeType", int.class));
			probeType.setLogHeaderInfo(CuxGuiGroupDefinitions.MiscCux.CUX_PROBE_TYPE);
			// Marked EVENT_LOGGED, as is platformVersion further down.
			probeType.setLogType(Parameter.ParameterLogType.EVENT_LOGGED);
			config.addParameter("CUX_PROBE_TYPE", probeType, "Probe type", "");
			
			
			////////////////////////////////////////////////////////////////////////////////////
			/// Vacuum improve
			CrcoBooleanParameter vacuumWaitStatus = new CrcoBooleanParameter(
					false, "enabled", "disabled",
					Parameter.ParameterStorageClass.VOLATILE,
					Parameter.ParameterAccessLevel.PAR_PUBLIC,
					this, Crco.class.getMethod("setVacuumWaitLoopStatus", int.class));
			// Public boolean bound to setVacuumWaitLoopStatus(int).
			config.addParameter("CUX_VAC_WAIT_STAT", vacuumWaitStatus, "Improve vacuum loop", "");

			// Integer minutes from 0 to 6000. It shares the display text "Improve vacuum duration"
			// with the float in hours below, but they have different keys, units and setters.
			CrcoInt32Parameter vacuumWaitTimeout = new CrcoInt32Parameter(
					0, 0, 6000, 1,
					Parameter.ParameterStorageClass.VOLATILE, "5",
					Parameter.ParameterAccessLevel.PAR_PUBLIC,
					this, Crco.class.getMethod("setVacuumWaitLoopTimeout", int.class));
			config.addParameter("CUX_VAC_WAIT_TIMEOUT", vacuumWaitTimeout, "Improve vacuum duration", "min");

			// Float hours from 0 to 100 with step 0.1, bound to setImproveVacuumTime(float).
			CrcoFloatParameter improveVacuumTime = new CrcoFloatParameter(
					0, 0, 100, 0.1f,
					Parameter.ParameterStorageClass.VOLATILE, "5.1",
					Parameter.ParameterAccessLevel.PAR_PUBLIC,
					this, Crco.class.getMethod("setImproveVacuumTime", float.class));
			config.addParameter("CUX_IMPROVE_VACUUM_TIME", improveVacuumTime, "Improve vacuum duration", "h");

			CrcoBooleanParameter proceedWithCooldown = new CrcoBooleanParameter(
					false, "", "",
					Parameter.ParameterStorageClass.VOLATILE,
					Parameter.ParameterAccessLevel.PAR_PUBLIC,
					this, Crco.class.getMethod("setProceedWithCooldown", int.class));
			// Public trigger-style boolean with empty labels, bound to
			// setProceedWithCooldown(int).
			config.addParameter("CUX_PROCEED_WITH_COOLDOWN", proceedWithCooldown, "Proceed with cooldown", "");

			
			////////////////////////////////////////////////////////////////////////////////////
			/// Curve Parameters
			TreeMap<Integer, String> curveTm = new TreeMap<Integer, String>();
			curveTm.put(SensorCurve.FROM_PICS.value, "Undefined");			//! Curve is retrieved from PICS table
			curveTm.put(SensorCurve.DT_470.value, "DT470");
			curveTm.put(SensorCurve.SI_410.value, "SI410");
			curveTm.put(SensorCurve.VOLT_2500.value, "2.5V");
			curveTm.put(SensorCurve.MILLIAMP.value, "mA");
			curveTm.put(SensorCurve.PT100.value, "PT100");
			curveTm.put(SensorCurve.BAR.value, "bar");
			curveTm.put(SensorCurve.OHM.value, "ohm");
			curveTm.put(SensorCurve.PT1000.value, "PT1000");
			curveTm.put(SensorCurve.MILLIBAR.value, "mbar");
			curveTm.put(SensorCurve.PFEIFFER.value, "preiffer");
			curveTm.put(SensorCurve.LN2_CURR.value, "ln2 curr");
			curveTm.put(SensorCurve.BIP_VOLT.value, "V+/-");
			curveTm.put(SensorCurve.BIP_MAMP.value, "mamp +/-");
			curveTm.put(SensorCurve.VOLT_30.value, "30V");
			curveTm.put(SensorCurve.LSB.value, "LSB");
			// Loops i = 1 to 25 (i < 26), giving one curve and one gain parameter per sensor
			// input. These are not stored in fields and are reached only through their keys.
			for (i = 1; i < 26; i++) {
				// Each curve parameter uses start value 0 and the shared curveTm choices, and is
				// bound to setAdcCurve(int,int) with the sensor number first.
				config.addParameter("CUX_SENSOR_CURVE_"+i,
						new CrcoNumberedEnumParameter(                           
								i, 0, curveTm,
								Parameter.ParameterStorageClass.VOLATILE, "5",
								Parameter.ParameterAccessLevel.PAR_PUBLIC,
								this, Crco.class.getMethod("setAdcCurve", int.class, int.class)),
								"Adc Curve "+i, "");
				// Gain is an integer from 0 to 32 with step 1, bound to setAdcGain(int,int).
				config.addParameter("CUX_SENSOR_GAIN_"+i,
						new CrcoNumberedInt32Parameter(
								i, 0, 0, 32, 1,
								Parameter.ParameterStorageClass.VOLATILE, "5",
								Parameter.ParameterAccessLevel.PAR_PUBLIC,
								this, Crco.class.getMethod("setAdcGain", int.class, int.class)),
								"Adc Gain "+i, "");
			}

			
			////////////////////////////////////////////////////////////////////////////////////
			/// Miscellaneous
			CrcoControlBooleanParameter storeConfig = new CrcoControlBooleanParameter(
					false, "", "",
					Parameter.ParameterStorageClass.VOLATILE,
					Parameter.ParameterAccessLevel.PAR_PROTECTED,
					this, Crco.class.getMethod("storeConfiguration"));
			// CrcoControlBooleanParameter bound to storeConfiguration, found by getMethod with no
			// parameter types, so the method takes no arguments.
			config.addParameter("CUX_STORE_CONFIG", storeConfig, "Store configuration", "");

			CrcoControlBooleanParameter readConfig = new CrcoControlBooleanParameter(
					false, "", "",
					Parameter.ParameterStorageClass.VOLATILE,
					Parameter.ParameterAccessLevel.PAR_PROTECTED,
					this, Crco.class.getMethod("readServiceConfig"));
			// Same no-argument pattern, for readServiceConfig.
			config.addParameter("CUX_READ_CONFIG", readConfig, "Read configuration", "");

			CrcoInt32Parameter cooldownTimeout = new CrcoInt32Parameter(
					0, 0, 10000, 1,
					Parameter.ParameterStorageClass.VOLATILE, "5",
					Parameter.ParameterAccessLevel.PAR_PROTECTED,
					this, Crco.class.getMethod("setCooldownTimeout", int.class));
			// Integer minutes from 0 to 10000, bound to setCooldownTimeout(int).
			config.addParameter("CUX_COOLDOWN_TIMEOUT", cooldownTimeout, "Cooldown timeout", "min");

			CrcoFloatParameter comprFillPress = new CrcoFloatParameter(
					0f, 10f, 19f, 0.1f,
					Parameter.ParameterStorageClass.VOLATILE, "5.1",
					Parameter.ParameterAccessLevel.PAR_PROTECTED,
					this, Crco.class.getMethod("setComprFillPress", float.class));
			// Float range 10 to 19 bar with step 0.1, bound to setComprFillPress(float).
			config.addParameter("CUX_COMPR_FILL_PRESS", comprFillPress, "Compressor fill pressure", "bar");

			CrcoFloatParameter preampSetpoint = new CrcoFloatParameter(
					Float.NaN, 0f, 273f, 0.1f,
					Parameter.ParameterStorageClass.VOLATILE, "5.1",
					Parameter.ParameterAccessLevel.PAR_PROTECTED,
					this, Crco.class.getMethod("setPreampSetpoint", float.class));
			// Starts at NaN, like the channel setpoints. The range is 0 to 273 K.
			config.addParameter("CUX_PREAMP_SETPOINT", preampSetpoint, "Preamp setpoint", "K");

			CrcoFloatParameter minInsertTemp = new CrcoFloatParameter(
					Float.NaN, 0f, 44f, 0.1f,
					Parameter.ParameterStorageClass.VOLATILE, "5.1",
					Parameter.ParameterAccessLevel.PAR_PROTECTED,
					this, Crco.class.getMethod("setMinInsertTemp", float.class));
			// Starts at NaN. The range is 0 to 44 K.
			config.addParameter("CUX_MIN_INSERT_TEMP", minInsertTemp, "Min. cold NMR coil setpoint", "K");

			CrcoFloatParameter maxInsertSetpointDefault = new CrcoFloatParameter(
					Float.NaN, 0f, 400f, 0.1f,
					Parameter.ParameterStorageClass.VOLATILE, "5.1",
					Parameter.ParameterAccessLevel.PAR_PROTECTED,
					this, Crco.class.getMethod("setMaxInsertSetpointDefault", float.class));
			// Starts at NaN. The range is 0 to 400 K, matching the channel setpoints.
			config.addParameter("CUX_MAX_INSERT_TEMP_DEFAULT", maxInsertSetpointDefault, "Max. cold NMR coil septpoint", "K");

			CrcoInt32Parameter maxAirErrorTime = new CrcoInt32Parameter(
					0, 1, 1090, 1,
					Parameter.ParameterStorageClass.VOLATILE, "5",
					Parameter.ParameterAccessLevel.PAR_PROTECTED,
					this, Crco.class.getMethod("setMaxAirErrorTime", int.class));
			// Integer minutes with a range of 1 to 1090, bound to setMaxAirErrorTime(int).
			config.addParameter("CUX_MAX_AIR_ERROR_TIME", maxAirErrorTime, "Max. air error time", "min");

			CrcoBooleanParameter coolAfterBreakdown = new CrcoBooleanParameter(
					false, "on", "off",
					Parameter.ParameterStorageClass.VOLATILE,
					Parameter.ParameterAccessLevel.PAR_PROTECTED,
					this, Crco.class.getMethod("setCoolAfterBreakdown", int.class));
			// Plain "on","off" boolean bound to a one-int setter, the same form as the next two.
			config.addParameter("CUX_COOL_AFTER_BREAKDOWN", coolAfterBreakdown, "Cool after breakdown", "");

			CrcoBooleanParameter vacPumpsAlwaysRunning = new CrcoBooleanParameter(
					false, "on", "off",
					Parameter.ParameterStorageClass.VOLATILE,
					Parameter.ParameterAccessLevel.PAR_PROTECTED,
					this, Crco.class.getMethod("setVacPumpsAlwaysRunning", int.class));
			config.addParameter("CUX_VAC_PUMPS_ALWAY_R", vacPumpsAlwaysRunning, "Vac pumps always running", "");

			CrcoBooleanParameter probeVacCheck = new CrcoBooleanParameter(
					false, "on", "off",
					Parameter.ParameterStorageClass.VOLATILE,
					Parameter.ParameterAccessLevel.PAR_PROTECTED,
					this, Crco.class.getMethod("setProbeVacCheck", int.class));
			config.addParameter("CUX_PROBE_VAC_CHECK", probeVacCheck, "Probe vac check before cooldown", "");

			CrcoFloatParameter vacCheckMaxIncRate = new CrcoFloatParameter(
					0, 0, 1000, 0.1f,
					Parameter.ParameterStorageClass.VOLATILE, "5.1",
					Parameter.ParameterAccessLevel.PAR_PROTECTED,
					this, Crco.class.getMethod("setVacCheckMaxIncRate", float.class));
			// Rate limit in mV, float from 0 to 1000 with step 0.1. It pairs with
			// vacCheckMaxDecRate, which has the same range.
			config.addParameter("CUX_VC_MAX_INC_RATE", vacCheckMaxIncRate, "Vac check max inc. rate", "mV");

			CrcoInt32Parameter vacCheckIncTimeout = new CrcoInt32Parameter(
					0, 0, 65535, 1,
					Parameter.ParameterStorageClass.VOLATILE, "5",
					Parameter.ParameterAccessLevel.PAR_PROTECTED,
					this, Crco.class.getMethod("setVacCheckIncTimeout", int.class));
			// Integer minutes from 0 to 65535, the same range as the decrease test time below and
			// the PN2 check timeout.
			config.addParameter("CUX_VC_INC_TIMEOUT", vacCheckIncTimeout, "Vac check inc. timeout", "min");

			CrcoInt32Parameter vacCheckDecTestTime = new CrcoInt32Parameter(
					0, 0, 65535, 1,
					Parameter.ParameterStorageClass.VOLATILE, "5",
					Parameter.ParameterAccessLevel.PAR_PROTECTED,
					this, Crco.class.getMethod("setVacCheckDecTestTime", int.class));
			config.addParameter("CUX_VC_DEC_TEST_TIME", vacCheckDecTestTime, "Vac check dec. test time", "min");

			CrcoFloatParameter vacCheckMaxDecRate = new CrcoFloatParameter(
					0, 0, 1000, 0.1f,
					Parameter.ParameterStorageClass.VOLATILE, "5.1",
					Parameter.ParameterAccessLevel.PAR_PROTECTED,
					this, Crco.class.getMethod("setVacCheckMaxDecRate", float.class));
			config.addParameter("CUX_VC_MAX_DEC_RATE", vacCheckMaxDecRate, "Vac check max dec. rate", "mV");

			CrcoBooleanParameter sensorSubstitution = new CrcoBooleanParameter(
					false, "on", "off",
					Parameter.ParameterStorageClass.VOLATILE,
					Parameter.ParameterAccessLevel.PAR_PROTECTED,
					this, Crco.class.getMethod("setSensorSubstitution", int.class));
			// Boolean bound to setSensorSubstitution(int).
			config.addParameter("CUX_SENSOR_SUBST", sensorSubstitution, "Sensor substitution", "");

			CrcoInt32Parameter platformVersion = new CrcoInt32Parameter(
					0, 0, 4, 1,
					Parameter.ParameterStorageClass.VOLATILE, "1",
					Parameter.ParameterAccessLevel.PAR_PROTECTED,
					this, Crco.class.getMethod("setPlatformVersion", int.class));
			// Integer from 0 to 4 with format "1", marked EVENT_LOGGED like the probe type.
			platformVersion.setLogHeaderInfo(CuxGuiGroupDefinitions.MiscCux.CUX_PLATFORM_VERSION);
			platformVersion.setLogType(Parameter.ParameterLogType.EVENT_LOGGED);
			config.addParameter("CUX_PLATFORM_VERSION", platformVersion, "Platform version", "");

			TreeMap<Integer, String> tm = new TreeMap<Integer, String>();
			// Flow adjustment choices are plain integer keys 0 to 2, not enum constants.
			tm.put(0, "Unknown");
			tm.put(1, "Standard");
			tm.put(2, "CP1/CP2");
			CrcoEnumParameter flowAdjustment = new CrcoEnumParameter(
					0, tm,
					Parameter.ParameterStorageClass.VOLATILE, "5",
					Parameter.ParameterAccessLevel.PAR_PROTECTED,
					this, Crco.class.getMethod("setFlowAdjustment", int.class));
			config.addParameter("CUX_FLOW_ADJUSTMENT", flowAdjustment, "Flow adjustment", "");

			CrcoBooleanParameter manualNMRCoilSetpointEna = new CrcoBooleanParameter(
					false, "enabled", "disabled",
					Parameter.ParameterStorageClass.VOLATILE,
					Parameter.ParameterAccessLevel.PAR_PROTECTED,
					this, Crco.class.getMethod("setManualInsertSetpointEnable", int.class));
			config.addParameter("CUX_MANUAL_INSERT_SP_ENA", manualNMRCoilSetpointEna, "Manual NMR coil setpoint", "");

			// A fresh map is made instead of clearing tm, so the map handed to flowAdjustment is
			// left untouched. The same holds again at the CC state map.
			tm = new TreeMap<Integer, String>();
			tm.put(0, "NMRCoil");
			tm.put(1, "CCout");
			CrcoEnumParameter manualNMRCoilSetpointAdc = new CrcoEnumParameter(
					0, tm,
					Parameter.ParameterStorageClass.VOLATILE, "5",
					Parameter.ParameterAccessLevel.PAR_PROTECTED,
					this, Crco.class.getMethod("setManualInsertSetpointAdc", int.class));
			// The start value 0 is the "NMRCoil" key of the map just built.
			config.addParameter("CUX_MANUAL_INSERT_SP_ADC", manualNMRCoilSetpointAdc, "Manual NMR coil setpoint adc", "");

			CrcoFloatParameter critLN2Limit = new CrcoFloatParameter(
					0, 0, 1000, 0.1f,
					Parameter.ParameterStorageClass.VOLATILE, "5.1",
					Parameter.ParameterAccessLevel.PAR_PROTECTED,
					this, Crco.class.getMethod("setLiquefierCriticalN2LimitmV", float.class));
			// Critical N2 limit in mV, 0 to 1000, bound to setLiquefierCriticalN2LimitmV(float).
			config.addParameter("CUX_CRIT_LN2", critLN2Limit, "Critical N2 Level", "mV");

			CrcoControlBooleanParameter calibratecriticalLN2 = new CrcoControlBooleanParameter(
					false, "", "",
					Parameter.ParameterStorageClass.VOLATILE,
					Parameter.ParameterAccessLevel.PAR_PROTECTED,
					this, Crco.class.getMethod("calibrateLiquefierCriticalN2Limit"));
			// No-argument trigger for calibrateLiquefierCriticalN2Limit, which pairs with
			// CUX_CRIT_LN2.
			config.addParameter("CUX_CALIB_CRIT_LN2", calibratecriticalLN2, "Calibrate critical N2 level", "");

			CrcoInt32Parameter pN2CheckTimeout = new CrcoInt32Parameter(
					0, 0, 65535, 1,
					Parameter.ParameterStorageClass.VOLATILE, "5",
					Parameter.ParameterAccessLevel.PAR_PROTECTED,
					this, Crco.class.getMethod("setPn2CheckTimeout", int.class));
			config.addParameter("CUX_PN2_CHECK_TIMEOUT", pN2CheckTimeout, "PN2 check timeout", "min");

			CrcoBooleanParameter manualNMRCoilSensorErrorEna = new CrcoBooleanParameter(
					false, "enabled", "disabled",
					Parameter.ParameterStorageClass.VOLATILE,
					Parameter.ParameterAccessLevel.PAR_PROTECTED,
					this, Crco.class.getMethod("setManualInsertSensorErrorEnable", int.class));
			// Boolean bound to setManualInsertSensorErrorEnable(int), alongside the other manual
			// NMR coil settings.
			config.addParameter("CUX_MANUAL_INSERT_SENS_ERR_ENA", manualNMRCoilSensorErrorEna, "Manual NMR coil sensor error enable", "");

			CrcoBooleanParameter reducedManualNMRCoilMargin = new CrcoBooleanParameter(
					false, "enabled", "disabled",
					Parameter.ParameterStorageClass.VOLATILE,
					Parameter.ParameterAccessLevel.PAR_PROTECTED,
					this, Crco.class.getMethod("setManualInsertReducedMargin", int.class));
			config.addParameter("CUX_MANUAL_INSERT_RED_MARGIN", reducedManualNMRCoilMargin, "Manual NMR coil sensor reduced margin", "");

			CrcoFloatParameter minSampleT = new CrcoFloatParameter(
					0, 0, 400, 0.1f,
					Parameter.ParameterStorageClass.VOLATILE, "5.1",
					Parameter.ParameterAccessLevel.PAR_PROTECTED,
					this, Crco.class.getMethod("setMinSampleT", float.class));
			// Sample temperature bounds in K. The plain min and max use 0 to 400.
			config.addParameter("CUX_MIN_SAMPLE_T", minSampleT, "Min. sample temp.", "K");

			CrcoFloatParameter maxSampleT = new CrcoFloatParameter(
					0, 0, 400, 0.1f,
					Parameter.ParameterStorageClass.VOLATILE, "5.1",
					Parameter.ParameterAccessLevel.PAR_PROTECTED,
					this, Crco.class.getMethod("setMaxSampleT", float.class));
			config.addParameter("CUX_MAX_SAMPLE_T", maxSampleT, "Max. sample temp.", "K");

			CrcoFloatParameter minLTSampleT = new CrcoFloatParameter(
					0, 0, 400, 0.1f,
					Parameter.ParameterStorageClass.VOLATILE, "5.1",
					Parameter.ParameterAccessLevel.PAR_PROTECTED,
					this, Crco.class.getMethod("setMinLTSampleT", float.class));
			config.addParameter("CUX_MIN_LT_SAMPLE_T", minLTSampleT, "Min. LT sample temp.", "K");

			// The ET maximum and the XT maximum allow up to 500 K, while the minimum bounds stop
			// at 400.
			CrcoFloatParameter maxETSampleT = new CrcoFloatParameter(
					0, 0, 500, 0.1f,
					Parameter.ParameterStorageClass.VOLATILE, "5.1",
					Parameter.ParameterAccessLevel.PAR_PROTECTED,
					this, Crco.class.getMethod("setMaxETSampleT", float.class));
			config.addParameter("CUX_MAX_ET_SAMPLE_T", maxETSampleT, "Max. ET sample temp.", "K");

			CrcoFloatParameter minXTSampleT = new CrcoFloatParameter(
					0, 0, 400, 0.1f,
					Parameter.ParameterStorageClass.VOLATILE, "5.1",
					Parameter.ParameterAccessLevel.PAR_PROTECTED,
					this, Crco.class.getMethod("setMinXTSampleT", float.class));
			config.addParameter("CUX_MIN_XT_SAMPLE_T", minXTSampleT, "Min. XT sample temp.", "K");

			CrcoFloatParameter maxXTSampleT = new CrcoFloatParameter(
					0, 0, 500, 0.1f,
					Parameter.ParameterStorageClass.VOLATILE, "5.1",
					Parameter.ParameterAccessLevel.PAR_PROTECTED,
					this, Crco.class.getMethod("setMaxXTSampleT", float.class));
			config.addParameter("CUX_MAX_XT_SAMPLE_T", maxXTSampleT, "Max. XT sample temp.", "K");

			CrcoFloatParameter ccTimeConst = new CrcoFloatParameter(
					0, 0, 100, 0.1f,
					Parameter.ParameterStorageClass.VOLATILE, "5.1",
					Parameter.ParameterAccessLevel.PAR_PROTECTED,
					this, Crco.class.getMethod("setCCTimeConst", float.class));
			// Float from 0 to 100 with step 0.1 and no unit.
			config.addParameter("CUX_CC_TIME_CONST", ccTimeConst, "CC time constant", "");

			// Signed range from -10 to 10 with step 0.001, the only parameter here that accepts
			// negative values.
			CrcoFloatParameter ccMixFactor = new CrcoFloatParameter(
					0, -10, 10, 0.001f,
					Parameter.ParameterStorageClass.VOLATILE, "5.1",
					Parameter.ParameterAccessLevel.PAR_PROTECTED,
					this, Crco.class.getMethod("setCCMixFactor", float.class));
			config.addParameter("CUX_CC_MIX_FACTOR", ccMixFactor, "CC mix factor", "");

			// CC state keys: 0 for off, 1 for auto, 2 for on. The start value 0 selects off.
			tm = new TreeMap<Integer, String>();
			tm.put(0, "off");
			tm.put(1, "auto");
			tm.put(2, "on");
			CrcoEnumParameter ccFeatureState = new CrcoEnumParameter(
					0, tm,
					Parameter.ParameterStorageClass.VOLATILE, "5",
					Parameter.ParameterAccessLevel.PAR_PROTECTED,
					this, Crco.class.getMethod("setCCFeatureState", int.class));
			config.addParameter("CUX_CC_STATE", ccFeatureState, "CC feature state", "");

			CrcoFloatParameter ccDelay = new CrcoFloatParameter(
					0, 0, 20, 0.1f,
					Parameter.ParameterStorageClass.VOLATILE, "5.1",
					Parameter.ParameterAccessLevel.PAR_PROTECTED,
					this, Crco.class.getMethod("setCCDelay", float.class));
			// Float from 0 to 20 with step 0.1 and no unit.
			config.addParameter("CUX_CC_DELAY", ccDelay, "CC delay", "");

			CrcoFloatParameter ccFactorP = new CrcoFloatParameter(
					0, 0, 100, 0.1f,
					Parameter.ParameterStorageClass.VOLATILE, "5.1",
					Parameter.ParameterAccessLevel.PAR_PROTECTED,
					this, Crco.class.getMethod("setCCFactorP", float.class));
			config.addParameter("CUX_CC_FACTOR_P", ccFactorP, "CC factor P", "");

			CrcoFloatParameter ccFactorI = new CrcoFloatParameter(
					0, 0, 100, 0.1f,
					Parameter.ParameterStorageClass.VOLATILE, "5.1",
					Parameter.ParameterAccessLevel.PAR_PROTECTED,
					this, Crco.class.getMethod("setCCFactorI", float.class));
			config.addParameter("CUX_CC_FACTOR_I", ccFactorI, "CC factor I", "");

		} catch (NoSuchMethodException e) {
			// Only a stack trace is printed and the constructor returns normally. A bad method
			// name therefore shows up as missing configuration keys, not as a failed construction.
			e.printStackTrace();
		} catch (SecurityException e) {
			// Handled the same way as a missing method: the rest of registration is skipped
			// silently.
			e.printStackTrace();
		}
	}

	/**
	 * Synchronized on this instance, so a status message and a no-message signal are never handled
	 * at the same time. firmwareVersion is null until setCrco runs, so calling this earlier throws
	 * on getValue.
	 */
	synchronized public void crcoStatusMessageReceived(byte[] data) {
		crcoStatusMessageHandler.messageReceived(data, firmwareVersion.getValue());
	}
	
	/**
	 * Shares the instance lock with crcoStatusMessageReceived.
	 */
	synchronized public void noCrcoStatusMessageReceived() {
		crcoStatusMessageHandler.noMessage();
	}
	
	/**
	 * Not synchronized, unlike the status message methods. It updates only controller channels
	 * 1–4.
	 */
	public void logMessageReceived(String logString) {
		// replaceAll treats "\n" as a regex and removes every line feed, so multi-line text is
		// joined before the tag check and split.
		logString = logString.replaceAll("\n", "");
		try {
			if (logString.startsWith("PVal1-4")) {
				// Splitting on one or more spaces lets columns be padded with several spaces
				// without producing empty tokens between values.
				String[] arr = logString.split(" +");
				for (int i = 1; i < 5; i++) {
					// Reads arr[i] for P and arr[i + 5] for I. For i = 1 that is arr[1] and
					// arr[6]; for i = 4 it is arr[4] and arr[9]. A line with fewer than ten tokens
					// throws partway through, after the earlier channels are already updated.
					controllerP[i].updateFromHardware(Float.parseFloat(arr[i]), true);
					controllerI[i].updateFromHardware(Float.parseFloat(arr[i + 5]), true);
				}
			} else 
				if (logString.startsWith("SenSet1-4:")) {
					String[] arr = logString.split(" +");
					for (int i = 1; i < 5; i++) {
						// Integer.parseInt rejects a token such as "3.0", which ends the loop with
						// the earlier channels already set.
						controllerAdc[i].updateFromHardware(Integer.parseInt(arr[i]), true);
					}
				}
		} catch (Exception e) {
			// Any parse or index error lands here. Updates applied before the failing token are
			// kept.
			e.printStackTrace();
		}
	}
	
	/**
	 * The Crco is not needed during construction, only here. This is also where the firmware
	 * version parameter gets bound.
	 */
	public void setCrco(Crco crco) { 
		// Fetched by key and cast to EnumParameter rather than created in the constructor.
		// crcoStatusMessageReceived depends on it.
		firmwareVersion = (EnumParameter)config.getParameter("CUX_FIRMWARE_VERSION");
		// Only the crco assignment is under nodeHolderLock, matching the lock in getCrco, so a
		// reader on another thread sees the new instance.
		synchronized (nodeHolderLock) {
			this.crco = crco;
		}
	}
	
	/**
	 * Implements NodeHolderIfc. It returns null until setCrco has run.
	 */
	@Override
	public Crco getCrco() {
		synchronized (nodeHolderLock) {
			return crco;
		}
	}
	
	// Instances
	private Configuration config;
	/**
	 * Stays null until setCrco. It is read on every status message.
	 */
	private EnumParameter firmwareVersion = null;
	
	/**
	 * Private lock used only for crco, separate from the instance lock that guards status
	 * handling.
	 */
	private Object      nodeHolderLock = new Object();
	/**
	 * Written by setCrco and read by getCrco, both under nodeHolderLock.
	 */
	private Crco 		crco           = null;
	
	/**
	 * Built in the constructor with this object. It receives raw status bytes and the current
	 * firmware version value.
	 */
	private CrcoStatusMessageHandler crcoStatusMessageHandler;
	
	// Valves
	CrcoNumberedBooleanParameter[] valves = new CrcoNumberedBooleanParameter[20];

	// Switches
	CrcoNumberedBooleanParameter[] switches = new CrcoNumberedBooleanParameter[18];

	// Controllers
	CrcoNumberedBooleanParameter[] controllerEnable = new CrcoNumberedBooleanParameter[7];
	/**
	 * Controller arrays are sized 7 so that indices 1 to 6 match channel numbers; slot 0 stays
	 * null in all six.
	 */
	CrcoNumberedFloatParameter[] setpoints          = new CrcoNumberedFloatParameter[7];
	/**
	 * logMessageReceived overwrites indices 1 to 4 of this array and of controllerI.
	 */
	CrcoNumberedFloatParameter[] controllerP        = new CrcoNumberedFloatParameter[7];
	CrcoNumberedFloatParameter[] controllerI        = new CrcoNumberedFloatParameter[7];
	/**
	 * Overwritten for indices 1 to 4 from "SenSet1-4:" log lines.
	 */
	CrcoNumberedInt32Parameter[]   controllerAdc    = new CrcoNumberedInt32Parameter[7];
	CrcoNumberedFloatParameter[] heaterVoltageSet   = new CrcoNumberedFloatParameter[7];
	
	/**
	 * Public command choice bound to sendCommand.
	 */
	CrcoCommandParameter command;
	/**
	 * Protected service choice bound to the same sendCommand, with two extra entries.
	 */
	CrcoCommandParameter serviceCommand;

	/**
	 * Offers enable and disable; bound to bsnlCommand.
	 */
	CrcoCommandParameter bsnlCommand;
	/**
	 * Offers disable only, through the same Crco method.
	 */
	CrcoCommandParameter bsnlHmiCommand;

	/**
	 * Kept as a field, unlike most non-numbered parameters, which live only in the configuration.
	 */
	CrcoBooleanParameter serviceDefineBsnlSystem; 
	CrcoBooleanParameter resetInsertHeaterPowerCommand;
}
