package dev.calvivo.browserios15;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: launches the app as the system would, saves a picture of its window
 * to target/main_screen.png and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends BrowserTestSupport {

    @Test
    public void start() throws Exception {
        View window = launch().get().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        File png = new File("target/main_screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to " + png.getAbsolutePath());
        System.out.println("Tab counter: " + MainActivity.numberOfTabs.getText());
        System.out.println("Address text: " + MainActivity.urlText.getText());
        for (int i = 0; i < MainActivity.recyclerView.getChildCount(); i++) {
            System.out.println("Tab card " + (i + 1) + ": " + ((TextView) MainActivity.recyclerView.getChildAt(i).findViewById(R.id.sitename)).getText());
        }
    }
}
