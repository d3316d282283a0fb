package com.bridelix.lite2;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.bridelix.lite2.app.MainTabActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * The README's start command: starts the app as Android does (its Application, then the activity
 * the manifest marks as launcher) with the stand-ins, logs in as a seeded account by typing and
 * tapping, opens each tab, and writes a screenshot of each screen to target/screens/ while printing
 * the texts shown. Not a test: surefire leaves it out unless it is asked for by name.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTest {

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
        Class<? extends Activity> launcher = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
        Activity first = start(launcher, launch);
        show(first, "01-launcher");

        type(first, R.id.et_account, ACCOUNT);
        type(first, R.id.et_password, PASSWORD);
        click(first, R.id.btn_login);
        Activity main = next(first, MainTabActivity.class);
        int[] tabs = {R.id.tab_home, R.id.tab_dial, R.id.tab_contacts, R.id.tab_msg, R.id.tab_wz, R.id.tab_recommend};
        for (int i = 0; i < tabs.length; i++) {
            click(main, tabs[i]);
            settle();
            show(main, String.format("%02d-tab-%d", i + 2, i + 1));
        }
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            idle();
        }
    }

    private static void show(Activity a, String name) throws IOException {
        View decor = a.getWindow().getDecorView();
        int w = a.getResources().getDisplayMetrics().widthPixels;
        int h = a.getResources().getDisplayMetrics().heightPixels;
        decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("== " + a.getClass().getSimpleName() + " (" + file + ")");
        System.out.println(screen(a));
    }
}
