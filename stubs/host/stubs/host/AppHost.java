// Stand-in for the device that runs the app: Robolectric is the host here. The README's start
// command runs it: it starts the server stand-ins, launches the manifest's launcher activity on a
// large landscape display and prints what the screen shows. With -Dsignin=user:password it types
// them into the sign-in fields, presses Login and prints each screen the app then opens. The
// device plays the app's sounds (ShadowMediaPlayer) and decodes GIFs (ShadowMovie).
package stubs.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

import stubs.sqlserver.TdsServer;
import stubs.webservice.WebService;

@RunWith(RobolectricTestRunner.class)
public class AppHost {
    @Test
    public void start() throws Exception {
        TdsServer.start();
        WebService.start();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = show(type, launch);
        String signin = System.getProperty("signin", "");
        if (signin.contains(":")) {
            ((TextView) find(activity, "txtusername")).setText(signin.substring(0, signin.indexOf(':')));
            ((TextView) find(activity, "txtpass")).setText(signin.substring(signin.indexOf(':') + 1));
            find(activity, "btn_login").performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            for (int hops = 0; hops < 3; hops++) {
                Intent next = shadowOf(activity).getNextStartedActivity();
                while (next != null && next.getComponent() == null) next = shadowOf(activity).getNextStartedActivity();
                if (next == null) break;
                activity = show(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
            }
        }
    }

    private static View find(Activity activity, String id) {
        return activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
    }

    private static Activity show(Class<? extends Activity> type, Intent intent) {
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + type.getSimpleName() + " (" + root.getWidth() + "x" + root.getHeight() + ")");
        print(root, "");
        return activity;
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent + "  ");
        }
    }
}
