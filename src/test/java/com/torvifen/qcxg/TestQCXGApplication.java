package com.torvifen.qcxg;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.imagepipeline.listener.BaseRequestListener;
import com.facebook.imagepipeline.listener.RequestListener;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.soloader.SoLoader;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Robolectric runs this in place of QCXGApplication: the JVM has no app native library folder,
 * so Fresco's SoLoader is put in its test mode before the app starts, and after the app's own
 * start Fresco is set up again on its Java memory and decoders, so that its pictures show.
 */
public class TestQCXGApplication extends QCXGApplication {
    /** Fresco's image loads under way, by request id (Host.settle waits for them). */
    static final Set<String> loading = ConcurrentHashMap.newKeySet();

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
        RequestListener loads = new BaseRequestListener() {
            @Override
            public void onRequestStart(ImageRequest request, Object caller, String id, boolean prefetch) {
                loading.add(id);
            }

            @Override
            public void onRequestSuccess(ImageRequest request, String id, boolean prefetch) {
                loading.remove(id);
            }

            @Override
            public void onRequestFailure(ImageRequest request, String id, Throwable t, boolean prefetch) {
                loading.remove(id);
            }

            @Override
            public void onRequestCancellation(String id) {
                loading.remove(id);
            }
        };
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this).setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setRequestListeners(Collections.singleton(loads)).experiment().setNativeCodeDisabled(true).build());
    }
}
