// Stand-in for the Wi-Fi module's TCP side (the device at 192.168.2.1:8080): reads the 7F 7F frames
// from the stream, answers each whole frame with a good CRC (Wi-Fi scan, Wi-Fi set, collector
// requests) in one write, and lets heartbeats and other noise pass. A pause in the stream ends a
// partial frame, as on the device's serial side. Part of the WifiModule stand-in.
package standin.module;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ModuleTcpServer {
    /** Silence after which bytes that never made a whole frame are dropped. */
    private static final int FRAME_GAP_MS = 300;
    /** Pause between two replies: the app reads whatever has arrived as one frame. */
    private static final int REPLY_SPACING_MS = 100;

    private final WifiModule module;
    private final List<Socket> clients = new CopyOnWriteArrayList<>();
    private ServerSocket serverSocket;

    public ModuleTcpServer(WifiModule module) {
        this.module = module;
    }

    /** Listens on port (0 for a free one). */
    public void start(int port) throws IOException {
        serverSocket = new ServerSocket(port);
        ServerSocket listening = serverSocket;
        Thread acceptor = new Thread(() -> {
            while (!listening.isClosed()) {
                try {
                    Socket client = listening.accept();
                    clients.add(client);
                    Thread reader = new Thread(() -> serve(client), "module-tcp-client");
                    reader.setDaemon(true);
                    reader.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "module-tcp-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public void stop() throws IOException {
        if (serverSocket != null) {
            serverSocket.close();
            serverSocket = null;
        }
        for (Socket client : clients) {
            client.close();
        }
        clients.clear();
    }

    private void serve(Socket client) {
        byte[] buf = new byte[4096];
        int length = 0;
        try (Socket socket = client) {
            socket.setSoTimeout(FRAME_GAP_MS);
            InputStream in = socket.getInputStream();
            OutputStream out = socket.getOutputStream();
            while (true) {
                int n;
                try {
                    if (length == buf.length) {
                        buf = Arrays.copyOf(buf, buf.length * 2);
                    }
                    n = in.read(buf, length, buf.length - length);
                } catch (SocketTimeoutException gap) {
                    length = 0;
                    continue;
                }
                if (n < 0) {
                    return;
                }
                length += n;
                int p;
                boolean replied = false;
                while ((p = WifiModule.findFrame(buf, 0, length)) >= 0) {
                    if (replied) {
                        Thread.sleep(REPLY_SPACING_MS);
                    }
                    replied = true;
                    int end = p + WifiModule.frameLength(buf, p);
                    out.write(module.answer(buf, p));
                    out.flush();
                    System.arraycopy(buf, end, buf, 0, length - end);
                    length -= end;
                }
            }
        } catch (IOException | InterruptedException e) {
            // the app closed the connection, or the server stopped
        } finally {
            clients.remove(client);
        }
    }
}
