/*
 * What a single or a combined error reaction exposes: texts, email flag and alarm flag.
 */
package ch.bruker.crco.logic.feature.error;

import java.util.Vector;

public interface CheckActionIfc<EmailHeaderType> {

	Vector<CheckErrorText<EmailHeaderType>> getErrorTexts();

	boolean sendEmail();

	boolean getAlarmOutputOn();

}
