package com.evverex.lovely.flower.photo.frames.framescatory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.evverex.lovely.flower.photo.frames.R;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

/**
 * Shows four asset folders as tabbed three-column grids and returns the picked frame's folder and
 * file name to the caller.
 */
public class FramePagerActivity extends Activity {

	private int width;
	private int height;

	private Context mContext;

	private ArrayList<String> sadArrayList;
	private ArrayList<String> romanticArrayList;
	private ArrayList<String> loveArrayList;
	private ArrayList<String> friendArrayList;

	private GridView SadBooks;
	private GridView RomanticBooks;
	private GridView LoveBooks;
	private GridView FriendshipBooks;

	private Vector<View> pages;
	private String imageFolderName;

	final Handler handler = new Handler();

	/**
	 * Each loader sets the shared imageFolderName just before building its adapter. Handler posts
	 * run one at a time on the main thread, so one loader never sees another's folder name.
	 */
	final Runnable sadLoader = new Runnable() {
		public void run() {

			AssetManager assetManager = getAssets();
			imageFolderName = "Red";
			try {

				String[] list = assetManager.list("Red");

				// If listing fails, the list keeps the empty one from BookDataForList, so this tab
				// shows an empty grid instead of crashing.
				sadArrayList = new ArrayList<String>(Arrays.asList(list));

			} catch (Exception e) {

			}

			FrameAdapter adapter = new FrameAdapter(FramePagerActivity.this, sadArrayList, imageFolderName, width,
					height);

			SadBooks.setAdapter(adapter);
		}
	};

	final Runnable romanticLoader = new Runnable() {
		public void run() {

			AssetManager assetManager = getAssets();
			imageFolderName = "Pink";
			try {

				String[] list = assetManager.list("Pink");

				romanticArrayList = new ArrayList<String>(Arrays.asList(list));

			} catch (Exception e) {

			}

			FrameAdapter adapter = new FrameAdapter(FramePagerActivity.this, romanticArrayList, imageFolderName, width,
					height);
			RomanticBooks.setAdapter(adapter);
		}
	};

	final Runnable loveLoader = new Runnable() {
		public void run() {

			AssetManager assetManager = getAssets();
			imageFolderName = "Mix";
			try {

				String[] list = assetManager.list("Mix");

				loveArrayList = new ArrayList<String>(Arrays.asList(list));

			} catch (Exception e) {

			}

			FrameAdapter adapter = new FrameAdapter(FramePagerActivity.this, loveArrayList, imageFolderName, width,
					height);
			LoveBooks.setAdapter(adapter);
		}
	};

