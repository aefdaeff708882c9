/*
 * Asks the system picker for an image and finishes with the barcode text read from it, or as
 * cancelled. Control runs from onCreate to onActivityResult, then finishWith, then decode(Uri),
 * which loads a scaled bitmap through load and read, hands it to decode(Bitmap) and recycles it.
 * Every path ends in finish, so the activity lasts for one pick.
 */
package com.britera.news.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;

/**
 * Reads a QR code (or another barcode) from a picture the user picks and returns its text to the
 * caller with result code RESULT_SCANNED and the text in extra "data". When no code is found the
 * result is RESULT_CANCELED.
 */
public class CaptureActivity extends Activity {

    /** Result code of a read code, as the callers expect it. */
    public static final int RESULT_SCANNED = 2;
    /** Extra of the result that holds the text. */
    public static final String EXTRA_DATA = "data";

    private static final int REQUEST_PICK = 1;
    private static final int MAX_SIDE = 1600;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a recreation the pick started by the first onCreate is still pending and its
        // result still reaches onActivityResult, so starting another would open a second picker.
        if (savedInstanceState != null) {
            return;
        }
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(pick, REQUEST_PICK);
        } catch (RuntimeException e) {
            Toast.makeText(this, "没有可用的图片", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK) {
            if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                finishWith(data.getData());
            } else {
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

    private void finishWith(Uri uri) {
        String text = decode(uri);
        if (text == null) {
            Toast.makeText(this, "未识别到二维码", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
        } else {
            Intent result = new Intent();
            result.putExtra(EXTRA_DATA, text);
            setResult(RESULT_SCANNED, result);
        }
        finish();
    }

    /** The text of the code in the picture, or null. */
    private String decode(Uri uri) {
        Bitmap bitmap = load(uri);
        if (bitmap == null) {
            return null;
        }
        // The finally recycles the bitmap whether decoding returns text or null or throws;
        // decode(Bitmap) has copied the pixels into its own array by then.
        try {
            return decode(bitmap);
        } finally {
            bitmap.recycle();
        }
    }

    /** The text of the code in the bitmap, or null. */
    private static String decode(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // load keeps the longer side near MAX_SIDE, so this array stays bounded; a 1600 by 1200
        // picture needs 1,920,000 ints.
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        LuminanceSource source = new RGBLuminanceSource(w, h, pixels);
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        MultiFormatReader reader = new MultiFormatReader();
        reader.setHints(hints);
        // The same luminance source is binarized two ways; the first that yields a code wins, and
        // null comes only after both report NotFoundException.
        BinaryBitmap[] tries = {
                new BinaryBitmap(new HybridBinarizer(source)),
                new BinaryBitmap(new GlobalHistogramBinarizer(source)),
        };
        for (BinaryBitmap b : tries) {
            try {
                Result result = reader.decodeWithState(b);
                return result.getText();
            } catch (NotFoundException e) {
                // try the next binarizer
            } finally {
                // reset runs after every try, including a successful return, so no reader state
                // carries over from one binarizer to the next.
                reader.reset();
            }
        }
        return null;
    }

    private Bitmap load(Uri uri) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            read(uri, bounds);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            int side = Math.max(bounds.outWidth, bounds.outHeight);
            opts.inSampleSize = 1;
            // inSampleSize doubles until the longer side fits: a 4000 by 3000 picture tests 4000,
            // 2000, then 1000, so the sample is 4 and the bitmap about 1000 by 750. A size that
            // could not be read is never above MAX_SIDE, so the sample stays 1.
            while (side / opts.inSampleSize > MAX_SIDE) {
                opts.inSampleSize *= 2;
            }
            // The stream is opened again, because the bounds pass has consumed the first one.
            return read(uri, opts);
        } catch (IOException | SecurityException e) {
            return null;
        }
    }

    private Bitmap read(Uri uri, BitmapFactory.Options opts) throws IOException {
        InputStream in = getContentResolver().openInputStream(uri);
        if (in == null) {
            return null;
        }
        try {
            return BitmapFactory.decodeStream(in, null, opts);
        } finally {
            in.close();
        }
    }
}
