/*
 * Posts form-encoded parameters to a URL off the main thread and hands the response text to
 * callbacks. onPreExecute shows a progress dialog on the main thread. doInBackground sends the
 * POST through doRequest and sendPost, and onPostExecute passes the result to deliverResult.
 * deliverResult closes the dialog and calls the response callback, then the exception and error
 * callbacks. sendPost stores any caught exception in lastException for deliverResult to read
 * later.
 */
package net.drarefen.quebracucaplus;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class PostRequestTask extends AsyncTask{

    private String logTag = "PostResponseAsyncTask";
    private Context context;
    private HashMap<String, String> params = new HashMap<>();
    private String message = AtividadePrincipal.loadingMessage;
    /**
     * Controls both showing the dialog in onPreExecute and dismissing it in deliverResult; the
     * dialog is created only when this is true.
     */
    private boolean showProgress = true;

    private ProgressDialog progressDialog;
    private ResponseCallback responseCallback;
    private ErrorCallback errorCallback;
    private ExceptionCallback exceptionCallback;

    /**
     * Written by sendPost on the background thread and read afterwards by deliverResult on the
     * main thread.
     */
    private Exception lastException = new Exception();

    public PostRequestTask(Context context, HashMap<String, String> params, ResponseCallback responseCallback) {
        this.context = context;
        this.params = params;
        this.responseCallback = responseCallback;
    }

    /**
     * Opens the connection with 15 second connect and read timeouts and writes buildQuery(params)
     * as a UTF-8 body. The reply is read only for HTTP 200, and its lines are joined with no
     * separator between them.
     */
    private String sendPost(String url, HashMap<String, String> params){

        URL targetUrl;
        HttpURLConnection urlConnection;
        OutputStream outputStream;
        BufferedWriter bufferedWriter;
        BufferedReader bufferedReader;
        int responseCode;

        String result = "";
        String line;
        try {
            targetUrl = new URL(url);
            urlConnection = (HttpURLConnection) targetUrl.openConnection();
            urlConnection.setReadTimeout(15000);
            urlConnection.setConnectTimeout(15000);
            urlConnection.setRequestMethod("POST");
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);

            outputStream = urlConnection.getOutputStream();
            bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
            bufferedWriter.write(buildQuery(params));
            bufferedWriter.flush();
            bufferedWriter.close();
            outputStream.close();

            responseCode = urlConnection.getResponseCode();

            // Any other status returns empty text and logs only the code.
            if (responseCode == HttpURLConnection.HTTP_OK) {

                bufferedReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                result = "";
                while ((line=bufferedReader.readLine()) != null) {
                    result += line;
                }
                bufferedReader.close();

            } else {
                result = "";
                Log.d(logTag, ""+responseCode);

            }
            urlConnection.disconnect();

        } catch (MalformedURLException e) {
            // The three specific exceptions are subclasses of IOException, so they must be caught
            // before it; each one is logged and kept in lastException.
            Log.d(logTag, "MalformedURLException Error: "+e.toString());
            lastException = e;
        } catch (ProtocolException e) {
            Log.d(logTag, "ProtocolException Error: "+e.toString());
            lastException = e;
        } catch (UnsupportedEncodingException e) {
            Log.d(logTag, "UnsupportedEncodingException Error: "+e.toString());
            lastException = e;
        } catch (IOException e) {
            Log.d(logTag, "IOException Error: "+e.toString());
            lastException = e;
        }

        return result;

    }

    /**
     * Builds form-encoded text: each key and value is URL-encoded as UTF-8, and the pairs are
     * joined by &. Example: {"q": "a b"} gives q=a+b. Pair order follows HashMap iteration, and an
     * empty map gives an empty body.
     */
    private String buildQuery(HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;

        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (first)
                first = false;
            else
                result.append("&");

            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }

        return result.toString();
    }

    /**
     * Both bounds are 0, so the loop posts only url[0] and ignores any further URLs; an empty
     * array throws ArrayIndexOutOfBoundsException.
     */
    protected String doRequest(String... url) {
        String result = "";
        int urlStartIndex = 0;
        int urlCount = 0;

        for (int i = urlStartIndex; i <= urlCount; i++ ) {
            result = sendPost(url[i], params);
        }

        return result;
    }

    /**
     * Runs on the main thread. The dialog check relies on short-circuit evaluation, since
     * progressDialog exists only when showProgress is true.
     */
    protected void deliverResult(String output) {
        if (showProgress && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // Trimming strips surrounding whitespace, so callers can compare the bare text, as
        // PlacarGlobal does with "failed".
        output = output.trim();

        if (responseCallback != null) {
            responseCallback.onResponse(output);
        }
        if (lastException != null) {
            if (exceptionCallback != null) {
                exceptionCallback.onException(lastException);
            }
            if (errorCallback != null) {
                Log.d(logTag, ""+lastException.getClass().getSimpleName());
                // Subclasses are tested before IOException so that each reaches its own handler.
                if (lastException instanceof MalformedURLException) {
                    errorCallback.onUrlError((MalformedURLException) lastException);
                } else if (lastException instanceof ProtocolException) {
                    errorCallback.onProtocolError((ProtocolException) lastException);
                } else if (lastException instanceof UnsupportedEncodingException) {
                    errorCallback.onEncodingError((UnsupportedEncodingException) lastException);
                } else if (lastException instanceof IOException) {
                    errorCallback.onIoError((IOException) lastException);
                }
            }
        }
    }

    @Override
    protected Object doInBackground(Object[] url) {
        // AsyncTask is used raw, so the Object array is copied into a String array; a non-String
        // element would throw ArrayStoreException.
        return doRequest(Arrays.copyOf(url, url.length, String[].class));
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverResult((String) result);
    }

    @Override
    protected void onPreExecute() {
        // Runs on the main thread before doInBackground, so the dialog is visible while the
        // request runs.
        if (showProgress) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(message);
            progressDialog.show();
        }
        super.onPreExecute();
    }
}
