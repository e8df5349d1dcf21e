/*
 * Builds a composite player or staff portrait from a compact image string and can show it in an
 * ImageView. parseImageStr slices the string into bundled drawable names for the uniform, neck and
 * back hair, and into a face URL. doDownloadimage then fetches the face with Glide, and
 * mergeBitmap stacks the back hair, neck, uniform and face on one canvas. When a crop rect is
 * given, the finished bitmap is written to a file keyed by the string and the packed rect, and
 * later requests with the same pair load that file instead. An optional callback hears when a
 * picture has been placed.
 */
package com.cytanor.common;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.cytanor.GlobalApplication;
import com.cytanor.define.Define;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/// $이름: PlayerImage$
///
/// $설명: 선수 이미지를 처리한다.$
public class PlayerImage {
    /**
     * parseImageStr treats a string of 12 chars as a player and one of 11 chars as staff. Any
     * other length is dropped after the cache check, with no download.
     */
    private final int PLAYER_IMAGESTR_LEN = 12;
    private final int STAFF_IMAGESTR_LEN = 11;
    public ImageView imageView;
    /**
     * Cache file name suffix, packed from the crop rect in parseImageStr. For example, left 1, top
     * 2, right 3, bottom 4 gives 3412, so the file is named imgStr_3412. It stays 0 when no crop
     * is set.
     */
    private int cropFileSuffix;

    public interface PlayerImageCallback {
        void onPlayerImageComplete();
    }

    /**
     * Subfolder of the app's files directory that holds cropped composites. The trailing slash
     * lets it be joined straight to a file name.
     */
    public static final String cacheImageDir = "playerImg/";
    private Context context;
    private String imgStr;

    /**
     * parseImageStr fills these and mergeBitmap reads them once the face arrives. neckNum -1 means
     * nothing has been parsed yet.
     */
    String uniform            = "";
    String backHair;
    String neck;
    String faceUrlStr         = "";
    int    neckNum            = -1;
    /**
     * When false, mergeBitmap leaves out the uniform layer entirely.
     */
    boolean useUniform        = true;

    Bitmap  bmpUniform;
    Bitmap  bmpNeck;
    Bitmap  bmpBackHair;
    Bitmap  bmpOri;
    Bitmap  bmpFace;
    /**
     * isCrop turns on both the crop step and the file cache. useSmallBitmap is set only when the
     * crop rect packs to the same value as Define.PLAYER_CROP_LONG_RECT, and it switches every
     * layer to the ss_ drawables.
     */
    private boolean isCrop;
    private boolean useSmallBitmap;
    /**
     * Drawable shown in the view while the face downloads; 0 means none.
     */
    private int placeholderResourceId;
    private Rect cropRect;
    private PlayerImageCallback playerImageCallback = null;

    /**
     * Loads nothing; call set with a context, view, string and crop rect to start a load.
     */
    public PlayerImage() {
        cropFileSuffix = 0;
        bmpUniform = null;
        bmpNeck = null;
        bmpBackHair = null;
        bmpOri = null;
        bmpFace = null;

        isCrop = false;
        useSmallBitmap = false;
        placeholderResourceId = 0;
        playerImageCallback = null;
    }

    /**
     * 선수 이미지를 ImageView에 넣는다.
     *
     * @param context
     * @param imgView
     * @param imgStr
     */
    public PlayerImage(Context context, ImageView imgView, String imgStr) {
        cropFileSuffix = 0;
        bmpUniform = null;
        bmpNeck = null;
        bmpBackHair = null;
        bmpOri = null;
        bmpFace = null;

        isCrop = false;
        useSmallBitmap = false;
        placeholderResourceId = 0;
        playerImageCallback = null;

        // Without a crop the composite is shown but never written to a file, so each construction
        // fetches the face through Glide again.
        parseImageStr(context, imgView, imgStr, false);
    }

    /**
     * 선수 이미지의 특정 부분을 잘라서 ImageView에 넣는다.
     *
     * @param context
     * @param imgView
     * @param imgStr
     * @param cropRect
     */
    public PlayerImage(Context context, ImageView imgView, String imgStr, Rect cropRect) {
        cropFileSuffix = 0;
        uniform = "";
        neckNum = -1;
        faceUrlStr = "";
        useUniform = true;
        bmpUniform = null;
        bmpNeck = null;
        bmpBackHair = null;
        bmpOri = null;
        bmpFace = null;

        isCrop = false;
        useSmallBitmap = false;
        placeholderResourceId = 0;
        playerImageCallback = null;


        // The crop settings must be in place before parsing, because parseImageStr reads them to
        // pick the cache file and the drawable set.
        isCrop = true;
        this.cropRect = cropRect;

        parseImageStr(context, imgView, imgStr, false);
    }


