// Stand-in for the SDK's report server, which can't be had: prints one line for each report that
// ReportHelper sends, with the fields it carries, and answers 200.
// Run: java stubs/ReportServer.java PORT
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class ReportServer {
    public static void main(String[] args) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            System.out.println("report " + URLDecoder.decode(String.valueOf(query), StandardCharsets.UTF_8).replace('&', ' '));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        System.out.println("Report server on http://127.0.0.1:" + args[0] + "/report");
    }
}
