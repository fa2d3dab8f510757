/*
 * Robolectric tests for the "history on this day" feature. Opening SplashActivity starts a fetch
 * whose request reaches a local HttpServer on the port named by the http.proxyPort system
 * property. Answers are kept as HistoryModel rows, each holding a date and a raw JSON body. The
 * home page and DetailActivity list are then read back from those rows. store writes a body
 * directly, and historyRows opens the history list for a date through DetailActivity.openHistory.
 */
package com.obvovik.countdowndays;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obvovik.countdowndays.activity.DailyHistoryActivity;
import com.obvovik.countdowndays.activity.DetailActivity;
import com.obvovik.countdowndays.activity.SplashActivity;
import com.obvovik.countdowndays.bean.HistoryModel;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import historyapi.HistoryServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest extends AppTestSupport {

    private static List<View> historyRows(String date) {
        // openHistory needs an activity to start from, and a DailyHistoryActivity serves as that
        // caller.
        DailyHistoryActivity caller = start(DailyHistoryActivity.class);
        DetailActivity.openHistory(caller, date);
        DetailActivity detail = next(caller, DetailActivity.class);
        assertEquals("历史上的今天", ((TextView) detail.findViewById(R.id.detail_title)).getText().toString());
        return rows((RecyclerView) detail.findViewById(R.id.detail_recyclerview));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void store(String date, String body) {
        HistoryModel model = new HistoryModel();
        model.setDate(date);
        model.setBody(body);
        model.save();
    }

    @Test
    public void todaysEventsReachTheHomePageAndTheHistoryListInTheServersOrder() throws Exception {
        // HistoryServer.start serves the history endpoint on the proxy port, so the app's request
        // is answered there.
        HttpServer server = HistoryServer.start(Integer.getInteger("http.proxyPort"));
        try {
            start(SplashActivity.class);
            // The fetch completes asynchronously, so this polls for up to 200 × 50 ms = 10 s until
            // the first HistoryModel is stored.
            for (int i = 0; i < 200 && LitePal.findAll(HistoryModel.class).isEmpty(); i++) {
                Thread.sleep(50);
            }
            String[] date = day(0).split("-");
            // The test asks the same server for today's answer directly, bypassing the proxy, to
            // learn what the app was sent. Parts 1 and 2 of the date string are the month and the
            // day.
            URL url = new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/port/history?month=" + date[1] + "&day=" + date[2]);
            try (InputStream in = url.openConnection(Proxy.NO_PROXY).getInputStream()) {
                // The \A delimiter makes Scanner return the whole body as one token.
                JSONArray sent = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONArray("data");
                assertTrue(sent.length() > 0);
                JSONObject last = sent.getJSONObject(sent.length() - 1);

                MainActivity main = startMain();
                TextView home = main.findViewById(R.id.home_history);
                // The home page shows the last event sent, formatted as year, two spaces, title.
                assertTrue(home.getText().toString().contains(last.getString("year") + "  " + last.getString("title")));
                click(home);
                DetailActivity detail = next(main, DetailActivity.class);
                List<View> rows = rows((RecyclerView) detail.findViewById(R.id.detail_recyclerview));
                // The detail list holds every event sent, in the server's order.
                assertEquals(sent.length(), rows.size());
                for (int i = 0; i < rows.size(); i++) {
                    assertEquals(sent.getJSONObject(i).getString("year"), text(rows.get(i), R.id.history_time));
                    assertEquals(sent.getJSONObject(i).getString("title"), text(rows.get(i), R.id.history_title));
                }
            }
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void anAnswerWithNoEventsKeepsWhatIsStored() throws Exception {
        // Yesterday already holds one stored event.
        store(day(-1), "{\"data\":[{\"title\":\"First\",\"year\":\"1901\",\"id\":1,\"pic\":\"\",\"lunar\":\"\"}]}");
        final CountDownLatch answered = new CountDownLatch(1);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("http.proxyPort")), 0);
        // The server answers 503 with an HTML page instead of JSON. The latch records that the
        // request arrived.
        server.createContext("/port/history", exchange -> {
            byte[] page = "<html>busy</html>".getBytes("UTF-8");
            exchange.sendResponseHeaders(503, page.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(page);
            }
            answered.countDown();
        });
        server.start();
        try {
            start(SplashActivity.class);
            assertTrue(answered.await(10, TimeUnit.SECONDS));
            // The pause gives the app time to handle the bad answer before the stored events are
            // read.
            Thread.sleep(500);
            // The bad answer did not replace or clear yesterday's stored body, which still yields
            // its one row.
            assertEquals(1, historyRows(day(-1)).size());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aStoredBodyIsReadUpToItsFirstBadEntry() {
        AppConfig.getInstance();
        // A date with nothing stored gives an empty list, and so does a stored body that is not
        // JSON.
        assertTrue(historyRows(day(0)).isEmpty());
        store(day(-1), "<html>busy</html>");
        assertTrue(historyRows(day(-1)).isEmpty());
        // The second entry lacks a year and the other fields. Reading stops there, so only the
        // first entry is shown.
        store(day(0), "{\"data\":[{\"title\":\"First\",\"year\":\"1901\",\"id\":1,\"pic\":\"\",\"lunar\":\"\"},{\"title\":\"No year\"}]}");
        List<View> rows = historyRows(day(0));
        assertEquals(1, rows.size());
        assertEquals("1901", text(rows.get(0), R.id.history_time));
        assertEquals("First", text(rows.get(0), R.id.history_title));
    }
}
