package ch.bruker.bfb.nodetree.node.hubjac1;

/**
 * Receives the measurement telegrams of hub1.
 */
public interface HubJac1MeasurementTelegramEventHandlerIfc {

    void hubJac1MeasurementTelegramReceived(HubJac1MeasurementTelegram telegram);
}
