/*
 * Fourteen LMCB digital output and forward limit signals, each constant carrying only a fixed
 * display label that getName returns; no unit is stored, unlike the cooling unit inputs.
 */
package ch.bruker.bfb.nodetree.node.lmcb;

import java.io.Serializable;

/**
 * LMCB digital outputs and tunnelled limit signals.
 */
public enum LmcbIoDOPropertyId implements Serializable {

    /**
     * The first ten labels start with a short signal code and a colon, while the four forward
     * limit labels after them have no such prefix.
     */
    LMCBIO_B2_NOT_LIMIT_MA("B2: Not Limit MA"),
    LMCBIO_B1_LIMIT_MA("B1: Limit MA"),
    LMCBIO_W2_REDUCED_ROCKER_PRESSURE("W2: Reduced Rocker Pressure"),
    LMCBIO_W2_FULL_ROCKER_PRESSURE("W2: Full Rocker Pressure"),
    LMCBIO_W3_MOVE_ROCKER_UP("W3: Move Rocker Up"),
    LMCBIO_W1_MOVE_ROCKER_DOWN("W1: Move Rocker Down"),
    LMCBIO_A1_DRIVING_PIN("A1: Driving Pin"),
    LMCBIO_B_RELEASE_LIFT_BRAKE("B: Release Lift Brake"),
    LMCBIO_Z1_UNLOCK_Z_ROTATION("Z1: Unlock Z Rotation"),
    LMCBIO_Z2_LOCK_Z_ROTATION("Z2: Lock Z Rotation"),
    LMCBIO_FORWARD_LIMIT_A_MOTOR_1("Forward Limit A Motor 1"),
    LMCBIO_FORWARD_LIMIT_B_MOTOR_1("Forward Limit B Motor 1"),
    LMCBIO_FORWARD_LIMIT_A_MOTOR_2("Forward Limit A Motor 2"),
    LMCBIO_FORWARD_LIMIT_B_MOTOR_2("Forward Limit B Motor 2");

    private final String defaultName;

    private LmcbIoDOPropertyId(String name) {
        this.defaultName = name;
    }

    public String getName() {
        return this.defaultName;
    }
}
