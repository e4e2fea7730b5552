/*
 * Lets the user put a camera or gallery photo inside a flower frame taken from the app's assets,
 * then saves the composed screen as an image. onCreate shows a random frame, scaled to the screen
 * area below the header, in both canvasImage and bgImageView. The camera path (request 200) and
 * the path that returns with request 201 both go to CropRotateActivity (request 202), and the
 * cropped file it leaves is loaded as a single draggable overlay on canvasImage. Request 4 swaps
 * the frame. Saving brings bgImageView to the front and snapshots canvasLayout, either at once or
 * after an interstitial ad closes.
 */
package com.evverex.lovely.flower.photo.frames;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.appintex.photocommon.MenuActivityHelper;
import com.appintex.photocommon.PhotoConstant;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.evverex.lovely.flower.photo.frames.constant.SaveToStorageUtil;
import com.evverex.lovely.flower.photo.frames.dragView.DraggableBitmap;
import com.evverex.lovely.flower.photo.frames.dragView.DraggableImageView;
import com.evverex.lovely.flower.photo.frames.framescatory.FramePagerActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;

/**
 * The views and the overlay index map are static, so the static showvisible and showInvisible
 * reach whichever instance ran onCreate last.
 */
public class BackChangerActivity extends Activity implements View.OnClickListener {

    private InterstitialAd mInterstitialAd;
    private Button cameraBtn, phonegalleryBtn;
    private Button categoryBtn, saveBtn, clearBtn;

