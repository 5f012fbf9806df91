/*
 * Wraps an MIDP record store holding two records: record 1 carries the game save that PlayerStats
 * writes and reads, record 2 a single int flag. The constructor opens or creates the named store
 * and, if it is empty, seeds both records so later setRecord calls on ids 1 and 2 have something
 * to replace.
 */
package EvtaVex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;

public final class SaveStore {
   protected RecordStore store;
   private String storeName;

   public SaveStore(String storeName) {
      try {
         this.storeName = storeName;
         // If opening throws RecordStoreException, store stays null.
         this.store = RecordStore.openRecordStore(this.storeName, true);
         if (this.store.getNumRecords() == 0) {
            // create the save record and the flag record
            try {
               ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
               DataOutputStream out = new DataOutputStream(byteOut);
               out.writeInt(0);
               byte[] record = byteOut.toByteArray();
               // MIDP assigns record ids from 1, so these two calls create ids 1 and 2, each
               // holding the int 0.
               this.store.addRecord(record, 0, record.length);
               this.store.addRecord(record, 0, record.length);
            } catch (Exception e) {
               System.out.println("RMS init Err");
            }
         }
      } catch (RecordStoreException e) {
      }

   }

   /**
    * Returns the bytes of record 1, or null if the store throws.
    */
   public final byte[] readRecord(int recordId) {
      byte[] record = null;

      try {
         record = this.store.getRecord(1);
      } catch (RecordStoreFullException e) {
      } catch (RecordStoreException e) {
      }

      return record;
   }

   public final void saveDsfFlag() {
      try {
         ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
         DataOutputStream out = new DataOutputStream(byteOut);
         // Record 2 holds 0 from initialization until this writes 1.
         out.writeInt(1);
         byte[] record = byteOut.toByteArray();
         this.store.setRecord(2, record, 0, record.length);
      } catch (Exception e) {
         System.out.println("RMS saveDSF Err");
      }

   }

   /**
    * Returns the int stored in record 2, or 0 if reading it fails.
    */
   public final int readDsfFlag() {
      int flag = 0;

      try {
         byte[] record = this.store.getRecord(2);
         ByteArrayInputStream byteIn = new ByteArrayInputStream(record);
         DataInputStream in;
         flag = (in = new DataInputStream(byteIn)).readInt();
         in.close();
         byteIn.close();
      } catch (Exception e) {
      }

      return flag;
   }
}
