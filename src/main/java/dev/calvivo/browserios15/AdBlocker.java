package dev.calvivo.browserios15;

import android.content.Context;
import android.net.Uri;
import android.webkit.WebResourceResponse;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Set;

/**
 * Tells ad requests apart by host: a host on the list in the asset ad_hosts.txt, or a subdomain
 * of one, is an ad. init loads the list once at start.
 */
public class AdBlocker {
    private static final String AD_HOSTS_FILE = "ad_hosts.txt";
    private static final Set<String> AD_HOSTS = new HashSet<>();

    public static void init(Context context) {
        // Loads only once: a filled set returns at once. After a read error the set stays empty,
        // so the next call tries again.
        if (!AD_HOSTS.isEmpty()) return;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(AD_HOSTS_FILE)))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Blank lines and lines starting with # are skipped, and each entry is stored
                // trimmed.
                if (!line.trim().isEmpty() && !line.startsWith("#")) AD_HOSTS.add(line.trim());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static boolean isAd(String url) {
        String host = Uri.parse(url).getHost();
        // Strips one leading label per round: "a.ads.example.com", then "ads.example.com", then
        // "example.com", and stops at "com". A URL without a host is never an ad.
        while (host != null && host.contains(".")) {
            if (AD_HOSTS.contains(host)) return true;
            host = host.substring(host.indexOf('.') + 1);
        }
        return false;
    }

    public static WebResourceResponse createEmptyResource() {
        // An empty body answers a blocked request.
        return new WebResourceResponse("text/plain", "utf-8", new ByteArrayInputStream("".getBytes()));
    }
}
