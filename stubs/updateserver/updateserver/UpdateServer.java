/*
 * Stand-in for the game's update server (that server can't be had here): a small HTTP server
 * on the JDK's com.sun.net.httpserver. It reads the versions it offers from a file of its own
 * (one line a version: code;optional|forced;package file;description, the package file beside
 * the versions file), answers the game's update check from the values posted to it, and serves
 * the package files, honouring a RANGE header.
 */
package updateserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class UpdateServer
{
    public static final String CHECK_PATH = "/upgrade/index.php/client/update";

    private final Path versionsFile;
    private final String publicBase;
    private HttpServer server;

    /**
     * @param versionsFile the versions this server offers
     * @param publicBase the address clients use for this server, e.g. http://updates.example:7500
     */
    public UpdateServer(Path versionsFile, String publicBase)
    {
        this.versionsFile = versionsFile;
        this.publicBase = publicBase;
    }

    public void start(int port) throws IOException
    {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(CHECK_PATH, this::check);
        server.createContext("/files/", this::download);
        server.start();
    }

    public void stop()
    {
        if (server != null)
        {
            server.stop(0);
            server = null;
        }
    }

    /** The newest version in the versions file, or null when it offers none. */
    private String[] newest() throws IOException
    {
        String[] best = null;
        for (String line : Files.readAllLines(versionsFile, StandardCharsets.UTF_8))
        {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#"))
            {
                continue;
            }
            String[] fields = line.split(";", 4);
            if (best == null || Integer.parseInt(fields[0]) > Integer.parseInt(best[0]))
            {
                best = fields;
            }
        }
        return best;
    }

    /** The posted form's values in the order they came; the game posts them under empty names. */
    private static List<String> formValues(HttpExchange exchange) throws IOException
    {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        List<String> values = new ArrayList<String>();
        for (String pair : body.split("&"))
        {
            if (!pair.isEmpty())
            {
                int eq = pair.indexOf('=');
                values.add(URLDecoder.decode(eq < 0 ? "" : pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    private void check(HttpExchange exchange) throws IOException
    {
        String answer;
        if (!"POST".equals(exchange.getRequestMethod()))
        {
            answer = "{}";
        } else
        {
            // posted: the game's id, its version code, then 1
            List<String> values = formValues(exchange);
            int clientCode = values.size() > 1 ? Integer.parseInt(values.get(1).trim()) : 0;
            String[] offer = newest();
            if (offer == null || Integer.parseInt(offer[0]) <= clientCode)
            {
                answer = "{\"UPDATE\":0}";
            } else
            {
                Path file = versionsFile.resolveSibling(offer[2]);
                answer = "{\"UPDATE\":" + ("forced".equals(offer[1]) ? 2 : 1)
                        + ",\"DESC\":\"" + escape(offer.length > 3 ? offer[3] : "") + "\""
                        + ",\"SIZE\":" + Files.size(file)
                        + ",\"URL\":\"" + escape(publicBase + "/files/" + offer[2]) + "\"}";
            }
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        send(exchange, 200, body, 0, body.length);
    }

    private static String escape(String text)
    {
        return text.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    private void download(HttpExchange exchange) throws IOException
    {
        String name = exchange.getRequestURI().getPath().substring("/files/".length());
        Path file = versionsFile.resolveSibling(name).normalize();
        if (name.contains("/") || !Files.isRegularFile(file))
        {
            send(exchange, 404, new byte[0], 0, 0);
            return;
        }
        byte[] data = Files.readAllBytes(file);
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range == null || !range.startsWith("bytes="))
        {
            send(exchange, 200, data, 0, data.length);
            return;
        }
        String[] bounds = range.substring("bytes=".length()).split("-", 2);
        int first = bounds[0].isEmpty() ? 0 : Integer.parseInt(bounds[0].trim());
        int last = bounds.length < 2 || bounds[1].isEmpty() ? data.length - 1
                : Math.min(data.length - 1, Integer.parseInt(bounds[1].trim()));
        if (first >= data.length || first > last)
        {
            exchange.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
            send(exchange, 416, new byte[0], 0, 0);
            return;
        }
        exchange.getResponseHeaders().set("Content-Range", "bytes " + first + "-" + last + "/" + data.length);
        send(exchange, 206, data, first, last - first + 1);
    }

    private static void send(HttpExchange exchange, int code, byte[] data, int offset, int count) throws IOException
    {
        exchange.sendResponseHeaders(code, count == 0 ? -1 : count);
        try (OutputStream out = exchange.getResponseBody())
        {
            out.write(data, offset, count);
        }
    }

    /** Runs the server on its own: UpdateServer <versions file> [port]. */
    public static void main(String[] args) throws IOException
    {
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 7500;
        new UpdateServer(Path.of(args[0]), "http://updates.example:" + port).start(port);
    }
}
