/*
 * Starts the JAC framework from a settings file and waits for the node tree manager to report an
 * LMCB node. When one shows up, it runs that node's calls and prints each result, while a
 * registered handler prints the messages the node sends. It then builds an SMCB PWM command and
 * feeds made-up byte arrays to the SMCB parser, which needs no node, and finally stops the
 * framework and exits.
 */
package ch.bruker.bfb;

import ch.bruker.bfb.message.BfbMessageData;
import ch.bruker.bfb.nodetree.node.AbstractSpecificNode;
import ch.bruker.bfb.nodetree.node.SpecificLMCBNode;
import ch.bruker.bfb.nodetree.node.lmcb.LmcbIoDOPropertyId;
import ch.bruker.bfb.nodetree.node.smcb.SmcbMessageParser;
import ch.bruker.bfb.nodetree.node.smcb.SmcbPwmCommand;
import ch.bruker.bfb.nodetree.node.smcb.SmcbPwmPropertyId;
import ch.bruker.jac.main.JFramework;

import java.io.File;
import java.util.Arrays;

/**
 * Example of the BFB specific nodes: starts the program, takes the LMCB node the node tree
 * manager created and runs its calls with an event handler registered, then builds an SMCB PWM
 * command and parses sample SMCB messages.
 */
public final class BfbNodeExample {

    private BfbNodeExample() {
    }

    /**
     * @param args the settings file, "jac.properties" when none is given
     */
    public static void main(String[] args) throws Exception {
        // The first argument names the settings file; with no arguments "jac.properties" is used.
        JFramework framework = new JFramework(new File(args.length > 0 ? args[0] : "jac.properties"));
        framework.start();
        SpecificLMCBNode lmcb = null;
        // Polls up to 200 times, 100 ms apart, so it gives up after about 20 seconds; the sleep
        // still runs once after a node is found. Because getNodes is sorted by address and the
        // inner loop does not break, the LMCB with the highest address wins when there are
        // several.
        for (int i = 0; i < 200 && lmcb == null; i++) {
            for (AbstractSpecificNode n : framework.getNodeTreeManager().getNodes()) {
                if (n instanceof SpecificLMCBNode) {
                    lmcb = (SpecificLMCBNode) n;
                }
            }
            Thread.sleep(100);
        }
        if (lmcb == null) {
            System.out.println("no LMCB found");
        } else {
            runLmcb(lmcb);
        }
        // Runs even when no LMCB was found, since it uses no node.
        runSmcb();
        framework.stop();
        System.exit(0);
    }

    private static void runLmcb(SpecificLMCBNode lmcb) throws InterruptedException {
        System.out.println("LMCB at " + lmcb.getPositionString() + ", firmware " + lmcb.getFirmwareVersion());
        // The lambda is the BfbMessageEventHandlerIfc; it prints each message's id and its data
        // bytes, which BfbMessageData keeps in 0..255.
        lmcb.registerInputStateEventHandler((node, message) -> System.out.println(
                "handler: message " + message.getId() + " " + Arrays.toString(message.getData())));
        System.out.println("setDigitalIo: " + lmcb.setDigitalIo(LmcbIoDOPropertyId.LMCBIO_B_RELEASE_LIFT_BRAKE, true));
        System.out.println("tunnelMaLimitSwitches: " + lmcb.tunnelMaLimitSwitches());
        System.out.println("tunnelLiftLimitSwitches: " + lmcb.tunnelLiftLimitSwitches());
        System.out.println("tunnelEposOutputToBreak: " + lmcb.tunnelEposOutputToBreak(true));
        System.out.println("configureRS232Communication: " + lmcb.configureRS232Communication());
        System.out.println("ReportRS232TunnelMessages: " + lmcb.ReportRS232TunnelMessages());
        System.out.println("sendMaxonOpCode: " + lmcb.sendMaxonOpCode());
        System.out.println("sendMaxonControllerCommand: " + lmcb.sendMaxonControllerCommand(0));
        System.out.println("sendAck: " + lmcb.sendAck());
        // A message with id CMD_TUNNEL_TO_RS232 and the two data bytes 0 and 0x10.
        System.out.println("sendMaxonFrame: " + lmcb.sendMaxonFrame(new BfbMessageData(SpecificLMCBNode.CMD_TUNNEL_TO_RS232, 0, 0x10))
                + ", maxon sent " + lmcb.getMaxonSent());
        System.out.println("setLmcbWatchdog: " + lmcb.setLmcbWatchdog());
        System.out.println("keepAlifePacket: " + lmcb.keepAlifePacket());
        lmcb.readAnalogValues(false);
        lmcb.askForPeriodicalDigitalSignals();
        // Waits a second before returning so messages answering the requests above can still reach
        // the handler and be printed before the framework stops.
        Thread.sleep(1000);
    }

    private static void runSmcb() {
        SmcbPwmCommand command = new SmcbPwmCommand(SmcbPwmCommand.PwmOutputId.PWM_OUTPUT_207);
        command.put(SmcbPwmPropertyId.SMCB_PWM_VALUE, 55);
        command.put(SmcbPwmPropertyId.SMCB_PWM_FREQUENCY, 40);
        BfbMessageData pwm = command.getPwmCommandBfbMessage().getData();
        System.out.println("SMCB PWM command: id " + pwm.getId() + " " + Arrays.toString(pwm.getData()));
        SmcbMessageParser parser = new SmcbMessageParser();
        // Ten 4-byte slots: slot i holds i + 1 and 0x10 followed by two zero bytes, so slot 2 is
        // 3, 0x10, 0, 0.
        byte[] analog = new byte[40];
        for (int i = 0; i < 10; i++) {
            analog[4 * i] = (byte) (i + 1);
            analog[4 * i + 1] = 0x10;
        }
        System.out.println("SMCB analog: " + parser.parseAnalogInputState(analog));
        // The cast is needed because 0x81 (129) is above the byte range and becomes -127.
        System.out.println("SMCB digital: " + parser.parseDigialSignalState(new byte[] {0x05, 0, 0, 0, (byte) 0x81, 0, 0, 0}));
        byte[] pwmState = new byte[24];
        pwmState[4] = 50;
        pwmState[6] = 30;
        System.out.println("SMCB PWM state: " + parser.parsePwmOutputState(pwmState));
        // Ten zero bytes, a quarter of the 40 given above, to show the parser on a message that is
        // too short.
        System.out.println("SMCB short analog message: " + parser.parseAnalogInputState(new byte[10]));
    }
}
