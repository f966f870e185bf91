// Stand-in for uCrop: the crop screen, cropping the source to the aspect ratio and maximum size.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        Uri source = request.getParcelableExtra(UCrop.EXTRA_INPUT_URI, Uri.class);
        Uri output = request.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI, Uri.class);
        try {
            Bitmap image;
            try (InputStream in = getContentResolver().openInputStream(source)) {
                image = BitmapFactory.decodeStream(in);
            }
            if (image == null) throw new IOException("Cannot decode " + source);
            // The crop happens at once, with no screen for the user to adjust it, unlike uCrop.
            image = crop(image, request.getFloatExtra(UCrop.EXTRA_ASPECT_X, 1), request.getFloatExtra(UCrop.EXTRA_ASPECT_Y, 1),
                    request.getIntExtra(UCrop.EXTRA_MAX_WIDTH, 0), request.getIntExtra(UCrop.EXTRA_MAX_HEIGHT, 0));
            // The destination is a file Uri (the app's cache directory).
            try (OutputStream out = new FileOutputStream(output.getPath())) {
                // With no format set, valueOf fails and the result is RESULT_ERROR, whereas uCrop
                // falls back to JPEG.
                image.compress(Bitmap.CompressFormat.valueOf(request.getStringExtra(UCrop.EXTRA_FORMAT)),
                        request.getIntExtra(UCrop.EXTRA_QUALITY, 90), out);
            }
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        } catch (Exception e) {
            setResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, e));
        }
        finish();
    }

    /** Centre-crops to ratioX:ratioY, then scales down to fit maxWidth x maxHeight. */
    private static Bitmap crop(Bitmap image, float ratioX, float ratioY, int maxWidth, int maxHeight) {
        int width = image.getWidth();
        int height = image.getHeight();
        int cropWidth = width;
        int cropHeight = height;
        if (width * ratioY > height * ratioX) {
            cropWidth = Math.max(1, Math.round(height * ratioX / ratioY));
        } else {
            cropHeight = Math.max(1, Math.round(width * ratioY / ratioX));
        }
        Bitmap cropped = Bitmap.createBitmap(image, (width - cropWidth) / 2, (height - cropHeight) / 2, cropWidth, cropHeight);
        float scale = Math.min(1f, Math.min((float) maxWidth / cropWidth, (float) maxHeight / cropHeight));
        if (scale == 1f) return cropped;
        return Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(cropWidth * scale)),
                Math.max(1, Math.round(cropHeight * scale)), true);
    }
}
