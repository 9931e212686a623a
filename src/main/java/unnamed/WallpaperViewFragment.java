/*
 * Shows the wallpapers named in WallpaperListFragment.wallpaperNames full screen in a swiping
 * pager, decoding each page from the app's "wallpaper/" assets folder. A toggle button fans out
 * three option buttons that set the current page as the system wallpaper, share it, or save it to
 * external storage and the media store. Set and save first show the interstitial ad if one has
 * loaded, and run only after it is dismissed. Each action decodes the full asset on a background
 * AsyncTask into the shared currentBitmap field, and that task's main-thread callback then uses
 * it. On API 23 and later, share and save may instead request write-storage permission with code
 * 10, and pendingAction tells onRequestPermissionsResult which of the two to resume. The back key
 * and back button return to the list, and an overflow menu and an effect chooser handle app links
 * and the pager transition stored through PositionHolder.
 */
package unnamed;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.PopupMenu;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.qbkwallpaper.hd4kwallpaper.JazzyViewPager;
import com.qbkwallpaper.hd4kwallpaper.R;
import com.qbkwallpaper.hd4kwallpaper.TouchImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class WallpaperViewFragment extends Fragment {
	/**
	 * fab toggles the option buttons and anchors every snackbar; fab1, fab2 and fab3 set the
	 * wallpaper, share and save.
	 */
	ImageView fab;
	ImageView fab1;
	ImageView fab2;
	ImageView fab3;
	Animation fab1HideAnim;
	Animation fab2HideAnim;
	Animation fab3HideAnim;
	ImageView rippleBack;
	ImageView rippleOption;
	ImageView animate;
	Animation fab1ShowAnim;
	Animation fab2ShowAnim;
	Animation fab3ShowAnim;
	private JazzyViewPager pager;
	/**
	 * True while the three option buttons are fanned out; the show and hide methods add and
	 * subtract margins, so their calls must alternate.
	 */
	private boolean optionsShown = false;
	/**
	 * Written off the main thread by whichever task last ran, then read on the main thread by that
	 * task's callback and by onRequestPermissionsResult after a grant.
	 */
	Bitmap currentBitmap;
	/**
	 * 0 means share and 1 means save; each post-execute step sets it before a possible permission
	 * request so the grant handler resumes the right action.
	 */
	int pendingAction = 0;
	private InterstitialAd interstitialAd;
	/**
	 * Used in the store search query of the more-apps menu item.
	 */
	public static String publisherName = "examplestudio";

	/**
	 * Creates a fresh ad with the placement id from resources and starts loading it; the click
	 * listeners check isAdLoaded to choose between the ad path and the direct path.
	 */
	public void loadInterstitialAd(){
		interstitialAd = new InterstitialAd(getContext(), getString(R.string.fb_int));
		interstitialAd.loadAd();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// attachToRoot is false because the fragment manager attaches the returned view itself.
		View rootView = inflater.inflate(R.layout.full_fragment, container,
				false);
		fab = (ImageView) rootView.findViewById(R.id.fab);
		fab1 = (ImageView) rootView.findViewById(R.id.fab_1);
		fab2 = (ImageView) rootView.findViewById(R.id.fab_2);
		fab3 = (ImageView) rootView.findViewById(R.id.fab_3);
		pager = (JazzyViewPager) rootView
				.findViewById(R.id.jazzy_pager_categoryQuotes);
		//apply the saved transition effect
		loadTransitionEffect();
		// The root must be focusable and hold focus to receive key events, including Back, in the
		// listener below.
		rootView.setFocusableInTouchMode(true);
		rootView.requestFocus();
		rootView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the down event is acted on, so one press swaps fragments once; returning
				// true consumes Back, and other keys return false to keep their normal handling.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						FragmentTransaction tran = getFragmentManager()
								.beginTransaction();
						tran.setCustomAnimations(R.anim.back_slide_in,
								R.anim.back_slide_out);
						tran.replace(R.id.main_holder,
								new WallpaperListFragment());
						tran.commit();
						return true;
					}
				}
				return false;
			}
		});
		// Runs after loadTransitionEffect has installed the adapter, so the pager has items when
		// it jumps to the page chosen in the list.
		pager.setCurrentItem(PositionHolder.currentPosition);
		// Loaded once here and reused on every toggle of the option buttons.
		fab1ShowAnim = AnimationUtils.loadAnimation(getActivity(),
				R.anim.fab1_show);
		fab1HideAnim = AnimationUtils.loadAnimation(getActivity(),
				R.anim.fab1_hide);
		fab2ShowAnim = AnimationUtils.loadAnimation(getActivity(),
				R.anim.fab2_show);
		fab2HideAnim = AnimationUtils.loadAnimation(getActivity(),
				R.anim.fab2_hide);
		fab3ShowAnim = AnimationUtils.loadAnimation(getActivity(),
				R.anim.fab3_show);
		fab3HideAnim = AnimationUtils.loadAnimation(getActivity(),
				R.anim.fab3_hide);

		rippleBack = (ImageView)rootView.findViewById(R.id.rippleBack);
		rippleOption = (ImageView)rootView.findViewById(R.id.rippleOption);

		animate = (ImageView)rootView.findViewById(R.id.animate);
		animate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showEffectChooser();
			}
		});

		// Loading starts with the view, so option clicks made before it finishes take the no-ad
		// path.
		loadInterstitialAd();

		fab.setOnClickListener(new ToggleFabClickListener());

		fab1.setOnClickListener(new WallpaperClickListener());

		fab2.setOnClickListener(new ShareClickListener());

		fab3.setOnClickListener(new SaveClickListener());

		rippleBack.setOnClickListener(new BackClickListener());

		rippleOption.setOnClickListener(new OverflowClickListener());

		return rootView;
	}

	/**
	 * Builds a dialog whose single Ok button only dismisses it.
	 */
	void showMessageDialog(String title, String message) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setPositiveButton("Ok", new DismissDialogListener());
		dialog.show();
	}

	@Override
	public void onDestroy() {
		// interstitialAd is still null if onCreateView never ran.
		if (interstitialAd != null) {
			interstitialAd.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
	}

	/**
	 * Handles only request code 10, which share and save both use. When permission is denied or
	 * the request is cancelled, nothing further happens. On a grant, pendingAction 0 shares the
	 * temp PNG; any other value calls saveWallpaperImage, with no MediaStore insert like the one
	 * in saveToGallery.
	 */
	@Override
	public void
	onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode)
		{
			case 10:
				// grantResults can be empty when the request is interrupted, so its length is
				// checked before index 0 is read.
				boolean granted = grantResults.length > 0  && grantResults[0] == PackageManager.PERMISSION_GRANTED;
				if(granted){
					if(pendingAction==0) {
						// Builds the same chooser intent as ShareTask.shareImage, from the bitmap
						// the last task decoded.
						Uri imageUri = Uri.fromFile(new File(saveTempImage(currentBitmap)));
						Intent shareIntent = new Intent(Intent.ACTION_SEND);
						shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
						shareIntent.setType("image/png");
						startActivity(Intent.createChooser(shareIntent, "Share via..."));
					}else{
						saveWallpaperImage(currentBitmap);
					}
				}
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	/**
	 * Writes the bitmap as a PNG into a "wallpaper" folder on external storage. The file is named
	 * after the asset of the page current at write time. PNG is lossless, so the quality value 100
	 * has no effect. The directory path is returned whether or not the write succeeded, and either
	 * outcome is reported in a dialog.
	 */
	private String saveWallpaperImage(Bitmap bitmapImage) {
		File directory = new File(Environment.getExternalStorageDirectory()
				+ "/wallpaper/");
		// Create the directory if missing
		if (!directory.exists()) {
			// mkdir creates only this last level and its result is not checked; a failure surfaces
			// when the stream is opened below.
			directory.mkdir();
		}
		FileOutputStream fos = null;
		try {
			// The outer catch covers a bad index or a failure opening the file, and the inner
			// catch covers failures while compressing or closing; both show the same error dialog.
			File mypath = new File(directory,
					WallpaperListFragment.wallpaperNames.get(pager
							.getCurrentItem()));
			fos = new FileOutputStream(mypath);
			try { // Use the compress method on the BitMap object to write image
				// to the OutputStream
				bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.close();
				showMessageDialog("Success", "Image save Successfully");
			} catch (Throwable e) {
				e.printStackTrace();
				showMessageDialog("Error", "There is some problem occur with save image please try again");
			}
		} catch (Exception e) {
			e.printStackTrace();
			showMessageDialog("Error", "There is some problem occur with save image please try again");
		}
		return directory.getAbsolutePath();
	}

	/**
	 * Writes the bitmap as a PNG, which the file name and the share type give, under saved_images
	 * and returns the file path.
	 */
	private String saveTempImage(Bitmap bitmap) {
		// mkdirs also creates missing parent folders.
		File dir=new File(Environment.getExternalStorageDirectory().toString()+"/saved_images");
		dir.mkdirs();
		// The name is fixed, so each share overwrites the previous temp image; the old file is
		// deleted first.
		String fileName="Image_temp.png";
		File outFile=new File(dir,fileName);
		if(outFile.exists()){
			outFile.delete();
		}
		try{
			FileOutputStream outputStream=new FileOutputStream(outFile);
			bitmap.compress(Bitmap.CompressFormat.PNG, 90, outputStream);
			outputStream.flush();
			outputStream.close();
		}catch(Exception e){
			e.printStackTrace();
		}
		return outFile.getPath();
	}

	/**
	 * Ids come from full_screen_menu. Each case builds an implicit intent and starts it only when
	 * isIntentHandled finds an activity, otherwise it shows a snackbar. Unknown ids do nothing.
	 */
	void handleMenuAction(int menuId) {
		switch (menuId) {
			case R.id.action_shareapp:
				Intent i = new Intent();
				i.setAction(Intent.ACTION_SEND);
				// The shared text is the app name followed by the store page link built from this
				// package name.
				i.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name) + " https://play.google.com/store/apps/details?id="
						+ getActivity().getPackageName());
				i.setType("text/plain");
				if (isIntentHandled(i)) {
					startActivity(i);
				} else {
					showSnackbar("There is no app availalbe for this task");
				}
				break;
			case R.id.action_rateus:
				Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri
						.parse("https://play.google.com/store/apps/details?id=" + getActivity().getPackageName()));
				if (isIntentHandled(rateIntent)) {
					startActivity(rateIntent);
				} else {
					showSnackbar("There is no app availalbe for this task");
				}
				break;
			case R.id.action_moreapp:
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// A market: search by publisherName resolves only when a store app is installed;
				// otherwise the snackbar branch runs.
				intent.setData(Uri.parse("market://search?q=pub:"+publisherName));
				if (isIntentHandled(intent)) {
					startActivity(intent);
				} else {
					showSnackbar("There is no app availalbe for this task");
				}
				break;
		}
	}

	/** Shows the message in a white snackbar with primary-coloured text. */
	private void showSnackbar(String message) {
		// Anchored on fab; Snackbar.make walks up from it to find a parent to show in.
		Snackbar s = Snackbar.make(fab, message, Snackbar.LENGTH_LONG);
		View snackbarView = s.getView();
		snackbarView.setBackgroundColor(Color.WHITE);
		TextView textView = (TextView) snackbarView
				.findViewById(R.id.snackbar_text);
		textView.setTextColor(ContextCompat.getColor(
				getActivity(), R.color.colorPrimary));
		s.show();
	}

	/**
	 * Replaces the system wallpaper through WallpaperManager and confirms in a dialog. An
	 * IOException is only logged with no message, and a null bitmap shows a snackbar instead.
	 */
	void setAsWallpaper(Bitmap bmp) {
		if (bmp != null) {
			try {

				WallpaperManager myWallpaperManager = WallpaperManager
						.getInstance(getActivity());
				myWallpaperManager.setBitmap(bmp);
				showMessageDialog("Success", "Wallpaper Set Successfully");

			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			showSnackbar("There is some problem occur with set wallpaper please try again");
		}
	}

	/**
	 * Decodes the asset at full size for the set, share and save tasks, and runs on their
	 * background threads. If opening fails, fis stays null and BitmapFactory.decodeStream returns
	 * null, so callers must handle a null bitmap.
	 */
	private Bitmap loadBitmapFromAssets(String imageName) {
		AssetManager assetManager = null;
		InputStream fis = null;
		try {
			assetManager = getActivity().getAssets();
			fis = assetManager.open("wallpaper/" + imageName);
		} catch (IOException e) {
			e.printStackTrace();
		}
		Bitmap bitmap = BitmapFactory.decodeStream(fis);
		if (fis != null) {
			try {
				fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}

	/**
	 * Decodes the asset for display in a pager page. No inSampleSize is set, so the image is
	 * decoded at full resolution. Dithering is off, and the purgeable and input-shareable flags
	 * let platforms that support them drop and re-decode the pixel memory.
	 */
	private Bitmap loadSampledAssetBitmap(String imageName) {
		AssetManager assetManager = null;
		InputStream is = null;
		try {
			assetManager = getActivity().getAssets();
			is = assetManager.open("wallpaper/" + imageName);
		} catch (IOException e) {
			e.printStackTrace();
		}
		BitmapFactory.Options option = new BitmapFactory.Options();
		option.inDither = false;
		option.inPurgeable = true;
		option.inInputShareable = true;
		// Gives the decoder a 32 × 1024 = 32768-byte scratch buffer.
		option.inTempStorage = new byte[32 * 1024];
		Bitmap bitmap = BitmapFactory.decodeStream(is, null, option);
		if (is != null) {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}

	/**
	 * Pushes each option button out from its layout position by margins scaled to its own size:
	 * fab1 mostly left, fab3 mostly up, fab2 diagonally. For a 56-pixel button, fab1 gets
	 * rightMargin + 95 (56 × 1.7 = 95.2, truncated) and bottomMargin + 14, while fab2 gets + 84 on
	 * both. Sizes are read from the laid-out views, so this must run after layout.
	 */
	private void showFabMenu() {
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) fab1
				.getLayoutParams();
		layoutParams.rightMargin += (int) (fab1.getWidth() * 1.7);
		layoutParams.bottomMargin += (int) (fab1.getHeight() * 0.25);
		fab1.setLayoutParams(layoutParams);
		fab1.startAnimation(fab1ShowAnim);
		// hideFabMenu sets this back to false when the buttons are hidden again.
		fab1.setClickable(true);

		FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) fab2
				.getLayoutParams();
		layoutParams2.rightMargin += (int) (fab2.getWidth() * 1.5);
		layoutParams2.bottomMargin += (int) (fab2.getHeight() * 1.5);
		fab2.setLayoutParams(layoutParams2);
		fab2.startAnimation(fab2ShowAnim);
		fab2.setClickable(true);

		FrameLayout.LayoutParams layoutParams3 = (FrameLayout.LayoutParams) fab3
				.getLayoutParams();
		layoutParams3.rightMargin += (int) (fab3.getWidth() * 0.25);
		layoutParams3.bottomMargin += (int) (fab3.getHeight() * 1.7);
		fab3.setLayoutParams(layoutParams3);
		fab3.startAnimation(fab3ShowAnim);
		fab3.setClickable(true);
	}

	/**
	 * The exact inverse of showFabMenu, with the same multipliers and truncation, so margins
	 * return to their starting values as long as the button sizes have not changed. Calling it
	 * twice in a row would shift the buttons past their start, which is why optionsShown gates the
	 * toggle.
	 */
	private void hideFabMenu() {
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) fab1
				.getLayoutParams();
		layoutParams.rightMargin -= (int) (fab1.getWidth() * 1.7);
		layoutParams.bottomMargin -= (int) (fab1.getHeight() * 0.25);
		fab1.setLayoutParams(layoutParams);
		fab1.startAnimation(fab1HideAnim);
		fab1.setClickable(false);

		FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) fab2
				.getLayoutParams();
		layoutParams2.rightMargin -= (int) (fab2.getWidth() * 1.5);
		layoutParams2.bottomMargin -= (int) (fab2.getHeight() * 1.5);
		fab2.setLayoutParams(layoutParams2);
		fab2.startAnimation(fab2HideAnim);
		fab2.setClickable(false);

		FrameLayout.LayoutParams layoutParams3 = (FrameLayout.LayoutParams) fab3
				.getLayoutParams();
		layoutParams3.rightMargin -= (int) (fab3.getWidth() * 0.25);
		layoutParams3.bottomMargin -= (int) (fab3.getHeight() * 1.7);
		fab3.setLayoutParams(layoutParams3);
		fab3.startAnimation(fab3HideAnim);
		fab3.setClickable(false);
	}

	/**
	 * MATCH_DEFAULT_ONLY limits the query to activities that an implicit startActivity can launch,
	 * so a true result means starting the intent will find a handler.
	 */
	public boolean isIntentHandled(Intent intent) {
		PackageManager manager = getActivity().getPackageManager();
		List<ResolveInfo> infos = manager
				.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		return infos.size() > 0;
	}

	//load transition effect into pager to load
	public void loadTransitionEffect() {
		//load saved value
		int savedEffect = 3;
		// When nothing is stored, the default 3 is passed in as the string "3".
		savedEffect = Integer.parseInt(PositionHolder.getStoredValue(
				PositionHolder.PREFERENCE_KEY, savedEffect + "",
				getActivity()));
		JazzyViewPager.TransitionEffect effect = PositionHolder
				.getTransition(savedEffect);
		applyTransition(effect);
	}

	/**
	 * create a new Adapter with given effect and apply to the pager
	 *
	 * @param effect transition effect
	 */
	private void applyTransition(JazzyViewPager.TransitionEffect effect) {
		// The effect is set before a fresh adapter is installed, so the recreated pages use it;
		// pages are separated by a 30-pixel margin.
		pager.setTransitionEffect(effect);
		pager.setAdapter(new ImagePagerAdapter());
		pager.setPageMargin(30);
	}

	/**
	 * Provides one page per entry of wallpaperNames. Each page view is registered with the pager
	 * by position so that destroyItem, and the pager's transitions, can find it again.
	 */
	class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return WallpaperListFragment.wallpaperNames.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// When the pager has wrapped a page in a LoadingOutlineView, the match is made against
			// the wrapper's first child rather than the wrapper itself.
			if (view instanceof LoadingOutlineView) {
				return ((LoadingOutlineView) view).getChildAt(0) == object;
			} else {
				return view == object;
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// Inflated with no parent; the MATCH_PARENT sizes passed to addView below supply its
			// layout params.
			View view = LayoutInflater.from(getActivity()).inflate(
					R.layout.fullscree_list_item, null);
			TouchImageView imageView = (TouchImageView) view.findViewById(R.id.touchImageView);
			try {
				imageView.setImageBitmap(loadSampledAssetBitmap(WallpaperListFragment.wallpaperNames.get(position)));
				System.out.println(WallpaperListFragment.wallpaperNames.get(position));
			} catch (Exception e) {
				ImageLoader.get(getActivity())
						.load(Uri.parse("file:///android_asset/wallpaper/" + WallpaperListFragment.wallpaperNames.get(position)))
						.into(imageView);
				e.printStackTrace();
			}

			container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			// FIT_XY stretches the image to fill the page without keeping its aspect ratio.
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			pager.setViewForPosition(view, position);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view registered for this position rather than the object argument.
			container.removeView(pager.getViewForPosition(position));
		}
	}

	class ToggleFabClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			// optionsShown must flip with every show or hide call of the three option buttons.
			if (optionsShown) {
				hideFabMenu();
				optionsShown = false;
			} else {
				showFabMenu();
				optionsShown = true;
			}
		}
	}

	class WallpaperClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			// with an ad ready, the task is started from the ad callback
			if(interstitialAd.isAdLoaded()){
				// The task, the hide and the flag reset run only inside onInterstitialDismissed. Until it
				// fires, the buttons stay shown and nothing is set. The page used is the one
				// current when it runs.
				interstitialAd.setAdListener(new InterstitialAdListener() {
					@Override
					public void onAdLoaded(Ad ad) { }

					@Override
					public void onError(Ad ad, AdError adError) {}

					@Override
					public void onAdClicked(Ad ad) {}

					@Override
					public void onLoggingImpression(Ad ad) {}

					@Override
					public void onInterstitialDisplayed(Ad ad) {}

					@Override
					public void onInterstitialDismissed(Ad ad) {
						Log.w("msg","log1");
						try {
							// The finally block hides the buttons and clears the flag even if
							// starting the task throws.
							new WallpaperTask().execute(pager.getCurrentItem());
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							hideFabMenu();
							optionsShown = false;
						}
					}
				});
				interstitialAd.show();
			}else{
				Log.w("msg","log1");
				try {
					new WallpaperTask().execute(pager.getCurrentItem());
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					hideFabMenu();
					optionsShown = false;
				}
			}

		}

		/**
		 * doInBackground decodes the full asset for the given page into currentBitmap and returns
		 * null; the Integer result is unused. onPostExecute then runs on the main thread and sets
		 * the wallpaper from that field.
		 */
		class WallpaperTask extends AsyncTask<Integer, Integer, Integer> {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected Integer doInBackground(Integer... params) {
				return loadBitmap(params);
			}

			@Override
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);
				setWallpaper(result);
			}

			protected Integer loadBitmap(Integer... params) {
				currentBitmap = loadBitmapFromAssets(WallpaperListFragment.wallpaperNames
						.get(params[0]));
				return null;
			}

			protected void setWallpaper(Integer result) {
				// A failed decode leaves currentBitmap null, and the wallpaper is then left
				// unchanged with no message, because setAsWallpaper's null branch is never
				// reached.
				if (currentBitmap != null)
					setAsWallpaper(currentBitmap);
			}
		}
	}

	/**
	 * Share shows no ad: the task starts at once and the buttons are hidden in the same click.
	 */
	class ShareClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			// new for share image

			try {
				new ShareTask().execute(pager.getCurrentItem());
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				hideFabMenu();
				optionsShown = false;
			}

		}

		class ShareTask extends AsyncTask<Integer, Integer, Integer> {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected Integer doInBackground(Integer... params) {
				return loadBitmap(params);
			}

			@Override
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);
				shareImage(result);
			}

			protected Integer loadBitmap(Integer... params) {
				currentBitmap = loadBitmapFromAssets(WallpaperListFragment.wallpaperNames
						.get(params[0]));
				return null;
			}

			/**
			 * pendingAction is set to 0 first so that a permission grant resumes sharing. Below
			 * API 23, storage permission is granted at install, so the check is skipped. The
			 * intent sends the temp PNG's file URI through a chooser titled "Share via...".
			 */
			protected void shareImage(Integer result) {
				pendingAction = 0;
				if(Build.VERSION.SDK_INT<23){
					Uri imageUri = Uri.fromFile(new File(saveTempImage(currentBitmap)));
					Intent shareIntent = new Intent(Intent.ACTION_SEND);
					shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
					shareIntent.setType("image/png");
					startActivity(Intent.createChooser(shareIntent, "Share via..."));
				}else if(ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED){
					// Requesting from the fragment routes the answer to this fragment's
					// onRequestPermissionsResult with code 10.
					requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},10);
				}else {
					Uri imageUri = Uri.fromFile(new File(saveTempImage(currentBitmap)));
					Intent shareIntent = new Intent(Intent.ACTION_SEND);
					shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
					shareIntent.setType("image/png");
					startActivity(Intent.createChooser(shareIntent, "Share via..."));
				}
			}
		}
	}

	class SaveClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			// with an ad ready, the task is started from the ad callback
			if(interstitialAd.isAdLoaded()) {
				// As for the wallpaper button, saving waits for onInterstitialDismissed, and the page is read
				// when it runs.
				interstitialAd.setAdListener(new InterstitialAdListener() {
					@Override
					public void onAdLoaded(Ad ad) {
					}

					@Override
					public void onError(Ad ad, AdError adError) {
					}

					@Override
					public void onAdClicked(Ad ad) {
					}

					@Override
					public void onLoggingImpression(Ad ad) {
					}

					@Override
					public void onInterstitialDisplayed(Ad ad) {
					}

					@Override
					public void onInterstitialDismissed(Ad ad) {
						Log.w("msg", "log1");
						try {
							new SaveTask().execute(pager.getCurrentItem());

						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							hideFabMenu();
							optionsShown = false;
						}
					}
				});
				interstitialAd.show();
			}else{
				Log.w("msg","log1");
				try {
					new SaveTask().execute(pager.getCurrentItem());

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					hideFabMenu();
					optionsShown = false;
				}
			}

		}

		class SaveTask extends AsyncTask<Integer, Integer, Integer> {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected Integer doInBackground(Integer... params) {
				return loadBitmap(params);
			}

			@Override
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);
				saveToGallery(result);
			}

			protected Integer loadBitmap(Integer... params) {
				currentBitmap = loadBitmapFromAssets(WallpaperListFragment.wallpaperNames
						.get(params[0]));
				return null;
			}

			/**
			 * pendingAction is set to 1 before any permission request so the grant handler saves
			 * rather than shares. A null bitmap skips everything. Otherwise the image is written
			 * to the wallpaper folder and also inserted into the media store with a fixed title
			 * and description.
			 */
			protected void saveToGallery(Integer result) {
				pendingAction = 1;
				if (currentBitmap != null) {
					if(Build.VERSION.SDK_INT<23) {
						saveWallpaperImage(currentBitmap);
						// insertImage stores a separately compressed copy through the content
						// resolver, in addition to the file written just above.
						MediaStore.Images.Media.insertImage(getActivity()
										.getContentResolver(), currentBitmap, "neo",
								"neo");
					}else if(ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED){
						requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},10);
					}else {
						saveWallpaperImage(currentBitmap);
						MediaStore.Images.Media.insertImage(getActivity()
										.getContentResolver(), currentBitmap, "neo",
								"neo");
					}
				}
			}
		}

	}

	/**
	 * Performs the same swap as the Back key handler; the transaction is not added to the back
	 * stack, and a new list fragment is created each time.
	 */
	class BackClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			FragmentTransaction tran = getFragmentManager()
					.beginTransaction();
			tran.setCustomAnimations(R.anim.back_slide_in, R.anim.back_slide_out);
			tran.replace(R.id.main_holder, new WallpaperListFragment());
			tran.commit();
		}
	}

	class OverflowClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			// The popup is anchored on the overflow button and styled with the theme's overflow
			// menu attribute.
			PopupMenu popup = new PopupMenu(getActivity(), rippleOption, Gravity.NO_GRAVITY, R.attr.actionOverflowMenuStyle, 0);
			popup.getMenuInflater().inflate(R.menu.full_screen_menu, popup.getMenu());
			popup.setOnMenuItemClickListener(new OverflowItemListener());
			popup.show();

		}

		class OverflowItemListener implements PopupMenu.OnMenuItemClickListener {

			@Override
			public boolean onMenuItemClick(MenuItem item) {
				handleMenuAction(item.getItemId());
				// Returns true for every item, marking each click as handled.
				return true;
			}
		}

	}

	class DismissDialogListener implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}


	/**
	 * Shows the jazzy_effects names with the stored index preselected, using the same "3" default
	 * as loadTransitionEffect so the two agree. A choice stores the index, then reloads it through
	 * loadTransitionEffect, so the array order must match PositionHolder.getTransition.
	 */
	void showEffectChooser() {
		//get effect array from resource
		final String[] transitions = getResources().getStringArray(R.array.jazzy_effects);
		//get selected item
		int selected = Integer.parseInt(PositionHolder.getStoredValue(PositionHolder.PREFERENCE_KEY, "3", getActivity()));
		//show dialog
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setSingleChoiceItems(transitions, selected, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				//when selected item call the following method
				// and save selected index into shared preference
				PositionHolder.storeValue(PositionHolder.PREFERENCE_KEY,
						which + "", getActivity());
				//load effect into pager
				loadTransitionEffect();
				//dismiss the dialog
				dialog.dismiss();
			}
		});
		builder.setTitle("Choose Animation");
		builder.show();
	}







}
