/*
 * Signs the user in. The button posts the typed email and password as request 1 and shows the
 * shared progress dialog. The reply comes back through onTaskCompleted. A reply whose status is
 * "ok" has its values stored and closes the screen, and any other reply shows the
 * wrong-credentials toast. A timeout shows its own error toast.
 */
package co.selvolio.AUTH;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import co.selvolio.AsyncTaskCompleteListener;
import co.selvolio.GueUtils;
import co.selvolio.OkhttpRequester;
import co.selvolio.R;

import es.dmoral.toasty.Toasty;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign-in with the shop's server; a right password stores the account values, id_user among them.
 */
public class LoginActivity extends AppCompatActivity implements AsyncTaskCompleteListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        EditText email = findViewById(R.id.email);
        EditText password = findViewById(R.id.password);
        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> hashMap = new HashMap<>();
                // The target address travels in the same map as the form fields, under the key
                // "url": the helpclient string resource with "login.php" appended.
                hashMap.put("url", getString(R.string.helpclient) + "login.php");
                hashMap.put("email", email.getText().toString());
                hashMap.put("password", password.getText().toString());
                new OkhttpRequester(LoginActivity.this, hashMap, 1, LoginActivity.this);
                GueUtils.showSimpleProgressDialog(LoginActivity.this);
            }
        });
    }

    @Override
    public void onTaskCompleted(String response, int requestCode) {
        try {
            if (GueUtils.cekStatusRespon(response)) {
                // The reply is parsed again here, after cekStatusRespon accepted it.
                // GueUtils.simpan stores every key except "status", so an id_user in the reply
                // makes GueUtils.id_user stop returning "none" and GueUtils.onStatusAkunCheck
                // pass.
                GueUtils.simpan(this, new JSONObject(response));
                Toasty.success(this, "Login berhasil", Toast.LENGTH_LONG).show();
                // Closing returns to whatever screen started the sign-in, such as the one
                // GueUtils.redirectToLogin was called from.
                finish();
            } else {
                Toasty.error(this, "Email atau password salah", Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            Toasty.warning(this, "Silahkan ulangi kembali", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onTimeOut() {
        Toasty.error(this, "Server tidak dapat dihubungi", Toast.LENGTH_LONG).show();
    }
}
