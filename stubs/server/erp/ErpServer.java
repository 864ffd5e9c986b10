// Stand-in for the ERP mobile service: the TCP server the app's net/Request talks to.
package erp;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/**
 * Wire protocol: the client writes {@code "<BOF>" + Base64(UTF-8 request XML) + "<EOF>"} and keeps
 * its side open; the server answers {@code Base64(UTF-8 reply XML)} on one line, without framing or
 * newline, and closes the socket. Each connection is served on its own thread. Replies are
 * computed from the data file (loaded once) and the request; handlers run one at a time under a
 * lock on the data, so later Types may change it in memory.
 *
 * <p>Request Types are dispatched through {@link #handlers}; each handler group registers its
 * codes in {@link #register}: 1 (login/refresh), 201–212 (base-data download), 801/802 (timed SMS),
 * 301/302, 401/402, 501/502 (orders), 101–116, 2, 3, 4, 5 (reports, find and audit).
 */
public final class ErpServer {

	/** One request Type: returns the reply XML (from {@code <?xml …?>} to {@code </Root>}). */
	interface Handler {
		String handle(Request request, ErpData data) throws Refusal;
	}

	/** A refusal the client shows as a toast: becomes {@code <Root><ErrorMSG Msg=…/></Root>}. */
	static final class Refusal extends Exception {
		private static final long serialVersionUID = 1L;
		Refusal(String message) { super(message); }
	}

	private static final int MAX_REQUEST_CHARS = 8 * 1024 * 1024;

	private final ServerSocket serverSocket;
	private final ErpData data;
	private final Map<String, Handler> handlers = new HashMap<>();
	private volatile boolean running = true;
	private volatile boolean verbose;
	private final Thread acceptThread;

	private ErpServer(int port, ErpData data) throws IOException {
		this.data = data;
		register();
		serverSocket = new ServerSocket();
		serverSocket.setReuseAddress(true);
		serverSocket.bind(new InetSocketAddress(java.net.InetAddress.getLoopbackAddress(), port));
		acceptThread = new Thread(this::acceptLoop, "erp-accept-" + getPort());
		acceptThread.setDaemon(true);
	}

	private void register() {
		Login.register(handlers);
		BaseData.register(handlers);
		Sms.register(handlers);
		Orders.register(handlers);
		Reports.register(handlers);
	}

	/** Loads the data file and starts serving; port 0 picks any free port. */
	public static ErpServer start(int port, String dataFile) throws IOException {
		ErpServer server = new ErpServer(port, ErpData.load(dataFile));
		server.acceptThread.start();
		return server;
	}

	public int getPort() {
		return serverSocket.getLocalPort();
	}

	public void stop() {
		running = false;
		try {
			serverSocket.close();
		} catch (IOException ignored) { // closing anyway
		}
	}

	/** Arguments: port (default 8300), data file (default stubs/erp-data.xml). */
	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0].trim()) : 8300;
		String dataFile = args.length > 1 ? args[1] : "stubs/erp-data.xml";
		ErpServer server = start(port, dataFile);
		server.verbose = true;
		System.out.println("ERP stand-in listening on " + server.getPort());
		server.acceptThread.join();
	}

	private void acceptLoop() {
		while (running) {
			try {
				Socket socket = serverSocket.accept();
				Thread t = new Thread(() -> serve(socket), "erp-conn");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				if (running) {
					System.err.println("ERP stand-in: accept failed: " + e);
				}
			}
		}
	}

	private void serve(Socket socket) {
		try (socket) {
			socket.setSoTimeout(30_000);
			String framed = readFrame(socket.getInputStream());
			String reply = answer(framed);
			OutputStream out = socket.getOutputStream();
			out.write(Base64.getEncoder().encodeToString(reply.getBytes(StandardCharsets.UTF_8))
					.getBytes(StandardCharsets.US_ASCII));
			out.flush();
		} catch (SocketException e) { // client went away
		} catch (IOException e) {
			System.err.println("ERP stand-in: connection failed: " + e);
		}
	}

	/** Reads characters until the text holds "<EOF>" (or the client closes). */
	static String readFrame(InputStream in) throws IOException {
		StringBuilder sb = new StringBuilder(1024);
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1) {
			int from = Math.max(0, sb.length() - 4);
			sb.append(new String(buf, 0, n, StandardCharsets.ISO_8859_1));
			if (sb.indexOf("<EOF>", from) >= 0 || sb.length() > MAX_REQUEST_CHARS) {
				break;
			}
		}
		return sb.toString();
	}

	/** Unframes, decodes and dispatches one request; always returns a reply XML. */
	String answer(String framed) {
		int bof = framed.indexOf("<BOF>");
		int eof = framed.indexOf("<EOF>");
		String body = framed.substring(bof < 0 ? 0 : bof + 5, eof < 0 ? framed.length() : eof);
		String xml;
		try {
			xml = new String(Base64.getDecoder().decode(body.replaceAll("\\s", "")), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return Xml.error("请求内容无法解码!");
		}
		Request request;
		try {
			request = Request.parse(xml);
		} catch (Exception e) {
			return Xml.error("请求格式错误: " + e.getMessage());
		}
		Handler handler = handlers.get(request.type);
		if (verbose) {
			System.out.println("Type " + request.type
					+ (request.billType.isEmpty() ? "" : " BillType " + request.billType)
					+ " AccCode " + request.paramOr("AccCode"));
		}
		if (handler == null) {
			return Xml.error("不支持的请求类型: " + request.type);
		}
		try {
			synchronized (data) {
				return handler.handle(request, data);
			}
		} catch (Refusal r) {
			return Xml.error(r.getMessage());
		} catch (RuntimeException e) {
			e.printStackTrace();
			return Xml.error("服务器处理出错: " + e);
		}
	}
}
