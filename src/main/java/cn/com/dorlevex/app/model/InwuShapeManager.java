/*
 * Keeps a library of shape packages and shapes on the device. FileDownloader fetches their images
 * into one folder per package, and the package and shape lists are stored as JSON strings in
 * SharedPreferences. init must run first, because every path, load and save uses the static prefs
 * and directory it sets. A package or shape is recorded only after its downloads succeed, and each
 * save rewrites the whole list, which load reads fresh. Queries filter shapes by hasBeenCached, so
 * records whose files are gone are skipped.
 */
package cn.com.dorlevex.app.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The shapes downloaded to the device: files under files/shapes/&lt;packageId&gt;/, and the package
 * and shape records as JSON in the "shape_library" preferences.
 */
public class InwuShapeManager {

    /**
     * The package list and the shape list are each stored as one JSON array under these preference
     * keys.
     */
    private static final String KEY_PACKAGES = "packages";
    private static final String KEY_SHAPES = "shapes";
    static final Gson GSON = new Gson();

    private static SharedPreferences sPrefs;
    private static File sDirectory;

    public interface AsyncCacheCallback {
        void onCompleted(Boolean succeeded);
    }

    public static void init(Context context) {
        sPrefs = context.getSharedPreferences("shape_library", Context.MODE_PRIVATE);
        sDirectory = new File(context.getFilesDir(), "shapes");
    }

    /**
     * The extension of a file name or URL without the dot, "" if it has none: "a/b.SVG" gives "SVG".
     */
    public static String getFileExtension(String path) {
        // Strips a query string first, so "a/b.png?v=1.2" gives "png" and not "2".
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        int dot = path.lastIndexOf('.');
        // A dot counts only after the last slash, so "a.b/c" gives "": the dot is at 1 and the
        // slash at 3. With neither a dot nor a slash, -1 > -1 is false, which also gives "".
        return dot > path.lastIndexOf('/') ? path.substring(dot + 1) : "";
    }

    /**
     * Downloads the package thumbnail and records the package; an already recorded package
     * completes at once.
     */
    public static void beginCachePackage(final InwuShapePackage shapePackage, final AsyncCacheCallback callback) {
        // A package already recorded under this id reuses the stored thumbnail path without
        // downloading, and its stored record stays as it was.
        for (InwuShapePackage stored : loadPackages()) {
            if (stored.getId().equals(shapePackage.getId())) {
                shapePackage.localThumbnailPath = stored.localThumbnailPath;
                callback.onCompleted(true);
                return;
            }
        }
        // The thumbnail is saved as shapes/<packageId>/thumbnail.<ext>. If the URL has no
        // extension, the file name ends in a bare dot.
        final File thumbnail = new File(sDirectory, shapePackage.getId() + "/thumbnail." + getFileExtension(shapePackage.remoteThumbnailUrl));
        download(shapePackage.remoteThumbnailUrl, thumbnail, new AsyncCacheCallback() {
            @Override
            public void onCompleted(Boolean succeeded) {
                // The package is appended only after a successful download. On failure nothing is
                // stored and the caller receives false.
                if (succeeded) {
                    shapePackage.localThumbnailPath = thumbnail.getAbsolutePath();
                    // Reads the list fresh at completion time, so records saved while the download
                    // ran are kept.
                    List<InwuShapePackage> packages = loadPackages();
                    packages.add(shapePackage);
                    save(sPrefs, KEY_PACKAGES, packages);
                }
                callback.onCompleted(succeeded);
            }
        });
    }

    /**
     * Downloads the shape image and its thumbnail into its package folder and records the shape.
     */
    public static void beginCacheShape(final InwuShape shape, final AsyncCacheCallback callback) {
        File folder = new File(sDirectory, shape.packageId);
        final File image = new File(folder, shape.getId() + "." + getFileExtension(shape.remoteImageUrl));
        final File thumbnail = new File(folder, shape.getId() + "_thumbnail." + getFileExtension(shape.remoteThumbnailUrl));
        // The two downloads run in sequence: the thumbnail starts only after the image succeeds,
        // and a failed image skips it.
        download(shape.remoteImageUrl, image, new AsyncCacheCallback() {
            @Override
            public void onCompleted(Boolean succeeded) {
                if (!succeeded) {
                    callback.onCompleted(false);
                    return;
                }
                download(shape.remoteThumbnailUrl, thumbnail, new AsyncCacheCallback() {
                    @Override
                    public void onCompleted(Boolean succeeded) {
                        // The record is written only when both files arrived. If only the image
                        // arrived, its file stays on disk, but the shape is not recorded and its
                        // local paths stay unset.
                        if (succeeded) {
                            shape.localImageUrl = image.getAbsolutePath();
                            shape.localThumbnailUrl = thumbnail.getAbsolutePath();
                            List<InwuShape> shapes = loadShapes();
                            // Dropping any earlier record with this id keeps one record per shape;
                            // the fresh record goes to the end of the list.
                            removeById(shapes, shape.getId());
                            shapes.add(shape);
                            save(sPrefs, KEY_SHAPES, shapes);
                        }
                        callback.onCompleted(succeeded);
                    }
                });
            }
        });
    }

