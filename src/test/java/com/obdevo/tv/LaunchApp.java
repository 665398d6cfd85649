/*
 * A manual driver rather than a check. launch builds StartupActivity with extras taken from system
 * properties and, if asked, mounts a folder first. It then follows each started screen through
 * follow and waitForNext, which also run any service the app starts. find and findText locate a
 * view by its shown text for -Dselect, and texts turns a view tree into one printed line. The
 * services map keeps one controller per service class across all of these calls.
 */
package com.obdevo.tv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.obdevo.tv.business.browse.category.ScanManager;
import com.obdevo.tv.system.receiver.VolumeReceiver;
import com.obdevo.tv.view.StartupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Starts the app in Robolectric as a launcher would: StartupActivity with the extras "open" and
 * "path" taken from the system properties of those names. A path for a category other than File
 * is first plugged in as a USB disk, which the app scans. Runs the services that the app starts,
 * follows each screen that gets started, prints the texts it shows and draws the last one to
 * target/screen.png. With -Dselect=NAME, OK is then pressed on the item showing NAME.
 * Run with: mvn test -Dtest=LaunchApp [-Dopen=File] [-Dpath=/sdcard] [-Dselect=NAME]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-television-mdpi")
public class LaunchApp {

    /** The running service of each class: as on a device, later starts go to the one instance. */
    private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

    @Test
    public void launch() throws Exception {
        ShadowInstrumentation.getInstrumentation().setInTouchMode(false); // a TV has a remote, no touch screen
        Intent intent = new Intent();
        for (String extra : new String[] {"open", "path"}) {
            if (System.getProperty(extra) != null) {
                intent.putExtra(extra, System.getProperty(extra));
            }
        }
        // The folder is also plugged in when open is unset; only open=File browses the path
        // without a mounted disk.
        if (System.getProperty("path") != null && !"File".equals(System.getProperty("open"))) {
            plugIn(new File(System.getProperty("path")));
        }
        // setup runs create, start, postCreate, resume and visible, so the screen is laid out
        // before follow reads its texts.
        Activity activity = follow(Robolectric.buildActivity(StartupActivity.class, intent).setup().get());
        if (System.getProperty("select") != null) {
            View item = find(activity.getWindow().getDecorView(), System.getProperty("select"));
            if (item == null) {
                throw new AssertionError("nothing shows " + System.getProperty("select"));
            }
            // Rows of a list or grid react through the adapter's item listener rather than their
            // own click, so the click goes through performItemClick with the row's position and
            // id.
            if (item.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) item.getParent();
                int position = list.getPositionForView(item);
                list.performItemClick(item, position, list.getItemIdAtPosition(position));
            } else {
                item.performClick();
            }
            activity = follow(activity);
        }
        View screen = activity.getWindow().getDecorView();
        // Sized from the laid-out decor view; createBitmap throws if either side is zero.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        new File("target").mkdirs();
        FileOutputStream out = new FileOutputStream("target/screen.png");
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    /** Adds the folder as a mounted USB disk and tells the app's receiver so, as the system would. */
    private static void plugIn(File dir) throws Exception {
        StorageManager manager = (StorageManager) RuntimeEnvironment.getApplication().getSystemService(Context.STORAGE_SERVICE);
        // A removable, non-primary, mounted volume, as a USB disk would appear to StorageManager.
        shadowOf(manager).addStorageVolume(new StorageVolumeBuilder("usb", dir, "USB", Process.myUserHandle(),
                Environment.MEDIA_MOUNTED).setIsPrimary(false).setIsRemovable(true).build());
        // Calls the receiver directly instead of broadcasting, with the folder passed as a file
        // URI.
        new VolumeReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(dir)));
        waitForNext(null); // runs the service that the receiver starts, and so the disk's scan
        // Polls for up to 500 × 20 ms, about ten seconds, then carries on even if the scan is
        // still running.
        for (int i = 0; i < 500 && ScanManager.getInstance().isScanning(); i++) {
            Thread.sleep(20);
        }
    }

    /** Follows the screens that get started from activity, printing each; answers the last. */
    private static Activity follow(Activity activity) throws Exception {
        // Each new screen is built while the previous one stays alive, as on a back stack. The
        // loop ends when a screen starts nothing within the wait.
        for (Intent next = waitForNext(activity); next != null; next = waitForNext(activity)) {
            System.out.println("screen " + activity.getClass().getSimpleName() + ": " + texts(activity.getWindow().getDecorView()));
            // Needs an explicit component; waitForNext only returns intents that have one.
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
        }
        System.out.println("screen " + activity.getClass().getSimpleName() + ": " + texts(activity.getWindow().getDecorView()));
        return activity;
    }

    /**
     * Runs the services that the app starts meanwhile. Answers the next screen the activity starts
     * within five seconds, or null; with no activity, null once no service was started.
     */
    private static Intent waitForNext(Activity activity) throws Exception {
        // At most 250 passes with a 20 ms sleep, about five seconds. A pass that runs a service
        // skips the sleep, so a burst of service starts uses up passes faster.
        for (int i = 0; i < 250; i++) {
            ShadowLooper.idleMainLooper();
            Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (service != null) {
                String name = service.getComponent().getClassName();
                if (!services.containsKey(name)) {
                    // create runs onCreate only on the first start of each class.
                    services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), service).create());
                }
                // Every start is delivered with flags 0 and start id 1.
                services.get(name).withIntent(service).startCommand(0, 1);
                continue;
            }
            if (activity == null) {
                return null;
            }
            Intent next = shadowOf(activity).getNextStartedActivity();
            // getNextStartedActivity consumes the intent. Intents without a component, such as
            // implicit views handed to other apps, are dropped and the wait goes on.
            if (next != null && next.getComponent() != null) {
                return next;
            }
            Thread.sleep(20);
        }
        return null;
    }

    /** The clickable view, or list item, that shows the text. */
    private static View find(View root, String text) {
        View view = findText(root, text);
        // Climbs from the text view to the first ancestor that is clickable or sits directly in an
        // AdapterView. Returns null if the root is passed first.
        while (view != null && !view.isClickable() && !(view.getParent() instanceof AdapterView)) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return view;
    }

    private static View findText(View view, String text) {
        // GONE and INVISIBLE subtrees are skipped, so hidden views never match.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // An exact, case-sensitive match of the whole text; the first match in depth-first child
        // order wins.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Empty texts are dropped, so a bar titled Home with an OK button gives "[Home] [OK]
            // ".
            return text.length() == 0 ? "" : "[" + text + "] ";
        }
        StringBuilder texts = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }
}
