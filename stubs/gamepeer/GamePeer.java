// Stand-in for the patched game client that the app feeds positions to in its game modes (not available
// here). It binds a ZeroMQ REP socket on one of the localhost ports MockLocationThread connects to (7878,
// 7898 for DQW, 7888 in test-server mode), records every {"Action":"SendPosition","data":{"Lat":..,"Lng":..}}
// request it receives and answers each one, since the thread waits for a reply before its next send.
package gamepeer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.zeromq.SocketType;
import org.zeromq.ZContext;
import org.zeromq.ZMQ;

public final class GamePeer implements AutoCloseable {
    private final ZContext context = new ZContext();
    private final ZMQ.Socket socket;
    private final Thread loop;
    /** Every request received, in order, as its JSON text. */
    public final List<String> received = new CopyOnWriteArrayList<>();

    private GamePeer(int port) {
        socket = context.createSocket(SocketType.REP);
        socket.setLinger(0);
        socket.setReceiveTimeOut(200);
        socket.bind("tcp://localhost:" + port); // the name the location thread connects to
        loop = new Thread(this::serve, "game-peer-" + port);
        loop.setDaemon(true);
    }

    /** Starts a peer on the given localhost port. */
    public static GamePeer start(int port) {
        GamePeer peer = new GamePeer(port);
        peer.loop.start();
        return peer;
    }

    private void serve() {
        while (!Thread.currentThread().isInterrupted()) {
            byte[] request;
            try {
                request = socket.recv(0);
            } catch (RuntimeException closed) {
                return;
            }
            if (request == null) {
                continue;
            }
            String text = new String(request, ZMQ.CHARSET);
            received.add(text);
            System.out.println("game peer received " + text);
            socket.send("{\"Result\":\"OK\"}".getBytes(ZMQ.CHARSET), 0);
        }
    }

    @Override
    public void close() {
        loop.interrupt();
        try {
            loop.join(1000);
        } catch (InterruptedException ignored) {
            Thread.currentThread().interrupt();
        }
        context.close();
    }

    /** Runs a peer until the process is stopped: {@code java ... gamepeer.GamePeer [port]} (7878 by default). */
    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 7878;
        start(port);
        System.out.println("game peer listening on localhost:" + port);
        Thread.currentThread().join();
    }
}
