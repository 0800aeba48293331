/*
 * Answers native device queries through the activity held by Game. The queries cover screen size,
 * storage paths and free space, an app checksum, network state, package and build strings, and a
 * persistent device ID. getDeviceUniqueString keeps that ID in a static cache and in a file on
 * external storage. It writes the ID as length-prefixed modified UTF-8 through string2UtfBytes and
 * reads it back with utfBytes2String. Most methods catch exceptions and return a fallback: 0, null
 * or an empty string.
 */
package com.jalrorel;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;

import com.jalrorel.hcsdk.Game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * This class help implements C-bridge interface native calls to get device info  
 */
class s4eDeviceInfo {
	
	
	
	/**
	 * The value comes from getScreenSize, which orders width and height to match the current
	 * orientation.
	 */
	public int	s4eDeviceGetRealWidth() {
		return getScreenSize().x;
	}
	
	public int	s4eDeviceGetRealHeight() {
		return getScreenSize().y;	
	}
	
	public String	s4eDeviceGetSdCardPath() {
		final File sdCardDir = Environment.getExternalStorageDirectory();
		return sdCardDir != null ? sdCardDir.getPath() : null;
	}
	
	public String	s4eDeviceExternalFilesDir(){
		File f = Game.getActivity().getExternalFilesDir(null);
		return f != null ? f.getPath() : null;
	}
	
	/**
	 * Packs two 32-bit checksums into one long: the low half is the stored CRC of the classes.dex
	 * entry in the installed APK, and the high half is the CRC32 of the first signing certificate.
	 * Any exception, such as a missing package or a null entry, returns 0.
	 */
	public long s4eDeviceGetCRC(){
		try {
			String packageName = Game.getActivity().getPackageName();
			PackageManager pm = Game.getActivity().getPackageManager();
			ApplicationInfo appInfo;
			final String DEX_FILE_PATH = "classes.dex";

			appInfo = pm.getApplicationInfo(packageName, 0);
			String sourceDir = appInfo.sourceDir; 
			ZipFile zf = new ZipFile(sourceDir);
			ZipEntry ze = zf.getEntry(DEX_FILE_PATH);

			long dexCrc = ze.getCrc();

			zf.close();

			Signature[] sigs = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;

			byte[] certBytes = sigs[0].toByteArray(); 			
			CRC32 c = new CRC32();
			c.update(certBytes, 0, certBytes.length);			
			long certCrc = c.getValue();

			// Each CRC fits in 32 bits, so the shift and OR do not overlap: a dexCrc of 0x1234 and
			// a certCrc of 0x5 give 0x0000000500001234.
			return dexCrc | (certCrc << 32L);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0L;
	}
	
	/**
	 * Never returns null: an empty string stands in when no valid ID could be read or made.
	 */
	public String s4eDeviceGetID()
	{
		String deviceID = getDeviceUniqueString(Game.getActivity());
		return deviceID == null ? "" : deviceID;		
	}
	
	/**
	 * The value returned comes from getSimOperator. It is null if the service lookup or the call
	 * throws.
	 */
	public String s4eDeviceGetSMSC() {
    	String smsc = null;
		try {
			TelephonyManager telMgr = (TelephonyManager)Game.getActivity().getSystemService(Context.TELEPHONY_SERVICE);			
			smsc = telMgr.getSimOperator();
			Log.e("SMSC TEST", "SMSC: " + smsc);
		} catch(Exception e) {
			e.printStackTrace();
		}
		return smsc;
    }
	
	public String s4eDeviceGetPackageName() {
		return Game.getActivity().getPackageName();
	}
	
	public String s4eDeviceGetSysId() {
        return Build.MANUFACTURER + " " + Build.MODEL; 		
	}
	 
	/**
	 * Returns an empty string when the application info or its meta-data bundle is null, or when
	 * the lookup throws. If the bundle exists but has no such key, the result comes straight from
	 * getString.
	 */
	private String s4eDeviceGetManifestParamater( String paramName ) {
		Activity activity = Game.getActivity();
		try {
			ApplicationInfo ai = activity.getPackageManager().getApplicationInfo( activity.getPackageName(), PackageManager.GET_META_DATA);

			if (ai==null)
				return "";
			Bundle aBundle = ai.metaData;
			if (aBundle==null)
				return ""; 
			return ai.metaData.getString(paramName); 
		} catch (Exception e) {
			Log.e("HCIFREE", "Failed to load meta-data for param "+paramName+", error: "+e.getMessage());
		}
		
		return "";
	}
	
	/**
	 * @return - return true if a device is connected to the internet
	 */
	public boolean s4eDeviceCheckInternetConnection() {
		ConnectivityManager cmgr = (ConnectivityManager) Game.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
       	NetworkInfo networkInfo = cmgr.getActiveNetworkInfo();
       	return (networkInfo != null && networkInfo.isConnected());
	}
	
	public long s4eDeviceGetFreeSpace(boolean isExternal) {
		long result;
		if (isExternal) {
			Log.v("GET FREE SPACE", "External Free Space:");
			result = getExternalFreeSpace();
		} else {
			Log.v("GET FREE SPACE", "Internal Free Space:");
			result = getInternalFreeSpace();
		}
		return result;
	}

	 /**
	  * Builds "connected;type;typeName;subtype;subtypeName", counting a connecting network as
	  * connected. With no active network the defaults give "0;2;;-1;". An exception makes it
	  * return null.
	  */
	 public String s4eDeviceGetNetworkConnectionInfo() {
		 String rets = "";
		 try {
			 boolean connected = false;
			 int type = 2;
			 String typeName = "";
			 int subtype = -1;
			 String subtypeName = "";
			 ConnectivityManager connectivityManager = (ConnectivityManager) Game.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
			 NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
			 if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
			     connected = true;
			 }
			 if (connected) {
				 type = activeNetwork.getType();
	             typeName = activeNetwork.getTypeName();

	             subtype = activeNetwork.getSubtype();
	             subtypeName = activeNetwork.getSubtypeName();
			 }
			 rets += (connected ? "1" : "0");
			 rets += ";" + type; 
			 rets += ";" + typeName; 
			 rets += ";" + subtype;
			 rets += ";" + subtypeName;
			 
		 } catch (Exception e) {
			 Log.e("s4eDeviceInfo", "s4eDeviceGetNetworkConnectionInfo exc: " + e);
			 rets = null;
		 }
		 Log.v("s4eDeviceInfo", "s4eDeviceGetNetworkConnectionInfo: '" + rets + "'");
		 return rets;
	 }

