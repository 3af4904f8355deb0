/*
 * Collects the string keys that name the CU's live signals and its configuration levels, with each
 * constant's value exactly equal to its own identifier. The interface adds no methods. It merges
 * these keys with those of RetrofitCuPublicDefinitions and JacDefinitions, so any class that
 * implements or references it sees one combined set of names. Signal keys come first, grouped by
 * kind and by numbered channel, followed by the config level keys with units and ranges noted
 * beside them. Interface fields like these are compile-time String constants, so callers get them
 * inlined when compiled, and changing a value means recompiling every class that uses it.
 */
package ch.bruker.crco.config;

import ch.bruker.jac.config.JacDefinitions;

/**
 * Definition table for retrofit CU.
 */
public interface RetrofitCuDefinitions extends RetrofitCuPublicDefinitions, JacDefinitions {

    // CUX signals ------------------------------------------------------------

    public static final String CUX_SERVICE_COMMAND = "CUX_SERVICE_COMMAND";

    /**
     * As interface fields, these constants and all those below are implicitly public, static and
     * final, so the explicit modifiers change nothing. Each value matches its identifier character
     * for character, so a key string seen at runtime can be traced back to its constant by a plain
     * text search.
     */
    public static final String CUX_INSERT_TEMPERATURE = "CUX_INSERT_TEMPERATURE";
    public static final String CUX_STAGE1_TEMPERATURE = "CUX_STAGE1_TEMPERATURE";
    public static final String CUX_STAGE2_TEMPERATURE = "CUX_STAGE2_TEMPERATURE";
    public static final String CUX_CRP_VACUUM         = "CUX_CRP_VACUUM"        ;

    /**
     * The alignment padding before each semicolon is whitespace outside the string literals, so it
     * never becomes part of a key value.
     */
    public static final String CUX_PREAMP_TEMPERATURE   = "CUX_PREAMP_TEMPERATURE"  ;
    public static final String CUX_CCIN_TEMPERATURE     = "CUX_CCIN_TEMPERATURE"    ;
    public static final String CUX_CCOUT_TEMPERATURE    = "CUX_CCOUT_TEMPERATURE"   ;
    public static final String CUX_WCIN_TEMPERATURE     = "CUX_WCIN_TEMPERATURE"    ;
    public static final String CUX_WCOUT_TEMPERATURE    = "CUX_WCOUT_TEMPERATURE"   ;
    public static final String CUX_SAMPLE_TEMPERATURE   = "CUX_SAMPLE_TEMPERATURE"  ;
    public static final String CUX_BOTTOM_TEMPERATURE   = "CUX_BOTTOM_TEMPERATURE"  ;
    public static final String CUX_CU_VACUUM            = "CUX_CU_VACUUM"           ;

    /**
     * The numbered inputs in this interface run from 3 to 16, fourteen keys in all, and each value
     * repeats its name.
     */
    public static final String CUX_INPUT_3         = "CUX_INPUT_3"        ;
    public static final String CUX_INPUT_4         = "CUX_INPUT_4"        ;
    public static final String CUX_INPUT_5         = "CUX_INPUT_5"        ;
    public static final String CUX_INPUT_6         = "CUX_INPUT_6"        ;
    public static final String CUX_INPUT_7         = "CUX_INPUT_7"        ;
    public static final String CUX_INPUT_8         = "CUX_INPUT_8"        ;
    public static final String CUX_INPUT_9         = "CUX_INPUT_9"        ;
    public static final String CUX_INPUT_10        = "CUX_INPUT_10"       ;
    public static final String CUX_INPUT_11        = "CUX_INPUT_11"       ;
    public static final String CUX_INPUT_12        = "CUX_INPUT_12"       ;
    public static final String CUX_INPUT_13        = "CUX_INPUT_13"       ;
    public static final String CUX_INPUT_14        = "CUX_INPUT_14"       ;
    public static final String CUX_INPUT_15        = "CUX_INPUT_15"       ;
    public static final String CUX_INPUT_16        = "CUX_INPUT_16"       ;

