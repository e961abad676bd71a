/*
 * Stores downloaded stickers in two JSON lists in preferences, with the image files under a
 * per-package folder. init must run first, because every other method uses the two static fields
 * it sets. A package is cached by downloading its thumbnail and appending its record with the next
 * sortOrder. A sticker is cached by downloading its image and then its thumbnail, then replacing
 * its record. Each write loads the whole list, changes it and saves it whole. The read methods
 * join the two lists: a package counts as available only while at least one sticker with its id is
 * cached.
 */
package cn.com.dorlevex.app.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The stickers downloaded to the device: files under files/stickers/&lt;packageId&gt;/, and the
 * package and sticker records as JSON in the "sticker_library" preferences. Packages keep the
 * order the user gave them (sortOrder); a new package goes last.
 */
public class InwuStickerManager {

    /**
     * Preference keys of the package list and the sticker list, each saved as one JSON value.
     */
    private static final String KEY_PACKAGES = "packages";
    private static final String KEY_STICKERS = "stickers";

    /**
     * Both are set only by init and stay null before it, so any other method called earlier fails.
     */
    private static SharedPreferences sPrefs;
    private static File sDirectory;

    public interface AsyncCacheCallback {
        void onCompleted(Boolean succeeded);
    }

    public static void init(Context context) {
        sPrefs = context.getSharedPreferences("sticker_library", Context.MODE_PRIVATE);
        sDirectory = new File(context.getFilesDir(), "stickers");
    }

    /**
     * Downloads the package thumbnail and records the package; an already recorded package
     * completes at once.
     */
    public static void beginCachePackage(final InwuStickerPackage stickerPackage, final AsyncCacheCallback callback) {
        // The lookup matches by id and copies the stored local fields into the caller's object.
        // The callback then runs at once on the calling thread, with no download.
        for (InwuStickerPackage stored : loadPackages()) {
            if (stored.getId().equals(stickerPackage.getId())) {
                stickerPackage.localThumbnailPath = stored.localThumbnailPath;
                stickerPackage.sortOrder = stored.sortOrder;
                callback.onCompleted(true);
                return;
            }
        }
        // The thumbnail path is stickers/<packageId>/thumbnail.<ext>, where the extension is taken
        // from the remote URL.
        final File thumbnail = new File(sDirectory, stickerPackage.getId() + "/thumbnail."
                + InwuShapeManager.getFileExtension(stickerPackage.remoteThumbnailUrl));
        InwuShapeManager.download(stickerPackage.remoteThumbnailUrl, thumbnail, new InwuShapeManager.AsyncCacheCallback() {
            @Override
            public void onCompleted(Boolean succeeded) {
                if (succeeded) {
                    // The list is loaded again here, not reused from the check above, so any write
                    // made while the download ran is kept.
                    List<InwuStickerPackage> packages = loadPackages();
                    // The next sortOrder is one past the highest stored value, or 0 for an empty
                    // list. For example, stored orders 0 and 3 give 4, and the gap at 1 and 2 is
                    // kept.
                    int sortOrder = 0;
                    for (InwuStickerPackage stored : packages) {
                        sortOrder = Math.max(sortOrder, stored.sortOrder + 1);
                    }
                    stickerPackage.localThumbnailPath = thumbnail.getAbsolutePath();
                    stickerPackage.sortOrder = sortOrder;
                    packages.add(stickerPackage);
                    InwuShapeManager.save(sPrefs, KEY_PACKAGES, packages);
                }
                // A failed download records nothing, but the callback still gets false.
                callback.onCompleted(succeeded);
            }
        });
    }

