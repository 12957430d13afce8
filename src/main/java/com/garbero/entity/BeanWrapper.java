/*
 * Keeps one static holder of the custom entries, loaded from the JSON file that FileUtils writes.
 * initWrapper must run before getWrapper, which gives null until then, and FileUtils.toJson relies
 * on getWrapper.
 */
package com.garbero.entity;

import android.content.Context;

import com.garbero.util.FileUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the custom entries that FileUtils.toJson saved last.
 */
public class BeanWrapper {
    private static BeanWrapper wrapper;
    private final List<CustomBean> list = new ArrayList<>();

    /** Loads the saved list (empty when none is saved) and makes it the wrapper's. */
    public static BeanWrapper initWrapper(Context context) {
        // Each call replaces the holder, so a list taken from an earlier holder is no longer kept
        // in step by FileUtils.toJson.
        wrapper = new BeanWrapper();
        File file = new File(context.getFilesDir(), FileUtils.FILE_NAME);
        if (file.exists()) {
            try {
                String json = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
                List<CustomBean> saved = new Gson().fromJson(json, new TypeToken<List<CustomBean>>() {}.getType());
                // Gson gives null for an empty file; the list then stays empty, as it does when
                // reading fails.
                if (saved != null) wrapper.list.addAll(saved);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return wrapper;
    }

    public static BeanWrapper getWrapper() {
        return wrapper;
    }

    public List<CustomBean> getList() {
        return list;
    }
}
