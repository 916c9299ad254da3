// Stand-in for the PC editor (a host program), for this machine only; this is NOT the real editor.
// A socket.io server (socket.io-server in Jetty) on 127.0.0.1 for the app's live preview
// (SocketIOViewModel): it answers the app's "register" with ("success", its name), sends "confirm"
// with its name, then pushes one project: transInfo, transHe, transAudio (if an audio file is
// given), play, stop, each waiting for the app's ack. It prints the text for the app's QR scanner
// and each ack it gets.
//
// Start it:  mvn -q test-compile exec:java -Dexec.classpathScope=test \
//              -Dexec.mainClass=stubs.editor.EditorServer -Dexec.args="project.he [audio.wav|.mp3]"
// (-Deditor.port=N picks the port; default a free one.)
package stubs.editor;

import io.socket.engineio.server.EngineIoServer;
import io.socket.socketio.server.SocketIoServer;
import io.socket.socketio.server.SocketIoSocket;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.eclipse.jetty.ee10.servlet.ServletContextHandler;
import org.eclipse.jetty.ee10.servlet.ServletHolder;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.json.JSONObject;

public final class EditorServer {
    public static final String NAME = "Stand-in PC editor";
    /** The audio types transAudio names, by file suffix. */
    private static final List<String> AUDIO = List.of("wav", "mp3", "ogg", "m4a");

    private final Path he;
    private final Path audio;
    /** The events the app acked, in order. */
    public final List<String> acks = new CopyOnWriteArrayList<>();
    private EngineIoServer engineIo;
    private Server jetty;

    /** he: the project's .he file; audio: its audio file or null. */
    public EditorServer(Path he, Path audio) {
        this.he = he;
        this.audio = audio;
    }

    /** Listens on 127.0.0.1:port; port 0 picks a free port. */
    public synchronized void start(int port) throws Exception {
        engineIo = new EngineIoServer();
        new SocketIoServer(engineIo).namespace("/").on("connection", connected -> {
            SocketIoSocket app = (SocketIoSocket) connected[0];
            app.on("register", args -> {
                System.out.println("[editor stub] register " + args[0]);
                ((SocketIoSocket.ReceivedByLocalAcknowledgementCallback) args[args.length - 1]).sendAcknowledgement("success", NAME);
                new Thread(() -> push(app), "editor-stub").start();
            });
        });
        jetty = new Server(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        ServletContextHandler context = new ServletContextHandler();
        ServletHolder socketIo = new ServletHolder(new HttpServlet() {
            @Override
            protected void service(HttpServletRequest request, HttpServletResponse response) throws IOException {
                engineIo.handleRequest(request, response);
            }
        });
        socketIo.setAsyncSupported(true);
        context.addServlet(socketIo, "/socket.io/*");
        jetty.setHandler(context);
        jetty.start();
    }

    public synchronized int port() {
        return ((ServerConnector) jetty.getConnectors()[0]).getLocalPort();
    }

    /** What the app's QR scanner reads from the editor's screen. */
    public synchronized String scanText() {
        return "[MitaZaCreatorPro]http://127.0.0.1:" + port();
    }

    public synchronized void stop() {
        if (jetty != null) {
            try {
                jetty.stop();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            engineIo.shutdown();
            jetty = null;
        }
    }

    private void push(SocketIoSocket app) {
        try {
            String name = he.getFileName().toString().replaceFirst("\\.he$", "");
            byte[] sound = audio == null ? null : Files.readAllBytes(audio);
            app.send("confirm", NAME);
            send(app, "transInfo", new JSONObject().put("projectName", name).put("fileCount", sound == null ? 1 : 2)
                    .put("totalSize", Files.size(he) + (sound == null ? 0 : sound.length)));
            send(app, "transHe", new String(Files.readAllBytes(he), StandardCharsets.UTF_8));
            if (sound != null) {
                String suffix = audio.getFileName().toString().replaceFirst(".*\\.", "").toLowerCase();
                send(app, "transAudio", AUDIO.indexOf(suffix) + 1, sound);
            }
            send(app, "play", name, 1);
            send(app, "stop");
        } catch (Exception e) {
            System.out.println("[editor stub] push failed: " + e);
        }
    }

    /** Emits event with data and waits up to 30 s for the app's ack. */
    private void send(SocketIoSocket app, String event, Object... data) throws InterruptedException {
        CountDownLatch acked = new CountDownLatch(1);
        app.send(event, data, reply -> {
            acks.add(event);
            System.out.println("[editor stub] ack " + event);
            acked.countDown();
        });
        if (!acked.await(30, TimeUnit.SECONDS)) {
            System.out.println("[editor stub] no ack for " + event);
        }
    }

    /** Arguments: the .he file, then optionally an audio file. */
    public static void main(String[] args) throws Exception {
        if (args.length == 0) {
            System.out.println("usage: EditorServer project.he [audio.wav|.mp3|.ogg|.m4a]");
            return;
        }
        EditorServer editor = new EditorServer(Paths.get(args[0]), args.length > 1 ? Paths.get(args[1]) : null);
        editor.start(Integer.parseInt(System.getProperty("editor.port", "0")));
        Runtime.getRuntime().addShutdownHook(new Thread(editor::stop));
        System.out.println("[editor stub] scan this: " + editor.scanText());
        Thread.currentThread().join();
    }
}
