/*
 * Posts one notification action to a web service on a background thread and hands the outcome to
 * an ActionCallback on the main thread. The constructor validates the URL, rewrites it to HTTPS
 * and stores the bearer token. sendRequest starts the task, and doInBackground sends the first map
 * as a JSON body. It turns the response or failure into an ActionError stamped with the elapsed
 * milliseconds, which onPostExecute delivers.
 */
package com.brivitra.pushnotifications.actions;

import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

public class ActionRequestTask extends AsyncTask<HashMap<String, String>, Void, ActionError>
{
    private URL endpoint;
    private String token;
    private ActionCallback callback;

    public ActionRequestTask(String url, String token, ActionCallback callback)
    {
        if (TextUtils.isEmpty(url))
        {
            throw new IllegalArgumentException("Passed in url string must contain a valid url.");
        }

        try
        {
            URL urlElements = new URL(url);
            this.endpoint = new URL("https", urlElements.getHost(), urlElements.getPort(), urlElements.getFile());
        }
        catch (MalformedURLException e)
        {
            throw new IllegalArgumentException("Passed in url string must contain a valid url.", e);
        }

        if (TextUtils.isEmpty(token))
        {
            throw new IllegalArgumentException("Authentication token is required.");
        }

        this.token = token;

        if (callback == null)
        {
            throw new IllegalArgumentException("Callback function must be specified.");
        }

        this.callback = callback;
    }

    /**
     * Joins the body line by line, so line breaks are dropped from the returned text.
     */
    private String readStream(InputStream is) throws IOException
    {
        StringBuilder sb = new StringBuilder();

        try (BufferedReader input = new BufferedReader(new InputStreamReader(new BufferedInputStream(is))))
        {
            for (String response; (response = input.readLine()) != null;)
            {
                sb.append(response);
            }
        }

        return sb.toString();
    }

    @Override
    protected ActionError doInBackground(HashMap<String, String>... params)
    {
        // With no parameters the task yields null, which the callback receives as a null result.
        if (params == null || params.length < 1)
        {
            return null;
        }

        ActionError error;

        long start = System.currentTimeMillis();

        HashMap<String, String> data = params[0];
        HttpsURLConnection con = null;

        try
        {
            con = (HttpsURLConnection)endpoint.openConnection();
            con.setRequestMethod("POST");
            con.setRequestProperty("Content-Type", "application/json");
            con.setRequestProperty("Authorization", "Bearer " + this.token);
            con.setDoOutput(true);
            con.setDoInput(true);

            JSONObject jsonRequestData = new JSONObject();

            // Only the first map is sent, and each entry becomes a string-valued member of the
            // JSON object. A null map fails here and ends as CLIENT_EXCEPTION.
            for (String key : data.keySet())
            {
                jsonRequestData.put(key, data.get(key));
            }

            OutputStream os = new BufferedOutputStream(con.getOutputStream());
            os.write(jsonRequestData.toString().getBytes(StandardCharsets.UTF_8));
            os.flush();
            os.close();

            int statusCode = con.getResponseCode();

            // Only status 200 is parsed as a response body, and the parsed ActionError may or may
            // not carry an error type, which the callback checks. Any other status becomes
            // HTTP_FAILURE with the code and message.
            if (statusCode == HttpURLConnection.HTTP_OK)
            {
                String responseStr = readStream(con.getInputStream());
                JSONObject jsonResponse = new JSONObject(responseStr);
                error = new ActionError(jsonResponse);
            }
            else
            {
                error = new ActionError(ActionError.ErrorType.HTTP_FAILURE, statusCode, con.getResponseMessage());
            }
        }
        catch (Exception e)
        {
            // Any failure, including a body that is not valid JSON, collapses into a
            // CLIENT_EXCEPTION without details.
            error = new ActionError(ActionError.ErrorType.CLIENT_EXCEPTION);
        }
        finally
        {
            if (con != null)
            {
                con.disconnect();
            }
        }

        // The elapsed time covers connect, send, read and parse; NotificationActionHandler
        // compares it with its 2000 ms threshold.
        error.setTimestamp(System.currentTimeMillis() - start);
        return error;
    }

    @Override
    protected void onPostExecute(final ActionError result)
    {
        callback.onResult(result);
    }

    /**
     * An AsyncTask can be executed only once, so each request needs a new instance; a second call
     * throws IllegalStateException.
     */
    public void sendRequest(HashMap<String, String> data)
    {
        this.execute(data);
    }
}
