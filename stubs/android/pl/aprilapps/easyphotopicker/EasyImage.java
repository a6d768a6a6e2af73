// Stand-in for pl.aprilapps.easyphotopicker.EasyImage of EasyImage 1.3.x (not served by Maven
// Central). openChooserWithGallery starts a chooser of the gallery (ACTION_GET_CONTENT image/*)
// with a camera intent (ACTION_IMAGE_CAPTURE writing to a new file in the app's cache, under the
// images folder name). handleActivityResult turns the chooser's result into files: a result with
// data is a gallery pick (each Uri copied into the cache folder), one without is the camera file.
package pl.aprilapps.easyphotopicker;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class EasyImage {

    public enum ImageSource {
        GALLERY, CAMERA_IMAGE
    }

    public interface Callbacks {
        void onImagePickerError(Exception e, ImageSource source, int type);

        void onImagesPicked(List<File> imageFiles, ImageSource source, int type);

        void onCanceled(ImageSource source, int type);
    }

    public static class RequestCodes {
        public static final int SOURCE_CHOOSER = 0x1E00;
    }

    private static final String KEY_LAST_CAMERA_PHOTO = "last_camera_photo";
    private static final String KEY_TYPE = "type";

    public static Configuration configuration(Context context) {
        return new Configuration(context);
    }

    public static void clearConfiguration(Context context) {
        Configuration.prefs(context).edit()
                .remove(Configuration.KEY_FOLDER_NAME)
                .remove(Configuration.KEY_COPY_TAKEN)
                .remove(Configuration.KEY_COPY_PICKED)
                .remove(Configuration.KEY_ALLOW_MULTIPLE)
                .commit();
    }

    public static void openChooserWithGallery(Activity activity, String chooserTitle, int type) {
        SharedPreferences prefs = Configuration.prefs(activity);

        Intent gallery = new Intent(Intent.ACTION_GET_CONTENT);
        gallery.setType("image/*");
        gallery.addCategory(Intent.CATEGORY_OPENABLE);
        gallery.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, prefs.getBoolean(Configuration.KEY_ALLOW_MULTIPLE, false));

        File photo = new File(folder(activity), UUID.randomUUID().toString() + ".jpg");
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));

        prefs.edit()
                .putString(KEY_LAST_CAMERA_PHOTO, photo.getAbsolutePath())
                .putInt(KEY_TYPE, type)
                .commit();

        Intent chooser = Intent.createChooser(gallery, chooserTitle);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
        activity.startActivityForResult(chooser, RequestCodes.SOURCE_CHOOSER);
    }

    public static void handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity,
                                            Callbacks callbacks) {
        if (requestCode != RequestCodes.SOURCE_CHOOSER) return;
        SharedPreferences prefs = Configuration.prefs(activity);
        int type = prefs.getInt(KEY_TYPE, 0);
        boolean fromGallery = data != null && (data.getData() != null || data.getClipData() != null);
        ImageSource source = fromGallery ? ImageSource.GALLERY : ImageSource.CAMERA_IMAGE;

        if (resultCode != Activity.RESULT_OK) {
            callbacks.onCanceled(source, type);
            return;
        }
        List<File> files = new ArrayList<>();
        try {
            if (fromGallery) {
                List<Uri> uris = new ArrayList<>();
                ClipData clip = data.getClipData();
                if (clip != null) {
                    for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
                } else {
                    uris.add(data.getData());
                }
                for (Uri uri : uris) files.add(copyToCache(activity, uri));
                if (prefs.getBoolean(Configuration.KEY_COPY_PICKED, false)) copyToPublicGallery(activity, files);
            } else {
                String path = prefs.getString(KEY_LAST_CAMERA_PHOTO, null);
                if (path == null) throw new IOException("No photo was being taken");
                files.add(new File(path));
                if (prefs.getBoolean(Configuration.KEY_COPY_TAKEN, false)) copyToPublicGallery(activity, files);
            }
        } catch (IOException e) {
            callbacks.onImagePickerError(e, source, type);
            return;
        }
        callbacks.onImagesPicked(files, source, type);
    }

    public static File lastlyTakenButCanceledPhoto(Context context) {
        String path = Configuration.prefs(context).getString(KEY_LAST_CAMERA_PHOTO, null);
        if (path == null) return null;
        File file = new File(path);
        return file.exists() ? file : null;
    }

    private static String folderName(Context context) {
        return Configuration.prefs(context).getString(Configuration.KEY_FOLDER_NAME, Configuration.DEFAULT_FOLDER_NAME);
    }

    private static File folder(Context context) {
        File dir = new File(context.getCacheDir(), folderName(context));
        dir.mkdirs();
        return dir;
    }

    private static File copyToCache(Context context, Uri uri) throws IOException {
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(context.getContentResolver().getType(uri));
        File file = new File(folder(context), UUID.randomUUID().toString() + "." + (extension != null ? extension : "jpg"));
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) throw new IOException("Cannot read " + uri);
        copy(in, file);
        return file;
    }

    private static void copyToPublicGallery(Context context, List<File> files) throws IOException {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folderName(context));
        dir.mkdirs();
        for (File file : files) {
            File copy = new File(dir, file.getName());
            copy(new FileInputStream(file), copy);
            Intent scan = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            scan.setData(Uri.fromFile(copy));
            context.sendBroadcast(scan);
        }
    }

    private static void copy(InputStream in, File target) throws IOException {
        try (InputStream input = in; OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = input.read(buffer)) != -1) out.write(buffer, 0, read);
        }
    }
}
