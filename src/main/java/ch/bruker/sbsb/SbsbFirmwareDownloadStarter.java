package ch.bruker.sbsb;

import ch.bruker.jac.config.JacPublicDefinitions;

/**
 * Called by SbsbFirmwareParameter with the written bytes; its result becomes the write result.
 */
public interface SbsbFirmwareDownloadStarter {
	/**
	 * Starts a firmware download.
	 * 
	 * @param firmware - the firmware to download
	 * @return success
	 */
	public JacPublicDefinitions.ConfigurationError startFirmwareDownload(byte [] firmware);
}
