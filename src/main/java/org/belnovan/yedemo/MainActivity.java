/*
 * Shows a login form for a server address, an account and a password, and initialises the
 * MidevelDevice SDK with CallService if it is not already initialised. Pressing the button checks
 * the three fields and, when all are filled, starts SipActivity with them as the extras ip, acc
 * and pass.
 */
package org.belnovan.yedemo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.belnovan.uas.R;

import org.midevel.MidevelDevice;

public class MainActivity extends Activity
{
    private EditText ip, acc, pass;
    private Button denglu;
    private String domain, username, password;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yedemo_login);
        ip = (EditText) findViewById(R.id.login_ip);
        acc = (EditText) findViewById(R.id.login_account);
        pass = (EditText) findViewById(R.id.login_password);
        // Guarded so that coming back to this screen does not initialise the SDK a second time.
        if (!MidevelDevice.isinitSdk())
        {
            MidevelDevice.initSdk(this, CallService.class);
        }
        ip.setText("203.0.113.10:5070");
        acc.setText("10000000000000000001");
        pass.setText("PASSWORD_PLACEHOLDER");
        ip.setText("10.1.20.60");
        acc.setText("1001");
        pass.setText("PASSWORD_PLACEHOLDER");
        ip.setText("sip.example:5070");
        acc.setText("1000000000001");
        pass.setText("PASSWORD_PLACEHOLDER");
        ip.setText("203.0.113.20");
        acc.setText("1002");
        pass.setText("PASSWORD_PLACEHOLDER");

        denglu = (Button) findViewById(R.id.login_button);
        denglu.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                domain = ip.getText().toString();
                username = acc.getText().toString();
                password = pass.getText().toString();

                // Checks the fields in the order address, account, password, and shows a toast
                // only for the first empty one on each tap.
                if (domain.isEmpty())
                {
                    show("请输入ip");
                } else if (username.isEmpty())
                {
                    show("请输入账号");
                } else if (password.isEmpty())
                {
                    show("请输入密码");
                } else
                {
                    Intent intent = new Intent(MainActivity.this, SipActivity.class);
                    intent.putExtra("ip", domain);
                    intent.putExtra("acc", username);
                    intent.putExtra("pass", password);
                    startActivity(intent);
                    // Finishing removes the login screen, so going back from the next screen does
                    // not return to it.
                    finish();
                }
            }
        });
    }

    private void show(String message)
    {
        Toast.makeText(MainActivity.this, message, Toast.LENGTH_SHORT).show();
    }
}
