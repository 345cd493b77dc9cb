package com.mellenix.bxbf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.mellenix.bxbf.manager.DBOpenHelper;
import com.quavilio.util.LolipopBitmapMemoryCacheSupplier;
import com.quavilio.util.Tools;

/**
 * Starts what the app needs before any screen: Tools first (API reads its debug flag), the
 * database, then Fresco with its bitmap cache sized by LolipopBitmapMemoryCacheSupplier.
 */
public class BxbfApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Tools.init(this);
        DBOpenHelper.createDataBaseHelper(this);
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .setBitmapMemoryCacheParamsSupplier(new LolipopBitmapMemoryCacheSupplier(activityManager))
                .build());
    }
}
