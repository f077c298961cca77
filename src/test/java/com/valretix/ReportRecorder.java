package com.valretix;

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
 * Runs a report server on 127.0.0.1 for each test, points ClientProperties at it and keeps each
 * report it gets as "kind:eventType:blockId".
 */
public class ReportRecorder extends ExternalResource {
    private final BlockingQueue<String> mReports = new LinkedBlockingQueue<>();
    private HttpServer mServer;

    @Override
    protected void before() throws Exception {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", exchange -> {
            mReports.add(exchange.getRequestURI().getQuery()
                    .replaceAll("kind=(\\w+)&eventType=(\\w+)&.*blockId=(\\w+)", "$1:$2:$3"));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        mServer.start();
        ClientProperties.sReportUrl = "http://127.0.0.1:" + mServer.getAddress().getPort() + "/report";
    }

    @Override
    protected void after() {
        mServer.stop(0);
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
