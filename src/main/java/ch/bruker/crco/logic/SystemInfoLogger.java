/*
 * Assembles a text block from the JAC BIS parameter and the cooling unit's platform version,
 * firmware version and firmware date, and writes it into the system info parameter. initialize
 * must run first, since it looks up every parameter the other methods use. loop is meant to be
 * called once per second, in CrcoController's timer pass, and counts those calls in timer: it
 * tries on each of the first 80 calls while the info is invalid, forces a write at call 80 if
 * still invalid, and from then on checks for changed values every 3600 calls. updateSystemInfo
 * writes only when a value differs from the last one recorded or when forced.
 */
package ch.bruker.crco.logic;

import ch.bruker.crco.config.RetrofitCuPublicDefinitions;
import ch.bruker.jac.config.Configuration;
import ch.bruker.jac.config.EnumParameter;
import ch.bruker.jac.config.Int32Parameter;
import ch.bruker.jac.config.JacBis;
import ch.bruker.jac.config.JacBisParameter;
import ch.bruker.jac.config.SystemInfoParameter;

public class SystemInfoLogger
{
	/**
	 * Counts loop calls; restart sets it to 0 so the startup phase runs again.
	 */
	private int timer = 0;

	private String jacBisInfo;
	private String cuInfo;

	private SystemInfoParameter systemInfo;

	private Int32Parameter cuPlatformVersion;
	private int oldCuPlatformVersion = 0;

	private EnumParameter cuFirmwareVersion;
	private int oldCuFirmwareVersion = 0;

	private Int32Parameter cuFirmwareDate;
	private int oldCuFirmwareDate = 0;

	public void initialize(Configuration config)
	{
		this.timer = 0;

		this.systemInfo = (SystemInfoParameter) config.getParameter("JAC_SYSTEM_INFO");

		JacBisParameter jacBis = (JacBisParameter) config.getParameter("JAC_BIS");

		try
		{
			JacBis jacBisParsed = new JacBis(jacBis.getValue().getBytes());
			this.jacBisInfo = "Jac: " + jacBisParsed.productionGroup.getProductID() + " " + jacBisParsed.nameGroup.getName() + "\n";
			this.jacBisInfo += "ECL: " + jacBisParsed.productionGroup.getECL() + "\n";
			this.jacBisInfo += "Serial Number: " + jacBisParsed.productionGroup.getSerialNumber() + "\n\n";
		}
		catch (Exception e)
		{
			// An unparsable BIS keeps its raw value in the text, so the info can still be written.
			this.jacBisInfo = "Invalid JAC Bis:\n" + jacBis.getValue() + "\n\n";
		}

		this.cuPlatformVersion = (Int32Parameter) config.getParameter("CUX_PLATFORM_VERSION");
		this.cuFirmwareVersion = (EnumParameter) config.getParameter("CUX_FIRMWARE_VERSION");
		this.cuFirmwareDate = (Int32Parameter) config.getParameter("CUX_FIRMWARE_DATE");
	}

	public void restart()
	{
		this.timer = 0;
	}

	public void loop()
	{
		if (this.timer < 80) // at startup, until valid
		{
			if (!this.systemInfo.isValid()) this.updateSystemInfo(false, false);
		}
		else if (this.timer == 80) // once at startup
		{
			if (!this.systemInfo.isValid()) this.updateSystemInfo(true, false);
		}
		else if (this.timer % 3600 == 0) // every hour
		{
			this.updateSystemInfo(false, true);
		}

		this.timer++;
	}

	private void updateSystemInfo(boolean forceUpdate, boolean forceUpdateIfChange)
	{
		boolean change = false;

		// The old values start at 0, so a first reading of, say, platform version 3 counts as a
		// change; if all three still read 0, nothing is written unless forced.
		if (this.cuPlatformVersion.getValue() != this.oldCuPlatformVersion || this.cuFirmwareVersion.getValue() != this.oldCuFirmwareVersion
				|| this.cuFirmwareDate.getValue() != this.oldCuFirmwareDate || forceUpdate)
		{
			// Stored before the text is built, so if building fails and returns, a later unforced
			// call with the same values sees no change and does not retry.
			this.oldCuPlatformVersion = this.cuPlatformVersion.getValue();
			this.oldCuFirmwareVersion = this.cuFirmwareVersion.getValue();
			this.oldCuFirmwareDate = this.cuFirmwareDate.getValue();

			change = true;

			try
			{
				this.cuInfo = "Cooling Unit: \n" +
						"Platform Version: " + this.cuPlatformVersion.getValue() + "\n" +
						"CRCO Firmware Version: " +
						RetrofitCuPublicDefinitions.CrcoFirmwareVersion.getCrcoFirmwareVersion ( this.cuFirmwareVersion.getValue() ).text + "\n" + 
						"CRCO Firmware Date: " + this.cuFirmwareDate.getValue() + "\n\n";
			}
			catch (Exception e)
			{
				// Only the forced call at timer 80 falls back to a placeholder; the other calls
				// leave cuInfo and the parameter untouched.
				if (forceUpdate && !forceUpdateIfChange) this.cuInfo = "No Cooling Unit Info\n\n";
				else return;
			}
		}

		if (change && this.jacBisInfo != null && this.cuInfo != null)
		{

			// Starts from the default value each time, so repeated writes replace the text rather
			// than append to it.
			String info = this.systemInfo.getDefaultValue();

			info += "\n\n";
			info += this.jacBisInfo;
			info += this.cuInfo;

			System.out.println (info);
			
			this.systemInfo.setValidValue(info);
		}
	}
}
