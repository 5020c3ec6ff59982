// Stand-in for androidx.loader:loader's package-private androidx.loader.app.LoaderManagerImpl, which
// dump.DumpableProxy.wrap builds (as LoaderManager.getInstance does): it dumps the owner's real LoaderManager.
package dump;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.loader.app.LoaderManager;

import java.io.FileDescriptor;
import java.io.PrintWriter;

class DumpWrapper extends DumpableProxy {
    private final LoaderManager loaderManager;

    <T extends LifecycleOwner & ViewModelStoreOwner> DumpWrapper(T owner, ViewModelStore viewModelStore) {
        loaderManager = LoaderManager.getInstance(owner);
    }

    @Override
    public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        loaderManager.dump(prefix, fd, writer, args);
    }
}
