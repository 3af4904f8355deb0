package ch.bruker.bfb.nodetree;

import java.io.Serializable;
import java.util.Arrays;

/**
 * The place of a node in a BFB tree: the serial port of the root node and the child index on
 * each hub layer below it.
 */
public class BfbTreePosition implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String port;
    private final int[] path;

    /**
     * @param port the serial port of the tree
     * @param path the child index on each layer; none for the root node
     */
    public BfbTreePosition(String port, int... path) {
        this.port = port;
        this.path = path.clone();
    }

    /**
     * @return the child index on each layer below the root
     */
    public int[] getPath() {
        return path.clone();
    }

    /**
     * @param childIndex a port of the node at this position
     * @return the position of the child on that port
     */
    public BfbTreePosition child(int childIndex) {
        int[] p = Arrays.copyOf(path, path.length + 1);
        p[path.length] = childIndex;
        return new BfbTreePosition(port, p);
    }

    /**
     * @return e.g. "/dev/ttyUSB0" for a root node, "/dev/ttyUSB0:0.2" below it
     */
    public String getPositionString() {
        StringBuilder sb = new StringBuilder(port);
        for (int i = 0; i < path.length; i++) {
            sb.append(i == 0 ? ':' : '.').append(path[i]);
        }
        return sb.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof BfbTreePosition)) {
            return false;
        }
        BfbTreePosition other = (BfbTreePosition) o;
        return port.equals(other.port) && Arrays.equals(path, other.path);
    }

    @Override
    public int hashCode() {
        return port.hashCode() * 31 + Arrays.hashCode(path);
    }

    @Override
    public String toString() {
        return getPositionString();
    }
}
