package Centurion.lib.rar;

import Centurion.filemanager.RarExtractor;

import com.github.junrar.exception.RarException;
import com.github.junrar.rarfile.BaseBlock;
import com.github.junrar.rarfile.BlockHeader;
import com.github.junrar.rarfile.FileHeader;
import com.github.junrar.unpack.ComprDataIO;
import com.github.junrar.unpack.Unpack;

// RAR 1.5-2.9 unpacker (junrar's Unpack), fed and drained through
// RarExtractor.readBuffer/writeBuffer like unrar's UnpRead/UnpWrite
public final class RarUnpacker {
    // input buffer filled by RarExtractor.readBuffer
    public static byte[] inputBuffer;
    // output window drained by RarExtractor.writeBuffer
    public static byte[] window;
    // unpacked size of the next file
    public int unpackedSize;

    /**
     * Created once and reused across files, so a solid archive continues from the previous file's
     * state.
     */
    private Unpack unpack;

    // keeps the input buffer; the window is allocated on first use
    public final void init(final byte[] buffer, final int size) {
        // Only the buffer is kept. unpRead later replaces it with the array the engine passes in.
        inputBuffer = buffer;
    }

    // unpacks unpackedSize bytes of the current file
    public final void unpack(final int version, final boolean solid) throws Exception {
        if (unpack == null) {
            unpack = new Unpack(new IO());
            unpack.init(null);
        }
        // Set before every file, since each file has its own unpacked size.
        unpack.setDestSize(unpackedSize);
        unpack.doUnpack(version, solid);
    }

    // releases the engine and its window
    public final void release() {
        if (unpack != null) {
            unpack.cleanUp();
            unpack = null;
        }
        // The static fields stay null until the next unpRead or unpWrite.
        inputBuffer = null;
        window = null;
    }

    private static final class IO extends ComprDataIO {

        IO() throws RarException {
            // No archive is attached; all input comes through unpRead.
            super(null);
            // doUnpack asks the sub-header for the method: a minimal RAR4
            // file header (type 0x74, method 0x33 = not stored, name "x")
            final BaseBlock base = new BaseBlock(new byte[] {0, 0, 0x74, 0, 0, 33, 0});
            final byte[] data = new byte[22];
            data[14] = 0x33;
            data[15] = 1;
            data[21] = 'x';
            setSubHeader(new FileHeader(new BlockHeader(base, new byte[4]), data));
        }

        public int unpRead(final byte[] addr, final int offset, final int count) throws java.io.IOException {
            // The engine passes its own array. Storing it lets RarExtractor.readBuffer fill that
            // array from offset, and the return value is the number of bytes given.
            inputBuffer = addr;
            return RarExtractor.readBuffer(offset, count);
        }

        public void unpWrite(final byte[] addr, final int offset, final int count) throws java.io.IOException {
            // window points at the engine's output, and bytes offset..offset + count are handed to
            // writeBuffer during this call.
            window = addr;
            RarExtractor.writeBuffer(offset, count);
        }
    }
}
