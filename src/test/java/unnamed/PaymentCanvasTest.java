package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Test;

import EvtaVex.Constants;
import EvtaVex.Phone;
import billing.Billing;

/** The purchase screen (11) with the billing stand-in, which answers unpaid unless a test says otherwise. */
public class PaymentCanvasTest
{
	/** The stand-in unpaid again and record 2 back to 0, as a new store has it. */
	@After
	public void tearDown() throws Exception
	{
		Billing.answerPaid(false);
		RecordStore.openRecordStore("buluo", false).setRecord(2, new byte[4], 0, 4);
	}

	/** A new game at the purchase screen, slid in. */
	private static void open() throws Exception
	{
		Phone.game();
		Constants.currentState = 11;
		Phone.frames(8);
	}

	@Test
	public void unpaidSaysWhyThenReturnsToTheVillage() throws Exception
	{
		open();
		Phone.key(-6);
		Phone.frames(8);
		assertEquals(11, Constants.currentState);
		Phone.key(-5);
		Phone.frames(8);
		assertEquals(8, Constants.currentState);
		assertEquals(0, Phone.midlet.saveStore.readDsfFlag());
	}

	@Test
	public void paidSavesTheFlagAndOpensTheMap() throws Exception
	{
		open();
		Billing.answerPaid(true);
		Phone.key(-6);
		Phone.frames(8);
		assertEquals(10, Constants.currentState);
		assertEquals(1, Phone.midlet.saveStore.readDsfFlag());
	}

	@Test
	public void cancelReturnsToTheVillage() throws Exception
	{
		open();
		Phone.key(-7);
		Phone.key(-7);
		Phone.frames(8);
		assertEquals(8, Constants.currentState);
	}
}
