package common.util;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * Sends the parameters to a JSON API in the query of the URL, with the given method, and reads the
 * answer as one JSON object.
 */
public class JsonClient {

    /** Returns the answer, or null when there is none or it is not a JSON object. */
    public JSONObject request(String url, String method, List<NameValuePair> params) {
        HttpURLConnection connection = null;
        try {
            StringBuilder query = new StringBuilder();
            for (NameValuePair param : params) {
                if (query.length() > 0) {
                    query.append('&');
                }
                query.append(URLEncoder.encode(param.getName(), "UTF-8"));
                // A null value is sent as the bare name.
                if (param.getValue() != null) {
                    query.append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
                }
            }
            connection = (HttpURLConnection) new URL(query.length() > 0 ? url + "?" + query : url).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            }
            return new JSONObject(body.toString("UTF-8"));
        } catch (IOException | JSONException e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
