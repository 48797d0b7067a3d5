/*
 * Hands out a new default-configured Gson instance on every call.
 */
package com.lorsavia.show.common.util;

import com.google.gson.Gson;

public class GsonUtil {

    public static Gson getGson() {
        return new Gson();
    }
}
