// Stand-in for pl.aprilapps.easyphotopicker.Configuration of EasyImage 1.3.x (not served by Maven
// Central). The settings are kept in the library's own shared preferences, as EasyImage does.
package pl.aprilapps.easyphotopicker;

import android.content.Context;
import android.content.SharedPreferences;

public class Configuration {

    static final String PREFS = "pl.aprilapps.easyphotopicker";
    static final String KEY_FOLDER_NAME = "folder_name";
    static final String KEY_COPY_TAKEN = "copy_taken_photos";
    static final String KEY_COPY_PICKED = "copy_picked_images";
    static final String KEY_ALLOW_MULTIPLE = "allow_multiple";
    static final String DEFAULT_FOLDER_NAME = "EasyImage";

    private final SharedPreferences prefs;

    Configuration(Context context) {
        prefs = prefs(context);
    }

    static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public Configuration setImagesFolderName(String folderName) {
        prefs.edit().putString(KEY_FOLDER_NAME, folderName).commit();
        return this;
    }

    public Configuration setCopyTakenPhotosToPublicGalleryAppFolder(boolean copy) {
        prefs.edit().putBoolean(KEY_COPY_TAKEN, copy).commit();
        return this;
    }

    public Configuration setCopyPickedImagesToPublicGalleryAppFolder(boolean copy) {
        prefs.edit().putBoolean(KEY_COPY_PICKED, copy).commit();
        return this;
    }

    public Configuration setAllowMultiplePickInGallery(boolean allow) {
        prefs.edit().putBoolean(KEY_ALLOW_MULTIPLE, allow).commit();
        return this;
    }
}
