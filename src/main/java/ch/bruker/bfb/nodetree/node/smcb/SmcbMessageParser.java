/*
 * Turns raw SMCB reply payloads into state objects keyed by property ids: analog readings, digital
 * input and output bits, and PWM settings. Each parse method reads its fields in a fixed order
 * through a BfbParseIndex that starts at 0 and is shared by successive BfbParseUtil calls, so the
 * order of the puts must follow the byte layout. If any step throws, the method logs the message
 * as hex, prints the stack trace and returns null, so callers must check for null. The methods are
 * synchronized on the parser, though each keeps its working data in locals.
 */
package ch.bruker.bfb.nodetree.node.smcb;

import ch.bruker.bfb.message.parser.BfbParseIndex;
import ch.bruker.bfb.message.parser.BfbParseUtil;
import ch.bruker.util.BConversion;
import ch.bruker.util.BUtil;

import java.io.Serializable;

/**
 * 
 * Parser for SMCB messages. It takes a byte array, parses it and returns an
 * object to hold the message data, or null on a parse error.
 * 
 * 
 */
public class SmcbMessageParser implements Serializable {

    private static final long serialVersionUID = -483072268817931085L;

    public SmcbMessageParser() {
    }

    /**
     * Reads ten ints in sequence and wraps each in an SmcbSensorValue: PT1000 1 and 2, board
     * temperature, system pressure, 24 V current, 24 V, 5 V and 3.3 V voltages, driver voltage,
     * then CPU temperature.
     */
    public synchronized SmcbAnalogInputState parseAnalogInputState(byte[] msg) {
        SmcbAnalogInputState state = new SmcbAnalogInputState();

        // The same index is handed to every read, so each getInt continues where the last one
        // stopped; inserting or reordering a put shifts every later field.
        BfbParseIndex index = new BfbParseIndex(0);
        try {
            state.put(SmcbAnalogInputStatePropertyId.SMCB_PT1000_1_TEMPERATURE,
                    new SmcbSensorValue(BfbParseUtil.getInt(msg, index)));
            state.put(SmcbAnalogInputStatePropertyId.SMCB_PT1000_2_TEMPERATURE,
                    new SmcbSensorValue(BfbParseUtil.getInt(msg, index)));

            state.put(SmcbAnalogInputStatePropertyId.SMCB_BOARD_TEMPERATURE,
                    new SmcbSensorValue(BfbParseUtil.getInt(msg, index)));

            state.put(SmcbAnalogInputStatePropertyId.SMCB_SYSTEM_PRESSURE,
                    new SmcbSensorValue(BfbParseUtil.getInt(msg, index)));

            state.put(SmcbAnalogInputStatePropertyId.SMCB_24V_SUPPLY_CURRENT,
                    new SmcbSensorValue(BfbParseUtil.getInt(msg, index)));
            state.put(SmcbAnalogInputStatePropertyId.SMCB_24V_SUPPLY_VOLTAGE,
                    new SmcbSensorValue(BfbParseUtil.getInt(msg, index)));
            state.put(SmcbAnalogInputStatePropertyId.SMCB_5V_SUPPLY_VOLTAGE,
                    new SmcbSensorValue(BfbParseUtil.getInt(msg, index)));
            state.put(SmcbAnalogInputStatePropertyId.SMCB_3V3_SUPPLY_VOLTAGE,
                    new SmcbSensorValue(BfbParseUtil.getInt(msg, index)));
            state.put(SmcbAnalogInputStatePropertyId.SMCB_24V_DRIVER_VOLTAGE,
                    new SmcbSensorValue(BfbParseUtil.getInt(msg, index)));
            state.put(SmcbAnalogInputStatePropertyId.SMCB_CPU_TEMPERATURE,
                    new SmcbSensorValue(BfbParseUtil.getInt(msg, index)));

        } catch (Exception e) {
            // The full message is dumped in hex for diagnosis, and the partly filled state is then
            // dropped so callers never receive half-parsed data.
            BUtil.println("SmcbMessageParser.parseAnalogInputState(): Parse error parsing:"
                    + BConversion.byteArrayToHexString(msg));
            e.printStackTrace();
            state = null;
        }

        return state;
    }

