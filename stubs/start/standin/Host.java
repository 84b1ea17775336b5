// The start's stand-in for the phone (no app code): boots the page activity under Robolectric with the
// payment server stand-in, plays a page's calls, opens the screens the app starts, answers for the
// client apps and hands each result back to its activity, collecting every callback's result as JSON.
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvinia.unifypay.sdk.Evvinia;
import com.evvinia.unifypay.sdk.R;
import com.vivo.push.restructure.request.a.a.a;
import com.vivo.push.restructure.request.a.c;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import com.google.gson.Gson;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import io.dcloud.PandoraEntryActivity;
import io.dcloud.feature.uniapp.AbsSDKInstance;
import io.dcloud.uts.UTSCallback;

public class Host {
    public final PandoraEntryActivity page;
    public final JSONArray results = new JSONArray();
    private final Deque<Activity> stack = new ArrayDeque<>();
    private final Map<Activity, Integer> requestCodes = new HashMap<>();
    private final Map<String, String> apps = new HashMap<>();
    public final Map<String, Object> utsObjects = new HashMap<>();
    private PayServer server;

    public Host() throws Exception {
        // A new app process: the SDK's loading dialog from an earlier page is gone.
        java.lang.reflect.Field dialog = Evvinia.class.getDeclaredField("progressDialog");
        dialog.setAccessible(true);
        dialog.set(null, null);
        server(true);
        page = Robolectric.buildActivity(PandoraEntryActivity.class).setup().get();
        stack.push(page);
    }

    public void server(boolean up) throws Exception {
        if (server != null) {
            server.stop();
        }
        server = up ? new PayServer() : null;
        // A stopped server keeps its address, so the SDK's requests are refused there.
        if (up) {
            System.setProperty("evvinia.server", server.url());
        }
    }

    public void stop() {
        if (server != null) {
            server.stop();
        }
    }

    /** Installs the client apps, each by the URL scheme it opens, answering "paid" or "cancelled". */
    public void apps(JSONObject clients) {
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        for (String scheme : apps.keySet()) {
            packages.removeActivity(client(scheme));
        }
        apps.clear();
        for (String scheme : clients.keySet()) {
            ComponentName component = client(scheme);
            packages.addActivityIfNotPresent(component);
            IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            filter.addDataScheme(scheme);
            packages.addIntentFilterForActivity(component, filter);
            apps.put(scheme, clients.getString(scheme));
        }
    }

    private static ComponentName client(String scheme) {
        return new ComponentName("client." + scheme, "client." + scheme + ".PayActivity");
    }

