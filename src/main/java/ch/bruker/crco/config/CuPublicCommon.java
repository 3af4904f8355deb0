package ch.bruker.crco.config;

/**
 * Enum values the cooling-unit parameters publish to the clients; each value is the key of an
 * enum parameter's entry.
 */
public interface CuPublicCommon {

    /** The icon of the cooling unit state. */
    public enum Icon {
        TIME(0), COOLDOWN(1), COLD(2), WARMUP(3), WARM(4), ERROR(5), MANUAL(6);

        public final int value;

        Icon(int value) {
            this.value = value;
        }
    }

    /** How a state indicator shows. */
    public enum StateIndicatorState {
        OFF(0), ON(1), FLASH(2), FLASH_SLOW(3);

        public final int value;

        StateIndicatorState(int value) {
            this.value = value;
        }
    }

    /** A command to the BSNL; NO_COMMAND is the value between commands. */
    public enum BsnlCommand {
        NO_COMMAND(-1), DISABLE(0), ENABLE(1);

        public final int value;

        BsnlCommand(int value) {
            this.value = value;
        }
    }

    /** Whether the BSNL is enabled. */
    public enum BsnlEnabledState {
        DISABLED(0), ENABLED(1);

        public final int value;

        BsnlEnabledState(int value) {
            this.value = value;
        }
    }

    /** The turbo pump state. */
    public enum TurboPumpState {
        NOT_ON_SPEED(0), ON_SPEED(1);

        public final int value;

        TurboPumpState(int value) {
            this.value = value;
        }
    }

    /** The compressor state. */
    public enum CompressorState {
        ERROR(0), OK(1);

        public final int value;

        CompressorState(int value) {
            this.value = value;
        }
    }
}
