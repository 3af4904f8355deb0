/*
 * Merges several actions into one reaction. The alarm is on if any added action has it on, and the
 * texts of email-sending actions are collected without duplicates. sendEmail always returns true,
 * and clear resets the merged state.
 */
package ch.bruker.crco.logic.feature.error;

import java.util.Vector;

public class CheckCombinedAction<EmailHeaderType> implements CheckActionIfc<EmailHeaderType> {

    private boolean alarmOutputOn = false;
    private Vector<CheckErrorText<EmailHeaderType>> errorTexts = new Vector<CheckErrorText<EmailHeaderType>>();

    public void addAction(CheckActionIfc<EmailHeaderType> action) {

        if(action == null) {
            return;
        }

        if(action.getAlarmOutputOn()) {
            alarmOutputOn = true;
        }

        // The alarm check runs before this return, so an action that sends no email still turns
        // the alarm on but contributes no texts.
        if(!action.sendEmail()) {
            return;
        }

        for(CheckErrorText<EmailHeaderType> e : action.getErrorTexts()) {
            // Duplicates are judged by CheckErrorText.equals, which compares error numbers only,
            // so the first text added for a number is kept.
            if(!errorTexts.contains(e)) {
                errorTexts.add(e);
            }
        }

    }

    public boolean contains(String errorNumber) {
        for(CheckErrorText<EmailHeaderType> e : errorTexts) {
            if(e.errorNumber.equals(errorNumber)) {
                return true;
            }
        }
        return false;
    }

    public void clear() {
        alarmOutputOn = false;
        errorTexts.clear();
    }

    /**
     * The copy gets a new list of copied texts, so a later clear of this action leaves the copy
     * intact.
     */
    public CheckCombinedAction<EmailHeaderType> copy() {
        CheckCombinedAction<EmailHeaderType> result = new CheckCombinedAction<EmailHeaderType>();
        result.errorTexts = new Vector<CheckErrorText<EmailHeaderType>>(this.errorTexts.size());
        for(CheckErrorText<EmailHeaderType> e : this.errorTexts) {
            result.errorTexts.add(e.copy());
        }
        result.alarmOutputOn = this.alarmOutputOn;
        return result;
    }

    @Override
    public boolean getAlarmOutputOn() {
        return alarmOutputOn;
    }

    @Override
    public Vector<CheckErrorText<EmailHeaderType>> getErrorTexts() {
        return errorTexts;
    }

    @Override
    public boolean sendEmail() {
        return true;
    }

}
