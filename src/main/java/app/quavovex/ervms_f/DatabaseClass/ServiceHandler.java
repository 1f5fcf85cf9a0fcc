package app.quavovex.ervms_f.DatabaseClass;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Fetches a URL whose query is already in place and returns the reply text, or null when the
 * request fails. Method GET is the only one the app uses.
 */
public class ServiceHandler
{
    public final static int GET = 1;

    public String makeServiceCall(String url, int method)
    {
        if (method != GET) {
            return null;
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setReadTimeout(15000);
            conn.setConnectTimeout(15000);
            conn.setRequestMethod("GET");
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                conn.disconnect();
                return null;
            }
            StringBuilder sb = new StringBuilder();
            BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8));
            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line).append('\n');
            }
            br.close();
            conn.disconnect();
            return sb.toString();
        } catch (Exception e) {
            Log.e("ServiceHandler", "request failed: " + e);
            return null;
        }
    }
}
