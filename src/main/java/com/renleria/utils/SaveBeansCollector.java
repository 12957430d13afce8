/*
 * Keeps the in-memory puzzle lists in static fields and saves them to, and restores them from, the
 * app's external "jigsaw" directory. Puzzles move between the unfinished and finished lists by
 * name match or when progress reaches 1. saveToLocal first empties the directory, then writes each
 * puzzle's source and thumb as JPEG files named by id, then writes both lists as JSON to a file
 * named "jigsaw". readFromLocal reverses this: it parses the JSON, reloads the images by id, and
 * rebuilds the pieces of unfinished puzzles by splitting the source image again. All state is
 * static, so every caller shares the same lists.
 */
package com.renleria.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Static holder with no instance state; callers use the class methods directly.
 */
public class SaveBeansCollector {

    /**
     * 未完成拼图集合
     */
    static List<SaveBean> unFinishBeans = new ArrayList<>();

    /**
     * 已完成拼图集合
     */
    static List<SaveBean> finishBeans = new ArrayList<>();

    /**
     * 下载全部拼图集合
     */
    static List<DownloadBean> downloadBeans = new ArrayList<>();


    /**
     * 暂存的拼图图片及其名字
     */
    static Bitmap bitmapJigsaw;
    /**
     * Together with bitmapJigsaw this is a plain shared slot that only the setters and getters
     * below touch.
     */
    static String bitmapJigsawName;


    /**
     * 将进度已满的拼图从未完成集合移到已完成集合
     */
    public static void notifyChange() {
        Log.e("生日", "notifyChange()调用后");
        // Indices are gathered first and removed after the loop, because removing inside the
        // for-each would throw a ConcurrentModificationException.
        List<Integer> indexs = new ArrayList<>();
        int index = 0;
        for (SaveBean saveBean : unFinishBeans) {
            if (saveBean.getProgress() == 1) {
                indexs.add(index);
                finishBeans.add(saveBean);
            }
            index++;
        }
        // The indices are already ascending from the scan; removing from the highest down keeps
        // the lower ones valid, e.g. indices [1,3] remove 3 then 1.
        Collections.sort(indexs);
        for (int i = indexs.size() - 1; i >= 0; i--) {
            unFinishBeans.remove((int) indexs.get(i));
        }
        Log.e("生日", "finishBeans.size()=" + finishBeans.size());
        Log.e("生日", "unFinishBeans.size()=" + unFinishBeans.size());
    }

    /**
     * 添加或替换未完成拼图，并从已完成集合中删除同名拼图
     *
     * @param saveBean 创建的拼图bean
     */
    public static void addSaveBean(SaveBean saveBean) {
        Log.e("生日", "addSaveBean()调用后");
        // With duplicate names the last match wins in each list, and only that one entry is
        // replaced or removed.
        int indexAdd = -1, indexDelete = -1;
        //判断未完成集合
        for (int i = 0; i < unFinishBeans.size(); i++) {
            if (unFinishBeans.get(i).getName().equals(saveBean.getName())) {
                indexAdd = i;
            }
        }

        //判断已完成集合，如果已完成集合存在相同的拼图则删除
        for (int i = 0; i < finishBeans.size(); i++) {
            if (finishBeans.get(i).getName().equals(saveBean.getName())) {
                indexDelete = i;
            }
        }

        //未完成集合存在则替换，否则添加
        if (indexAdd != -1) {
            // Replacing in place keeps the puzzle's position in the unfinished list.
            unFinishBeans.set(indexAdd, saveBean);
        } else {
            unFinishBeans.add(saveBean);
        }

        //已完成集合存在，删除
        if (indexDelete != -1) {
            // Restarting a finished puzzle moves it back: it leaves the finished list and is now
            // unfinished.
            finishBeans.remove(indexDelete);
        }
        Log.e("生日", "finishBeans.size()=" + finishBeans.size());
        Log.e("生日", "unFinishBeans.size()=" + unFinishBeans.size());
    }


    /**
     * 获取已完成的拼图集合
     **/
    public static List<SaveBean> getFinishBeans() {
        // Returns the live static list, so changes by the caller change the shared state.
        return finishBeans;
    }


    /**
     * 获取未完成的拼图集合
     **/
    public static List<SaveBean> getUnFinishBeans() {
        return unFinishBeans;
    }


    public static List<DownloadBean> getDownloadBeans() {
        return downloadBeans;
    }

