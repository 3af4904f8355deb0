package ch.bruker.jac.logic;

/**
 * The once-a-second check the framework runs on the main controller.
 */
public final class PeriodicalCheck {

    /** What the framework tells the controller about the program. */
    public enum PeriodicalCheckState {
        RUNNING
    }

    /** What the controller answers. */
    public enum PeriodicalCheckResponse {
        CHECK_OK
    }

    private PeriodicalCheck() {
    }
}
