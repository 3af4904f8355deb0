package ch.bruker.jac.config;

import ch.bruker.util.BUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Holds every parameter of the program under its name. NON_VOLATILE parameters keep their value
 * across a restart: they are stored as "name=value" lines in the data file and take the stored
 * value back when they are registered.
 */
public class Configuration {

    private final Map<String, Parameter> parameters = new LinkedHashMap<String, Parameter>();

    private final File storageFile;

    private final Properties stored = new Properties();

    /**
     * @param storageFile the data file of the NON_VOLATILE values; a missing or empty file starts
     *                    every parameter from its default
     */
    public Configuration(File storageFile) {
        this.storageFile = storageFile;
        if (storageFile.isFile()) {
            try (InputStream in = new FileInputStream(storageFile)) {
                stored.load(in);
            } catch (IOException e) {
                BUtil.println("Configuration: cannot read " + storageFile + ": " + e.getMessage());
            }
        }
    }

    /**
     * Registers a parameter whose displayed name and unit are already set.
     *
     * @param name the unique name
     * @param parameter the parameter
     */
    public synchronized void addParameter(String name, Parameter parameter) {
        parameters.put(name, parameter);
        parameter.registeredAs(name, this);
        String value = stored.getProperty(name);
        if (value != null && parameter.getStorageClass() == Parameter.ParameterStorageClass.NON_VOLATILE
                && !parameter.setValueFromText(value)) {
            BUtil.println("Configuration: stored value of " + name + " refused: " + value);
        }
    }

    /**
     * Sets the displayed name and unit on the parameter and registers it.
     *
     * @param name the unique name
     * @param parameter the parameter
     * @param displayedName the name shown to users
     * @param unit the unit
     */
    public synchronized void addParameter(String name, Parameter parameter, String displayedName, String unit) {
        parameter.setDisplayedNameAndUnit(displayedName, unit);
        addParameter(name, parameter);
    }

    /**
     * @param name a name
     * @return the parameter registered under it, or null
     */
    public synchronized Parameter getParameter(String name) {
        return parameters.get(name);
    }

    /**
     * @return the names of all parameters, in the order of registration
     */
    public synchronized List<String> getParameterNames() {
        return new ArrayList<String>(parameters.keySet());
    }

    /**
     * For clients: a parameter's value as text; an enum's key is followed by its label.
     *
     * @param name the parameter's name
     * @return its value as text
     * @throws IllegalArgumentException for an unknown name
     */
    public String readParameter(String name) {
        Parameter p = getParameter(name);
        if (p == null) {
            throw new IllegalArgumentException("unknown parameter " + name);
        }
        if (p instanceof EnumParameter) {
            int key = ((EnumParameter) p).getValue();
            String label = ((EnumParameter) p).getEntries().get(key);
            return key + (label == null ? "" : " (" + label + ")");
        }
        return p.getValueAsText();
    }

    /**
     * For clients: writes a parameter that is neither read-only nor private. The text is
     * converted to the parameter's type and set with setValue; then updateRelatedObjects() pushes
     * it on, and its result is the answer.
     *
     * @param name the parameter's name
     * @param value the value as text
     * @return the name of the resulting ConfigurationError
     */
    public String writeParameter(String name, String value) {
        Parameter p = getParameter(name);
        if (p == null) {
            return JacPublicDefinitions.ConfigurationError.JAC_DEF_PARAMETER_UNKNOWN.name();
        }
        if (p.getAccessLevel() == Parameter.ParameterAccessLevel.PAR_READ_ONLY
                || p.getAccessLevel() == Parameter.ParameterAccessLevel.PAR_PRIVATE) {
            return JacPublicDefinitions.ConfigurationError.JAC_DEF_PARAMETER_ACCESS_DENIED.name();
        }
        if (!p.setValueFromText(value)) {
            return JacPublicDefinitions.ConfigurationError.JAC_DEF_PARAMETER_WRITE_ERROR.name();
        }
        JacPublicDefinitions.ConfigurationError result = p.updateRelatedObjects();
        storeNonVolatile();
        return result.name();
    }

    /**
     * Writes the NON_VOLATILE values to the data file when one has changed since the last write.
     */
    public synchronized void storeNonVolatile() {
        Properties current = new Properties();
        current.putAll(stored);
        for (Map.Entry<String, Parameter> e : parameters.entrySet()) {
            if (e.getValue().getStorageClass() == Parameter.ParameterStorageClass.NON_VOLATILE) {
                current.setProperty(e.getKey(), e.getValue().getValueAsText());
            }
        }
        if (current.equals(stored)) {
            return;
        }
        File tmp = new File(storageFile.getPath() + ".tmp");
        try (OutputStream out = new FileOutputStream(tmp)) {
            current.store(out, "JAC non-volatile parameters");
        } catch (IOException e) {
            BUtil.println("Configuration: cannot write " + tmp + ": " + e.getMessage());
            return;
        }
        try {
            Files.move(tmp.toPath(), storageFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
            stored.clear();
            stored.putAll(current);
        } catch (IOException e) {
            BUtil.println("Configuration: cannot write " + storageFile + ": " + e.getMessage());
        }
    }
}
