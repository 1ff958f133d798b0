package garrerix.nbtc.BRDC.Util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import garrerix.nbtc.BRDC.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Small helpers shared by the screens: files and images, keyboard, channel frequency, month
 * names, signal level colours and images, azimuth.
 */
public class Util {
	/**
	 * Longest side in pixels of a resized copy.
	 */
	static int MAX_SIZE = 1024;
	static String[] monthNames = new String[]{ "มกราคม", "กุมภาพันธ์", "มีนาคม", "เมษายน",
			"พฤษภาคม", "มิถุนายน", "กรกฎาคม", "สิงหาคม", "กันยายน", "ตุลาคม", "พฤศจิกายน",
			"ธันวาคม" };
	/**
	 * Indexed by signal level 0, 1 or 2.
	 */
	static int[] levelColors = new int[]{ Color.GREEN, Color.YELLOW, Color.RED };
	static int[] levelImages = new int[]{ R.drawable.level_0, R.drawable.level_1, R.drawable.level_2 };

	/**
	 * The file's bytes as Base64 text, or null when the file can't be read.
	 */
	public static String encodeTobase64(String path) {
		try {
			FileInputStream in = new FileInputStream(path);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
			return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Decodes the image at path, halving it until its longest side is at most MAX_SIZE, and
	 * writes it as DCIM/NBTC/name.png. Returns the new file's path, or null when the image can't
	 * be decoded or written.
	 */
	public static String ResizeFileAndCopy(String name, String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIZE) {
			sample *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return null;
		}
		File directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/NBTC");
		directory.mkdirs();
		File file = new File(directory, name + ".png");
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return file.getPath();
	}

	/**
	 * Deletes the directory with everything in it.
	 */
	public static void deleteDirectory(File directory) {
		File[] files = directory.listFiles();
		if (files != null) {
			for (File file : files) {
				deleteDirectory(file);
			}
		}
		directory.delete();
	}

	/** True when the text parses as a float, the way the forms read their number fields. */
	public static boolean isNumber(String text) {
		try {
			Float.parseFloat(text);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * The context must be the Activity.
	 */
	public static void hideKeyboard(Context context) {
		Activity activity = (Activity) context;
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		View view = activity.getCurrentFocus();
		if (view == null) {
			view = activity.getWindow().getDecorView();
		}
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * Centre frequency in MHz of a UHF channel on the 8 MHz raster: channel 21 is 474, 26 is 514.
	 */
	public static int getCenterFreq(int channel) {
		return 474 + (channel - 21) * 8;
	}

	/**
	 * Thai name of month 1 to 12.
	 */
	public static String getMonthName(int month) {
		return monthNames[month - 1];
	}

	public static int getLevelColor(int level) {
		return levelColors[level];
	}

	public static int getLevelImage(int level) {
		return levelImages[level];
	}

	/**
	 * Initial great-circle bearing from point 1 to point 2, in degrees from north, 0 to 360.
	 */
	public static double AzimuthDirectOriginal(double lon1, double lat1, double lon2, double lat2) {
		double phi1 = Math.toRadians(lat1);
		double phi2 = Math.toRadians(lat2);
		double dLon = Math.toRadians(lon2 - lon1);
		double y = Math.sin(dLon) * Math.cos(phi2);
		double x = Math.cos(phi1) * Math.sin(phi2) - Math.sin(phi1) * Math.cos(phi2) * Math.cos(dLon);
		return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
	}
}
