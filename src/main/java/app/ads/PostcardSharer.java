/*
 * Writes a libGDX Pixmap to a JPEG in the app cache and opens the system share chooser for it
 * through a FileProvider URI. shareImage is the only public entry point and must run first,
 * because it stores the Activity in the static field that every helper reads. A failed save shows
 * a toast and skips sharing; any other exception during sharing is swallowed.
 */
package app.ads;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.badlogic.gdx.graphics.Pixmap;
import com.talrarel.kidscoloring.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

public abstract  class PostcardSharer {



    /**
     * Replaced on each shareImage call and kept afterwards; the helpers use it for the cache
     * directory, strings and the UI thread.
     */
    private static Activity activity;

    /**
     * Returns images/postcard.jpg under the cache directory, deleting and recreating the file when
     * it already exists so each share starts empty. I/O errors are ignored and the File is
     * returned anyway.
     */
    private static File createImageFile() {
        File imagePath = new File(activity.getCacheDir(), "images");

        imagePath.mkdir();

        File newFile = new File(imagePath, "postcard.jpg");
        try {
            if (!newFile.createNewFile()) {
                newFile.delete();
                newFile.createNewFile();
            }
        } catch (IOException ignored) {
        }

        return newFile;
    }

    /**
     * Returns the written file, or null after showing a toast when any step fails. A compress
     * failure closes the stream, deletes the partial file and throws, so the same toast path
     * handles it.
     */
    private static File savePostcard(Pixmap postcard) {
        try {
            File newFile = createImageFile();

            prepareFile(newFile);

            Bitmap bitmap = PostcardSharer.toBitmap(postcard);

            FileOutputStream fOut = new FileOutputStream(newFile);

            // JPEG quality is 50 on a 0 to 100 scale, and JPEG keeps no alpha channel.
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fOut)) {

                fOut.flush();
                fOut.close();
            } else {
                fOut.close();

                if (newFile.exists()) newFile.delete();

                throw new IOException();
            }

            return newFile;

        } catch (Exception e) {
            // Posted to the UI thread so the toast works even when this runs on another thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, activity.getString(R.string.ErrorSendingPostcard), Toast.LENGTH_SHORT).show();
                }
            });

            return null;
        }
    }

    private static void prepareFile(File newFile) throws IOException {
        if (!newFile.createNewFile()) {
            newFile.delete();
            newFile.createNewFile();
        }
    }

    /**
     * Copies the Pixmap buffer byte for byte into an ARGB_8888 bitmap, so the buffer must hold at
     * least width × height × 4 bytes, e.g. 20,000 for 100 × 50. The 255 fill only seeds the bitmap
     * and is overwritten when the buffer covers every pixel.
     */
    private static Bitmap toBitmap(Pixmap postcard) {
        int[] intData = new int[postcard.getWidth() * postcard.getHeight()];
        Arrays.fill(intData, 255);

        Bitmap b = Bitmap.createBitmap(intData, postcard.getWidth(), postcard.getHeight(), Bitmap.Config.ARGB_8888);
        b.copyPixelsFromBuffer(postcard.getPixels());

        return b;
    }


    public static void shareImage(Activity activity, Pixmap image) {
        PostcardSharer.activity = activity;
        try {
            File savedPostcard = savePostcard(image);

            if (savedPostcard != null && savedPostcard.exists() && savedPostcard.canRead()) {
                // Create the intent.
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);

                final String AUTHORITY = "com.gst.kidscoloring.fileprovider";
                Uri u = FileProvider.getUriForFile(activity, AUTHORITY, savedPostcard);

                shareIntent.putExtra(Intent.EXTRA_STREAM, u);
                shareIntent.setType("image/jpeg");
                // The app picked in the chooser can read the content URI only through this flag.
                shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                activity.startActivity(Intent.createChooser(shareIntent, "Choose how to send image"));
            }
        } catch (Exception ignored) {
        }
    }
}
