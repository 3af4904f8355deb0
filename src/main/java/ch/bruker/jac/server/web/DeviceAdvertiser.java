package ch.bruker.jac.server.web;

import ch.bruker.jac.logic.ApplicationSupervision;
import ch.bruker.util.BUtil;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.UnknownHostException;

/**
 * The Class DeviceAdvertiser joins the multicast group on the interface with a given address and
 * listens to search packets from clients.
 * <p>
 * After this service is running, the client remote address will be displayed on the terminal
 * with the following example message:
 * <p>
 * <i> Device discovery request from /10.0.2.1 </i><br>
 * <i> Device discovery request from /10.0.2.221 </i><br>
 * <i> Device discovery request from /192.168.1.120 </i><br>
 * <p>
 * The controller must be found with one of the displayed addresses.
 *
 */
public class DeviceAdvertiser {
    /** The Constant DEFAULT_MULTICAST_ADDRESS. */
    public static final String DEFAULT_MULTICAST_ADDRESS = "230.0.0.2";
    
    /** The Constant DEFAULT_LISTENING_PORT. */
    public static final int DEFAULT_LISTENING_PORT = 4446;
    
    /** The Constant DEFAULT_REPLY_PORT. */
    public static final int DEFAULT_REPLY_PORT = 4445;

    /** The multicast address. */
    private final InetAddress multicastAddress;

    /** The specific service id lock. */
    private Object specificServiceIdLock = new Object();

    /** The general service id. */
    private final String generalServiceId;

    /** The specific service id. */
    private String specificServiceId = null;

    /** The listening port. */
    private final int listeningPort;

    /** The reply port. */
    private final int replyPort;

    /** The socket. */
    private volatile MulticastSocket socket = null;

    /** The started. */
    private volatile boolean started = false;

    /** The dhcp address. */
    private InetAddress dhcpAddress = null;

	/**
	 * Instantiates a new device advertiser.
	 *
	 * @param serviceId the service id
	 */
	public DeviceAdvertiser(String serviceId) {

		this(serviceId, DEFAULT_MULTICAST_ADDRESS, DEFAULT_LISTENING_PORT, DEFAULT_REPLY_PORT);
	}

    /**
     * Instantiates a new device advertiser which will reply to any discovery requet containing
     * the given serviceId.
     *
     * @param serviceId         the service id
     * @param multicastAddress  the multicast address
     * @param listeningPort     the listening port
     * @param replyPort         the reply port
     */
    public DeviceAdvertiser(String serviceId, String multicastAddress, int listeningPort, int replyPort) {

        generalServiceId = serviceId;
        this.listeningPort = listeningPort;
        this.replyPort = replyPort;
        try {
            // A name that cannot be resolved fails construction with an unchecked exception,
            // before any socket is opened.
            this.multicastAddress = InetAddress.getByName(multicastAddress);
        } catch (UnknownHostException e) {
            throw new RuntimeException("Invalid multicast address");
        }
    }

