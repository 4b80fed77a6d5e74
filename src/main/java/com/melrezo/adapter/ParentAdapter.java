package com.melrezo.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.BaseAdapter;

import java.io.ByteArrayOutputStream;

/**
 * Static helpers that decode bitmaps downsampled by a power of two.
 */
public abstract class ParentAdapter extends BaseAdapter {
	

	/**
	 * Uses a 200 by 200 target.
	 */
	public static Bitmap decodeSampledBitmapFromResource(final Bitmap bitMap, final int resId) {
		return decodeSampledBitmapFromResource(bitMap, resId, 200, 200);
	}

	  /**
	   * Re-encodes the bitmap as PNG bytes, then decodes them downsampled. PNG is lossless, so the
	   * quality value 100 has no effect.
	   */
	  public static Bitmap decodeSampledBitmapFromResource(final Bitmap bitMap, final int resId,
	      final int reqWidth, final int reqHeight) {
		  
		  ByteArrayOutputStream bos = new ByteArrayOutputStream();
		  bitMap.compress(Bitmap.CompressFormat.PNG, 100, bos);
		  byte[] data = bos.toByteArray();
		// First decode with inJustDecodeBounds=true to check dimensions
	    final BitmapFactory.Options options = new BitmapFactory.Options();
	    // A bounds-only decode fills outWidth and outHeight without allocating pixels; the second
	    // decode then uses inSampleSize.
	    options.inJustDecodeBounds = true;
	    BitmapFactory.decodeByteArray(data, 0, data.length, options);
	    
	    // Calculate inSampleSize
	    options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
	    
	    // Decode bitmap with inSampleSize set
	    options.inJustDecodeBounds = false;
	    return  BitmapFactory.decodeByteArray(data, 0, data.length, options);
	  }
	  
	  public static Bitmap decodeSampledBitmapFromResource(final byte[] data, final int resId,
			 final int reqWidth, final int reqHeight) {


		    // Decode with inJustDecodeBounds=true to check dimensions
		  final BitmapFactory.Options options = new BitmapFactory.Options();
		    options.inJustDecodeBounds = true;
		    BitmapFactory.decodeByteArray(data, 0, data.length, options);
		    
		    // Calculate inSampleSize
		    options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		    
		    // Decode bitmap with inSampleSize set and inJustDecodeBounds set to false
		    options.inJustDecodeBounds = false;
		   
		    return BitmapFactory.decodeByteArray(data, 0, data.length, options);
		  }


	  /**
	   * For example, 1000x800 with a 200x200 target gives halves of 500 and 400. The sample
	   * becomes 2, and 250/200 stops the loop, so the result is 2 and the decode is 500x400.
	   */
	  public static int calculateInSampleSize(final BitmapFactory.Options options,
			  final int reqWidth, final int reqHeight) {
		    // Raw height and width of image
		    final int height = options.outHeight;
		    final int width = options.outWidth;
		    int inSampleSize = 1;
		 
		    // An image already within both limits keeps a sample size of 1.
		    if (height > reqHeight || width > reqWidth) {
		      // Calculate the largest inSampleSize value that is a power of 2 and keeps both
		      // height and width larger than the requested height and width.
		      final int halfHeight = height / 2;
		      final int halfWidth = width / 2;

		      while ((halfHeight / inSampleSize) > reqHeight
		          && (halfWidth / inSampleSize) > reqWidth) {
		        inSampleSize *= 2;
		      }
		    }
		    return inSampleSize;
		  }
	

}
