// Stand-in for the unserved SwipeBackLayout library: a plain AppCompatActivity without the edge
// swipe that closes the screen (the back button still does).
package me.imid.swipebacklayout.lib.app;

import androidx.appcompat.app.AppCompatActivity;

public class SwipeBackActivity extends AppCompatActivity {
}
