package com.brarefen;

import android.widget.TextView;

import com.brarefen.app.Config;
import com.brarefen.app.R;
import com.brarefen.view.MainActivity;
import com.brarefen.web_view.X5WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTest {

    @Test
    public void startShowsTitleAndLoadsWebApp() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("田园游", ((TextView) activity.findViewById(R.id.main_title)).getText().toString());
        X5WebView web = activity.findViewById(R.id.x5_webview);
        assertEquals(Config.URL, lastLoaded(web));
        page(web, "jscmd:getAppVersion:&{\"method\":\"cb\"}");
        assertEquals("javascript:cb('1.0')", lastLoaded(web));
    }
}
