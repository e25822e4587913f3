/*
 * Builds the header row of a support-contact list from the CJInit configuration that
 * JacksonManager holds. The constructor reveals one row for each non-empty contact value. It also
 * attaches click handlers that copy a value to the clipboard, launch another app, or both. The
 * getters each read one key under "data" and return an empty string if the lookup throws; the
 * constructor treats that empty string as "no row". Each handler fetches CJInit again when clicked
 * and reports launch failures with a log line and a short toast.
 */
package com.cytelix.game.plugin.channel.selfgame.viewholder;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cytelix.game.Constants;
import com.cytelix.game.channel.json.CJInit;
import com.cytelix.game.compat.ToastCompat;
import com.cytelix.game.jackson.JacksonManager;
import androidx.recyclerview.widget.RecyclerView;
import com.cytelix.game.util.BGUIHelper;

public class ClientHeaderHolder extends RecyclerView.ViewHolder {

    /**
     * Each of these views sits in a parent row that the constructor makes visible only when the
     * matching configuration value is non-empty.
     */
    TextView mTvGameQQ;
    TextView mTvGameWechat;
    TextView mTvGameSina;

    TextView mTvGameQQun;
    /**
     * Expandable panel that the showConnectClientQuestion control toggles.
     */
    View mQuestionLayout;

    public ClientHeaderHolder(View itemView) {
        super(itemView);
        mQuestionLayout = itemView.findViewById(BGUIHelper.ID("quectionLayout"));
        mTvGameQQun = itemView.findViewById(BGUIHelper.ID("openGameQQun"));
        mTvGameQQ = itemView.findViewById(BGUIHelper.ID("openClientQQ"));
        mTvGameWechat = itemView.findViewById(BGUIHelper.ID("openClientWechat"));
        mTvGameSina = itemView.findViewById(BGUIHelper.ID("openSinaWeibo"));
        // Any state other than VISIBLE, INVISIBLE included, switches the panel to VISIBLE; only
        // VISIBLE goes to GONE, so repeated taps alternate between those two.
        itemView.findViewById(BGUIHelper.ID("showConnectClientQuestion")).setOnClickListener(v -> {
            if (mQuestionLayout.getVisibility() != View.VISIBLE) {
                mQuestionLayout.setVisibility(View.VISIBLE);
            } else {
                mQuestionLayout.setVisibility(View.GONE);
            }
        });
        // Opens the link read from servicePPUrl in whatever app handles it; if startActivity
        // throws, for example because no activity accepts the intent, the catch shows the install
        // prompt.
        itemView.findViewById(BGUIHelper.ID("openClientQQ")).setOnClickListener(v -> {
            try {
                CJInit initEntity = JacksonManager.manager().get(CJInit.class);
                Context context = Constants.getApplication();
                String intentView = getClientQQIntentView(initEntity);
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(intentView));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                ToastCompat.shortShow("请安装手机QQ");
            }
        });

        // Tries the profile screen by explicit component, with the uid passed as an extra. Any
        // exception there falls back to a web profile view built from the same uid. The install
        // toast appears only if that fallback also throws.
        itemView.findViewById(BGUIHelper.ID("openSinaWeibo")).setOnClickListener(v -> {
            Context context = Constants.getApplication();
            try {
                CJInit initEntity = JacksonManager.manager().get(CJInit.class);
                Intent intent = new Intent();
                ComponentName cn = new ComponentName("com.sina.weibo", "com.sina.weibo.page.ProfileInfoActivity");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(cn);
                String uid = getSinaUid(initEntity);
                intent.putExtra("uid", uid);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    CJInit initEntity = JacksonManager.manager().get(CJInit.class);
                    String uid = getSinaUid(initEntity);
                    String url = "https://m.weibo.com/u/" + uid;
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // started from the application context, so a new task is required
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (Exception ex) {
                    ToastCompat.shortShow("请安装微博");
                }
            }

        });

        itemView.findViewById(BGUIHelper.ID("openClientWechat")).setOnClickListener(v -> {
            try {
                CJInit initEntity = JacksonManager.manager().get(CJInit.class);
                Context context = Constants.getApplication();
                // 得到剪贴板管理器
                ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // The number is copied before the launch, so it stays on the clipboard even when
                // the launch throws and the install toast replaces the paste instruction.
                cmb.setText(getWechatPublishNumber(initEntity));
                Intent intent = new Intent();
                ComponentName cn = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                intent.setAction(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(cn);
                context.startActivity(intent);
                // Reached only after startActivity returns, so the paste instruction is shown only
                // for a launch that did not throw.
                ToastCompat.shortShow("客服微信号已复制到剪切板，请打开微信后到搜索页面粘贴搜索");
            } catch (Exception e) {
                e.printStackTrace();
                ToastCompat.shortShow("请安装微信");
            }
        });

        itemView.findViewById(BGUIHelper.ID("openGameQQun")).setOnClickListener(v -> {
            try {
                CJInit initEntity = JacksonManager.manager().get(CJInit.class);
                Context context = Constants.getApplication();
                // 得到剪贴板管理器
                ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

                cmb.setText(getClientQQunNumber(initEntity));
                // The copy confirmation is shown before the launch; if the launch then throws, the
                // install toast follows it.
                ToastCompat.shortShow("官方Q群已复制到剪切板");
                String intentView = getClientQQunIntentView(initEntity);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(intentView));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                ToastCompat.shortShow("请安装手机QQ");
            }
        });

