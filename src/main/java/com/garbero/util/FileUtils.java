package com.garbero.util;

import android.content.Context;

import com.garbero.entity.BeanWrapper;
import com.garbero.entity.CustomBean;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Saves the custom entries as JSON in the app's files dir. The wrapper's list then holds the
 * saved entries, so DoneActivity reads by index what CustomActivity saved.
 */
public class FileUtils {
    public static final String FILE_NAME = "custom_list.json";

    public static void toJson(Context context, List<CustomBean> list) {
        List<CustomBean> held = BeanWrapper.getWrapper().getList();
        if (held != list) {
            held.clear();
            held.addAll(list);
        }
        try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), FILE_NAME))) {
            out.write(new Gson().toJson(list).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
