/*
 * Bridges native code and the Java audio layer: integer command codes from the native side are
 * turned into command strings by translateCommandCodeToCommand and passed to the operator held by
 * the AudioManager singleton. initAudioOperator installs a Speex operator that saves to a file in
 * the folder the native side supplies; until it runs, AudioManager.excute has no operator and
 * drops every command. The remaining helpers prune a folder and build an MD5 hex string.
 */
package mmddt.audio;

import android.util.Log;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AudioJNIHelper {
	
	public static native void onPlayEnd(String filePath);
	public static native void onRecordEnd(int millisecond);
	public static native void onRecordTimeout();
	
	public static native String getAudioFolderPath();
	
	
	
	/**
	 * Unknown codes still reach the operator, as "speex_operate_none", which matches a command
	 * only if one is registered under that name.
	 */
	public static void excuteAudioCommand(int commadCode, String params) {
		String command = translateCommandCodeToCommand(commadCode);
		Log.d("mmddt", "excuteAudioCommand ==> command = " + command + "params = " + params );
		AudioManager.getInstance().excute(command, params);
	}
	
	
	
	
	public static final int FILE_MAX_COUNT = 10;
	public static final int DELETE_NUM_PER_EACH = 5;
	/**
	 * Nothing happens for a non-directory path or fewer than 10 entries; otherwise the first five
	 * entries in listFiles order are deleted, e.g. 12 entries leave 7, 9 entries leave 9.
	 */
	public static void clearFolder(String filePath) {
		File f = new File(filePath);
		if (f.isDirectory()) {
			File[] fs = f.listFiles();
			if (fs.length >= FILE_MAX_COUNT) {
				for (int i = 0; i < DELETE_NUM_PER_EACH; ++i) {
					fs[i].delete();
				}
			}
		}
	}
	
	
	/**
	 * Each byte is masked to 0..255 and bytes below 16 get a leading '0', so 0x0a becomes "0a" and
	 * the result is always 32 lowercase hex digits; returns null if MD5 is unavailable.
	 */
	public static String parseStrToMd5L32(String str) {
		String reStr = null;
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			byte[] bytes = md5.digest(str.getBytes());
			StringBuffer stringBuffer = new StringBuffer();
			for (byte b : bytes) {
				int bt = b & 0xff;
				if (bt < 16) {
					stringBuffer.append(0);
				}
				stringBuffer.append(Integer.toHexString(bt));
			}
			reStr = stringBuffer.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		
		return reStr;
	}
	
	
	public static void initAudioOperator() {
		AudioOperatorBase ope = new AudioOperatorSpeex();
		
		String folder = AudioJNIHelper.getAudioFolderPath();

		// The file name is appended with no separator, so the folder path from native code must
		// already end with one.
		ope.setAudioFileSavePath(folder + "ogg_speex_test.spx");
		AudioManager.getInstance().setOperator(ope);
	}
	
	
	private static String translateCommandCodeToCommand(int code) {
		String command = "speex_operate_none";
		switch (code) {
		case 0:
			command = "speex_play_audio";
			break;
		case 1:
			command = "speex_stop_play_audio";
			break;
		case 2:
			command = "speex_start_record";
			break;
		case 3:
			command = "speex_stop_record";
			break;
		}
		return command;
	}
}
