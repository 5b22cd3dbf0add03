/*
 * Describes one available update read from a JSON object. The old and new part numbers are parsed
 * with MiuraPartNumber, and one or two install files are built by joining each update path to a
 * base URL. Instances come only from valueOf, are filled in by the constructor and are not changed
 * afterwards.
 */
package com.dallemex.testhost.api.commands;

import com.dallemex.testhost.api.HttpsConfigException;
import com.dallemex.testhost.api.HttpsServerException;

import java.text.ParseException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import lombok.SneakyThrows;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CheckUpdatesDetails
{

    private static final Logger LOGGER =
            LoggerFactory.getLogger(CheckUpdatesDetails.class);
    private MiuraPartNumber oldPartNumber;
    private MiuraPartNumber newPartNumber;
    private Set<PedInstallFile> mInstallGroup;

    public MiuraPartNumber getOldPartNumber()
    {
        return oldPartNumber;
    }

    public MiuraPartNumber getNewPartNumber()
    {
        return newPartNumber;
    }

    public Set<PedInstallFile> getInstallGroup()
    {
        return mInstallGroup;
    }

    @SneakyThrows
    private CheckUpdatesDetails(String baseUrl,
                                 JSONObject json)
            throws HttpsConfigException, HttpsServerException
    {
        // update1Url is required and update2Url is optional, so the set ends with one or two
        // entries. It is made unmodifiable before getInstallGroup can hand it out.
        Set<PedInstallFile> tmpSet = new HashSet<>(2);

        try
        {
            oldPartNumber = MiuraPartNumber.fromPartNumber(
                    json.getString("oldPartNumber"));

            newPartNumber = MiuraPartNumber.fromPartNumber(
                    json.getString("newPartNumber"));
            tmpSet.add(makePedInstallFile(baseUrl,
                    json.getString("update1Url")));
        } catch(ParseException e)
        {
            // A malformed part number is logged and rethrown, so one bad entry aborts the parse of
            // the whole update list.
            LOGGER.error("start: CheckUpdatesDetails parse error", e);
            throw new HttpsServerException("CheckUpdatesDetails parse error", e);
        }
        // isNull is true both when update2Url is absent and when it holds JSON null; in either
        // case only the first file is kept.
        if(!json.isNull("update2Url"))
        {
            tmpSet.add(makePedInstallFile(baseUrl, json.getString("update2Url")));
        }
        mInstallGroup = Collections.unmodifiableSet(tmpSet);
    }

    /**
     * Drops one leading slash from the path before appending it, so base "base/" and path
     * "/f.tar.gz" give "base/f.tar.gz". No separator is added here, so the base must end with its
     * own slash.
     */
    private PedInstallFile makePedInstallFile(String baseUrl, String path)
            throws HttpsConfigException
    {
        return PedInstallFile.fromUrl(baseUrl + (path.startsWith("/") ?
                path.substring(1) : path));

    }


    public static CheckUpdatesDetails valueOf(String baseUrl, JSONObject json)
            throws HttpsConfigException, HttpsServerException
    {
        return new CheckUpdatesDetails(baseUrl, json);
    }

}
