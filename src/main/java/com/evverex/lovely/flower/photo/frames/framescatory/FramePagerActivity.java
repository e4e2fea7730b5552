/*
 * Shows a full-screen picker with four tabs (Red, Pink, Mix and Other), each a three-column grid
 * of the images in the asset folder of that name, plus a banner ad. onCreate builds the grids and
 * pager, then creates empty lists and posts four loaders to the main-thread handler; these run
 * after onCreate returns, list their folder and attach a FrameAdapter. Tapping a cell returns the
 * folder and file name to the caller as a RESULT_OK intent and finishes. The click listeners index
 * the same list fields the loaders fill, so a grid's positions line up with its list.
 */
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

public class FramePagerActivity extends Activity {

	private int width;
	private int height;

	private Context mContext;

	private ArrayList<String> redFrames;
	private ArrayList<String> pinkFrames;
	private ArrayList<String> mixFrames;
	private ArrayList<String> otherFrames;

	private GridView redGrid;
	private GridView pinkGrid;
	private GridView mixGrid;
	private GridView otherGrid;

	/**
	 * Pages in tab order (red, pink, mix, other), handed to the pager and its tab indicator.
	 */
	private Vector<View> pages;
	/**
	 * Shared by all four loaders; each sets it just before building its adapter, and they run one
	 * after another on the main thread, so each adapter gets its own folder.
	 */
	private String imageFolderName;

	/**
	 * Created during field initialization on the thread that builds the Activity, so posted
	 * loaders run on that thread's message queue.
	 */
	final Handler handler = new Handler();

	/**
	 * Replaces redFrames with the folder listing and attaches a new adapter; the other three
	 * loaders follow the same steps for their folders.
	 */
	final Runnable redLoader = new Runnable() {
		public void run() {

			AssetManager assetManager = getAssets();
			imageFolderName = "Red";
			try {

				String[] list = assetManager.list("Red");

				// If listing fails, the list keeps the empty one from createFrameLists, so this tab
				// shows an empty grid instead of crashing.
				redFrames = new ArrayList<String>(Arrays.asList(list));

			} catch (Exception e) {

			}

			FrameAdapter adapter = new FrameAdapter(FramePagerActivity.this, redFrames, imageFolderName, width,
					height);

			redGrid.setAdapter(adapter);
		}
	};

	final Runnable pinkLoader = new Runnable() {
		public void run() {

			AssetManager assetManager = getAssets();
			imageFolderName = "Pink";
			try {

				String[] list = assetManager.list("Pink");

				pinkFrames = new ArrayList<String>(Arrays.asList(list));

			} catch (Exception e) {

			}

			FrameAdapter adapter = new FrameAdapter(FramePagerActivity.this, pinkFrames, imageFolderName, width,
					height);
			pinkGrid.setAdapter(adapter);
		}
	};

	final Runnable mixLoader = new Runnable() {
		public void run() {

			AssetManager assetManager = getAssets();
			imageFolderName = "Mix";
			try {

				String[] list = assetManager.list("Mix");

				mixFrames = new ArrayList<String>(Arrays.asList(list));

			} catch (Exception e) {

			}

			FrameAdapter adapter = new FrameAdapter(FramePagerActivity.this, mixFrames, imageFolderName, width,
					height);
			mixGrid.setAdapter(adapter);
		}
	};

