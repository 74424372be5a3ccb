package com.talnoria.api.net;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Constructor;

/**
 * Robolectric is the app's Android host, but Retrofit tells Android by the VM name ("Dalvik") and
 * would run the app's callbacks on OkHttp's threads. On Android it runs them on the main thread:
 * this shadow gives Retrofit its Android platform (registered in robolectric.properties, with
 * retrofit2.Platform among the instrumented packages).
 */
@Implements(className = "retrofit2.Platform", isInAndroidSdk = false)
public class ShadowRetrofitPlatform {

    @Implementation
    protected static Object findPlatform() throws Exception {
        Constructor<?> android = Class.forName("retrofit2.Platform$Android").getDeclaredConstructor();
        android.setAccessible(true);
        return android.newInstance();
    }
}
