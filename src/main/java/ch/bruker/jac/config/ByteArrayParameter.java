package ch.bruker.jac.config;

import ch.bruker.util.BUtil;

/**
 * A byte array value, e.g. a firmware image; clients read and write it as base64.
 */
public class ByteArrayParameter extends Parameter {
    private static final long serialVersionUID = 1L;

    private byte[] value;

    public ByteArrayParameter(byte[] defaultValue, ParameterStorageClass storageClass, ParameterAccessLevel accessLevel) {
        super(storageClass, "", accessLevel);
        this.value = defaultValue;
    }

    public synchronized byte[] getValue() {
        return value;
    }

    /**
     * @param value the new bytes
     * @return false for null, which is refused
     */
    public synchronized boolean setValue(byte[] value) {
        if (value == null) {
            return false;
        }
        this.value = value;
        return true;
    }

    @Override
    public String getValueAsText() {
        byte[] v = getValue();
        return BUtil.binaryDataToBase64String(v, v.length);
    }

    @Override
    public boolean setValueFromText(String text) {
        try {
            return setValue(BUtil.base64StringToBinaryData(text.trim()));
        } catch (RuntimeException e) {
            return false;
        }
    }
}
