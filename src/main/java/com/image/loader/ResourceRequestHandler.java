/*
 * Loads bitmaps for requests that point at an Android resource, either through a nonzero resource
 * id or through a URI with the android.resource scheme. canHandle selects such requests.
 * loadResource then resolves the Resources and the id through ResourceUtils and decodes them with
 * options built from the request. The result is marked as loaded from disk.
 */
package com.image.loader;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileNotFoundException;

class ResourceRequestHandler extends RequestHandler {

    private final Context context;

     ResourceRequestHandler(Context context) {
        this.context = context;
    }

    /*
     * 图片请求的 url示例：android.resource://<package>/drawable/<resId>
     */
    @Override
    public boolean canHandle(Request data) {
        if (data.resourceId != 0) {//resource不为0，则表示请求资源为对应resource
            return true;
        }
        // This line is reached only when resourceId is 0, so the URI scheme decides; a request
        // that carries an id does not need a URI.
        return "android.resource".equals(data.uri.getScheme());//当SCHEME为 android资源时，则返回true
    }

    @Override
    public Result loadResource(Request data, int networkPolicy) throws FileNotFoundException {
        Resources resources = ResourceUtils.getResources(context, data);// 获得资源文件对应的resources;
        int id = ResourceUtils.getResourceId(resources, data);//获得uri中的对应的资源id
        return new Result(decodeResource(resources, id, data), ImageLoader.LoadedFrom.DISK);//返回对应资源的Result
    }

    private static Bitmap decodeResource(Resources resources, int id, Request data) {
        BitmapFactory.Options options = createBitmapOptions(data);//设置options
        if (requiresInSampleSize(options)) {
            // 先解码一次以获取尺寸，再计算采样率
            BitmapFactory.decodeResource(resources, id, options);
            calculateInSampleSize(data.targetWidth, data.targetHeight, options, data);
        }
        // When sampling was required, the options now carry the sample size set by
        // calculateInSampleSize, so this second decode returns the reduced bitmap; otherwise it
        // decodes with the options as created.
        return BitmapFactory.decodeResource(resources, id, options);
    }
}
