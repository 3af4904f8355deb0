package ch.bruker.jac.config;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * A board information structure (BIS): text lines "key=value" with at least Name, ProductID,
 * ECL and SerialNumber.
 */
public class JacBis {

    /** The production data of the board. */
    public static class ProductionGroup {
        private final String productId;
        private final String ecl;
        private final String serialNumber;

        ProductionGroup(String productId, String ecl, String serialNumber) {
            this.productId = productId;
            this.ecl = ecl;
            this.serialNumber = serialNumber;
        }

        public String getProductID() {
            return productId;
        }

        public String getECL() {
            return ecl;
        }

        public String getSerialNumber() {
            return serialNumber;
        }
    }

    /** The name of the board. */
    public static class NameGroup {
        private final String name;

        NameGroup(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    public final ProductionGroup productionGroup;
    public final NameGroup nameGroup;

    /**
     * @param bis the BIS text
     * @throws IOException when the text cannot be read
     * @throws IllegalArgumentException when a field is missing
     */
    public JacBis(byte[] bis) throws IOException {
        Properties p = new Properties();
        p.load(new ByteArrayInputStream(bis));
        productionGroup = new ProductionGroup(field(p, "ProductID"), field(p, "ECL"), field(p, "SerialNumber"));
        nameGroup = new NameGroup(field(p, "Name"));
    }

    private static String field(Properties p, String key) {
        String v = p.getProperty(key);
        if (v == null) {
            throw new IllegalArgumentException("BIS field " + key + " missing");
        }
        return v;
    }
}