        // Rows whose value is empty keep whatever visibility the layout gives their parent;
        // nothing here hides a row.
        try {
            CJInit initEntity = JacksonManager.manager().get(CJInit.class);
            if (!TextUtils.isEmpty(getClientQQNumber(initEntity))) {
                ((View) mTvGameQQ.getParent()).setVisibility(View.VISIBLE);
                // Example: servicePPName "Help" and servicePP "123" give the label prefix followed
                // by Help(123); an empty name still shows the number in parentheses.
                mTvGameQQ.setText("客服QQ:" + getClientQQNumberName(initEntity) + "(" + getClientQQNumber(initEntity) + ")");
            }
            if (!TextUtils.isEmpty(getWechatPublishNumber(initEntity))) {
                ((View) mTvGameWechat.getParent()).setVisibility(View.VISIBLE);
                // This row shows fixed text rather than the account value; the value only decides
                // visibility here and is what the click handler copies.
                mTvGameWechat.setText("点击蓝字领取礼包码");
            }

            if (!TextUtils.isEmpty(getClientQQunNumber(initEntity))) {
                ((View) mTvGameQQun.getParent()).setVisibility(View.VISIBLE);
                mTvGameQQun.setText("游戏官方Q群:" + getClientQQunNumber(initEntity));
            }
            if (!TextUtils.isEmpty(getSinaName(initEntity))) {
                ((View) mTvGameSina.getParent()).setVisibility(View.VISIBLE);
                mTvGameSina.setText("官方微博:" + getSinaName(initEntity));
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }



    }


    /**
     * Any throwable, including the NullPointerException from a null initEntity, turns into an
     * empty string, which the constructor treats as an absent value.
     */
    public String getClientQQNumber(CJInit initEntity) {
        try {
            return initEntity.get("", "data", "servicePP");
        } catch (Throwable throwable) {
        }
        return "";
    }

    public String getClientQQNumberName(CJInit initEntity) {
        try {
            return initEntity.get("", "data", "servicePPName");
        } catch (Throwable throwable) {
        }
        return "";
    }


    /**
     * Read only when the click happens; the result goes straight to Uri.parse, so whatever string
     * the lookup returns is the link that is viewed.
     */
    public String getClientQQIntentView(CJInit initEntity) {
        try {
            return initEntity.get("", "data", "servicePPUrl");
        } catch (Throwable throwable) {
        }
        return "";
    }

    /**
     * One value drives three things: whether the group row is visible, the row's text, and what
     * the click copies to the clipboard.
     */
    public String getClientQQunNumber(CJInit initEntity) {
        try {
            return initEntity.get("", "data", "gamePPGroup");
        } catch (Throwable throwable) {
        }
        return "";
    }

    public String getClientQQunIntentView(CJInit initEntity) {
        try {
            return initEntity.get("", "data", "gamePPGroupUrl");
        } catch (Throwable throwable) {
        }
        return "";
    }

    /**
     * Decides whether the mTvGameWechat row is shown and supplies the text that its click copies.
     */
    public String getWechatPublishNumber(CJInit initEntity) {
        try {
            return initEntity.get("", "data", "wPublicAccount");
        } catch (Throwable throwable) {
        }
        return "";
    }
    public String getWechatPublishName(CJInit initEntity) {
        try {
            return initEntity.get("", "data", "wPublicAccountName");
        } catch (Throwable throwable) {
        }
        return "";
    }



    public String getSinaName(CJInit initEntity) {
        try {
            return initEntity.get("", "data", "weiboName");
        } catch (Throwable throwable) {
        }
        return "";
    }

    /**
     * Supplies the uid for both the explicit profile launch and the web fallback.
     */
    public String getSinaUid(CJInit initEntity) {
        try {
            return initEntity.get("", "data", "weiboUid");
        } catch (Throwable throwable) {
        }
        return "";
    }

    public String getSinaIntentView(CJInit initEntity) {
        try {
            return initEntity.get("", "data", "weiboUrl");
        } catch (Throwable throwable) {
        }
        return "";
    }

}