    /**
     * Brings a shape from the server and its record together: the record takes the server's data,
     * the shape takes the record's local files. A shape not recorded is left as it is.
     */
    public static void syncShapeInDB(InwuShape shape) {
        List<InwuShape> shapes = loadShapes();
        for (int i = 0; i < shapes.size(); i++) {
            InwuShape stored = shapes.get(i);
            if (stored.getId().equals(shape.getId())) {
                shape.localImageUrl = stored.localImageUrl;
                shape.localThumbnailUrl = stored.localThumbnailUrl;
                // The server copy replaces the record but keeps the local paths copied just above,
                // so the cached files stay linked to it.
                shapes.set(i, shape);
                save(sPrefs, KEY_SHAPES, shapes);
                return;
            }
        }
    }

    /**
     * Recorded packages that hold at least one downloaded shape, in the order they were added.
     */
    public static List<InwuShapePackage> getAvailablePackagesFromDB() {
        List<InwuShapePackage> packages = new ArrayList<>();
        for (InwuShapePackage shapePackage : loadPackages()) {
            // A package counts only if at least one of its shapes still has its image file. This
            // reloads the shape list once for every package.
            if (!getAvailableShapesFromDBByPackageId(shapePackage.getId()).isEmpty()) {
                packages.add(shapePackage);
            }
        }
        return packages;
    }

    public static List<InwuShape> getAvailableShapesFromDBByPackageId(String packageId) {
        List<InwuShape> shapes = new ArrayList<>();
        for (InwuShape shape : loadShapes()) {
            // hasBeenCached also checks that the file exists, so records whose files were deleted
            // are skipped here without being removed.
            if (packageId.equals(shape.packageId) && shape.hasBeenCached()) {
                shapes.add(shape);
            }
        }
        return shapes;
    }

    private static List<InwuShapePackage> loadPackages() {
        return load(sPrefs, KEY_PACKAGES, new TypeToken<List<InwuShapePackage>>() {}.getType());
    }

    private static List<InwuShape> loadShapes() {
        return load(sPrefs, KEY_SHAPES, new TypeToken<List<InwuShape>>() {}.getType());
    }

    static <T> List<T> load(SharedPreferences prefs, String key, java.lang.reflect.Type type) {
        String json = prefs.getString(key, null);
        // With no stored string this returns a new empty list; otherwise Gson builds a new list
        // from the saved JSON on every call.
        return json == null ? new ArrayList<T>() : GSON.<List<T>>fromJson(json, type);
    }

    static void save(SharedPreferences prefs, String key, List<?> records) {
        // apply updates the in-memory preferences at once and writes to disk later, so a following
        // load already sees the new list.
        prefs.edit().putString(key, GSON.toJson(records)).apply();
    }

    static <T extends BaseInwuModel> void removeById(List<T> records, String id) {
        // Walks backwards so that a removal does not shift the elements still to be checked; every
        // match is removed, not just the first.
        for (int i = records.size() - 1; i >= 0; i--) {
            if (records.get(i).getId().equals(id)) {
                records.remove(i);
            }
        }
    }

    /**
     * Downloads url to file with FileDownloader and reports on the main thread whether it
     * succeeded.
     */
    static void download(String url, File file, final AsyncCacheCallback callback) {
        file.getParentFile().mkdirs();
        FileDownloader.getImpl().create(url)
                .setPath(file.getAbsolutePath())
                .setListener(new FileDownloadSampleListener() {
                    @Override
                    protected void completed(BaseDownloadTask task) {
                        callback.onCompleted(true);
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        callback.onCompleted(false);
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                        // The same download is already running; this request gets no result.
                        callback.onCompleted(false);
                    }
                })
                .start();
    }
}