    /**
     * Reads eight bytes: four for the inputs, then four for the outputs. Each bit of a group's
     * first byte becomes one boolean, and the whole four-byte group is also stored as one int
     * under the aggregate key.
     */
    public synchronized SmcbDigitalSignalState parseDigialSignalState(byte[] msg) {
        SmcbDigitalSignalState state = new SmcbDigitalSignalState();
        BfbParseIndex index = new BfbParseIndex(0);
        try {
            // only the first of the four input bytes carries the single bits
            byte inbyte1 = BfbParseUtil.getByte(msg, index);
            // The other three input bytes are read only to move the index on to offset 4, where
            // the output bytes start.
            BfbParseUtil.getByte(msg, index);
            BfbParseUtil.getByte(msg, index);
            BfbParseUtil.getByte(msg, index);

            // The aggregate word is converted by BConversion straight from msg, without using the
            // parse index, which already points at offset 4 here.
            state.put(SmcbDigitalSignalStatePropertyId.SMCB_DIG_INPUTS,
                    BConversion.byteArrayToInt(msg));

            // Each mask tests one bit, from 0x1 for input 0 to 0x80 for input 7; e.g. inbyte1 0x05
            // sets inputs 0 and 2. For 0x80 the test still works: the byte widens to int
            // 0xFFFFFF80, and & 0x80 leaves 128, which is > 0.
            state.put(SmcbDigitalSignalStatePropertyId.SMCB_DIG_INPUT_0,
                    (inbyte1 & 0x1) > 0);
            state.put(SmcbDigitalSignalStatePropertyId.SMCB_DIG_INPUT_1,
                    (inbyte1 & 0x2) > 0);
            state.put(SmcbDigitalSignalStatePropertyId.SMCB_DIG_INPUT_2,
                    (inbyte1 & 0x4) > 0);
            state.put(SmcbDigitalSignalStatePropertyId.SMCB_DIG_INPUT_3,
                    (inbyte1 & 0x8) > 0);
            state.put(SmcbDigitalSignalStatePropertyId.SMCB_DIG_INPUT_4,
                    (inbyte1 & 0x10) > 0);
            state.put(SmcbDigitalSignalStatePropertyId.SMCB_DIG_INPUT_5,
                    (inbyte1 & 0x20) > 0);
            state.put(SmcbDigitalSignalStatePropertyId.SMCB_DIG_INPUT_6,
                    (inbyte1 & 0x40) > 0);
            state.put(SmcbDigitalSignalStatePropertyId.SMCB_DIG_INPUT_7,
                    (inbyte1 & 0x80) > 0);

            // only the first of the four output bytes carries the single bits
            byte outbyte1 = BfbParseUtil.getByte(msg, index);
            // Skips the remaining three output bytes, which leaves the index at 8.
            BfbParseUtil.getByte(msg, index);
            BfbParseUtil.getByte(msg, index);
            BfbParseUtil.getByte(msg, index);

            // Offset 4 is passed directly because the conversion does not take the parse index.
            state.put(SmcbDigitalSignalStatePropertyId.SMCB_DIG_OUTPUTS,
                    BConversion.byteArrayToInt(msg, 4));

            state.put(SmcbDigitalSignalStatePropertyId.SMCB_DIG_OUTPUT_0,
                    (outbyte1 & 0x1) > 0);
            state.put(SmcbDigitalSignalStatePropertyId.SMCB_DIG_OUTPUT_1,
                    (outbyte1 & 0x2) > 0);
            state.put(SmcbDigitalSignalStatePropertyId.SMCB_DIG_OUTPUT_2,
                    (outbyte1 & 0x4) > 0);
            state.put(SmcbDigitalSignalStatePropertyId.SMCB_DIG_OUTPUT_3,
                    (outbyte1 & 0x8) > 0);
            state.put(SmcbDigitalSignalStatePropertyId.SMCB_DIG_OUTPUT_4,
                    (outbyte1 & 0x10) > 0);
            state.put(SmcbDigitalSignalStatePropertyId.SMCB_DIG_OUTPUT_5,
                    (outbyte1 & 0x20) > 0);
            state.put(SmcbDigitalSignalStatePropertyId.SMCB_DIG_OUTPUT_6,
                    (outbyte1 & 0x40) > 0);
            state.put(SmcbDigitalSignalStatePropertyId.SMCB_DIG_OUTPUT_7,
                    (outbyte1 & 0x80) > 0);

        } catch (Exception e) {
            BUtil.println("SmcbMessageParser.parseDigialSignalState(): Parse error parsing:"
                    + BConversion.byteArrayToHexString(msg));
            e.printStackTrace();
            state = null;
        }

        return state;
    }

    /**
     * Reads twelve shorts as value and frequency pairs for outputs 1, 204, 207, 209, 301 and 303,
     * in the same order as PwmOutputId. Each short is stored exactly as read, with no factor
     * applied.
     */
    public synchronized SmcbPwmOutputState parsePwmOutputState(byte[] msg) {
        SmcbPwmOutputState state = new SmcbPwmOutputState();
        BfbParseIndex index = new BfbParseIndex(0);
        try {
            state.put(SmcbPwmPropertyId.SMCB_PWM_VALUE_OUTPUT_1, BfbParseUtil.getShort(msg, index));
            state.put(SmcbPwmPropertyId.SMCB_PWM_FREQUENCY_OUTPUT_1, BfbParseUtil.getShort(msg, index));
            state.put(SmcbPwmPropertyId.SMCB_PWM_VALUE_OUTPUT_204, BfbParseUtil.getShort(msg, index));
            state.put(SmcbPwmPropertyId.SMCB_PWM_FREQUENCY_OUTPUT_204, BfbParseUtil.getShort(msg, index));
            state.put(SmcbPwmPropertyId.SMCB_PWM_VALUE_OUTPUT_207, BfbParseUtil.getShort(msg, index));
            state.put(SmcbPwmPropertyId.SMCB_PWM_FREQUENCY_OUTPUT_207, BfbParseUtil.getShort(msg, index));
            state.put(SmcbPwmPropertyId.SMCB_PWM_VALUE_OUTPUT_209, BfbParseUtil.getShort(msg, index));
            state.put(SmcbPwmPropertyId.SMCB_PWM_FREQUENCY_OUTPUT_209, BfbParseUtil.getShort(msg, index));
            state.put(SmcbPwmPropertyId.SMCB_PWM_VALUE_OUTPUT_301, BfbParseUtil.getShort(msg, index));
            state.put(SmcbPwmPropertyId.SMCB_PWM_FREQUENCY_OUTPUT_301, BfbParseUtil.getShort(msg, index));
            state.put(SmcbPwmPropertyId.SMCB_PWM_VALUE_OUTPUT_303, BfbParseUtil.getShort(msg, index));
            state.put(SmcbPwmPropertyId.SMCB_PWM_FREQUENCY_OUTPUT_303, BfbParseUtil.getShort(msg, index));

        } catch (Exception e) {
            BUtil.println("SmcbMessageParser.parsePwmOutputState(): Parse error parsing:"
                    + BConversion.byteArrayToHexString(msg));
            e.printStackTrace();
            state = null;
        }
        return state;
    }

    /**
     * Tunnel messages are not parsed; always returns null.
     */
    public byte[] parseTunnelMsg(byte[] byteMessage) {
        return null;
    }

}
