package ch.bruker.jac.server;

import ch.bruker.jac.logic.ApplicationSupervision;
import ch.bruker.util.BUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Serves the public methods of the registered service objects to remote clients over TCP, one
 * request per line in plain text:
 * <pre>
 *   request:  SERVICE METHOD [ARG ...]     (the last argument takes the rest of the line,
 *                                           which may be empty)
 *   answer:   OK RESULT  |  ERROR MESSAGE
 * </pre>
 * "services" lists the services. A service is named by its class's simple name with a lower-case
 * first letter; a second object of the same class gets "-2" appended, and so on. Arguments and
 * results are text: numbers, booleans, strings, byte arrays as base64. In a result a newline is
 * written as "\n" and a backslash as "\\"; in the arguments these two are read back.
 */
public class RpcServer {

    private static final Pattern ESCAPE = Pattern.compile("\\\\([\\\\n])");

    private final int port;
    private final Map<String, Object> services = new LinkedHashMap<String, Object>();
    private ServerSocket serverSocket;

    /**
     * @param port the TCP port; 0 picks a free one
     */
    public RpcServer(int port) {
        this.port = port;
    }

    /**
     * Offers the public methods of the object to clients; registering an object again does
     * nothing.
     *
     * @param service the object
     */
    public synchronized void registerService(Object service) {
        if (services.containsValue(service)) {
            return;
        }
        String simple = service.getClass().getSimpleName();
        String base = Character.toLowerCase(simple.charAt(0)) + simple.substring(1);
        String name = base;
        for (int i = 2; services.containsKey(name); i++) {
            name = base + "-" + i;
        }
        services.put(name, service);
        BUtil.println("RpcServer: service " + name);
    }

    /**
     * Withdraws the object from clients; its name is free again.
     *
     * @param service the object
     */
    public synchronized void unregisterService(Object service) {
        services.values().remove(service);
    }

    /**
     * Starts listening.
     *
     * @throws IOException when the port cannot be bound
     */
    public synchronized void start() throws IOException {
        serverSocket = new ServerSocket(port);
        final ServerSocket listening = serverSocket;
        Thread acceptor = new Thread("RpcServer " + listening.getLocalPort()) {
            @Override
            public void run() {
                ApplicationSupervision.registerThread(Thread.currentThread());
                try {
                    while (!listening.isClosed()) {
                        final Socket client = listening.accept();
                        Thread handler = new Thread(() -> serve(client), "RpcServer client " + client.getRemoteSocketAddress());
                        handler.setDaemon(true);
                        handler.start();
                    }
                } catch (IOException e) {
                    // closed by stop()
                } finally {
                    ApplicationSupervision.unregisterThread(Thread.currentThread());
                }
            }
        };
        acceptor.setDaemon(true);
        acceptor.start();
        BUtil.println("RpcServer: listening on port " + listening.getLocalPort());
    }

    /**
     * @return the port listened on
     */
    public synchronized int getLocalPort() {
        return serverSocket.getLocalPort();
    }

    /**
     * Stops listening.
     */
    public synchronized void stop() {
        BUtil.closeIgnoringExceptions(serverSocket);
    }

    private void serve(Socket client) {
        try (Socket s = client;
             BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
             PrintWriter out = new PrintWriter(s.getOutputStream(), true, StandardCharsets.UTF_8)) {
            String line;
            while ((line = in.readLine()) != null) {
                if (!line.trim().isEmpty()) {
                    out.print(handle(line.replaceAll("^\\s+|\r$", "")) + "\n");
                    out.flush();
                }
            }
        } catch (IOException e) {
            // client gone
        }
    }

    /**
     * @param request one request line
     * @return the answer line
     */
    public String handle(String request) {
        String[] head = request.split("\\s+", 3);
        if (head.length == 1 && head[0].equals("services")) {
            synchronized (this) {
                return "OK " + escape(String.join("\n", services.keySet()));
            }
        }
        if (head.length < 2) {
            return "ERROR request is: SERVICE METHOD [ARG ...]";
        }
        Object service;
        synchronized (this) {
            service = services.get(head[0]);
        }
        if (service == null) {
            return "ERROR unknown service " + head[0];
        }
        String rest = head.length > 2 ? head[2] : "";
        String[] words = rest.isEmpty() ? new String[0] : rest.split("\\s+");
        Method method = null;
        for (Method m : service.getClass().getMethods()) {
            if (m.getName().equals(head[1]) && Modifier.isPublic(m.getDeclaringClass().getModifiers())
                    && convertible(m.getParameterTypes()) && (method == null || m.getParameterCount() == words.length)) {
                method = m;
            }
        }
        if (method == null) {
            return "ERROR unknown method " + head[1] + " of " + head[0];
        }
        int n = method.getParameterCount();
        String[] args = n == 0 ? new String[0] : rest.split("\\s+", n);
        if (args.length != n || (n > 0 && rest.isEmpty())) {
            return "ERROR " + head[1] + " takes " + n + " arguments";
        }
        try {
            Object[] values = new Object[n];
            for (int i = 0; i < n; i++) {
                values[i] = fromText(method.getParameterTypes()[i], unescape(args[i]));
            }
            return "OK " + escape(toText(method.invoke(service, values)));
        } catch (InvocationTargetException e) {
            return "ERROR " + escape(String.valueOf(e.getCause()));
        } catch (Exception e) {
            return "ERROR " + escape(String.valueOf(e));
        }
    }

    private static boolean convertible(Class<?>[] types) {
        for (Class<?> t : types) {
            if (t != String.class && t != int.class && t != long.class && t != float.class && t != boolean.class
                    && t != byte[].class) {
                return false;
            }
        }
        return true;
    }

    private static Object fromText(Class<?> type, String text) {
        if (type == int.class) {
            return Integer.parseInt(text);
        } else if (type == long.class) {
            return Long.parseLong(text);
        } else if (type == float.class) {
            return Float.parseFloat(text);
        } else if (type == boolean.class) {
            return Boolean.parseBoolean(text);
        } else if (type == byte[].class) {
            return BUtil.base64StringToBinaryData(text);
        }
        return text;
    }

    private static String toText(Object result) {
        if (result instanceof byte[]) {
            byte[] b = (byte[]) result;
            return BUtil.binaryDataToBase64String(b, b.length);
        } else if (result instanceof Collection) {
            List<String> items = new ArrayList<String>();
            for (Object o : (Collection<?>) result) {
                items.add(String.valueOf(o));
            }
            return String.join("\n", items);
        }
        return String.valueOf(result);
    }

    private static String escape(String s) {
        return s.replace("\\", "\\\\").replace("\n", "\\n");
    }

    private static String unescape(String s) {
        return ESCAPE.matcher(s).replaceAll(m -> m.group(1).equals("n") ? "\n" : "\\\\");
    }
}