    private Bitmap frameBgBitmap = null;
    /**
     * Overwritten by each onCreate; static so the static show methods can use it without an
     * instance.
     */
    private static DraggableImageView canvasImage;
    private static ImageView bgImageView;
    private static RelativeLayout canvasLayout;
    /**
     * screenHeight is the display height minus the header drawable's height, e.g. 1920 - 150 =
     * 1770, so frames fill only the area under the header.
     */
    private static int screenWidth, screenHeight;
    /**
     * Set true when a frame is picked through request 4 or a photo is loaded; clearing does not
     * set it back to false.
     */
    private boolean anyChange = false;
    /**
     * Only key used is "UserPhoto", mapped to overlay index 0; its presence means the photo
     * overlay already exists and must be replaced rather than added. Being static, it outlives the
     * activity until removeImage or onDestroy replaces it.
     */
    private static HashMap<String, Integer> replaceMap = new HashMap<>();
    /**
     * Asset folder names; initialValue draws only indices 0 to 2, so "Other" is reached only
     * through request 4.
     */
    private String[] frameFolders = {"Red", "Pink", "Mix", "Other"};
    private int imageAccount = 0;
    /**
     * Set just before the camera starts: a FileProvider content Uri from API 24 on, a file Uri
     * before; read back when request 200 returns.
     */
    private Uri mCurrentPhotoPath;
    public Bitmap final_bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.back_changer);
        // Loads the cropped photos of request 202; a second init is ignored.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

        // Decoded only to measure the header's height for screenHeight.
        Bitmap topBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.header);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels - topBitmap.getHeight();

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        requestNewInterstitial();
        // The save is deferred to here when an ad was shown, so the image is written after the ad
        // closes, and a fresh ad is requested for the next save.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
                saveImage();
                super.onAdClosed();
            }
        });

        cameraBtn = findViewById(R.id.cameraBtn);
        phonegalleryBtn = findViewById(R.id.phonegalleryBtn);
        categoryBtn = findViewById(R.id.categoryBtn);

        saveBtn = findViewById(R.id.saveBtn);
        clearBtn = findViewById(R.id.clearBtn);
        canvasImage = findViewById(R.id.canvasImage);
        bgImageView = findViewById(R.id.bgImageView);
        canvasLayout = findViewById(R.id.canvasLayout);

        try {
            // A null frame leaves both views empty; listing errors are only printed.
            frameBgBitmap = initialValue();
            if (frameBgBitmap != null) {
                // Scaled to exactly screenWidth by screenHeight, so the frame's aspect ratio is
                // not kept.
                frameBgBitmap = Bitmap.createScaledBitmap(frameBgBitmap, screenWidth, screenHeight, true);
                canvasImage.setImageBitmap(frameBgBitmap);
                bgImageView.setImageBitmap(frameBgBitmap);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        cameraBtn.setOnClickListener(this);
        phonegalleryBtn.setOnClickListener(this);
        categoryBtn.setOnClickListener(this);
        saveBtn.setOnClickListener(this);
        clearBtn.setOnClickListener(this);
    }

    /**
     * Needs each of the first three folders to list at least eight files; e.g. folderIndex 1 and
     * imageIndex 5 open the sixth name listed under "Pink". Also stores the unscaled result in
     * frameBgBitmap, which onCreate then replaces with the scaled copy.
     */
    private Bitmap initialValue() throws IOException {

        Random r = new Random();
        int folderIndex = r.nextInt(3);
        int imageIndex = r.nextInt(8);
        AssetManager assetManager = getAssets();
        String[] files = assetManager.list(frameFolders[folderIndex]);
        frameBgBitmap = readImages(frameFolders[folderIndex],files[imageIndex]);
        return frameBgBitmap;
    }

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Puts the frame view over canvasImage so the frame covers the photo overlay, as in the saved
     * picture.
     */
    public static void showvisible(Context context) {
        bgImageView.bringToFront();
        canvasLayout.invalidate();
    }

    /**
     * Puts canvasImage, with its frame and draggable overlays, on top so the photo can be moved.
     */
    public static void showInvisible(Context context) {
        canvasImage.bringToFront();
        canvasLayout.invalidate();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.cameraBtn:
                MenuActivityHelper.deleteFolder(this);
                dispatchTakePictureIntent();
                break;

            case R.id.phonegalleryBtn:
                MenuActivityHelper.deleteFolder(this);
                MenuActivityHelper.callGalleryApp(this);
                break;

            case R.id.categoryBtn:
                Intent intent = new Intent(this, FramePagerActivity.class);
                // The pick comes back in onActivityResult as request 4 with folder and image name
                // extras.
                startActivityForResult(intent, 4);
                break;

            case R.id.clearBtn:
                if (anyChange) {
                    removeImage();
                } else {
                    Toast.makeText(getApplicationContext(), "First select image", Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.saveBtn:
                // The frame view must be on top before the snapshot, whether it is taken now or
                // after the ad.
                bgImageView.bringToFront();
                canvasLayout.invalidate();
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    saveImage();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is ignored for every request.
        if (resultCode == RESULT_OK) {

            switch (requestCode) {

                case 4:
                    if (data != null) {
                        // A missing extra makes readImages fail to open the asset and return null,
                        // so the current frame stays.
                        String folderName = data.getStringExtra("FolderNam");
                        String imageName = data.getStringExtra("ImageNam");
                        Bitmap frameBitmap = readImages(folderName, imageName);
                        if (frameBitmap != null) {
                            canvasImage.setImageBitmap(null);
                            canvasImage.destroyDrawingCache();
                            bgImageView.setImageBitmap(null);
                            bgImageView.destroyDrawingCache();
                            // Same exact-size scaling as the starting frame, so the overlay and
                            // both views keep matching sizes.
                            frameBitmap = Bitmap.createScaledBitmap(frameBitmap, screenWidth, screenHeight, true);
                            canvasImage.setImageBitmap(frameBitmap);
                            bgImageView.setImageBitmap(frameBitmap);
                            // canvasImage goes in front so the photo overlay is visible and can be
                            // dragged over the new frame.
                            canvasImage.bringToFront();
                            anyChange = true;
                        }
                    }
                    break;

                case 200:
                    if (resultCode != RESULT_CANCELED) {
                        try {
                            // With no recorded Uri the exception jumps to the catch and the
                            // capture result is only logged.
                            if (mCurrentPhotoPath == null) {
                                throw new Exception();
                            }
                            // The captured photo's Uri goes to the crop screen, whose result
                            // returns as request 202.
                            Intent editIntent = new Intent(this, CropRotateActivity.class);
                            editIntent.setData(mCurrentPhotoPath);
                            startActivityForResult(editIntent, 202);
                        } catch (Exception e) {
                            Log.v("", e.toString());
                        }
                    }
                    break;

                case 201:
                    if (data != null && data.getData() != null) {
                        // Reuses the returned intent, keeping its data Uri, but aims it at
                        // CropRotateActivity.
                        data.setClass(this, CropRotateActivity.class);
                        startActivityForResult(data, 202);
                    }
                    break;

                case 202:
                    // The cropped image is read from the path MenuActivityHelper holds, not from
                    // the result intent.
                    String imgUrl = MenuActivityHelper.getCropImgPath();
                    String uri = null;
                    if (imgUrl != null) {
                        uri = Uri.parse("file:///" + imgUrl).toString();
                    }
                    if (uri != null) {
                        final ImageLoader imageLoader = ImageLoader.getInstance();
                        imageLoader.loadImage(uri, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                PhotoConstant.errorAlert(BackChangerActivity.this);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                DraggableBitmap userPhoto = new DraggableBitmap(loadedImage);
                                // The first photo is added and recorded at index 0; each later one
                                // replaces index 0, so at most one photo overlay exists.
                                if (!replaceMap.containsKey("UserPhoto")) {
                                    replaceMap.put("UserPhoto", 0);
                                    canvasImage.addOverlayBitmap(userPhoto);
                                } else {
                                    canvasImage.replaceOverlayBitmap(userPhoto, 0);
                                }
                                anyChange = true;
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                            }
                        });
                    }
                    break;
            }
        }
    }

    /**
     * Returns null on any failure, including a missing asset. ARGB_8888 keeps the alpha of the
     * frame's transparent window, through which the photo shows; RGB_565 would drop it.
     */
    private Bitmap readImages(String folder, String image) {

        BitmapFactory.Options options;
        Bitmap images = null;
        try
        {
            options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            options.inSampleSize = 1;
            InputStream stream = getAssets().open(folder +"/"+ image);
            images = BitmapFactory.decodeStream(stream, null, options);
            stream.close();
        }
        catch (Throwable ex)
        {
            ex.printStackTrace();
        }
        return images;
    }

    /**
     * Asks for confirmation; Ok restores the starting random frame in both views, even if another
     * frame was picked through request 4, removes all overlays and resets replaceMap so the next
     * photo is added anew. Cancel leaves everything as it is.
     */
    private void removeImage() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Remove Change!");
        builder.setMessage("Are you sure to want to remove selected image?");
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // If no starting frame was loaded, Ok does nothing.
                if (frameBgBitmap != null) {
                    canvasImage.removeAll();
                    bgImageView.setImageBitmap(null);
                    bgImageView.destroyDrawingCache();
                    canvasImage.setImageBitmap(frameBgBitmap);
                    bgImageView.setImageBitmap(frameBgBitmap);
                    replaceMap = new HashMap<>();
                }
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    private void saveImage() {

        canvasLayout.setDrawingCacheEnabled(true);
        // The copy is taken before the cache is disabled, because disabling it discards the cached
        // bitmap.
        final_bitmap = Bitmap.createBitmap(canvasLayout.getDrawingCache());
        canvasLayout.setDrawingCacheEnabled(false);

        SaveToStorageUtil.saveReal(final_bitmap, this);
        Toast.makeText(getApplicationContext(), "Saved Successfully...", Toast.LENGTH_LONG).show();
    }

    private void dispatchTakePictureIntent() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Nothing happens when no app can handle image capture.
        if (cameraIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                Toast.makeText(getApplicationContext(), "Could not start the camera", Toast.LENGTH_LONG).show();
            }
            if (photoFile != null) {
                try {
                    // From API 24 on a file Uri in an intent throws, so a content Uri from
                    // FileProvider is used; its authority must match the provider declared for the
                    // app.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        cameraIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        mCurrentPhotoPath = FileProvider.getUriForFile(this, "com.evverex.lovely.flower.photo.frames.provider", photoFile);
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCurrentPhotoPath);
                        startActivityForResult(cameraIntent, 200);
                    } else {
                        cameraIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        mCurrentPhotoPath = Uri.fromFile(photoFile);
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCurrentPhotoPath);
                        startActivityForResult(cameraIntent, 200);
                    }

                } catch (Exception ex) {
                    Toast.makeText(getApplicationContext(), "Could not start the camera", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * File.createTempFile adds random digits between the timestamp prefix and ".jpg", so two
     * captures in the same second still get distinct files in the app's Pictures directory.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(timeStamp,  ".jpg", storageDir);
        return image;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the shared static map, so an instance created later adds its first photo instead
        // of replacing an overlay it does not have.
        if (frameBgBitmap != null) {
            canvasImage.removeAll();
            bgImageView.setImageBitmap(null);
            bgImageView.destroyDrawingCache();
            canvasImage.setImageBitmap(frameBgBitmap);
            bgImageView.setImageBitmap(frameBgBitmap);
            replaceMap = new HashMap<>();
            System.gc();
        }
    }
}
