// Stand-in for the uni-app runtime (not served by any registry): one page's instance. It creates the
// modules that assets/dcloud_uniplugins.json registers, calls their @UniJSMethod methods by name and
// hands them the page activity's results.
package io.dcloud.feature.uniapp;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

public class AbsSDKInstance {
    private final Context context;
    private final Map<String, UniModule> modules = new LinkedHashMap<>();

    public AbsSDKInstance(Context context) {
        this.context = context;
        try (InputStream in = context.getAssets().open("dcloud_uniplugins.json")) {
            JSONObject config = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            for (Object group : config.getJSONArray("nativePlugins")) {
                for (Object plugin : ((JSONObject) group).getJSONArray("plugins")) {
                    JSONObject entry = (JSONObject) plugin;
                    if ("module".equals(entry.getString("type"))) {
                        UniModule module = (UniModule) Class.forName(entry.getString("class")).getDeclaredConstructor().newInstance();
                        module.mUniSDKInstance = this;
                        modules.put(entry.getString("name"), module);
                    }
                }
            }
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException("plugin list not loaded", e);
        }
    }

    public Context getContext() {
        return context;
    }

    public UniModule getModule(String name) {
        return modules.get(name);
    }

    /** A page's call: the module's method by name, its JSON arguments, and the callback last. */
    public void callModuleMethod(String name, String method, JSONArray args, UniJSCallback callback) throws ReflectiveOperationException {
        UniModule module = modules.get(name);
        if (module == null) {
            throw new IllegalArgumentException("no module " + name);
        }
        for (Method candidate : module.getClass().getMethods()) {
            if (candidate.getName().equals(method) && candidate.isAnnotationPresent(UniJSMethod.class)) {
                Object[] values = new Object[candidate.getParameterCount()];
                Class<?>[] types = candidate.getParameterTypes();
                for (int i = 0; i < values.length; i++) {
                    values[i] = types[i] == UniJSCallback.class ? callback
                            : i < args.size() ? args.getObject(i, types[i]) : null;
                }
                candidate.invoke(module, values);
                return;
            }
        }
        throw new NoSuchMethodException(name + "." + method);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (UniModule module : modules.values()) {
            module.onActivityResult(requestCode, resultCode, data);
        }
    }
}
