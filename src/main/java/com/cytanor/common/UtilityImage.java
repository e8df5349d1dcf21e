/*
 * Image helpers for an Android app: decoding resources and content URIs with power-of-two
 * sampling, stacking drawables into layers, and building emblems from base, pattern and symbol
 * drawables found by generated resource names. It also saves bitmaps or bytes as JPEG files, puts
 * inline icons into text, and shows a tutorial circle and hand overlay. GetEmblemImage runs the
 * three name lookups, then fetches each part through GetEmblemPart, which shares decoded bitmaps
 * through the application's LruCache. createResizedImgaeFile passes the result of getBitmapFromUri
 * to createImageFile. The tutorial overlay remembers its layout in a static field, so adding a new
 * overlay first removes any earlier one.
 */
package com.cytanor.common;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.Log;
import android.util.LruCache;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cytanor.GlobalApplication;
import com.cytanor.R;
import com.cytanor.define.Define;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 이미지 관련 유틸리티클래스
 */
public class UtilityImage {
    private static final String TAG = UtilityImage.class.getCanonicalName();

    /**
     * 리소스 디코드
     */
    private static Bitmap decodeResource(Resources res, int iStandardPixel, int iResourceId) {
	// First pass only reads the size: with inJustDecodeBounds set, no pixels are allocated and
	// outWidth/outHeight are filled in.
	BitmapFactory.Options options = new BitmapFactory.Options();
	options.inJustDecodeBounds = true;
	BitmapFactory.decodeResource(res, iResourceId, options);
	int scale = 1;
	// The sample size is a power of two chosen so the longer side lands near iStandardPixel: for
	// 256 and a 1024x800 image, 256/1024 = 0.25 and log(0.25)/log(0.5) = 2, so scale = 4 and the
	// result is about 256x200; rounding can leave it somewhat above or below the limit.
	if (options.outHeight > iStandardPixel || options.outWidth > iStandardPixel)
	    scale = (int) Math.pow(2.0, (int) Math.round(Math.log(iStandardPixel / (double) Math.max(options.outHeight, options.outWidth)) / Math.log(0.5)));
	// Fresh options turn inJustDecodeBounds off, so the second decode returns real pixels.
	options = new BitmapFactory.Options();
	options.inSampleSize = scale;
	Bitmap originImage = BitmapFactory.decodeResource(res, iResourceId, options);
	return originImage;
    }

    /**
     * 드로블 사이즈 변경
     */
    public static Drawable resizeDrawable(Resources res, Drawable image, int iWidth, int iHeight) {
	// Only a BitmapDrawable passes this cast; it is scaled without filtering to exactly iWidth x
	// iHeight, whatever its aspect ratio.
	Bitmap b = ((BitmapDrawable) image).getBitmap();
	Bitmap bitmapResized = Bitmap.createScaledBitmap(b, iWidth, iHeight, false);
	return new BitmapDrawable(res, bitmapResized);
    }


    /**
     * 2개의 이미지를 조합한다
     */
    public static Drawable ComposeImage(Context context, Drawable source1, Drawable source2) {
	Resources resources = context.getResources();
	Drawable[] image_group = { source1, source2 };
	// source1 is the bottom layer and source2 is drawn over it; if either is null, a fully
	// transparent ColorDrawable is returned instead of null, so callers can use the result without
	// checking.
	return (image_group[0] != null && image_group[1] != null) ? new LayerDrawable(image_group) : new ColorDrawable(0x00000000);
    }

    /**
     * 2개의 이미지를 조합한다
     */
    public static Drawable ComposeImage(Context context, Drawable source1, int resource_id2) {
	Resources resources = context.getResources();
	// Same layering rule as the Drawable overload, with the resource loaded as the top layer.
	Drawable[] image_group = { source1, resources.getDrawable(resource_id2) };
	return (image_group[0] != null && image_group[1] != null) ? new LayerDrawable(image_group) : new ColorDrawable(0x00000000);
    }

    /**
     * 2개의 이미지를 조합한다
     */
    public static Drawable ComposeImage(Context context, int resource_id1, Drawable source2) {
	Resources resources = context.getResources();
	Drawable[] image_group = { resources.getDrawable(resource_id1), source2 };
	return (image_group[0] != null && image_group[1] != null) ? new LayerDrawable(image_group) : new ColorDrawable(0x00000000);
    }

