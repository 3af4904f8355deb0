/*
 * Runs a CRCO firmware download on its own named thread, registered with ApplicationSupervision
 * while it runs. Exceptions from the download are only printed. The finally block then always sets
 * the CU state parameter to INITIALIZING and unregisters the thread. stopThread interrupts the
 * thread and waits at most one second for run to finish.
 */
package ch.bruker.sbsb.crco;

import ch.bruker.crco.config.RetrofitCuPublicDefinitions;
import ch.bruker.jac.config.EnumParameter;
import ch.bruker.jac.config.FloatParameter;
import ch.bruker.jac.logic.ApplicationSupervision;
import ch.bruker.util.BUtil;

import java.util.Arrays;

public class CrcoFirmwareDownloadThread extends Thread {

	private final byte[] firmware;
	private final CrcoSbsbDevice crco;
	private EnumParameter jacCuState;
	private FloatParameter firmwareDownloadProgress;

	public CrcoFirmwareDownloadThread(byte[] firmware, CrcoSbsbDevice crco,
			EnumParameter jacCuState, FloatParameter firmwareDownloadProgress) {
		super();
		setName("CRCO Firmware Download");
		// Copies the image so that later changes to the caller's array cannot alter what is
		// downloaded.
		this.firmware = Arrays.copyOf(firmware, firmware.length);
		this.crco = crco;
		this.jacCuState = jacCuState;
		this.firmwareDownloadProgress = firmwareDownloadProgress;
	}

	public void run() {
		ApplicationSupervision.registerThread(currentThread());
		try {

			crco.firmwareDownload(firmware, firmwareDownloadProgress);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs after both success and failure, so the state never stays at its download value.
			jacCuState.setValue(RetrofitCuPublicDefinitions.RetrofitCuJacState.INITIALIZING.value);
			ApplicationSupervision.unregisterThread(currentThread());
		}
	}

	public void stopThread() {
		try {
			BUtil.println("Stopping " + getName());
			interrupt();
			// Waits at most 1000 ms; if the download ignores the interrupt, the thread may still
			// be running after the "stopped" message.
			join(1000);
			BUtil.println(getName() + " stopped");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
