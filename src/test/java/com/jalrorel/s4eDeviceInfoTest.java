/*
 * Robolectric tests for s4eDeviceInfo. Each test sets up device state through shadows and then
 * checks one group of getters: screen size, storage paths, the packed CRC, the kept device ID, the
 * UTF byte helpers, SIM and build strings, manifest metadata, network info and free space. Every
 * test gets a fresh LoaderActivity, and the static ID cache is cleared first, so an ID made by an
 * earlier test is never returned from memory. Helpers read the class's private statics by
 * reflection to find the ID file, and build a one-entry zip for the APK path.
 */
package com.jalrorel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.ideaworks3d.marmalade.LoaderActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class s4eDeviceInfoTest {

	private LoaderActivity activity;
	/**
	 * JUnit makes a new test instance for each test, so this object is fresh each time; its
	 * getters read the activity that start sets up.
	 */
	private final s4eDeviceInfo device = new s4eDeviceInfo();

	@Before
	public void start() throws Exception {
		activity = Robolectric.buildActivity(LoaderActivity.class).setup().get();
		// Clearing the cache forces s4eDeviceGetID back to the stored file or a new ID.
		setStatic("getDeviceUniqueString_cache", null);
	}

	@Test
	public void screenSizeFollowsOrientation() {
		assertTrue(device.s4eDeviceGetRealWidth() < device.s4eDeviceGetRealHeight());
		// Qualifiers apply only to activities built afterwards, so a new one is built to change
		// what the size getters read; the default qualifiers give portrait.
		RuntimeEnvironment.setQualifiers("+land");
		activity = Robolectric.buildActivity(LoaderActivity.class).setup().get();
		assertTrue(device.s4eDeviceGetRealWidth() > device.s4eDeviceGetRealHeight());
	}

	@Test
	public void storagePaths() {
		assertEquals(Environment.getExternalStorageDirectory().getPath(), device.s4eDeviceGetSdCardPath());
		assertEquals(activity.getExternalFilesDir(null).getPath(), device.s4eDeviceExternalFilesDir());
	}

	@Test
	public void crcJoinsClassesDexAndCertificate() throws Exception {
		byte[] dex = "dex\n035".getBytes();
		byte[] cert = { 1, 2, 3, 4, 5 };
		PackageInfo info = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
		info.signatures = new Signature[] { new Signature(cert) };
		// sourceDir points at a zip with a classes.dex entry, whose CRC32 fills the low half of
		// the result.
		info.applicationInfo.sourceDir = apk("classes.dex", dex);
		long crc = device.s4eDeviceGetCRC();
		// The long packs two checksums: masking with 0xFFFFFFFF gives the classes.dex CRC32, and
		// an unsigned shift by 32 gives the certificate's.
		assertEquals(crc32(dex), crc & 0xFFFFFFFFL);
		assertEquals(crc32(cert), crc >>> 32);

		info.applicationInfo.sourceDir = apk("other.dex", dex);
		// Without a classes.dex entry the whole value is 0, the certificate half included.
		assertEquals(0L, device.s4eDeviceGetCRC());
	}

	@Test
	public void deviceIdIsMadeOnceAndKept() throws Exception {
		String id = device.s4eDeviceGetID();
		// A new ID is 36 characters long.
		assertEquals(36, id.length());
		assertEquals(id, storedId());
		setStatic("getDeviceUniqueString_cache", null);
		// With the memory cache cleared, the ID comes back from the file, the same as before.
		assertEquals(id, device.s4eDeviceGetID());
	}

	@Test
	public void invalidStoredIdIsReplaced() throws Exception {
		// Each stored value here is refused: a new ID is made and written over the file in its
		// place.
		for (String invalid : new String[] { "ab", "9774d56d682e549c" }) {
			File file = idFile();
			file.getParentFile().mkdirs();
			try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
				out.writeUTF(invalid);
			}
			setStatic("getDeviceUniqueString_cache", null);
			String id = device.s4eDeviceGetID();
			assertNotEquals(invalid, id);
			assertEquals(id, storedId());
		}
	}

	@Test
	public void utfBytesWithAndWithoutLength() {
		// With the length flag, the bytes start with a two-byte big-endian length, the same
		// framing DataOutputStream.writeUTF uses; null is written as length 0.
		assertArrayEquals(new byte[] { 0, 3, 'a', 'b', 'c' }, s4eDeviceInfo.string2UtfBytes("abc", true));
		assertArrayEquals(new byte[] { 'a', 'b', 'c' }, s4eDeviceInfo.string2UtfBytes("abc", false));
		assertArrayEquals(new byte[] { 0, 0 }, s4eDeviceInfo.string2UtfBytes(null, true));
		assertEquals("abc", s4eDeviceInfo.utfBytes2String(new byte[] { 0, 3, 'a', 'b', 'c' }, true));
		assertEquals("abc", s4eDeviceInfo.utfBytes2String(new byte[] { 'a', 'b', 'c' }, false));
		// Reading null gives an empty string, while a declared length of 5 with only one byte
		// after it gives null.
		assertEquals("", s4eDeviceInfo.utfBytes2String(null, true));
		assertNull(s4eDeviceInfo.utfBytes2String(new byte[] { 0, 5, 'a' }, true));
	}

	@Test
	public void simOperatorPackageAndDevice() {
		shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("25001");
		ShadowBuild.setManufacturer("Acme");
		ShadowBuild.setModel("X1");
		// s4eDeviceGetSMSC returns the SIM operator string, and s4eDeviceGetSysId joins
		// manufacturer and model with one space.
		assertEquals("25001", device.s4eDeviceGetSMSC());
		assertEquals("com.jalrorel.game", device.s4eDeviceGetPackageName());
		assertEquals("Acme X1", device.s4eDeviceGetSysId());
	}

	@Test
	public void manifestParameter() throws Exception {
		// The getter is not public, so it is reached by reflection; its name is spelled as the
		// class spells it.
		Method get = s4eDeviceInfo.class.getDeclaredMethod("s4eDeviceGetManifestParamater", String.class);
		get.setAccessible(true);
		// With no metaData for the key, the getter gives an empty string, not null.
		assertEquals("", get.invoke(device, "key"));
		Bundle metaData = new Bundle();
		metaData.putString("key", "value");
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData = metaData;
		assertEquals("value", get.invoke(device, "key"));
	}

	@Test
	public void networkConnectedOrNot() {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED);
		// The type and subtype names are set straight into the NetworkInfo fields, so the third
		// and fifth fields of the string are known.
		ReflectionHelpers.setField(mobile, "mTypeName", "MOBILE");
		ReflectionHelpers.setField(mobile, "mSubtypeName", "LTE");
		shadowOf(cm).setActiveNetworkInfo(mobile);
		assertTrue(device.s4eDeviceCheckInternetConnection());
		// The 0 and 13 in the string agree with TYPE_MOBILE and NETWORK_TYPE_LTE, and the names
		// are the ones set above.
		assertEquals("1;0;MOBILE;13;LTE", device.s4eDeviceGetNetworkConnectionInfo());

		shadowOf(cm).setActiveNetworkInfo(null);
		assertFalse(device.s4eDeviceCheckInternetConnection());
		// With no active network the fields fall back to 0, 2, an empty name, -1 and an empty
		// name.
		assertEquals("0;2;;-1;", device.s4eDeviceGetNetworkConnectionInfo());
	}

	@Test
	public void freeSpaceExternalAndInternal() {
		// registerStats takes the block count, then free and available blocks. Free and available
		// match here, so the test does not tell which one the getter uses. The expected 3,000,000
		// blocks times BLOCK_SIZE is computed as a long, since it passes the int range.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 4_000_000, 3_000_000, 3_000_000);
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 2_000_000, 1_000_000, 1_000_000);
		assertEquals(3_000_000L * ShadowStatFs.BLOCK_SIZE, device.s4eDeviceGetFreeSpace(true));
		assertEquals(1_000_000L * ShadowStatFs.BLOCK_SIZE, device.s4eDeviceGetFreeSpace(false));
	}

	private static void setStatic(String name, Object value) {
		ReflectionHelpers.setStaticField(s4eDeviceInfo.class, name, value);
	}

	private static File idFile() {
		// The folder and file names come from s4eDeviceInfo's own statics, so the test finds the
		// file wherever the class puts it under external storage.
		String dir = ReflectionHelpers.getStaticField(s4eDeviceInfo.class, "SHARED_DIR");
		String name = ReflectionHelpers.getStaticField(s4eDeviceInfo.class, "getDeviceUniqueString_FILE");
		return new File(new File(Environment.getExternalStorageDirectory(), dir), name);
	}

	private static String storedId() throws Exception {
		// readUTF matches the writeUTF framing that the test itself uses to plant invalid IDs.
		try (DataInputStream in = new DataInputStream(new FileInputStream(idFile()))) {
			return in.readUTF();
		}
	}

	private static String apk(String entry, byte[] content) throws Exception {
		// A real temporary zip with one entry serves as the APK that sourceDir points to.
		File file = File.createTempFile("app", ".apk");
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
			zip.putNextEntry(new ZipEntry(entry));
			zip.write(content);
		}
		return file.getPath();
	}

	/**
	 * getValue is unsigned, from 0 to 2^32-1, which lets it compare with the masked and shifted
	 * halves of the packed CRC.
	 */
	private static long crc32(byte[] bytes) {
		CRC32 crc = new CRC32();
		crc.update(bytes);
		return crc.getValue();
	}
}
