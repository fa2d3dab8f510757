/*
 * Fetches event records for today's month and day over HTTP, keeps the raw response in LitePal
 * under today's date, and parses such text into HistoryModel lists. getTodayHistory looks for a
 * stored row for today first. Only when the network is up and no row exists does it call httpGet,
 * and the callback later replaces all stored rows with one new row and updates the static
 * cachedHistory. getHistory and parseHistory work only from stored or given text and make no
 * network call. One shared instance owns the OkHttpClient.
 */
package com.obvovik.countdowndays.util;

import android.text.TextUtils;

import com.obvovik.countdowndays.BaseApplication;
import com.obvovik.countdowndays.bean.HistoryModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePal;

public class HistoryManager {
    private static final String TAG = "HistoryManager";
    /**
     * Created lazily by getInstance, which takes the lock only while no instance exists yet.
     */
    private static HistoryManager instance;

    private OkHttpClient client;
    /**
     * Static and shared by every caller. It holds the last body read from storage or received from
     * the server, and it starts as the empty string.
     */
    private static String cachedHistory = "";

    private HistoryManager() {
        client = new OkHttpClient.Builder()
                .build();
    }


    public static HistoryManager getInstance() {
        if (instance == null) {
            synchronized (HistoryManager.class) {
                if (instance == null) {
                    instance = new HistoryManager();
                }
            }
        }
        return instance;
    }

    /**
     * Reads the "data" array of a JSON reply, taking title, year, id, pic and lunar from each
     * element. Null or empty text yields an empty list. A JSONException, such as from a missing
     * key, stops the loop, and the models built so far are returned, so the list may be partial.
     */
    public List<HistoryModel> parseHistory(String jsonString) {
        List<HistoryModel> histories = new ArrayList<>();

        if (!TextUtils.isEmpty(jsonString)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                JSONArray jsonArray = jsonObject.getJSONArray("data");

                for (int index = 0; index < jsonArray.length(); index++) {
                    JSONObject jsonObjectData = jsonArray.getJSONObject(index);
                    String title = jsonObjectData.getString("title");
                    String year = jsonObjectData.getString("year");
                    int id = jsonObjectData.getInt("id");
                    String pic = jsonObjectData.getString("pic");
                    String lunar = jsonObjectData.getString("lunar");
                    HistoryModel historyModel = new HistoryModel();
                    historyModel.setId(id);
                    historyModel.setTitle(title);
                    historyModel.setYear(year);
                    historyModel.setPic(pic);
                    historyModel.setLunar(lunar);
                    histories.add(historyModel);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return histories;
    }

    public void httpGet(String url, Map<String, String> params, final ResultCallback callback) {
        // Each pair is appended as key=value& in the map's iteration order, then the trailing '&'
        // is cut off. For example, url "u" with {a=1, b=2} can become "u?a=1&b=2". With null or
        // empty params the url is used unchanged.
        if (params != null && params.size() > 0) {
            StringBuffer buffer = new StringBuffer(url);
            buffer.append("?");
            for (String key : params.keySet()) {
                buffer.append(key);
                buffer.append("=");
                buffer.append(params.get(key));
                buffer.append("&");
            }
            url = buffer.substring(0, buffer.length() - 1);
        }
        Request request = new Request.Builder()
                .url(url)
                .build();
        // The call runs on OkHttp's own threads, so both callback methods run there and not on the
        // caller's thread. onFailure passes on only the exception message.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onError(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The whole body is read into one string. Any HTTP status, including an error
                // page, arrives at onSuccess.
                String responseText = response.body().string();
                callback.onSuccess(responseText);
            }
        });
    }

    public String getTodayHistory() {
        // Without a network connection this returns the empty string at once, even if a body for
        // today is stored.
        if (!DensityUtil.isNetworkAvailable(BaseApplication.getAppContext())) {
            return "";
        }

        //网络连接正常
        List<HistoryModel> historyModels = LitePal.where("date=?", DateUtils.format(DateUtils.now())).find(HistoryModel.class);
        // When no row exists for today, the request is only started here. This call therefore
        // returns the older cachedHistory, which is empty on first use, and the fresh body is seen
        // only by later calls.
        if (historyModels.size() == 0) {

            Map<String, String> params = new HashMap<>();
            params.put("dispose", "detail");
            params.put("key", "YOUR_API_KEY");
            // Relies on DateUtils.format giving year-month-day separated by '-'. Index 1 is the month
            // and index 2 is the day.
            params.put("month", DateUtils.format(DateUtils.now()).split("-")[1]);
            params.put("day", DateUtils.format(DateUtils.now()).split("-")[2]);

            httpGet("http://api.history.example:33550/port/history", params, new ResultCallback() {
                @Override
                public void onError(String error) {
                }

                @Override
                public void onSuccess(String response) {
                    // An answer with no events, such as an error page, changes nothing stored.
                    List<HistoryModel> list = parseHistory(response);
                    if (list.size() <= 0) {
                        return;
                    }
                    // Every stored HistoryModel is removed first, so right after this step the
                    // table holds just the new row for today.
                    LitePal.deleteAll(HistoryModel.class);
                    HistoryModel model = new HistoryModel();
                    model.setDate(DateUtils.format(DateUtils.now()));
                    model.setBody(response);

                    // The saved row keeps the year and title of the last event in the list next to
                    // the full response body.
                    model.setYear(list.get(list.size() - 1).getYear());
                    model.setTitle(list.get(list.size() - 1).getTitle());
                    model.save();
                    cachedHistory = response;
                }
            });
        } else {
            // Returns the stored body of the first row for today without parsing it again.
            cachedHistory = historyModels.get(0).getBody();
        }
        return cachedHistory;
    }

    /**
     * The events stored for that date, parsed from the body kept with them; none when nothing is
     * stored.
     */
    public List<HistoryModel> getHistory(String date) {
        List<HistoryModel> historyModels = LitePal.where("date=?", date).find(HistoryModel.class);
        return parseHistory(historyModels.size() == 0 ? "" : historyModels.get(0).getBody());
    }

    /**
     * Receives the outcome of httpGet: either the failure message or the raw response text.
     */
    public interface ResultCallback {
        void onError(String error);
        void onSuccess(String response);
    }

}
