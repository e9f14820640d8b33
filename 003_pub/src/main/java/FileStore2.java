/*
 * Resolves a named file under ClassLoaderUtil.cacheDir, checks that it can be opened for reading
 * and writing, and records it in the shared FileCache.fileMap so later requests for the same name
 * skip the check. A second method handles two script opcodes that move a value between the script
 * integer stack and client.storedScriptValue. Both methods rethrow any RuntimeException through
 * ExceptionWrapper.wrap with a short tag.
 */
import java.io.File;
import java.io.RandomAccessFile;

public class FileStore2 {
    public static final int FILE_VERSION = 11;

    FileStore2() throws Throwable {
        throw new Error();
    }

    /**
     * FileCache.initialized must be true or the call throws. A name already in the map is returned
     * at once without touching the disk. guard must stay above -1470447084, or the guarded paths
     * throw IllegalStateException.
     */
    static File openCacheFile(String name, int guard) {
        try {
            if(!FileCache.initialized) {
                if(guard <= -1470447084)
                    throw new IllegalStateException();
                throw new RuntimeException("");
            }

            File cacheFile = (File) FileCache.fileMap.get(name);
            if(cacheFile != null) {
                if(guard <= -1470447084)
                    throw new IllegalStateException();
                return cacheFile;
            }

            cacheFile = new File(ClassLoaderUtil.cacheDir, name);
            RandomAccessFile randomaccessfile = null;
            try {
                // Test write capability
                if(!new File(cacheFile.getParent()).exists()) {
                    throw new RuntimeException("");
                }
                // Mode "rw" creates the file if it is absent. The first byte is read and written
                // back at offset 0 to prove write access. For an empty file read returns -1, so
                // write stores the single byte 0xFF.
                randomaccessfile = new RandomAccessFile(cacheFile, "rw");
                int test = randomaccessfile.read();
                randomaccessfile.seek(0L);
                randomaccessfile.write(test);
                randomaccessfile.seek(0L);
                randomaccessfile.close();
                // Only files that pass the check are cached, so a failed name is checked again on
                // the next call.
                FileCache.fileMap.put(name, cacheFile);
                return cacheFile;
            } catch(Exception exception) {
                if(randomaccessfile != null) {
                    try {
                        if(guard <= -1470447084)
                            throw new IllegalStateException();
                        randomaccessfile.close();
                    } catch(Exception ignored) { }
                }
                // The original exception is not chained; callers only see the wrapped
                // RuntimeException with this method's tag.
                throw new RuntimeException();
            }
        } catch(RuntimeException runtimeexception) {
            throw ExceptionWrapper.wrap(runtimeexception, "iw.ap(" + ')');
        }
    }

    /**
     * Returns 1 when the opcode is 7900 or 7901 and 2 for any other opcode, so a caller can try
     * other handlers. b must be negative on the handled paths.
     */
    static int handleStackOp(int opcode, ScriptData ignored, boolean unused, byte b) {
        try {
            if(7900 == opcode)
            {
                if(b >= 0)
                    throw new IllegalStateException();
                // Pops the top int, clamps it at 0 and stores it multiplied by a constant. For
                // example, a popped -5 is stored as the scaled form of 0.
                client.storedScriptValue = -991138561 * Math.max(ScriptStack.intStack[-1023999147 * (ScriptStack.intStackSize -= -1071324675)], 0);
                return 1;
            }
            if(opcode == 7901)
            {
                if(b >= 0)
                    throw new IllegalStateException();
                // Writes client.storedScriptValue, multiplied by a second constant, into the slot
                // addressed by the adjusted intStackSize.
                ScriptStack.intStack[-1023999147 * (ScriptStack.intStackSize -= 1071324675) - 1] = client.storedScriptValue * 1605014271;
                return 1;
            }
            return 2;
        } catch(RuntimeException runtimeexception) {
            throw ExceptionWrapper.wrap(runtimeexception, "iw.cq(" + ')');
        }
    }
}
