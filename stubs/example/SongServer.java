package example;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the song feed server (services.example) and the stream link server
 * (audio.example), serving a folder of audio files on port 80 of 127.0.0.1.
 * feedData.php?batch=N lists the audio files in folder/N/ as {"records":[{"id","name","url"}]};
 * audio.php?audio=X answers http://content.example/songs/X when a batch holds the file X, else 404.
 * Run by itself with: java example.SongServer folder
 */
public class SongServer {
	private static final String AUDIO = "(?i).+\\.(mp3|m4a|aac|ogg|wav)";
	private final File folder;
	private HttpServer server;

	public SongServer(File folder) {
		this.folder = folder;
	}

	public void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/Facebook/Jazz/MusicPortal/androidapi/feedData.php", this::feed);
		server.createContext("/naat/audio.php", this::audio);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private void feed(HttpExchange exchange) throws IOException {
		String[] names = new File(folder, query(exchange).getOrDefault("batch", "")).list();
		StringBuilder json = new StringBuilder("{\"records\":[");
		if (names != null) {
			Arrays.sort(names);
			int id = 0;
			for (String name : names) {
				if (!name.matches(AUDIO)) {
					continue;
				}
				json.append(id == 0 ? "" : ",").append("{\"id\":\"").append(++id)
						.append("\",\"name\":\"").append(escape(name.substring(0, name.lastIndexOf('.'))))
						.append("\",\"url\":\"").append(escape(name.replace(' ', '+'))).append("\"}");
			}
		}
		answer(exchange, 200, json.append("]}").toString());
	}

	private void audio(HttpExchange exchange) throws IOException {
		String name = query(exchange).getOrDefault("audio", "");
		File[] batches = folder.listFiles(File::isDirectory);
		for (File batch : batches != null ? batches : new File[0]) {
			if (new File(batch, name).isFile()) {
				answer(exchange, 200, "http://content.example/songs/" + name.replace(" ", "%20"));
				return;
			}
		}
		answer(exchange, 404, "not found");
	}

	private static Map<String, String> query(HttpExchange exchange) {
		Map<String, String> values = new HashMap<String, String>();
		String query = exchange.getRequestURI().getRawQuery();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			String[] parts = pair.split("=", 2);
			values.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
					parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
		}
		return values;
	}

	private static String escape(String text) {
		return text.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	private static void answer(HttpExchange exchange, int code, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(code, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	public static void main(String[] args) throws IOException {
		new SongServer(new File(args[0])).start();
	}
}
