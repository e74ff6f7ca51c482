/*
 * Stand-in for the set-top box the remote control talks to (the box's remote-control server
 * cannot be had). It runs on loopback only and speaks the protocol the app's LiveRoomImpl,
 * TcpMsg, UdpMsg, RawStreamDecode and CtrlPlaneReceiver use:
 *  - discovery: UDP; answers "Huawei Remote Query: ..." with
 *    "Huawei Remote Answer\n{Name:..,IP:127.0.0.1,Port:<control port>,feature:..,version:..}";
 *  - control: TCP; reads "POST|GET|PUT /huawei-remote[?cmd=..]" requests (headers, blank line,
 *    Content-Length body) and answers each "HTTP/1.1 200 OK": keeps the volume (cmd=volume set
 *    and get, "volume: n"), the input text (TextEvent override/insert, cmd=text get, "text: .."),
 *    the app_control infos (cmd=app_control, answered "<status>OK</status>"; cmd=app_info answers
 *    "info: <last info for that App and Type>"), the playing state (SyncToScreen, PlayControl,
 *    AppControl get_position/get_url/get_version answered "<status>..</status>"), and records
 *    every request;
 *  - box -> phone: after ConnectLive it knows the phone's detectIP/detectPort and sendToPhone()
 *    posts a request there (e.g. ShowSoftKeyboard);
 *  - sensors: UDP; records each datagram (20-byte samples "HWSN", index, x, y, z);
 *  - mirror: TCP stream port; each connection gets a short Annex-B stream (SPS, PPS, one picture
 *    slice whose payload is a 16x16 luma picture, end of stream); sendMirrorControl() sends
 *    "video_play"/"video_stop" to the phone's control port over UDP.
 * Ports 0 pick free ports. How it is started: tests create it (see the remote tests), or
 * `java ... com.huawei.remote.stb.SetTopBoxStandIn` with the same system properties the app reads
 * (remote.query.port, remote.local.port, remote.sensor.port, remote.mirror.stream.port,
 * remote.mirror.control.port) plus remote.box.control.port.
 */
