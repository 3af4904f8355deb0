/*
 * Fifteen cooling unit analog inputs, each constant carrying a fixed display label and a unit
 * string that getName and getUnit hand back unchanged; temperatures are in K, vacuums in mbar and
 * the helium pressures in bar.
 */
package ch.bruker.bfb.nodetree.node.cu5io;

import java.io.Serializable;

/**
 * Cooling unit analog inputs, with their labels and units.
 */
public enum Cu5IoInputStatePropertyId implements Serializable {

    CU5IO_INSERT_TEMPERATURE("Insert Temperature", "K"),
    CU5IO_STAGE1_TEMPERATURE("Stage 1 Temperature", "K"),
    CU5IO_STAGE2_TEMPERATURE("Stage 2 Temperature", "K"),
    CU5IO_CRP_VACUUM("CRP Vacuum", "mbar"),
    CU5IO_PREAMP_TEMPERATURE("Preamp Temperature", "K"),
    CU5IO_CCIN_TEMPERATURE("CC In Temperature", "K"),
    CU5IO_CCOUT_TEMPERATURE("CC Out Temperature", "K"),
    CU5IO_WCIN_TEMPERATURE("WC In Temperature", "K"),
    CU5IO_WCOUT_TEMPERATURE("WC Out Temperature", "K"),
    CU5IO_SAMPLE_TEMPERATURE("Sample Temperature", "K"),
    CU5IO_BOTTOM_TEMPERATURE("Bottom Temperature", "K"),
    CU5IO_HESUP_PRESSURE("He Supply Pressure", "bar"),
    CU5IO_HERET_PRESSURE("He Return Pressure", "bar"),
    CU5IO_CU_VACUUM("CU Vacuum", "mbar"),
    CU5IO_LCOUT_TEMPERATURE("LC Out Temperature", "K");

    /**
     * Set once by the constructor, so labels never change at run time; getName returns this label,
     * while the enum's own name() still gives the constant's identifier.
     */
    private final String defaultName;
    private final String unit;

    private Cu5IoInputStatePropertyId(String name, String unit) {
        this.defaultName = name;
        this.unit = unit;
    }

    public String getName() {
        return this.defaultName;
    }

    /**
     * Only a unit symbol, not a label.
     */
    public String getUnit() {
        return this.unit;
    }
}