    /**
     * 2개의 이미지를 조합한다
     */
    public static Drawable ComposeImage(Context context, int resource_id1, int resource_id2) {
	Resources resources = context.getResources();
	Drawable[] image_group = { resources.getDrawable(resource_id1), resources.getDrawable(resource_id2) };
	return (image_group[0] != null && image_group[1] != null) ? new LayerDrawable(image_group) : new ColorDrawable(0x00000000);
    }

    /**
     * 캐쉬를 이용해 에블렘 파츠번호에 해당하는 이미지를 추출한다
     */
    private static Drawable GetEmblemPart(Resources resources, LruCache<String, Bitmap> emblemCache, int iPartID) {
	// The resource id as a string is the cache key, so each part is decoded once and then shared.
	String key = iPartID + "";
	Bitmap bitmapEmblemPart;
	// Locking the cache makes the lookup and the put one step, so two threads cannot both miss and
	// decode the same part.
	synchronized (emblemCache) {
	    bitmapEmblemPart = emblemCache.get(key);
	    if (bitmapEmblemPart == null) {
		bitmapEmblemPart = BitmapFactory.decodeResource(resources, iPartID);
		emblemCache.put(key, bitmapEmblemPart);
	    }
	}
	// Each call wraps the shared bitmap in a new BitmapDrawable, so the color filter
	// GetEmblemImage sets belongs to this drawable only and does not tint other emblems that reuse
	// the cached bitmap.
	return new BitmapDrawable(resources, bitmapEmblemPart);
    }


    /**
     * 에블렘 이미지를 가져온다(캐시 이용)
     */
    public static Drawable GetEmblemImage(Context context, int crestBase, int crestPattern, int crestSymbol, int colorBase, int colorPattern, int colorSymbol) {

	// 인덱스가 1보다 작으면 1로 보정한다
	if (crestBase < 1)
	    crestBase = 1;
	if (crestPattern < 1)
	    crestPattern = 1;
	if (crestSymbol < 1)
	    crestSymbol = 1;

	Resources resources = context.getResources();
	LruCache<String, Bitmap> emblemCache;
	try {
	    // The emblem cache lives on the application object; if it cannot be reached, the error is
	    // printed and the cache is left null.
	    emblemCache = GlobalApplication.getGlobalApplicationContext().emblemCache;
	} catch (Exception e) {
	    e.printStackTrace();
	    emblemCache = null;
	}

	// 에블럼 이미지
	int iResIDEmblemBase = getEmblemBaseResID(context, crestBase);
	// Pattern lookup also takes the base index, because pattern names and their allowed count
	// depend on the base.
	int iResIDEmblemPattern = getEmblemPatternResId(context, crestBase, crestPattern);
	int iResIDEmblemSymbol = getEmblemSymbolResID(context, crestSymbol);

	// Slots hold base, pattern and symbol, drawn bottom to top in that order.
	Drawable[] image_group = new Drawable[3];

	// 바탕
	if (iResIDEmblemBase == -1) {
	    image_group[0] = null;
	} else {
	    image_group[0] = GetEmblemPart(resources, emblemCache, iResIDEmblemBase);
	}
	// 무늬
	if (iResIDEmblemPattern == -1) {
	    image_group[1] = null;
	} else {
	    image_group[1] = GetEmblemPart(resources, emblemCache, iResIDEmblemPattern);
	}
	// 심볼
	if (iResIDEmblemSymbol == -1) {
	    image_group[2] = null;
	} else {
	    image_group[2] = GetEmblemPart(resources, emblemCache, iResIDEmblemSymbol);
	}

	Drawable image;
	// The base decides whether there is an emblem at all: without it the result is a transparent
	// ColorDrawable, even if a pattern or symbol was found.
	if (image_group[0] != null) {
	    // Each color is ORed with 0xFF000000 to force full alpha, so plain RGB 0x3366CC tints as
	    // 0xFF3366CC. SRC_ATOP paints that color only over the part's own non-transparent pixels,
	    // which keeps its shape.
	    image = new LayerDrawable(image_group);
	    // 바탕
	    ((LayerDrawable) image).getDrawable(0).setColorFilter(0xFF000000 | colorBase, PorterDuff.Mode.SRC_ATOP);
	    // 무늬
	    if (image_group[1] != null) {
		((LayerDrawable) image).getDrawable(1).setColorFilter(0xFF000000 | colorPattern, PorterDuff.Mode.SRC_ATOP);
	    }
	    // 심볼
	    if (image_group[2] != null) {
		((LayerDrawable) image).getDrawable(2).setColorFilter(0xFF000000 | colorSymbol, PorterDuff.Mode.SRC_ATOP);
	    }
	} else {
	    image = new ColorDrawable(0x00000000);
	}

	return image;
    }

