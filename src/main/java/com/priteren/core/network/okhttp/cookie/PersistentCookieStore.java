package com.priteren.core.network.okhttp.cookie;

import android.content.Context;
import android.content.SharedPreferences;

import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.List;

/**
 * An in-memory CookieStore that also writes every cookie to shared preferences and reads them
 * back on construction, so cookies outlive the process. Expired cookies are not read back.
 */
public class PersistentCookieStore implements CookieStore {

    private final CookieStore store = new CookieManager().getCookieStore();
    private final SharedPreferences preferences;

    public PersistentCookieStore(Context context) {
        preferences = context.getSharedPreferences("cookies", Context.MODE_PRIVATE);
        long now = System.currentTimeMillis();
        for (Object value : preferences.getAll().values()) {
            // uri, name, value, domain, path, version, expiry time (-1 for a session cookie)
            String[] parts = ((String) value).split("\n");
            long expiry = Long.parseLong(parts[6]);
            if (expiry == -1 || expiry > now) {
                HttpCookie cookie = new HttpCookie(parts[1], parts[2]);
                cookie.setDomain(parts[3]);
                cookie.setPath(parts[4]);
                cookie.setVersion(Integer.parseInt(parts[5]));
                cookie.setMaxAge(expiry == -1 ? -1 : (expiry - now) / 1000);
                store.add(URI.create(parts[0]), cookie);
            }
        }
    }

    private String key(HttpCookie cookie) {
        return cookie.getName() + "@" + cookie.getDomain() + cookie.getPath();
    }

    @Override
    public void add(URI uri, HttpCookie cookie) {
        store.add(uri, cookie);
        long expiry = cookie.getMaxAge() < 0 ? -1 : System.currentTimeMillis() + cookie.getMaxAge() * 1000;
        preferences.edit().putString(key(cookie), uri + "\n" + cookie.getName() + "\n" + cookie.getValue() + "\n"
                + cookie.getDomain() + "\n" + cookie.getPath() + "\n" + cookie.getVersion() + "\n" + expiry).apply();
    }

    @Override
    public List<HttpCookie> get(URI uri) {
        return store.get(uri);
    }

    @Override
    public List<HttpCookie> getCookies() {
        return store.getCookies();
    }

    @Override
    public List<URI> getURIs() {
        return store.getURIs();
    }

    @Override
    public boolean remove(URI uri, HttpCookie cookie) {
        preferences.edit().remove(key(cookie)).apply();
        return store.remove(uri, cookie);
    }

    @Override
    public boolean removeAll() {
        preferences.edit().clear().apply();
        return store.removeAll();
    }
}
