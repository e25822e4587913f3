/*
 * Demo screen that drives the union facade BSDK. It starts the SDK, maps button clicks to login,
 * pay, logout, exit and three kinds of role report, and forwards every Activity lifecycle, result,
 * intent and permission callback to BSDK. Startup registers two callbacks: one for init completion
 * and one for account logout. Payment and report calls pass flat string maps, and the channel
 * implementations read their keys. Both exit paths finish the Activity and then end the process.
 */
package anm.test;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import anm.union.common.BLog;
import anm.union.BSDK;
import anm.union.common.CallBack;

import java.util.HashMap;
import java.util.Map;

public class MainActivity extends Activity implements View.OnClickListener {


    private static final String TAG = "DEMO-LOG";
    private static final String SDK_TEST_URL = "";
    private TextView tvH5Url;

    private TextView tvSDKUrl;
    private EditText etMoney;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main_anm);
        // initView must come after setContentView, because findViewById finds nothing until the
        // layout is set.
        initView();
        initSDK();

        BSDK.onCreate(savedInstanceState);

        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.activity_main_anm, null);

    }


    private void initSDK() {
        // The first callback confirms init with a toast. The second is the logout callback and
        // shows a toast only on success. A failure of either is silently ignored.
        BSDK.mainInit(this,new CallBack() {
            @Override
            public void onResult(Map<String, String> data, boolean isSucess) {
                if (isSucess){
                    BLog.toast("初始化完成,开始游戏");
                }
            }
        }, new CallBack() {
            @Override
            public void onResult(Map<String, String> data, boolean isSucess) {
                if (isSucess) {
                    BLog.toast("账号已注销成功！",Toast.LENGTH_LONG);
                }
            }
        });
    }


    private void login() {
        // On success the result map is logged under TAG; a failed login is ignored here.
        BSDK.login(new CallBack() {
            @Override
            public void onResult(Map<String, String> data, boolean isSucess) {
                if (isSucess){
                    Log.d(TAG, "登录成功：" + data);
                    String gameId = data.get("game_id");
                    String userId = data.get("user_id");
                }
            }
        });
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.demo_login:
                login();
                break;
            case R.id.demo_exitGame:

                // The success flag is ignored. Whatever the SDK reports, finish, killProcess and
                // System.exit run in that order.
                BSDK.exit(new CallBack() {
                     @Override
                     public void onResult(Map<String, String> data, boolean isSucess) {
                         finish();
                         android.os.Process.killProcess(android.os.Process.myPid());
                         System.exit(0);

                     }
                 });

                break;
            case R.id.demo_pay:
                // The pay map uses fixed sample values. order_id is the current time in
                // milliseconds, so each tap gives a new id, for example 1630655714000. Every value
                // is a string, and the default channel renames these keys in its own request.
                Map<String,String> p = new HashMap<>();
                p.put("order_id",System.currentTimeMillis()+"");
                p.put("money","100");
                p.put("product_id","167");
                p.put("product_des","钻石");
                p.put("product_count","60");
                p.put("server_id","10086");
                p.put("server_name","10086s");
                p.put("role_name","小明");
                p.put("role_id","169");
                p.put("role_level","99");

                p.put("notify_url", "http://pay.demo.example/TodoTestNotify/notify");
                p.put("custom","透传透传");
                BSDK.pay(p);
                break;

            case R.id.demo_loginOut:
                BSDK.loginOut();
                break;


            case R.id.demo_create_role:

                // These three buttons differ only in report_type. The default channel turns 1 into
                // is_new=1, and 2 or 3 into is_new=2.
                BSDK.reportData(commonRoleInfo("1"));
                break;
            case R.id.demo_update_role:
                BSDK.reportData(commonRoleInfo("2"));
                break;
            case R.id.demo_enter_game:
                BSDK.reportData(commonRoleInfo("3"));
                break;
        }
    }

    private void test() {
            BLog.toast("预留");
    }


    /**
     * 公共角色信息上报
     */
    private Map<String,String> commonRoleInfo(String reportType){

        // Returns a new mutable HashMap on every call, filled with fixed sample role data. The
        // keys are the ones BDefaultChannel.reportData reads.
        Map<String,String> p = new HashMap<>();
        //类型：[1,2,3]  创角,升级,进入游戏
        p.put("report_type",reportType);
        //游戏区(服)id
        p.put("server_id","10086");
        //游戏区(服)名称
        p.put("server_name","10086s");
        //游戏服务器角色id
        p.put("role_id","169");
        //游戏服务器角色名字
        p.put("role_name","小强");
        //游戏服务器角色等级
        p.put("role_level","99");
        //角色性别
        p.put("role_sex","男");
        //角色战斗力
        p.put("role_power","5");

        //角色创建时间（秒）
        p.put("role_create_time","1630655714");

        //vip等级
        p.put("role_vip_level","1");

        //帮会ID
        p.put("party_id","2");

        //帮会名称
        p.put("party_name","学习公会");

        return p;
    }


    @Override
    public void onBackPressed() {
        // Back does not call super, so the system never closes the Activity directly. Exit goes
        // through the SDK callback, which then ends the process.
        BSDK.exit(new CallBack() {
            @Override
            public void onResult(Map<String, String> data, boolean isSucess) {
                finish();
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);

            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Each lifecycle hook calls super first and then the matching BSDK method, so the SDK sees
        // each event after the Activity has handled it.
        BSDK.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
        BSDK.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        BSDK.onRestart();
    }


    @Override
    protected void onResume() {
        super.onResume();

        BSDK.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
        BSDK.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BSDK.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Activity itself is passed along, so the channel has an Activity to work with when it
        // handles the result.
        BSDK.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        BSDK.onNewIntent(intent);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        BSDK.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    private void initView() {
        // This Activity is the click listener for every demo button, and onClick dispatches on the
        // view id.
        findViewById(R.id.demo_login).setOnClickListener(this);
        findViewById(R.id.demo_exitGame).setOnClickListener(this);
        findViewById(R.id.demo_pay).setOnClickListener(this);
        findViewById(R.id.demo_loginOut).setOnClickListener(this);
        findViewById(R.id.demo_create_role).setOnClickListener(this);
        findViewById(R.id.demo_update_role).setOnClickListener(this);
        findViewById(R.id.demo_enter_game).setOnClickListener(this);
        findViewById(R.id.demo_ext).setOnClickListener(this);
        findViewById(R.id.demo_config).setOnClickListener(this);
        findViewById(R.id.demo_role_config).setOnClickListener(this);

        etMoney = ((EditText) findViewById(R.id.et_money));

    }


}
