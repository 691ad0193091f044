package com.ralvelia.epo_hyderabad.Network;

import android.content.AsyncTaskLoader;
import android.content.Context;

import com.ralvelia.epo_hyderabad.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Posts form parameters, with the access token, to one backend address in the background. The
 * result holds the answer's status code under R.string.response_code and each field of its JSON
 * body as a string (an array as its JSON text). It is empty when no answer comes.
 */
public class ApiLoader extends AsyncTaskLoader<HashMap<String, String>> {

    private final String url;
    private final HashMap<String, String> params;
    private final String accessToken;

    public ApiLoader(Context context, String url, HashMap<String, String> params, String accessToken) {
        super(context);
        this.url = url;
        this.params = params;
        this.accessToken = accessToken;
    }

    @Override
    public HashMap<String, String> loadInBackground() {
        HashMap<String, String> result = new HashMap<>();
        try {
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(param.getValue(), "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            if (accessToken != null) {
                connection.setRequestProperty("Authorization", "Bearer " + accessToken);
            }
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();

            int code = connection.getResponseCode();
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            StringBuilder text = new StringBuilder();
            if (in != null) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                for (String line; (line = reader.readLine()) != null; ) {
                    text.append(line);
                }
                reader.close();
            }
            connection.disconnect();

            result.put(getContext().getString(R.string.response_code), String.valueOf(code));
            try {
                JSONObject json = new JSONObject(text.toString());
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    result.put(key, json.get(key).toString());
                }
            } catch (JSONException e) {
                // An answer that is not JSON still carries its status code.
            }
        } catch (IOException e) {
            result.clear();
        }
        return result;
    }
}
