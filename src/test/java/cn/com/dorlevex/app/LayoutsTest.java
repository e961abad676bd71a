/*
 * Inflates every file under src/main/res/layout with DataBindingUtil and the app theme, and turns
 * any runtime error into a failure that names the layout. A layout whose XML text contains an
 * android:tag starting with layout/ must return a binding, which then runs its pending bindings
 * and is counted. The shared DesignDocument gets a server product before anything is inflated.
 */
package cn.com.dorlevex.app;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import cn.com.dorlevex.app.model.DesignDocument;
import cn.com.dorlevex.app.model.InwuProduct;
import cn.com.dorlevex.app.network.ProductService;
import cn.com.dorlevex.app.network.ServiceGenerator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Every layout of the app inflates with the app's theme, and each processed one binds through its binding. */
public class LayoutsTest extends AppTestBase {

    @Test
    public void everyLayoutInflatesAndEveryDataBindingLayoutBinds() throws Exception {
        // The design screens' views draw the product being designed: one from the server, as the design flow picks it.
        InwuProduct product = ServiceGenerator.createService(ProductService.class).getProducts("1").execute().body().get(0);
        DesignDocument.sharedDocument().setProducts(Collections.singletonList(product));
        DesignDocument.sharedDocument().setCurrentProduct(product);
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(context);
        // The path is resolved against the working directory; if the folder is not there,
        // listFiles returns null and the loop throws NullPointerException.
        File[] files = new File("src/main/res/layout").listFiles();
        int bound = 0;
        for (File file : files) {
            String name = file.getName().replace(".xml", "");
            // The file name without .xml must match a field of R.layout, or getField throws
            // NoSuchFieldException and the test fails.
            int id = R.layout.class.getField(name).getInt(null);
            boolean mapped = new String(Files.readAllBytes(file.toPath()), "UTF-8").contains("android:tag=\"layout/");
            try {
                // A layout without the tag may return a null binding, which is ignored; the
                // FrameLayout only supplies layout parameters, because attachToParent is false.
                ViewDataBinding binding = DataBindingUtil.inflate(inflater, id, new FrameLayout(context), false);
                if (mapped) {
                    assertNotNull(name + " has no binding", binding);
                    binding.executePendingBindings();
                    bound++;
                }
            } catch (RuntimeException e) {
                throw new AssertionError(name + ": " + e, e);
            }
        }
        assertTrue(files.length > 100);
        // 63 is an exact count, so adding or removing a layout that carries the tag means changing
        // this number.
        assertEquals(63, bound);
    }
}