    /**
     * The valve keys run from 1 to 19 with no gaps. The three tagged NU still declare keys, so
     * removing one would break compilation of any class that names it.
     */
    public static final String CUX_VALVE_1 = "CUX_VALVE_1"; // NU
    public static final String CUX_VALVE_2 = "CUX_VALVE_2";
    public static final String CUX_VALVE_3 = "CUX_VALVE_3";
    public static final String CUX_VALVE_4 = "CUX_VALVE_4";
    public static final String CUX_VALVE_5 = "CUX_VALVE_5";
    public static final String CUX_VALVE_6 = "CUX_VALVE_6";
    public static final String CUX_VALVE_7 = "CUX_VALVE_7";
    public static final String CUX_VALVE_8 = "CUX_VALVE_8";
    public static final String CUX_VALVE_9 = "CUX_VALVE_9"; // NU
    public static final String CUX_VALVE_10 = "CUX_VALVE_10";
    public static final String CUX_VALVE_11 = "CUX_VALVE_11";
    public static final String CUX_VALVE_12 = "CUX_VALVE_12";
    public static final String CUX_VALVE_13 = "CUX_VALVE_13";
    public static final String CUX_VALVE_14 = "CUX_VALVE_14";
    public static final String CUX_VALVE_15 = "CUX_VALVE_15";
    public static final String CUX_VALVE_16 = "CUX_VALVE_16";
    public static final String CUX_VALVE_17 = "CUX_VALVE_17"; // NU
    public static final String CUX_VALVE_18 = "CUX_VALVE_18";
    public static final String CUX_VALVE_19 = "CUX_VALVE_19";

    /**
     * The switch keys run from 1 to 17 with no gaps in the numbering.
     */
    public static final String CUX_SWITCH_1  = "CUX_SWITCH_1";
    public static final String CUX_SWITCH_2  = "CUX_SWITCH_2";
    public static final String CUX_SWITCH_3  = "CUX_SWITCH_3";
    public static final String CUX_SWITCH_4  = "CUX_SWITCH_4";
    public static final String CUX_SWITCH_5  = "CUX_SWITCH_5";
    public static final String CUX_SWITCH_6  = "CUX_SWITCH_6";
    public static final String CUX_SWITCH_7  = "CUX_SWITCH_7";
    public static final String CUX_SWITCH_8  = "CUX_SWITCH_8";
    public static final String CUX_SWITCH_9  = "CUX_SWITCH_9";
    public static final String CUX_SWITCH_10  = "CUX_SWITCH_10";
    public static final String CUX_SWITCH_11  = "CUX_SWITCH_11";
    public static final String CUX_SWITCH_12  = "CUX_SWITCH_12";
    public static final String CUX_SWITCH_13  = "CUX_SWITCH_13";
    public static final String CUX_SWITCH_14  = "CUX_SWITCH_14";
    public static final String CUX_SWITCH_15  = "CUX_SWITCH_15";
    public static final String CUX_SWITCH_16  = "CUX_SWITCH_16";
    public static final String CUX_SWITCH_17  = "CUX_SWITCH_17";

    public static final String CUX_BOTTOM_HEATER_POWER = "CUX_BOTTOM_HEATER_POWER";

    /**
     * Only indices 4 and 6 have a CUX_HEATERP key, unlike the six-member numbered groups that
     * follow.
     */
    public static final String CUX_HEATERP_4        = "CUX_HEATERP_4";
    public static final String CUX_HEATERP_6        = "CUX_HEATERP_6";

    /**
     * This group and the five after it each hold indices 1 to 6. A channel number n from 1 to 6
     * therefore has exactly one key in each of the six groups, and adding a seventh channel would
     * take a new key in every group to keep them parallel.
     */
    public static final String CUX_TECOENA_1     = "CUX_TECOENA_1";
    public static final String CUX_TECOENA_2     = "CUX_TECOENA_2";
    public static final String CUX_TECOENA_3     = "CUX_TECOENA_3";
    public static final String CUX_TECOENA_4     = "CUX_TECOENA_4";
    public static final String CUX_TECOENA_5     = "CUX_TECOENA_5";
    public static final String CUX_TECOENA_6     = "CUX_TECOENA_6";

