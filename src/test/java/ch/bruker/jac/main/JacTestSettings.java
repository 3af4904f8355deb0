/*
 * Writes jac.properties into the given folder with the CRCO port, a hubs path inside that folder,
 * fixed storage, BIS, system and time-zone keys, then any extra lines, and writes a bis.properties
 * beside it before returning the jac.properties file.
 */
package ch.bruker.jac.main;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * A settings file in a fresh folder, with the CRCO and hubs lines pointed at the given ports.
 */
public final class JacTestSettings {

    private JacTestSettings() {
    }

    public static File write(File dir, String crcoPort, String... extraLines) throws IOException {
        StringBuilder s = new StringBuilder();
        s.append("port.crco=").append(crcoPort).append('\n');
        s.append("port.hubs=").append(dir).append("/nohubs\n");
        s.append("storage.file=data.properties\nbis.file=bis.properties\nsystem.type=0\nsystem.name=JAC\ntime.zone=UTC\n");
        for (String line : extraLines) {
            s.append(line).append('\n');
        }
        File settings = new File(dir, "jac.properties");
        // Both files are created or overwritten, so a second call on one folder leaves only the
        // last contents.
        Files.writeString(settings.toPath(), s.toString());
        Files.writeString(new File(dir, "bis.properties").toPath(), "Name=JAC\nProductID=H1234\nECL=02\nSerialNumber=0042\n");
        return settings;
    }
}
