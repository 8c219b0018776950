package com.elvovia.ad.internal.cache;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.elvovia.ad.AdConfig;
import com.elvovia.ad.internal.LocalFile;
import com.elvovia.ad.internal.ad.AdResource;
import com.elvovia.ad.internal.http.HttpClient;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The on-disk cache of the ads' files, in the app's cache folder. Relative URLs are resolved
 * against the ad server's base URL.
 */
public class ResourceCache {
    @NonNull
    public final Map<AdResource, LocalFile> resources = new ConcurrentHashMap<>();
    @NonNull
    public final File directory;
    private final HttpClient httpClient;
    private final AdConfig config;

    public ResourceCache(@NonNull Context context, @NonNull HttpClient httpClient, @NonNull AdConfig config) {
        this.directory = new File(context.getCacheDir(), "elvovia_ad");
        this.httpClient = httpClient;
        this.config = config;
    }

    /** The cached file of the resource, or null when it is not downloaded. */
    @Nullable
    public LocalFile getResource(@NonNull AdResource resource) {
        return resources.get(resource);
    }

    /** Downloads the resource unless its file is already cached. */
    @NonNull
    public LocalFile download(@NonNull AdResource resource) throws IOException {
        LocalFile cached = resources.get(resource);
        if (cached != null && cached.exists()) {
            return cached;
        }
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("cannot create " + directory);
        }
        String url = new URL(new URL(config.baseUrl), resource.url).toString();
        String extension = url.substring(url.lastIndexOf('/') + 1);
        extension = extension.contains(".") ? extension.substring(extension.lastIndexOf('.')) : "";
        File file = new File(directory, Integer.toHexString(url.hashCode()) + extension);
        httpClient.download(url, file);
        LocalFile localFile = new LocalFile(file);
        resources.put(resource, localFile);
        return localFile;
    }

    /** Forgets the resource and deletes its file. */
    public void remove(@NonNull AdResource resource) {
        LocalFile file = resources.remove(resource);
        if (file != null) {
            file.file.delete();
        }
    }
}
