/*
 * Static helpers that read strings, colors, drawables and resource-ID arrays from the resources of
 * AppContext.getContext(), and that turn color text into ARGB ints. The color helpers accept text
 * with or without a leading #, adding one when it is missing before calling Color.parseColor.
 */
package elvemex;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextUtils;

public class ResourceUtils {

	public static String getString2(int resid) {
		return AppContext.getContext().getResources().getString(resid);
	}

	public static String getString(int resid) {
		return getString2(resid);
	}

	public static String getFormattedString(int resid, Object... formatArgs) {
		return AppContext.getContext().getString(resid, formatArgs);
	}

	public static Drawable getDrawable(int resId) {
		return AppContext.getContext().getResources().getDrawable(resId);
	}

	public static String[] getStringArray2(int resid) {
		return AppContext.getContext().getResources().getStringArray(resid);
	}

	/**
	 * 获得一个数组的资源ID
	 */
	public static int[] getResourceIds(int ayyarId) {
		// Each entry is read with getResourceId, so an entry that is not a resource reference
		// gives -1 in the result. The TypedArray is recycled before the array is returned.
		TypedArray typed = AppContext.getContext().getResources().obtainTypedArray(
				ayyarId);
		int len = typed.length();
		int[] ids = new int[len];
		for (int n = 0; n < len; n++) {
			ids[n] = typed.getResourceId(n, -1);
		}
        typed.recycle();
        
        return ids;
    }
    
    /**
     * Returns null when the bitmap is null or has no nine-patch chunk, or when an exception is
     * caught. A plain BitmapDrawable is built only when a chunk exists but fails
     * NinePatch.isNinePatchChunk.
     */
    public static Drawable toNinePatchDrawable(Resources r, Bitmap b) {
        Drawable dr = null;
        try{
            if (b != null && b.getNinePatchChunk() != null) {
                byte[] chunk = b.getNinePatchChunk();
                if (NinePatch.isNinePatchChunk(chunk)) {
                    dr = new NinePatchDrawable(r, b, chunk, new Rect(), null);
                } else {
                    dr = new BitmapDrawable(r, b);
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        
        return dr;
    }
    
    public static int getColor2(int resid) {
    	return AppContext.getContext().getResources().getColor(resid);
    }

    public static int getColor(int resid) {
        return getColor2(resid);
    }
    
    
    /**
     * 初始化颜色值,如果错误,返回白色
     */
    public static int parseColor(String colorString){
    	// Stays -1 for empty text or text that Color.parseColor rejects. For example, "ff0000"
    	// becomes "#ff0000" and parses to opaque red.
    	int color = -1;
    	
    	try{
    		if(!TextUtils.isEmpty(colorString)){
        		if(colorString.startsWith("#")){
        			color = Color.parseColor(colorString.trim());
        		}else{
        			color = Color.parseColor("#"+colorString.trim());
        		}
        	}
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    	
    	return color;
    }
    
    /**
     * Puts prefix right after the leading #, adding the # first when it is missing. For example,
     * insertHash("ff0000", "80") and insertHash("#ff0000", "80") both give "#80ff0000". Empty
     * input is returned unchanged, and so is the input when an exception is caught.
     */
    public static String insertHash(String colorString,String prefix){
    	try{
    		if(!TextUtils.isEmpty(colorString)){
        		StringBuilder seq=new StringBuilder(colorString);
        		
        		if(colorString.startsWith("#")){
        			seq.insert(seq.indexOf("#")+1, prefix);
        		}else{
        			seq.insert(0, "#");
        			seq.insert(seq.indexOf("#")+1, prefix);
        		}
        		
        		return seq.toString();
        	}
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    	
    	return colorString;
    }
    
    /**
     * 颜色安全初始化
     */
    public static int parseColorOrDefault(String colorString,String defaultValue){
    	int color;
    	
    	try{
    		if(!TextUtils.isEmpty(colorString)){
        		if(colorString.startsWith("#")){
        			color = Color.parseColor(colorString.trim());
        		}else{
        			color = Color.parseColor("#"+colorString.trim());
        		}
        		return color;
        	}
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    	
    	// Reached for empty or unparseable input. defaultValue is parsed outside the try, so it
    	// must be a form Color.parseColor accepts, including its leading #, or this call throws.
    	color = Color.parseColor(defaultValue);
    	return color;
    }
}
