/*
 * Stand-in for the unavailable SOAP service that the app's own webService/soap/LKService.java talks to.
 * Listens on 127.0.0.1 (port 8095 by default, the address of the app's serviceURL), takes the SOAP 1.1
 * POSTs on any path and dispatches them on the body element (or SOAPAction). It also serves the plain
 * payment pages (/pay/<id>) that payment requests point to, and the e-mail confirmation links (/confirm).
 * State: the seed file seed.xml, loaded at start and reset, changed in memory by the requests.
 * The HTTP side is a minimal HTTP/1.1 server on a ServerSocket (one request per connection): the app reads
 * the file error text with getHeaderFields().get("message"), which needs the header name in lower case,
 * and com.sun.net.httpserver always capitalises header names.
 */
package com.evrotra.mpo.vl.erkc.stub;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static com.evrotra.mpo.vl.erkc.stub.Data.*;

public final class StandInServer {
	public static final int DEFAULT_PORT = 8095;

	private final ServerSocket socket;
	private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "stand-in");
		t.setDaemon(true);
		return t;
	});
	private final Ops ops = new Ops();

	/** One answer: always HTTP 200; `message` is the header of a file operation's error. */
	private record Answer(String type, byte[] body, String message) {}

	private StandInServer(ServerSocket socket) {
		this.socket = socket;
	}

	/** Starts the stand-in on 127.0.0.1:port (0 = any free port) with fresh seed data. */
	public static StandInServer start(int port) throws IOException {
		StandInServer server = new StandInServer(new ServerSocket(port, 50, InetAddress.getLoopbackAddress()));
		server.reset();
		server.pool.execute(server::accept);
		return server;
	}

	public int port() {
		return socket.getLocalPort();
	}

	public void stop() {
		try {
			socket.close();
		} catch (IOException ignored) {
		}
		pool.shutdownNow();
	}

	/** Throws away every change and reloads the seed file. The "today" set with setToday() stays. */
	public synchronized void reset() {
		try (InputStream in = StandInServer.class.getResourceAsStream("/seed.xml")) {
			ops.load(parse(in.readAllBytes()));
			ops.nextId = 100000;
			ops.nextRequest = 5001;
		} catch (Exception e) {
			throw new IllegalStateException("seed.xml", e);
		}
	}

	/** Fixes the stand-in's date (readings window, server time, dates of new records); null = the clock. */
	public synchronized void setToday(LocalDate today) {
		ops.fixedToday = today;
	}

	/** The link of the last e-mail confirmation letter sent to this login, or null. */
	public synchronized String emailConfirmLink(String login) {
		Element u = ops.find("user", "login", login);
		return u == null || a(u, "token").isEmpty() ? null : ops.confirmLink(u);
	}

	/** `java ... StandInServer [port]`: starts and blocks. A system property stub.today=yyyy-MM-dd fixes the date. */
	public static void main(String[] args) throws Exception {
		StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
		String today = System.getProperty("stub.today", "");
		if (!today.isBlank())
			server.setToday(LocalDate.parse(today.trim()));
		System.out.println("[stand-in] LK SOAP stand-in listening on http://127.0.0.1:" + server.port() + "/LKService.asmx");
		Thread.currentThread().join();
	}

	static Document parse(byte[] xml) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setExpandEntityReferences(false);
		f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		return f.newDocumentBuilder().parse(new InputSource(new ByteArrayInputStream(xml)));
	}

	private void accept() {
		while (!socket.isClosed())
			try {
				Socket client = socket.accept();
				pool.execute(() -> serve(client));
			} catch (IOException e) {
				// closed by stop()
			}
	}

	private void serve(Socket client) {
		try (client) {
			client.setSoTimeout(60000);
			InputStream in = new BufferedInputStream(client.getInputStream());
			String[] request = line(in).split(" ");
			Map<String, String> headers = new HashMap<>();
			for (String h = line(in); !h.isEmpty(); h = line(in))
				if (h.indexOf(':') > 0)
					headers.put(h.substring(0, h.indexOf(':')).trim().toLowerCase(Locale.ROOT), h.substring(h.indexOf(':') + 1).trim());
			byte[] body = in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0").trim()));
			Answer answer;
			synchronized (this) {
				answer = answer(request[0], URI.create(request.length > 1 ? request[1] : "/"), headers, body);
			}
			StringBuilder head = new StringBuilder("HTTP/1.1 200 OK\r\n");
			if (answer.type() != null)
				head.append("Content-Type: ").append(answer.type()).append("\r\n");
			if (answer.message() != null)  // the bytes of the text as UTF-8
				head.append("message: ").append(new String(answer.message().getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1)).append("\r\n");
			head.append("Content-Length: ").append(answer.body().length).append("\r\nConnection: close\r\n\r\n");
			client.getOutputStream().write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
			client.getOutputStream().write(answer.body());
			client.getOutputStream().flush();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static String line(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int c = in.read(); c != -1 && c != '\n'; c = in.read())
			if (c != '\r')
				b.write(c);
		return b.toString(StandardCharsets.ISO_8859_1);
	}

	private Answer answer(String method, URI uri, Map<String, String> headers, byte[] body) {
		String host = headers.get("host");
		ops.base = "http://" + (host == null || host.isBlank() ? "127.0.0.1:" + port() : host);
		String path = uri.getPath();
		if (method.equals("POST"))
			return soap(headers.getOrDefault("soapaction", ""), body);
		if (path.startsWith("/pay/"))
			return html(payPage(path.substring(5)));
		if (path.equals("/confirm")) {
			Map<String, String> q = query(uri.getRawQuery());
			return html(page("Подтверждение e-mail", "<p>" + esc(ops.confirm(q.get("login"), q.get("token"))) + "</p>"));
		}
		return html(page("Заглушка сервиса личного кабинета", "<p>Сервис принимает SOAP-запросы методом POST.</p>"));
	}

	private Answer soap(String action, byte[] body) {
		action = action.replace("\"", "");
		String op = action.substring(action.lastIndexOf('/') + 1);
		Ops.Reply reply;
		try {
			Element envelope = parse(body).getDocumentElement(), request = null;
			for (Element e : kids(envelope, null))
				if (e.getTagName().endsWith("Body") && !kids(e, null).isEmpty())
					request = kids(e, null).get(0);
			if (request != null)
				op = request.getTagName().substring(request.getTagName().indexOf(':') + 1);
			reply = ops.call(op, request == null ? null : new Ops.Req(request));
		} catch (Exception e) {
			Ops.log(op + ": bad request: " + (e.getCause() != null ? e.getCause() : e));
			reply = new Ops.Reply(status(1, "Некорректный запрос"), null, "Некорректный запрос");
		}
		if (op.equals("GetReportById") || op.equals("GetInquiryByName"))
			return reply.file() != null ? new Answer("application/pdf", reply.file(), null) : new Answer(null, new byte[0], reply.message());
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" "
				+ "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Body><"
				+ op + "Response xmlns=\"http://tempuri.org/\">" + reply.xml() + "</" + op + "Response></soap:Body></soap:Envelope>";
		return new Answer("text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8), null);
	}

	private static Answer html(String html) {
		return new Answer("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8), null);
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> map = new HashMap<>();
		if (raw != null)
			for (String pair : raw.split("&")) {
				int i = pair.indexOf('=');
				if (i > 0)
					map.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
			}
		return map;
	}

	private static String page(String title, String body) {
		return "<!DOCTYPE html><html lang=\"ru\"><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
				+ "<title>" + esc(title) + "</title></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>";
	}

	/** The payment page of a request: what would be paid. A stand-in: it takes no payment. */
	private String payPage(String id) {
		Element req = ops.find("request", "id", id);
		if (req == null || a(req, "sum").isEmpty())
			return page("Платёж не найден", "<p>Платёж № " + esc(id) + " не сформирован.</p>");
		StringBuilder rows = new StringBuilder();
		for (Element l : kids(req, "line"))
			rows.append("<tr><td>").append(esc(a(l, "name"))).append("</td><td>").append(a(l, "sum")).append("</td></tr>");
		double comm = num(req, "comm");
		return page("Оплата № " + id, "<p>" + esc(a(req, "title")) + "</p><table border=\"1\">" + rows + "</table><p>Сумма: "
				+ a(req, "sum") + (comm > 0 ? " + комиссия " + money(comm) : "") + " руб., " + esc(a(req, "agentName")) + ", чек на "
				+ esc(a(req, "email")) + "</p><p>" + esc(a(req, "status")) + " с " + a(req, "created").replace('T', ' ')
				+ "</p><p><i>Страница заглушки сервиса: она показывает платёж и не принимает оплату.</i></p>");
	}
}
