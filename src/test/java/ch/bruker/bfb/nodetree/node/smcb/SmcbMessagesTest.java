/*
 * Checks SMCB message encoding and decoding. A PWM command is built from put values, and its BFB
 * message bytes are compared. The parser is fed hand-made byte arrays, plus arrays one byte short
 * of each size for the null case.
 */
package ch.bruker.bfb.nodetree.node.smcb;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

import ch.bruker.bfb.message.BfbMessageData;

class SmcbMessagesTest {

    @Test
    void thePwmCommandCarriesOutputValueAndFrequencyAtTheirOffsets() {
        SmcbPwmCommand command = new SmcbPwmCommand(SmcbPwmCommand.PwmOutputId.PWM_OUTPUT_301);
        command.put(SmcbPwmPropertyId.SMCB_PWM_VALUE, 55);
        command.put(SmcbPwmPropertyId.SMCB_PWM_FREQUENCY, 300);
        BfbMessageData m = command.getPwmCommandBfbMessage().getData();
        assertEquals(148, m.getId());
        // The value 55 comes out as 0x26, 0x02, which is 0x0226 = 550 read little-endian. The
        // frequency 300 comes out as 0x2C, 0x01, which is 0x012C read little-endian.
        assertArrayEquals(new int[] {4, 0x26, 0x02, 0x2C, 0x01}, m.getData());
    }

    @Test
    void theParserReadsWellFormedMessagesAndRefusesShortOnes() {
        SmcbMessageParser parser = new SmcbMessageParser();
        byte[] analog = new byte[40];
        // Bytes 4 and 5 read little-endian give 0x2710, which is 10000.
        analog[4] = 0x10;
        analog[5] = 0x27;
        analog[39] = (byte) 0x80;
        SmcbAnalogInputState a = parser.parseAnalogInputState(analog);
        assertEquals(10000, a.get(SmcbAnalogInputStatePropertyId.SMCB_PT1000_2_TEMPERATURE).getRaw());
        assertEquals(Integer.MIN_VALUE, a.get(SmcbAnalogInputStatePropertyId.SMCB_CPU_TEMPERATURE).getRaw());

        // Byte 0 gives inputs 5, binary 101, so bit 2 is set and bit 1 is clear. Bytes 4 and 5
        // give outputs 0x80 | 0x01 << 8 = 0x180, which sets output bit 7.
        SmcbDigitalSignalState d = parser.parseDigialSignalState(new byte[] {0x05, 0, 0, 0, (byte) 0x80, 1, 0, 0});
        assertEquals(5, d.get(SmcbDigitalSignalStatePropertyId.SMCB_DIG_INPUTS));
        assertEquals(true, d.get(SmcbDigitalSignalStatePropertyId.SMCB_DIG_INPUT_2));
        assertEquals(false, d.get(SmcbDigitalSignalStatePropertyId.SMCB_DIG_INPUT_1));
        assertEquals(0x180, d.get(SmcbDigitalSignalStatePropertyId.SMCB_DIG_OUTPUTS));
        assertEquals(true, d.get(SmcbDigitalSignalStatePropertyId.SMCB_DIG_OUTPUT_7));

        byte[] pwm = new byte[24];
        // Bytes 20 and 21 read little-endian give 0x01F4 = 500, the value of output 303, and byte
        // 22 holds its frequency.
        pwm[20] = (byte) 0xF4;
        pwm[21] = 0x01;
        pwm[22] = 30;
        SmcbPwmOutputState p = parser.parsePwmOutputState(pwm);
        assertEquals((short) 500, p.get(SmcbPwmPropertyId.SMCB_PWM_VALUE_OUTPUT_303));
        assertEquals((short) 30, p.get(SmcbPwmPropertyId.SMCB_PWM_FREQUENCY_OUTPUT_303));

        // Each length is one below the size the well-formed cases use: 40, 8 and 24.
        assertNull(parser.parseAnalogInputState(new byte[39]));
        assertNull(parser.parseDigialSignalState(new byte[7]));
        assertNull(parser.parsePwmOutputState(new byte[23]));
    }
}
