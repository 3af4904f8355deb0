/*
 * Defines the string keys, each made of the CUX prefix plus a suffix, and the coded values passed
 * with them for board state, commands, firmware versions, probe types and errors. The interface
 * also extends two other definition interfaces, so an implementing class sees their constants
 * alongside these. Each nested enum pairs its constants with a numeric or string code, and most
 * provide a static lookup that turns a received code back into a constant by scanning all
 * constants in declaration order.
 */
package ch.bruker.crco.config;

import ch.bruker.jac.config.JacPublicDefinitions;

/**
 * Definition of data interfaces for PWS CUX-board.
 * 
 * @file RetrofitCuPublicDefinitions.java
 */
public interface RetrofitCuPublicDefinitions extends JacPublicDefinitions, CuPublicCommon
{
	//Device Adaptor IDs for traffic between EE and Host
	public static final String PREFIX = "CUX";

	//Host Device Adaptor IDs
	public static final String CUX_JAC_SOFTWARE_VERSION = PREFIX+"_JAC_SOFTWARE_VERSION";
	/**
	 * Because PREFIX is a compile-time constant, each concatenation is too, so the full key text
	 * is inlined into any class that uses it; changing PREFIX only takes effect in classes that
	 * are recompiled.
	 */
	public static final String CUX_JAC_STATE = PREFIX+"_JAC_STATE";
	public static final String CUX_FIRMWARE_VERSION = PREFIX+"_FIRMWARE_VERSION";
	public static final String CUX_FIRMWARE_DATE = PREFIX+"_FIRMWARE_DATE";
	public static final String CUX_PLATFORM_VERSION = PREFIX+"_PLATFORM_VERSION";
	public static final String CUX_FIRMWARE_DOWNLOAD = PREFIX+"_FIRMWARE_DOWNLOAD";
	public static final String CUX_FIRMWARE_DOWNLOAD_PROG = PREFIX+"_FIRMWARE_DOWNLOAD_PROG";
	public static final String CUX_COMMAND = PREFIX+"_COMMAND";
	public static final String CUX_FSM_STATE = PREFIX+"_FSM_STATE";
	public static final String CUX_PROGRESS = PREFIX+"_PROGRESS";
	public static final String CUX_N2_LEVEL = PREFIX+"_N2_LEVEL";
	public static final String CUX_N2_PRESSURE = PREFIX+"_N2_PRESSURE";
	public static final String CUX_BSNL_TEMPERATURE = PREFIX+"_BSNL_TEMPERATURE";
	public static final String CUX_LCOUT_TEMPERATURE = PREFIX+"_LCOUT_TEMPERATURE";
	public static final String CUX_BSNL_COMMAND = PREFIX+"_BSNL_COMMAND";
	public static final String CUX_BSNL_HMI_COMMAND = PREFIX+"_BSNL_HMI_COMMAND";
	public static final String CUX_BSNL_ENABLED = PREFIX+"_BSNL_ENABLED";
	public static final String CUX_BSNL_STATUS = PREFIX+"_BSNL_STATUS";
	public static final String CUX_BSNL_HEATER_POWER = PREFIX+"_BSNL_HEATER_POWER";
	public static final String CUX_PROBE_TYPE = PREFIX+"_PROBE_TYPE";
	public static final String CUX_VAC_WAIT_STAT = PREFIX+"_VAC_WAIT_STAT";
	public static final String CUX_VAC_WAIT_TIMEOUT = PREFIX+"_VAC_WAIT_TIMEOUT";
	public static final String CUX_IMPROVE_VACUUM_TIME = PREFIX+"_IMPROVE_VACUUM_TIME";
	public static final String CUX_PROCEED_WITH_COOLDOWN = PREFIX+"_PROCEED_WITH_COOLDOWN";
	public static final String CUX_FSM_STATE_ICON = PREFIX+"_FSM_STATE_ICON";
	public static final String CUX_STATE_INDICATOR_COLOR = PREFIX+"_STATE_INDICATOR_COLOR";
	public static final String CUX_STATE_INDICATOR_OFF_COLOR = PREFIX+"_STATE_INDICATOR_OFF_COLOR";
	public static final String CUX_STATE_INDICATOR_STATE = PREFIX+"_STATE_INDICATOR_STATE";
	public static final String CUX_BSNL_STATE_INDICATOR_COLOR = PREFIX+"_BSNL_STATE_INDICATOR_COLOR";
	public static final String CUX_BSNL_STATE_INDICATOR_OFF_COLOR = PREFIX+"_BSNL_STATE_INDICATOR_OFF_COLOR";
	public static final String CUX_BSNL_STATE_INDICATOR_STATE = PREFIX+"_BSNL_STATE_INDICATOR_STATE";
	public static final String CUX_BSNL_SYSTEM = PREFIX+"_BSNL_SYSTEM";
	public static final String CUX_DUMMY_CRP = PREFIX+"_DUMMY_CRP";
	public static final String CUX_BSNL_SUPERVISION_ENABLED = PREFIX+"_BSNL_SUPERVISION_ENABLED";
	public static final String CUX_BSNL_ERROR_TEXT = PREFIX+"_BSNL_ERROR_TEXT";
	public static final String CUX_AVERAGE_ZBO = PREFIX+"_AVERAGE_ZBO";
	public static final String CUX_INPUT_1 = PREFIX+"_INPUT_1";
	public static final String CUX_INPUT_2 = PREFIX+"_INPUT_2";
	public static final String CUX_TP_STATE = PREFIX+"_TP_STATE";
	public static final String CUX_COMPRESSOR_STATE = PREFIX+"_COMPRESSOR_STATE";
	public static final String CUX_HESUP_PRESSURE = PREFIX+"_HESUP_PRESSURE";
	public static final String CUX_HESUP_PRESSURE_HIST = PREFIX+"_HESUP_PRESSURE_HIST";
	public static final String CUX_HERET_PRESSURE = PREFIX+"_HERET_PRESSURE";
	public static final String CUX_HERET_PRESSURE_HIST = PREFIX+"_HERET_PRESSURE_HIST";
	public static final String CUX_PREAMP_TEMPERATURE_DEV =	PREFIX+"_PREAMP_TEMPERATURE_DEV";
	public static final String CUX_PREAMP_TEMPERATURE_DEV_HIST = PREFIX+"_PREAMP_TEMPERATURE_DEV_HIST";
	public static final String CUX_INSERT_TEMPERATURE_DEV =	PREFIX+"_INSERT_TEMPERATURE_DEV";
	public static final String CUX_INSERT_TEMPERATURE_DEV_HIST = PREFIX+"_INSERT_TEMPERATURE_DEV_HIST";
	public static final String CUX_PREAMP_HEATER_POWER = PREFIX+"_PREAMP_HEATER_POWER";
	public static final String CUX_PREAMP_HEATER_POWER_HIST = PREFIX+"_PREAMP_HEATER_POWER_HIST";
	public static final String CUX_INSERT_HEATER_POWER = PREFIX+"_INSERT_HEATER_POWER";
	public static final String CUX_INSERT_HEATER_POWER_HIST = PREFIX+"_INSERT_HEATER_POWER_HIST";
	public static final String CUX_RESET_INS_HP = PREFIX+"_RESET_INS_HP";
	public static final String CUX_RESET_INS_HP_VISIBLE = PREFIX+"_RESET_INS_HP_VISIBLE";
	
