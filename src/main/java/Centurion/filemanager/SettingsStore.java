package Centurion.filemanager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * Keeps settings and the colour scheme in separate record stores, each as a single record at ID 1.
 */
public final class SettingsStore {

    /**
     * The write order here is the record layout and must match loadSettings exactly. A null string
     * makes writeUTF throw, and the call returns false.
     */
    public static final boolean saveSettings() throws Exception {
        try {
            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            final DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
            dataOutputStream.writeBoolean(AppState.keyRepeat);
            dataOutputStream.writeInt(AppState.language);
            dataOutputStream.writeInt(AppState.charMode);
            dataOutputStream.writeInt(AppState.buttonChoice);
            dataOutputStream.writeInt(AppState.fontIndex);
            dataOutputStream.writeUTF(AppState.savedText);
            dataOutputStream.writeInt(AppState.fileApiMode);
            dataOutputStream.writeUTF(AppState.capturePath);
            dataOutputStream.writeInt(AppState.savedLevel);
            dataOutputStream.writeInt(AppState.savedOrder);
            dataOutputStream.writeInt(AppState.savedStyle);
            dataOutputStream.writeBoolean(AppState.savedSwitch);
            dataOutputStream.writeInt(AppState.savedCount);
            dataOutputStream.writeInt(AppState.savedLimit);
            dataOutputStream.writeInt(AppState.savedOffset);
            dataOutputStream.close();
            final byte[] byteArray = byteArrayOutputStream.toByteArray();
            final RecordStore recordStore = RecordStore.openRecordStore("Settings_Centurion", true);
            // The first record added to an empty store gets ID 1, so later saves overwrite it in
            // place.
            if (recordStore.getNumRecords() > 0) {
                recordStore.setRecord(1, byteArray, 0, byteArray.length);
            }
            else {
                recordStore.addRecord(byteArray, 0, byteArray.length);
            }
            recordStore.closeRecordStore();
            return true;
        }
        catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns false when no record exists yet, or when it is shorter than expected, as after
     * adding a field. Fields read before the failure keep their new values.
     */
    public static final boolean loadSettings() throws Exception {
        RecordStore recordStore = null;
        try {
            recordStore = RecordStore.openRecordStore("Settings_Centurion", true);
            final byte[] record = recordStore.getRecord(1);
            final DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(record));
            AppState.keyRepeat = dataInputStream.readBoolean();
            AppState.language = dataInputStream.readInt();
            AppState.charMode = dataInputStream.readInt();
            AppState.buttonChoice = dataInputStream.readInt();
            AppState.fontIndex = dataInputStream.readInt();
            AppState.savedText = dataInputStream.readUTF();
            AppState.fileApiMode = dataInputStream.readInt();
            AppState.capturePath = dataInputStream.readUTF();
            AppState.savedLevel = dataInputStream.readInt();
            AppState.savedOrder = dataInputStream.readInt();
            AppState.savedStyle = dataInputStream.readInt();
            AppState.savedSwitch = dataInputStream.readBoolean();
            AppState.savedCount = dataInputStream.readInt();
            AppState.savedLimit = dataInputStream.readInt();
            AppState.savedOffset = dataInputStream.readInt();
            dataInputStream.close();
            recordStore.closeRecordStore();
            return true;
        }
        catch (Exception e) {
            if (recordStore != null) {
                recordStore.closeRecordStore();
            }
            return false;
        }
    }

    /**
     * Writes exactly 45 ints, 180 bytes, so colors needs at least 45 elements.
     */
    public static final boolean saveColors(final int[] colors) throws Exception {
        try {
            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            final DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
            for (int i = 0; i < 45; ++i) {
                dataOutputStream.writeInt(colors[i]);
            }
            dataOutputStream.close();
            final byte[] byteArray = byteArrayOutputStream.toByteArray();
            final RecordStore recordStore = RecordStore.openRecordStore("Color_sheme", true);
            if (recordStore.getNumRecords() > 0) {
                recordStore.setRecord(1, byteArray, 0, byteArray.length);
            }
            else {
                recordStore.addRecord(byteArray, 0, byteArray.length);
            }
            recordStore.closeRecordStore();
            return true;
        }
        catch (Exception e) {
            return false;
        }
    }

    /**
     * Fills colors with 45 ints and returns the same array. Unlike the other methods, a missing or
     * short record throws to the caller. The store is closed either way.
     */
    public static final int[] loadColors(final int[] colors) throws Exception {
        final RecordStore recordStore = RecordStore.openRecordStore("Color_sheme", true);
        try {
            final byte[] record = recordStore.getRecord(1);
            final DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(record));
            for (int i = 0; i < 45; ++i) {
                colors[i] = dataInputStream.readInt();
            }
            dataInputStream.close();
        }
        finally {
            recordStore.closeRecordStore();
        }
        return colors;
    }
}
