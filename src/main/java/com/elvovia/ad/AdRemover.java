/*
 * Removes from the cache every ad that lists a given slot key. It collects their ad keys from the
 * current snapshot and passes them to AdCacheManager.removeAds.
 */
package com.elvovia.ad;

import android.support.annotation.NonNull;

import com.elvovia.ad.internal.ad.Ad;
import com.elvovia.ad.internal.ad.AdKey;
import com.elvovia.ad.internal.ad.SlotKey;
import com.elvovia.ad.internal.cache.CacheSnapshot;

import java.util.ArrayList;
import java.util.Iterator;

public class AdRemover {
    @NonNull
    public final AdCacheManager manager;

    public AdRemover(@NonNull AdCacheManager adCacheManager) {
        this.manager = adCacheManager;
    }

    public void removeByKey(SlotKey slotKey) {
        // Keys are taken from this snapshot, which is read apart from the update in removeAds. An
        // ad for the slot stored in between, under a new key, is not matched.
        CacheSnapshot snapshot = this.manager.cache.get();
        ArrayList<AdKey> keys = new ArrayList<>();
        Iterator<Ad> adIterator = snapshot.adSet.ads.iterator();
        while (true) {
            if (adIterator.hasNext()) {
                Ad ad = adIterator.next();
                Iterator<SlotKey> slotIterator = ad.slotKeys.iterator();
                // The inner scan stops at the first matching slot key, so each ad's key is added
                // once.
                while (true) {
                    if (!slotIterator.hasNext()) {
                        break;
                    } else if (slotIterator.next().equals(slotKey)) {
                        keys.add(ad.key);
                        break;
                    }
                }
            } else {
                break;
            }
        }
        // With no match this still runs with an empty list, which writes a new snapshot with a
        // fresh timestamp.
        this.manager.removeAds(keys);
    }
}
