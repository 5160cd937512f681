// Starts the app as a TV box would, under Robolectric (its host here), against the stand-in servers:
// the launcher activity of the manifest, then each screen it starts. Prints what the screen shows
// and saves a screenshot to target/screen.png. Run: see README.md ("Start the app").
// -Dhotel=<code> -Droom=<room>: typed into the first-run setup screen and saved, as staff would.
package stubs;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class RunApp {

    @Test
    public void run() throws Exception {
        Stubs.start();
        Application app = RuntimeEnvironment.getApplication();
        TvChannelsProvider.register(app);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = open(launch);
        String hotel = System.getProperty("hotel"), room = System.getProperty("room");
        if (hotel != null && room != null && activity.getClass().getSimpleName().equals("SetupActivity")) {
            show(activity);
            System.out.println("== typing hotel code " + hotel + " and room " + room + ", then Save");
            ((EditText) find(activity, "hotelCodeInput")).setText(hotel);
            ((EditText) find(activity, "roomNumberInput")).setText(room);
            find(activity, "saveButton").performClick();
            settle(8000);
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) activity = open(next);
        }
        show(activity);
        screenshot(activity);
    }

    private static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).create();
        // as on a device, a screen that finishes in onCreate is not started or resumed
        if (!controller.get().isFinishing()) controller.start().postCreate(null).resume().visible();
        Activity activity = controller.get();
        settle(8000);
        // Robolectric only records an activity that is started, and unlike a device nothing opens
        // it, so the next intent is taken and opened here.
        Intent next = shadowOf(activity).getNextStartedActivity();
        // a screen that hands over at once (home on a new box opens setup) is followed
        return next != null && activity.isFinishing() ? open(next) : activity;
    }

    /** Runs the main looper while the app's background work (network on other threads) completes. */
    private static void settle(long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            // Under Robolectric the main looper runs posted tasks only when idled, not on its own
            // as on a device, so it is idled every 50 ms for the whole wait.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private static View find(Activity activity, String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        return activity.findViewById(id);
    }

    private static void show(Activity activity) {
        System.out.println("== screen: " + activity.getClass().getName());
        print(activity.getWindow().getDecorView(), "  ");
    }

    private static void print(View view, String indent) {
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text == null || text.length() == 0) text = ((TextView) view).getHint();
            if (text != null && text.length() > 0) System.out.println(indent + text.toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent);
        }
    }

    private static void screenshot(Activity activity) {
        try {
            View root = activity.getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1920, 1080);
            Bitmap bitmap = Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== screenshot: target/screen.png");
        } catch (Exception | LinkageError e) {
            System.out.println("== no screenshot: " + e);
        }
    }
}
