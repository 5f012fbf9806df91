/*
 * Opens a SaveStore under its own name twice and checks through RecordStore that reopening adds no
 * records and that the flag saved by the first instance survives.
 */
package EvtaVex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;

public class SaveStoreTest
{
	@Before
	public void setUp() throws Exception
	{
		Phone.start();
	}

	/**
	 * The four big-endian bytes DataOutputStream writes for an int, the form in which the records
	 * are compared.
	 */
	private static byte[] intRecord(int value) throws Exception
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new DataOutputStream(bytes).writeInt(value);
		return bytes.toByteArray();
	}

	@Test
	public void storeKeepsItsTwoRecordsAndTheFlag() throws Exception
	{
		SaveStore first = new SaveStore("saveStoreTest");
		// A new store reads flag 0, and saveDsfFlag sets it to 1.
		assertEquals(0, first.readDsfFlag());
		first.saveDsfFlag();
		assertEquals(1, first.readDsfFlag());

		SaveStore again = new SaveStore("saveStoreTest");
		// Reopening finds the two records already there and creates no more.
		assertEquals(2, RecordStore.openRecordStore("saveStoreTest", false).getNumRecords());
		assertEquals(1, again.readDsfFlag());
		// record 2 now holds 1, yet any id reads record 1, which still holds 0
		assertArrayEquals(intRecord(0), again.readRecord(2));
		assertArrayEquals(intRecord(0), again.readRecord(1));
	}
}
