/*
 * Checks the CRCO device driver's rules with no serial line: a subclass records each request
 * payload and answers it from a test function. Each test picks a firmware version and a reply
 * behaviour, then asserts on return values, device status, error text and the exact bytes sent.
 */
package ch.bruker.sbsb.crco;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.junit.jupiter.api.Test;

import ch.bruker.crco.config.RetrofitCuPublicDefinitions.CrcoFirmwareVersion;
import ch.bruker.jac.config.ErrorParameter;
import ch.bruker.jac.config.Parameter;
import ch.bruker.jac.config.SimpleFloatParameter;
import ch.bruker.sbsb.SbsbMessage;

/**
 * The device driver's rules, with the line replaced by a function from request to reply payload.
 */
class CrcoSbsbDeviceRulesTest {

    /**
     * Passes null to the driver constructor and sets the firmware version and error parameter
     * fields directly; payloads are recorded in order, and a null from the function stands for a
     * device that does not answer.
     */
    static class FakeLineDevice extends CrcoSbsbDevice {
        final List<int[]> requests = new ArrayList<int[]>();
        final Function<int[], int[]> device;

        FakeLineDevice(CrcoFirmwareVersion version, Function<int[], int[]> device) {
            super(null);
            this.firmwareVersion = version;
            this.errorParameter = new ErrorParameter();
            this.device = device;
        }

        @Override
        protected synchronized SbsbMessage transmit(SbsbMessage message) {
            requests.add(message.getData());
            int[] reply = device.apply(message.getData());
            return reply == null ? null : new SbsbMessage(1, 66, reply);
        }
    }

    @Test
    void firmwareVersionGatesChooseOrSkipTheRequest() {
        // With AG the version read yields 0 although the reply carries 7, and channel 5 is
        // refused; one recorded request shows neither of them reached the line.
        FakeLineDevice old = new FakeLineDevice(CrcoFirmwareVersion.FIRMWARE_VERSION_AG, r -> new int[] {r[0], r[1], 0, 7});
        assertEquals(0, old.readCryoPlatformVersion());
        assertTrue(old.setSetpoint(1, 77.5f));
        assertFalse(old.setSetpoint(5, 77.5f));
        assertEquals(1, old.requests.size());
        assertArrayEquals(new int[] {'I', 'W', 0xBC, 0x2E, 0x01, 0x00}, old.requests.get(0));

        // With BA the version comes from reply byte 3, and channel 5 gets an 'x' 'd' 5 prefix;
        // index 1 is used because request 0 was the version read.
        FakeLineDevice ba = new FakeLineDevice(CrcoFirmwareVersion.FIRMWARE_VERSION_BA, r -> new int[] {r[0], r[1], r[2], 3});
        assertEquals(3, ba.readCryoPlatformVersion());
        assertTrue(ba.setSetpoint(5, 77.5f));
        assertArrayEquals(new int[] {'x', 'd', 5, 'W', 0xBC, 0x2E, 0x01, 0x00}, ba.requests.get(1));
    }

