/*
 * Sends the test host's HTTP requests over HttpURLConnection and maps failures onto the host's
 * exception types. Every public method funnels into a POST or GET helper, which first asks
 * getConnection for a configured connection, then connects, then writes the body (POST), checks
 * that the status is exactly 200, and reads the response. URL and connection setup problems become
 * HttpsConfigException, while connect, transfer and status failures become HttpsServerException.
 * Each request ends with disconnect in a finally block, whether it succeeds or fails.
 */
package com.aldalia.core;

import com.dallemex.testhost.api.HeaderMap;
import com.dallemex.testhost.api.HttpsConfigException;
import com.dallemex.testhost.api.HttpsServerException;
import com.dallemex.testhost.api.HttpsService;
import com.dallemex.testhost.api.HttpsStatusCodeException;
import com.dallemex.testhost.api.impl.FileUtils;
import com.dallemex.testhost.api.impl.IOUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Blocking HTTP client built on HttpURLConnection; header maps passed in are sent with the request,
 * and file uploads go out as multipart/form-data.
 */
public final class StdLibHttpsService implements HttpsService {
    private static final Logger LOGGER = LoggerFactory.getLogger(StdLibHttpsService.class);
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    /**
     * 16 KiB (16384 bytes) per chunk when copying a GET body to its destination.
     */
    private static final int COPY_BUFFER_SIZE = 16 * 1024;

    /**
     * Same as the three-argument overload with no extra headers.
     */
    @Override
    public String post(String url, String postData) throws HttpsServerException, HttpsConfigException {
        return makeHTTPPostRequest(url, postData, null);
    }

    @Override
    public String post(String url, String postData, HeaderMap headerMap) throws HttpsServerException, HttpsConfigException {
        return makeHTTPPostRequest(url, postData, headerMap);
    }

