package ch.bruker.bfb.nodetree.node.hubjac1;

/**
 * A measurement telegram of hub1: the supercap temperature in K, the supercap and supply
 * voltages in V.
 */
public class HubJac1MeasurementTelegram {
    public final int superCapTemperature;
    public final int superCapVoltage;
    public final int supplyVoltage;

    public HubJac1MeasurementTelegram(int superCapTemperature, int superCapVoltage, int supplyVoltage) {
        this.superCapTemperature = superCapTemperature;
        this.superCapVoltage = superCapVoltage;
        this.supplyVoltage = supplyVoltage;
    }
}
