package ch.bruker.jac.logic.monitoring;

import ch.bruker.jac.config.ByteArrayParameter;
import ch.bruker.jac.config.Configuration;
import ch.bruker.jac.config.Parameter;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

/**
 * "MONITORING_PARAMETERS_XML": an XML document of the names and current values of the
 * parameters for remote monitoring, built when it is read. Blacklisted parameters are left
 * out.
 */
public class MonitoringXmlByteArrayParameter extends ByteArrayParameter {
    private static final long serialVersionUID = 1L;

    private final transient Configuration config;

    private final Set<String> blacklist = new HashSet<String>();

    public MonitoringXmlByteArrayParameter(Configuration config) {
        super(new byte[0], ParameterStorageClass.VOLATILE, ParameterAccessLevel.PAR_READ_ONLY);
        this.config = config;
    }

    /**
     * Leaves the parameter out of the document.
     *
     * @param parameterName its name
     */
    public synchronized void blacklist(String parameterName) {
        blacklist.add(parameterName);
    }

    @Override
    public synchronized byte[] getValue() {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<parameters>\n");
        for (String name : config.getParameterNames()) {
            Parameter p = config.getParameter(name);
            if (p == this || blacklist.contains(name)) {
                continue;
            }
            xml.append("  <parameter name=\"").append(escape(name)).append("\" unit=\"").append(escape(p.getUnit()))
                    .append("\">").append(escape(p.getValueAsText())).append("</parameter>\n");
        }
        xml.append("</parameters>\n");
        return xml.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