	/** JAC state machine */
	public enum RetrofitCuJacState
	{
		NO_CONNECTION(0),
		INITIALIZING(1),
		LOOP(2),
		FIRMWARE_DOWNLOAD(3),
		FIRMWARE_DOWNLOAD_REQUESTED(4),
		ERROR(5);

		/**
		 * Numeric code for the state; use this rather than ordinal(), which only matches here
		 * because the codes run 0 to 5 in declaration order.
		 */
		public final int value;

		private RetrofitCuJacState(int state)
		{
			this.value = state;
		}
		/**
		 * Linear scan over values(); returns null for any code outside 0 to 5, so callers must
		 * check for null before switching on the result.
		 */
		public static RetrofitCuJacState getRetrofitCuJacState(int key)
		{
			for(RetrofitCuJacState state : RetrofitCuJacState.values())
				if(state.value == key)
					return state;
			return null;
		}
	}
	
	/** Temperature sensor curves */
	public enum SensorCurve
	{
		/**
		 * Only negative code among the curves; the others run 0 to 14 in declaration order.
		 */
		FROM_PICS(-1),
		DT_470(0),
		SI_410(1),
		VOLT_2500(2),
		MILLIAMP(3),
		PT100(4),
		BAR(5),
		OHM(6),
		PT1000(7),
		MILLIBAR(8),
		PFEIFFER(9),
		LN2_CURR(10),	
		BIP_VOLT(11),
		BIP_MAMP(12),
		VOLT_30(13),
		LSB(14);

		public final int value;

