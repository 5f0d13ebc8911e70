/*
 * Shows the bundled open-source licenses text file in a single TextView. onCreate reads the asset
 * line by line into a builder and always sets the text in the finally block, so a read error still
 * shows whatever was read, after a toast.
 */
package tw.com.quarotor.gvaccesscontrol.activities;

import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import tw.com.quarotor.gvaccesscontrol.R;

public class LicensesPageActivity extends AppCompatActivity {

    private static final String TAG = "LicensesPageActivity";
    /**
     * Collects the file's text. It keeps its contents if the activity object is reused, since it
     * is only ever appended to.
     */
    private StringBuilder text = new StringBuilder();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.licenses_page_activity);

        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(getAssets().open("Open_Source_Software_Licenses.txt"), "UTF-8"));
            String line;
            // readLine strips line endings, so each line gets a '\n' added back.
            while ((line = br.readLine()) != null) {
                text.append(line);
                text.append('\n');
            }
        } catch (IOException e) {
            // On a read error the toast tells the user, and the text read so far is still shown.
            Toast.makeText(getApplicationContext(), "Error reading file!", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                }
            }
            // Set in finally, so the view gets its text on success and on failure alike.
            TextView description = findViewById(R.id.tv_description);
            description.setText(text);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