	final Runnable otherLoader = new Runnable() {
		public void run() {

			AssetManager assetManager = getAssets();
			imageFolderName = "Other";
			try {

				String[] list = assetManager.list("Other");

				otherFrames = new ArrayList<String>(Arrays.asList(list));

			} catch (Exception e) {

			}

			FrameAdapter adapter = new FrameAdapter(FramePagerActivity.this, otherFrames, imageFolderName, width,
					height);
			otherGrid.setAdapter(adapter);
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
		LinearLayout smartAdView = findViewById(R.id.adlayout);
		smartAdView.addView(adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// Cell sizes for three columns, given to every FrameAdapter: on a 1080 by 1920 screen,
		// width is 1080 / 3 - 30 = 330 and height is 1920 / 4 = 480.
		width = (dm.widthPixels / 3) - 30;
		height = dm.heightPixels / 4;

		mContext = this;

		// Each grid is a plain view built in code and used directly as a pager page, with no
		// layout file.
		redGrid = new GridView(mContext);
		pinkGrid = new GridView(mContext);
		mixGrid = new GridView(mContext);

		otherGrid = new GridView(mContext);

		redGrid.setNumColumns(3);
		pinkGrid.setNumColumns(3);
		mixGrid.setNumColumns(3);

		otherGrid.setNumColumns(3);

		redGrid.setHorizontalSpacing(0);
		redGrid.setVerticalSpacing(0);
		redGrid.setClickable(true);
		redGrid.setSelector(R.drawable.main_bg);

		pinkGrid.setHorizontalSpacing(0);
		pinkGrid.setVerticalSpacing(0);
		pinkGrid.setClickable(true);
		pinkGrid.setSelector(R.drawable.main_bg);

		mixGrid.setHorizontalSpacing(0);
		mixGrid.setVerticalSpacing(0);
		mixGrid.setClickable(true);
		mixGrid.setSelector(R.drawable.main_bg);

		otherGrid.setHorizontalSpacing(0);
		otherGrid.setVerticalSpacing(0);
		otherGrid.setClickable(true);
		otherGrid.setSelector(R.drawable.main_bg);

		pages = new Vector<View>();

		pages.add(redGrid);
		pages.add(pinkGrid);
		pages.add(mixGrid);
		pages.add(otherGrid);

		// The indicator takes its tabs from the pager, so it must be set after the pager adapter.
		vp = findViewById(R.id.viewpager);
		CustomPagerAdapter adapterViewPager = new CustomPagerAdapter(mContext, pages);
		vp.setAdapter(adapterViewPager);
		TabPageIndicator indicator = findViewById(R.id.indicator);
		indicator.setViewPager(vp);

		// Order matters: the lists must exist before the loaders run, and the click listeners read
		// them as well.
		createFrameLists();
		fillGrids();

		// position indexes redFrames as the red loader last set it; the extras carry the folder
		// under "FolderNam" and the listed asset file name under "ImageNam".
		redGrid.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Intent returnIntent = new Intent();
				returnIntent.putExtra("FolderNam", "Red");
				returnIntent.putExtra("ImageNam", "" + redFrames.get(position));
				setResult(RESULT_OK, returnIntent);
				finish();
			}
		});

		pinkGrid.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Intent returnIntent = new Intent();
				returnIntent.putExtra("FolderNam", "Pink");
				returnIntent.putExtra("ImageNam", "" + pinkFrames.get(position));
				setResult(RESULT_OK, returnIntent);
				finish();
			}
		});

		mixGrid.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Intent returnIntent = new Intent();
				returnIntent.putExtra("FolderNam", "Mix");
				returnIntent.putExtra("ImageNam", "" + mixFrames.get(position));
				setResult(RESULT_OK, returnIntent);
				finish();
			}
		});

		otherGrid.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Intent returnIntent = new Intent();
				returnIntent.putExtra("FolderNam", "Other");
				returnIntent.putExtra("ImageNam", "" + otherFrames.get(position));
				setResult(RESULT_OK, returnIntent);
				finish();
			}
		});

	}

	/**
	 * Gives every list an empty value, so a loader whose listing throws still builds its adapter,
	 * and onDestroy can clear the list, without a null.
	 */
	private void createFrameLists() {

		redFrames = new ArrayList<String>();
		pinkFrames = new ArrayList<String>();
		mixFrames = new ArrayList<String>();
		otherFrames = new ArrayList<String>();

	}

	// Fills each tab's grid from its asset folder on the main thread
	private void fillGrids() {

		// Posting only queues the loaders; none runs until onCreate returns, and they run in this
		// order.
		handler.post(redLoader);
		handler.post(pinkLoader);
		handler.post(mixLoader);
		handler.post(otherLoader);

	}

	/**
	 * Null only until onCreate creates it.
	 */
	private AdView adView;

	private ViewPager vp;

	/**
	 * Releases the ad, empties the lists, and detaches the grid and pager adapters.
	 * removeCallbacks drops any loader still waiting in the queue, so none attaches an adapter
	 * after this point.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (adView != null) {
			adView.destroy();
		}

		redFrames.clear();
		pinkFrames.clear();
		mixFrames.clear();
		otherFrames.clear();

		redGrid.setAdapter(null);
		pinkGrid.setAdapter(null);
		mixGrid.setAdapter(null);
		otherGrid.setAdapter(null);
		vp.setAdapter(null);
		handler.removeCallbacks(redLoader);
		handler.removeCallbacks(pinkLoader);
		handler.removeCallbacks(mixLoader);
		handler.removeCallbacks(otherLoader);
		System.gc();
	}

	@Override
	public void onPause() {
		// The ad is paused before the Activity itself pauses.
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		// The ad resumes only after the Activity has resumed.
		super.onResume();
		if (adView != null) {
			adView.resume();
		}
	}

}