package com.huawei.remote.stb;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SetTopBoxStandIn {
    public static final String QUERY = "Huawei Remote Query: where is Huawei Remote Server?";
    public static final String ANSWER = "Huawei Remote Answer";
    /** Luma value of the top half and of the bottom half of the mirrored test picture. */
    public static final int PICTURE_TOP_LUMA = 200;
    public static final int PICTURE_BOTTOM_LUMA = 40;

    /** One request the box received on its control port. */
    public static final class Request {
        public final String method;
        /** The cmd of the URL (?cmd=x), or the body's &lt;cmd&gt;, or "" */
        public final String cmd;
        public final Map<String, String> headers;
        public final String body;

        Request(String method, String cmd, Map<String, String> headers, String body) {
            this.method = method;
            this.cmd = cmd;
            this.headers = headers;
            this.body = body;
        }

        /** Text of the first &lt;tag&gt;..&lt;/tag&gt; in the body, or null. */
        public String param(String tag) {
            return between(body, tag);
        }

        @Override
        public String toString() {
            return method + " " + cmd + " " + headers + " " + body;
        }
    }

    /** One sensor sample received on the sensor port. */
    public static final class SensorSample {
        public final int index, x, y, z;

        SensorSample(int index, int x, int y, int z) {
            this.index = index;
            this.x = x;
            this.y = y;
            this.z = z;
        }
    }

    private static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();

    private final String mName;
    private final String mFeature;
    private final String mVersion;
    private final int mPhoneControlPort;
    private DatagramSocket mDiscovery;
    private ServerSocket mControl;
    private DatagramSocket mSensor;
    private ServerSocket mStream;
    private final List<Thread> mThreads = new ArrayList<Thread>();
    private final List<Socket> mClients = new CopyOnWriteArrayList<Socket>();
    private volatile boolean mRunning;

    private final List<Request> mRequests = new CopyOnWriteArrayList<Request>();
    private final List<String> mQueries = new CopyOnWriteArrayList<String>();
    private final List<SensorSample> mSamples = new CopyOnWriteArrayList<SensorSample>();
    private volatile int mStreamsSent = 0;
    private final Map<String, String> mAppInfo = Collections.synchronizedMap(new LinkedHashMap<String, String>());
    private volatile int mVolume = 30;
    private volatile String mText = "";
    private volatile String mUrl = "undefine";
    private volatile int mPosition = 0;
    private volatile String mPhoneIp = null;
    private volatile int mPhonePort = 0;

    /**
     * @param phoneControlPort the phone's mirror control port (UDP) that video_play/video_stop go to
     */
    public SetTopBoxStandIn(String name, String feature, String version, int phoneControlPort) {
        mName = name;
        mFeature = feature;
        mVersion = version;
        mPhoneControlPort = phoneControlPort;
    }

    /** Binds every port on loopback (0 = any free port) and starts serving. */
    public synchronized void start(int queryPort, int controlPort, int sensorPort, int streamPort) throws IOException {
        mRunning = true;
        mDiscovery = new DatagramSocket(new InetSocketAddress(LOOPBACK, queryPort));
        mControl = new ServerSocket();
        mControl.setReuseAddress(true);
        mControl.bind(new InetSocketAddress(LOOPBACK, controlPort));
        mSensor = new DatagramSocket(new InetSocketAddress(LOOPBACK, sensorPort));
        mStream = new ServerSocket();
        mStream.setReuseAddress(true);
        mStream.bind(new InetSocketAddress(LOOPBACK, streamPort));
        spawn("box-discovery", this::serveDiscovery);
        spawn("box-control", () -> accept(mControl, this::serveControl));
        spawn("box-sensor", this::serveSensor);
        spawn("box-stream", () -> accept(mStream, this::serveStream));
    }

    public int getQueryPort() {
        return mDiscovery.getLocalPort();
    }

    public int getControlPort() {
        return mControl.getLocalPort();
    }

    public int getSensorPort() {
        return mSensor.getLocalPort();
    }

    public int getStreamPort() {
        return mStream.getLocalPort();
    }

    public String getName() {
        return mName;
    }

    public List<Request> getRequests() {
        return new ArrayList<Request>(mRequests);
    }

    public List<String> getQueries() {
        return new ArrayList<String>(mQueries);
    }

    public List<SensorSample> getSensorSamples() {
        return new ArrayList<SensorSample>(mSamples);
    }

    public int getStreamsSent() {
        return mStreamsSent;
    }

    public int getVolume() {
        return mVolume;
    }

    public String getText() {
        return mText;
    }

    /** The phone's address and port from the last ConnectLive, or null before it. */
    public String getPhoneAddress() {
        return mPhoneIp == null ? null : mPhoneIp + ":" + mPhonePort;
    }

    public synchronized void stop() {
        mRunning = false;
        closeQuietly(mDiscovery);
        closeQuietly(mSensor);
        closeQuietly(mControl);
        closeQuietly(mStream);
        for (Socket s : mClients) {
            closeQuietly(s);
        }
        for (Thread t : mThreads) {
            t.interrupt();
        }
    }

    /**
     * Posts one request to the phone's own channel (the detectIP/detectPort of ConnectLive), as
     * "POST /huawei-remote" with a Content-Length body, and returns the phone's reply.
     */
    public String sendToPhone(String cmd, String param) throws IOException {
        if (mPhoneIp == null) {
            throw new IOException("no ConnectLive received yet");
        }
        String body = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<request>\n<cmd>" + cmd + "</cmd>\n<param>"
                + (param == null ? "" : param) + "</param><seq>1</seq>\n</request>\n";
        String request = "POST /huawei-remote\nContent-Length: " + body.length() + "\n\n" + body;
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(mPhoneIp, mPhonePort), 2000);
            socket.setSoTimeout(2000);
            socket.getOutputStream().write(request.getBytes(StandardCharsets.UTF_8));
            socket.getOutputStream().flush();
            byte[] buffer = new byte[512];
            int n = socket.getInputStream().read(buffer);
            return n > 0 ? new String(buffer, 0, n, StandardCharsets.UTF_8) : "";
        }
    }

    /** Sends "video_play" or "video_stop" to the phone's mirror control port on loopback. */
    public void sendMirrorControl(String message) throws IOException {
        byte[] data = message.getBytes(StandardCharsets.US_ASCII);
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.send(new DatagramPacket(data, data.length, LOOPBACK, mPhoneControlPort));
        }
    }

    // ----------------------------------------------------------------------------------------
    private void spawn(String name, Runnable body) {
        Thread t = new Thread(body, name);
        t.setDaemon(true);
        mThreads.add(t);
        t.start();
    }

    private interface ClientHandler {
        void serve(Socket client) throws IOException;
    }

    private void accept(ServerSocket server, ClientHandler handler) {
        while (mRunning) {
            try {
                final Socket client = server.accept();
                mClients.add(client);
                spawn("box-client", () -> {
                    try {
                        handler.serve(client);
                    } catch (IOException e) {
                        // the phone closed the connection
                    } finally {
                        closeQuietly(client);
                        mClients.remove(client);
                    }
                });
            } catch (IOException e) {
                if (!mRunning) {
                    return;
                }
            }
        }
    }

    private void serveDiscovery() {
        byte[] buffer = new byte[1024];
        while (mRunning) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                mDiscovery.receive(packet);
                String query = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
                mQueries.add(query);
                if (!query.startsWith(QUERY)) {
                    continue;
                }
                String answer = ANSWER + "\n{Name:" + mName + ",IP:" + LOOPBACK.getHostAddress() + ",Port:"
                        + getControlPort() + ",feature:" + mFeature + ",version:" + mVersion + "}\n";
                byte[] data = answer.getBytes(StandardCharsets.UTF_8);
                mDiscovery.send(new DatagramPacket(data, data.length, packet.getAddress(), packet.getPort()));
            } catch (IOException e) {
                if (!mRunning) {
                    return;
                }
            }
        }
    }

    private void serveSensor() {
        byte[] buffer = new byte[2048];
        while (mRunning) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                mSensor.receive(packet);
                ByteBuffer data = ByteBuffer.wrap(packet.getData(), 0, packet.getLength());
                while (data.remaining() >= 20) {
                    byte[] magic = new byte[4];
                    data.get(magic);
                    int index = data.getInt(), x = data.getInt(), y = data.getInt(), z = data.getInt();
                    if (magic[0] == 'H' && magic[1] == 'W' && magic[2] == 'S' && magic[3] == 'N') {
                        mSamples.add(new SensorSample(index, x, y, z));
                    }
                }
            } catch (IOException e) {
                if (!mRunning) {
                    return;
                }
            }
        }
    }

    private void serveControl(Socket client) throws IOException {
        InputStream in = new BufferedInputStream(client.getInputStream());
        OutputStream out = client.getOutputStream();
        while (mRunning) {
            String first = readLine(in);
            if (first == null) {
                return;
            }
            if (first.trim().length() == 0) {
                continue;
            }
            String[] words = first.trim().split(" ");
            String method = words[0];
            String path = words.length > 1 ? words[1] : "";
            Map<String, String> headers = new LinkedHashMap<String, String>();
            String line;
            while ((line = readLine(in)) != null && line.length() > 0) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
                }
            }
            int length = 0;
            try {
                length = Integer.parseInt(headers.getOrDefault("content-length", "0"));
            } catch (NumberFormatException e) {
                length = 0;
            }
            String body = "PUT".equals(method) ? readBytes(in, length) : readChars(in, length);
            String cmd = "";
            int q = path.indexOf("?cmd=");
            if (q >= 0) {
                cmd = path.substring(q + 5);
            } else if (between(body, "cmd") != null) {
                cmd = between(body, "cmd").trim();
            }
            Request request = new Request(method, cmd, headers, body);
            String extra = handle(request);
            mRequests.add(request);
            String reply = "HTTP/1.1 200 OK\nContent-Length: " + extra.length() + "\n\n" + extra;
            out.write(reply.getBytes(StandardCharsets.UTF_8));
            out.flush();
        }
    }

    /** Applies one request to the box's state; returns what follows the status line. */
    private String handle(Request r) {
        switch (r.cmd) {
        case "ConnectLive":
            mPhoneIp = r.param("detectIP");
            try {
                mPhonePort = Integer.parseInt(r.param("detectPort").trim());
            } catch (RuntimeException e) {
                mPhonePort = 0;
            }
            return "";
        case "volume":
            if ("GET".equals(r.method)) {
                return "volume: " + mVolume + "\n";
            }
            try {
                mVolume = Math.max(0, Math.min(100, Integer.parseInt(r.headers.get("volume"))));
            } catch (RuntimeException e) {
                // keep the volume
            }
            return "";
        case "text":
            return "text: " + mText + "\n";
        case "TextEvent": {
            String text = r.param("text");
            text = text == null ? "" : text;
            mText = "insert".equals(r.param("inputMode")) ? mText + text : text;
            return "";
        }
        case "app_control":
            mAppInfo.put(r.headers.get("app") + "/" + r.headers.get("type"), r.headers.get("info"));
            return "<status>OK</status>\n";
        case "app_info": {
            String info = mAppInfo.get(r.headers.get("app") + "/" + r.headers.get("type"));
            return "info: " + (info == null ? "undefine" : info) + "\n";
        }
        case "SyncToScreen":
            mUrl = r.param("url") == null ? "undefine" : r.param("url").replace("<![CDATA[", "").replace("]]>", "");
            try {
                mPosition = Integer.parseInt(r.param("currentTime").trim());
            } catch (RuntimeException e) {
                mPosition = 0;
            }
            return "";
        case "PlayControl":
            if (r.param("currentTime") != null) {
                try {
                    mPosition = Integer.parseInt(r.param("currentTime").trim());
                } catch (RuntimeException e) {
                    // keep the position
                }
            }
            return "";
        case "AppControl": {
            String info = r.param("info");
            String value = "get_position".equals(info) ? String.valueOf(mPosition)
                    : "get_url".equals(info) ? mUrl : "get_version".equals(info) ? mVersion : "undefine";
            return "<status>" + value + "</status>\n";
        }
        default:
            return "";
        }
    }

    private void serveStream(Socket client) throws IOException {
        OutputStream out = client.getOutputStream();
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // SPS and PPS (contents are not read by the phone's decoder stand-in)
        writeNal(stream, 0x67, new byte[] { 0x42, (byte) 0xC0, 0x1E, (byte) 0xDA, 0x02, (byte) 0x80 });
        writeNal(stream, 0x68, new byte[] { (byte) 0xCE, 0x3C, (byte) 0x80 });
        // one IDR picture: a 16x16 luma picture, top half bright, bottom half dark
        byte[] picture = new byte[16 * 16];
        for (int i = 0; i < picture.length; i++) {
            picture[i] = (byte) (i < picture.length / 2 ? PICTURE_TOP_LUMA : PICTURE_BOTTOM_LUMA);
        }
        writeNal(stream, 0x65, picture);
        writeNal(stream, 0x0B, new byte[0]); // end of stream: closes the picture NAL for the reader
        out.write(stream.toByteArray());
        out.flush();
        mStreamsSent++;
        // keep the connection open until the phone closes it or the box stops
        client.setSoTimeout(200);
        InputStream in = client.getInputStream();
        while (mRunning) {
            try {
                if (in.read() < 0) {
                    return;
                }
            } catch (SocketTimeoutException e) {
                // still open
            }
        }
    }

    /** Start code, header, payload with emulation-prevention bytes inserted. */
    private static void writeNal(ByteArrayOutputStream out, int header, byte[] payload) {
        out.write(0);
        out.write(0);
        out.write(0);
        out.write(1);
        out.write(header);
        int zeros = 0;
        for (byte b : payload) {
            int v = b & 0xFF;
            if (zeros >= 2 && v <= 3) {
                out.write(3);
                zeros = 0;
            }
            out.write(v);
            zeros = v == 0 ? zeros + 1 : 0;
        }
    }

    // ----------------------------------------------------------------------------------------
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) >= 0) {
            if (b == '\n') {
                break;
            }
            if (b != '\r') {
                line.write(b);
            }
        }
        if (b < 0 && line.size() == 0) {
            return null;
        }
        return new String(line.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Reads a body whose length is given in characters (as the phone counts it), sent as UTF-8. */
    private static String readChars(InputStream in, int chars) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        int count = 0;
        while (count < chars) {
            int b = in.read();
            if (b < 0) {
                break;
            }
            body.write(b);
            // a leading byte tells how many continuation bytes follow
            int more = b >= 0xF0 ? 3 : b >= 0xE0 ? 2 : b >= 0xC0 ? 1 : 0;
            for (int i = 0; i < more; i++) {
                int c = in.read();
                if (c < 0) {
                    break;
                }
                body.write(c);
            }
            count += more == 3 ? 2 : 1; // four-byte characters are two Java chars
        }
        return new String(body.toByteArray(), StandardCharsets.UTF_8);
    }

    private static String readBytes(InputStream in, int length) throws IOException {
        byte[] data = new byte[Math.max(0, length)];
        int read = 0;
        while (read < data.length) {
            int n = in.read(data, read, data.length - read);
            if (n < 0) {
                break;
            }
            read += n;
        }
        return new String(data, 0, read, StandardCharsets.ISO_8859_1);
    }

    static String between(String text, String tag) {
        if (text == null) {
            return null;
        }
        Matcher m = Pattern.compile("<" + tag + ">(.*?)</" + tag + ">", Pattern.DOTALL).matcher(text);
        return m.find() ? m.group(1) : null;
    }

    private static void closeQuietly(java.io.Closeable c) {
        try {
            if (c != null) {
                c.close();
            }
        } catch (IOException e) {
            // closing anyway
        }
    }

    /** Runs the box stand-in until killed; ports from the same settings the app reads. */
    public static void main(String[] args) throws Exception {
        SetTopBoxStandIn box = new SetTopBoxStandIn(args.length > 0 ? args[0] : "STB-StandIn", "remote,mirror",
                "2013.1", Integer.getInteger("remote.mirror.control.port", 9030));
        box.start(Integer.getInteger("remote.query.port", 8081), Integer.getInteger("remote.box.control.port", 0),
                Integer.getInteger("remote.sensor.port", 8084), Integer.getInteger("remote.mirror.stream.port", 9020));
        System.out.println("set-top box stand-in on 127.0.0.1: query " + box.getQueryPort() + ", control "
                + box.getControlPort() + ", sensor " + box.getSensorPort() + ", stream " + box.getStreamPort());
        Thread.currentThread().join();
    }
}
