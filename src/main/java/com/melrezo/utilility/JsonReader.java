/*
 * Loads the bundled asset parameter.json into a string, returning null if opening or reading it
 * fails.
 */
package com.melrezo.utilility;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class JsonReader {
	public static String loadJSONFromAsset(Context packageContext) {
		  String json = null;
		  InputStream is = null;
	      try {
	    	  
	        is = packageContext.getAssets().open("parameter.json");
	 
	        // The buffer is sized from available() and filled by a single read, then decoded as
	        // UTF-8.
	        int size = is.available();
	        
	        byte[] buffer = new byte[size];
	        is.read(buffer);
	        is.close();
	 
	        json = new String(buffer, StandardCharsets.UTF_8);
	        
	      } catch (IOException ex) {
	        ex.printStackTrace();
            return null;
	      }
	      finally {
	    	    // This also covers the case where open succeeded but reading threw, so the stream
	    	    // is closed on both paths.
	    	    if ( is != null ) {
	    	        try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
	    	    }
	    	}
	      return json;
	  }
}
