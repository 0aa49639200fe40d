/*
 * Writes and reads small UTF-8 text files for an account backup, and draws two lines of text onto
 * an image that it saves to the device's gallery. writeTxtToFile accepts any directory, but
 * readTxtFile only reads from getUserInfoPath, so a backup can be read back only if it was written
 * there.
 */
package com.bravitor.account.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.provider.MediaStore;

import com.ralviza.yida.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * 账号信息的本地备份（文件 y_uid）和保存到相册的账号截图
 */
public class UserInfoUtils {

    public static String getUserInfoPath(Context context) {
        // This only builds the path; the directory is created by mkdirs in writeTxtToFile.
        return new File(context.getFilesDir(), "yd_user").getPath();
    }

    public static void writeTxtToFile(String text, String dirPath, String fileName) {
        File dir = new File(dirPath);
        // If the directory already exists mkdirs returns false, which does no harm; a real failure
        // shows up when the file is opened below and is only logged.
        dir.mkdirs();
        // Replaces any existing file with that name; the UTF-8 encoding matches the decoding in
        // readTxtFile.
        try (FileOutputStream out = new FileOutputStream(new File(dir, fileName))) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 读备份文件，没有时返回""
     */
    public static String readTxtFile(Context context, String fileName) {
        File file = new File(getUserInfoPath(context), fileName);
        if (!file.exists()) {
            return "";
        }
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int n = in.read(data);
            // For an empty file read returns -1, and Math.max turns that into a length of 0, which
            // gives "".
            return new String(data, 0, Math.max(n, 0), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * 把账号和恢复码画成图片存进相册
     */
    public static void saveUserInfoBitmap(Activity activity, String line1, String line2) {
        // The canvas is a fixed 720x240 white image; text of size 40 starts 40 px from the left on
        // baselines 100 and 170, so longer lines are cut at the right edge.
        Bitmap bitmap = Bitmap.createBitmap(720, 240, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(40);
        canvas.drawText(line1, 40, 100, paint);
        canvas.drawText(line2, 40, 170, paint);
        String url = null;
        try {
            // insertImage returns the new image's URI string or null on failure; a thrown
            // exception also leaves url null, so both cases show the failure toast.
            url = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap,
                    "yd_account_" + System.currentTimeMillis(), line1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ToastUtils.showLong(activity, activity.getString(url != null ? R.string.save_album_ok : R.string.save_album_fail));
    }
}
