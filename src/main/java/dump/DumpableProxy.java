/*
 * Wraps an object that is both a LifecycleOwner and a ViewModelStoreOwner in a DumpWrapper built
 * from the owner and its ViewModelStore; subclasses must implement the deprecated dump method.
 */
package dump;

import java.io.FileDescriptor;
import java.io.PrintWriter;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelStoreOwner;

public abstract class DumpableProxy {

    /**
     * The argument must be both a LifecycleOwner and a ViewModelStoreOwner.
     */
    public static <T extends LifecycleOwner & ViewModelStoreOwner> DumpableProxy wrap(T owner) {
        return new DumpWrapper(owner, owner.getViewModelStore());
    }

    @Deprecated
    public abstract void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args);
}