    public PlayerImage(Context context, ImageView imgView, String imgStr, Rect cropRect, int resId) {
        cropFileSuffix = 0;
        uniform = "";
        neckNum = -1;
        faceUrlStr = "";
        useUniform = true;
        bmpUniform = null;
        bmpNeck = null;
        bmpBackHair = null;
        bmpOri = null;
        bmpFace = null;

        isCrop = false;
        useSmallBitmap = false;
        placeholderResourceId = 0;
        playerImageCallback = null;


        isCrop = true;
        this.cropRect = cropRect;
        // resId fills the view until the merged picture replaces it.
        this.placeholderResourceId = resId;

        parseImageStr(context, imgView, imgStr, false);
    }


    public PlayerImage(Context context, ImageView imgView, String imgStr, boolean useUniform) {
        cropFileSuffix = 0;
        uniform = "";
        neckNum = -1;
        faceUrlStr = "";
        this.useUniform = true;
        bmpUniform = null;
        bmpNeck = null;
        bmpBackHair = null;
        bmpOri = null;
        bmpFace = null;

        isCrop = false;
        useSmallBitmap = false;
        placeholderResourceId = 0;
        playerImageCallback = null;

        this.useUniform = useUniform;

        // change_neck is true only here, so this is the one path that runs changeNeck.
        parseImageStr(context, imgView, imgStr, true);
    }

    public PlayerImage(Context context, String imgStr, Rect cropRect) {
        cropFileSuffix = 0;
        uniform = "";
        neckNum = -1;
        faceUrlStr = "";
        useUniform = true;
        bmpUniform = null;
        bmpNeck = null;
        bmpBackHair = null;
        bmpOri = null;
        bmpFace = null;

        isCrop = false;
        useSmallBitmap = false;
        placeholderResourceId = 0;
        playerImageCallback = null;

        isCrop = true;
        this.cropRect = cropRect;

        // With no view, a cache miss builds the composite and only writes it to the cache file,
        // while a cache hit does nothing at all.
        parseImageStr(context, null, imgStr, false);
    }

    /**
     * Reuses this object for a new string; the callback, placeholder and useUniform set earlier
     * stay in force.
     */
    public void set(Context context, ImageView imgView, String imgStr, Rect cropRect) {
        isCrop = true;
        this.cropRect = cropRect;

        parseImageStr(context, imgView, imgStr, false);

    }

    void parseImageStr(Context context, ImageView imgView, String imgStr, boolean change_neck) {
        // Kept in fields because the Glide target and the cache writer read them after this method
        // has returned.
        this.imageView = imgView;
        this.context = context;
        this.imgStr = imgStr;

        if (isCrop) {
            cropFileSuffix = cropRect.right * 1000 + cropRect.bottom * 100 + cropRect.left * 10 + cropRect.top;
            // Packs the long rect with the same weights as the line above, so a crop rect counts
            // as the long rect when its packed value equals this sum.
            int crop_rect_long_suffix = Define.PLAYER_CROP_LONG_RECT.right * 1000 + Define.PLAYER_CROP_LONG_RECT.bottom * 100 +
                    Define.PLAYER_CROP_LONG_RECT.left * 10 + Define.PLAYER_CROP_LONG_RECT.top;
            if (crop_rect_long_suffix == cropFileSuffix) {
                useSmallBitmap = true;
            }
        }

        // A hit returns true and leaves the view to the file load, so nothing below runs. Requests
        // without a crop always miss.
        if (!findFromCacheFile(imgStr)) {
            String clubStr;


            // Player string, for example ABCgDEFG1207. Chars 0-3 (ABC) are the club folder, char 3
            // (g) is the item, chars 6-8 (FG) the country, 8-10 the neck number 12 and 10-12 the
            // back hair 07. This gives uniform_player_FG2, neck_12 and bhair_07.
            if (imgStr.length() == PLAYER_IMAGESTR_LEN) {
                String itemStr = imgStr.substring(3, 4);
                String countryStr = imgStr.substring(6, 8);

                // A 'g' at index 3 picks variant 2 of the country's uniform; any other char picks
                // variant 1.
                if (itemStr.equals("g"))
                    if(useSmallBitmap)
                        uniform = String.format("ss_player_%s2",countryStr);
                    else
                        uniform = String.format("uniform_player_%s2", countryStr);
                else
                    if(useSmallBitmap)
                        uniform = String.format("ss_player_%s1",countryStr);
                    else
                        uniform = String.format("uniform_player_%s1", countryStr);

                // Throws NumberFormatException before any download if these two chars are not
                // digits.
                neckNum = Integer.parseInt(imgStr.substring(8, 10));
                if(useSmallBitmap)
                    backHair = String.format("ss_bhair_%s",imgStr.substring(10, 12));
                else
                    backHair = String.format("bhair_%s", imgStr.substring(10, 12));

                clubStr = imgStr.substring(0, 3);
                // For the example above this gives the web URL followed by
                // /images/player/face/ABC/ABCgDEFG1207.png.
                faceUrlStr = String.format("%s%s%s%s%s/%s.png",
                        GlobalApplication.getWebUrl(), "/images/", "player/",
                        "face/", clubStr, imgStr);
            }
            else if (imgStr.length() == STAFF_IMAGESTR_LEN) {
                // Staff strings have no club or item char. Chars 5-7 pick the uniform, 7-9 the
                // neck and 9-11 the back hair, and the face URL uses the whole string.
                if(useSmallBitmap)
                    uniform = String.format("ss_staff_%s", imgStr.substring(5, 7));
                else
                    uniform = String.format("uniform_staff_%s", imgStr.substring(5, 7));
                neckNum = Integer.parseInt(imgStr.substring(7, 9));

                if(useSmallBitmap)
                    backHair = String.format("ss_bhair_%s",imgStr.substring(9, 11));
                else
                    backHair = String.format("bhair_%s", imgStr.substring(9, 11));

                faceUrlStr = String.format("%s%s%s%s.png",
                        GlobalApplication.getWebUrl(), "/images/", "staff/", imgStr);
            }
            else {
                return;
            }

            // Runs before the neck name is formatted, so the name uses the mapped number.
            if(change_neck)
                changeNeck();
            // %02d pads the number, so neckNum 5 gives neck_05 or ss_neck_05.
            if(useSmallBitmap)
                neck = String.format("ss_neck_%02d", neckNum);
            else
                neck = String.format("neck_%02d", neckNum);

            doDownloadimage();

        }
    }