    @Test
    void setterResultsFollowTheReplyAndItsStatusByte() {
        FakeLineDevice ok = new FakeLineDevice(CrcoFirmwareVersion.FIRMWARE_VERSION_BF, r -> new int[] {r[0], r[1], 0});
        assertTrue(ok.setMinSampleT(100f));
        assertTrue(ok.setValve(3, 1));
        // Status 1 fails setMinSampleT but not setValve, so only the former looks at the status
        // byte.
        FakeLineDevice refused = new FakeLineDevice(CrcoFirmwareVersion.FIRMWARE_VERSION_BF, r -> new int[] {r[0], r[1], 1});
        assertFalse(refused.setMinSampleT(100f));
        assertTrue(refused.setValve(3, 1));
        FakeLineDevice silent = new FakeLineDevice(CrcoFirmwareVersion.FIRMWARE_VERSION_BF, r -> null);
        assertFalse(silent.setValve(3, 1));
        assertEquals(CrcoSbsbDevice.SbsbDeviceStatus.ERROR, silent.getDeviceStatus());

        int[] error = {0xFF, 0x11, 'C', 'R', 'C', 'O', 'b', 'a', 'd'};
        // After the 0xFF error reply the driver must send an 'E' request as its second request;
        // the expected text shows the code in hex and splits the reply's characters after the
        // first four.
        FakeLineDevice failing = new FakeLineDevice(CrcoFirmwareVersion.FIRMWARE_VERSION_BF, r -> r[0] == 'E' ? new int[] {'E', 0} : error);
        assertFalse(failing.setValve(3, 1));
        assertEquals("Error 0x11 from CRCO: bad", failing.errorParameter.getValue());
        assertEquals('E', failing.requests.get(1)[0]);
        assertEquals(CrcoSbsbDevice.SbsbDeviceStatus.ERROR, failing.getDeviceStatus());

        FakeLineDevice asking = new FakeLineDevice(CrcoFirmwareVersion.FIRMWARE_VERSION_BF, r -> new int[] {0xFE, 'R', 0, 0, 0, 0, 10, 'x', 0});
        assertNull(asking.readStatus(100));
        assertEquals(CrcoSbsbDevice.SbsbDeviceStatus.FIRMWARE_REQUESTED, asking.getDeviceStatus());
    }

    @Test
    void downloadSendsTheRequestedBlocksFromTheRequestedPosition() {
        byte[] data = new byte[95];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (i * 7);
        }
        // The image is the name "fw", a zero byte, then 95 data bytes whose distinct values i * 7
        // expose any misplaced block.
        byte[] image = new byte[3 + data.length];
        image[0] = 'f';
        image[1] = 'w';
        System.arraycopy(data, 0, image, 3, data.length);
        ByteArrayOutputStream received = new ByteArrayOutputStream();
        int[] next = {0};
        boolean[] askedAgain = {false};
        FakeLineDevice device = new FakeLineDevice(CrcoFirmwareVersion.FIRMWARE_VERSION_BF, r -> {
            if (r[0] == 0xFE) {
                // Position is little-endian in bytes 2 and 3, length in byte 6, data from byte 7;
                // asked for 20 at a time, 95 bytes arrive as four full blocks and a last one of
                // 15, which gets the end reply.
                int pos = r[2] | r[3] << 8;
                assertEquals(next[0], pos);
                for (int i = 0; i < r[6]; i++) {
                    received.write(r[7 + i]);
                }
                next[0] = pos + r[6];
                if (r[6] < 20) {
                    return new int[] {'Z', 'X', 0};
                }
                // after the second block the device asks for the first 10 bytes again
                if (next[0] == 40 && !askedAgain[0]) {
                    askedAgain[0] = true;
                    received.reset();
                    next[0] = 0;
                    return new int[] {0xFE, 'R', 0, 0, 0, 0, 20, 'f', 'w', 0};
                }
            }
            // Any other request must be the opening 'Z' 'X' request carrying the image name with
            // its zero byte.
            assertTrue(r[0] == 0xFE || (r[0] == 'Z' && r[1] == 'X' && r[2] == 'f' && r[3] == 'w' && r[4] == 0));
            return new int[] {0xFE, 'R', next[0] & 0xFF, next[0] >> 8, 0, 0, 20, 'f', 'w', 0};
        });
        SimpleFloatParameter progress = new SimpleFloatParameter(0, 0, 100, 0.1f, Parameter.ParameterStorageClass.VOLATILE, "",
                Parameter.ParameterAccessLevel.PAR_READ_ONLY);
        assertTrue(device.firmwareDownload(image, progress));
        assertArrayEquals(data, received.toByteArray());
        assertEquals(100f, progress.getValue());
        assertFalse(device.firmwareDownload("noname".getBytes(), progress));
        FakeLineDevice refusing = new FakeLineDevice(CrcoFirmwareVersion.FIRMWARE_VERSION_BF, r -> new int[] {'Z', 'X', 1});
        // Status 1 to the opening request must end the download with false within five seconds.
        assertFalse(assertTimeoutPreemptively(Duration.ofSeconds(5), () -> refusing.firmwareDownload(image, progress)));
    }
}
