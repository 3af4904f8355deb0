package ch.bruker.crco.hal;

/** Parameter that can be updated with values read from the hardware. */
public interface UpdatableParameterIfc<T> {
	/** 
	 * Updates this parameter with a value read from the hardware.
	 */
	void updateFromHardware(T value, boolean periodicUpdate);
}