		private SensorCurve(int curve)
		{
			this.value = curve;
		}
		/**
		 * Returns null for unknown codes, e.g. 15 or -2, rather than a fallback constant.
		 */
		public static SensorCurve getSensorCurve(int key)
		{
			for(SensorCurve state : SensorCurve.values())
				if(state.value == key)
					return state;
			return null;
		}
	}
	
	/** Firmware versions */
	public enum CrcoFirmwareVersion
	{
		/**
		 * Doubles as the fallback that both lookups return for an unmatched code or text.
		 */
		FIRMWARE_VERSION_UNDEFINED(0, "00"),
		FIRMWARE_VERSION_AF(1, "af"),
		FIRMWARE_VERSION_AG(2, "ag"),
		FIRMWARE_VERSION_AH(3, "ah"),
		FIRMWARE_VERSION_AI(4, "ai"),
		FIRMWARE_VERSION_AJ(5, "aj"),
		FIRMWARE_VERSION_AK(6, "ak"),
		FIRMWARE_VERSION_AL(7, "al"),
		FIRMWARE_VERSION_AM(8, "am"),
		FIRMWARE_VERSION_AN(9, "an"),
		FIRMWARE_VERSION_AO(10, "ao"),
		FIRMWARE_VERSION_AP(11, "ap"),
		FIRMWARE_VERSION_AQ(12, "aq"),
		FIRMWARE_VERSION_AR(13, "ar"),
		FIRMWARE_VERSION_AS(14, "as"),
		FIRMWARE_VERSION_AT(15, "at"),
		FIRMWARE_VERSION_AU(16, "au"),
		FIRMWARE_VERSION_AV(17, "av"),
		FIRMWARE_VERSION_AW(18, "aw"),
		FIRMWARE_VERSION_AX(19, "ax"),
		FIRMWARE_VERSION_AY(20, "ay"),
		FIRMWARE_VERSION_AZ(21, "az"),
		/**
		 * Codes jump from 21 to 100 here, so a version code cannot be derived from its letter pair
		 * by counting; the table is the only mapping.
		 */
		FIRMWARE_VERSION_BA(100, "ba"),
		FIRMWARE_VERSION_BB(101, "bb"),
		FIRMWARE_VERSION_BC(102, "bc"),
		FIRMWARE_VERSION_BD(103, "bd"),
		FIRMWARE_VERSION_BE(104, "be"),
		FIRMWARE_VERSION_BF(105, "bf"),
		FIRMWARE_VERSION_BG(106, "bg"),
		FIRMWARE_VERSION_BH(107, "bh"),
		FIRMWARE_VERSION_BI(108, "bi"),
		FIRMWARE_VERSION_BJ(109, "bj"),
		FIRMWARE_VERSION_BK(110, "bk"),
		FIRMWARE_VERSION_BL(111, "bl"),
		FIRMWARE_VERSION_BM(112, "bm"),
		FIRMWARE_VERSION_BN(113, "bn"),
		FIRMWARE_VERSION_BO(114, "bo"),
		FIRMWARE_VERSION_BP(115, "bp"),
		FIRMWARE_VERSION_BQ(116, "bq"),
		FIRMWARE_VERSION_BR(117, "br"),
		FIRMWARE_VERSION_BS(118, "bs"),
		FIRMWARE_VERSION_BT(119, "bt"),
		FIRMWARE_VERSION_BU(120, "bu"),
		FIRMWARE_VERSION_BV(121, "bv"),
		FIRMWARE_VERSION_BW(122, "bw"),
		FIRMWARE_VERSION_BX(123, "bx"),
		FIRMWARE_VERSION_BY(124, "by"),
		FIRMWARE_VERSION_BZ(125, "bz");


		public final int value;
		/**
		 * Two-letter tag matched exactly and case-sensitively by the text lookup, so "AF" resolves
		 * to FIRMWARE_VERSION_UNDEFINED, not FIRMWARE_VERSION_AF.
		 */
		public final String text;

		private CrcoFirmwareVersion(int value, String text)
		{
			this.value = value;
			this.text = text;
		}
		public static CrcoFirmwareVersion getCrcoFirmwareVersion(int key)
		{ 
			for(CrcoFirmwareVersion version : CrcoFirmwareVersion.values())
				if(version.value == key)
					return version;

			// Unlike the other lookups in this interface, this never returns null; code 50, which
			// falls in the gap between 21 and 100, gives FIRMWARE_VERSION_UNDEFINED.
			return FIRMWARE_VERSION_UNDEFINED;
		}
		/**
		 * Compares each constant's own non-null text against the argument, so a null argument
		 * yields FIRMWARE_VERSION_UNDEFINED instead of throwing.
		 */
		public static CrcoFirmwareVersion getCrcoFirmwareVersion(String text)
		{ 
			for(CrcoFirmwareVersion version : CrcoFirmwareVersion.values())
				if(version.text.equals(text))
					return version;            

			return FIRMWARE_VERSION_UNDEFINED;
		}
	}