    /**
     * Reads the raw display size through reflection, then sorts the pair: in portrait the smaller
     * value becomes width, in landscape the larger. Other orientations keep the values as read.
     * For raw 1080 by 1920, width starts at 1920 and height at 1080, which stays (1920,1080) in
     * landscape and is swapped to (1080,1920) in portrait. If reflection fails, it falls back to
     * getWidth/getHeight and does not reorder them.
     */
    private Point getScreenSize() {

    	Log.e("!!! RESOLUTION TEST", "RESOLUTION START");
    	
        Activity activity = Game.getActivity();
        Display display = activity.getWindowManager().getDefaultDisplay();

        int width;
        int height;

        try {
            Method methodGetRealWidth = Display.class.getMethod("getRawWidth");
            Method methodGetRealHeight = Display.class.getMethod("getRawHeight");

            // raw height is taken as the first value; the orientation check below orders both sides
            width = (Integer) methodGetRealHeight.invoke(display);
            height = (Integer) methodGetRealWidth.invoke(display);

            int orientation = activity.getResources().getConfiguration().orientation;

            if ( orientation == Configuration.ORIENTATION_PORTRAIT ) {
            	if (width > height) {
            		int tmp = width;
            		width = height;
            		height = tmp;
            	}
            } else if ( orientation == Configuration.ORIENTATION_LANDSCAPE ) {
            	if (width < height) {
            		int tmp = width;
            		width = height;
            		height = tmp;
            	}
            }
            
        } catch (Exception e) {
            e.printStackTrace();
            height = display.getHeight();
            width = display.getWidth();
        }

        Log.e("!!! RESOLUTION TEST", "RESOLUTION END: SIZE: " + width + " " + height);
        return new Point(width, height);
    }

    private long getExternalFreeSpace() {
    	return getSpaceForFile(Environment.getExternalStorageDirectory().getPath());
    }

    public long getInternalFreeSpace() {
    	return getSpaceForFile(Environment.getDataDirectory().getPath());
    }

	private long getSpaceForFile(String path) {
		StatFs stat = new StatFs(path);
    	// The cast comes before the multiply so the product does not overflow int: 1,000,000
    	// blocks of 4096 bytes is 4,096,000,000, above Integer.MAX_VALUE.
    	long freeSpace = (long) stat.getAvailableBlocks() * stat.getBlockSize();
    	Log.v("GET FREE SPACE", "freeSpace = " + freeSpace);
		return freeSpace;
	}
	
