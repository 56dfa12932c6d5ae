/*
 * Asks the configured upgrade server which versions are offered. It builds the check URL from the
 * request, fetches the text and parses it as a JSON array. Each failure becomes an
 * UpgradeException with its own code.
 */
package com.torredex.upgrade.updater;

import com.torredex.skin.download2.HttpException;
import com.torredex.skin.download2.HttpUtils;
import com.torredex.upgrade.error.UpgradeException;
import com.torredex.upgrade.model.UpgradeHelper;
import com.common.CommonUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * function: 升级检查
 * GET <server>/check.do?apps=<request as JSON>; the reply is a JSON array of offered versions,
 * empty (or an empty body) when there is nothing newer.
 */
public class UpgradeChecker {

    /**
     * Runs on a background thread. Null for an empty reply.
     */
    public static JSONArray checkMultiUpdate(JSONArray request) throws UpgradeException {
        String server = UpgradeHelper.getServerUrl();
        if (server == null) {
            // Without a server URL no request is sent. Code 4 keeps this case apart from fetch or
            // encoding failures (3) and an unreadable reply (1).
            throw new UpgradeException(4, "no upgrade configuration");
        }
        String reply;
        try {
            // The whole request JSON is URL-encoded as UTF-8, so its quotes, brackets and commas
            // travel as one query value.
            reply = HttpUtils.fetchText(server + "/check.do?apps=" + URLEncoder.encode(request.toString(), "UTF-8"));
        } catch (HttpException e) {
            throw new UpgradeException(3, e.getMessage());
        } catch (UnsupportedEncodingException e) {
            throw new UpgradeException(3, e.getMessage());
        }
        try {
            return CommonUtils.parseJsonArray(reply);
        } catch (JSONException e) {
            throw new UpgradeException(1, e.getMessage());
        }
    }
}
