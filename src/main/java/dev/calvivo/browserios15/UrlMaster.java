package dev.calvivo.browserios15;

import android.net.Uri;

import java.util.Arrays;

/**
 * Reads names out of addresses: the base domain a page is shown under, and a readable name.
 */
public class UrlMaster {

    /**
     * The registrable part of the address's host: "https://m.news.example.co.uk/a" gives
     * "example.co.uk", "https://www.google.com/search?q=" gives "google.com". An IP address or a
     * one-label host stays whole; an address without a host is returned unchanged.
     */
    public String getBaseDomain(String url) {
        String host = url == null ? null : Uri.parse(url).getHost();
        if (host == null || host.isEmpty()) return url;
        String[] labels = host.split("\\.");
        int n = labels.length;
        // A host of two labels or fewer, or one of only digits and dots, is returned whole:
        // "example.org" stays "example.org".
        if (n < 3 || host.matches("[0-9.]+")) return host;
        // a short second-level label under a country code (co.uk, com.au) belongs to the suffix
        int keep = labels[n - 1].length() == 2 && labels[n - 2].length() <= 3 ? 3 : 2;
        return String.join(".", Arrays.copyOfRange(labels, n - keep, n));
    }

    /**
     * The site's name, capitalised: "https://search.yahoo.com/search?p=" gives "Yahoo".
     */
    public String getSingleName(String url) {
        String domain = getBaseDomain(url);
        // An address without a host, such as "about:blank", comes back whole and gives
        // "About:blank".
        String name = domain.contains(".") ? domain.substring(0, domain.indexOf('.')) : domain;
        return name.isEmpty() ? name : Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }
}
