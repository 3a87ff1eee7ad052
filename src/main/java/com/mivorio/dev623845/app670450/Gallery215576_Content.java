/*
 * Shows a swipeable gallery of photos that ship as app assets, with titles and captions taken from
 * string arrays, and lets the user toggle captions, share the current photo or set it as
 * wallpaper. The pager adapter builds one viewer fragment per entry of the photo-files array and
 * keeps weak references by position, so the caption toggle can reach pages that are not on screen.
 * Caption visibility lives in captionsShown, survives recreation through the saved instance state,
 * and is pushed to fragments on scroll, selection and toggle. Setting a wallpaper first clears the
 * write-storage permission (request code 2), then copies the asset into a public Pictures folder,
 * finds or inserts its MediaStore row and offers a "set as" chooser, falling back to
 * WallpaperManager. A receiver registered in onCreate and unregistered in onDestroy shows a
 * success toast only when a direct WallpaperManager call set wallpaperPending.
 */
package com.mivorio.dev623845.app670450;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery215576_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

	PhotoViewPager photoPager;
	/**
	 * Page to open on start; -1 means none was requested, and onCreate fills it from the
	 * "index_position" intent extra.
	 */
	int selectedIndex = -1;

	/**
	 * Nothing in this class sets this to false, so onCreate always reads the starting index from
	 * the intent.
	 */
	private boolean restoreIndexFromIntent = true;

	/**
	 * Feature switches: the wallpaper switch comes from BuildFlags, while the share and caption
	 * switches are fixed to true in the constructor.
	 */
	private boolean wallpaperAvailable;
	private boolean shareAvailable;
	private boolean captionsAvailable;
	/**
	 * Current caption visibility for every page, not just the visible one.
	 */
	private boolean captionsShown;

	PhotoPagerAdapter pagerAdapter;

	private ImageLoader imageLoader = null;

	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

	/**
	 * Set to true just before WallpaperManager.setStream so that the following wallpaper-changed
	 * broadcast shows the success toast once. It is cleared there or when the stream fails with
	 * IOException.
	 */
	private boolean wallpaperPending = false;

	public Gallery215576_Content() {
		wallpaperAvailable = !BuildFlags.isWallpaperDisabled();
		shareAvailable = true;
		captionsAvailable = true;
		captionsShown = captionsAvailable;
	}

	private final class WallpaperChangeReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

	@Override
	public final String[] getActivityClasses() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

		/**
		 * Position to weak fragment reference. Entries are cleared but never removed, so a lookup
		 * can find a reference whose target is already gone, and readers must check for null
		 * twice.
		 */
		Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

		public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public final Fragment getItem(int index) {
			// Returns null when resources are unavailable. The index is used on all three arrays,
			// so the titles and captions arrays must be at least as long as the files array that
			// getCount uses.
			PhotoViewerFragment fr = null;
			Resources res = Gallery215576_Content.this.getResources();
			if (res != null) {
				String[] photoFiles = res.getStringArray(R.array.Gallery215576_photo_files);
				String[] photoTitles = res.getStringArray(R.array.Gallery215576_photo_titles);
				String[] photoCaptions = res.getStringArray(R.array.Gallery215576_photo_captions);
				if ((photoFiles != null) && (photoTitles != null) && (photoCaptions != null)) {
					// Example: an entry "sea.jpg" becomes
					// "Gallery215576/gallery_670450_623845_215576/sea.jpg", the same prefix that
					// getPhotoAssetPath uses.
					String assetPath = "Gallery215576/gallery_670450_623845_215576/" + photoFiles[index];
					fr = PhotoViewerFragment.newInstance(assetPath, photoTitles[index], photoCaptions[index], captionsShown, imageLoader);
				}
			}
			return fr;
		}

		@Override
		public final int getCount() {
			return Gallery215576_Content.this.getResources().getStringArray(R.array.Gallery215576_photo_files).length;
		}

		@Override
		public final Object instantiateItem(ViewGroup container, int position) {
			// The base class returns the fragment already held for this position or builds a new
			// one through getItem. Either way the weak reference below is refreshed so it points
			// at the live instance.
			Object o = super.instantiateItem(container, position);
			if (o != null) {
				PhotoViewerFragment fragment = (PhotoViewerFragment) o;
				WeakReference<Fragment> fragmentRef = fragmentRefs.get(position);
				if (fragmentRef != null) {
					fragmentRef.clear();
				}
				fragmentRefs.put(position, new WeakReference<>(fragment));
			}
			return o;
		}

		@Override
		public final void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			// Clearing rather than removing keeps the map key, so the toggle loop sees a null
			// target for destroyed pages.
			WeakReference<Fragment> fragmentRef = fragmentRefs.get(position);
			if (fragmentRef != null) {
				fragmentRef.clear();
			}
		}
	}

	@Override
	public final void onPageScrolled(int position, float offset, int offsetPixels) {
		// While dragging, both the page leaving and the page entering are visible, so both get the
		// current caption state. On the last page, position + 1 is rejected by the bounds check in
		// applyCaptionState.
		applyCaptionState(position, captionsShown, false);
		applyCaptionState(position + 1, captionsShown, false);
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}

	@Override
	public final void onPageSelected(int position) {
		applyCaptionState(position, captionsShown, false);
	}

	/**
	 * Ignores indexes outside 0 to getCount - 1. The fragment is fetched through instantiateItem,
	 * which also updates fragmentRefs for that position.
	 */
	private void applyCaptionState(int index, boolean showCaptions, boolean allowAnimate) {
		if ((index >= 0) && (index < pagerAdapter.getCount())) {
			PhotoViewerFragment fr = (PhotoViewerFragment)pagerAdapter.instantiateItem(photoPager, index);
			if (fr != null) {
				fr.setCaptionsShown(showCaptions, allowAnimate);
			}
		}
	}

	@Override
	protected final String getScreenTitle() {
		return "Photo";
	}

	@Override
	protected final String getActivityTitle() {
		return getString(R.string.Gallery215576_activity_title);
	}

	@Override
	protected final boolean shouldShowAds() {
		return activityConfig.isEnabledFor(this, "none");
	}

	@Override
	protected final boolean isAdEnabled() {
		return true;
	}

	/**
	 * Static, so every instance of this screen shares the same ad configuration object.
	 */
	private static MivorioActivity.ActivityConfig activityConfig = new MivorioActivity.ActivityConfig();

	@Override
	protected final void setLayout() {
		setContentView(R.layout.photo_main);
	}

	@Override
	protected final int getThemeStyle() {
		// Swaps each unpinned detail style for its pinned counterpart. For example,
		// UnpinnedNoImage becomes PinnedNoImage, and any other style is returned unchanged.
		int resId = super.getThemeStyle();
		if (resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
			resId = R.style.DetailOverrides_PinnedWithBackgroundImage;
		}
		else {
			if (resId == R.style.DetailOverrides_UnpinnedNoImage) {
				resId = R.style.DetailOverrides_PinnedNoImage;
			}
		}
		return resId;
	}

	@Override
	public final void loadAds() {
		super.loadAds();

		AdHelper.showAd(this, findViewById(R.id.contentAdLayout), AdConfig.AdPlacement.CONTENT);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int itemIndex = photoPager.getCurrentItem();
		if (itemIndex != -1) {
			// Group ids match those added in onCreateContextMenu: 1 is wallpaper and 3 is share.
			// Group 2 is consumed without doing anything, and other groups go to the superclass.
			switch (item.getGroupId()) {
				case 1:
					if (wallpaperAvailable) {
						requestWritePermissionForWallpaper();
					}
					break;
				case 2:
					break;
				case 3:
					if (shareAvailable) {
						Intent shareIntentChooser = createShareIntent(itemIndex);
						// createShareIntent returns null when sharing is off or the index has no
						// asset, and nothing is started then.
						if (shareIntentChooser != null) {
							startActivity(shareIntentChooser);
						}
					}
					break;
				default:
					return super.onContextItemSelected(item);
			}
			return true;
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setupActivity();

		// After recreation the saved caption state wins, with true as the default if the key is
		// absent. A fresh start uses the feature switch.
		if (savedInstanceState != null) {
			captionsShown = savedInstanceState.getBoolean("CaptionState" , true);
		}
		else {
			captionsShown = captionsAvailable;
		}

		// Must be set before the adapter is attached, because getItem passes it to every fragment
		// it creates.
		imageLoader = ImageLoader.getInstance(this);

		// Paired with unregisterReceiver in onDestroy. The receiver only acts while
		// wallpaperPending is true.
		registerReceiver(wallpaperReceiver, new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));

		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
		photoPager = findViewById(R.id.pager);
		// Converts 16 dp to pixels for the gap between pages; on a display with density 2.0 this
		// gives 32 px.
		int pageMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
		photoPager.setPageMargin(pageMargin);
		photoPager.setAdapter(pagerAdapter);
		photoPager.setOnPageChangeListener(this);
		if (restoreIndexFromIntent) {
			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				selectedIndex = bundle.getInt("index_position", -1);
			}
			if (selectedIndex != -1) {
				// false jumps straight to the page without a scroll animation.
				photoPager.setCurrentItem(selectedIndex, false);
			}
		}

		AdHelper.showAd(this, findViewById(R.id.contentAdLayout), AdConfig.AdPlacement.CONTENT);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(R.string.photo_context_menu_title);
		if (wallpaperAvailable) {
			// The group ids here are what onContextItemSelected switches on.
			menu.add(1, Menu.NONE, Menu.NONE, R.string.photo_context_menu_wallpaper);
		}
		if (shareAvailable) {
			menu.add(3, Menu.NONE, Menu.NONE, R.string.photo_context_menu_share);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
		if (menu != null) {
			// Removes menu entries for disabled features. Share is added in code with the
			// R.id.share id, so onOptionsItemSelected matches it the same way as inflated items.
			if (!captionsAvailable) {
				menu.removeItem(R.id.captions);
			}
			if (!wallpaperAvailable) {
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}
		if (shareAvailable) {
			MenuItem itemShare = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
			if (itemShare != null) {
				itemShare.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				itemShare.setIcon(R.drawable.ic_share_black_24dp);
			}
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Every id except the captions toggle is handled in the switch; the toggle falls through
		// to the code below it.
		if (id != R.id.captions) {
			switch (id) {
				case R.id.set_as_wallpaper:
					requestWritePermissionForWallpaper();
					return true;
				case R.id.share:
					int itemIndex = photoPager.getCurrentItem();
					startActivity(createShareIntent(itemIndex));
					return true;
				default:
					return super.onOptionsItemSelected(item);
			}
		}
		// The current page animates the change, while every other live fragment is updated without
		// animation. Entries whose fragment was destroyed or collected resolve to null and are
		// skipped.
		captionsShown = !captionsShown;
		int currentIndex = photoPager.getCurrentItem();
		applyCaptionState(currentIndex, captionsShown, true);
		for (int i = 0; i < pagerAdapter.getCount(); i++) {
			PhotoViewerFragment currentFragment = pagerAdapter.fragmentRefs.get(i) == null ? null : (PhotoViewerFragment)pagerAdapter.fragmentRefs.get(i).get();
			if ((i != currentIndex) && (currentFragment != null)) {
				currentFragment.setCaptionsShown(captionsShown, false);
			}
		}
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Code 2 is the value requestWritePermissionForWallpaper sends. On a denial or an empty
		// result array, nothing happens.
		if (requestCode != 2) {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
		else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			int itemIndex = photoPager.getCurrentItem();
			setPhotoAsWallpaper(itemIndex);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// Reads the same "CaptionState" key that onSaveInstanceState writes and onCreate
			// reads.
			captionsShown = savedInstanceState.getBoolean("CaptionState" , true);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		if (outState != null) {
			outState.putBoolean("CaptionState", captionsShown);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private int storageRequestCode;

	/**
	 * The already-granted path sets the wallpaper at once. If Android asks for a rationale, a
	 * dialog is shown whose OK button sends the request. Otherwise the request goes straight out,
	 * and the answer arrives in onRequestPermissionsResult.
	 */
	private void requestWritePermissionForWallpaper() {
		// Both the dialog path and the direct path request with this field, which must equal the
		// code that onRequestPermissionsResult checks.
		storageRequestCode = 2;

		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(this,
					Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				String storagePermissionMessage = getString(R.string.file_save_permission_request);
				DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
					@Override
					public final void onClick(DialogInterface dialog, int which) {
						switch (which){
							case DialogInterface.BUTTON_POSITIVE:
								ActivityCompat.requestPermissions(Gallery215576_Content.this,
										new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, storageRequestCode);
								break;

							case DialogInterface.BUTTON_NEGATIVE:
								// Cancel leaves the permission unrequested and the wallpaper
								// unchanged.
								break;
						}
					}
				};
				new AlertDialog.Builder(this)
						.setMessage(storagePermissionMessage)
						.setPositiveButton(android.R.string.ok, dialogClickListener)
						.setNegativeButton(android.R.string.cancel, dialogClickListener)
						.create()
						.show();
			}
			else {
				ActivityCompat.requestPermissions(this,
						new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
						storageRequestCode);
			}
		}
		else {
			int itemIndex = photoPager.getCurrentItem();
			setPhotoAsWallpaper(itemIndex);
		}
	}

	/**
	 * Returns "" for an index outside the files array or an empty entry; callers treat "" as
	 * "skip". For example, index 5 with three files gives "".
	 */
	private String getPhotoAssetPath(int index) {
		String assetPath = "";
		String[] photoFiles = getResources().getStringArray(R.array.Gallery215576_photo_files);
		if ((index >= 0) && (index < photoFiles.length) && (!"".equals(photoFiles[index]))) {
			assetPath = "Gallery215576/gallery_670450_623845_215576/" + photoFiles[index];
		}
		return assetPath;
	}

	/**
	 * Builds a send intent whose stream is a content URI made of the provider authority followed
	 * by the asset path, wrapped in a chooser titled from share_using.
	 */
	private Intent createShareIntent(int index) {
		Intent intent = null;
		if (shareAvailable) {
			intent = new Intent(Intent.ACTION_SEND);
			intent.setType("image/jpeg");
			String assetPath = getPhotoAssetPath(index);
			if (assetPath != "") {
				intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev623845.app670450.provider.FileAssetProvider/" + assetPath));
			}
			else {
				intent = null;
			}
		}
		if (intent != null) {
			return Intent.createChooser(intent, getString(R.string.share_using));
		}
		return null;
	}

	private void setPhotoAsWallpaper(int index) {
		if (wallpaperAvailable) {
			// Older devices without chooser support set the wallpaper directly
			if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) || (WallpaperFallback.isChooserSupported())) {
				if (wallpaperAvailable) {
					String assetPath = getPhotoAssetPath(index);
					if (assetPath != "") {
						// Copies the asset into a real public file so that the app chosen from the
						// chooser can read it.
						Uri imageUri = copyPhotoToPictures(index, wallpaperAvailable);
						File file = new File(imageUri.getPath());
						String absolutePath = file.getAbsolutePath();
						// Looks up an existing MediaStore row for the copied file's path. If none
						// is found and the file exists, a new row is inserted; if the file is
						// missing, the URI becomes null and nothing is launched.
						Cursor cursor = getContentResolver().query(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								new String[] { MediaStore.Images.Media._ID },
								MediaStore.Images.Media.DATA + "=? ",
								new String[] { absolutePath }, null);

						if (cursor != null && cursor.moveToFirst()) {
							int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
							imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
						}
						else if (file.exists()) {
							ContentValues values = new ContentValues();
							values.put(MediaStore.Images.Media.DATA, absolutePath);
							imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
						}
						else {
							imageUri = null;
						}
						if (cursor != null) {
							cursor.close();
						}
						if (imageUri != null) {
							// Offers the image to apps that handle "attach data", such as
							// wallpaper or contact photo pickers. The grant flags let the chosen
							// app open the MediaStore URI.
							Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
							intent.setDataAndType(imageUri, "image/*");
							intent.putExtra("mimeType", "image/*");
							intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
							Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
							chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							try {
								startActivity(chooserIntent);
							}
							catch (ActivityNotFoundException e) {
								if (WallpaperFallback.isAvailable()) {
									WallpaperFallback.show(this);
								}
								else {
									try {
										if (assetPath != "") {
											wallpaperPending = true;
											InputStream is = getResources().getAssets().open(assetPath);
											WallpaperManager wm = WallpaperManager.getInstance(this);
											try {
												wm.setStream(is);
											}
											finally {
												is.close();
											}
										}
									}
									catch (IOException e1) {
										wallpaperPending = false;
										Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
									}
									catch (NullPointerException e3) {}
								}
							}
						}
					}
				}
			}
			else {
				try {
					String assetPath = getPhotoAssetPath(index);
					if (assetPath != "") {
						// Set before setStream so the wallpaper-changed broadcast produces the
						// success toast; reset below if opening or writing the stream fails.
						wallpaperPending = true;
						InputStream is = getResources().getAssets().open(assetPath);
						WallpaperManager wm = WallpaperManager.getInstance(this);
						try {
							wm.setStream(is);
						}
						finally {
							is.close();
						}
					}
				}
				catch (IOException e) {
					wallpaperPending = false;
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	private Uri copyPhotoToPictures(int index, boolean wallpaper) {
		String assetPath = getPhotoAssetPath(index);
		File file = null;
		Uri imageUri = null;
		if (assetPath != "") {
			Uri assetUri = Uri.parse(assetPath);
			if (assetUri != null) {
				String assetName = assetUri.getLastPathSegment();
				String extension = assetName.substring(assetName.lastIndexOf("."));
				if (wallpaper) {
					if ((assetName == null) || ("".equals(assetName))){
						assetName = "wallpaper";
						extension = ".jpg";
					}
					else {
						extension = assetName.substring(assetName.lastIndexOf("."));
						assetName = "wallpaper";
					}
				}
				else {
					if ((assetName == null) || ("".equals(assetName))){
						assetName = "image";
						extension = ".jpg";
					}
				}
				File picturesDirectory;
				// API 8 and above ask Android for the public Pictures directory; older versions
				// build the same path under external storage. Both add a "Car Wallpaper"
				// subfolder.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					picturesDirectory = new File(Environment.getExternalStoragePublicDirectory(
							Environment.DIRECTORY_PICTURES), File.separator + "Car Wallpaper");
				}
				else {
					picturesDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES
							+ File.separator + "Car Wallpaper");
				}
				if (!picturesDirectory.exists()) {
					picturesDirectory.mkdirs();
				}
				String directoryPath = picturesDirectory.getAbsolutePath();
				String fileUri = null;
				if (directoryPath != null) {
					fileUri = uniqueFileUri(directoryPath, assetName, extension);
				}
				if (fileUri != null) {
					imageUri = Uri.parse(fileUri);
					if (imageUri != null) {
						file = new File(imageUri.getPath());
					}
				}
				if (file != null) {
					try {
						// AssetManager.openFd throws for compressed assets, which ends up in the
						// catch below just like a failed copy.
						copyAssetToFile(getResources().getAssets().openFd(assetPath), file);
						// The media scan runs asynchronously, so setPhotoAsWallpaper may not find
						// the row yet and then inserts one itself.
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageUri));
					}
					catch (IOException e) {
						e.printStackTrace();
						// Drops a partial copy and tells the user.
						file.delete();
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
		return imageUri;
	}

	private static String uniqueFileUri(String directory, String filename, String ext) {
		int i = 0;
		String filenameOut = filename + ext;
		File file = new File(directory, filenameOut);
		while (file.exists()) {
			filenameOut = filename + (++i) + ext;
			file = new File(directory, filenameOut);
		}
		return "file://" + directory + File.separator + filenameOut;
	}

	/**
	 * Copies in 8 KB chunks until read returns -1. Errors are logged and rethrown so
	 * copyPhotoToPictures can delete the partial file and show the failure toast.
	 */
	private static void copyAssetToFile(AssetFileDescriptor afd, File destFile) throws IOException {
		InputStream in = null;
		OutputStream out = null;
		try {
			byte[] buf = new byte[8192];
			in = new BufferedInputStream(afd.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(destFile));
			int read;
			while ((read = in.read(buf)) != -1) {
				out.write(buf, 0, read);
			}
		}
		catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
		finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			}
			catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}
}
