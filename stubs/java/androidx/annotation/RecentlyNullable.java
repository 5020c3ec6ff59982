// Stand-in for androidx.annotation.RecentlyNullable, the marker that the Android SDK's android.jar carries
// (served by no registry, absent from Robolectric's android-all); play-services code and its copies
// (app.signin, app.device) mark parameters and results with it.
package androidx.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface RecentlyNullable {
}
