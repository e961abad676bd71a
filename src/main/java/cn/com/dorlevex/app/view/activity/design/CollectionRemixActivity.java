/*
 * Remix screen that sets its own layout after the base onCreate and returns null as its
 * WorkDesignView, so the base class gets no design view from it.
 */
package cn.com.dorlevex.app.view.activity.design;

import android.os.Bundle;

import cn.com.dorlevex.app.R;
import cn.com.dorlevex.app.view.customview.WorkDesignView;

public class CollectionRemixActivity extends RemixBaseActivity {

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_collection_remix);
  }

  @Override protected WorkDesignView getWorkDesignView() {
    return null;
  }
}
