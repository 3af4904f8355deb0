package ch.bruker.jac.config;

import java.util.ArrayDeque;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The recent history of a watched parameter: its value once a second over the last minute, as
 * text separated by ';', oldest first.
 */
abstract class HistoryStringParameter extends StringParameter {
    private static final long serialVersionUID = 1L;

    private static final int SAMPLES = 60;

    private static final Timer sampler = new Timer("Parameter history", true);

    private final ArrayDeque<String> samples = new ArrayDeque<String>();

    HistoryStringParameter(final Parameter watched) {
        super("", ParameterStorageClass.VOLATILE, ParameterAccessLevel.PAR_READ_ONLY);
        sampler.schedule(new TimerTask() {
            @Override
            public void run() {
                sample(watched.getValueAsText());
            }
        }, 1000, 1000);
    }

    private synchronized void sample(String value) {
        if (samples.size() == SAMPLES) {
            samples.removeFirst();
        }
        samples.addLast(value);
        setValue(String.join(";", samples));
    }
}