    @Override
    public String postFileRequest(String url, HeaderMap headerMap, HashMap<String, String> formFieldsMap, String fieldName, String fileName, UploadToStream uploadToStream) throws HttpsServerException, HttpsConfigException {
        // One part per form field, then the file part; the source writes the file's bytes.
        final String boundary = "----" + Long.toHexString(System.nanoTime());
        // The caller's headers are applied first, so setting the multipart Content-type afterwards
        // overrides any Content-type they carried.
        final HttpURLConnection connection = getConnection(url, "POST", headerMap);
        connection.setRequestProperty("Content-type", "multipart/form-data; boundary=" + boundary);
        try {
            // A connect failure is reported as a server error and happens before anything is
            // written.
            connection.connect();
        } catch (IOException ex) {
            throw new HttpsServerException(ex);
        }
        try {
            // Closing this stream at the end of the block completes the request body before the
            // status is read.
            try (OutputStream os = connection.getOutputStream()) {
                final StringBuilder head = new StringBuilder(256);
                if (formFieldsMap != null) {
                    // HashMap iteration order is unspecified, so the field parts may appear in any
                    // order. Names and values are inserted as given, without escaping.
                    for (Map.Entry<String, String> field : formFieldsMap.entrySet()) {
                        head.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"")
                                .append(field.getKey()).append("\"\r\n\r\n").append(field.getValue()).append("\r\n");
                    }
                }
                head.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"").append(fieldName)
                        .append("\"; filename=\"").append(fileName).append("\"\r\nContent-Type: application/octet-stream\r\n\r\n");
                os.write(head.toString().getBytes(UTF_8));
                uploadToStream.write(os);
                // The closing delimiter is the boundary with a trailing "--", and it must follow
                // the file bytes to end the multipart body.
                os.write(("\r\n--" + boundary + "--\r\n").getBytes(UTF_8));
            }
            checkResponseStatusLine(connection);
            return writePostResponseToString(connection);
        } catch (IOException ioe) {
            throw new HttpsServerException("Upload failed?", ioe);
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Any status other than exactly 200 fails, including other 2xx codes; the exception carries
     * the code, and its text the code and reason phrase.
     */
    private static void checkResponseStatusLine(HttpURLConnection connection) throws IOException, HttpsServerException {
        // getResponseCode makes the connection send the request if it has not been sent yet and
        // read the status line.
        final int code = connection.getResponseCode();
        final String responseMessage = connection.getResponseMessage(); // may be null

        LOGGER.debug("response code:'{}' msg:'{}'", code, responseMessage);

        if (code != 200) {
            throw new HttpsStatusCodeException(code, String.format("Server responded with error: %s, msg: '%s'", code, responseMessage));
        }
    }

    /**
     * The whole string is encoded as UTF-8 and written in one go; closing the stream finishes the
     * request body.
     */
    private static void writeRequestBody(HttpURLConnection connection, String postData) throws IOException {
        try (OutputStream os = connection.getOutputStream();) {
            os.write(postData.getBytes(UTF_8));
            os.flush();
        }

        LOGGER.trace("POST written ok");
    }

    /**
     * Only called after the status check, so the input stream here is the body of a 200 response.
     */
    private static String writePostResponseToString(HttpURLConnection connection) throws IOException, HttpsConfigException {
        final InputStream inputStream = connection.getInputStream();
        if (inputStream == null) {
            throw new HttpsConfigException("No input stream?");
        }
        final InputStreamReader isr = new InputStreamReader(inputStream, UTF_8);
        final BufferedReader reader = new BufferedReader(isr);

        try {
            String inputLine;
            final StringBuilder sb = new StringBuilder(256);
            // readLine strips line terminators, so the lines are joined with nothing between them;
            // a body "a\nb" comes back as "ab".
            while ((inputLine = reader.readLine()) != null) {
                sb.append(inputLine);
            }

            final String responseData = sb.toString();
            LOGGER.trace("Read POST response: {}", responseData);
            return responseData;
        } finally {
            // All three are closed explicitly because try-with-resources is not used here.
            reader.close();
            isr.close();
            inputStream.close();
        }
    }

    /**
     * Copies the raw bytes unchanged and closes only the input; the caller still owns outputStream
     * and must close it.
     */
    private static void writeGetResponseToStream(HttpURLConnection connection, OutputStream outputStream) throws IOException, HttpsConfigException {
        InputStream inputStream = connection.getInputStream();
        if (inputStream == null) {
            throw new HttpsConfigException("No input stream?");
        }

        try {
            IOUtils.copyLarge(inputStream, outputStream, new byte[COPY_BUFFER_SIZE]);
        } finally {
            inputStream.close();
        }
    }

    private static HttpURLConnection getConnection(String urlstring, String method, HeaderMap headers) throws HttpsConfigException {
        final URL url;
        try {
            // With a null context the string must be a complete absolute URL; a
            // MalformedURLException is an IOException and so lands in the catch below.
            url = new URL(null, urlstring);
        } catch (IOException ex) {
            throw new HttpsConfigException("Bad url?", ex);
        }
        final HttpURLConnection connection;
        try {
            connection = (HttpURLConnection) url.openConnection();
        } catch (IOException ex) {
            throw new HttpsConfigException("Bad url?", ex);
        }
        if (connection == null) {
            throw new HttpsConfigException("No connection?");
        }
        // 120_000 ms gives two minutes each for connecting and for every blocking read.
        connection.setReadTimeout(120_000);
        connection.setConnectTimeout(120_000);
        try {
            connection.setRequestMethod(method);
        } catch (ProtocolException ex) {
            throw new HttpsConfigException(String.format("setRequestMethod('%s') failed", method), ex);
        }
        connection.setDoInput(true);
        // Output is enabled for every method, including GET, so callers never need to set it.
        connection.setDoOutput(true);
        if (headers != null) {
            // Each entry is applied with setRequestProperty, so a later entry replaces an earlier
            // value for the same key.
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        return connection;
    }

    private static String makeHTTPPostRequest(String urlstring, String postData, HeaderMap headers) throws HttpsServerException, HttpsConfigException {
        LOGGER.trace("makeHTTPPostRequest({}, {})", urlstring, postData);
        final HttpURLConnection connection = getConnection(urlstring, "POST", headers);
        // Set after the caller's headers, so the JSON content type overrides a Content-type the
        // caller passed.
        connection.setRequestProperty("Content-type", "application/json; charset=utf-8");

        LOGGER.trace("about to connect to URL");
        try {
            connection.connect();
        } catch (IOException ex) {
            throw new HttpsServerException(ex);
        }

        try {
            // The order matters: the body must be written before the status is read, because
            // reading the status sends the request and ends the output stage.
            writeRequestBody(connection, postData); // sends request
            checkResponseStatusLine(connection); // checks HTTP response code
            return writePostResponseToString(connection);
        } catch (IOException ioe) {
            throw new HttpsServerException("Reading POST response failed?", ioe);
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Streams the response into outputStream without closing it; whoever opened the stream closes
     * it.
     */
    private static void makeHTTPGetRequest(String urlstring, OutputStream outputStream, HeaderMap headers) throws HttpsConfigException, HttpsServerException {
        LOGGER.trace("makeHTTPGetRequest({})", urlstring);

        final HttpURLConnection connection = getConnection(urlstring, "GET", headers);

        LOGGER.trace("about to connect to URL");
        try {
            connection.connect();
        } catch (IOException ex) {
            throw new HttpsServerException(ex);
        }
        try {
            // The status is checked before any bytes are copied, so a non-200 body is never
            // written to outputStream.
            checkResponseStatusLine(connection);
            writeGetResponseToStream(connection, outputStream);
        } catch (IOException ioe) {
            throw new HttpsServerException("Reading GET response failed", ioe);
        } finally {
            connection.disconnect();
        }
    }

    @Override
    public void get(String url, File file) throws HttpsServerException, HttpsConfigException {
        // append=false truncates an existing file, so it is already emptied if the request later
        // fails; the try block closes it afterwards.
        try (OutputStream outputStream = FileUtils.openOutputStream(file, false)) {
            makeHTTPGetRequest(url, outputStream, null);
        } catch (IOException ex) {
            // Only errors from opening or closing the file arrive here; request errors propagate
            // with their own types.
            throw new HttpsConfigException("Error writing GET to file output stream", ex);
        }
    }

    @Override
    public void get(String url, File file, HeaderMap headers) throws HttpsServerException, HttpsConfigException {
        try (OutputStream outputStream = FileUtils.openOutputStream(file, false)) {
            makeHTTPGetRequest(url, outputStream, headers);
        } catch (IOException ex) {
            throw new HttpsConfigException("Error writing GET to file output stream", ex);
        }
    }

    @Override
    public void getToStream(String url, OutputStream output) throws HttpsServerException, HttpsConfigException {
        // The caller's stream stays open after the call and receives the body only on a 200
        // response.
        makeHTTPGetRequest(url, output, null);
    }

    @Override
    public void getToStream(String url, OutputStream output, HeaderMap headerString) throws HttpsServerException, HttpsConfigException {
        makeHTTPGetRequest(url, output, headerString);
    }
}
