package dump;

import java.io.FileDescriptor;
import java.io.PrintWriter;

import service.ServiceHandle;
import service.ServiceHost;

public abstract class DumpableProxy {

    /**
     * The argument must be both a ServiceHost and a ServiceHandle.
     */
    public static <T extends ServiceHost & ServiceHandle> DumpableProxy wrap(T dumpable) {
        return new DumpWrapper(dumpable, dumpable.getHandle());
    }

    @Deprecated
    public abstract void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args);
}
