/*
 * Checks the value rules of the parameter classes: range checks in setValue, the clamping
 * setValueBestEffort path, enum values held as entry keys, and which values a Configuration
 * restores from its storage file when parameters are added.
 */
package ch.bruker.jac.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

import ch.bruker.jac.config.Parameter.ParameterAccessLevel;
import ch.bruker.jac.config.Parameter.ParameterStorageClass;

class ParameterTest {

    @Test
    void setValueRefusesValuesOutOfRangeButNotOffStep() {
        SimpleFloatParameter f = new SimpleFloatParameter(Float.NaN, 0f, 10f, 1f, ParameterStorageClass.VOLATILE, "", ParameterAccessLevel.PAR_PUBLIC);
        assertTrue(Float.isNaN(f.getValue()));
        // 10.5 is above the maximum 10 and NaN is refused too. Yet 0.116 is accepted and kept
        // exactly although the step is 1.
        assertFalse(f.setValue(10.5f));
        assertFalse(f.setValue(Float.NaN));
        assertTrue(f.setValue(0.116f));
        assertEquals(0.116f, f.getValue());
        SimpleInt32Parameter i = new SimpleInt32Parameter(273, 273, 400, 1, ParameterStorageClass.VOLATILE, "", ParameterAccessLevel.PAR_PUBLIC);
        // 272 is below the minimum 273, and the failed text parse also leaves the value at 273.
        assertFalse(i.setValue(272));
        assertFalse(i.setValueFromText("abc"));
        assertEquals(273, i.getValue());
    }

    @Test
    void bestEffortTakesNaNClampsAndBypassesAnOverriddenSetValue() {
        AtomicInteger setValueCalls = new AtomicInteger();
        AtomicInteger updates = new AtomicInteger();
        // The anonymous subclass counts the calls to setValue and to updateRelatedObjects.
        FloatParameter f = new FloatParameter(0f, -2500f, 2500f, 0.1f, ParameterStorageClass.VOLATILE, "", ParameterAccessLevel.PAR_READ_ONLY) {
            @Override
            public boolean setValue(float value) {
                setValueCalls.incrementAndGet();
                return super.setValue(value);
            }

            @Override
            public JacPublicDefinitions.ConfigurationError updateRelatedObjects() {
                updates.incrementAndGet();
                return JacPublicDefinitions.ConfigurationError.JAC_DEF_OK;
            }
        };
        // NaN is taken as is, -1.5 is in range, and 9999 is clamped to the maximum 2500.
        f.setValueBestEffort(Float.NaN);
        assertTrue(Float.isNaN(f.getValue()));
        f.setValueBestEffort(-1.5f);
        assertEquals(-1.5f, f.getValue());
        f.setValueBestEffort(9999f);
        assertEquals(2500f, f.getValue());
        // The zero count shows the best-effort path never goes through the overridden setValue.
        assertEquals(0, setValueCalls.get());
        f.setValueAndUpdate(2500f);
        f.setValueAndUpdate(2500f);
        // Both calls update, so an unchanged value still triggers updateRelatedObjects.
        assertEquals(2, updates.get());
    }

    @Test
    void enumValuesAreTheRawKeysOfTheEntries() {
        TreeMap<Integer, String> entries = new TreeMap<Integer, String>();
        entries.put(-1, "from PICS");
        entries.put(105, "bf");
        SimpleEnumParameter e = new SimpleEnumParameter(0, entries, ParameterStorageClass.VOLATILE, "", ParameterAccessLevel.PAR_PUBLIC);
        // The start value 0 is not a key but is kept as given. Values are the keys -1 and 105, not
        // positions.
        assertEquals(0, e.getValue());
        assertTrue(e.setValue(105));
        assertEquals(105, e.getValue());
        // 1 is not a key, so setValue refuses it, and setValueBestEffort ignores 7, leaving 105.
        assertFalse(e.setValue(1));
        e.setValueBestEffort(7);
        assertEquals(105, e.getValue());
        // The text parses as the key number.
        assertTrue(e.setValueFromText("-1"));
        assertEquals(-1, e.getValue());

        SimpleTimeDiscreteControlParameter command = new SimpleTimeDiscreteControlParameter(-1, entries,
                ParameterStorageClass.VOLATILE, "", ParameterAccessLevel.PAR_PUBLIC);
        assertTrue(command.setValue(105));
        // After setToNoOperation(105) the value is -1 again, the value the parameter was built
        // with.
        command.setToNoOperation(105);
        assertEquals(-1, command.getValue());
    }

    @Test
    void nonVolatileValuesComeBackAndAStoredValueOutOfRangeIsRefused(@org.junit.jupiter.api.io.TempDir java.nio.file.Path dir) throws Exception {
        java.io.File file = dir.resolve("data.properties").toFile();
        Configuration c1 = new Configuration(file);
        SimpleInt32Parameter timeout = new SimpleInt32Parameter(600, 0, 3600, 1, ParameterStorageClass.NON_VOLATILE, "", ParameterAccessLevel.PAR_PROTECTED);
        SimpleInt32Parameter volatileOne = new SimpleInt32Parameter(1, 0, 3600, 1, ParameterStorageClass.VOLATILE, "", ParameterAccessLevel.PAR_PROTECTED);
        c1.addParameter("T", timeout);
        c1.addParameter("V", volatileOne);
        timeout.setValue(20);
        volatileOne.setValue(20);
        c1.storeNonVolatile();
        // U is appended by hand with 9999, beyond the range 0 to 10 it is registered with later.
        java.nio.file.Files.writeString(file.toPath(), java.nio.file.Files.readString(file.toPath()) + "U=9999\n");

        Configuration c2 = new Configuration(file);
        SimpleInt32Parameter timeout2 = new SimpleInt32Parameter(600, 0, 3600, 1, ParameterStorageClass.NON_VOLATILE, "", ParameterAccessLevel.PAR_PROTECTED);
        SimpleInt32Parameter volatile2 = new SimpleInt32Parameter(1, 0, 3600, 1, ParameterStorageClass.VOLATILE, "", ParameterAccessLevel.PAR_PROTECTED);
        SimpleInt32Parameter refused = new SimpleInt32Parameter(5, 0, 10, 1, ParameterStorageClass.NON_VOLATILE, "", ParameterAccessLevel.PAR_PROTECTED);
        c2.addParameter("T", timeout2);
        c2.addParameter("V", volatile2);
        c2.addParameter("U", refused);
        // Adding a parameter loads its stored value. T gets 20 back, volatile V keeps its start
        // value 1, and U keeps 5 because 9999 is out of range.
        assertEquals(20, timeout2.getValue());
        assertEquals(1, volatile2.getValue());
        assertEquals(5, refused.getValue());
    }
}