    /**
     * Same indexing as the group above. CUX_SETPOINT_3, for example, shares its index with
     * CUX_TECOENA_3, CUX_PVAL_3, CUX_IVAL_3, CUX_TECOADC_3 and CUX_SETHEATERVOLT_3.
     */
    public static final String CUX_SETPOINT_1  = "CUX_SETPOINT_1";
    public static final String CUX_SETPOINT_2  = "CUX_SETPOINT_2";
    public static final String CUX_SETPOINT_3  = "CUX_SETPOINT_3";
    public static final String CUX_SETPOINT_4  = "CUX_SETPOINT_4";
    public static final String CUX_SETPOINT_5  = "CUX_SETPOINT_5";
    public static final String CUX_SETPOINT_6  = "CUX_SETPOINT_6";

    public static final String CUX_PVAL_1  = "CUX_PVAL_1";
    public static final String CUX_PVAL_2  = "CUX_PVAL_2";
    public static final String CUX_PVAL_3  = "CUX_PVAL_3";
    public static final String CUX_PVAL_4  = "CUX_PVAL_4";
    public static final String CUX_PVAL_5  = "CUX_PVAL_5";
    public static final String CUX_PVAL_6  = "CUX_PVAL_6";

    public static final String CUX_IVAL_1  = "CUX_IVAL_1";
    public static final String CUX_IVAL_2  = "CUX_IVAL_2";
    public static final String CUX_IVAL_3  = "CUX_IVAL_3";
    public static final String CUX_IVAL_4  = "CUX_IVAL_4";
    public static final String CUX_IVAL_5  = "CUX_IVAL_5";
    public static final String CUX_IVAL_6  = "CUX_IVAL_6";

    /**
     * Indices 1 to 6 again, matching the groups above one for one.
     */
    public static final String CUX_TECOADC_1 = "CUX_TECOADC_1";
    public static final String CUX_TECOADC_2 = "CUX_TECOADC_2";
    public static final String CUX_TECOADC_3 = "CUX_TECOADC_3";
    public static final String CUX_TECOADC_4 = "CUX_TECOADC_4";
    public static final String CUX_TECOADC_5 = "CUX_TECOADC_5";
    public static final String CUX_TECOADC_6 = "CUX_TECOADC_6";

    public static final String CUX_SETHEATERVOLT_1 = "CUX_SETHEATERVOLT_1";
    public static final String CUX_SETHEATERVOLT_2 = "CUX_SETHEATERVOLT_2";
    public static final String CUX_SETHEATERVOLT_3 = "CUX_SETHEATERVOLT_3";
    public static final String CUX_SETHEATERVOLT_4 = "CUX_SETHEATERVOLT_4";
    public static final String CUX_SETHEATERVOLT_5 = "CUX_SETHEATERVOLT_5";
    public static final String CUX_SETHEATERVOLT_6 = "CUX_SETHEATERVOLT_6";

    /**
     * A single key with no numbered siblings in this table.
     */
    public static final String CUX_N2_CURRENT   = "CUX_N2_CURRENT";

    // Levels - CONFIG CU ----------------------------------------------------

    public static final String CUX_READ_CONFIG					= "CUX_READ_CONFIG"; // Read the config data
    public static final String CUX_STORE_CONFIG					= "CUX_STORE_CONFIG"; // Write the config data to the Flash