	/**
	 * Command codes are not contiguous: -1 marks the absence of a command and 99 sits far from the
	 * 0 to 3 range.
	 */
	public enum CuCommand
	{
		NO_COMMAND(-1),
		WARMUP(0),
		COOLDOWN(1),
		UNPLUG(2),
		NOFLUSH_COOLDOWN(3),
		/**
		 * Shares its name with CuState.DEBUG_HALT but has code 99 here versus 1 there, so codes
		 * from the two enums must not be mixed.
		 */
		DEBUG_HALT(99);
		
		public final int value;

		private CuCommand(int value)
		{
			this.value = value;
		}
		/**
		 * Returns null for any code not listed, including values between 4 and 98.
		 */
		public static CuCommand getCuCommand(int key)
		{
			for(CuCommand command : CuCommand.values())
				if(command.value == key)
					return command;
			return null;
		}
	}
	public enum CuState
	{
		/**
		 * Code 0 maps to UNKNOWN rather than null, so getCuState(0) returns a constant while a
		 * code such as 13 returns null.
		 */
		UNKNOWN(0), 
		DEBUG_HALT(1), 
		POWERUP(2), 
		WARM(3), 
		POWERDOWN(4), 
		COOLDOWN_PREPARATION(5), 
		COOLDOWN_WAIT(6), 
		FLUSHING(7), 
		FLUSHED(8), 
		COOLING(9), 
		COLD(10), 
		WARMING(11),
		STANDALONE(12)
		;

		public final int value;

		private CuState(int state)
		{
			this.value = state;
		}
		/**
		 * Same scan-and-null pattern as the other lookups; a caller that treats null and UNKNOWN
		 * alike must handle both.
		 */
		public static CuState getCuState(int key)
		{
			for(CuState state : CuState.values())
				if(state.value == key)
					return state;
			return null;
		}
	}
	/**
	 * Carries string codes instead of integers and has no lookup method, so turning a received
	 * code back into a constant requires comparing against each value.
	 */
	public enum CuxError
	{
		NO_ERROR("I0"),
		ERROR_CRCO_CONNECTION_MISSING("E5000"),
		ERROR_LN2_LEVEL_SENSOR_MISSING("E5001"),
		ERROR_LN2_LEVEL_TOO_LOW("E5002"),
		ERROR_NO_24V_POWER("E5003"),
		ERROR_JAC_INTERNAL("E5004")		
		;

		public final String value;

		private CuxError(String value)
		{
			this.value = value;
		}
	}
	public enum CuxProbeType
	{
		UNDEFINED(0), 
        STANDARD(1), 
        THREE_MM(2), 
        ET(3), 
        LT(4), 
        RF_CP(5),
        XT(6);
    	
		public final int value;

		private CuxProbeType(int value)
		{
			this.value = value;
		}
		/**
		 * Returns null for codes above 6 or below 0; UNDEFINED is only returned for an explicit 0.
		 */
		public static CuxProbeType getCuxProbeType(int key)
		{
			for(CuxProbeType type : CuxProbeType.values())
				if(type.value == key)
					return type;
			return null;
		}
	}
	/**
	 * Declaration order does not follow the codes: OFF is declared first but has code 1, while
	 * STANDBY has 0, so OFF.ordinal() is 0 and differs from OFF.value.
	 */
	public enum LiquefactionState
	{
		OFF(1),
		STANDBY(0),
		ON(2),
		PARTIAL_LOAD(3),
		ZERO_BOILOFF(4),
		OFF_LEAKY(5),
		STANDBY_LEAKY(6),
		ON_LEAKY(7);

		public final int value;

		private LiquefactionState(int state)
		{
			this.value = state;
		}
		/**
		 * Matches on value, not ordinal, so getLiquefactionState(0) returns STANDBY; codes outside
		 * 0 to 7 give null.
		 */
		public static LiquefactionState getLiquefactionState(int key)
		{
			for(LiquefactionState state : LiquefactionState.values())
				if(state.value == key)
					return state;
			return null;
		}
	}
}
