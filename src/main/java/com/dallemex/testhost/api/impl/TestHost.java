package com.dallemex.testhost.api.impl;

import com.dallemex.testhost.api.HeaderMap;
import com.dallemex.testhost.api.HttpsConfigException;
import com.dallemex.testhost.api.HttpsServerException;
import com.dallemex.testhost.api.HttpsService;
import com.dallemex.testhost.api.HttpsStatusCodeException;
import com.dallemex.testhost.api.TestHostApi;
import com.dallemex.testhost.api.TestHostTokenExpired;
import com.dallemex.testhost.api.commands.AddPaymentPostCommand;
import com.dallemex.testhost.api.commands.AddPaymentPostResponse;
import com.dallemex.testhost.api.commands.AuthPaymentPostCommand;
import com.dallemex.testhost.api.commands.AuthPaymentPostResponse;
import com.dallemex.testhost.api.commands.CheckUpdatesPostCommand;
import com.dallemex.testhost.api.commands.CheckUpdatesPostResponse;
import com.dallemex.testhost.api.commands.GetTimeGetResponse;
import com.dallemex.testhost.api.commands.KeyInjectPostCommand;
import com.dallemex.testhost.api.commands.KeyInjectPostResponse;
import com.dallemex.testhost.api.commands.LoginAuthorizationToken;
import com.dallemex.testhost.api.commands.MiuraPartNumber;
import com.dallemex.testhost.api.commands.PedInstallFile;
import com.dallemex.testhost.api.commands.QueryPaymentsPostCommand;
import com.dallemex.testhost.api.commands.QueryPaymentsPostResponse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * TestHostApi implementation that lies above an <code>HttpsService</code>.
 */

public final class TestHost implements TestHostApi
{

    //==============================================================================================
    // Attributes
    private static final Logger LOGGER = LoggerFactory.getLogger(TestHost.class);
    /**
     * All endpoint URLs below are built from this base. It is also passed to
     * CheckUpdatesPostResponse and returned by getBaseUrl.
     */
    private static final String AWS_URL = "https://tms.testhost.example/";


    private static final String PED_DETAILS_URL = AWS_URL + "uaa/api/user/me";

    /**
     * The two placeholders take the URL-encoded username and password, in that order.
     */
    private static final String PED_TOKEN_URL = AWS_URL + "uaa/oauth/token?username=%s&password=%s&grant_type=password";

    private static final String KEY_INJECT_URL = AWS_URL + "rki/api/device/rki/keyinject";

    private static final String GET_TIME_URL = AWS_URL + "payments/api/device/payments/GetTimeNow";

    private static final String ADD_PAYMENT_URL = AWS_URL + "payments/api/device/payments/AddPaymentRequest";

    private static final String QUERY_PAYMENTS_URL = AWS_URL + "payments/api/device/payments/QueryPayments";

    private static final String AUTH_PAYMENT_URL = AWS_URL + "payments/api/device/payments/AuthPayment";

    private static final String CHECK_FOR_UPDATES_URL = AWS_URL + "uaa/api/softwarepart/checkUpdates";

    private static final String UPLOAD_LOG_FILE_URL = AWS_URL + "filestore/api/device/content/log";

    /**
     * Shared by every instance and filled once in the static block. Adding per-request headers
     * such as Authorization here would send them with every unauthenticated post.
     */
    private static final HeaderMap POST_HEADERS = new HeaderMap();

    static {
        POST_HEADERS.put("Content-type", "application/json; charset=utf-8");
    }

    /**
     * helper that performs HTTPS POST and GET
     */
    private final HttpsService mService;
    /**
     * Set only by a successful authenticatePed. While it is null or expired, every authorized call
     * throws TestHostTokenExpired before any request is sent.
     */
    @Nullable private LoginAuthorizationToken authToken;

    /**
     * Constructor that takes an arbitrary HttpsService
     *
     * @param service used to perform HTTPS requests
     */
    public TestHost(HttpsService service)
    {
        authToken = null;
        mService = service;
    }


    /**
     * Returns the new file only when its version is strictly newer than the current one. An equal
     * or older version gives null. A part number that is not compatible with the current one
     * throws, because the versions cannot be compared.
     */
    @Nullable
    private static PedInstallFile checkComponent(
            MiuraPartNumber currentFileCs,
            String newUrl) throws HttpsConfigException
    {

        PedInstallFile latestFile = PedInstallFile.fromUrl(newUrl);
        MiuraPartNumber latestCs = latestFile.getPartNumber();

        if (!latestCs.isCompatible(currentFileCs)) {
            final String msg = String.format("Can't compare '%s' and '%s'",
                    currentFileCs, latestCs);
            throw new HttpsConfigException(msg);
        } else if (currentFileCs.getVersion().compareTo(latestCs.getVersion()) < 0) {
            return latestFile;
        }
        return null;
    }

    //==============================================================================================
    // TestHostApi methods

