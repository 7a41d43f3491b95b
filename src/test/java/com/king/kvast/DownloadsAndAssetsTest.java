package com.king.kvast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Looper;

import com.king.kvast.http.HttpGetTask;
import com.king.kvast.http.HttpHeadTask;
import com.king.kvast.http.HttpTask;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadsAndAssetsTest {
    private final List<String> heard = Collections.synchronizedList(new ArrayList<>());
    private final HttpTask.HttpListener listener = new HttpTask.HttpListener() {
        @Override
        public void onGetSuccess(int id, String path, byte[] data) {
            heard.add(id + " got " + new String(data, StandardCharsets.UTF_8));
        }

        @Override
        public void onFailed(int id, String path, int code) {
            heard.add(id + " failed " + code);
        }

        @Override
        public void onHeaderSuccess(int id, String path, int contentLength, List<String> headers) {
            int type = headers.indexOf("Content-type");
            heard.add(id + " head " + contentLength + " " + headers.get(type + 1));
        }
    };

    private void await(AsyncTask<String, Integer, String> task, String url) throws Exception {
        int before = heard.size();
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
        long end = System.currentTimeMillis() + 5000;
        while (heard.size() == before && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void downloadsBytesAndHeadersOrTheFailingStatus() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ad.xml", exchange -> {
            byte[] body = "<VAST/>".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "text/xml");
            exchange.sendResponseHeaders(200, exchange.getRequestMethod().equals("HEAD") ? -1 : body.length);
            exchange.getResponseBody().write(exchange.getRequestMethod().equals("HEAD") ? new byte[0] : body);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            await(new HttpGetTask(activity, listener, 1), base + "/ad.xml");
            await(new HttpHeadTask(activity, listener, 2), base + "/ad.xml");
            await(new HttpGetTask(activity, listener, 3), base + "/missing.xml");
            await(new HttpHeadTask(activity, listener, 4), base + "/missing.xml");
            assertEquals(List.of("1 got <VAST/>", "2 head -1 text/xml", "3 failed 404", "4 failed 404"), heard);

            // A cancelled task still lets the CPU sleep again.
            HttpGetTask cancelled = new HttpGetTask(activity, listener, 5);
            cancelled.cancel(false);
            cancelled.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, base + "/ad.xml");
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void opensAssetsByNameAndDecodesImages() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        for (String name : new String[] {"level.bin", "content:///level.bin", "file:///level.bin"}) {
            try (InputStream in = FileUtils.openFile(activity, name)) {
                assertEquals(1000, in.readAllBytes().length);
            }
        }
        assertNull(FileUtils.openFile(activity, "missing.bin"));
        assertNull(FileUtils.openFile(null, "level.bin"));
        assertEquals(16, FileUtils.openImage(activity, "content:///badge.png").getHeight());
        assertNull(FileUtils.openImage(activity, "missing.png"));
    }
}