    /** Plays one step of a calls file and returns when the app has settled. */
    public void play(JSONObject step) throws Exception {
        if (step.containsKey("apps")) {
            apps(step.getJSONObject("apps"));
        }
        if (step.containsKey("server")) {
            server("up".equals(step.getString("server")));
        }
        if (step.getBooleanValue("debug")) {
            Evvinia.debug();
        }
        if (step.containsKey("plugin")) {
            // A page outside any activity (noActivity) still reaches the plugin, through an instance
            // made on the application context.
            AbsSDKInstance instance = step.getBooleanValue("noActivity")
                    ? new AbsSDKInstance(RuntimeEnvironment.getApplication()) : page.getInstance();
            JSONArray args = step.getJSONArray("args");
            instance.callModuleMethod(step.getString("plugin"), step.getString("method"),
                    args == null ? new JSONArray() : args, data -> record(step, data));
        }
        if (step.containsKey("pushService")) {
            String mode = step.getString("pushService");
            PushService.silent = "silent".equals(mode);
            ShadowContentResolver.registerProviderInternal(com.vivo.push.restructure.request.d.AUTHORITY,
                    "absent".equals(mode) ? null : Robolectric.setupContentProvider(PushService.class));
        }
        if (step.containsKey("pushSwitch")) {
            RuntimeEnvironment.getApplication().getSharedPreferences(com.vivo.push.d.b.PREFS, 0).edit()
                    .putBoolean("push_switch", step.getBooleanValue("pushSwitch")).commit();
            CountDownLatch answered = new CountDownLatch(1);
            new com.vivo.push.d.b().a(page, state -> {
                results.add(new JSONObject().fluentPut("call", "push.state").fluentPut("result", state));
                answered.countDown();
            });
            answered.await(10, TimeUnit.SECONDS);
        }
        if (step.containsKey("pushParcel")) {
            // Writes a request parcel, reads it back through its creator and writes that again.
            JSONArray fields = step.getJSONArray("pushParcel");
            a writer = new a();
            new c(fields.getIntValue(0), fields.getIntValue(1)).a(writer);
            JSONArray written = JSON.parseArray(writer.toString());
            JSONArray cut = new JSONArray(written.subList(0, step.getIntValue("keep") > 0 ? step.getIntValue("keep") : written.size()));
            a again = new a();
            c.a.a(new a(cut.toJSONString())).a(again);
            results.add(new JSONObject().fluentPut("parcel", cut).fluentPut("readBack", JSON.parseArray(again.toString())));
        }
        if (step.containsKey("peripheral")) {
            new BlePeripheral(step.getJSONObject("peripheral"), results::add);
        }
        if (step.containsKey("class")) {
            callClass(step);
        }
        if (step.containsKey("wait")) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step.getLongValue("wait")));
        }
        if (step.containsKey("openPay")) {
            HashMap<String, String> params = new HashMap<>();
            step.getJSONObject("openPay").forEach((key, value) -> params.put(key, String.valueOf(value)));
            Evvinia.openPay(page, params);
            settle();
            choose(step);
        }
        settle();
    }

    /** The user on the pay-type screen: picks row "pick" and pays, or presses back. */
    private void choose(JSONObject step) {
        Activity chooser = stack.peek();
        if (chooser == page) {
            return;
        }
        JSONObject shown = new JSONObject();
        ListView list = chooser.findViewById(R.id.lv_pay_type);
        JSONArray rows = new JSONArray();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((android.widget.TextView) row.findViewById(R.id.tv_bank_name)).getText().toString()
                    + (row.findViewById(R.id.tv_union).getVisibility() == View.VISIBLE ? " (银联)" : ""));
        }
        shown.put("amount", ((android.widget.TextView) chooser.findViewById(R.id.tv_amount)).getText().toString());
        shown.put("rows", rows);
        results.add(new JSONObject().fluentPut("screen", shown));
        if (step.containsKey("pick")) {
            int pick = step.getIntValue("pick");
            list.performItemClick(list.getAdapter().getView(pick, null, list), pick, pick);
            chooser.findViewById(R.id.btn_pay).performClick();
        } else {
            chooser.onBackPressed();
        }
        settle();
        results.add(new JSONObject().fluentPut("result", extras(shadowOf(chooser).getResultIntent())));
    }

    private void record(JSONObject step, Object data) {
        String on = step.containsKey("plugin") ? step.getString("plugin") : step.getString("class").replaceAll(".*\\.", "");
        results.add(new JSONObject().fluentPut("call", on + "." + step.getString("method")).fluentPut("result", data));
    }

    /**
     * A page's call of a UTS class: one instance per class; the page's objects become the parameter's
     * type (Gson fills them), and its functions record what they are called with.
     */
    private void callClass(JSONObject step) throws Exception {
        Object target = utsObjects.computeIfAbsent(step.getString("class"), name -> {
            try {
                return Class.forName(name).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
        JSONArray args = step.getJSONArray("args") == null ? new JSONArray() : step.getJSONArray("args");
        for (Method method : target.getClass().getMethods()) {
            if (method.getName().equals(step.getString("method")) && method.getParameterCount() >= args.size()) {
                Object[] values = new Object[method.getParameterCount()];
                for (int i = 0; i < values.length; i++) {
                    values[i] = page(step, method.getParameterTypes()[i], i < args.size() ? args.get(i) : null);
                }
                method.invoke(target, values);
                return;
            }
        }
        throw new NoSuchMethodException(step.getString("method"));
    }

    private Object page(JSONObject step, Class<?> type, Object json) throws IllegalAccessException {
        if (isFunction(type)) {
            return recorder(step, type);
        }
        if (json == null || type.isInstance(json)) {
            return json;
        }
        Object value = new Gson().fromJson(JSON.toJSONString(json), type);
        for (Class<?> c = type; c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (isFunction(field.getType())) {
                    field.setAccessible(true);
                    field.set(value, recorder(new JSONObject(new HashMap<>(step)).fluentPut("method", field.getName()), field.getType()));
                }
            }
        }
        return value;
    }

    private static boolean isFunction(Class<?> type) {
        return type == Function0.class || type == Function1.class || type == UTSCallback.class;
    }

    private Object recorder(JSONObject step, Class<?> type) {
        Consumer<Object> record = data -> record(step, data == null ? null : JSON.parse(new Gson().toJson(data)));
        if (type == UTSCallback.class) {
            return new UTSCallback() {
                @Override
                public Object invoke(Object... args) {
                    record.accept(args.length > 0 ? args[0] : null);
                    return null;
                }
            };
        }
        return type == Function0.class ? (Function0<Unit>) () -> {
            record.accept(null);
            return Unit.INSTANCE;
        } : (Function1<Object, Unit>) data -> {
            record.accept(data);
            return Unit.INSTANCE;
        };
    }

    /** Runs the main looper and the screens until nothing has happened for half a second. */
    public void settle() {
        // Unlike a device, time advances only while settle runs. It returns after 500 ms of
        // wall-clock quiet, or after 20 s even if the app is still busy, so slower background work
        // may finish after the step is recorded.
        long quietSince = System.currentTimeMillis();
        long end = quietSince + 20000;
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 500) {
            boolean busy = !looper.isIdle();
            looper.idle();
            busy |= drive();
            if (busy) {
                quietSince = System.currentTimeMillis();
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    private boolean drive() {
        Activity top = stack.peek();
        if (top != page && top.isFinishing()) {
            stack.pop();
            ShadowActivity finished = shadowOf(top);
            // The result goes to the screen below with the request code its child was started
            // with. It is delivered straight away during settle, without the lifecycle steps
            // Android runs around onActivityResult.
            shadowOf(stack.peek()).callOnActivityResult(requestCodes.remove(top), finished.getResultCode(), finished.getResultIntent());
            return true;
        }
        ShadowActivity.IntentForResult started = shadowOf(top).getNextStartedActivityForResult();
        if (started == null) {
            return false;
        }
        if (started.intent.getComponent() != null) {
            try {
                Class<? extends Activity> screen = Class.forName(started.intent.getComponent().getClassName()).asSubclass(Activity.class);
                // A screen is only set up with the intent it was started with. The screen under it
                // is not paused or stopped as it would be on a device, and it gets no onResume
                // when it is uncovered.
                Activity opened = Robolectric.buildActivity(screen, started.intent).setup().get();
                requestCodes.put(opened, started.requestCode);
                stack.push(opened);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        } else {
            // A client app opened with the pay info answers as the calls file says.
            String answer = apps.get(started.intent.getScheme());
            // A client app returns only a result code and never a data intent. A scheme with no
            // installed client gets RESULT_CANCELED here, because Robolectric by default records
            // the implicit start, where a device would throw ActivityNotFoundException from the
            // start call.
            shadowOf(top).callOnActivityResult(started.requestCode,
                    "paid".equals(answer) ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
        }
        return true;
    }

    static JSONObject extras(Intent intent) {
        JSONObject json = new JSONObject();
        if (intent != null && intent.getExtras() != null) {
            for (String key : intent.getExtras().keySet()) {
                json.put(key, intent.getExtras().get(key));
            }
        }
        return json;
    }
}
