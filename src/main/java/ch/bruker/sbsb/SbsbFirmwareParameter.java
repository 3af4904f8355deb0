/*
 * Holds a firmware image as a volatile, public byte-array parameter. When related objects are
 * updated, it passes a non-empty image to the injected download starter and returns that starter's
 * result.
 */
package ch.bruker.sbsb;

import ch.bruker.jac.config.ByteArrayParameter;
import ch.bruker.jac.config.JacPublicDefinitions;
import ch.bruker.jac.config.Parameter;

/**
 * This class takes the parameters firmware and initiates a firmware write process
 * by calling {@link #updateRelatedObjects()}.
 * 
 */
public class SbsbFirmwareParameter extends ByteArrayParameter {
	private static final long serialVersionUID = 3038826097525107222L;
	private final SbsbFirmwareDownloadStarter sbsbFirmwareDownloadStarter;  
	
	public SbsbFirmwareParameter(SbsbFirmwareDownloadStarter sbsbFirmwareDownloadStarter) {
		// Starts with an empty array, so an update before any firmware is written yields a write
		// error rather than a download.
		super(new byte [0], Parameter.ParameterStorageClass.VOLATILE, Parameter.ParameterAccessLevel.PAR_PUBLIC);
		this.sbsbFirmwareDownloadStarter = sbsbFirmwareDownloadStarter;
	}
	
    @Override
    public synchronized JacPublicDefinitions.ConfigurationError updateRelatedObjects() {
        JacPublicDefinitions.ConfigurationError success = JacPublicDefinitions.ConfigurationError.JAC_DEF_OK;
        if (getValue().length > 0) {
        	success = sbsbFirmwareDownloadStarter.startFirmwareDownload(getValue());
        } else {
            // An empty image is rejected without calling the starter.
            success = JacPublicDefinitions.ConfigurationError.JAC_DEF_PARAMETER_WRITE_ERROR;
        }
        return success;
    }
    
   

}