    /**
     * The level constants below carry only names. Units, scales and ranges appear only in the
     * trailing notes, and nothing in this interface enforces them, so a value outside a noted
     * range is not rejected here.
     */
    public static final String CUX_COOLDOWN_TIMEOUT				    = "CUX_COOLDOWN_TIMEOUT"; // Fill process shutdown in case of long fill
    /**
     * Worked example for the noted unit: a target of 2.5 bar is written as 2500, which lies inside
     * the 0..4000 range.
     */
    public static final String CUX_COMPR_FILL_PRESS				    = "CUX_COMPR_FILL_PRESS"; // Target compressor pressure for filling; 0..4000 mbar
    /**
     * This key and the next share the same noted 20..60 K range. A value of 40 therefore means 40
     * K and is within bounds for either key.
     */
    public static final String CUX_PREAMP_SETPOINT				    = "CUX_PREAMP_SETPOINT"; // K, 20..60K
    public static final String CUX_MIN_INSERT_TEMP				    = "CUX_MIN_INSERT_TEMP"; // K, 20..60K
    public static final String CUX_MAX_INSERT_TEMP_DEFAULT		    = "CUX_MAX_INSERT_TEMP_DEFAULT"; //308..380K
    public static final String CUX_MAX_AIR_ERROR_TIME			    = "CUX_MAX_AIR_ERROR_TIME"; // Sec
    /**
     * The value selects one of three noted levels. For example, 1 stops the cooling target at the
     * preamp stage rather than continuing to the insert.
     */
    public static final String CUX_COOL_AFTER_BREAKDOWN			    = "CUX_COOL_AFTER_BREAKDOWN"; // Levels 0=no, 1=down to preAmp, 2=down to insert
    public static final String CUX_VAC_PUMPS_ALWAY_R			    = "CUX_VAC_PUMPS_ALWAY_R"; // Prevent Vac. pump high temperature
    public static final String CUX_PROBE_VAC_CHECK				    = "CUX_PROBE_VAC_CHECK"; // Timeout of vacuum check
    public static final String CUX_VC_MAX_INC_RATE				    = "CUX_VC_MAX_INC_RATE"; // Maximum vacuum increase rate
    public static final String CUX_VC_INC_TIMEOUT				    = "CUX_VC_INC_TIMEOUT"; // Timeout for allowed vacuum pressure increase rate above the specified
    public static final String CUX_VC_DEC_TEST_TIME				    = "CUX_VC_DEC_TEST_TIME"; // timeout for vacuum decrease rate test
    public static final String CUX_VC_MAX_DEC_RATE				    = "CUX_VC_MAX_DEC_RATE"; // Maximum vacuum decrease rate for high pressure
    public static final String CUX_SENSOR_SUBST				        = "CUX_SENSOR_SUBST"; // Sensor substitution, bitmask table
    /**
     * The mode is a small integer code, and only 0, 1 and 2 are described in the note.
     */
    public static final String CUX_V5_ACTION					    = "CUX_V5_ACTION"; // V5 action mode; 0 - standard, 1 - closed after cool, 2 - always closed except cool, transfer, refill, evacuation
    public static final String CUX_FLOW_ADJUSTMENT				    = "CUX_FLOW_ADJUSTMENT"; // Flow adjustment level; bitmask setup
    public static final String CUX_MANUAL_INSERT_SP_ENA			    = "CUX_MANUAL_INSERT_SP_ENA"; // Manual Insert. SP
    public static final String CUX_MANUAL_INSERT_SP_ADC			    = "CUX_MANUAL_INSERT_SP_ADC"; // Input ADC  for Manual Insert. SP
    public static final String CUX_CRIT_LN2					        = "CUX_CRIT_LN2"; // N2 Crit. level (cm)
    public static final String CUX_CALIB_CRIT_LN2			        = "CUX_CALIB_CRIT_LN2"; // Calibration value for N2 crit. level
    public static final String CUX_PN2_CHECK_TIMEOUT				= "CUX_PN2_CHECK_TIMEOUT"; // LN2 check pressure timeout
    public static final String CUX_MANUAL_INSERT_SENS_ERR_ENA		= "CUX_MANUAL_INSERT_SENS_ERR_ENA"; // Manual Insert. ErrEna
    public static final String CUX_MANUAL_INSERT_RED_MARGIN			= "CUX_MANUAL_INSERT_RED_MARGIN"; // Manual Insert. Red Margin Ena
    /**
     * Sample temperature bounds come as min and max key pairs. This table holds only the key
     * names, so nothing here checks that a min value stays below its paired max.
     */
    public static final String CUX_MIN_SAMPLE_T				        = "CUX_MIN_SAMPLE_T";
    public static final String CUX_MAX_SAMPLE_T			            = "CUX_MAX_SAMPLE_T";
    public static final String CUX_MIN_LT_SAMPLE_T				    = "CUX_MIN_LT_SAMPLE_T";
    public static final String CUX_MAX_ET_SAMPLE_T				    = "CUX_MAX_ET_SAMPLE_T";
    public static final String CUX_MIN_XT_SAMPLE_T				    = "CUX_MIN_XT_SAMPLE_T";
    public static final String CUX_MAX_XT_SAMPLE_T			        = "CUX_MAX_XT_SAMPLE_T";
    /**
     * Worked example for the noted 0.1 s unit: a stored 50 means 5.0 seconds.
     */
    public static final String CUX_CC_TIME_CONST			        = "CUX_CC_TIME_CONST"; // Control circuit time constant, *0.1sec
    /**
     * With the noted 0.01 scale, a stored 25 stands for a factor of 0.25. The note places the
     * setpoint and input factors in the upper and lower parts of one value.
     */
    public static final String CUX_CC_MIX_FACTOR				    = "CUX_CC_MIX_FACTOR"; // Integrator mixing factors (0.01); setpoint value (upper) / input value (lower)
    public static final String CUX_CC_STATE					        = "CUX_CC_STATE"; // Control circuit state: 1 - enabled, 0 - disabled
    /**
     * In the noted 0.1 s unit, a stored 30 gives a 3.0 second startup delay.
     */
    public static final String CUX_CC_DELAY					        = "CUX_CC_DELAY"; // Control circuit startup delay, 0.1sec
    /**
     * With the noted 0.01 scale, a stored 150 gives a proportional factor of 1.5.
     */
    public static final String CUX_CC_FACTOR_P				        = "CUX_CC_FACTOR_P"; // Control circuit proportional factor, *0.01
    /**
     * This factor uses the same 0.01 scale as the proportional factor above, so a stored 80 stands
     * for 0.8.
     */
    public static final String CUX_CC_FACTOR_I			            = "CUX_CC_FACTOR_I"; // Control circuit integral factor, *0.01
    /**
     * The value is a system code in which 0, 1 and 2 pick one of the three systems listed in the
     * note.
     */
    public static final String CUX_DEFINE_BSNL_SYSTEM		        = "CUX_DEFINE_BSNL_SYSTEM"; // 0 = Color, 1 = Noelle, 2 = Photon
    public static final String CUX_BSNL_LEAKY				        = "CUX_BSNL_LEAKY"; // BSNL "leaky" mode
    /**
     * The N2 level keys and the timeout keys below follow the same pattern as the rest of this
     * block: each is a name only, and its timing or threshold value is supplied by whatever reads
     * it.
     */
    public static final String CUX_N2_LEVEL_OK				        = "CUX_N2_LEVEL_OK"; // LN2 "OK" threshold, used as alarm
    public static final String CUX_N2_LEVEL_LIMIT_MIN_TIMEOUT		= "CUX_N2_LEVEL_LIMIT_MIN_TIMEOUT"; // Timeout for 2nd level LN2 detection
    public static final String CUX_CRCO_CONNECTION_MISSING_TIMEOUT	= "CUX_CRCO_CONNECTION_MISSING_TIMEOUT"; // Timeout for CRCO_CONNECTION_MISSING alarm
    public static final String CUX_N2_LEVEL_SENSOR_MISSING_TIMEOUT	= "CUX_N2_LEVEL_SENSOR_MISSING_TIMEOUT"; // Timeout for N2 level sensor missing
    /**
     * These final four keys have no trailing note, so this table gives no unit or range for them.
     * Like every other constant here, each value repeats its identifier exactly.
     */
    public static final String CUX_WCOUT_M_PREAMP_TEMP				= "CUX_WCOUT_M_PREAMP_TEMP";
    public static final String CUX_CCOUT_M_CCIN_TEMP				= "CUX_CCOUT_M_CCIN_TEMP";
    public static final String CUX_HESUP_M_HERET_PRESS				= "CUX_HESUP_M_HERET_PRESS";
    public static final String CUX_LCOUT_M_BSNL_TEMP			    = "CUX_LCOUT_M_BSNL_TEMP";
}