    /**
     * Directory under the external storage root and file name where the device ID is kept, both
     * built from byte arrays.
     */
    private static final String SHARED_DIR = new String(new byte[]{104, 101, 114, 111, 99, 114, 97, 102, 116});
    private static final String getDeviceUniqueString_FILE = new String(new byte[]
    {104, 99, 68, 73, 68, 107, 101, 101, 112});
    /**
     * Static, so every instance in the process shares it. A valid value short-circuits
     * getDeviceUniqueString.
     */
    private static String getDeviceUniqueString_cache = null;

	
	/**
	 * Lookup order is the cache, then the stored file, then a new random ID, which is written back
	 * to the file. A failed read or write only prints a stack trace. Whatever is finally cached is
	 * returned only if isValidID accepts it.
	 */
	public static final String getDeviceUniqueString(Context context)
    {
		if(!isValidID(getDeviceUniqueString_cache))
		{
    		try
    		{
                File file = new File(
                		Environment.getExternalStorageDirectory().getAbsolutePath() + File.separatorChar + SHARED_DIR
                		,
                		getDeviceUniqueString_FILE
                		);
                // The file is read with isStringSizeIncluded true, matching the two-byte length
                // prefix that the write below adds.
                if(file.exists())
                	getDeviceUniqueString_cache = utfBytes2String(readFromFile(file), true);
                
                System.out.println("gDUS-file1: " + getDeviceUniqueString_cache);
                if(isValidID(getDeviceUniqueString_cache))
                	return getDeviceUniqueString_cache;
                
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			
	    	
    		// Reached when the cache is invalid and the file is missing, unreadable or holds an
    		// invalid ID. If the write then fails, this process keeps the new ID, but the next
    		// process will generate another one.
    		getDeviceUniqueString_cache = generateDeviceID(context);
	    	if(isValidID(getDeviceUniqueString_cache))
	    	try
	    	{
	    		File file = new File(
	            		Environment.getExternalStorageDirectory().getAbsolutePath() + File.separatorChar + SHARED_DIR
	            		,
	            		getDeviceUniqueString_FILE
	            		);
	            
	    		writeToFile(file, string2UtfBytes(getDeviceUniqueString_cache, true));
	    	}
	    	catch(Exception e)
			{
				e.printStackTrace();
			}
	    	System.out.println("gDUS-final: " + getDeviceUniqueString_cache);
		}
    	// Turns any invalid cached value into null, so callers see either a valid ID or null.
    	if(!isValidID(getDeviceUniqueString_cache))
    		getDeviceUniqueString_cache = null;
		return getDeviceUniqueString_cache;
		
    }

	/**
	 * Rejects null, anything with two or fewer characters after trimming, and one fixed value. For
	 * example, " ab " fails and "abc" passes.
	 */
	private static final boolean isValidID(String id)
	{
		return id != null && id.trim().length() > 2 && !"9774d56d682e549c".equals(id);
	}


	/**
	 * A UUID string always has 36 characters and passes isValidID, so null comes back only if
	 * generation throws.
	 */
	private static final String generateDeviceID(Context context) {
		String id = null;
		try
		{
			id = UUID.randomUUID().toString();
			
			System.out.println("gDUS-gen: " + id);
			if(isValidID(id))
				return id;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
	private static byte[] readFromFile(File file) throws IOException {
        RandomAccessFile f = new RandomAccessFile(file, "r");
        // The file length is cast to int, so this assumes the file fits in a single array.
        byte[] b = new byte[(int)f.length()];
        f.readFully(b);       
        f.close();
        return b;
    } 

	/**
	 * Creates missing parent directories. FileOutputStream then truncates the file, so the old
	 * contents are replaced. An error while closing is ignored.
	 */
	private static void writeToFile(File file, byte[] data) throws IOException {
		
		File dir = file.getParentFile();
		if(dir != null && !dir.exists())dir.mkdirs();
		
        if(!file.exists())
        {
        	file.createNewFile();
        }
        FileOutputStream stream = null;
        try
        {
        	stream = new FileOutputStream(file);
        	stream.write(data);
        	stream.flush();
        }
        finally
        {
        	if(stream != null)
        	{
        		try{
        			stream.close();
        		}catch(Exception ignored){}
        	}
        }
    } 
	
	/**
	 * writeUTF emits a two-byte big-endian length followed by modified UTF-8. "abc" becomes 00 03
	 * 61 62 63, and with saveStringSize false the first two bytes are dropped, leaving 61 62 63. A
	 * null string is encoded as the empty string, 00 00.
	 */
	public static byte[] string2UtfBytes(String str, boolean saveStringSize)
    {

        if(str == null)str ="";
        DataOutputStream r = null;
        byte []res = null;
        try
        {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            r = new DataOutputStream(b);
            r.writeUTF(str);
            res = b.toByteArray();
            r.close();
            b.close();
        }catch(java.io.IOException e){}        

        if(saveStringSize)
        {
            return res;
        }
        else
        {
            byte []res2 = new byte[res.length - 2];
            System.arraycopy(res, 2, res2, 0, res2.length);
            return res2;
        }
    }
	
    /**
     * With isStringSizeIncluded false, it prepends a length header built from the array length so
     * that readUTF can parse the data: 61 62 63 becomes 00 03 61 62 63, which gives "abc". Null
     * data gives "", and malformed data gives null.
     */
    public static String utfBytes2String(byte[] data, boolean isStringSizeIncluded)
    {
    	if(data == null)return "";
        byte []stringSizeBytes;
        
        if(!isStringSizeIncluded)
        {
        	int strSize = data.length;
        	stringSizeBytes = new byte[2 + data.length];
        	
        	// The high byte goes first, the big-endian order that readUTF expects for its length.
        	stringSizeBytes[0] = (byte)((strSize >> 8) & 0xFF);
        	stringSizeBytes[1] = (byte)(strSize & 0xFF);
        	
            System.arraycopy(data, 0, stringSizeBytes, 2, data.length);
            data = stringSizeBytes;
        }
        String res = null;
        DataInputStream r = null;
        try
        {
        	r = new DataInputStream(new ByteArrayInputStream(data));
            // readUTF reads only as many bytes as the header declares, so any trailing bytes are
            // ignored.
            res = r.readUTF();
        }catch(IOException e){e.printStackTrace();}

        return res;
    }

}
