/*
 * Drives the app the way a user would under Robolectric: run installs the manifest's content
 * providers, hands the push service a new token, and registers a handler that prints every library
 * message and playback frame. It then launches the LAUNCHER activity and reads one command at a
 * time. After each command, settle runs the paused main looper in short frames, launches any
 * activity that was started and pops any that finished, and dump prints the view tree, dialogs,
 * context menu, latest toast and notifications. An ActivityController stack holds the current
 * activity on top. find, menu and most commands act on that top activity or on the newest shown
 * dialog, and call reaches any public method through reflection with JSON arguments.
 */
package tw.com.quarotor.gvaccesscontrol;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import tw.com.quarotor.android.GeoUtilityLib;
import tw.com.quarotor.android.MyGeoUtilityLib;
import tw.com.quarotor.android.bean.DeviceVideoInfoRawDataBean;
import tw.com.quarotor.android.bean.PlaybackListInfoBean;

/**
 * Runs the app as a user would: Robolectric creates the manifest's Application, then the LAUNCHER
 * activity starts through an Intent; the screen is printed as text and the commands of
 * -Dapp.commands="a;b;c" (or, with -Dapp.stdin=true, standard input) are obeyed:
 *   click ID | type ID TEXT | item LIST-ID POS | longclick ID | longclick LIST-ID POS | menu ITEM-ID
 *   back | start ACTIVITY-CLASS | wait MS | dump | shot FILE.png | push KEY=VALUE,... | notify N [ACTION]
 *   call lib|VIEW-ID METHOD JSON-ARRAY (the native library's messages to its handlers are printed)
 *   mvn -B -q test -Dtest=RunApp -Dapp.commands="menu navigation_view_gv_about;dump"
 * Its name doesn't end in Test, so a plain `mvn test` skips it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(instrumentedPackages = "androidx.work") // WorkManager's clock is then the one `wait` moves
@LooperMode(LooperMode.Mode.PAUSED)
public class RunApp {
    /**
     * Gson serves two purposes: it turns JSON command arguments into parameter values, and it
     * prints results and Bundle values.
     */
    private static final Gson GSON = new Gson();
    /**
     * The newest controller is on top. settle pops finished activities, and the process exits when
     * the stack becomes empty.
     */
    private final ArrayDeque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private Application app;

    /**
     * Lets the driver run outside Maven. The exit code is 0 only if the run test passed.
     */
    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(RunApp.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Must come before the launch, so that components the providers start exist before the
        // first activity uses them.
        installProviders();
        // as the push SDK does on an install's first start: the new token to the push service
        pushService().onNewToken(FirebaseInstanceId.getInstance().getToken());
        // Receives every Message the library sends to its handler list and prints it with the
        // [lib] prefix.
        GeoUtilityLib.GeoHandler libHandler = new GeoUtilityLib.GeoHandler() {
            @Override
            public void handleMessage(Message msg) {
                printMessage("[lib]", msg);
            }
        };
        // playback frames reach a GeoHandler's RpbDataCallBackFunction directly, not as Messages
        libHandler.setRpbDataCallBackFunction(new GeoUtilityLib.GeoHandler.RpbDataCallBackFunction() {
            @Override
            public void rpbVideoYuvData_callBack(PlaybackListInfoBean b, double current, double total) {
                // Frame positions arrive as doubles and are cast to long, so they print as whole
                // frame numbers.
                System.out.println("[rpb] yuv deviceId=" + b.getDeviceId() + " " + b.getDeviceVideoInfoYUVDataBean().getWidth_y() + "x"
                        + b.getDeviceVideoInfoYUVDataBean().getHeight_y() + " frame " + (long) current + "/" + (long) total);
            }

            @Override
            public void rpbVideoRawData_callBack(DeviceVideoInfoRawDataBean r, double current, double total) {
                System.out.println("[rpb] raw deviceId=" + r.getDeviceId() + " " + r.getWidth() + "x" + r.getHeight() + " frame " + (long) current + "/" + (long) total);
            }
        });
        // Without this registration the library's messages would go unprinted.
        MyGeoUtilityLib.getInstance().addToHandlerList(libHandler);
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ResolveInfo ri = app.getPackageManager().resolveActivity(main, 0);
        // The resolved class name is set as an explicit component, because launch loads the
        // activity class from getComponent.
        main.setClassName(app, ri.activityInfo.name);
        System.out.println("launcher: " + ri.activityInfo.name);
        launch(main);
        settle();
        dump();

        // In stdin mode commands are read until end of input or quit. Otherwise app.commands is
        // split on semicolons.
        BufferedReader in = Boolean.getBoolean("app.stdin")
                ? new BufferedReader(new InputStreamReader(System.in)) : null;
        // An unset property gives a single empty string, and the empty-line check below skips it.
        Iterator<String> it = Arrays.asList(System.getProperty("app.commands", "").split(";")).iterator();
        while (true) {
            String line = in != null ? in.readLine() : (it.hasNext() ? it.next() : null);
            if (line == null || line.trim().equals("quit")) break;
            if (line.trim().isEmpty()) continue;
            // The split stops at three words, so the last part keeps its spaces; type's text and
            // call's method plus JSON rely on this.
            String[] w = line.trim().split("\\s+", 3);
            System.out.println("> " + line.trim());
            // A failing command is reported, and the loop goes on with the next command.
            try {
                obey(w);
            } catch (Exception e) {
                System.out.println("  failed: " + e);
            }
            Thread.sleep(200); // what a command starts in the background gets a moment
            settle();
            // dump would print twice, and shot only writes a file, so neither one is followed by a
            // dump.
            if (!w[0].equals("dump") && !w[0].equals("shot")) dump();
        }
    }

    private void obey(String[] w) throws Exception {
        switch (w[0]) {
            case "click": say(find(w[1]).performClick()); break;
            // type without text clears the field.
            case "type": ((TextView) find(w[1])).setText(w.length > 2 ? w[2] : ""); break;
            case "item": {
                View list = find(w[1]);
                int pos = Integer.parseInt(w[2]);
                if (list instanceof RecyclerView) {
                    // Only a row the RecyclerView has already laid out has a holder. For any other
                    // position the command prints false.
                    RecyclerView.ViewHolder h = ((RecyclerView) list).findViewHolderForAdapterPosition(pos);
                    say(h != null && h.itemView.performClick());
                } else {
                    AdapterView<?> a = (AdapterView<?>) list;
                    // getChildAt counts only the visible rows, so the adapter position is shifted
                    // by the first visible one; for example, position 12 with row 10 first on
                    // screen gives child 2.
                    View row = a.getChildAt(pos - a.getFirstVisiblePosition());
                    say(a.performItemClick(row, pos, a.getItemIdAtPosition(pos)));
                }
                break;
            }
            case "longclick": {
                View v = find(w[1]);
                if (w.length > 2 && v instanceof AbsListView) {
                    AbsListView a = (AbsListView) v;
                    int pos = Integer.parseInt(w[2]);
                    // performLongPress is not public. Calling it by reflection runs the list's
                    // item long-click handling, including a context menu, as a real long press
                    // would.
                    Method m = AbsListView.class.getDeclaredMethod("performLongPress", View.class, int.class, long.class);
                    m.setAccessible(true);
                    say(m.invoke(a, a.getChildAt(pos - a.getFirstVisiblePosition()), pos, a.getItemIdAtPosition(pos)));
                } else if (w.length > 2 && v instanceof RecyclerView) {
                    RecyclerView.ViewHolder h = ((RecyclerView) v).findViewHolderForAdapterPosition(Integer.parseInt(w[2]));
                    say(h != null && h.itemView.performLongClick());
                } else {
                    say(v.performLongClick());
                }
                break;
            }
            case "menu": menu(id(w[1])); break;
            case "back": top().onBackPressed(); break;
            case "start": {
                // A name without a dot is taken from the app's activities package; for example,
                // "start Main" gives the package name followed by ".activities.Main".
                String cls = w[1].contains(".") ? w[1] : app.getPackageName() + ".activities." + w[1];
                // NEW_TASK is set because the Intent is started from the Application and not from
                // an activity. settle later picks it up and launches it.
                app.startActivity(new Intent().setClassName(app, cls).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                break;
            }
            case "wait": waitFor(Long.parseLong(w[1])); break;
            case "dump": dump(); break;
            case "shot": shot(w[1]); break;
            // Words 1 and 2 are joined again, because the three-word split may have cut a value
            // that contains a space.
            case "push": push(w.length > 1 ? w[1] + (w.length > 2 ? " " + w[2] : "") : ""); break;
            case "notify": notify(Integer.parseInt(w[1]), w.length > 2 ? w[2] : null); break;
            case "call": {
                // w[2] holds the method name followed by its JSON arguments, which default to an
                // empty array.
                String[] mw = w[2].split("\\s+", 2);
                Object target = w[1].equals("lib") ? MyGeoUtilityLib.getInstance() : find(w[1]);
                say(show(call(target, mw[0], JsonParser.parseString(mw.length > 1 ? mw[1] : "[]").getAsJsonArray())));
                break;
            }
            default: System.out.println("  unknown command");
        }
    }

    /**
     * Calls the target's public method of that name whose parameters take the JSON values: a
     * string, number, boolean or null as such, an object as a bean or as its JSON text for a
     * String, an enum by name, an array for an array or list; a string for a Uri, and null for a
     * Handler gives one that prints what it is sent as [reply].
     */
    private static Object call(Object target, String name, com.google.gson.JsonArray args) throws Exception {
        // The first public method whose name, argument count and argument kinds all fit is
        // invoked. Overloads are tried in the order getMethods returns them.
        for (Method m : target.getClass().getMethods()) {
            if (!m.getName().equals(name) || m.getParameterCount() != args.size()) continue;
            Type[] types = m.getGenericParameterTypes();
            Object[] values = new Object[types.length];
            boolean fits = true;
            for (int i = 0; i < types.length && fits; i++) {
                JsonElement a = args.get(i);
                Class<?> c = m.getParameterTypes()[i];
                // A JSON null for a Handler parameter becomes a main-looper handler, so the
                // method's replies get printed.
                if (a.isJsonNull() && Handler.class.isAssignableFrom(c)) {
                    values[i] = new Handler(Looper.getMainLooper()) {
                        @Override
                        public void handleMessage(Message msg) {
                            printMessage("[reply]", msg);
                        }
                    };
                    continue;
                }
                if (c == Uri.class && a.isJsonPrimitive()) {
                    values[i] = Uri.parse(a.getAsString());
                    continue;
                }
                // Every numeric primitive maps to Number, so any JSON number fits int, long or
                // double alike, and Gson converts it to the exact type afterwards.
                Class<?> boxed = c.isPrimitive() ? (c == boolean.class ? Boolean.class : c == char.class ? Character.class : Number.class) : c;
                if (a.isJsonNull()) {
                    // null fits only an object parameter; a primitive cannot take it.
                    fits = !c.isPrimitive();
                } else if (a.isJsonPrimitive() && a.getAsJsonPrimitive().isNumber()) {
                    fits = Number.class.isAssignableFrom(boxed) || boxed == Number.class;
                } else if (a.isJsonPrimitive() && a.getAsJsonPrimitive().isBoolean()) {
                    fits = boxed == Boolean.class;
                } else if (a.isJsonPrimitive()) {
                    // A JSON string fits a String, an enum (matched by constant name), or a char.
                    fits = c == String.class || c.isEnum() || boxed == Character.class;
                } else if (c == String.class) {
                    // An object or array given for a String parameter is passed as its JSON text.
                    values[i] = a.toString();
                    continue;
                } else {
                    // A JSON array fits only an array or a Collection, and a JSON object fits only
                    // another non-primitive type, which Gson fills as a bean.
                    fits = a.isJsonArray() == (c.isArray() || java.util.Collection.class.isAssignableFrom(c)) && !c.isPrimitive();
                }
                // The generic parameter type is passed to Gson, so a List<Integer> gets Integer
                // elements and not doubles.
                if (fits) values[i] = GSON.fromJson(a, types[i]);
            }
            // An exception thrown inside the method comes back wrapped in
            // InvocationTargetException, and run's catch prints it.
            if (fits) return m.invoke(target, values);
        }
        // Reached when no overload fits, which includes a wrong argument count.
        throw new NoSuchMethodException(target.getClass().getSimpleName() + "." + name + " with " + args.size() + " such arguments");
    }

    /** A value as JSON where Gson can write it, else its toString(). */
    private static String show(Object o) {
        // Scalars and enums print as they are, with no JSON quoting.
        if (o == null || o instanceof CharSequence || o instanceof Number || o instanceof Boolean || o instanceof Enum) return String.valueOf(o);
        try {
            return GSON.toJson(o);
        } catch (RuntimeException | StackOverflowError e) {
            return String.valueOf(o);
        }
    }

    /** A message the native library's wrapper (or a called method) sent: what, then the Bundle's extras. */
    private static void printMessage(String from, Message msg) {
        StringBuilder sb = new StringBuilder(from).append(" what=").append(msg.what);
        Bundle b = msg.getData();
        // Sorting the keys keeps the output the same from one run to the next, whatever the
        // Bundle's iteration order.
        for (String key : new java.util.TreeSet<>(b.keySet())) {
            String v = show(b.get(key));
            sb.append(' ').append(key).append('=').append(v.length() > 400 ? v.substring(0, 400) + "..." : v); // sound: no endless PCM
        }
        System.out.println(sb);
    }

    private static void say(Object result) {
        System.out.println("  -> " + result);
    }

    private Activity top() {
        // The controller's activity is the one the user would see.
        return stack.peek().get();
    }

    private int id(String name) {
        // The "android:id/" prefix is 11 characters long and is removed before the lookup.
        String n = name.startsWith("android:id/") ? name.substring(11) : name;
        int id = app.getResources().getIdentifier(n, "id", name.startsWith("android:") ? "android" : app.getPackageName());
        // A name that isn't an app id is looked up again as a framework id.
        return id != 0 ? id : app.getResources().getIdentifier(n, "id", "android");
    }

    /** The view with that id name (the app's id, else the framework's): in the newest shown dialog first, else in the top activity. */
    private View find(String name) {
        String n = name.startsWith("android:id/") ? name.substring(11) : name;
        for (String pkg : new String[] {app.getPackageName(), "android"}) {
            int id = app.getResources().getIdentifier(n, "id", pkg);
            // A name written with "android:" skips the app's package, so a same-named app id
            // cannot shadow the framework's.
            if (id == 0 || (!pkg.equals("android") && name.startsWith("android:"))) continue;
            List<Dialog> dialogs = ShadowDialog.getShownDialogs();
            // Dialogs are searched newest first, so the dialog on top wins over older ones and
            // over the activity.
            for (int i = dialogs.size() - 1; i >= 0; i--) {
                Dialog d = dialogs.get(i);
                if (d.isShowing() && d.getWindow() != null && d.getWindow().getDecorView().findViewById(id) != null) {
                    return d.getWindow().getDecorView().findViewById(id);
                }
            }
            if (top().findViewById(id) != null) return top().findViewById(id);
        }
        throw new IllegalArgumentException("no view " + name);
    }

    /** A drawer item, else an item of the open context menu, else an options menu item. */
    private void menu(int id) throws Exception {
        // The drawer is found by walking the whole view tree, because the NavigationView can sit
        // at any depth.
        NavigationView nav = findNav(top().getWindow().getDecorView());
        if (nav != null && nav.getMenu().findItem(id) != null) {
            say(nav.getMenu().performIdentifierAction(id, 0));
            return;
        }
        Menu context = contextMenu();
        if (context != null && context.findItem(id) != null) {
            say(context.performIdentifierAction(id, 0));
            return;
        }
        // An id that is in neither menu goes to the activity's options menu through its shadow.
        say(shadowOf(top()).clickMenuItem(id));
    }

    private static NavigationView findNav(View v) {
        if (v instanceof NavigationView) return (NavigationView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                NavigationView n = findNav(((ViewGroup) v).getChildAt(i));
                if (n != null) return n;
            }
        }
        return null;
    }

    /** The context menu that a long click opened in the top activity's window, if any. */
    private Menu contextMenu() throws Exception {
        Object window = top().getWindow();
        // The superclasses are searched too, because the private field may be declared on a parent
        // of the window's runtime class.
        for (Class<?> c = window.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField("mContextMenu");
                f.setAccessible(true);
                return (Menu) f.get(window);
            } catch (NoSuchFieldException ignored) {
            }
        }
        return null;
    }

    private void launch(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // The current activity is paused before the new one starts, as a real activity stack would
        // do.
        if (!stack.isEmpty()) stack.peek().pause();
        // setup takes the new activity through create, start and resume.
        stack.push(Robolectric.buildActivity(c, intent).setup());
    }

    /** Runs the main looper, starts what was started, and takes finished activities off the stack. */
    private void settle() throws Exception {
        // Each round handles at most one started activity or one finished activity. The loop ends
        // when a round finds neither, and it stops after 20 rounds in any case.
        for (int round = 0; round < 20; round++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // a frame: layout and drawing run
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                launch(next);
                continue;
            }
            if (!stack.isEmpty() && top().isFinishing()) {
                stack.pop().pause().stop().destroy();
                if (stack.isEmpty()) {
                    System.out.println("(the app has closed)");
                    // Ends the whole process, because no activity is left to receive commands.
                    System.exit(0);
                }
                // The activity below is resumed because it is on top again.
                stack.peek().resume();
                continue;
            }
            return;
        }
    }

    private void waitFor(long ms) throws Exception {
        // Each step moves the looper clock by 100 ms. For waits up to 5 s, the real sleep per step
        // matches that; longer waits sleep only 10 ms per step, so "wait 60000" advances 60 s of
        // looper time in about 6 s of real time.
        long realStep = ms <= 5000 ? 100 : 10;
        for (long t = 0; t < ms; t += 100) {
            Thread.sleep(realStep);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // settle runs in every step, so activities started during the wait are launched as
            // soon as they appear.
            settle();
        }
    }

    private void push(String data) throws Exception {
        Map<String, String> map = new HashMap<>();
        for (String kv : data.split(",")) {
            int eq = kv.indexOf('=');
            // Pieces with no '=' or with '=' first are dropped. A repeated key keeps its last
            // value.
            if (eq > 0) map.put(kv.substring(0, eq).trim(), kv.substring(eq + 1).trim());
        }
        // Each push goes to a freshly created service instance.
        pushService().onMessageReceived(new RemoteMessage(map));
    }

    /** The service the manifest registers for push events. */
    private FirebaseMessagingService pushService() throws Exception {
        // The push service is found by resolving the messaging event action that the manifest's
        // service declares.
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        ResolveInfo ri = app.getPackageManager().resolveService(event, 0);
        @SuppressWarnings("unchecked")
        Class<? extends Service> c = (Class<? extends Service>) Class.forName(ri.serviceInfo.name);
        // A new instance is built and created on every call; no instance is kept.
        return (FirebaseMessagingService) Robolectric.buildService(c).create().get();
    }

    /**
     * Installs the manifest's content providers as Android does when the process starts
     * (Robolectric doesn't): androidx.startup's starts WorkManager.
     */
    private void installProviders() throws Exception {
        PackageInfo pkg = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS);
        // A manifest with no providers gives a null array, and then there is nothing to install.
        if (pkg.providers == null) return;
        for (ProviderInfo p : pkg.providers) {
            // The ProviderInfo is passed to create, so each provider is attached with the
            // authority and settings that the manifest gives it.
            Robolectric.buildContentProvider(Class.forName(p.name).asSubclass(ContentProvider.class)).create(p);
        }
    }

    private void notify(int n, String action) throws Exception {
        List<Notification> all = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // N indexes the list of all posted notifications, counting from 0.
        Notification no = all.get(n);
        // A notification without a content intent falls back to its full-screen intent.
        PendingIntent pi = no.contentIntent != null ? no.contentIntent : no.fullScreenIntent;
        if (action != null) {
            for (Notification.Action a : no.actions) {
                // Action titles are compared ignoring case. If several titles match, the last
                // match wins.
                if (a.title.toString().equalsIgnoreCase(action)) pi = a.actionIntent;
            }
        }
        pi.send();
    }

    private void shot(String file) throws Exception {
        View decor = top().getWindow().getDecorView();
        // Each side is at least 1, because createBitmap rejects a zero width or height from a
        // decor view that was never laid out.
        Bitmap b = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(b));
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.getWindow() != null) {
                View dv = d.getWindow().getDecorView();
                Canvas c = new Canvas(b);
                // Each shown dialog is drawn centred over the activity's picture, roughly where it
                // would appear on screen.
                c.translate((b.getWidth() - dv.getWidth()) / 2f, (b.getHeight() - dv.getHeight()) / 2f);
                dv.draw(c);
            }
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  wrote " + file);
    }

    private void dump() throws Exception {
        System.out.println("[" + top().getClass().getSimpleName() + "] " + top().getTitle());
        dump(top().getWindow().getDecorView(), "  ");
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.getWindow() != null) {
                System.out.println("[dialog]");
                dump(d.getWindow().getDecorView(), "  ");
            }
        }
        Menu context = contextMenu();
        if (context != null) {
            System.out.println("[context menu]");
            for (int i = 0; i < context.size(); i++) {
                if (context.getItem(i).isVisible()) System.out.println("  " + name(context.getItem(i).getItemId()) + " \"" + context.getItem(i).getTitle() + "\"");
            }
        }
        if (ShadowToast.getTextOfLatestToast() != null) System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());
        // The reset makes each toast print only once, in the first dump after it appears.
        ShadowToast.reset();
        for (Notification no : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            System.out.println("[notification] " + no.extras.getCharSequence(Notification.EXTRA_TITLE) + ": " + no.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
    }

    private String name(int id) {
        if (id < 0x01000000) return String.valueOf(id); // an id made at run time
        try {
            // Ids the resource table doesn't know are printed as plain numbers.
            return app.getResources().getResourceEntryName(id);
        } catch (Exception e) {
            return String.valueOf(id);
        }
    }

    private void dump(View v, String indent) {
        // A view that is not VISIBLE is skipped together with all of its children.
        if (v.getVisibility() != View.VISIBLE) return;
        StringBuilder sb = new StringBuilder(indent).append(v.getClass().getSimpleName());
        // Only ids in the resource range are named; ids made at run time are left out.
        if (v.getId() >= 0x01000000) sb.append(" #").append(name(v.getId()));
        if (v instanceof TextView) sb.append(" \"").append(((TextView) v).getText()).append('"');
        if (v instanceof ImageView && ((ImageView) v).getDrawable() != null) {
            Drawable d = ((ImageView) v).getDrawable();
            try {
                sb.append(" <").append(name(shadowOf(d).getCreatedFromResId())).append('>');
            } catch (RuntimeException notFromAResource) {
                Bitmap b = d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
                if (b != null) sb.append(" <picture ").append(b.getWidth()).append('x').append(b.getHeight())
                        .append(" #").append(Integer.toHexString(System.identityHashCode(b))).append('>');
            }
        }
        // Checkboxes, switches and similar buttons show their state as [on] or [off].
        if (v instanceof CompoundButton) sb.append(((CompoundButton) v).isChecked() ? " [on]" : " [off]");
        System.out.println(sb);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }
}
