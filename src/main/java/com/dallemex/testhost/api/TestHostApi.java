/*
 * Declares the client operations run against the test host, each returning a parsed reply object,
 * a String, or writing to a file or stream. Failures split two ways: HttpsServerException for the
 * host's side, including HttpsStatusCodeException with its status, and HttpsConfigException for
 * local trouble. Only four methods declare TestHostTokenExpired, and since it is checked, the
 * others cannot throw it as declared.
 */
package com.dallemex.testhost.api;

import com.dallemex.testhost.api.commands.AddPaymentPostCommand;
import com.dallemex.testhost.api.commands.AddPaymentPostResponse;
import com.dallemex.testhost.api.commands.AuthPaymentPostCommand;
import com.dallemex.testhost.api.commands.AuthPaymentPostResponse;
import com.dallemex.testhost.api.commands.CheckUpdatesPostCommand;
import com.dallemex.testhost.api.commands.CheckUpdatesPostResponse;
import com.dallemex.testhost.api.commands.GetTimeGetResponse;
import com.dallemex.testhost.api.commands.KeyInjectPostCommand;
import com.dallemex.testhost.api.commands.KeyInjectPostResponse;
import com.dallemex.testhost.api.commands.QueryPaymentsPostCommand;
import com.dallemex.testhost.api.commands.QueryPaymentsPostResponse;

import java.io.OutputStream;
import java.nio.file.Path;
import java.util.List;

/**
 * Calls of the TMS test host. Calls that need a login throw TestHostTokenExpired until
 * authenticatePed has succeeded, and again once the token has expired or the host refuses it.
 */
public interface TestHostApi {

    KeyInjectPostResponse postKeyInject(KeyInjectPostCommand command)
            throws HttpsServerException, HttpsConfigException;

    GetTimeGetResponse getTimeNow() throws HttpsServerException, HttpsConfigException;

    AddPaymentPostResponse addPayment(AddPaymentPostCommand requestObject)
            throws HttpsServerException, HttpsConfigException;

    /**
     * Returns a list of reply objects rather than a single reply.
     */
    List<QueryPaymentsPostResponse> queryPayments(QueryPaymentsPostCommand requestObject)
            throws HttpsServerException, HttpsConfigException;

    AuthPaymentPostResponse authPayment(AuthPaymentPostCommand requestObject)
            throws HttpsServerException, HttpsConfigException;

    /**
     * Writes to a local Path, where downloadFileToStream writes to a stream the caller owns.
     * Unlike that method, this one does not declare TestHostTokenExpired.
     */
    void downloadFile(String filePath, Path fileName) throws HttpsServerException, HttpsConfigException;

    void downloadFileToStream(String filePath, OutputStream outputStream)
            throws HttpsServerException, HttpsConfigException, TestHostTokenExpired;

    /**
     * Declares no TestHostTokenExpired itself, so a refused login surfaces as HttpsServerException
     * or HttpsConfigException.
     */
    void authenticatePed(String username, String password, String basicAuthString)
            throws HttpsServerException, HttpsConfigException;

    String getPedDetails() throws HttpsServerException, HttpsConfigException, TestHostTokenExpired;

    /**
     * source writes the file body onto the upload stream, and fileName and field name the
     * multipart part.
     */
    String uploadLogFile(String fileName, String field, HttpsService.UploadToStream source)
            throws HttpsServerException, HttpsConfigException, TestHostTokenExpired;

    CheckUpdatesPostResponse checkUpdates(CheckUpdatesPostCommand commandObject)
            throws TestHostTokenExpired, HttpsServerException, HttpsConfigException;
}
