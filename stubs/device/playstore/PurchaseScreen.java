package playstore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the Play Store's purchase screen: the user cancels, so it finishes with
 * RESULT_CANCELED and "RESPONSE_CODE" 1 (user cancelled).
 */
public class PurchaseScreen extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1));
        // Finishes inside onCreate, so no screen ever shows, unlike the store's purchase screen.
        finish();
    }
}