    /**
     * 에블렘 바탕0~30의 해당되는 resId를 찾는다
     */
    public static int getEmblemBaseResID(Context con, int iBaseIndex) {
	int iResID = -1;

	// Indexes above 30 fall back to 1; values below 1 are not corrected here, since GetEmblemImage
	// does that before calling.
	if (iBaseIndex > 30) {
	    iBaseIndex = 1;
	}
	// Names are zero-padded to three digits: index 7 gives "em_b_007" and 25 gives "em_b_025".
	// getIdentifier returns 0 when no drawable has that name.
	String resName = "em_b_0";
	if (iBaseIndex < 10) {
	    resName += "0";
	}
	resName += String.valueOf(iBaseIndex);
	iResID = con.getResources().getIdentifier(resName, "drawable", con.getPackageName());

	return iResID;
    }


    /**
     * 에블렘 무늬의 해당되는 resId를 찾는다
     */
    public static int getEmblemPatternResId(Context con, int iBaseIndex, int iIndex) {
	int iResID = -1;
	if (iBaseIndex > 30) {
	    iIndex = 1;
	}
	// Each base has its own pattern count in Define.NUM_EMBLEM_PATTERN_SUB, indexed from 0, so
	// iBaseIndex must be 1 or more and within the array; patterns past that count fall back to 1.
	if (iIndex > Define.NUM_EMBLEM_PATTERN_SUB[iBaseIndex - 1]) {
	    iIndex = 1;
	}
	// Base and pattern are each padded to two digits: base 7 and pattern 3 give "em_p_0" + "07" +
	// "03" = "em_p_00703".
	String resName = "em_p_0";
	if (iBaseIndex < 10) {
	    resName += "0";
	}
	resName += String.valueOf(iBaseIndex);
	if (iIndex < 10) {
	    resName += "0";
	}
	resName += String.valueOf(iIndex);
	iResID = con.getResources().getIdentifier(resName, "drawable", con.getPackageName());
	// If that pattern drawable does not exist, pattern 01 of the same base is tried instead, e.g.
	// "em_p_00701".
	if (iResID == 0) {
	    resName = "em_p_0";
	    if (iBaseIndex < 10) {
		resName += "0";
	    }
	    resName += String.valueOf(iBaseIndex);
	    resName += "01";
	    iResID = con.getResources().getIdentifier(resName, "drawable", con.getPackageName());
	}
	return iResID;
    }

    /**
     * 에블렘 심볼의 해당되는 resId를 찾는다
     */
    public static int getEmblemSymbolResID(Context con, int iSymbolIndex) {
	int iResID = -1;

	if (iSymbolIndex > 250) {
	    iSymbolIndex = 1;
	}
	// %03d pads to three digits: 5 gives "em_s_005" and 120 gives "em_s_120"; symbols above 250
	// were already reset to 1.
	String resName = String.format("em_s_%03d", iSymbolIndex);
	iResID = con.getResources().getIdentifier(resName, "drawable", con.getPackageName());

	return iResID;
    }


    /**
     * 유니폼 이미지에 해당 엠블렘 이미지를 추가한다.
     */
    public static Drawable getSelectedUniformImage(Drawable uniform, Drawable emblem) {
	Drawable[] image_group = { uniform, emblem };
	// Unlike ComposeImage, a missing uniform or emblem gives null here, so callers must check; the
	// emblem is drawn over the uniform.
	return (image_group[0] != null && image_group[1] != null) ? new LayerDrawable(image_group) : null;
    }

