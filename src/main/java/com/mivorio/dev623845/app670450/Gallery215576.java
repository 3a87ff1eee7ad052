/*
 * Shows the bundled gallery images as a grid (or list) of square thumbnails, where a tap opens a
 * detail activity and a long press offers "set as wallpaper" and "share". onCreate sizes the
 * columns from the display and gives the resulting width to PhotoAdapter, whose view holders send
 * taps back through the ItemClickListener interface to openDetail. A wallpaper request goes from
 * onContextItemSelected through a storage permission check, which may resume in
 * onRequestPermissionsResult using selectedPosition, and then into setAsWallpaper. That method
 * copies the asset into public Pictures storage, resolves a MediaStore URI and offers a "Set as"
 * chooser, falling back to WallpaperManager. The wallpaperPending flag is shared with
 * WallpaperSetReceiver, so a success toast follows only a direct set.
 */
package com.mivorio.dev623845.app670450;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * This activity presents a list of Gallery215576 images.
 */
public class Gallery215576 extends MivorioActivity implements ItemClickListener {
    /**
     * These are static, so every instance and nested class shares them; the view holders read them
     * when deciding whether to attach a context menu and which entries to add.
     */
    private static boolean shareEnabled = true;
    /**
     * Fixed once, at class load, from BuildFlags.isRestricted().
     */
    private static boolean wallpaperEnabled = !BuildFlags.isRestricted();

    /**
     * Read only by shouldShowAds, which queries it with the key "none".
     */
    private static MivorioActivity.ActivityConfig activityConfig = new MivorioActivity.ActivityConfig();
    /**
     * Set to 2 just before permission is requested, which matches the case 2 branch in
     * onRequestPermissionsResult.
     */
    int permissionRequestCode;

    /**
     * -1 means the theme is not yet resolved; onCreate fills it in once.
     */
    int themeId = -1;

    /**
     * Remembers which item's wallpaper was asked for, because the permission result arrives later
     * in a separate callback.
     */
    private int selectedPosition;
    private int lastPosition = -1;
    /**
     * Set true just before a direct WallpaperManager.setStream call and cleared on failure or
     * after the receiver's toast, so wallpaper changes from elsewhere produce no toast.
     */
    private boolean wallpaperPending = false;
    /**
     * The same instance is registered in onCreate and unregistered in onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    PhotoAdapter adapter;

    /**
     * Both are computed in onCreate; columnWidth also becomes the side length of each square
     * thumbnail.
     */
    private int columnWidth = 0;
    private int columnCount = 0;

    // 0 = list, 1 = grid
    private int layoutType = 1;

    /**
     * Binds the index file-name array to thumbnail cells, so the item count is that array's
     * length. Each cell's asset path is the gallery folder plus the name at that position, and the
     * image comes from the shared ImageLoader instance.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        private ImageLoader imageLoader = null;
        Resources resources;
        String[] fileNames;
        /**
         * Adapter positions taken from this array are later used to index
         * Gallery215576_photo_files in getAssetPath, so both arrays must list the same images in
         * the same order.
         */
        int filesArrayId = R.array.Gallery215576_photo_index_files;
        /**
         * Square side in pixels for every thumbnail; onCreate passes columnWidth here.
         */
        private int thumbnailSize;
        private ItemClickListener itemClickListener;

        public PhotoAdapter(Context context, int thumbnailSize, ItemClickListener clickListener) {
            inflater = LayoutInflater.from(context);
            imageLoader = ImageLoader.getInstance(context);
            resources = context.getResources();
            fileNames = resources.getStringArray(filesArrayId);
            this.thumbnailSize = thumbnailSize;
            this.itemClickListener = clickListener;
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            // Inflated with attachToRoot false, so the RecyclerView attaches the view itself while
            // the parent still supplies layout params.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailViewHolder(view, thumbnailSize, itemClickListener);
        }

        /**
         * Each cell forwards taps to the listener and, when either feature flag is on, builds a
         * context menu whose item ids carry the adapter position.
         */
        public final static class ThumbnailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            private ItemClickListener clickListener;
            ImageView thumbnail = null;

