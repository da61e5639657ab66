/*
 * The start command (README): starts the stand-ins on loopback, points the app's connection settings
 * at them, then starts the app as Android would, under Robolectric, which stands in for the device:
 * the activity that the manifest names MAIN/LAUNCHER. It prints what that first screen shows and saves
 * a picture of it as target/start.png. Surefire runs it, as it sets Robolectric up for the tests:
 * mvn test -Dtest=StartApp
 */
package warehouse;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /** Starts both stand-ins, once, and points the app's connection settings at them on 127.0.0.1. */
    public static void standIns(Context context) throws Exception {
        int dbPort = SqlServer.start();
        int apiPort = ApiServer.start(dbPort);
        context.getSharedPreferences("com.ht507.preparacion", Context.MODE_PRIVATE).edit()
                .putString("dbDes", "Bodega de prueba").putString("dbServ", "127.0.0.1").putString("dbInst", "")
                .putString("dbUser", "app").putString("dbPass", "app").putString("dbDB", "KenexWH")
                .putString("dbPort", String.valueOf(dbPort)).putString("apiServ", "127.0.0.1")
                .putString("apiPort", String.valueOf(apiPort)).commit();
    }

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        standIns(context);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        View screen = activity.getWindow().getDecorView();
        StringBuilder shown = new StringBuilder(launcher.getSimpleName() + " shows:\n");
        describe(screen, shown);
        System.out.print(shown);

        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
        Bitmap picture = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the screen: target/start.png");
    }

    // One line for each visible text (an empty field shows its hint) and each image's description.
    private static void describe(View view, StringBuilder shown) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId()) + ": ";
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            shown.append("  ").append(id).append(text.length() > 0 ? text.getText() : "(" + text.getHint() + ")").append('\n');
        } else if (view instanceof ImageView && view.getContentDescription() != null) {
            shown.append("  ").append(id).append('[').append(view.getContentDescription()).append("]\n");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                describe(((ViewGroup) view).getChildAt(i), shown);
        }
    }
}