    /**
     * {@inheritDoc}
     *
     */
    @Override
    public KeyInjectPostResponse postKeyInject(KeyInjectPostCommand command)
            throws HttpsServerException, HttpsConfigException
    {
        LOGGER.trace("postKeyInject({})", command);
        String response = post(KEY_INJECT_URL, command.toJson());
        return KeyInjectPostResponse.valueOf(response);
    }

    /**
     * Time query is sent without Authorization, so it works before authenticatePed.
     */
    @Override
    public GetTimeGetResponse getTimeNow()
            throws HttpsServerException, HttpsConfigException
    {
        LOGGER.trace("getTimeNow()");
        String response = getAsString(GET_TIME_URL, null);
        return GetTimeGetResponse.valueOf(response);
    }

    /**
     * Given a URL, get the data via HTTP as a string, interpreted as UTF-8
     *
     * @param url to perform GET method
     * @return data as UTF-8 decoded string
     * @throws HttpsServerException on IOException or error status
     */
    private String getAsString(String url, @Nullable HeaderMap headers)
            throws HttpsServerException, HttpsConfigException
    {
        // The initial capacity is only a hint; the stream grows to fit the whole response.
        ByteArrayOutputStream bos = new ByteArrayOutputStream(256);
        mService.getToStream(url, bos, headers);
        try {
            // The whole body is buffered before decoding, so a multi-byte UTF-8 character is never
            // split.
            return bos.toString("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new HttpsConfigException(e);
        }
    }

    /**
     * {@inheritDoc}
     * @see TestHostApi#addPayment(AddPaymentPostCommand)
     *
     */
    @Override
    public AddPaymentPostResponse addPayment(AddPaymentPostCommand requestObject)
            throws HttpsServerException, HttpsConfigException
    {
        LOGGER.trace("addPayment({})", requestObject);
        String response = post(ADD_PAYMENT_URL, requestObject.toJson());
        return AddPaymentPostResponse.valueOf(response);
    }

    /**
     * {@inheritDoc}
     * @see TestHostApi#queryPayments(QueryPaymentsPostCommand)
     *
     */
    @Override
    public List<QueryPaymentsPostResponse> queryPayments(QueryPaymentsPostCommand requestObject)
            throws HttpsServerException, HttpsConfigException
    {
        LOGGER.trace("queryPayments({})", requestObject);
        String response = post(QUERY_PAYMENTS_URL, requestObject.toJson());
        final QueryPaymentsPostResponse postResponse = QueryPaymentsPostResponse.valueOf(response);
        return Collections.singletonList(postResponse);
    }

    /**
     * {@inheritDoc}
     * @see TestHostApi#authPayment(AuthPaymentPostCommand)
     *
     */
    @Override
    public AuthPaymentPostResponse authPayment(AuthPaymentPostCommand requestObject) throws HttpsServerException, HttpsConfigException
    {
        LOGGER.trace("authPayment({})", requestObject);
        String response = post(AUTH_PAYMENT_URL, requestObject.toJson());
        return AuthPaymentPostResponse.valueOf(response);
    }

    /**
     * Check the supplied download URL and return it unchanged.
     *
     * @param filePath The fully qualified download URL.
     * @return The same URL.
     * @throws HttpsConfigException if <code>String.isEmpty()</code>
     */
    private String getFullDownloadUrl(String filePath) throws HttpsConfigException
    {
        if (filePath.isEmpty()) {
            throw new HttpsConfigException("Empty URL");
        }
        return filePath;
    }

    /**
     * Sent without Authorization, unlike downloadFileToStream.
     */
    @Override
    public void downloadFile(String filePath, Path fileName) throws HttpsServerException, HttpsConfigException
    {
        LOGGER.trace("downloadFile({}, {})", filePath, fileName);
        File file = fileName.toFile();

        String url = getFullDownloadUrl(filePath);
        mService.get(url, file);
    }

    @Override
    public void downloadFileToStream(String filePath, OutputStream outputStream)
            throws HttpsServerException, HttpsConfigException, TestHostTokenExpired
    {
        LOGGER.trace("downloadFileToStream({}, {})", filePath, outputStream);
        HeaderMap headers = new HeaderMap();
        // The token is checked before the request, so an absent or expired token throws without
        // any network traffic.
        headers.put("Authorization", getAuthorizationToken());

        try {
            String url = getFullDownloadUrl(filePath);
            mService.getToStream(url, outputStream, headers);
        } catch (HttpsStatusCodeException e) {
            // If we get an http error code then translate into the TestHost extension error
            if (e.getResponseCode() == 401) {
                throw new TestHostTokenExpired("LoginAuthorizationToken expired");
            }
            // Rethrow http error all other error codes
            throw e;
        }
    }

    /**
     * The password is sent in the query string, with basicAuthString in the Authorization header.
     */
    @Override
    public void authenticatePed(String username, String password, String basicAuthString) throws HttpsServerException, HttpsConfigException
    {
        HeaderMap headers = new HeaderMap();
        headers.put("Authorization", "Basic " + basicAuthString);

        // Credentials go into the query string, so they must be URL-encoded
        String url;
        // URL-encoding keeps characters such as '&', '=' or spaces in the credentials from
        // breaking the query string.
        try {
            url = String.format(PED_TOKEN_URL,
                    URLEncoder.encode(String.valueOf(username), "UTF-8"),
                    URLEncoder.encode(String.valueOf(password), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new HttpsConfigException(e);
        }
        String result = getAsString(url, headers);
        // authToken is replaced only after the request and the token parse both succeed. On any
        // exception the previous token stays in place.
        authToken = LoginAuthorizationToken.valueOf(result);
    }

    @Override
    public String getPedDetails() throws HttpsServerException, HttpsConfigException, TestHostTokenExpired
    {
        HeaderMap headers = new HeaderMap();
        headers.put("Authorization", getAuthorizationToken());

        try {
            String response = getAsString(PED_DETAILS_URL, headers);
            LOGGER.debug("JSON response: {}", response);

            return response;
        } catch (HttpsStatusCodeException e) {
            // If we get an http error code then translate into the TestHost extension error
            if (e.getResponseCode() == 401) {
                throw new TestHostTokenExpired("LoginAuthorizationToken expired");
            }
            // Rethrow http error all other error codes
            throw e;
        }
    }

    @Override
    public String uploadLogFile(String         fileName,
                                String         field,
                                HttpsService.UploadToStream source)
            throws HttpsServerException, HttpsConfigException, TestHostTokenExpired
    {
        HeaderMap headers = new HeaderMap();
        headers.put("Authorization", getAuthorizationToken());

        try {
            // The null argument is passed in place of extra form fields.
            String response =
                    mService.postFileRequest(UPLOAD_LOG_FILE_URL, headers, null, field, fileName,
                                             source);

            LOGGER.debug("uploadLogs - JSON response: {}", response);

            return response;
        } catch (HttpsStatusCodeException e) {
            // If we get an http error code then translate into the TestHost extension error
            if (e.getResponseCode() == 401) {
                throw new TestHostTokenExpired("LoginAuthorizationToken expired");
            }
            // Rethrow http error all other error codes
            throw e;
        }
    }

    /**
     * Check to ensure authToken has a value and has not expired, and return the auth value
     *
     * @throws TestHostTokenExpired on failure
     */
    private String getAuthorizationToken() throws TestHostTokenExpired
    {
        // Expiry is judged by LoginAuthorizationToken.hasExpired, so a token the server has
        // already revoked still passes here and fails later with a 401.
        if (authToken == null || authToken.hasExpired()) {
            throw new TestHostTokenExpired("LoginAuthorizationToken is null or expired");
        }
        return authToken.getAuthorization();
    }

    @Override
    public CheckUpdatesPostResponse checkUpdates(CheckUpdatesPostCommand commandObject)
            throws TestHostTokenExpired, HttpsServerException, HttpsConfigException
    {
        // Builds its own headers instead of using POST_HEADERS, so the Authorization header stays
        // out of the shared static map. The content type is repeated here for that reason.
        HeaderMap headers = new HeaderMap();
        final String authorizationToken = getAuthorizationToken();
        headers.put("Authorization", authorizationToken);
        headers.put("Content-type", "application/json; charset=utf-8");

        try {
            String jsonBody = commandObject.toJson().toString();
            String response = mService.post(CHECK_FOR_UPDATES_URL, jsonBody, headers);
            LOGGER.debug("JSON response: {}", response);

            // The base URL is passed so the response can resolve relative file paths against it.
            return CheckUpdatesPostResponse.valueOf(AWS_URL, response);
        } catch (HttpsStatusCodeException e) {
            // If we get an http error code then translate into the TestHost extension error
            if (e.getResponseCode() == 401) {
                throw new TestHostTokenExpired("LoginAuthorizationToken expired");
            }
            // Rethrow http error all other error codes
            throw e;
        }
    }

    //==============================================================================================
    // Support methods
    //==============================================================================================

    /**
     * Post the given command, and return the data.
     *
     * @param url  fully qualified URL for posting
     * @param json command data in JSON format
     * @return server response string
     * @throws HttpsConfigException for JSON string or command exceptions
     * @throws HttpsServerException for errors from server and IOExceptions
     */
    private String post(String url, JSONObject json)
            throws HttpsConfigException, HttpsServerException
    {
        // Requests sent through this method carry only the JSON content-type header and no
        // Authorization.
        String jsonString = json.toString();
        if (jsonString == null) {
            throw new HttpsConfigException("Invalid JSON string");
        }
        String response = mService.post(url, jsonString, POST_HEADERS);
        LOGGER.debug("JSON response: {}", response);
        return response;
    }

    public static String getBaseUrl() {
        return AWS_URL;
    }
}
