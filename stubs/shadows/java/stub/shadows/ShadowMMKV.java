// Stand-in for MMKV's native store (com.tencent.mmkv, served, but its native library doesn't load on a JVM): a
// Robolectric shadow of the members the code calls, keeping each id's values in SharedPreferences of its own.
package stub.shadows;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.mmkv.MMKV;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(MMKV.class)
public class ShadowMMKV {
    @RealObject
    private MMKV real;
    private SharedPreferences store;

    @Implementation
    protected static String initialize(Context context) {
        return context.getFilesDir().getAbsolutePath() + "/mmkv";
    }

    @Implementation
    protected static MMKV mmkvWithID(String mmapID) {
        MMKV kv = ReflectionHelpers.callConstructor(MMKV.class, ClassParameter.from(long.class, 0L));
        ((ShadowMMKV) Shadow.extract(kv)).store = RuntimeEnvironment.getApplication().getSharedPreferences("mmkv." + mmapID, Context.MODE_PRIVATE);
        return kv;
    }

    @Implementation
    protected String getString(String key, String defValue) {
        return store.getString(key, defValue);
    }

    @Implementation
    protected SharedPreferences.Editor putString(String key, String value) {
        store.edit().putString(key, value).apply();
        return real;
    }

    @Implementation
    protected SharedPreferences.Editor remove(String key) {
        store.edit().remove(key).apply();
        return real;
    }
}
