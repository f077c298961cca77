package com.valretix;

import com.sun.net.httpserver.HttpContext;
import com.sun.net.httpserver.HttpServer;
import com.valretix.core.ClientProperties;

import org.junit.rules.ExternalResource;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Points ClientProperties at a path of its own on one report server on 127.0.0.1 for each test and
 * keeps each report it gets as "kind:eventType:blockId". The server runs on, so that a report still
 * under way when a test ends is answered (404) and not cut off.
 */
public class ReportRecorder extends ExternalResource {
    private static HttpServer sServer;
    private static int sTests;
    private final BlockingQueue<String> mReports = new LinkedBlockingQueue<>();
    private HttpContext mContext;

    @Override
    protected void before() throws Exception {
        if (sServer == null) {
            sServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            sServer.start();
        }
        String path = "/test" + ++sTests + "/report";
        mContext = sServer.createContext(path, exchange -> {
            mReports.add(exchange.getRequestURI().getQuery()
                    .replaceAll("kind=(\\w+)&eventType=(\\w+)&.*blockId=(\\w+)", "$1:$2:$3"));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        ClientProperties.sReportUrl = "http://127.0.0.1:" + sServer.getAddress().getPort() + path;
    }

    @Override
    protected void after() {
        sServer.removeContext(mContext);
    }

    /**
     * The next count reports, waiting up to five seconds for each.
     */
    public List<String> take(int count) throws InterruptedException {
        List<String> reports = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            reports.add(mReports.poll(5, TimeUnit.SECONDS));
        }
        return reports;
    }
}