	final Runnable friendshipLoader = new Runnable() {
		public void run() {

			AssetManager assetManager = getAssets();
			imageFolderName = "Other";
			try {

				String[] list = assetManager.list("Other");

				friendArrayList = new ArrayList<String>(Arrays.asList(list));

			} catch (Exception e) {

			}

			FrameAdapter adapter = new FrameAdapter(FramePagerActivity.this, friendArrayList, imageFolderName, width,
					height);
			FriendshipBooks.setAdapter(adapter);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.frame_pager);

		adView = new AdView(this);
		AdSize adSize = AdSize.SMART_BANNER;
		adView.setAdSize(adSize);
		adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		LinearLayout smartAdView = (LinearLayout) findViewById(R.id.adlayout);
		smartAdView.addView(adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// Each cell is a third of the screen width less 30 px. A 1080x1920 screen gives 330x480
		// cells.
		width = (dm.widthPixels / 3) - 30;
		height = dm.heightPixels / 4;

		mContext = this;

		SadBooks = new GridView(mContext);
		RomanticBooks = new GridView(mContext);
		LoveBooks = new GridView(mContext);

		FriendshipBooks = new GridView(mContext);

		SadBooks.setNumColumns(3);
		RomanticBooks.setNumColumns(3);
		LoveBooks.setNumColumns(3);

		FriendshipBooks.setNumColumns(3);

		SadBooks.setHorizontalSpacing(0);
		SadBooks.setVerticalSpacing(0);
		SadBooks.setClickable(true);
		SadBooks.setSelector(R.drawable.main_bg);

		RomanticBooks.setHorizontalSpacing(0);
		RomanticBooks.setVerticalSpacing(0);
		RomanticBooks.setClickable(true);
		RomanticBooks.setSelector(R.drawable.main_bg);

		LoveBooks.setHorizontalSpacing(0);
		LoveBooks.setVerticalSpacing(0);
		LoveBooks.setClickable(true);
		LoveBooks.setSelector(R.drawable.main_bg);

		FriendshipBooks.setHorizontalSpacing(0);
		FriendshipBooks.setVerticalSpacing(0);
		FriendshipBooks.setClickable(true);
		FriendshipBooks.setSelector(R.drawable.main_bg);

		// Tab order follows the order pages are added here.
		pages = new Vector<View>();

		pages.add(SadBooks);
		pages.add(RomanticBooks);
		pages.add(LoveBooks);
		pages.add(FriendshipBooks);

		vp = (ViewPager) findViewById(R.id.viewpager);
		CustomPagerAdapter adapterViewPager = new CustomPagerAdapter(mContext, pages);
		vp.setAdapter(adapterViewPager);
		TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(vp);

		// The lists must exist before the loaders run and before onDestroy can clear them. This
		// holds even if onDestroy comes before any loader has run.
		BookDataForList();
		// The loaders run only after onCreate returns, in the order they were posted.
		readBitmap();

		SadBooks.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Intent returnIntent = new Intent();
				// Positions index the same list the adapter was built from, so the file name
				// matches the tapped cell. The folder extra must name the asset folder this grid
				// was filled from, because the image extra is only a file name inside it.
				returnIntent.putExtra("FolderNam", "Red");
				returnIntent.putExtra("ImageNam", "" + sadArrayList.get(position));
				setResult(RESULT_OK, returnIntent);
				finish();
			}
		});

		RomanticBooks.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Intent returnIntent = new Intent();
				returnIntent.putExtra("FolderNam", "Pink");
				returnIntent.putExtra("ImageNam", "" + romanticArrayList.get(position));
				setResult(RESULT_OK, returnIntent);
				finish();
			}
		});

		LoveBooks.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Intent returnIntent = new Intent();
				returnIntent.putExtra("FolderNam", "Mix");
				returnIntent.putExtra("ImageNam", "" + loveArrayList.get(position));
				setResult(RESULT_OK, returnIntent);
				finish();
			}
		});

		FriendshipBooks.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Intent returnIntent = new Intent();
				returnIntent.putExtra("FolderNam", "Other");
				returnIntent.putExtra("ImageNam", "" + friendArrayList.get(position));
				setResult(RESULT_OK, returnIntent);
				finish();
			}
		});

	}

	private void BookDataForList() {

		sadArrayList = new ArrayList<String>();
		romanticArrayList = new ArrayList<String>();
		loveArrayList = new ArrayList<String>();
		friendArrayList = new ArrayList<String>();

	}

	// Fills each tab's grid from its asset folder on the main thread
	private void readBitmap() {

		handler.post(sadLoader);
		handler.post(romanticLoader);
		handler.post(loveLoader);
		handler.post(friendshipLoader);

	}

	private AdView adView;

	private ViewPager vp;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (adView != null) {
			adView.destroy();
		}

		sadArrayList.clear();
		romanticArrayList.clear();
		loveArrayList.clear();
		friendArrayList.clear();

		// Detaching the adapters lets go of the views they created.
		SadBooks.setAdapter(null);
		RomanticBooks.setAdapter(null);
		LoveBooks.setAdapter(null);
		FriendshipBooks.setAdapter(null);
		vp.setAdapter(null);
		// This drops loaders still queued, so none sets an adapter after teardown.
		handler.removeCallbacks(sadLoader);
		handler.removeCallbacks(romanticLoader);
		handler.removeCallbacks(loveLoader);
		handler.removeCallbacks(friendshipLoader);
		System.gc();
	}

	@Override
	public void onPause() {
		// The ad is paused before the activity pauses and resumed only after it has resumed.
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (adView != null) {
			adView.resume();
		}
	}

}