    /**
     * Bitmap 형태로 Uri로부터 image를 리턴한다.
     *
     * @param uri 소스 URI
     * @param maxSize 최대사이즈
     * @return Bitmap image
     */
    public static Bitmap getBitmapFromUri(Uri uri, int maxSize) throws Exception {
	Cursor mCursor = null;
	Bitmap mBitmap = null;
	Bitmap mTemp = null;
	Matrix mMatrix = null;
	try {
	    String mPath;
	    int mDegree;
	    int mWidth;
	    int mHeight;
	    Log.d(TAG, "파일 스키마 : " + uri.getScheme());
	    // The MediaStore row supplies the file path, rotation and stored size, so the sample size
	    // can be chosen before any pixels are decoded.
	    String[] mProjection = { MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.ORIENTATION, MediaStore.Images.ImageColumns.LATITUDE, MediaStore.Images.ImageColumns.LONGITUDE, MediaStore.Images.ImageColumns.WIDTH, MediaStore.Images.ImageColumns.HEIGHT };
	    ContentResolver mResolver = GlobalApplication.getGlobalApplicationContext().getContentResolver();
	    mCursor = mResolver.query(uri, mProjection, null, null, null);
	    mCursor.moveToNext();
	    mPath = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
	    mDegree = mCursor.getInt(mCursor.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION));
	    mWidth = mCursor.getInt(mCursor.getColumnIndex(MediaStore.Images.ImageColumns.WIDTH));
	    mHeight = mCursor.getInt(mCursor.getColumnIndex(MediaStore.Images.ImageColumns.HEIGHT));
	    // Closed and nulled here so the outer finally does not close it again.
	    mCursor.close();
	    mCursor = null;

	    Log.d(TAG, "요청 최대크기 : " + maxSize + ", 파일경로 : " + mPath + ", 회전각도 : " + mDegree + ", 비트맵 너비 : " + mWidth + ", 비트맵 높이 : " + mHeight);
	    // A maxSize of 0 means the default of 512.
	    if (maxSize == 0) {
		maxSize = 512;
	    }
	    try {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;
		options.inDither = true;
		if (Math.min(mWidth, mHeight) > maxSize) {
		    // Sampling goes by the shorter side: for maxSize 512 and a 1600x1200 photo, 512/1200 ≈
		    // 0.427, log ratio ≈ 1.23, which rounds to 1, so inSampleSize = 2 and the decode is
		    // 800x600.
		    options.inSampleSize = (int) Math.pow(2.0, (int) Math.round(Math.log(maxSize / (double) Math.min(mWidth, mHeight)) / Math.log(0.5)));
		}
		Log.d(TAG, "샘플사이즈 : " + options.inSampleSize);
		mBitmap = BitmapFactory.decodeFile(mPath, options);
	    } catch (Exception e) {
		throw e;
	    }

	    // 회전각도와 최대크기에 맞춰 비트맵을 회전, 축소한다.
	    try {
		// Size is read again from the decoded bitmap, since sampling changed it from the
		// MediaStore values.
		mWidth = mBitmap.getWidth();
		mHeight = mBitmap.getHeight();
		Log.d(TAG, "원본 width : " + mWidth + ", 원본 height : " + mHeight);
		if (Math.min(mWidth, mHeight) <= 0) {
		    return mBitmap;
		}
		// An exact second pass is needed only for rotation, or when sampling left the shorter side
		// above maxSize.
		if (mDegree != 0 || Math.min(mWidth, mHeight) > maxSize) {
		    mMatrix = new Matrix();
		    if (mDegree != 0) {
			mMatrix.setRotate(mDegree,  mWidth * 0.5f, mHeight * 0.5f);
			if(Math.min(mWidth, mHeight) > maxSize) {
			    // The scale uses the longer side so that side becomes maxSize: continuing the
			    // 800x600 case, 512/800 = 0.64 gives 512x384.
			    float mScale = maxSize * 1f / Math.max(mWidth, mHeight);
			    mMatrix.postScale(mScale, mScale, maxSize, maxSize);
			}
		    } else if(Math.min(mWidth, mHeight) > maxSize) {
			float mScale = maxSize * 1f / Math.max(mWidth, mHeight);
			mMatrix.setScale(mScale, mScale, maxSize, maxSize);
		    }
		    // Rotation and scale are applied in one filtered createBitmap call; when a new bitmap
		    // comes back, the source is recycled to free its pixels.
		    mTemp = Bitmap.createBitmap(mBitmap, 0, 0, mWidth, mHeight, mMatrix, true);
		    if (mTemp != mBitmap) {
			mBitmap.recycle();
			mBitmap = mTemp;
		    } else {
			mTemp.recycle();
		    }
		    mTemp = null;
		}
		Log.d(TAG, "조정비트맵 너비 : " + mBitmap.getWidth() + ", 조정비트맵 높이 : " + mBitmap.getHeight());
	    } catch (Exception e) {
		throw e;
	    } finally {
		// mTemp is non-null only if an exception happened between creating it and clearing it, so
		// this frees that bitmap.
		if (mTemp != null) {
		    mTemp.recycle();
		}
	    }
	    return mBitmap;
	} catch (Exception e) {
	    throw e;
	} finally {
	    if (mCursor != null) {
		mCursor.close();
	    }
	}
    }

    /**
     * 이미지 파일 생성
     *
     * @param name 이미지 파일명(null일 경우 임시파일 이름 생성)
     * @param data 저장할 데이터(byte[] 또는 bitmap)
     * @param callback 파일 생성의 콜백(없을 경우 null)
     * @return 생성된 파일
     */
    public static File createImageFile(String name, final Object data, final MediaScannerConnection.OnScanCompletedListener callback) {
	File mFile = null;
	FileOutputStream mStream = null;
	try {
	    // Files go to a fixed public external storage directory, which is created when missing.
	    File mDir = Environment.getExternalStoragePublicDirectory("testtestdel");
	    if (mDir.isFile() || !mDir.exists()) {
		mDir.mkdirs();
	    }
	    if(name == null) {
		// Without a name, a unique file starting with "fbm_" and ending in ".jpg" is created; a
		// given name is used as is, replacing any file with that name.
		mFile = File.createTempFile("fbm_", ".jpg", mDir);
	    } else {
		mFile = new File(mDir, name);
	    }
	    mStream = new FileOutputStream(mFile);
	    if(data instanceof Bitmap) {
		// JPEG quality is 100 when the longer side is under 200 pixels and 70 otherwise: a 150x120
		// bitmap is saved at 100, a 640x480 one at 70. Byte arrays are written unchanged.
		if(!((Bitmap)data).compress(Bitmap.CompressFormat.JPEG, Math.max(((Bitmap)data).getWidth(), ((Bitmap)data).getHeight()) < 200 ? 100 : 70, mStream)) {
		    throw new Exception("Bitmap compress failed");
		}
	    } else if(data instanceof byte[]) {
		mStream.write((byte[])data);
	    } else {
		throw new Exception("Illegal data type");
	    }
	    mStream.flush();
	    mStream.close();
	    // Nulled after closing so the finally block does not close it a second time.
	    mStream = null;
	    // The media scan runs only when a callback is given, and it reports back through that
	    // callback asynchronously.
	    if(callback != null) {
		MediaScannerConnection.scanFile(GlobalApplication.getGlobalApplicationContext(), new String[]{mFile.toString()}, null, callback);
	    }
	} catch(Exception e) {
	    // Failures are logged, any partly written file is deleted and null is returned.
	    Log.e(TAG, e.getMessage(), e);
	    if(mFile != null) {
		mFile.delete();
		mFile = null;
	    }
	} finally {
	    if(mStream != null) {
		try {
		    mStream.flush();
		    mStream.close();
		} catch(IOException e) {
		    Log.e(TAG, e.getMessage(), e);
		}
	    }
	}
	return mFile;
    }

    /**
     * Uri에서 비트맵을 가져와 그 비트맵을 File 형태로 만들어서 리턴한다
     * 주의: 호출하는 쓰레드는 ASYNC형태여야 한다
     *
     * @param uri 소스URI
     * @param maxSize 이미지 최대사이즈
     */
    public static File createResizedImgaeFile(Uri uri, int maxSize, MediaScannerConnection.OnScanCompletedListener callback) throws Exception {
	Bitmap mBitmap = null;
	try {
	    // This method owns the bitmap: finally recycles it after writing or after any failure, so
	    // it is never handed to the caller.
	    mBitmap  = getBitmapFromUri(uri, maxSize);
	    File mFile = createImageFile(null, mBitmap, callback);
	    // createImageFile signals failure by returning null, which becomes an IOException for the
	    // caller.
	    if(mFile == null) {
		throw new IOException("Image file not created");
	    }
	    return mFile;
	} catch(Exception e) {
	    throw e;
	} finally {
	    if(mBitmap != null) {
		mBitmap.recycle();
	    }
	}
    }

    /**
     * 골드, 머니 이미지를 붙는다.
     */
    public static Spannable getMoneyGoldImageText(Context context, String imageMoneyGold)
    {
	SpannableStringBuilder _spannable = new SpannableStringBuilder(imageMoneyGold);
	return getMoneyGoldImageText(context, _spannable);
    }

    public static Spannable getMoneyGoldImageText(Context context, Spannable _spannable)
    {
	// Each marker string maps to an icon bitmap from GlobalApplication; the map is rebuilt on
	// every call.
	HashMap<String, Bitmap> iconHashMap = new HashMap<String, Bitmap>();
	iconHashMap.put("\u24dc", GlobalApplication.getMoneyBitmap());
	iconHashMap.put("\u24d6", GlobalApplication.getGoldBitmap());
	iconHashMap.put("\u24d7", GlobalApplication.getHonorBitmap());

	// Every position is tried against every marker; a marker that would run past the end is
	// skipped at that position.
	for (int i = 0; i < _spannable.length(); i++)
	{
	    for (Map.Entry<String, Bitmap> entry : iconHashMap.entrySet())
	    {
		int length = entry.getKey().length();
		if (i + length > _spannable.length())
		{
		    continue;
		}

		if (_spannable.subSequence(i, i + length).toString().equals(entry.getKey()))
		{
		    VerticalCenterImageSpan span = new VerticalCenterImageSpan(context, entry.getValue());
		    _spannable.setSpan(span, i, i + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		    // After a match, i jumps to the marker's last character, and the loop increment then
		    // moves past it, so text under a span is not matched again.
		    i += length - 1;
		    break;
		}
	    }
	}
	// The same object passed in is returned with its spans added in place, so it must be a
	// Spannable that allows setSpan.
	return _spannable;
    }

    /**
     * 문자열에 이미지를 붙이는코드
     */
    public static Spannable getImageText(Context context, Resources resources, String contentText, int imageResourceId)
    {
	Bitmap DrawableMoney = BitmapFactory.decodeResource(resources, imageResourceId);

	int CustombitmapWidth = DrawableMoney.getWidth();
	int CustombitmapHeight = DrawableMoney.getHeight();

	// Scaling to its own width and height keeps the size as decoded for the given Resources.
	Bitmap newDrawableMoney = Bitmap.createScaledBitmap(DrawableMoney, CustombitmapWidth, CustombitmapHeight, true);

	SpannableStringBuilder _spannable = new SpannableStringBuilder();
	// Two spaces are appended and the image span covers only the last one, so one space separates
	// the text from the icon.
	_spannable.append(contentText + "  ");
	_spannable.setSpan(new VerticalCenterImageSpan(context, newDrawableMoney), _spannable.length() - 1, _spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

	return _spannable;
    }

    /**
     * 문자열에 이미지를 붙이는코드
     * 1. 이미지, 2.문자열
     */
    public static Spannable getImageText(Context context, Resources resources, int imageResourceId, String contentText)
    {
	Bitmap DrawableMoney = BitmapFactory.decodeResource(resources, imageResourceId);

	int CustombitmapWidth = DrawableMoney.getWidth();
	int CustombitmapHeight = DrawableMoney.getHeight();

	Bitmap newDrawableMoney = Bitmap.createScaledBitmap(DrawableMoney, CustombitmapWidth, CustombitmapHeight, true);

	SpannableStringBuilder _spannable = new SpannableStringBuilder();
	// Mirror of the other overload: the span covers the first of two leading spaces, leaving one
	// space between the icon and the text.
	_spannable.append("  " + contentText);
	_spannable.setSpan(new VerticalCenterImageSpan(context, newDrawableMoney), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

	return _spannable;
    }

    /**
     * 이미지의 넓이를 구해온다
     */
    public static int getImageWidth(Context context, int resourceId) {
	BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is read, so no pixels are allocated; the width is what decodeResource
        // reports for these Resources.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), resourceId, options);
        return options.outWidth;
    }

    //---------------------------------------------------------------------------
    // 튜토리얼 이미지용
    //---------------------------------------------------------------------------
    private static final int TUTORIAL_CIRCLE_IMAGE_WIDTH = 48;
    private static final int TUTORIAL_CIRCLE_IMAGE_HEIGHT = 48;
    private static final int TUTORIAL_HAND_IMAGE_WIDTH = 38;
    private static final int TUTORIAL_HAND_IMAGE_HEIGHT = 59;
    private static final int CIRCLE_IMAGEVIEW_ID = 99999;
    private static final int HAND_IMAGEVIEW_ID = 99998;

    /**
     * Layout that holds the current tutorial overlay, so a new overlay can remove the old one even
     * when it is drawn into a different layout; null when none is shown.
     */
    public static RelativeLayout groupViewTutorialHandImage = null;

    /**
     * 튜토리얼 손가락 이미지를 추가한다
     * @param context 컨텍스트
     * @param rl 최상위 RelativeLayout
     * @param x 기준위치의 center X
     * @param y 기준위치의 center Y
     */
    public static void addTutorialCircleHandImage(Context context, RelativeLayout rl, float x, float y) {

    	// Any overlay already in rl is removed first, then any in the layout remembered from an
    	// earlier call, so only one overlay is shown at a time.
    	removeTutorialCircleHandImage(rl);

    	if(groupViewTutorialHandImage != null) {
    	    removeTutorialCircleHandImage(groupViewTutorialHandImage);
    	}

    	groupViewTutorialHandImage = rl;
    	//원
    	ImageView circleImgView = new ImageView(context);
    	// These tags are how removeTutorialCircleHandImage finds the views again.
    	circleImgView.setTag("Tutorial_Circle");
    	int imageWidth = (int) UtilityAndroid.getPixels(TUTORIAL_CIRCLE_IMAGE_WIDTH);
    	int imageHeight = (int) UtilityAndroid.getPixels(TUTORIAL_CIRCLE_IMAGE_HEIGHT);
    	// The circle is centred on (x, y) by moving its top-left corner back by half its size;
    	// imageWidth / 2 uses integer division.
    	float posX = x - imageWidth / 2;
    	float posY = y - imageHeight / 2;
    	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
    	params.leftMargin = (int) posX;
    	params.topMargin = (int) posY;
    	circleImgView.setImageResource(R.drawable.tutorial_circle);
    	rl.addView(circleImgView, params);

    	// 손가락
    	ImageView handImgView = new ImageView(context);
    	handImgView.setTag("Tutorial_Hand");
    	imageWidth = (int) UtilityAndroid.getPixels(TUTORIAL_HAND_IMAGE_WIDTH);
    	imageHeight = (int) UtilityAndroid.getPixels(TUTORIAL_HAND_IMAGE_HEIGHT);
    	// The hand is placed from the circle's top-left, offset by getPixels(17) and
    	// getPixels(19).
    	posX += (int) UtilityAndroid.getPixels(17);
    	posY += (int) UtilityAndroid.getPixels(19);
    	params = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
    	params.leftMargin = (int) posX;
    	params.topMargin = (int) posY;

    	handImgView.setImageResource(R.drawable.tutorial_hand);
    	rl.addView(handImgView, params);

    	// Only the hand is animated; the circle stays still.
    	Animation handAnim = AnimationUtils.loadAnimation(context, R.anim.tutorial_hand);
    	handImgView.startAnimation(handAnim);

    }

    /**
     * 튜토리얼 손가락 이미지를 삭제한다
     * @param rl 최상위 RelativeLayout
     */
    public static void removeTutorialCircleHandImage(ViewGroup rl) {
    	ImageView imgViewTemp = (ImageView) rl.findViewWithTag("Tutorial_Circle");
    	ImageView handViewTemp = (ImageView) rl.findViewWithTag("Tutorial_Hand");
    	// The animation is cleared before the view is removed, so the hand does not keep
    	// animating.
    	if(handViewTemp!=null) {
    		handViewTemp.clearAnimation();
    	}
    	rl.removeView(imgViewTemp);
    	rl.removeView(handViewTemp);

    	// The remembered layout is forgotten only when it is the one being cleared.
    	if(groupViewTutorialHandImage == rl) {
    	    groupViewTutorialHandImage = null;
    	}
    }

    /**
     * 비트맵을 감싸야 하는 사각형 안에서 잘라낸다.
     *
     * @param bitmap 잘라낼 비트맵
     * @param bounds 자를 영역의 사각형
     * @return 잘린 새로운 비트맵
     */
    public static Bitmap cropBitmap(Bitmap bitmap, Rect bounds) {
        // bounds must lie inside the bitmap; otherwise Bitmap.createBitmap throws
        // IllegalArgumentException.
        Bitmap cropped = Bitmap.createBitmap(bitmap, bounds.left, bounds.top, bounds.width(), bounds.height());
        return cropped;
    }
}
