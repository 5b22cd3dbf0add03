package com.dallemex.testhost.api;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;

/**
 * Blocking HTTPS transport under TestHost.
 */
public interface HttpsService {

    /**
     * Writes the content of an uploaded file; leaves the stream open.
     */
    interface UploadToStream {
        void write(OutputStream outputStream) throws IOException;
    }

    String post(String url, String postData) throws HttpsServerException, HttpsConfigException;

    String post(String url, String postData, HeaderMap headerMap) throws HttpsServerException, HttpsConfigException;

    /**
     * Multipart form upload: the form fields (may be null), then one file part named fieldName
     * whose content uploadToStream writes.
     */
    String postFileRequest(String url, HeaderMap headerMap, HashMap<String, String> formFieldsMap, String fieldName, String fileName, UploadToStream uploadToStream) throws HttpsServerException, HttpsConfigException;

    void get(String url, File file) throws HttpsServerException, HttpsConfigException;

    void get(String url, File file, HeaderMap headers) throws HttpsServerException, HttpsConfigException;

    void getToStream(String url, OutputStream output) throws HttpsServerException, HttpsConfigException;

    void getToStream(String url, OutputStream output, HeaderMap headers) throws HttpsServerException, HttpsConfigException;
}
