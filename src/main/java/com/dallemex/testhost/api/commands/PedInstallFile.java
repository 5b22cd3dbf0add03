package com.dallemex.testhost.api.commands;

import com.dallemex.testhost.api.HttpsConfigException;

import java.text.ParseException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Deals with files provided by the Test Host API for firmware, landlord apps and MPI apps.
 */
public final class PedInstallFile {

    //==============================================================================================
    // Attributes
    @SuppressWarnings("FieldCanBeLocal")
    private static final Logger LOGGER = LoggerFactory.getLogger(PedInstallFile.class);

    private final MiuraPartNumber mPartNumber;
    /**
     * Fully qualified download url
     */
    private final String mUrl;

    //==============================================================================================
    // Constructor
    private PedInstallFile(MiuraPartNumber partNumber, String url) {
        // Both fields are final; instances come only from fromUrl, so every PedInstallFile holds a
        // part number parsed from its own URL.
        mPartNumber = partNumber;
        mUrl = url;
    }

    /**
     * Parses the part number out of the download URL. A URL that does not parse becomes an
     * HttpsConfigException carrying the URL text and the ParseException as cause.
     */
    public static PedInstallFile fromUrl(String url) throws HttpsConfigException {
        final MiuraPartNumber partNumber;
        try {
            partNumber = MiuraPartNumber.fromUrl(url);
        } catch (ParseException e) {
            throw new HttpsConfigException(
                    String.format("Bad url: '%s'", url), e);
        }
        return new PedInstallFile(partNumber, url);
    }

    //==============================================================================================
    // Methods
    public MiuraPartNumber getPartNumber() {
        return mPartNumber;
    }

    /**
     * The fully qualified download url from the "filepath" field of the Test Host
     *
     * @return The fully qualified download url.
     */
    public String getUrl() {
        return mUrl;
    }

    @Override
    public String toString() {
        return "PedInstallFile{" +
                "mPartNumber=" + mPartNumber +
                ", mUrl='" + mUrl + '\'' +
                '}';
    }
}