    public static void setDownloadBeans(List<DownloadBean> downloadBeans) {
        SaveBeansCollector.downloadBeans = downloadBeans;
    }

    /**
     * 添加下载拼图bean
     */
    public static void addDownloadBean(OKHttpUtils.OKHttpSuccessCallback callback, DownloadBean downloadBean) {
        //网络请求下载图片
        OKHttpUtils.downloadImage(callback, downloadBean);
    }

    /**
     * Returns the position of the same object instance, or -1 when contains() finds no equal
     * element.
     */
    public static int isExistDownloadBean(DownloadBean downloadBean){
        int index=-1;
        if (downloadBeans.contains(downloadBean)){
            for (DownloadBean bean : downloadBeans) {
                index++;
                if (bean==downloadBean){
                    return index;
                }
            }
        }
        return index;
    }


    /**
     * json序列化
     */
    public static void saveToLocal(Context context) {
        // Emptying the directory first drops image files of puzzles no longer in either list,
        // along with the previous JSON file.
        clearCache(context);
        // Only fields marked @Expose go into the JSON; readFromLocal uses the same Gson setup so
        // the two sides agree.
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        SaveBeanPackage beans = new SaveBeanPackage(unFinishBeans, finishBeans);

        // Images are written before the JSON so the files exist under the ids the JSON records.
        beans.saveImg(context);

        String saveGson = gson.toJson(beans);
        // Same path as the one readFromLocal opens.
        String name = context.getExternalFilesDir("jigsaw") + "/" + "jigsaw";
        try (FileOutputStream fos = new FileOutputStream(name)) {
            byte[] buffer = saveGson.getBytes();
            fos.write(buffer, 0, buffer.length);
            fos.flush();
            Log.e("尼玛警告", "Gson保存成功 ");
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("尼玛警告", "Gson保存失败");
        }
    }

