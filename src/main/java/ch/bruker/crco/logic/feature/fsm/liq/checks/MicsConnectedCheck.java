/*
 * Reports whether MICS keeps writing its real-time parameter. In instantaneous mode each call
 * simply returns wasWritten. Otherwise a counter starting at 120 grows by one on each call with a
 * non-null lastState and drops to 0 when a write is seen; the check fails while the counter
 * exceeds 90. A null lastState only reads the counter.
 */
package ch.bruker.crco.logic.feature.fsm.liq.checks;

import ch.bruker.crco.logic.feature.error.CheckErrorCheckIfc;
import ch.bruker.jac.config.MicsRealTimeGmtParameter;

public class MicsConnectedCheck implements CheckErrorCheckIfc {
	private static final int MICS_WRITE_TIME_SECONDS = 60;

	private final MicsRealTimeGmtParameter micsRealTimeGmtParameter;
	private final boolean instantaneousError;
	private int periodsSinceLastWrite = 2 * MICS_WRITE_TIME_SECONDS;

	public MicsConnectedCheck(MicsRealTimeGmtParameter micsRealTimeGmtParameter, boolean instanteneousError) {
		this.micsRealTimeGmtParameter = micsRealTimeGmtParameter;
		this.instantaneousError = instanteneousError;
	}

	@Override
	public boolean checkOk(CheckErrorCheckIfc.ErrorState lastState) {
		if (instantaneousError) {
			return this.micsRealTimeGmtParameter .wasWritten();
		} else {
			if (lastState == null) {
				// A new instance has 120, which exceeds 90, so it fails until the first write is
				// seen.
				if (periodsSinceLastWrite > MICS_WRITE_TIME_SECONDS * 1.5) {
					return false;
				} else {
					return true;
				}
			} else {
				this.periodsSinceLastWrite++;
				if ( this.micsRealTimeGmtParameter.wasWritten() ) {
					this.periodsSinceLastWrite = 0;
				} else if (periodsSinceLastWrite > MICS_WRITE_TIME_SECONDS * 1.5) {
					return false;
				}
				return true;
			}
		}
	}

	@Override
	public String getExactReason() {
		return "";
	}

	@Override
	public String getCheckString() {
		return "Check: micsRealTimeGmtParameter was written";
	}
}
