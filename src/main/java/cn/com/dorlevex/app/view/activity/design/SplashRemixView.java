package cn.com.dorlevex.app.view.activity.design;

import android.content.Context;
import android.opengl.GLSurfaceView;

/**
 * A GLSurfaceView subclass with only a Context constructor and no rendering of its own.
 */
public class SplashRemixView extends GLSurfaceView{

    public SplashRemixView(Context ctx)
    {
        super(ctx);
    }



}
