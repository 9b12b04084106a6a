/*
 * Stand-in for the vendor's web service, for tries and tests on this machine.
 * Start: java stubs/VendorService.java PORT VERSION
 *
 * Protocol (HTTP on 127.0.0.1:PORT):
 * - GET /version: 200, the last version number (VERSION) as plain text.
 * - POST /ai, a UTF-8 form with the fields model, reference and instruction: for a paid
 *   reference, 200 with headers Count (the reference's requests so far, this one included) and
 *   Days-Left (of its 365), and an HTML page as body; else 402 with an empty body.
 *
 * The AI service is paid: every reference is unpaid unless a test calls setPaid. Its answer is a
 * plain echo of the model's code and the instruction.
 */

package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class VendorService
{
	private static final Map<String, LocalDate> m_paidSince = new ConcurrentHashMap<>();
	private static final Map<String, Integer> m_counts = new ConcurrentHashMap<>();

	public static void setPaid(String _sReference)
	{
		m_paidSince.put(_sReference, LocalDate.now());
	}

	public static HttpServer start(int _iPort, String _sVersion) throws IOException
	{
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", _iPort), 0);
		server.createContext("/version", exchange -> answer(exchange, 200, _sVersion));
		server.createContext("/ai", VendorService::ai);
		server.start();
		return server;
	}

	private static void ai(HttpExchange _exchange) throws IOException
	{
		Map<String, String> form = new HashMap<>();
		for (String sField : new String(_exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&"))
		{
			String[] pair = sField.split("=", 2);
			form.put(URLDecoder.decode(pair[0], StandardCharsets.UTF_8), pair.length > 1 ? URLDecoder.decode(pair[1], StandardCharsets.UTF_8) : "");
		}
		LocalDate since = m_paidSince.get(form.getOrDefault("reference", ""));
		long lDaysLeft = since == null ? 0 : 365 - ChronoUnit.DAYS.between(since, LocalDate.now());
		if (!_exchange.getRequestMethod().equals("POST") || (lDaysLeft <= 0))
		{
			answer(_exchange, 402, "");
			return;
		}
		_exchange.getResponseHeaders().add("Count", String.valueOf(m_counts.merge(form.get("reference"), 1, Integer::sum)));
		_exchange.getResponseHeaders().add("Days-Left", String.valueOf(lDaysLeft));
		_exchange.getResponseHeaders().add("Content-Type", "text/html; charset=UTF-8");
		answer(_exchange, 200, "<html><body><p><b>" + escape(form.getOrDefault("model", "")) + "</b></p><p>" + escape(form.getOrDefault("instruction", "")) + "</p></body></html>");
	}

	private static String escape(String _sText)
	{
		return _sText.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	public static void answer(HttpExchange _exchange, int _iStatus, String _sBody) throws IOException
	{
		byte[] body = _sBody.getBytes(StandardCharsets.UTF_8);
		_exchange.sendResponseHeaders(_iStatus, body.length == 0 ? -1 : body.length);
		_exchange.getResponseBody().write(body);
		_exchange.close();
	}

	public static void main(String[] args) throws IOException
	{
		start(Integer.parseInt(args[0]), args[1]);
	}
}
