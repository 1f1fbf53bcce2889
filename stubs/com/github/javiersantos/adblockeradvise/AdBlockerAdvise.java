// Stand-in for AdBlockerAdvise (com.github.javiersantos, not served here): tells whether the
// device's hosts file blocks known ad hosts.
package com.github.javiersantos.adblockeradvise;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class AdBlockerAdvise {
    private static final String[] HOSTS_FILES = {"/system/etc/hosts", "/etc/hosts"};
    private static final String[] AD_HOSTS = {
            "doubleclick.net", "googleadservices.com", "googlesyndication.com", "admob.com"
    };
    private static final String[] LOCAL_ADDRESSES = {"127.0.0.1", "0.0.0.0", "::1", "::"};

    /** True when the hosts file maps a known ad host to a local address. */
    public static boolean a() {
        File hosts = null;
        for (String path : HOSTS_FILES) {
            File file = new File(path);
            if (file.canRead()) {
                hosts = file;
                break;
            }
        }
        if (hosts == null) {
            return false;
        }
        try (BufferedReader reader = new BufferedReader(new FileReader(hosts))) {
            String line;
            while ((line = reader.readLine()) != null) {
                int comment = line.indexOf('#');
                if (comment >= 0) {
                    line = line.substring(0, comment);
                }
                String[] fields = line.trim().split("\\s+");
                if (fields.length < 2 || !isLocal(fields[0])) {
                    continue;
                }
                for (int i = 1; i < fields.length; i++) {
                    if (isAdHost(fields[i].toLowerCase())) {
                        return true;
                    }
                }
            }
        } catch (IOException e) {
            return false;
        }
        return false;
    }

    private static boolean isLocal(String address) {
        for (String local : LOCAL_ADDRESSES) {
            if (local.equals(address)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isAdHost(String host) {
        for (String ad : AD_HOSTS) {
            if (host.equals(ad) || host.endsWith("." + ad)) {
                return true;
            }
        }
        return false;
    }
}