    /**
     * For tens 1 through 5, maps a neck number ending in 1 or 3 to the one ending in 2; for
     * example, 23 becomes 22. Any other number passes through unchanged.
     */
    void changeNeck() {
        switch (neckNum) {
            case 11: case 13:
                neckNum = 12;
                break;
            case 21: case 23:
                neckNum = 22;
                break;
            case 31: case 33:
                neckNum = 32;
                break;
            case 41: case 43:
                neckNum = 42;
                break;
            case 51: case 53:
                neckNum = 52;
                break;
            default:
                break;
        }
    }

    void doDownloadimage() {
        if (imageView != null) {
            // Cancels any earlier Glide request on this view so that an older load cannot
            // overwrite it. The placeholder then fills the view until the merge.
            Glide.clear(imageView);
            if (placeholderResourceId != 0) {
                imageView.setImageResource(placeholderResourceId);
            }
        }

        // Loads into a SimpleTarget rather than the view, so the raw face comes back as a Bitmap
        // to be layered. SOURCE keeps the downloaded original in Glide's disk cache.
        Glide.with(this.context)
                .load(faceUrlStr)
                .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap b, GlideAnimation<? super Bitmap> transition) {
                        mergeBitmap(b);

                        // Runs after mergeBitmap even when the merge failed, because mergeBitmap
                        // catches its own exceptions.
                        if(playerImageCallback != null) {
                            playerImageCallback.onPlayerImageComplete();
                        }
                    }
                });
    }

    /**
     * Only later loads see this callback. The constructors clear it and start loading at once, so
     * a cache hit during construction notifies nobody, while set called after this does notify.
     */
    public void setDownloadCallback(PlayerImageCallback callback) {
        this.playerImageCallback = callback;
    }

    void mergeBitmap(Bitmap bmpFace) {
        try {

            // get source id from file name
            Resources resources = this.context.getResources();
            String packageName = this.context.getPackageName();
            Bitmap bmpUniform = null;
            Bitmap bmpBackHair = null;

            BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
            // ARGB_4444 uses half the memory per pixel of ARGB_8888. inScaled false keeps the
            // drawables at their stored pixel size, so the layers line up with the face.
            bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_4444;
            bitmapOptions.inScaled = false;

            if(useUniform) {
                bmpUniform = BitmapFactory.decodeResource(resources,
                        resources.getIdentifier(uniform, "drawable", packageName), bitmapOptions);

                // getIdentifier gives 0 for an unknown name and the decode then yields null, so a
                // missing uniform falls back to uniform_player_notyet.
                if(bmpUniform == null) {
                    bmpUniform = BitmapFactory.decodeResource(resources,
                            resources.getIdentifier("uniform_player_notyet", "drawable", packageName), bitmapOptions);
                }

            }

            Bitmap bmpNeck = BitmapFactory.decodeResource(resources,
                    resources.getIdentifier(neck, "drawable", packageName), bitmapOptions);

            // Back hair is optional. An unknown name leaves bmpBackHair null, and overlayBitmap
            // then starts the stack from the neck.
            int backHairId = resources.getIdentifier(backHair, "drawable", packageName);
            if(backHairId != 0) {
                bmpBackHair = BitmapFactory.decodeResource(resources, backHairId, bitmapOptions);
            }

            Bitmap bmpOri;
            // Small mode crops only the face and lays it on the uncropped ss_ layers. Normal mode
            // stacks the full-size layers and crops the whole composite afterwards.
            if(useSmallBitmap) {
                Bitmap bmpCrop = UtilityImage.cropBitmap(bmpFace, this.cropRect);

                bmpOri = overlayBitmap(bmpBackHair, bmpNeck);
                if (bmpUniform != null)
                    bmpOri = overlayBitmap(bmpOri, bmpUniform);
                bmpOri = overlayBitmap(bmpOri, bmpCrop);
            }
            else {
                bmpOri = overlayBitmap(bmpBackHair, bmpNeck);

                if (bmpUniform != null)
                    bmpOri = overlayBitmap(bmpOri, bmpUniform);

                bmpOri = overlayBitmap(bmpOri, bmpFace);

                if(isCrop)
                    bmpOri = UtilityImage.cropBitmap(bmpOri, this.cropRect);
            }
            if (this.imageView != null) {
                this.imageView.setImageBitmap(bmpOri);
            }

            // Writes only when isCrop is set, and does the writing on its own thread.
            saveBitmapToCacheFile(bmpOri, imgStr);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return;
    }

    /**
     * Draws bmp2 over bmp1 at the top-left corner, unscaled, on a new bitmap sized and configured
     * like bmp1, or like bmp2 when bmp1 is null. Any part of bmp2 outside that size is cut off,
     * and bmp2 must not be null.
     */
    private Bitmap overlayBitmap(Bitmap bmp1, Bitmap bmp2) {
        Bitmap bmOverlay;
        if (bmp1 == null)
        {
            bmOverlay = Bitmap.createBitmap(bmp2.getWidth(), bmp2.getHeight(), bmp2.getConfig());
            Canvas canvas = new Canvas(bmOverlay);
            canvas.drawBitmap(bmp2, new Matrix(), null);
        }
        else
        {
            bmOverlay = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(), bmp1.getConfig());
            Canvas canvas = new Canvas(bmOverlay);
            canvas.drawBitmap(bmp1, new Matrix(), null);
            canvas.drawBitmap(bmp2, new Matrix(), null);
        }
        return bmOverlay;
    }

    /**
     * Returns true when a cached file exists, loading it into the view when there is one. Without
     * a crop there is no cache, so it returns false.
     */
    private boolean findFromCacheFile(String findKey) {
        boolean ret = false;

        if (isCrop) {
            String fileCacheDirectory = context.getFilesDir() + "/" + cacheImageDir;
            File dirCrop = new File(fileCacheDirectory);
            dirCrop.mkdirs();
            File f = new File(fileCacheDirectory, findKey + "_" + cropFileSuffix);
            if (f.exists()) {
                if (imageView != null) {
                    Glide.with(this.context)
                            .load(f)
                            .into(imageView);

                    if(playerImageCallback != null) {
                        playerImageCallback.onPlayerImageComplete();
                    }
                }
                return true;
            }
        }

        return ret;
    }

    /**
     * Writes the PNG on a new thread. A failed compress or an exception deletes the partial file,
     * so findFromCacheFile never picks it up.
     */
    private void saveBitmapToCacheFile(Bitmap b, String withFileName) {
        if (isCrop) {
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {

                    File fileCacheDir = new File(context.getFilesDir() + "/" + cacheImageDir);
                    File fileCacheItem = new File(context.getFilesDir() + "/" + cacheImageDir + withFileName + "_" + cropFileSuffix);

                    OutputStream os = null;
                    boolean result = false;
                    try {
                        fileCacheDir.mkdirs();
                        fileCacheItem.createNewFile();
                        os = new FileOutputStream(fileCacheItem);
                        result = b.compress(Bitmap.CompressFormat.PNG, 100, os);
                    } catch (Exception e) {
                        Log.d("PlayerImage", "cannot save PlayerImage to File");
                    } finally {
                        try {
                            if (os != null)
                                os.close();
                            if (!result)
                                fileCacheItem.delete();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                }
            });
            t.start();
        }
    }

}