            public ThumbnailViewHolder(View view, int thumbnailSize, ItemClickListener itemClickListener) {
                super(view);
                clickListener = itemClickListener;
                view.setOnClickListener(this);

                // The flags are checked once, when the holder is created; with both off, a long
                // press shows no menu.
                if (wallpaperEnabled || shareEnabled) {
                    view.setOnCreateContextMenuListener(this);
                }

                thumbnail = view.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Makes the image square, so a row of columnCount cells spans the screen
                    // width.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            @Override
            public final void onClick(View view) {
                if (clickListener != null) {
                    // The position is read at click time rather than captured at bind time, so it
                    // reflects the holder's current place in the adapter.
                    int position = getAdapterPosition();
                    clickListener.openDetail(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The position goes into each item's id, and the group id selects the action: 1
                // for wallpaper, 3 for share. onContextItemSelected reads both back.
                int position = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    menu.add(1, position, Menu.NONE, R.string.photo_context_menu_wallpaper);
                }

                if (shareEnabled) {
                    menu.add(3, position, Menu.NONE, R.string.photo_context_menu_share);
                }
            }
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ThumbnailViewHolder entry = (ThumbnailViewHolder)holder;
            if (entry != null && entry.thumbnail != null) {

            /* Fill in that item's information */
                String imageFileUrl = "Gallery215576/gallery_670450_623845_215576/" + fileNames[position];

                // The tag records the path this view is waiting on. It is cleared only when the
                // loader returns a drawable at once.
                ImageLoadTarget target = new ImageLoadTarget(entry.thumbnail, imageFileUrl);
                entry.thumbnail.setTag(imageFileUrl);
                // A non-null result is shown immediately. A null result leaves the image to the
                // target that was handed to the loader.
                BitmapDrawable drawable = imageLoader.load(imageFileUrl, target);
                if (drawable != null) {
                    entry.thumbnail.setImageDrawable(drawable);
                    entry.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final int getItemCount() {
            // Length of the index array read in the constructor.
            return fileNames.length;
        }
    }

    /**
     * Inner, non-static class so it can read and clear the activity's wallpaperPending. It fires
     * on every ACTION_WALLPAPER_CHANGED broadcast but shows a toast only when this activity
     * started a direct set. Clearing the flag means one set gives one toast.
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Opens the content activity showing the image at the given position.
     */
    @Override
    public final void openDetail(int position) {

        try {
            // The target class is looked up by name at runtime; if it cannot be found, the empty
            // catch below means nothing opens.
            Class<?> cls = Class.forName("com.mivorio.dev623845.app670450.Gallery215576_Content");
            Intent intent = new Intent(this, cls);

            // Clear the top of the activity stack and add the position for the
            // content display to pick up
            // If the content activity is already on the stack, the activities above it are
            // finished instead of a second copy being stacked.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // The content activity receives the tapped position under the "index_position" key.
            intent.putExtra("index_position", position);
            ActivityLauncher.launch(this, intent);
        } catch (ClassNotFoundException e) {
        }
    }

    /**
     * This method copies an image asset to a target file in the pictures directory
     * and asks the media scanner to add it.
     *
     * @param imgIndex -- index of the image to copy.
     * @param isWallpaper -- names the copy as a wallpaper.
     * @return -- the URI of the copied file, or null if there is no source image.
     */
    private Uri copyImageToPictures(int imgIndex, boolean isWallpaper) {
        File picturesDirectory = null;

        // An empty entry gives an empty path, in which case the method skips to returning null.
        String srcUrl = getAssetPath(imgIndex);

        if (srcUrl != "") {
            Uri sourceFileUri = Uri.parse(srcUrl);
            if (sourceFileUri != null) {
                String imageFileName = sourceFileUri.getLastPathSegment();
                // The extension keeps its dot: "photo.jpg" gives ".jpg".
                String extension = imageFileName.substring(imageFileName.lastIndexOf("."));
                String destFileName = imageFileName;

                // Wallpaper copies take the base name "wallpaper" plus the source extension, for
                // example "wallpaper.jpg". Other copies keep the source name, and an empty name
                // falls back to "image.jpg".
                if (isWallpaper) {
                    if (imageFileName != null && !"".equals(imageFileName)) {
                        extension = imageFileName.substring(imageFileName.lastIndexOf("."));
                        destFileName = "wallpaper";
                    } else {
                        extension = ".jpg";
                        destFileName = "wallpaper";
                    }
                } else {
                    if (imageFileName == null || "".equals(imageFileName)) {
                        extension = ".jpg";
                        destFileName = "image";
                    }
                }

                // Froyo and later ask the platform for the public Pictures directory; older builds
                // assemble the same path by hand from the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    picturesDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Car Wallpaper");
                } else {
                    picturesDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "Car Wallpaper");
                }

                // Creates the folder and any missing parents on first use.
                if (!picturesDirectory.exists()) {
                    picturesDirectory.mkdirs();
                }

                String destPath = picturesDirectory.getAbsolutePath();
                if (destPath != null) {
                    destPath = uniqueFileUrl(destPath, destFileName, extension);
                }

                Uri newFileUrl = null;
                File copyFile = null;
                if (destPath != null) {
                    newFileUrl = Uri.parse(destPath);
                    if (newFileUrl != null) {
                        copyFile = new File(newFileUrl.getPath());
                    }
                }

                if (copyFile != null) {
                    try {
                        AssetFileDescriptor fd = getResources().getAssets().openFd(srcUrl);
                        copyAsset(fd, copyFile);
                        // Asks the media scanner to index the new file so galleries and MediaStore
                        // queries, such as the one in setAsWallpaper, can find it.
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, newFileUrl);
                        sendBroadcast(mediaScanIntent);
                    } catch (IOException ioEx) {
                        ioEx.printStackTrace();
                        // Drops a partial copy and tells the user.
                        copyFile.delete();
                        // This message is shown for any failed copy, whatever isWallpaper was.
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }

                // The file URI is returned even when the copy threw and the file was deleted.
                return newFileUrl;
            }
        }

        return null;
    }


    /**
     * Streams the asset's bytes into destFile, overwriting it if present. Errors are logged and
     * rethrown so copyImageToPictures can delete the partial file and report the failure.
     */
    private static void copyAsset(AssetFileDescriptor srcFD, File destFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new BufferedInputStream(srcFD.createInputStream());

            out = new BufferedOutputStream(new FileOutputStream(destFile));

            // The loop stops when read returns -1 at end of stream. Only len bytes are written
            // each time because the last chunk is short: a 20,000-byte asset is copied as 8192,
            // 8192, then 3616 bytes.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        }
        catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
        finally {
            // The input is closed before the output, and both run in the finally block whether or
            // not the copy failed.
            try {
                if (in != null) {
                    in.close();
                }

                if (out != null) {
                    out.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                throw ex;
            }
        }
    }

    /**
     * Maps an adapter position to "Gallery215576/gallery_670450_623845_215576/" plus the file
     * name. It returns "" when that array entry is empty, and the index must lie within the array.
     */
    private String getAssetPath(int index) {
        String[] fileNames = getResources().getStringArray(R.array.Gallery215576_photo_files);

        String assetPath = "";
        if (!"".equals(fileNames[index])) {
            String fileName = fileNames[index];
            assetPath = "Gallery215576/gallery_670450_623845_215576/" + fileName;
        }

        return assetPath;
    }

    /**
     * Either hands a MediaStore copy of the image to a "Set as" chooser or sets the wallpaper
     * directly from the asset stream. Nothing happens when wallpaperEnabled is false.
     */
    private void setAsWallpaper(int position){
        if (wallpaperEnabled) {
            // The chooser path runs on Gingerbread and later, or when
            // WallpaperFallback.isAvailable() is true; otherwise the else branch below streams the
            // asset straight to WallpaperManager.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperFallback.isAvailable()) {
                if (wallpaperEnabled) {
                    String srcUrl = getAssetPath(position);
                    if (srcUrl != "") {

                        // wallpaperEnabled is true here, so the copy is named "wallpaper" plus the
                        // extension.
                        Uri destUrl = copyImageToPictures(position, wallpaperEnabled);
                        Cursor cursor = null;

                        File copyFile = new File(destUrl.getPath());
                        String destPath = copyFile.getAbsolutePath();

                        ContentResolver cr = getContentResolver();

                        Uri imageUri = null;
                        cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[] { MediaStore.Images.Media._ID },
                                MediaStore.Images.Media.DATA + "=? ",
                                new String[] { destPath }, null);
                        // The first match supplies the _ID, which is appended to the images table
                        // URI.
                        if (cursor != null && cursor.moveToFirst()) {
                            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                            imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        } else {
                            // If the picture doesn't exist yet, add it.
                            if (copyFile.exists()) {
                                // When no row matches, for example before the scanner has
                                // processed the file, a row holding only the path is inserted and
                                // its URI used.
                                ContentValues values = new ContentValues();
                                values.put(MediaStore.Images.Media.DATA, destPath);

                                imageUri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                            }
                        }
                        // The cursor is closed on both branches.
                        if (cursor != null) {
                            cursor.close();
                        }

                        if (imageUri != null) {
                            // ACTION_ATTACH_DATA is the system "Set as" action. The type is given
                            // both as the intent type and as a "mimeType" extra.
                            Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                            wallpaperIntent.setDataAndType(imageUri, "image/*");
                            wallpaperIntent.putExtra("mimeType", "image/*");
                            wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                            Intent chooser = Intent.createChooser(wallpaperIntent, getString(R.string.set_as_chooser_title));
                            // The chooser is started in a new task.
                            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            try {
                                startActivity(chooser);
                            } catch (ActivityNotFoundException ex) {
                                // When nothing can handle the chooser, WallpaperFallback either
                                // handles it or the asset is streamed to WallpaperManager
                                // directly.
                                if (WallpaperFallback.shouldHandleFallback()) {
                                    WallpaperFallback.handleFallback(this);
                                } else {
                                    try {
                                        if (srcUrl != "") {
                                            try {
                                                // The flag is raised before setStream so the
                                                // WALLPAPER_CHANGED broadcast that follows shows the
                                                // success toast; it is reset if an IOException
                                                // occurs.
                                                wallpaperPending = true;
                                                InputStream ims = getResources().getAssets().open(srcUrl);
                                                WallpaperManager manager = WallpaperManager.getInstance(this);
                                                try {
                                                    manager.setStream(ims);
                                                } finally {
                                                    // Closes the asset stream whether or not setStream
                                                    // succeeded.
                                                    ims.close();
                                                }
                                            }
                                            catch (IOException e) {
                                                wallpaperPending = false;

                                                Toast toast = Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG);
                                                toast.show();
                                            }
                                        }
                                    }
                                    catch(NullPointerException ex2) {
                                        // Ignored; the old wallpaper stays in place.
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // On 2.2 and below, set the wallpaper directly.
                String fileName = getAssetPath(position);
                // Same direct path as the fallback above: the flag is raised first, the stream is
                // closed in finally, and a failure resets the flag and shows a toast.
                if (fileName != "") {
                    try {
                        wallpaperPending = true;
                        InputStream ims = getResources().getAssets().open(fileName);
                        WallpaperManager manager = WallpaperManager.getInstance(this);
                        try {
                            manager.setStream(ims);
                        } finally {
                            ims.close();
                        }
                    }
                    catch (IOException e) {
                        wallpaperPending = false;

                        Toast toast = Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG);
                        toast.show();
                    }
                }
            }
        }
    }

    /**
     * Probes the directory for name+extension, then name1, name2 and so on until the name is free.
     * If wallpaper.jpg and wallpaper1.jpg exist, the result ends in wallpaper2.jpg. Nothing is
     * created here, so the name is free only at the time of the check.
     */
    private static String uniqueFileUrl(String directoryUrl, String fileName, String extension) {
        String fullPath;
        File sourceFile = null;
        int counter = 0;

        fullPath = fileName + extension;
        sourceFile = new File(directoryUrl, fullPath);
        while (sourceFile.exists()) {
            counter++;
            fullPath = fileName + counter + extension;
            sourceFile = new File(directoryUrl, fullPath);
        }

        return "file://" + directoryUrl + File.separator + fullPath;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The item id holds the adapter position set in onCreateContextMenu. Groups 1, 2 and 3 always
     * count as handled, and any other item goes to the superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean handled = false;

        int index = item.getItemId();
        if (index != -1) {
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        // The request code and position are stored before any dialog or request,
                        // so onRequestPermissionsResult can resume with them.
                        permissionRequestCode = 2;
                        selectedPosition = index;

                        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

                        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                            // When the system says a rationale should be shown, a dialog explains
                            // first. Only OK triggers the request; Cancel does nothing more.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String messageText = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener dialogButtonListener = new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int button) {
                                        if (button == DialogInterface.BUTTON_POSITIVE) {
                                            // Reads the field's value at the moment the button is
                                            // pressed.
                                            ActivityCompat.requestPermissions(Gallery215576.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Gallery215576.this.permissionRequestCode);
                                        }
                                    }
                                };
                                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                                builder.setMessage(messageText)
                                        .setPositiveButton(android.R.string.ok, dialogButtonListener)
                                        .setNegativeButton(android.R.string.cancel, dialogButtonListener);
                                builder.create().show();
                            } else {
                                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                            }
                        } else {
                            // Permission has already been granted.
                            setAsWallpaper(index);
                        }
                    }

                    // Marked handled even when wallpaper is disabled, so the superclass never sees
                    // group 1.
                    handled = true;
                    break;
                case 2:
                    handled = true;
                    break;
                case 3:
                    if (shareEnabled) {
                        // The share type is always image/jpeg, whatever the asset's extension.
                        String mimeType = "image/jpeg";
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType(mimeType);

                        String srcUrl = getAssetPath(index);
                        if (srcUrl != "") {
                            // The stream URI is the content provider authority followed by the
                            // asset path from getAssetPath.
                            intent.putExtra(Intent.EXTRA_STREAM,
                                    Uri.parse("content://com.mivorio.dev623845.app670450.provider.FileAssetProvider/" + srcUrl));
                            intent = Intent.createChooser(intent, getString(R.string.share_using));
                        } else {
                            intent = null;
                        }

                        if (intent != null) {
                            this.startActivity(intent);
                            handled = true;
                        }
                    }
                    // Group 3 is handled whether or not a share activity was started.
                    handled = true;
                    break;
            }
        }

        // Only items that fell through, such as those with id -1 or an unknown group, reach the
        // superclass.
        return handled || super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered here and unregistered in onDestroy, so the receiver lives for the whole
        // activity lifetime.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);
        // The theme is resolved only on the first creation of this instance.
        if (themeId == -1) {
            themeId = MenuActions.resolveThemeId(this);
        }
        setupActivity();

        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {

            Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
            // For a 1080×1920 portrait screen: min(360, 640) = 360, 1080/360 = 3 columns, and the
            // width stays 360. For 1920×1080 landscape: min(640, 360) = 360, 1920/360 = 5 by
            // integer division, which is below 5.33 and so becomes 6, giving a width of 1920/6 =
            // 320.
            columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            // Aim for 3 columns
            columnCount = display.getWidth() / columnWidth;
            // Rounds the column count up when the width does not divide evenly, so cells shrink
            // rather than leaving a gap.
            if (columnCount < ((double)display.getWidth() / columnWidth)) {
                columnCount++;
            }
            // The width is recomputed from the final count so the columns fill the screen, up to
            // the integer remainder.
            columnWidth = display.getWidth() / columnCount;

            // The adapter's contents never change the RecyclerView's own size.
            recyclerView.setHasFixedSize(true);

            // Type 0 and any unknown value give a vertical list; type 1 gives a grid with
            // columnCount columns.
            switch (layoutType) {
                case 0:
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);

            // The activity passes itself as the listener, so thumbnail taps reach openDetail.
            adapter = new PhotoAdapter(this, columnWidth, this);

            if (layoutType == 1) {
                float spacingDip = 4f;
                // Spacing of 4 dip between cells is added in grid mode only.
                recyclerView.addItemDecoration(new ItemSpacingDecoration(this,  spacingDip));
            }

            recyclerView.setAdapter(adapter);
        }

        LinearLayout contentLayout = findViewById(R.id.contentAdLayout);
        // The same container, R.id.contentAdLayout, is also used by loadAds.
        AdHelper.attachBanner(this, contentLayout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected final boolean isAdEnabled() {
        return false;
    }

    @Override
    public final String[] getActivityClasses() {
        // The activity class names come from a string resource array.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getScreenTitle() {
        return "Photo Index";
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery215576_activity_title);
    }

    @Override
    protected final boolean shouldShowAds() {
        // The decision is delegated to the shared config with the key "none".
        return activityConfig.isEnabledFor(this, "none");
    }

    @Override
    protected final void setLayout() {
        // Sets the layout that holds the recycler and the ad container used in onCreate.
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public final void loadAds() {
        super.loadAds();
        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdHelper.attachBanner(this, adLayout);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Code 2 matches permissionRequestCode. When permission is granted, the stored
            // selectedPosition is used; when it is denied or cancelled, nothing happens.
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(selectedPosition);
                }
                return;
            }
            default:
                // Other request codes go to the superclass.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