    /**
     * Runs the device advertiser on the given interface address in the calling thread.
     * Blocks until the socket is closed by shutdown().
     *
     * @param serverAddress the address of the interface to advertise on
     */
    private void run(InetAddress serverAddress) {

    	// Registered before the socket opens; the finally block unregisters on every exit path,
    	// including the return for a normal shutdown.
    	ApplicationSupervision.registerThread(Thread.currentThread());	
        try {
        // get a multicast socket and join the multicast group
            socket = new MulticastSocket(listeningPort);
            // Selects the advertised interface for this socket, so the group join below happens on
            // that interface.
            socket.setInterface(serverAddress);
            socket.joinGroup(multicastAddress);
            BUtil.println("Advertising JAC device on " + serverAddress);
            BUtil.println("Listening for device discovery multicasts on " + multicastAddress.getHostAddress() + ":" + listeningPort);
            while (true) {
                // receive request packets
                byte[] buf = new byte[256];
                // A fresh 256-byte buffer on each pass; longer datagrams are cut to 256 bytes.
                DatagramPacket packet = new DatagramPacket(buf, buf.length);
                socket.receive(packet);

                // evaluate packet
                InetAddress clientAddress = packet.getAddress();
                // Payload is "serviceId" or "serviceId#replyPort"; limit 2 keeps any further '#'
                // in the port part. E.g. "JAC#5000" gives ["JAC", "5000"].
                String[] received = new String(packet.getData(), 0, packet.getLength()).split("#", 2);
                String receivedServiceId = received[0];
                // This local hides the replyPort field and only picks the destination port.
                // Without '#' or with a non-numeric port, the reply goes to 4445.
                int replyPort = DEFAULT_REPLY_PORT;
                try {
                    replyPort = Integer.parseInt(received[1]);
                } catch (Exception e) {
                }

                // Held while matching and replying, so setSpecificServiceId cannot change the id
                // between the two.
                synchronized (specificServiceIdLock) {
                    if (generalServiceId.equals(receivedServiceId) || (specificServiceId != null && specificServiceId.equals(receivedServiceId))) {
                        BUtil.println("Device discovery request from " + clientAddress + ". Sending unicast reply...");
                        sendReply(serverAddress, clientAddress, replyPort);
                    }
                }
            }
		} catch (IOException ioe) {
			// closing the socket throws an exception on reception. close is used to terminate this advertiser!
			if (!ioe.getMessage().toLowerCase().equals("socket closed")) {
				// Tells the close done by shutdown() apart from other failures by the exception's
				// message text.
				ioe.printStackTrace();
			}
			// else "normal" shutdown of the socket
			return;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ApplicationSupervision.unregisterThread(Thread.currentThread());
            if (socket != null) {
                try {
                    // Errors are ignored here, since the socket has usually already been closed by
                    // shutdown(). It is closed even when leaving the group fails.
                    socket.leaveGroup(multicastAddress);
                } catch (Exception e) {}
                socket.close();
            }
            BUtil.println("Device advertiser stopped");
        }
    }

    /**
     * Send reply to the given destination address and destination port number.
     *
     * @param serverAddress the server address
     * @param dstAddress the dst address
     * @param port the port
     */
    private void sendReply(InetAddress serverAddress, InetAddress dstAddress, int port) {
        DatagramSocket socket = null;
        try {
            // The local port is the replyPort field given at construction, not the port the client
            // asked for. Binding to serverAddress makes the reply come from the advertised
            // address.
            socket = new DatagramSocket(replyPort, serverAddress);
            String reply = serverAddress.getHostAddress();
            byte[] buf = reply.getBytes();
            DatagramPacket packet = new DatagramPacket(buf, 0, buf.length, dstAddress, port);
            BUtil.println("Sending reply from " + serverAddress + " to " + dstAddress + ", target port " + port);
            socket.send(packet);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (socket != null) {
                socket.close();
            }
        }
    }

    /**
     * Sets the specific service id which will be responded as well.
     *
     * @param specificServiceId the new specific service id
     */
    public void setSpecificServiceId(String specificServiceId) {
        synchronized (specificServiceIdLock) {
            this.specificServiceId = specificServiceId;
        }
    }
    
    /**
     * Shutdown  the internal run loop.
     */
    public void shutdown(){
        // Closing makes the blocked receive() in run() throw, which ends the loop.
        if (socket != null) {
        	socket.close();
        }
    }

	/**
	 * Checks the server for it's ip address and starts the device advertiser if all requirements are met.
	 *
	 * @param defaultAddress the default address
	 */
	public synchronized void checkDhcpDeviceAdvertiser(InetAddress defaultAddress) {
		// -----------------------------------------------------------
		// check app. server for it's ip address, and start device
		// advertiser if all requirements are met.
		// -----------------------------------------------------------
		try {
            // On Windows the interface lookup is replaced by the caller's address.
            InetAddress address = BUtil.getAddressToInterface("eth0:0");
            if (BUtil.isWindows) {
            	address = defaultAddress;
            }
			// stop if address not available
			if (started && (address == null || !address.equals(dhcpAddress))) {
				// Stops an advertiser whose address is gone or has changed. started is cleared
				// only by the worker thread after run() returns, so the restart on the new address
				// happens in a later call.
				shutdown();
			}
			// start if address available
			if (!started && address != null) {
				dhcpAddress = address;
				started = true;
				new Thread() {
					@Override
					public void run() {
						// The name shows the specific id as it was when the thread started.
						setName("Device advertiser: (" + generalServiceId + ", " + specificServiceId + ")");
						try {
							DeviceAdvertiser.this.run(dhcpAddress);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Cleared only after run() has returned, which lets the next
						// checkDhcpDeviceAdvertiser call start a new thread.
						started = false;
					}
				}.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


}