    /**
     * Downloads the sticker image and its thumbnail into its package folder and records the
     * sticker.
     */
    public static void beginCacheSticker(final InwuSticker sticker, final AsyncCacheCallback callback) {
        File folder = new File(sDirectory, sticker.packageId);
        final File image = new File(folder, sticker.getId() + "."
                + InwuShapeManager.getFileExtension(sticker.remoteImageUrl));
        // The "_thumbnail" suffix keeps the thumbnail apart from the image file, which shares the
        // same id in the same folder.
        final File thumbnail = new File(folder, sticker.getId() + "_thumbnail."
                + InwuShapeManager.getFileExtension(sticker.remoteThumbnailUrl));
        // The two downloads run one after the other. If the image fails, the thumbnail is never
        // fetched.
        InwuShapeManager.download(sticker.remoteImageUrl, image, new InwuShapeManager.AsyncCacheCallback() {
            @Override
            public void onCompleted(Boolean succeeded) {
                if (!succeeded) {
                    callback.onCompleted(false);
                    return;
                }
                InwuShapeManager.download(sticker.remoteThumbnailUrl, thumbnail, new InwuShapeManager.AsyncCacheCallback() {
                    @Override
                    public void onCompleted(Boolean succeeded) {
                        // The record is written only when both files have downloaded. Its local
                        // paths are the absolute paths of those files.
                        if (succeeded) {
                            sticker.localImageUrl = image.getAbsolutePath();
                            sticker.localThumbnailUrl = thumbnail.getAbsolutePath();
                            List<InwuSticker> stickers = loadStickers();
                            // Removing by id before adding leaves one record per sticker when it
                            // is downloaded again. The replaced record moves to the end of the
                            // list.
                            InwuShapeManager.removeById(stickers, sticker.getId());
                            stickers.add(sticker);
                            InwuShapeManager.save(sPrefs, KEY_STICKERS, stickers);
                        }
                        callback.onCompleted(succeeded);
                    }
                });
            }
        });
    }

    /**
     * Brings a sticker from the server and its record together: the record takes the server's
     * data, the sticker takes the record's local files. A sticker not recorded is left as it is.
     */
    public static void syncStickerInDB(InwuSticker sticker) {
        // set(i, …) keeps the record at its position. The list is saved only when a match is
        // found.
        List<InwuSticker> stickers = loadStickers();
        for (int i = 0; i < stickers.size(); i++) {
            InwuSticker stored = stickers.get(i);
            if (stored.getId().equals(sticker.getId())) {
                sticker.localImageUrl = stored.localImageUrl;
                sticker.localThumbnailUrl = stored.localThumbnailUrl;
                stickers.set(i, sticker);
                InwuShapeManager.save(sPrefs, KEY_STICKERS, stickers);
                return;
            }
        }
    }

    /**
     * Stores the package's new sortOrder.
     */
    public static void updateStickerPackage(InwuStickerPackage stickerPackage) {
        // Only sortOrder is copied into the stored record, so its other fields stay as recorded.
        // The list is saved even when no id matches.
        List<InwuStickerPackage> packages = loadPackages();
        for (InwuStickerPackage stored : packages) {
            if (stored.getId().equals(stickerPackage.getId())) {
                stored.sortOrder = stickerPackage.sortOrder;
            }
        }
        InwuShapeManager.save(sPrefs, KEY_PACKAGES, packages);
    }

    /**
     * Recorded packages that hold at least one downloaded sticker, by sortOrder.
     */
    public static List<InwuStickerPackage> getAvailablePackagesFromDB() {
        List<InwuStickerPackage> packages = new ArrayList<>();
        for (InwuStickerPackage stickerPackage : loadPackages()) {
            // Each package loads the sticker list again through this call, so the work grows with
            // the number of packages.
            if (!getAvailableStickersFromDBByPackageId(stickerPackage.getId()).isEmpty()) {
                packages.add(stickerPackage);
            }
        }
        // The explicit comparison orders by ascending sortOrder without subtracting.
        // Collections.sort is stable, so packages with equal sortOrder keep their stored order.
        Collections.sort(packages, new Comparator<InwuStickerPackage>() {
            @Override
            public int compare(InwuStickerPackage lhs, InwuStickerPackage rhs) {
                return lhs.sortOrder == rhs.sortOrder ? 0 : (lhs.sortOrder < rhs.sortOrder ? -1 : 1);
            }
        });
        return packages;
    }

    public static List<InwuSticker> getAvailableStickersFromDBByPackageId(String packageId) {
        List<InwuSticker> stickers = new ArrayList<>();
        for (InwuSticker sticker : loadStickers()) {
            // packageId is the receiver of equals, so it must not be null. A sticker whose
            // packageId is null simply does not match.
            if (packageId.equals(sticker.packageId) && sticker.hasBeenCached()) {
                stickers.add(sticker);
            }
        }
        return stickers;
    }

    private static List<InwuStickerPackage> loadPackages() {
        // The TypeToken carries the generic element type, so Gson builds InwuStickerPackage
        // objects rather than plain maps.
        return InwuShapeManager.load(sPrefs, KEY_PACKAGES, new TypeToken<List<InwuStickerPackage>>() {}.getType());
    }

    private static List<InwuSticker> loadStickers() {
        return InwuShapeManager.load(sPrefs, KEY_STICKERS, new TypeToken<List<InwuSticker>>() {}.getType());
    }
}
