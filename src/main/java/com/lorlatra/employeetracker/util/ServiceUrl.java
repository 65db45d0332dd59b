package com.lorlatra.employeetracker.util;

/**
 * The one setting that points the web service calls at another host: the system property
 * et.service.url (e.g. http://127.0.0.1:8089), when given, replaces the scheme and host of the
 * code's service URLs and keeps their path. When it is not given the code's own URLs stand.
 */
public class ServiceUrl {

    public static String of(String url) {
        String base = System.getProperty("et.service.url");
        if (base == null || base.isEmpty()) {
            return url;
        }
        java.net.URI uri = java.net.URI.create(url);
        return base.replaceAll("/+$", "") + uri.getRawPath();
    }
}