    /**
     * json反序列化
     */
    public static void readFromLocal(Context context) {
        String name = context.getExternalFilesDir("jigsaw") + "/" + "jigsaw";
        // The bytes are decoded once, at the end, so no character is split between two reads.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // A missing file lands in the IOException handler, which leaves both lists as they were.
        try (FileInputStream fis = new FileInputStream(name)) {
            int len;
            byte[] buffer = new byte[10];
            while ((len = fis.read(buffer)) != -1) {
                bytes.write(buffer, 0, len);
            }
            Log.d("尼玛警告", "已成功读取Json文件内容,开始解析...");
            Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
            // Parsing happens only after the whole file is read, so a partial read never reaches
            // Gson.
            SaveBeanPackage beanPackage = gson.fromJson(bytes.toString(), SaveBeanPackage.class);
            Log.d("尼玛警告", "beanPackage=" + beanPackage);
            Log.d("尼玛警告", "beanPackage.getUnFinishBeans()=" + beanPackage.getUnFinishBeans());
            // These locals replace the static lists at the end; a list absent from the JSON
            // becomes null there.
            List<SaveBean> unFinishBeans = null;
            List<SaveBean> finishBeans = null;
            if (beanPackage.getUnFinishBeans() != null) {
                Log.d("尼玛警告", "beanPackage.getUnFinishBeans().size()=" + beanPackage.getUnFinishBeans().size());
                unFinishBeans = beanPackage.getUnFinishBeans();

                //分割
                for (SaveBean saveBean : unFinishBeans) {
                    Log.d("测试", "反序列化 sourceName=" + saveBean.getName());
                    String id = saveBean.getId();
                    // Image file names are id plus "_source" or "_thumb", matching the names
                    // saveImg writes.
                    Bitmap source = readFile(context, id + "_" + "source");
                    Bitmap thumb = readFile(context, id + "_" + "thumb");
                    Log.d("尼玛警告", "source=" + source);
                    Log.d("尼玛警告", "thumb=" + thumb);
                    if (source != null && thumb != null) {
                        saveBean.setSource(source);
                        saveBean.setThumb(thumb);
                        //Picture Reorganization 图片初始化 (根据readFile 的读取到的 Bitmap)
                        int colsRows = saveBean.getScaleType();
                        // scaleType is the side length of the grid, so for 3 the source yields 9
                        // pieces indexed 0 to 8.
                        List<ImgPiece> imgPieces = split(saveBean.getSource(), colsRows, colsRows, colsRows);
                        List<MoveBean> moveBeans = saveBean.getMoveBeanList();
                        Log.d("尼玛", "反序列化的moveBeans.size()=" + moveBeans.size());
                        for (MoveBean moveBean : moveBeans) {
                            // Each saved move keeps only its piece index; it gets back the freshly
                            // cut piece with that index, bitmap included.
                            moveBean.setPiece(imgPieces.get(moveBean.getPiece().index));
                        }
                        List<ImgPiece> rvData = saveBean.getRvData();
                        Log.d("尼玛", "反序列化的rvData.size()=" + rvData.size());
                        for (ImgPiece imgPiece : rvData) {
                            // The list pieces keep their own objects and order and only get the
                            // bitmap of the matching cut piece.
                            imgPiece.setBitmap(imgPieces.get(imgPiece.index).bitmap);
                        }
                    } else {
                        Log.d("尼玛", "反序列化的source==null");
                        Log.d("尼玛", "反序列化的thumb==null");
                    }
                }
            }
            if (beanPackage.getFinishBeans() != null) {
                Log.d("尼玛警告", "beanPackage.getFinishBeans().size()=" + beanPackage.getFinishBeans().size());
                finishBeans = beanPackage.getFinishBeans();
                for (SaveBean finishBean : finishBeans) {
                    String id = finishBean.getId();
                    Bitmap source = readFile(context, id + "_" + "source");
                    Bitmap thumb = readFile(context, id + "_" + "thumb");
                    // Finished puzzles need no pieces, so only the two images are restored.
                    if (source != null && thumb != null) {
                        finishBean.setSource(source);
                        finishBean.setThumb(thumb);
                    }
                }
            }
            Log.d("尼玛警告", "成功初始化");
            // The static lists change only after every puzzle has been processed.
            SaveBeansCollector.unFinishBeans = unFinishBeans;
            SaveBeansCollector.finishBeans = finishBeans;
            Log.d("尼玛警告", "unFinishBeans=" + SaveBeansCollector.unFinishBeans.size());
            Log.d("尼玛警告", "finishBeans=" + SaveBeansCollector.finishBeans.size());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * 序列化用的包装类，存放未完成和已完成拼图集合
     */
    static class SaveBeanPackage implements Serializable {

        @Expose
        List<SaveBean> unFinishBeans;

        @Expose
        List<SaveBean> finishBeans;

        public SaveBeanPackage(List<SaveBean> unFinishBeans, List<SaveBean> finishBeans) {
            this.unFinishBeans = unFinishBeans;
            this.finishBeans = finishBeans;
        }


        public List<SaveBean> getUnFinishBeans() {
            return unFinishBeans;
        }

        public List<SaveBean> getFinishBeans() {
            return finishBeans;
        }


        /**
         * 将每个拼图的原图和缩略图保存到app私有目录
         */
        public void saveImg(Context context) {
            // Writes both images of every puzzle in both lists, using the id as the file name
            // prefix.
            String nameSource = null;
            String nameThumb = null;
            String id = null;
            for (SaveBean unFinishBean : unFinishBeans) {
                id = unFinishBean.id;
                //getExternalFilesDir 为app私有目录
                nameSource = context.getExternalFilesDir("jigsaw") + "/" + id + "_" + "source";
                nameThumb = context.getExternalFilesDir("jigsaw") + "/" + id + "_" + "thumb";
                saveSD(unFinishBean.getSource(), nameSource);
                saveSD(unFinishBean.getThumb(), nameThumb);
            }
            for (SaveBean finishBean : finishBeans) {
                id = finishBean.id;
                nameSource = context.getExternalFilesDir("jigsaw") + "/" + id + "_" + "source";
                nameThumb = context.getExternalFilesDir("jigsaw") + "/" + id + "_" + "thumb";
                saveSD(finishBean.getSource(), nameSource);
                saveSD(finishBean.getThumb(), nameThumb);
            }

        }

    }


    /**
     * 讲bitmap图片序列化成字符串
     *
     * @return 返回由图片生成的String串
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // JPEG at quality 50 trades image quality for a shorter string.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        byte[] bytes = baos.toByteArray();
        Log.d("尼玛警告", "bytes.length=" + bytes.length);
        // DEFAULT flags insert line breaks into the encoded text; decoding with DEFAULT accepts
        // them.
        byte[] encode = Base64.encode(bytes, Base64.DEFAULT);
        return new String(encode);
    }

    /**
     * 将String串反序列化为图片
     *
     * @param base64String 传入String 串
     * @return 返回由String 串生成的图片
     */
    public static Bitmap base64ToBitmap(String base64String) {
        // decodeByteArray returns null when the bytes are not a decodable image.
        byte[] bytes = Base64.decode(base64String, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }


    /**
     * 将 bitmap 以 JPEG 格式保存到指定路径
     *
     * @param bitmap 指定图片
     * @param SDpath Sd卡的路径
     */
    public static void saveSD(Bitmap bitmap, String SDpath) {
        // A picture whose image failed to load has none to write; the others are still saved.
        if (bitmap == null) {
            // Skipping here keeps one missing image from throwing and stopping the saveImg loops.
            return;
        }
        File file = new File(SDpath);
        try (FileOutputStream fos = new FileOutputStream(file)) {
            // Saved at full JPEG quality, unlike the base64 form; the file has no extension, the
            // name is used as given.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        } catch (IOException e) {
            Log.d("666", "saveSD失败");
            e.printStackTrace();
        }
    }

    /**
     * 根据 SD 卡中的图片路径 和 图片名字 获取 对应的图片 转换为 Bitmap 返回
     */
    public static Bitmap readFile(Context context, String fileName) {
        Log.d("尼玛", "fileName=" + fileName);
        // Lists the directory and matches by exact name instead of opening the path directly;
        // listFiles is null when the directory cannot be read.
        File[] files = new File(context.getExternalFilesDir("jigsaw") + "/").listFiles();
        if (files != null) {
            for (File value : files) {
                Log.d("尼玛", "value.getName()=" + value.getName());
                if (value.getName().equals(fileName)) {
                    return BitmapFactory.decodeFile(value.getPath());
                }
            }
        }
        // Null when no file has that name, which readFromLocal treats as missing images.
        return null;
    }

    /**
     * 清除缓存
     */
    public static void clearCache(Context context) {
        Log.d("尼玛", "正在删除缓存");
        File[] files = new File(context.getExternalFilesDir("jigsaw") + "/").listFiles();
        if (files != null) {
            for (File file : files) {
                // Deletes only the files directly in the directory; a failed delete is ignored.
                file.delete();
            }
        }
    }

    /**
     * 分割切片工具
     *
     * @param bitmap 导入的图片
     * @param xPiece x切片数量
     * @param yPiece y切片数量
     * @param divisor 计算切片宽高时的切分数
     */
    public static List<ImgPiece> split(Bitmap bitmap, int xPiece, int yPiece, int divisor) {

        // Pieces are added row by row, so the list index equals the piece index.
        List<ImgPiece> pieces = new ArrayList<>(xPiece * yPiece);

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        Log.d("9999", "width==" + width);
        Log.d("9999", "height==" + height);

        // Piece size uses the divisor, not xPiece and yPiece. For a 1000x800 bitmap with
        // divisor 3, each piece is 333x266, and the leftover right and bottom pixels are dropped.
        int pieceWidth = width / divisor;
        int pieceHeight = height / divisor;

        Log.d("9999", "pieceWidth==" + pieceWidth);
        Log.d("9999", "pieceHeight==" + pieceHeight);


        // Outer loop walks rows (y), inner loop columns (x).
        for (int i = 0; i < yPiece; i++) {
            for (int j = 0; j < xPiece; j++) {
                ImgPiece imgPiece = new ImgPiece();
                // Row-major index: in a 3x3 grid, row 1 column 2 gives 1*3+2 = 5.
                imgPiece.index = (i * xPiece + j);
                // Offsets are multiples of the piece size, so with divisor equal to the piece
                // counts every region stays inside the bitmap.
                imgPiece.bitmap = Bitmap.createBitmap(bitmap, j * pieceWidth, i * pieceHeight, pieceWidth, pieceHeight);
                pieces.add(imgPiece);
            }
        }
        return pieces;
    }

    public static Bitmap getBitmapJigsaw() {
        return bitmapJigsaw;
    }

    public static void setBitmapJigsaw(Bitmap bitmapJigsaw) {
        SaveBeansCollector.bitmapJigsaw = bitmapJigsaw;
    }

    public static String getBitmapJigsawName() {
        return bitmapJigsawName;
    }

    public static void setBitmapJigsawName(String bitmapJigsawName) {
        SaveBeansCollector.bitmapJigsawName = bitmapJigsawName;
    }

}
