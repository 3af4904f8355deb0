/*
 * Gathers bus-wide limits, timing constants and baud rate choices, plus helpers that pick serial
 * baud rates, a BfbDeviceType value class that turns integer device codes into display labels, and
 * a firmware version comparison. The baud rate helpers work on the cached bfbBaudRates array and
 * treat declaration order in SerialBaudRate as speed order. getMinimumBaudRate compares ordinals.
 * getMaxDownLinkBaudRate compares getBaudValue results while scanning from the end of the array.
 * compareFirmwareVersions first tries to read both versions as yyMMdd dates and falls back to
 * plain string order when either one fails to parse.
 */
package ch.bruker.bfb;

import ch.bruker.serial.SerialBaudRate;
import ch.bruker.util.BUtil;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BfbUtil {
	
	public static boolean stopDegugLoops=false;
	
	public static final int BFB_TREE_MAXIMUM_HUB_LAYERS=3;
	public static final int BFB_HUB_MAXIMUM_CHILDREN=4;
	public static final int BFB_HUB_MINIMUM_UPLINK_BUFFER_SIZE=256;
	/**
	 * Waiting times in milliseconds, as the _MS suffixes state: one each for re-enabling a port,
	 * resetting a port, a newly added child and a baud rate switch.
	 */
	public static final int BFB_PORT_REENABLE_WAITTIME_MS=500;
	public static final int BFB_PORT_RESET_WAITTIME_MS=1500;
	public static final int BFB_PORT_CHILD_ADDED_WAITTIME_MS=1000;
	public static final int BFB_BAUDRATE_CHANGE_WAITTIME_MS=100;
	
	public static final int BFB_MAX_MSGLENGTH = 256;    /*!< Maximale Laenge einer Bfb-Msg */
	/**
	 * Derived from the 256-byte message limit: 256 - 3 = 253 data bytes, leaving 3 bytes of each
	 * message for content that is not data.
	 */
	public static final int BFB_MAX_DATA_LENGTH = (BfbUtil.BFB_MAX_MSGLENGTH - 3); /*!< Maximal moegliche Zahl von Daten-Bytes in einer Msg */
	
	/**
	 * Both block limits reserve 5 bytes of the message: 256 - 5 = 251 bytes per block, two fewer
	 * than BFB_MAX_DATA_LENGTH.
	 */
	public static final int BFB_MAX_BIS_BLOCK_LENGTH = (BFB_MAX_MSGLENGTH-5);
	public static final int BFB_MAX_FW_BLOCK_LENGTH = (BFB_MAX_MSGLENGTH-5);
	
	public static final SerialBaudRate BFB_BAUDRATE_WAKEUP=SerialBaudRate.BAUDRATE_9600;
	public static final SerialBaudRate BFB_BAUDRATE_LOW_EMI=SerialBaudRate.BAUDRATE_2400;
	public static final SerialBaudRate BFB_BAUDRATE_MAXIMUM=SerialBaudRate.BAUDRATE_921600;
	
	/**
	 * The default of 5800 lies inside the 3000..25500 bounds declared on the next two lines;
	 * unlike the port timings, these constants carry no unit suffix.
	 */
	public static final int BFB_FIRST_NODE_WATCHDOG_TIME_DEFAULT=5800;
	public static final int BFB_FIRST_NODE_WATCHDOG_TIME_MINIMUM=3000;
	public static final int BFB_FIRST_NODE_WATCHDOG_TIME_MAXIMUM=25500;
	public static final int BFB_FIRST_NODE_RESET_TIME_DEFAULT=1500;
	public static final int BFB_FIRST_NODE_REOPEN_COM_TIME_DEFAULT=1000;
	public static final int BFB_HUB_QUEUE_MESSAGE_SEND_TIMEOUT_MS_DEFAULT=1;
	
	public static final long BFB_RECEIVER_FLUSH_TIME_MAXIMUM=5000;
	
	public static final int BFB_FIX_NODE_ERROR_CACHE_SIZE = 10;
	public static final long BFB_FIX_NODE_ERROR_TIME = 60000;
	public static final int BFB_FIX_NODE_ERROR_COUNT = 5;

	/**
	 * values() builds a new array on every call, so one copy is cached here. Index i holds the
	 * constant with ordinal i, which lets getBfbBaudrate turn a number straight into a rate.
	 */
	public final static SerialBaudRate[] bfbBaudRates=SerialBaudRate.values();
	
	/**
	 * baudrateNr is used as an ordinal and must lie between 0 and bfbBaudRates.length - 1; any
	 * other value throws ArrayIndexOutOfBoundsException.
	 */
	public static SerialBaudRate getBfbBaudrate(int baudrateNr)
	{
		return bfbBaudRates[baudrateNr];
	}

	/**
	 * Chooses by declaration order, not by getBaudValue: the constant with the lower ordinal wins.
	 * With equal ordinals, which means the same constant, baudrate2 is returned. A null argument
	 * throws NullPointerException.
	 */
	public static SerialBaudRate getMinimumBaudRate(SerialBaudRate baudrate1,SerialBaudRate baudrate2)
	{
		if (baudrate1.ordinal()<baudrate2.ordinal())
			return baudrate1;
		else
			return baudrate2;
	}

	/**
	 * Splits the current rate evenly over the children and returns the fastest enum rate not above
	 * each child's share. For example, 9600 with 4 children gives a target of 2400. A children
	 * value of 0 throws ArithmeticException from the integer division.
	 */
	public static SerialBaudRate getMaxDownLinkBaudRate(SerialBaudRate currentBaudrate, int children)
	{
		
        int baudRate = currentBaudrate.getBaudValue()/children;
		
		// Scanning from the last constant downward returns the first one whose value fits. That is
		// the fastest fitting rate as long as the constants are declared slowest first.
		for (int i=bfbBaudRates.length-1;i>=0;i--)
		{
			if (bfbBaudRates[i].getBaudValue()<=baudRate)
				return bfbBaudRates[i];
		}					

		// Reached only when every rate is above the target, for example with many children. The
		// first constant is then returned even though it exceeds the share.
		return bfbBaudRates[0];
	}
	
	/**
	 * BfB device types
	 *
	 */
	public static class BfbDeviceType implements Serializable
	{
		private static final long serialVersionUID = -33467690513828341L;
		
		public final static int BFB_DEVICE_TYPE_UNKNOWN = 0;
		public final static int BFB_DEVICE_TYPE_VTA_TC_T = 1;
		public final static int BFB_DEVICE_TYPE_VTA_TC_2T = 2;
		public final static int BFB_DEVICE_TYPE_VTA_TC_E = 3;
		public final static int BFB_DEVICE_TYPE_VTA_CRP = 4;
		public final static int BFB_DEVICE_TYPE_VTA_BTO = 5;
		public final static int BFB_DEVICE_TYPE_VTA_BCU = 6;
		public final static int BFB_DEVICE_TYPE_VTA_LN2 = 7;
		public final static int BFB_DEVICE_TYPE_VTA_BVTB = 8;
		public final static int BFB_DEVICE_TYPE_VTA_AUX_2T= 9;		/* latch valve in auxiliary unit */
		public final static int BFB_DEVICE_TYPE_VTA_AUX_2P= 10;   /* pinch valve in auxiliary unit */
		public final static int BFB_DEVICE_TYPE_VTA_AUX_2K= 11;  /* cold krypto block device */
		public final static int BFB_DEVICE_TYPE_BSCU = 12;
		public final static int BFB_DEVICE_TYPE_BSCU_X = 13;		
		public final static int BFB_DEVICE_TYPE_VTA_TC_2E = 14;
		public final static int BFB_DEVICE_TYPE_VTA_FLOW_NMR = 15;
		public final static int BFB_DEVICE_TYPE_SENS_N2_LEVEL = 16;	 /* external n2 level */
		public final static int BFB_DEVICE_TYPE_MAG_RS = 17;
		public final static int BFB_DEVICE_TYPE_BTO_D = 18;
		public final static int BFB_DEVICE_TYPE_OPTX = 19;
		public final static int BFB_DEVICE_TYPE_PCUIO = 20;
		public final static int BFB_DEVICE_TYPE_BFB_HMI = 21;
		public final static int BFB_DEVICE_TYPE_JAC0 = 22;
		public final static int BFB_DEVICE_TYPE_JAC1 = 23;

		public final static int BFB_DEVICE_TYPE_CMU_IO = 24;
		public final static int BFB_DEVICE_TYPE_CMU_CCA = 25;
		public final static int BFB_DEVICE_TYPE_CMU_CCA2 = 26;
		public final static int BFB_DEVICE_TYPE_MMS_IO = 27;
		public final static int BFB_DEVICE_TYPE_PREAMPLIFIER = 30;

		public final static int BFB_DEVICE_VTA_SACA =	40;
		public final static int BFB_DEVICE_VTA_PT100_2 = 41;
		public final static int BFB_DEVICE_VTA_BTCS = 42;
		
		public final static int BFB_DEVICE_TYPE_IPROBE = 50; 
		
		public final static int BFB_DEVICE_TYPE_USC_CTC = 60;
		public final static int BFB_DEVICE_TYPE_SACA_HEAT = 61;
		public final static int BFB_DEVICE_TYPE_SMCB = 62;          //sm/3 controller board
		public final static int BFB_DEVICE_TYPE_LMCB = 63;          //lift controller board
		
		public final static int BFB_DEVICE_TYPE_CU5_IO = 70;        //bfb io board for cu/5
		public final static int BFB_DEVICE_TYPE_BSNL_IO = 71;        //bfb io board for bsnl
		
		public final static int BFB_DEVICE_TYPE_VTA_PLC = 80;
		public final static int BFB_DEVICE_TYPE_REM_RS232 = 81;

		public final static int BFB_DEVICE_TYPE_AV4_PSMA   = 90;

		public final static int BFB_DEVICE_TYPE_BFB_H_1   = 91;
		public final static int BFB_DEVICE_TYPE_BFB_H_2   = 92;
		public final static int BFB_DEVICE_TYPE_SCB20     = 93;     /* sm/3 swit controller board */
		public final static int BFB_DEVICE_TYPE_GAB3      = 94;     /* spectrometer array board */
		public final static int BFB_DEVICE_TYPE_BPDU      = 95;     /* sm/3: BPDU */
		public final static int BFB_DEVICE_TYPE_LOCK      = 96;     /* deuterium lock iso board */
		
		/**
		 * Any int is accepted. Codes without a named constant are still stored and are shown by
		 * the default branch of toString.
		 */
		public final int type;
		
		public BfbDeviceType(int type)
		{
			this.type = type;
		}
		
		/**
		 * Maps the code to a lower-case label. Code 0 gives plain "unknown", while an unlisted
		 * code such as 28 gives "unknown 28", so the two cases stay distinguishable. Case order
		 * has no effect because every label returns at once.
		 */
		public String toString()
		{
			switch(type)
			{
			case BFB_DEVICE_TYPE_UNKNOWN:
				return "unknown";
			case BFB_DEVICE_TYPE_VTA_TC_T:
				return "vta tc-t";
			case BFB_DEVICE_TYPE_VTA_TC_2T:
				return "vta tc-2t";
			case BFB_DEVICE_TYPE_VTA_TC_E:
				return "vta tc-e";
			case BFB_DEVICE_TYPE_VTA_CRP:
				return "vta crp";
			case BFB_DEVICE_TYPE_VTA_BTO:
				return "vta bto";
			case BFB_DEVICE_TYPE_VTA_BCU:
				return "vta bcu";
			case BFB_DEVICE_TYPE_VTA_LN2:
				return "vta ln2";
			case BFB_DEVICE_TYPE_VTA_BVTB:
				return "vta bvtb";
			case BFB_DEVICE_TYPE_VTA_AUX_2T:
				return "vta aux-2t";
			case BFB_DEVICE_TYPE_VTA_AUX_2P:
				return "vta aux-2p";
			case BFB_DEVICE_TYPE_VTA_AUX_2K:
				return "vta aux-2k"; 
			case BFB_DEVICE_TYPE_BSCU:
				return "vta bscu";
			case BFB_DEVICE_TYPE_BSCU_X:
				return "vta bscu-x";
			case BFB_DEVICE_TYPE_VTA_TC_2E:
				return "vta tc-2e";
			case BFB_DEVICE_TYPE_VTA_FLOW_NMR:
				return "vta flow nmr";
			case BFB_DEVICE_TYPE_SENS_N2_LEVEL:
				return "sens n2 level";
			case BFB_DEVICE_TYPE_MAG_RS:
				return "vta mag rs";
			case BFB_DEVICE_TYPE_BTO_D:
				return "vta bto-d";
			case BFB_DEVICE_TYPE_OPTX:
				return "vta optx";
			case BFB_DEVICE_TYPE_PCUIO:
				return "pcu io";		
			case BFB_DEVICE_TYPE_BFB_HMI:
				return "bfb hmi";
			case BFB_DEVICE_TYPE_JAC0:
				return "jacusb";
			case BFB_DEVICE_TYPE_JAC1:
				return "jachub";
			case BFB_DEVICE_TYPE_CMU_IO:
				return "cmu io";
			case BFB_DEVICE_TYPE_CMU_CCA:
				return "cmu cca";
			case BFB_DEVICE_TYPE_CMU_CCA2:
				return "cca2";			
			case BFB_DEVICE_TYPE_MMS_IO:
				return "mms ctrl bd";   //MMS board
			case BFB_DEVICE_TYPE_PREAMPLIFIER:	
				return "preamplifier";
			
			case BFB_DEVICE_VTA_SACA:
				return "vta saca";
			case BFB_DEVICE_VTA_PT100_2:
				return "vta pt100-2";
			case BFB_DEVICE_VTA_BTCS:
				return "vta btcs";
			
			
				
			case BFB_DEVICE_TYPE_IPROBE:
				return "iprobe";

			case BFB_DEVICE_TYPE_SACA_HEAT:
				return "saca heat";
		case BFB_DEVICE_TYPE_SMCB:
				return "sm/3 controller board";       
		case BFB_DEVICE_TYPE_LMCB:
			return "lift motion controller board";          
			case BFB_DEVICE_TYPE_USC_CTC:             
				return "usc ctc";
		
			case BFB_DEVICE_TYPE_CU5_IO:
				return "cu5 io"; 
			case BFB_DEVICE_TYPE_BSNL_IO:
				return "bsnl io";  

				
			case BFB_DEVICE_TYPE_VTA_PLC:   		
				return "vta plc";			
			case BFB_DEVICE_TYPE_REM_RS232:   		//fuer Fernwartung
				return "remote RS232";		
			
			case BFB_DEVICE_TYPE_AV4_PSMA:
				return "av4 psma";			

			case BFB_DEVICE_TYPE_BFB_H_1:
				return "bfb_h_1";			
			case BFB_DEVICE_TYPE_BFB_H_2:
				return "bfb_h_2";			
			case BFB_DEVICE_TYPE_SCB20:
				return "scb20";			
			case BFB_DEVICE_TYPE_GAB3:
				return "gab3";			
			case BFB_DEVICE_TYPE_BPDU:
				return "bpdu";			
			case BFB_DEVICE_TYPE_LOCK:
				return "lock";			
				
				
			default:
				return "unknown "+type;
			}
		}
	}
	
	/**
	 * Compares two existing BFB firmware version numbers and decides which one is the newer version.
	 * <br>
	 * Firmware version number should be accepted in the format yymmdd. If one of the version numbers is not in this format,
	 * a string comparision of both versions is done. 
	 */
	public final static int compareFirmwareVersions(String fwVersion1, String fwVersion2)
	{
		// The sign follows compareTo: negative when fwVersion1 is older or sorts first, zero when
		// the two are equal, positive when fwVersion1 is newer.
		int ret = 0;
		// A new formatter is built on each call, so concurrent callers never share the mutable
		// state of SimpleDateFormat.
		try {
			// We build a date from every firmware version and compare it to get the latest version
			SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd");
			// parse reads from the start of the string and may stop before its end, and
			// SimpleDateFormat is lenient by default. As a result, trailing text or out-of-range
			// fields can still parse instead of reaching the fallback. yy is resolved through the
			// formatter's century window.
			Date date1 = sdf.parse(fwVersion1);
			Date date2 = sdf.parse(fwVersion2);
			// Both versions parsed, so the later date counts as the newer firmware.
			ret = date1.compareTo(date2);
		}
		catch (Exception e) {
			// so sth. is wrong with the given firmware version
			BUtil.println("BfbUtil.compareFirmwareVersions(): format not YYMMDD: "+fwVersion1+" or "+ fwVersion2);
			// Fallback for any failure of either parse: plain lexicographic order, so "abc"
			// against "abd" gives a negative result. A null fwVersion1 throws NullPointerException
			// here, and so does a null fwVersion2, because String.compareTo(null) throws.
			ret = fwVersion1.compareTo(fwVersion2);
		}
		return ret;
	}
}
