/*
 * Keeps the level and the score table in two separate record stores. Each save deletes the old
 * store, recreates it and refills it, so a store holds only the latest data. The level is one
 * record holding an int. The table is five records, each holding an int score followed by a UTF
 * name. A load copies the records over the in-memory defaults, which remain when a store is empty.
 * All saves and loads share the store field, and one that fails closes it through closeStore.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

// Keeps the high score table and the current level in record stores
class GameStorage
{
    // Record store currently open
    RecordStore store=null;

    // Hold scores and names
    public String names[]={"AAA","AAA","AAA","AAA","AAA"};
    /**
     * These are the defaults until loadScores reads stored records. scores and names are paired by
     * index, and saveScores reads names[i] for every index of scores.
     */
    public int scores[]={1000,800,700,600,500};

    // Current level
    public int level=1;

    public GameStorage()
    {
    }

    // Closes the store that a failed save or load left open, so that the next save can delete it
    private void closeStore()
    {
        try
        {
            if(store!=null)
                store.closeRecordStore();
        }
        catch(Exception e)
        {
            // A close that fails is only printed, and store is cleared anyway.
            System.out.println(e.toString());
        }
        store=null;
    }

    public void deleteLevelStore()
    {
        try
        {
            // This throws when no store exists yet, as on the first save. The exception is printed
            // and ignored, so the save goes on.
            RecordStore.deleteRecordStore("ElevatorDBLevel");
        }
        catch(Exception e)
        {
            System.out.println(e.toString());
        }
        System.gc();
    }

    public void saveLevel()
    {
        ByteArrayOutputStream bas=null;
        DataOutputStream das=null;

        try
        {
            // Delete old record store and create new one
            deleteLevelStore();
            // Passing true creates the store, which was just deleted.
            store = RecordStore.openRecordStore("ElevatorDBLevel",true);

            bas=new ByteArrayOutputStream();
            das=new DataOutputStream(bas);
            // writeInt writes four big-endian bytes, so the record holds exactly the level.
            das.writeInt(level);
            byte[] bytes=bas.toByteArray();
            store.addRecord(bytes,0,bytes.length);
            bas.close();
            das.close();
            bas=null;
            das=null;
            bytes=null;
            store.closeRecordStore();
            store=null;
            System.gc();
        }
        catch(Exception exe)
        {
            System.out.println(exe.toString());
            closeStore();
        }
    }

    public void loadLevel()
    {
        byte[] bytes;
        ByteArrayInputStream bins;
        DataInputStream dins;
        try
        {
            // Passing true creates an empty store on the first run. The loop then reads nothing
            // and level keeps its value, which is 1 by default.
            store = RecordStore.openRecordStore("ElevatorDBLevel",true);
            int records = store.getNumRecords();
            // Record ids start at 1, hence getRecord(i + 1). If more than one record is present,
            // the last one read sets level.
            for (int i = 0; i < records; i++)
            {
                bytes = store.getRecord(i + 1);
                bins = new ByteArrayInputStream(bytes);
                dins = new DataInputStream(bins);
                level = dins.readInt();
                bins.close();
                dins.close();
                bytes=null;
            }
            store.closeRecordStore();
            bins=null;
            dins=null;
            store=null;
            System.gc();
        }
        catch(Exception exe)
        {
            System.out.println(exe.toString());
            // A failure leaves level at whatever it held before the failing read.
            closeStore();
        }
    }

    public void deleteScoreStore()
    {
        try
        {
            RecordStore.deleteRecordStore("ElevatorDB");
        }
        catch(Exception e)
        {
            System.out.println(e.toString());
        }
        System.gc();
    }

    public void saveScores()
    {
        ByteArrayOutputStream bas=null;
        DataOutputStream das=null;
        byte[] bytes=null;

        try
        {
            // Delete old record store and create new one
            deleteScoreStore();
            store = RecordStore.openRecordStore("ElevatorDB",true);

            // Each score is written as its own record, so on a new store scores[i] gets record id
            // i+1, and that is the id loadScores reads back into slot i.
            for(int i=0;i<scores.length;i++)
            {
                bas=new ByteArrayOutputStream();
                das=new DataOutputStream(bas);
                das.writeInt(scores[i]);
                // writeUTF writes a two-byte length and then the characters, so 1000 with "AAA"
                // makes 4 + 2 + 3 = 9 bytes.
                das.writeUTF(names[i]);
                bytes=bas.toByteArray();
                store.addRecord(bytes,0,bytes.length);
                bas.close();
                das.close();
                bas=null;
                das=null;
                bytes=null;
            }
            store.closeRecordStore();
            store=null;
            System.gc();
        }
        catch(Exception exe)
        {
            System.out.println(exe.toString());
            closeStore();
        }
    }

    /**
     * Records are read into the arrays in id order and stay in the store.
     */
    public void loadScores()
    {
        byte[] bytes;
        ByteArrayInputStream bins;
        DataInputStream dins;
        try
        {
            store = RecordStore.openRecordStore("ElevatorDB",true);
            int records = store.getNumRecords();
            for (int i = 0; i < records; i++)
            {
                bytes = store.getRecord(i + 1);
                bins = new ByteArrayInputStream(bytes);
                dins = new DataInputStream(bins);
                // The int is read before the name, in the same order that saveScores writes them.
                scores[i] = dins.readInt();
                names[i] = dins.readUTF();
                bins.close();
                dins.close();
                bytes=null;
            }
            store.closeRecordStore();
            bins=null;
            dins=null;
            store=null;
            System.gc();
        }
        catch(Exception exe)
        {
            System.out.println(exe.toString());
            // Slots filled before the failure keep their stored values, and the rest keep what
            // they held before.
            closeStore();
        }
    }
}
